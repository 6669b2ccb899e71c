// Stand-in for the S core SDK.
package com.s.core.callback;

import java.util.HashMap;
import java.util.Map;

/** 游戏回调注册表 */
public class CallbackManager {
	private static final CallbackManager INSTANCE = new CallbackManager();
	private final Map<Class<?>, ICallback> callbacks = new HashMap<Class<?>, ICallback>();

	public static CallbackManager getInstance() {
		return INSTANCE;
	}

	public void register(Class<?> key, ICallback cb) {
		callbacks.put(key, cb);
	}

	public ICallback get(Class<?> key) {
		return callbacks.get(key);
	}

	public ICallback getCallback(Class<?> key) {
		return get(key);
	}
}
