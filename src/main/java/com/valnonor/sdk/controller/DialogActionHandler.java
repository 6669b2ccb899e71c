/*
 * Handles the three choices of the binding dialog for the login page: each dismisses the dialog,
 * finishes the login activity and passes the login listener and activity to TrumpetActivity's
 * static setters.
 */
package com.valnonor.sdk.controller;

import com.valnonor.sdk.ui.TrumpetActivity;
import com.valnonor.sdk.util.PreferenceStore;
import com.valnonor.sdk.util.ServerUrls;

class DialogActionHandler implements DialogListener {
    final LoginDialog page;
    final RegisterDialog dialog;

    DialogActionHandler(LoginDialog page, RegisterDialog dialog) {
        this.page = page;
        this.dialog = dialog;
    }

    @Override
    public void onNoLongerRemind() {
        // This choice also writes the IsShowDialog preference with a fixed marker value before
        // closing.
        PreferenceStore.getInstance(LoginDialog.activity).putString("IsShowDialog", "不再提示a");
        dialog.dismiss();
        LoginDialog.activity.finish();
        TrumpetActivity.setLoginListener(LoginDialog.loginListener);
        TrumpetActivity.setActivity(LoginDialog.activity);
    }

    @Override
    public void onIgnore() {
        dialog.dismiss();
        LoginDialog.activity.finish();
        TrumpetActivity.setLoginListener(LoginDialog.loginListener);
        TrumpetActivity.setActivity(LoginDialog.activity);
    }

    @Override
    public void onBind() {
        dialog.dismiss();
        TrumpetActivity.setLoginListener(LoginDialog.loginListener);
        TrumpetActivity.setActivity(LoginDialog.activity);
        // The user center page is opened while the activity is still alive, and only afterwards is
        // the activity finished.
        page.openFloatWeb("用户中心", page.buildUrl(ServerUrls.getUserCenterUrl()));
        LoginDialog.activity.finish();
    }
}
