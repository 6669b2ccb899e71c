/*
 * Adapts the static ChargeDialog.channels list to the pay list. Each row shows a channel name and
 * a selection image: crossout2 when the channel id equals the charge screen's channelType,
 * crossout1 otherwise. Item ids are the channel ids, and the list is read fresh on each call, so
 * replacing it changes the rows on the next refresh.
 */
package com.valnonor.sdk.controller;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnonor.sdk.domain.ChannelMessage;
import com.valnonor.sdk.util.MResource;

/** The pay channels of the charge screen; the chosen one carries the crossout2 mark. */
class ChannelAdapter extends BaseAdapter {
    final ChargeDialog charge;

    ChannelAdapter(ChargeDialog charge) {
        this.charge = charge;
    }

    @Override
    public int getCount() {
        return ChargeDialog.channels.size();
    }

    @Override
    public Object getItem(int position) {
        return ChargeDialog.channels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return ChargeDialog.channels.get(position).channelId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given. Layout, id and drawable are looked up by name
        // through MResource, so those names must exist in the app's resources.
        View item = convertView != null ? convertView : charge.inflater.inflate(
                MResource.getIdByName(charge.context, "layout", "valnonor_channel_item"), parent, false);
        ChannelMessage channel = ChargeDialog.channels.get(position);
        ((TextView) item.findViewById(MResource.getIdByName(charge.context, "id", "tv_channel_name")))
                .setText(channel.name);
        ((ImageView) item.findViewById(MResource.getIdByName(charge.context, "id", "select")))
                .setImageResource(MResource.getIdByName(charge.context, "drawable",
                        channel.channelId == charge.channelType ? "valnonor_crossout2" : "valnonor_crossout1"));
        return item;
    }
}
