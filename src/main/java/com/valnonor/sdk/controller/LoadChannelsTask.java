/*
 * Loads the pay channels with ApiClient in the background. Back on the main thread, it stores them
 * in the static ChargeDialog.channels, attaches a new ChannelAdapter and resizes the list to fit
 * its rows.
 */
package com.valnonor.sdk.controller;

import android.os.AsyncTask;

import com.valnonor.sdk.domain.ChannelMessage;
import com.valnonor.sdk.util.ApiClient;

import java.util.List;

/** Fetches the pay channels off the main thread and fills the charge screen's list. */
class LoadChannelsTask extends AsyncTask<Void, Void, List<ChannelMessage>> {
    final ChargeDialog charge;

    LoadChannelsTask(ChargeDialog charge) {
        this.charge = charge;
    }

    @Override
    protected List<ChannelMessage> doInBackground(Void... params) {
        return ApiClient.getInstance(charge.context).getChannels();
    }

    @Override
    protected void onPostExecute(List<ChannelMessage> list) {
        // A null result leaves both the list view and the previously stored channels untouched.
        if (list == null) {
            return;
        }
        ChargeDialog.channels = list;
        charge.channelAdapter = new ChannelAdapter(charge);
        charge.payList.setAdapter(charge.channelAdapter);
        ChargeDialog.setListViewHeightByChildren(charge.payList);
    }
}
