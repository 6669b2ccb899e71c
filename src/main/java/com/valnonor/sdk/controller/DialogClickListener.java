/*
 * Maps a click in the register dialog to its DialogListener by view id. The no-longer-remind,
 * ignore and bind buttons call the matching method, and any other view dismisses the dialog.
 */
package com.valnonor.sdk.controller;

import android.view.View;

import com.valnonor.sdk.util.MResource;

/** Routes the register dialog's clicks: binding choices to its listener, notice buttons dismiss it. */
class DialogClickListener implements View.OnClickListener {
    final RegisterDialog dialog;

    DialogClickListener(RegisterDialog dialog) {
        this.dialog = dialog;
    }

    private boolean is(View view, String name) {
        // Ids are looked up by name through MResource on every check, so each click may do up to
        // three lookups.
        return view.getId() == MResource.getIdByName(dialog.context, "id", name);
    }

    @Override
    public void onClick(View view) {
        if (is(view, "dialog_btn_nolonger")) {
            dialog.listener.onNoLongerRemind();
        } else if (is(view, "dialog_btn_ignore")) {
            dialog.listener.onIgnore();
        } else if (is(view, "dialog_btn_bind")) {
            dialog.listener.onBind();
        } else {
            dialog.dismiss();
        }
    }
}
