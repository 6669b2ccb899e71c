package com.valnonor.sdk.util;

import android.util.Log;

/** Debug log of the channel SDK. */
public class Logger {
    public static void msg(String msg) {
        Log.d("valnonor", msg);
    }
}
