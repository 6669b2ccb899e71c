/*
 * Checks a login with the server on a new thread as soon as the object is constructed. post sends
 * the params as JSON and parses the JSON reply. A null reply, a reply with code 0, or any other
 * code becomes either a LoginVerify or an ErrorInfo, and exactly one of the two ResultCallback
 * login methods is then called on the main looper. PayRequest reuses post with its own path.
 */
package com.s.plugin.platform.task;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.s.core.common.CoreManager;
import com.s.core.model.ErrorInfo;
import com.s.plugin.platform.model.ErrorMessages;
import com.s.plugin.platform.model.LoginVerify;
import com.s.plugin.platform.model.UserInfo;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONObject;

/**
 * 向S服务器校验登录 (gameId/login); 构造即发送, 结果回到主线程
 */
public class LoginRequest {

	public LoginRequest(Activity activity, final Map<String, String> params, final ResultCallback callback) {
		new Thread() {
			@Override
			public void run() {
				JSONObject reply = post("/login", params);
				final LoginVerify verify;
				final ErrorInfo error;
				// A null reply means the connection, the write or the parsing failed; it is
				// reported as the generic login failure.
				if (reply == null) {
					verify = null;
					error = ErrorMessages.loginFailed();
				}
				else if (reply.optInt("code", -1) == 0) {
					JSONObject data = reply.optJSONObject("data");
					verify = new LoginVerify();
					verify.userInfo = new UserInfo();
					verify.userInfo.userId = data.optString("userId");
					verify.userInfo.platformUserId = data.optString("platformUserId");
					verify.certificationType = data.optInt("certificationType");
					error = null;
				}
				else {
					verify = null;
					// Any other code passes the server's own code and message through unchanged.
					error = new ErrorInfo(reply.optInt("code"), reply.optString("message"));
				}
				// Results are posted to the main looper so the callback can touch views.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (verify != null) {
							callback.onLoginVerified(verify);
						}
						else {
							callback.onLoginVerifyFailed(error);
						}
					}
				});
			}
		}.start();
	}

	/**
	 * POST参数JSON到 serverUrl + gameId + path
	 *
	 * @return 回复, 连接失败为null
	 */
	static JSONObject post(String path, Map<String, String> params) {
		try {
			// The URL is the server URL, then the gameId, then the path, for example server URL +
			// game id + "/login".
			HttpURLConnection c = (HttpURLConnection) new URL(CoreManager.getInstance().getServerUrl()
					+ CoreManager.getInstance().getConfig().gameId + path).openConnection();
			c.setConnectTimeout(10000);
			c.setReadTimeout(10000);
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/json;charset=utf-8");
			OutputStream out = c.getOutputStream();
			out.write(new JSONObject(params).toString().getBytes("UTF-8"));
			out.close();
			// The \A delimiter makes Scanner return the whole response body as a single token.
			return new JSONObject(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next());
		}
		catch (Exception e) {
			// Any failure, from building the URL to a body that is not JSON, returns null.
			return null;
		}
	}
}
