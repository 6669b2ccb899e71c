package com.valnonor.sdk.controller;

/** The three choices of the register dialog's binding panel. */
public interface DialogListener {
    void onNoLongerRemind();

    void onIgnore();

    void onBind();
}
