package com.valnonor.sdk.domain;

/** A successful payment. */
public class PaymentCallbackInfo {
}
