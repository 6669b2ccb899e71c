/*
 * Close button of the charge screen: tells ChargeActivity's static payment listener that the
 * payment was cancelled, then finishes the activity. The listener is told before finish, while the
 * activity is still open.
 */
package com.valnonor.sdk.controller;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.valnonor.sdk.domain.PaymentErrorMsg;
import com.valnonor.sdk.ui.ChargeActivity;

/** The charge screen's close button: reports a cancelled payment and closes. */
class CloseClickListener implements View.OnClickListener {
    final FragmentActivity activity;

    CloseClickListener(ChargeDialog charge, FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ChargeActivity.paymentListener.paymentError(new PaymentErrorMsg("取消支付"));
        activity.finish();
    }
}
