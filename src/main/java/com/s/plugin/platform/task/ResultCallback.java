/*
 * Success and failure callbacks for login checks and order creation. payCanceledError builds the
 * code -1 cancel error.
 */
package com.s.plugin.platform.task;

import com.s.core.model.ErrorInfo;
import com.s.plugin.platform.model.LoginVerify;
import com.s.plugin.platform.model.PayOrder;

/**
 * 登录校验和下单的结果回调
 */
public interface ResultCallback {

	void onLoginVerified(LoginVerify vo);

	void onLoginVerifyFailed(ErrorInfo error);

	void onOrderCreated(PayOrder vo);

	void onOrderFailed(ErrorInfo error);

	static ErrorInfo payCanceledError() {
		return new ErrorInfo(-1, "取消支付");
	}
}
