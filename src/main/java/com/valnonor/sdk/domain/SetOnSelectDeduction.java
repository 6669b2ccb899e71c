package com.valnonor.sdk.domain;

/** Receives the coupon picked in the rebate dialog. */
public interface SetOnSelectDeduction {
    void getDeduction(DeductionInfo info);
}
