/*
 * Registers a visitor account on a worker thread. On success it stores the returned credentials
 * and calls back into LoginDialog.login with them. On failure it shows the server's message in a
 * RegisterDialog. The progress dialog opened before execute is hidden on either outcome.
 */
package com.valnonor.sdk.controller;

import android.os.AsyncTask;

import com.valnonor.sdk.domain.ResultCode;
import com.valnonor.sdk.util.ApiClient;
import com.valnonor.sdk.util.NetworkUtil;

/** Registers a new account off the main thread, then logs in with it; a refusal shows a notice. */
public class RegisterTask extends AsyncTask<Void, Void, ResultCode> {
    final LoginDialog dialog;

    public RegisterTask(LoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    protected ResultCode doInBackground(Void... params) {
        // The visitor JSON carries only the device fields and the game id, so the server chooses
        // the username and password.
        return ApiClient.getInstance(LoginDialog.activity)
                .register(dialog.userInfo.buildVisitorJson(LoginDialog.activity).toString());
    }

    @Override
    protected void onPostExecute(ResultCode result) {
        NetworkUtil.hideLoading();
        if (result != null && result.code == 1) {
            AccountHolder.active = true;
            AccountHolder.username = result.username;
            AccountHolder.password = result.password;
            dialog.login(result.username, result.password, false);
        } else {
            // msg may be an empty string when the server sends no msg field.
            String msg = result != null ? result.msg : "服务器内部错误，请您联系客服";
            new RegisterDialog(LoginDialog.activity, msg, "", 0).show();
        }
    }
}
