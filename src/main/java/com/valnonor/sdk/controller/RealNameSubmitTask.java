/*
 * Sends the identity details entered in the identity dialog on a worker thread. On success it
 * stores the returned status values and completes the login on the page reached through the
 * confirm listener's task. Otherwise the server's data text, or a server error when there is no
 * reply, is shown as a toast.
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

class RealNameSubmitTask extends AsyncTask<Void, Void, ResultCode> {
    final ConfirmListener listener;
    final String type;
    final String userId;

    RealNameSubmitTask(ConfirmListener listener, String type, String userId) {
        this.listener = listener;
        this.type = type;
        this.userId = userId;
    }

    @SuppressLint("WrongThread")
    protected ResultCode sendRequest(Void... params) {
        JSONObject json = new JSONObject();
        try {
            // The current username must already be published to the service, which LoginTask2 does
            // before it shows the identity dialog.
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
            // nrz and frz must be integer text and lmit decimal text; unlike LoginTask2, this code
            // reads the limit whatever nrz is.
            ValnonorSDKAppService.nrzStatus = Integer.valueOf(resultCode.nrz);
            ValnonorSDKAppService.frzStatus = Integer.valueOf(resultCode.frz);
            ValnonorSDKAppService.limitValue = Double.valueOf(resultCode.lmit);
            listener.task.page.runLoginTask();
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
