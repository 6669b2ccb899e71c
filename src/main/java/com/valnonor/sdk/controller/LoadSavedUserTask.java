/*
 * Reads the last saved account from AccountStore off the UI thread, then on the UI thread fills
 * the LoginDialog inputs and chooses a panel. A saved user with both a username and a password
 * leads either to the quick-login panel plus an immediate quickLogin() or to the normal form,
 * depending on showQuickLogin. Anything else shows the form. It reads the static
 * LoginDialog.activity, so a LoginDialog must be constructed before execute().
 */
package com.valnonor.sdk.controller;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.valnonor.sdk.db.AccountStore;
import com.valnonor.sdk.domain.ValnonorUserInfo;
import com.valnonor.sdk.util.Logger;

class LoadSavedUserTask extends AsyncTask<Void, Void, ValnonorUserInfo>{
    final LoginDialog dialog;

    LoadSavedUserTask(LoginDialog dialog) {
        this.dialog = dialog;
    }

    protected ValnonorUserInfo loadUserInBackground(Void... params) {

        ValnonorUserInfo userInfo = null;
        try {
            // A store error is logged and swallowed; the null result then shows the plain login
            // form.
            userInfo = AccountStore.getInstance(LoginDialog.activity).getLastUser();
        } catch (Exception e) {
            Logger.msg("获取SQLite错误:" + e.getMessage());
            e.printStackTrace();
        }
        return userInfo;
    }

    protected void onUserLoaded(ValnonorUserInfo userInfo) {
        if (userInfo != null && !TextUtils.isEmpty(userInfo.username)
                && !TextUtils.isEmpty(userInfo.password)) {
            Logger.msg("showquick()执行了吗");
            // While AccountHolder is active, its credentials replace the stored ones in all three
            // fields.
            if (AccountHolder.active) {
                dialog.usernameEdit.setText(AccountHolder.username);
                dialog.passwordEdit.setText(AccountHolder.password);
                dialog.quickUsernameText.setText(AccountHolder.username);
            }else{
                dialog.usernameEdit.setText(userInfo.username);
                dialog.passwordEdit.setText(userInfo.password);
                dialog.quickUsernameText.setText(userInfo.username);
            }

            if (dialog.showQuickLogin) {
                dialog.showQuickLoginPanel();
                dialog.quickLogin();
            }else{
                dialog.showLoginPanel();
            }
        }  else {
            Logger.msg("showlogin()执行了吗");
            dialog.showLoginPanel();
        }
        super.onPostExecute(userInfo);
    }

    @Override
    protected ValnonorUserInfo doInBackground(Void... params) {
        return loadUserInBackground(params);
    }

    @Override
    protected void onPostExecute(ValnonorUserInfo userInfo) {
        onUserLoaded(userInfo);
    }
}
