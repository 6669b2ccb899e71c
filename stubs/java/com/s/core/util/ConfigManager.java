// Stand-in for the S core SDK.
package com.s.core.util;

import android.app.Activity;

import com.s.core.common.CoreManager;

import org.json.JSONArray;

/** 插件配置 */
public class ConfigManager {
	private static final ConfigManager INSTANCE = new ConfigManager();

	public static ConfigManager getInstance() {
		return INSTANCE;
	}

	/** 配置中的shares数组, 无则null */
	public JSONArray getShareParams(Activity activity) {
		return CoreManager.getInstance().getSettings().optJSONArray("shares");
	}
}
