/*
 * Handles the three choices of the binding dialog for the login page: each dismisses the dialog,
 * finishes the login activity and passes the login listener and activity to TrumpetActivity's
 * static setters.
 */
package com.valnonor.sdk.controller;

import com.valnonor.sdk.ui.TrumpetActivity;
import com.valnonor.sdk.util.PrefsHelper;
import com.valnonor.sdk.util.SessionUtil;

class DialogActionHandler implements DialogListener {
    final LoginPage page;
    final RegisterDialog dialog;

    DialogActionHandler(LoginPage page, RegisterDialog dialog) {
        this.page = page;
        this.dialog = dialog;
    }

    @Override
    public void onNoLongerRemind() {
        // This choice also writes the IsShowDialog preference with a fixed marker value before
        // closing.
        PrefsHelper.getInstance(LoginPage.activity).putString("IsShowDialog", "不再提示a");
        dialog.dismiss();
        LoginPage.activity.finish();
        TrumpetActivity.setLoginListener(LoginPage.loginListener);
        TrumpetActivity.setActivity(LoginPage.activity);
    }

    @Override
    public void onIgnore() {
        dialog.dismiss();
        LoginPage.activity.finish();
        TrumpetActivity.setLoginListener(LoginPage.loginListener);
        TrumpetActivity.setActivity(LoginPage.activity);
    }

    @Override
    public void onBind() {
        dialog.dismiss();
        TrumpetActivity.setLoginListener(LoginPage.loginListener);
        TrumpetActivity.setActivity(LoginPage.activity);
        // The user center page is opened while the activity is still alive, and only afterwards is
        // the activity finished.
        page.openWebPage("用户中心", page.buildUrl(SessionUtil.getUserCenterUrl()));
        LoginPage.activity.finish();
    }
}
