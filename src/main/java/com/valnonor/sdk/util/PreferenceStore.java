/*
 * Reads and writes strings in the private SharedPreferences file named "valnonor".
 */
package com.valnonor.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/** String preferences of the channel SDK. */
public class PreferenceStore {
    private final SharedPreferences prefs;

    private PreferenceStore(Context context) {
        prefs = context.getSharedPreferences("valnonor", Context.MODE_PRIVATE);
    }

    /**
     * Builds a new wrapper on each call and keeps no state of its own beyond the file it opens by
     * name.
     */
    public static PreferenceStore getInstance(Context context) {
        return new PreferenceStore(context);
    }

    public String getString(String key) {
        // A missing key yields the empty string.
        return prefs.getString(key, "");
    }

    public void putString(String key, String value) {
        // apply() writes to disk in the background, and the new value is visible to the next
        // getString at once.
        prefs.edit().putString(key, value).apply();
    }
}
