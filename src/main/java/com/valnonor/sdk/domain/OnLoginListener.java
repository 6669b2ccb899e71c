package com.valnonor.sdk.domain;

/** Receives the result of a channel login. */
public interface OnLoginListener {
    void loginSuccess(LogincallBack logincallback);

    void loginError(LoginErrorMsg errorMsg);
}
