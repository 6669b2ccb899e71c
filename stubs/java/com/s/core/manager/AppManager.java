// Stand-in for the S core SDK.
package com.s.core.manager;

import android.app.Activity;

import com.s.core.analytics.EventReporter;

import java.util.HashMap;

/** 应用启动上报 */
public class AppManager {
	private static final AppManager INSTANCE = new AppManager();
	private Activity activity;

	public static AppManager getInstance() {
		return INSTANCE;
	}

	public void init(Activity activity) {
		this.activity = activity;
	}

	public void start() {
		EventReporter.report(activity, "start", new HashMap<String, String>());
	}
}
