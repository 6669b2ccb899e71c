/*
 * Handles a tap on a payment-channel row by moving the selection marker to the tapped row, storing
 * the new channel in the shared ChargeDialog and having it recompute the amount for that channel
 * type. The static ChargeDialog.channels list must already be loaded, because both the
 * old-selection lookup and the new channelType come from it.
 */
package com.valnonor.sdk.controller;

import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.valnonor.sdk.util.MResource;

class ChannelItemClickListener implements AdapterView.OnItemClickListener{

    final ChargeDialog charge;

    ChannelItemClickListener(ChargeDialog charge) {
        this.charge = charge;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Keeps the last index whose channelId equals the current channelType; stays 0 when none
        // match, so row 0 is then the one unmarked.
        int index = 0;
        for(int idx = 0;idx < ChargeDialog.channels.size();idx++){
            if(ChargeDialog.channels.get(idx).channelId == charge.channelType){
                index = idx;
            }
        }
        ((ImageView)parent.getChildAt(index)
                .findViewById(MResource.getIdByName(
                        parent.getContext(), "id", "select")))
                .setImageResource(
                        MResource.getIdByName(
                                parent.getContext(),
                                "drawable",
                                "valnonor_crossout1"
                        )
                );
        ((ImageView)view.findViewById(
                MResource.getIdByName(parent.getContext(), "id", "select")
                )
        ).setImageResource(
                MResource.getIdByName(parent.getContext(), "drawable", "valnonor_crossout2")
        );

        // Type 1 prices in platform coins, 2 drops coupon and discount, and any other type applies
        // both.
        charge.channelType = ChargeDialog.channels.get(position).channelId;
        if (charge.channelType==2){
            charge.updateWithoutDiscount();
        }else if(charge.channelType==1){
            charge.updateForPlatformCoin();
        }else {
            charge.updateWithDiscount();
        }
        // Row id 5 always gets ADJUST_NOTHING. In landscape id 0 does too, and other ids keep the
        // current mode. In portrait every other id gets ADJUST_RESIZE. Negative ids leave the mode
        // alone.
        if(id >= 0){
            if(!charge.portrait){
                if(id == 5 || id == 0){
                    charge.activity.getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                }
            }else{
                int state =  id == 5 ?
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
                        :  WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
                charge.activity.getWindow().setSoftInputMode(state);
            }
        }
    }
}
