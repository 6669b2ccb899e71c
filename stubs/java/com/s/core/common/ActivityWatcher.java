// Stand-in for the S core SDK.
package com.s.core.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/** 生命周期回调的空实现, 插件基类只覆盖需要的回调 */
public abstract class ActivityWatcher implements Application.ActivityLifecycleCallbacks {
	@Override
	public void onActivityCreated(Activity a, Bundle state) {
	}

	@Override
	public void onActivityStarted(Activity a) {
	}

	@Override
	public void onActivityResumed(Activity a) {
	}

	@Override
	public void onActivityPaused(Activity a) {
	}

	@Override
	public void onActivityStopped(Activity a) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity a, Bundle state) {
	}

	@Override
	public void onActivityDestroyed(Activity a) {
	}
}
