/*
 * Runs an account login on a worker thread and processes the reply on the main thread for the
 * login page. A successful reply updates the stored account list and the service's static session
 * fields. It then either shows a non-cancelable identity dialog or completes the login on the
 * page. A failed or missing reply is reported to the login listener and shown as a toast.
 */
package com.valnonor.sdk.controller;

import android.os.AsyncTask;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.db.AccountStore;
import com.valnonor.sdk.domain.LoginErrorMsg;
import com.valnonor.sdk.domain.ResultCode;
import com.valnonor.sdk.util.ApiClient;
import com.valnonor.sdk.util.NetworkUtil;

import org.json.JSONObject;

public class LoginTask2 extends AsyncTask<Void, Void, ResultCode> {
    final LoginDialog page;
    /**
     * When true, the reply is discarded entirely: no loading view is hidden and no callback or
     * toast follows.
     */
    private boolean silent;

    public LoginTask2(LoginDialog page, boolean silent) {
        this.page = page;
        this.silent = silent;
    }

    protected ResultCode requestLogin(Void... params) {
        JSONObject json = page.userInfo.buildJson(LoginDialog.activity);
        return ApiClient.getInstance(LoginDialog.activity).login(json.toString());
    }

    protected void handleLoginResult(ResultCode resultCode) {
        if (!silent) {
            // The reply is handled only while the loading view is still showing; if it has already
            // been hidden, the result is dropped.
            if (NetworkUtil.isLoading()) {
                super.onPostExecute(resultCode);
                try {
                    NetworkUtil.hideLoading();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (resultCode != null && resultCode.code == 1) {
                    // Deleting before saving replaces any existing entry for the username with the
                    // new password.
                    if (AccountStore.getInstance(LoginDialog.activity).contains(resultCode.username)) {
                        AccountStore.getInstance(LoginDialog.activity).delete(resultCode.username);
                        AccountStore.getInstance(LoginDialog.activity)
                                .save(resultCode.username, resultCode.password);
                    } else {
                        AccountStore.getInstance(LoginDialog.activity)
                                .save(resultCode.username, resultCode.password);
                    }

                    ValnonorSDKAppService.userInfo = page.userInfo;
                    ValnonorSDKAppService.serverId = resultCode.severid;

                    ValnonorSDKAppService.nrzStatus = Integer.valueOf(resultCode.nrz);
                    ValnonorSDKAppService.frzStatus = Integer.valueOf(resultCode.frz);
                    // The limit value is read only when nrz is "2"; otherwise the previous limit
                    // stays in place.
                    if (resultCode.nrz.equals("2")) {
                        ValnonorSDKAppService.limitValue = Double.valueOf(resultCode.lmit);
                    }
                    // Example: nrz "0" with rz "1" shows the identity dialog and leaves login
                    // completion to its ConfirmListener; nrz "0" with rz "0" completes the login
                    // at once.
                    if (resultCode.nrz.equals("0") && resultCode.rz.equals("1")) {
                        IdentifyDialog identifyDialog = new IdentifyDialog(LoginDialog.activity);
                        identifyDialog.setCanceledOnTouchOutside(false);
                        // Clearing FLAG_ALT_FOCUSABLE_IM lets the dialog's text inputs bring up
                        // the soft keyboard.
                        identifyDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                        identifyDialog.setView(new EditText(LoginDialog.activity));
                        identifyDialog.setCancelable(false);
                        identifyDialog.show();
                        identifyDialog.setListener(new ConfirmListener(this, identifyDialog));
                    } else {
                        page.runLoginTask();
                    }

                } else {
                    int code = resultCode != null ? resultCode.code : 0;
                    String msg = resultCode != null ? resultCode.msg : "服务器内部错误，请您联系客服";
                    LoginErrorMsg errorMsg = new LoginErrorMsg(code, msg);
                    LoginDialog.loginListener.loginError(errorMsg);
                    Toast.makeText(LoginDialog.activity, msg, Toast.LENGTH_SHORT).show();

                }
            }
        }
    }


    @Override
    protected ResultCode doInBackground(Void... params) {
        return requestLogin(params);
    }

    @Override
    protected void onPostExecute(ResultCode resultCode) {
        handleLoginResult(resultCode);
    }
}
