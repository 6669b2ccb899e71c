/*
 * Builds the login UI from LoginDialog, passing in the static login listener that must be set
 * before launch. It routes the dialog's other clicks by resource id: register starts a
 * RegisterTask behind a progress dialog, and the social icons only show a toast.
 */
package com.valnonor.sdk.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.valnonor.sdk.controller.LoginDialog;
import com.valnonor.sdk.controller.RegisterTask;
import com.valnonor.sdk.domain.OnLoginListener;
import com.valnonor.sdk.util.MResource;
import com.valnonor.sdk.util.NetworkUtil;

/** The login screen: shows LoginDialog and handles register and the social sign-in icons. */
public class LoginActivity extends FragmentActivity {
    private static OnLoginListener loginListener;

    public static void setLoginListener(OnLoginListener listener) {
        loginListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final LoginDialog dialog = new LoginDialog(this, loginListener);
        setContentView(dialog.getRootView());
        dialog.setOtherClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ids are looked up by name at each click, so the layout must define tv_register
                // and iv_login_qq.
                if (view.getId() == MResource.getIdByName(LoginActivity.this, "id", "tv_register")) {
                    // RegisterTask.onPostExecute hides this progress dialog whether registration
                    // succeeds or fails.
                    NetworkUtil.showProgressDialog(LoginActivity.this, "正在注册...");
                    new RegisterTask(dialog).execute();
                } else if (view.getId() == MResource.getIdByName(LoginActivity.this, "id", "iv_login_qq")) {
                    Toast.makeText(LoginActivity.this, "暂不支持QQ登录", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(LoginActivity.this, "暂不支持微信登录", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
