// Stand-in for the S core SDK.
package com.s.core.plugin.share;

import android.app.Activity;
import android.content.Intent;

import com.s.core.common.ActivityWatcher;

import java.util.Map;

/** 分享插件基类: 游戏Activity销毁时release() */
public class SharePluginBase {
	private Activity activity;

	public void init(final Activity activity) {
		this.activity = activity;
		activity.getApplication().registerActivityLifecycleCallbacks(new ActivityWatcher() {
			@Override
			public void onActivityDestroyed(Activity a) {
				if (a == activity) {
					a.getApplication().unregisterActivityLifecycleCallbacks(this);
					release();
				}
			}
		});
	}

	public Activity getActivity() {
		return activity;
	}

	/** PluginManager转发入口 */
	public final void dispatchNewIntent(Intent intent) {
		onNewIntent(intent);
	}

	/** PluginManager转发入口 */
	public final void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
		onActivityResult(requestCode, resultCode, data);
	}

	protected void onNewIntent(Intent intent) {
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	protected void release() {
	}

	public void doShare(Map<String, Object> content) {
	}

	public void doShare(Map<String, Object> content, int shareTo) {
	}

	public void doShare(Map<String, Object> content, int[] shareTo) {
	}
}
