// Stand-in for the S core SDK.
package com.s.core.util;

import android.util.Log;

/** 日志 */
public class Logger {
	public static void e(String msg) {
		Log.e("S", msg);
	}

	public static void w(String msg) {
		Log.w("S", msg);
	}
}
