/*
 * Keeps one progress dialog in a static field and builds a spinner animation. isLoading and
 * hideLoading act only on the dialog most recently created by showProgressDialog, since each call
 * replaces the stored one.
 */
package com.valnonor.sdk.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/** The loading dialog and the loading spinner animation. */
public class NetworkUtil {
    private static ProgressDialog dialog;

    public static void showProgressDialog(Context context, String msg) {
        dialog = new ProgressDialog(context);
        dialog.setMessage(msg);
        dialog.show();
    }

    public static boolean isLoading() {
        return dialog != null && dialog.isShowing();
    }

    public static void hideLoading() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public static Animation getLoadingAnimation() {
        // Pivots at the view's own centre (0.5, 0.5 relative to self) and turns a full 360 degrees
        // in each 1000 ms, at constant speed and without end.
        RotateAnimation animation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(1000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setInterpolator(new LinearInterpolator());
        return animation;
    }
}
