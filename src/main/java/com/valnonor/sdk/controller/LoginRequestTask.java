/*
 * Runs after a login has set ValnonorSDKAppService.userInfo and fetches that user's alt accounts
 * in the background. On the main thread it either reports failure and returns to the login panel,
 * or stores the list and starts the online service. After that it shows the bind dialog or
 * finishes the login screen. TrumpetActivity receives the list, the listener and the activity
 * through static setters.
 */
package com.valnonor.sdk.controller;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.domain.LoginErrorMsg;
import com.valnonor.sdk.domain.LogincallBack;
import com.valnonor.sdk.ui.TrumpetActivity;
import com.valnonor.sdk.util.ApiClient;
import com.valnonor.sdk.util.PreferenceStore;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/** Ends a login: fetches the alt accounts, then shows the bind dialog or goes on to the alt-account list. */
class LoginRequestTask extends AsyncTask<Void, Void, List<LogincallBack>> {
    final LoginDialog dialog;

    LoginRequestTask(LoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    protected List<LogincallBack> doInBackground(Void... params) {
        JSONObject json = new JSONObject();
        try {
            // userInfo must be set here, because its username is read directly. A JSON error is
            // only logged, and the request then goes out without a username.
            json.put("username", ValnonorSDKAppService.userInfo.username);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ApiClient.getInstance(LoginDialog.activity).getTrumpets(json.toString());
    }

    @Override
    protected void onPostExecute(List<LogincallBack> trumpets) {
        // On failure the login panel comes back first, then both the listener and a toast report
        // the error.
        if (trumpets == null) {
            dialog.showLoginPanel();
            LoginDialog.loginListener.loginError(new LoginErrorMsg(0, "获取小号失败"));
            Toast.makeText(LoginDialog.activity, "获取小号失败", Toast.LENGTH_SHORT).show();
            return;
        }
        TrumpetActivity.setTrumpets(trumpets);
        // The login_success extra is what makes the service start its minute-by-minute online
        // reports.
        Intent intent = new Intent(LoginDialog.activity, ValnonorSDKAppService.class);
        intent.putExtra("login_success", "login_success");
        LoginDialog.activity.startService(intent);
        String username = ValnonorSDKAppService.userInfo.username;
        // The bind dialog appears only for the account registered during this run, and only while
        // the IsShowDialog preference does not hold the exact no-more-reminders string compared
        // here.
        if (AccountHolder.active && username.equals(AccountHolder.username)
                && !PreferenceStore.getInstance(LoginDialog.activity).getString("IsShowDialog").equals("不再提示a")) {
            RegisterDialog registerDialog = new RegisterDialog(LoginDialog.activity,
                    username, AccountHolder.password, 1);
            registerDialog.setListener(new DialogActionHandler(dialog, registerDialog));
            registerDialog.show();
        } else {
            // Otherwise the login screen finishes, and TrumpetActivity receives the listener and
            // the activity for the alt-account step.
            LoginDialog.activity.finish();
            TrumpetActivity.setLoginListener(LoginDialog.loginListener);
            TrumpetActivity.setActivity(LoginDialog.activity);
        }
    }
}
