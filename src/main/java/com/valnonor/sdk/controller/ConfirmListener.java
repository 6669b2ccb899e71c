/*
 * Handles the real-name dialog for LoginTask2. Cancel closes the dialog and restarts the login
 * task through its page. Submit checks both fields and then sends them with RealNameSubmitTask.
 */
package com.valnonor.sdk.controller;

import android.widget.Toast;

/** The real-name dialog's listener for LoginTask2: submits through RealNameSubmitTask. */
class ConfirmListener implements IdentityListener {
    final LoginTask2 task;
    final IdentifyDialog dialog;

    ConfirmListener(LoginTask2 task, IdentifyDialog dialog) {
        this.task = task;
        this.dialog = dialog;
    }

    @Override
    public void onCancel() {
        dialog.dismiss();
        task.page.runLoginTask();
    }

    @Override
    public void onSubmit(String name, String idcard) {
        // When called from IdentifyClickListener, the inputs arrive trimmed, so whitespace-only
        // text counts as empty. The name is checked before the id card, so only one toast shows at
        // a time.
        if (name.equals("")) {
            Toast.makeText(LoginDialog.activity, "请填写真实姓名", Toast.LENGTH_LONG).show();
        } else if (idcard.equals("")) {
            Toast.makeText(LoginDialog.activity, "请填写身份证号", Toast.LENGTH_LONG).show();
        } else {
            new RealNameSubmitTask(this, name, idcard).execute();
        }
    }
}
