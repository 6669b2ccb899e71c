// Stand-in for the S core SDK.
package com.s.core.common;

import android.util.Log;

/** 日志 */
public class SLog {
	public static void w(String msg) {
		Log.w("S", msg);
	}
}
