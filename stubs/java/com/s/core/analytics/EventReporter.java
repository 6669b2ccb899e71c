// Stand-in for the S core SDK.
package com.s.core.analytics;

import android.app.Activity;

import com.s.core.common.CoreManager;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONObject;

/** 事件上报: POST {action, params} 到 serverUrl + "event" */
public class EventReporter {
	public static void report(Activity activity, final String action, final Map<String, String> params) {
		new Thread() {
			@Override
			public void run() {
				try {
					JSONObject body = new JSONObject().put("action", action).put("params", new JSONObject(params));
					HttpURLConnection c = (HttpURLConnection) new URL(CoreManager.getInstance().getServerUrl() + "event").openConnection();
					c.setDoOutput(true);
					c.setRequestProperty("Content-Type", "application/json;charset=utf-8");
					OutputStream out = c.getOutputStream();
					out.write(body.toString().getBytes("UTF-8"));
					out.close();
					c.getResponseCode();
					c.disconnect();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
