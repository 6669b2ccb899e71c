// Stand-in for the S core SDK.
package com.s.core.plugin;

import android.content.Intent;

import com.s.core.plugin.share.SharePluginBase;

import java.util.HashMap;
import java.util.Map;

/** 插件注册表; 把游戏Activity的onNewIntent/onActivityResult转给分享插件 */
public class PluginManager {
	private static final PluginManager INSTANCE = new PluginManager();
	private final Map<Class<?>, Object> plugins = new HashMap<Class<?>, Object>();

	public static PluginManager getInstance() {
		return INSTANCE;
	}

	public void register(Class<?> key, Object plugin) {
		plugins.put(key, plugin);
	}

	public Object getPlugin(Class<?> key) {
		return plugins.get(key);
	}

	public void onNewIntent(Intent intent) {
		SharePluginBase share = (SharePluginBase) plugins.get(SharePluginBase.class);
		if (share != null) {
			share.dispatchNewIntent(intent);
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		SharePluginBase share = (SharePluginBase) plugins.get(SharePluginBase.class);
		if (share != null) {
			share.dispatchActivityResult(requestCode, resultCode, data);
		}
	}
}
