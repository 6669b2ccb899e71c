/*
 * Sends the owner dialog's user info as a login request in the background and applies the result
 * afterwards. On success it stores the account and copies the user, server and verification status
 * into ValnonorSDKAppService. It then either shows an identity dialog or calls the owner's
 * runLoginTask. On failure it reports the error to the login listener, shows it and finishes the
 * activity.
 */
package com.valnonor.sdk.controller;

import android.os.AsyncTask;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.db.AccountStore;
import com.valnonor.sdk.domain.LoginErrorMsg;
import com.valnonor.sdk.domain.ResultCode;
import com.valnonor.sdk.util.ApiClient;
import com.valnonor.sdk.util.NetworkUtil;
import com.valnonor.sdk.util.UiThread;

import org.json.JSONObject;

/**
 * AsyncTask for background login.
 */
public class LoginTask extends AsyncTask<Void, Void, ResultCode> {
    final LoginDialog owner;
    /**
     * When true, the result is applied even if no loading indicator is showing.
     */
    private boolean quiet;

    public LoginTask(LoginDialog dialog, boolean quiet) {
        super();
        owner = dialog;
        this.quiet = quiet;
    }

    @Override
    protected ResultCode doInBackground(Void... voids) {
        JSONObject jsonObject = owner.userInfo.buildJson(LoginDialog.activity);
        return ApiClient.getInstance(LoginDialog.activity).login(jsonObject.toString());
    }

    @Override
    protected void onPostExecute(final ResultCode ret) {

        // The result is dropped when the task is not quiet and no loading indicator is showing, or
        // when the owner is in cut-login state. For example, quiet=false with loading hidden skips
        // everything. A successful login that is dropped this way is reported back as cancelled
        // through LogoutRunnable.
        if ((!quiet && !NetworkUtil.isLoading()) || owner.isCutLogin) {
            if (ret != null && ret.code == 1) {
                UiThread.getInstance().execute(new LogoutRunnable(this, ret));
            }
            return;
        }

        super.onPostExecute(ret);

        if (NetworkUtil.isLoading()) {
            try {
                NetworkUtil.hideLoading();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A null result counts as failure with error code 0.
        if (ret != null && ret.code == 1) {

            if (!AccountStore.getInstance(LoginDialog.activity).contains(ret.username)) {
                // Save or update the username, and password
                AccountStore.getInstance(LoginDialog.activity).save(ret.username, ret.password);
            } else {
                // An existing entry is deleted before saving, so the stored password is replaced
                // rather than duplicated.
                AccountStore.getInstance(LoginDialog.activity).delete(ret.username);
                AccountStore.getInstance(LoginDialog.activity).save(ret.username, ret.password);
            }

            // Cache the recently logged in user
            ValnonorSDKAppService.userInfo = owner.userInfo;
            ValnonorSDKAppService.userInfo.username = ret.username;
            ValnonorSDKAppService.serverId = ret.severid;

            // Integer.valueOf throws NumberFormatException if the server sends a non-numeric
            // status, and this happens before any UI change.
            ValnonorSDKAppService.nrzStatus = Integer.valueOf(ret.nrz);
            ValnonorSDKAppService.frzStatus = Integer.valueOf(ret.frz);
            if (ret.nrz.equals("2")) {
                // The limit value is parsed only when nrz is "2", so lmit may be absent in other
                // cases.
                ValnonorSDKAppService.limitValue = Double.valueOf(ret.lmit);
            }
            // For nrz "0" with rz "1", both login layouts are hidden and a non-cancelable identity
            // dialog asks for verification. Login only continues through IdentityCallback.
            if (ret.nrz.equals("0") && ret.rz.equals("1")) {

                owner.loginLayout.setVisibility(View.GONE);
                owner.quickLoginLayout.setVisibility(View.GONE);

                final IdentifyDialog dialog = new IdentifyDialog(LoginDialog.activity);
                dialog.setCanceledOnTouchOutside(false);
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                EditText editText = new EditText(LoginDialog.activity);
                dialog.setView(editText);
                dialog.setCancelable(false);
                dialog.show();
                // The listener is attached after show(), so the dialog's buttons act only once
                // this line has run.
                dialog.setListener(new IdentityCallback(this, dialog));

            } else {
                owner.loginLayout.setVisibility(View.GONE);
                owner.quickLoginLayout.setVisibility(View.GONE);
                owner.runLoginTask();
            }
        } else {
            owner.showLoginPanel();

            final int errorCode = ret != null ? ret.code : 0;
            final String errorMsg =
                    ret != null ? ret.msg : "服务器内部错误，请您联系客服";
            final LoginErrorMsg loginErrorMsg = new LoginErrorMsg(errorCode, errorMsg);

            LoginDialog.loginListener.loginError(loginErrorMsg);
            Toast.makeText(LoginDialog.activity,errorMsg,Toast.LENGTH_SHORT).show();
            // Every failure closes the hosting activity after the listener and toast have been
            // notified.
            LoginDialog.activity.finish();

        }
    }
}
