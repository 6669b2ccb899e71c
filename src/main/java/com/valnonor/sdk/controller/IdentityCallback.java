/*
 * Handles the identity dialog shown after a login. Cancel closes it and reruns the owner's login
 * task. Submit starts a background submission only when both fields are non-empty.
 */
package com.valnonor.sdk.controller;

import android.widget.Toast;

class IdentityCallback implements IdentityListener {
    final LoginTask task;
    final IdentifyDialog dialog;

    IdentityCallback(LoginTask task, IdentifyDialog dialog) {
        this.task = task;
        this.dialog = dialog;
    }

    @Override
    public void onCancel() {
        dialog.dismiss();
        task.owner.runLoginTask();
    }

    @Override
    public void onSubmit(String name, String idcard) {
        // The name is checked first, so when both fields are blank only the name prompt appears
        // and nothing is submitted.
        if (name.equals("")) {
            Toast.makeText(LoginDialog.activity, "请填写真实姓名", Toast.LENGTH_LONG).show();
        } else {
            if (idcard.equals("")) {
                Toast.makeText(LoginDialog.activity, "请填写身份证号", Toast.LENGTH_LONG).show();
            } else {
                new IdentitySubmitTask(this, name, idcard).execute();
            }

        }
    }
}
