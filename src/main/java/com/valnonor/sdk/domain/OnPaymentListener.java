package com.valnonor.sdk.domain;

/** Receives the result of a payment. */
public interface OnPaymentListener {
    void paymentSuccess(PaymentCallbackInfo paymentCallbackInfo);

    void paymentError(PaymentErrorMsg errorMsg);
}
