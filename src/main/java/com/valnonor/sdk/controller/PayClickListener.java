/*
 * Checks the order against the spending limit, then posts it to the pay endpoint on a worker
 * thread. The request body is built on the main thread from the fields of the shared ChargeDialog
 * and the logged-in username. The reply is handled back on the main thread. Success or failure
 * goes to the static ChargeActivity.paymentListener, and the activity is then finished.
 */
package com.valnonor.sdk.controller;

import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.domain.PaymentCallbackInfo;
import com.valnonor.sdk.domain.PaymentErrorMsg;
import com.valnonor.sdk.domain.ResultCode;
import com.valnonor.sdk.ui.ChargeActivity;
import com.valnonor.sdk.util.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

/** The pay button: posts the order off the main thread, reports the outcome and closes the screen. */
class PayClickListener implements View.OnClickListener {
    final ChargeDialog charge;
    final FragmentActivity activity;

    PayClickListener(ChargeDialog charge, FragmentActivity activity) {
        this.charge = charge;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // 平台币 (channel 1) amounts are in coins, ten to the yuan; the limit is in yuan
        double yuan = charge.channelType == 1 ? charge.finalAmount / 10 : charge.finalAmount;
        // A status of 2 together with an amount above limitValue stops the order here, before any
        // request is sent. For example, on channel 1, 500 coins is 50 yuan, and a limit of 50
        // still lets it pass, because the test is strictly greater.
        if (ValnonorSDKAppService.nrzStatus == 2 && yuan > ValnonorSDKAppService.limitValue) {
            Toast.makeText(activity, "未成年人单笔充值不能超过" + ValnonorSDKAppService.limitValue + "元",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // If a put throws, the exception is printed and the request still goes out with whatever
        // keys were added before the failure.
        final JSONObject json = new JSONObject();
        try {
            json.put("username", ValnonorSDKAppService.userInfo.username);
            json.put("money", charge.finalAmount);
            json.put("channelId", charge.channelType);
            json.put("couponId", charge.selectedCouponId);
            json.put("attach", charge.attach);
            json.put("roleid", charge.roleId);
            json.put("serverid", charge.serverId);
            json.put("productname", charge.productName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // doInBackground runs off the main thread, so the blocking HTTP call does not freeze the
        // UI. onPostExecute runs back on the main thread, where toasts and listener calls are
        // allowed.
        new AsyncTask<Void, Void, ResultCode>() {
            @Override
            protected ResultCode doInBackground(Void... params) {
                return ApiClient.getInstance(activity).pay(json.toString());
            }

            @Override
            protected void onPostExecute(ResultCode result) {
                // A code of 1 is the only success. A null result, meaning no reply or a reply that
                // was not JSON, counts as a failure.
                if (result != null && result.code == 1) {
                    // paymentListener is static and must be set through
                    // ChargeActivity.setPaymentListener before a payment finishes.
                    ChargeActivity.paymentListener.paymentSuccess(new PaymentCallbackInfo());
                } else {
                    // ResultCode turns a missing msg into an empty string, so the empty check
                    // picks the fixed failure text in that case too.
                    String msg = result != null && !result.msg.equals("") ? result.msg : "支付失败";
                    ChargeActivity.paymentListener.paymentError(new PaymentErrorMsg(msg));
                    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                }
                // The screen closes whether the payment succeeded or failed.
                activity.finish();
            }
        }.execute();
    }
}
