/*
 * Keeps session and config values in static fields shared across the SDK. Once started with the
 * login_success extra, it sends an online report for the current user and reschedules itself every
 * 60 seconds on the main looper. A restart removes any pending report before running one at once,
 * so only one chain runs at a time. onDestroy stops the chain.
 */
package com.valnonor.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.valnonor.sdk.domain.ValnonorUserInfo;
import com.valnonor.sdk.util.ApiClient;
import com.valnonor.sdk.util.UiThread;

/** Holds the channel session and reports the logged-in user online once a minute. */
public class ValnonorSDKAppService extends Service {
    public static ValnonorUserInfo userInfo, deviceMsg;
    public static String gameId, agent, serverId, logoUrl;
    public static int forceIdentify, nrzStatus, frzStatus;
    public static double limitValue;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable online = new Runnable() {
        @Override
        public void run() {
            // Copies the static field into a local so the null check and the report use the same
            // user. With no user the chain ends here.
            final ValnonorUserInfo user = userInfo;
            if (user == null) {
                return;
            }
            UiThread.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    ApiClient.getInstance(ValnonorSDKAppService.this).online(user.outInfoToJson().toString());
                }
            });
            // Rescheduling happens only after a user was found, so clearing userInfo stops the
            // reports at the next tick.
            handler.postDelayed(this, 60000);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra("login_success")) {
            handler.removeCallbacks(online);
            online.run();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(online);
        super.onDestroy();
    }
}
