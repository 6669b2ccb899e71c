/*
 * Creates a pay order on a new thread when constructed, reusing LoginRequest.post with the /pay
 * path. The reply is turned into a PayOrder or an ErrorInfo, and either onOrderCreated or
 * onOrderFailed then runs on the main looper.
 */
package com.s.plugin.platform.task;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.s.core.model.ErrorInfo;
import com.s.plugin.platform.model.PayOrder;

import java.util.Map;

import org.json.JSONObject;

/**
 * 向S服务器下单 (gameId/pay); 构造即发送, 结果回到主线程
 */
public class PayRequest {

	public PayRequest(Activity activity, final Map<String, String> params, final ResultCallback callback) {
		new Thread() {
			@Override
			public void run() {
				JSONObject reply = LoginRequest.post("/pay", params);
				final PayOrder order;
				final ErrorInfo error;
				// A null reply means the request or the parsing failed, so a fixed order-failed
				// error with code -1 is used.
				if (reply == null) {
					order = null;
					error = new ErrorInfo(-1, "支付下单失败");
				}
				else if (reply.optInt("code", -1) == 0) {
					JSONObject data = reply.optJSONObject("data");
					order = new PayOrder();
					order.orderId = data.optString("orderId");
					order.showTip = data.optBoolean("showTip");
					order.tipMessage = data.optString("tipMessage");
					error = null;
				}
				else {
					order = null;
					error = new ErrorInfo(reply.optInt("code"), reply.optString("message"));
				}
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (order != null) {
							callback.onOrderCreated(order);
						}
						else {
							callback.onOrderFailed(error);
						}
					}
				});
			}
		}.start();
	}
}
