/*
 * Factory methods for ErrorInfo values that all use code -1, with a fixed login or logout message
 * or one supplied by the caller.
 */
package com.s.plugin.platform.model;

import com.s.core.model.ErrorInfo;

/**
 * 常用错误信息
 */
public final class ErrorMessages {

	public static ErrorInfo loginFailed() {
		return new ErrorInfo(-1, "登录失败");
	}

	public static ErrorInfo logoutFailed() {
		return new ErrorInfo(-1, "注销失败");
	}

	public static ErrorInfo fromMessage(String message) {
		return new ErrorInfo(-1, message);
	}
}
