// Stand-in for the S core SDK.
package com.s.core.util;

import android.app.Activity;

import com.s.core.common.Tips;

/** Toast */
public class ToastUtil {
	public static void show(Activity activity, String msg) {
		Tips.showToast(activity, msg);
	}
}
