/*
 * Handles a pick from the saved-accounts popup. It closes the popup, then copies the chosen
 * account's username and password into both the edit fields and the owner's userInfo.
 */
package com.valnonor.sdk.controller;

import android.view.View;
import android.widget.AdapterView;

import com.valnonor.sdk.domain.ValnonorUserInfo;

/**
 * Fills the login fields from the saved account picked in the popup list.
 */
class UserItemClickListener implements AdapterView.OnItemClickListener {
    final LoginDialog owner;

    UserItemClickListener(LoginDialog dialog) {
        owner = dialog;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        owner.userPopup.dismiss();
        // The position indexes savedUsers directly, so the popup's rows must be in the same order
        // as that list.
        owner.selectedUser = owner.savedUsers.get(position);
        owner.usernameEdit.setText(owner.selectedUser.username);
        owner.passwordEdit.setText(owner.selectedUser.password);
        owner.usernameEdit.setEnabled(true);
        owner.userInfo.username = owner.selectedUser.username;
        owner.userInfo.password = owner.selectedUser.password;
    }
}
