package com.valnonor.sdk.domain;

/** A failed or cancelled payment. */
public class PaymentErrorMsg {
    public String msg;

    public PaymentErrorMsg(String msg) {
        this.msg = msg;
    }
}
