// Stand-in for the S core SDK.
package com.s.core.common;

import android.app.Activity;
import android.content.Context;

import com.s.core.model.SdkConfig;

import java.io.IOException;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

/** SDK核心: 读取 assets/SResources/config.json */
public class CoreManager {
	private static final CoreManager INSTANCE = new CoreManager();
	private Context context;
	private JSONObject settings = new JSONObject();
	private SdkConfig config = new SdkConfig();

	public static CoreManager getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		this.context = context.getApplicationContext();
		try {
			settings = new JSONObject(new Scanner(context.getAssets().open("SResources/config.json"), "UTF-8").useDelimiter("\\A").next());
		}
		catch (IOException | JSONException e) {
			throw new IllegalStateException(e);
		}
		config.gameId = settings.optString("gameId");
	}

	public Context getContext() {
		return context;
	}

	/** 全部配置 */
	public JSONObject getSettings() {
		return settings;
	}

	public boolean isDebug() {
		return settings.optBoolean("debug");
	}

	public String getServerUrl() {
		return settings.optString("serverUrl");
	}

	public SdkConfig getConfig() {
		return config;
	}

	public JSONObject getGameConfig(Activity activity) {
		return settings.optJSONObject("game");
	}
}
