/*
 * Reads screen size in pixels and converts dip to pixels using the display density.
 */
package com.valnonor.sdk.util;

import android.content.Context;

/** Screen size and dip conversion. */
public class DisplayUtil {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dip2px(Context context, float dip) {
        // Adding 0.5 before truncation rounds positive values to the nearest pixel. For example,
        // 10 dip at density 1.5 gives 15.5, which becomes 15.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
