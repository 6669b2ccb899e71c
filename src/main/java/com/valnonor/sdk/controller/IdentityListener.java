package com.valnonor.sdk.controller;

/** The two answers of the real-name dialog. */
public interface IdentityListener {
    void onCancel();

    void onSubmit(String name, String idcard);
}
