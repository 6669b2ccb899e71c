/*
 * Alert dialog that inflates the identity form, finds the username and identity inputs, and gives
 * each button its own IdentifyClickListener that holds this dialog. When the service's
 * forceIdentify flag equals 1, the cancel button is hidden and confirm is the only way out.
 */
package com.valnonor.sdk.controller;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.util.MResource;

public class IdentifyDialog extends AlertDialog {
    EditText usernameEdit, identifyEdit;

    private Button cancelButton, confirmButton;

    Context context;

    private int mode = 1;

    public IdentifyDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Makes the username field focusable and asks the input method to show the keyboard for it;
     * does nothing until onCreate has found the field, so call it after the dialog is shown.
     */
    public void focusInput() {
        if (usernameEdit != null) {
            usernameEdit.setFocusable(true);
            usernameEdit.setFocusableInTouchMode(true);
            InputMethodManager inputManager = (InputMethodManager) usernameEdit.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(usernameEdit, 0);
        }
    }


    IdentityListener listener;

    public void setListener(IdentityListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates with the Context given to the constructor, and looks up the layout and ids by
        // name through MResource.
        View v = LayoutInflater.from(context).inflate(
                MResource.getIdByName(context, "layout", "valnonor_indentify"), null);
        setContentView(v);
        usernameEdit = (EditText) v.findViewById(MResource
                .getIdByName(context, "id", "et_username"));
        identifyEdit = (EditText) v.findViewById(MResource
                .getIdByName(context, "id", "et_identify"));

        cancelButton = (Button) v.findViewById(MResource
                .getIdByName(context, "id", "btn_cancel"));
        cancelButton.setOnClickListener(new IdentifyClickListener(this));
        // The flag is read only when onCreate runs, so a later change does not affect a dialog
        // that has already been created.
        if (ValnonorSDKAppService.forceIdentify == 1) {
            cancelButton.setVisibility(View.GONE);
        }

        confirmButton = (Button) v.findViewById(MResource
                .getIdByName(context, "id", "btn_in"));
        confirmButton.setOnClickListener(new IdentifyClickListener(this));

    }
}
