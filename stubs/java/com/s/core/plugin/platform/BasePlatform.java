// Stand-in for the S core SDK.
package com.s.core.plugin.platform;

import android.app.Activity;

import com.s.core.common.ActivityWatcher;
import com.s.core.common.CoreManager;

import java.util.Map;

/** 平台插件基类: 跟随游戏Activity的生命周期 */
public abstract class BasePlatform implements PlatformPlugin {
	private Activity activity;
	private boolean stopped;

	public void onCreate(final Activity activity) {
		this.activity = activity;
		activity.getApplication().registerActivityLifecycleCallbacks(new ActivityWatcher() {
			@Override
			public void onActivityStarted(Activity a) {
				if (a == activity && stopped) {
					stopped = false;
					onRestart();
				}
			}

			@Override
			public void onActivityResumed(Activity a) {
				if (a == activity) {
					onResume();
				}
			}

			@Override
			public void onActivityStopped(Activity a) {
				if (a == activity) {
					stopped = true;
					onStop();
				}
			}

			@Override
			public void onActivityDestroyed(Activity a) {
				if (a == activity) {
					a.getApplication().unregisterActivityLifecycleCallbacks(this);
					onDestroy();
					release();
				}
			}
		});
	}

	public Activity getActivity() {
		return activity;
	}

	@Override
	public String getEnvironment() {
		return CoreManager.getInstance().getSettings().optString("environment");
	}

	public void setRoleInfo(Map<String, String> data) {
	}

	public void onRoleLevelUpgrade(int newLevel) {
	}

	public void onRoleNameUpdate(String newName) {
	}

	public void setHoverButtonLocation(int location) {
	}

	public void doPay(Map<String, String> payInfo) {
	}

	public void doLogin() {
	}

	public void doAccountSwitch() {
	}

	public void doExit() {
	}

	protected void release() {
	}

	protected void onResume() {
	}

	protected void onStop() {
	}

	protected void onRestart() {
	}

	protected void onDestroy() {
	}

	public abstract String getChannelName();

	public abstract String getPlatformSDKVersion();

	public abstract boolean hasPlatformUserCenter();

	public abstract Map<String, String> getUser();

	public abstract void doAntiAddictionQuery();

	public abstract Map<String, String> getExtraParams();
}
