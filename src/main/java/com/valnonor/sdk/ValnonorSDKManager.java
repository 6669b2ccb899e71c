/*
 * Singleton entry point of the channel SDK. getInstance builds it once, loading valnonor.json and
 * device info into static fields. On every call with an Activity it makes that the current
 * activity, which the float view, dialogs, logout and service calls all use. Login and pay open
 * their own activities after handing over the listener through a static setter. Logout and role
 * reports run ApiClient calls through UiThread. The session lives in
 * ValnonorSDKAppService.userInfo: a non-null value enables the float view and the online service,
 * and a successful logout clears it and tears both down.
 */
package com.valnonor.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.valnonor.sdk.domain.LogoutErrorMsg;
import com.valnonor.sdk.domain.LogoutcallBack;
import com.valnonor.sdk.domain.OnLoginListener;
import com.valnonor.sdk.domain.OnLogoutListener;
import com.valnonor.sdk.domain.OnPaymentListener;
import com.valnonor.sdk.domain.ResultCode;
import com.valnonor.sdk.domain.ValnonorUserInfo;
import com.valnonor.sdk.floatwindow.FloatWebActivity;
import com.valnonor.sdk.ui.ChargeActivity;
import com.valnonor.sdk.ui.LoginActivity;
import com.valnonor.sdk.util.ApiClient;
import com.valnonor.sdk.util.PreferenceStore;
import com.valnonor.sdk.util.ServerUrls;
import com.valnonor.sdk.util.UiThread;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.Scanner;
import java.util.UUID;

/** Entry point of the channel SDK: login, float view, pay, exit dialog, role data. */
public class ValnonorSDKManager {
    private static ValnonorSDKManager instance;
    private Activity activity;
    private Button floatView;

    /**
     * Synchronized so that concurrent first calls create and initialise a single instance. A
     * non-Activity context leaves the last Activity in place.
     */
    public static synchronized ValnonorSDKManager getInstance(Context context) {
        if (instance == null) {
            instance = new ValnonorSDKManager();
            instance.init(context);
        }
        if (context instanceof Activity) {
            instance.activity = (Activity) context;
        }
        return instance;
    }

    private void init(Context context) {
        try {
            // Reads the whole asset as one string. If the file or a key is missing, the error is
            // logged: fields read before the failure stay set, and the rest keep their previous
            // values.
            JSONObject config = new JSONObject(new Scanner(context.getAssets().open("valnonor.json"), "UTF-8")
                    .useDelimiter("\\A").next());
            ServerUrls.baseUrl = config.getString("url");
            ValnonorSDKAppService.gameId = config.getString("gameid");
            ValnonorSDKAppService.agent = config.getString("agent");
            ValnonorSDKAppService.forceIdentify = config.getInt("forceIdentify");
            ValnonorSDKAppService.logoUrl = config.getString("logoUrl");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ValnonorUserInfo device = new ValnonorUserInfo();
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Falls back to a random UUID when ANDROID_ID is null, so in that case each init produces
        // a different device id.
        device.imeil = id != null ? id : UUID.randomUUID().toString();
        device.deviceinfo = Build.MODEL;
        ValnonorSDKAppService.deviceMsg = device;
        PreferenceStore prefs = PreferenceStore.getInstance(context);
        // Stores the id only while no imei is saved, so the first stored id is kept for later
        // runs.
        if (prefs.getString("imei").equals("")) {
            prefs.putString("imei", device.imeil);
        }
    }

    public void showLogin(Activity act, boolean showQuickLogin, OnLoginListener listener) {
        // The listener is handed to LoginActivity through a static setter before the screen
        // starts.
        LoginActivity.setLoginListener(listener);
        Intent intent = new Intent(act, LoginActivity.class);
        intent.putExtra("isShowQuikLogin", showQuickLogin);
        act.startActivity(intent);
    }

    public void showFloatView(final OnLogoutListener listener) {
        // Does nothing when nobody is logged in or the button already sits on the current
        // activity. A button left on an older activity is removed and rebuilt on the new one.
        if (ValnonorSDKAppService.userInfo == null || floatView != null && floatView.getContext() == activity) {
            return;
        }
        removeFloatView();
        floatView = new Button(activity);
        floatView.setText("浮");
        floatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Item 0 opens the user center; any other item logs out.
                new AlertDialog.Builder(activity).setItems(new String[]{"用户中心", "注销"},
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == 0) {
                                    openUserCenter();
                                } else {
                                    logout(listener);
                                }
                            }
                        }).show();
            }
        });
        // addContentView places the wrap-content button on top of the activity's existing content.
        activity.addContentView(floatView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    private void openUserCenter() {
        // The username is URL-encoded so spaces and non-ASCII names survive in the query, for
        // example "a b" becomes "a+b". If encoding fails, including when no user is logged in, the
        // URL ends at ?username=.
        String url = ServerUrls.getUserCenterUrl() + "?username=";
        try {
            url += URLEncoder.encode(ValnonorSDKAppService.userInfo.username, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(activity, FloatWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", "用户中心");
        activity.startActivity(intent);
    }

    private void logout(final OnLogoutListener listener) {
        // Reads the user once so the check and the request agree. When nobody is logged in, the
        // error is reported without sending any request.
        final ValnonorUserInfo user = ValnonorSDKAppService.userInfo;
        if (user == null) {
            listener.logoutError(new LogoutErrorMsg("未登录"));
            return;
        }
        UiThread.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final ResultCode reply = ApiClient.getInstance(activity).logout(user.outInfoToJson().toString());
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Only code 1 counts as success. The session is then cleared, and recycle
                        // removes the float view and stops the online service before the listener
                        // is told. A null reply reports a generic failure; otherwise the server's
                        // message is passed on.
                        if (reply != null && reply.code == 1) {
                            ValnonorSDKAppService.userInfo = null;
                            recycle();
                            listener.logoutSuccess(new LogoutcallBack());
                        } else {
                            listener.logoutError(new LogoutErrorMsg(reply != null ? reply.msg : "注销失败"));
                        }
                    }
                });
            }
        });
    }

    public void removeFloatView() {
        if (floatView != null) {
            ((ViewGroup) floatView.getParent()).removeView(floatView);
            floatView = null;
        }
    }

    public void showPay(Activity act, String roleId, String money, String serverId, String productName,
                        String productDesc, String attach, OnPaymentListener listener) {
        ChargeActivity.setPaymentListener(listener);
        Intent intent = new Intent(act, ChargeActivity.class);
        intent.putExtra("roleid", roleId);
        intent.putExtra("serverid", serverId);
        // Money is parsed here, so a non-numeric string throws NumberFormatException before the
        // charge screen opens. For example, "6" travels as 6.0.
        intent.putExtra("money", Double.parseDouble(money));
        intent.putExtra("productname", productName);
        intent.putExtra("productdesc", productDesc);
        intent.putExtra("attach", attach);
        act.startActivity(intent);
    }

    public void showdialog() {
        new AlertDialog.Builder(activity).setMessage("确定要退出游戏吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming finishes only the current activity.
                        activity.finish();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    public void setRoleDate(Activity act, String roleId, String roleName, String level, String zoneId,
                            String zoneName, String ext) {
        // The role JSON carries the logged-in username or an empty string, an empty string for a
        // null ext, and the configured gameId. A JSON error is logged, and whatever was put before
        // it is still sent.
        final JSONObject json = new JSONObject();
        try {
            ValnonorUserInfo user = ValnonorSDKAppService.userInfo;
            json.put("username", user != null ? user.username : "");
            json.put("roleid", roleId);
            json.put("rolename", roleName);
            json.put("level", level);
            json.put("zoneid", zoneId);
            json.put("zonename", zoneName);
            json.put("ext", ext != null ? ext : "");
            json.put("gameid", ValnonorSDKAppService.gameId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Captures the application context so the background call does not hold on to the passed
        // activity.
        final Context context = act.getApplicationContext();
        UiThread.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ApiClient.getInstance(context).sendRole(json.toString());
            }
        });
    }

    public void recycle() {
        removeFloatView();
        // Stopping the service ends its online-report chain through onDestroy.
        activity.stopService(new Intent(activity, ValnonorSDKAppService.class));
    }

    public void ReStartServer() {
        // Restarts the online chain only when a user is logged in. The login_success extra is what
        // onStartCommand checks for.
        if (ValnonorSDKAppService.userInfo != null) {
            Intent intent = new Intent(activity, ValnonorSDKAppService.class);
            intent.putExtra("login_success", "login_success");
            activity.startService(intent);
        }
    }
}
