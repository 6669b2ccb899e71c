/*
 * Passes the real-name dialog's clicks to its listener. The btn_cancel view cancels, and any other
 * view submits the trimmed name and id-card text.
 */
package com.valnonor.sdk.controller;

import android.view.View;

import com.valnonor.sdk.util.MResource;

/** Routes the real-name dialog's cancel and submit buttons to its listener. */
class IdentifyClickListener implements View.OnClickListener {
    final IdentifyDialog dialog;

    IdentifyClickListener(IdentifyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == MResource.getIdByName(dialog.context, "id", "btn_cancel")) {
            dialog.listener.onCancel();
        } else {
            // Trimming means padded input reaches onSubmit without the outer spaces, for example "
            // abc " arrives as "abc".
            dialog.listener.onSubmit(dialog.usernameEdit.getText().toString().trim(),
                    dialog.identifyEdit.getText().toString().trim());
        }
    }
}
