/*
 * Holds a coupon's id and its money value, both kept exactly as the text the server sent.
 */
package com.valnonor.sdk.domain;

/** A coupon usable for a payment. */
public class DeductionInfo {
    private final String id, couponMoney;

    public DeductionInfo(String id, String couponMoney) {
        this.id = id;
        this.couponMoney = couponMoney;
    }

    public String getId() {
        return id;
    }

    public String getCoupon_money() {
        return couponMoney;
    }
}
