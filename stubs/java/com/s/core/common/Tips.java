// Stand-in for the S core SDK.
package com.s.core.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.Toast;

/** 提示 */
public class Tips {
	public static void showToast(Activity activity, String msg) {
		Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showDialog(Activity activity, String msg) {
		new AlertDialog.Builder(activity).setMessage(msg).setPositiveButton("确定", null).show();
	}
}
