package com.valnonor.sdk.domain;

/** Receives the result of a logout from the float view. */
public interface OnLogoutListener {
    void logoutSuccess(LogoutcallBack logoutcallback);

    void logoutError(LogoutErrorMsg errorMsg);
}
