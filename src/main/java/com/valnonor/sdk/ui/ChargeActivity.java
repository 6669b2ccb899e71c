/*
 * Hosts ChargeDialog as its whole content and holds the static payment listener that
 * PayClickListener reports to.
 */
package com.valnonor.sdk.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.valnonor.sdk.controller.ChargeDialog;
import com.valnonor.sdk.domain.OnChargerListener;
import com.valnonor.sdk.domain.OnPaymentListener;

/** The charge screen: shows ChargeDialog. */
public class ChargeActivity extends FragmentActivity implements OnChargerListener {
    /**
     * Static, so it must be set before the screen is opened and it outlives the activity instance.
     */
    public static OnPaymentListener paymentListener;

    public static void setPaymentListener(OnPaymentListener listener) {
        paymentListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is passed both as the context and as the OnChargerListener host.
        setContentView(new ChargeDialog(this, this).getRootView());
    }
}
