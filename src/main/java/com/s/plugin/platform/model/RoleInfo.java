/*
 * Parses a string map into role fields, treating a null map as empty. Numeric fields use number(),
 * and isNewRole is true only for the exact string "1".
 */
package com.s.plugin.platform.model;

import java.util.Collections;
import java.util.Map;

/**
 * 角色信息; 空Map或非数字给空值
 */
public class RoleInfo {
	public String roleId;
	public String roleName;
	public int roleLevel;
	public int vipLevel;
	public String zoneId;
	public String zoneName;
	public float coinBalance;
	public boolean isNewRole;
	public String cpOrderId;

	public RoleInfo(Map<String, String> data) {
		if (data == null) {
			data = Collections.emptyMap();
		}
		roleId = data.get("roleId");
		roleName = data.get("roleName");
		roleLevel = (int) number(data.get("roleLevel"));
		vipLevel = (int) number(data.get("vipLevel"));
		zoneId = data.get("zoneId");
		zoneName = data.get("zoneName");
		coinBalance = number(data.get("coinBalance"));
		isNewRole = "1".equals(data.get("isNewRole"));
		cpOrderId = data.get("cpOrderId");
	}

	/** 数字或0 */
	static float number(String s) {
		// parseFloat throws NullPointerException for null and NumberFormatException for bad text.
		// Both are RuntimeExceptions, so either gives 0: "abc" gives 0, while "12.5" gives 12.5.
		try {
			return Float.parseFloat(s);
		}
		catch (RuntimeException e) {
			return 0;
		}
	}
}
