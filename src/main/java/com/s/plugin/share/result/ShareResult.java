/*
 * Builds a share result map. error stores only the message, and build returns that same map rather
 * than a copy.
 */
package com.s.plugin.share.result;

import java.util.HashMap;
import java.util.Map;

/**
 * 分享结果构建器
 */
public class ShareResult {
	private final Map<String, String> map = new HashMap<String, String>();

	public static ShareResult error(String message) {
		ShareResult result = new ShareResult();
		result.map.put("message", message);
		return result;
	}

	public Map<String, String> build() {
		return map;
	}
}
