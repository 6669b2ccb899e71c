/*
 * Feeds LoginDialog.savedUsers to the saved-account popup. The adapter reads the list directly on
 * each call, so any change to savedUsers shows only after the list view is refreshed.
 */
package com.valnonor.sdk.controller;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/** The saved accounts in the login screen's popup, one username per row. */
class UserAccountAdapter extends BaseAdapter {
    final LoginDialog dialog;

    UserAccountAdapter(LoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public int getCount() {
        return dialog.savedUsers.size();
    }

    @Override
    public Object getItem(int position) {
        return dialog.savedUsers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position in savedUsers doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as-is, so only its text and padding need resetting. The padding
        // is given in raw pixels, not dip.
        TextView text = convertView != null ? (TextView) convertView : new TextView(parent.getContext());
        text.setPadding(20, 20, 20, 20);
        text.setText(dialog.savedUsers.get(position).username);
        return text;
    }
}
