/*
 * Performs a visitor login: the request is built from the dialog's user info and sent on a worker
 * thread, and the result is handled on the main thread. Success publishes the user info, notifies
 * the service, continues the login flow and may open phone binding. Failure reopens the login
 * panel and reports the error both to the listener and as a toast.
 */
package com.valnonor.sdk.controller;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.domain.LoginErrorMsg;
import com.valnonor.sdk.domain.ResultCode;
import com.valnonor.sdk.ui.PhoneBindingActivity;
import com.valnonor.sdk.util.ApiClient;
import com.valnonor.sdk.util.NetworkUtil;

import org.json.JSONObject;

public class VisitorLoginTask extends AsyncTask<Void, Void, ResultCode>
{
    final LoginDialog controller;
    public VisitorLoginTask(LoginDialog controller)
    {
        this.controller = controller;
    }

    protected ResultCode requestVisitorLogin(Void... params)
    {
        JSONObject json = controller.userInfo.buildVisitorJson(LoginDialog.activity);
        return ApiClient.getInstance(LoginDialog.activity).visitorLogin(json.toString());

    }

    protected void handleLoginResult(final ResultCode resultCode)
    {
        super.onPostExecute(resultCode);
        // A failure to hide the loading view is only printed, so the result is still processed.
        try {
            NetworkUtil.hideLoading();
        } catch (Exception e){
            e.printStackTrace();
        }
        if(resultCode!=null && resultCode.code == 1){
            controller.userInfo.username = resultCode.username;
            // The dialog's user info, now holding the server's username, becomes the shared
            // current user before the service is started.
            ValnonorSDKAppService.userInfo = controller.userInfo;

            Intent intent = new Intent(LoginDialog.activity, ValnonorSDKAppService.class);
            intent.putExtra("login_success", "login_success");
            LoginDialog.activity.startService(intent);
            controller.runLoginTask();
            // An orderid of "1" in the result also opens the phone binding screen, after the login
            // flow has been started.
            if (resultCode.orderid.equals("1")){
                Intent phoneIntent = new Intent(LoginDialog.activity, PhoneBindingActivity.class);
                LoginDialog.activity.startActivity(phoneIntent);
            }

        }else {
            controller.showLoginPanel();
            // A null result reports code 0 with a fallback message.
            int code = resultCode!=null?resultCode.code:0;
            String msg = resultCode!=null?resultCode.msg:"服务器内部错误，请您联系客服";
            LoginErrorMsg  errorMsg = new LoginErrorMsg(code,msg);
            LoginDialog.loginListener.loginError(errorMsg);
            Toast.makeText(LoginDialog.activity,msg,Toast.LENGTH_SHORT).show();

        }
    }


    @Override
    protected ResultCode doInBackground(Void... params) {
        return  requestVisitorLogin(params);
    }

    @Override
    protected void onPostExecute(ResultCode resultCode) {
        handleLoginResult(resultCode);
    }
}
