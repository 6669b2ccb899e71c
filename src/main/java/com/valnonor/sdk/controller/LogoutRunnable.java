/*
 * Reports a dropped successful login to the server. It sets the result's username on the owner's
 * user info, publishes that info as the service's current user, and sends it to the cancel-login
 * call before logging. Any exception, including a null result or owner field, is printed and
 * swallowed.
 */
package com.valnonor.sdk.controller;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.domain.ResultCode;
import com.valnonor.sdk.util.ApiClient;
import com.valnonor.sdk.util.Logger;

import org.json.JSONObject;

/**
 * Reports a cancelled login to the server.
 */
class LogoutRunnable implements Runnable {
    final LoginTask task;
    final ResultCode result;

    LogoutRunnable(LoginTask task, ResultCode resultCode) {
        this.task = task;
        result = resultCode;
    }


    @Override
    public void run() {
        try {
            task.owner.userInfo.username = result.username;
            ValnonorSDKAppService.userInfo = task.owner.userInfo;

            final JSONObject jsonObject = task.owner.userInfo.outInfoToJson();
            ApiClient.getInstance(LoginDialog.activity).cancelLogin(jsonObject.toString());

            Logger.msg("用户取消登录...");
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
