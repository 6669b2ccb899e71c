/*
 * Reports whether the active network is connected, using ConnectivityManager.
 */
package com.valnonor.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Tells whether a network is connected. */
public class NetworkImpl {
    public static boolean isNetWorkConneted(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        // getActiveNetworkInfo is null when no network is active, which gives false. The app needs
        // the network-state permission for this call.
        return info != null && info.isConnected();
    }
}
