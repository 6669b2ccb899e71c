/*
 * Ids of the logged-in user. toMap returns a new map with both ids under userId and
 * platformUserId, including null values.
 */
package com.s.plugin.platform.model;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户信息
 */
public class UserInfo {
	public String userId;
	public String platformUserId;

	public Map<String, String> toMap() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		map.put("platformUserId", platformUserId);
		return map;
	}
}
