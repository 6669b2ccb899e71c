/*
 * Opens ReturnRebateDialog with the ChargeDialog, which implements SetOnSelectDeduction, and its
 * base price, unless channel type 2 (full price) is selected.
 */
package com.valnonor.sdk.controller;

import android.view.View;

import com.valnonor.sdk.ui.ReturnRebateDialog;

class FanliClickListener implements View.OnClickListener{

    final ChargeDialog charge;

    FanliClickListener(ChargeDialog charge) {
        this.charge = charge;
    }

    @Override
    public void onClick(View view) {
        if(charge.channelType != 2){
            ReturnRebateDialog dialog = new ReturnRebateDialog();
            dialog.init(charge, charge.price);
            dialog.show(charge.activity.getSupportFragmentManager(),
                    ReturnRebateDialog.class.getName());
        }
    }
}
