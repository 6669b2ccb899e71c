// Stand-in for the S core SDK.
package com.s.core.callback;

import java.util.Map;

/** 游戏回调 */
public interface ICallback {
	void _callback(int type, Map<String, String> extInfo);
}
