/*
 * Submits the identity details the user entered to the server on a worker thread. On the main
 * thread it then records the returned status values and continues the login flow through the
 * callback's task controller. Any other result code shows the server's data text as a toast, and
 * no reply shows a server error.
 */
package com.valnonor.sdk.controller;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.widget.Toast;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.domain.ResultCode;
import com.valnonor.sdk.util.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

class IdentitySubmitTask extends AsyncTask<Void, Void, ResultCode> {
    final IdentityCallback controller;
    final String type;
    final String userId;

    IdentitySubmitTask(IdentityCallback controller, String type, String userId) {
        this.controller = controller;
        this.type = type;
        this.userId = userId;
    }

    @SuppressLint("WrongThread")
    protected ResultCode sendRequest(Void... params) {
        // The request carries the current username, the type and id arguments and the game id, so
        // the logged-in user must already be set.
        JSONObject json = new JSONObject();
        try {
            json.put("i", ValnonorSDKAppService.userInfo.username);
            json.put("r",type);
            json.put("id",userId);
            json.put("g",ValnonorSDKAppService.gameId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ApiClient.getInstance(LoginDialog.activity).submitRealName(json.toString());
    }

    protected void handleResult(ResultCode resultCode) {
        super.onPostExecute(resultCode);
        if (resultCode != null && resultCode.code ==1){
            // nrz and frz must hold integer text and lmit decimal text, since they are parsed here
            // and a non-numeric value throws.
            ValnonorSDKAppService.nrzStatus = Integer.valueOf(resultCode.nrz);
            ValnonorSDKAppService.frzStatus = Integer.valueOf(resultCode.frz);
            ValnonorSDKAppService.limitValue = Double.valueOf(resultCode.lmit);
            controller.task.owner.runLoginTask();
        }else {
            String msg = resultCode != null ? resultCode.data + "" : "服务器内部错误，请您联系客服";
            Toast.makeText(LoginDialog.activity,msg,Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    @SuppressLint("WrongThread")
    protected ResultCode doInBackground(Void... params) {
        return sendRequest(params);
    }

    @Override
    protected void onPostExecute(ResultCode resultCode) {
        handleResult(resultCode);
    }
}
