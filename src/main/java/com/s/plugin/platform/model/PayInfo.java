/*
 * Turns a string map into typed pay fields. A null map is treated as empty, so every field then
 * ends up null or 0.
 */
package com.s.plugin.platform.model;

import java.util.Collections;
import java.util.Map;

/**
 * 支付信息; 空Map或非数字给空值
 */
public class PayInfo {
	public String productId;
	public String productName;
	public String productDesc;
	public float productPrice;
	public int productCount;
	public int coinRate;
	public String coinName;
	public int payType;
	public String cpOrderId;
	public String zoneId;
	public String extInfo;

	public PayInfo(Map<String, String> data) {
		if (data == null) {
			data = Collections.emptyMap();
		}
		productId = data.get("productId");
		productName = data.get("productName");
		productDesc = data.get("productDesc");
		// Numbers go through RoleInfo.number, which gives 0 for missing or unparsable text. The
		// integer fields cast that float, so "2.9" becomes 2.
		productPrice = RoleInfo.number(data.get("productPrice"));
		productCount = (int) RoleInfo.number(data.get("productCount"));
		coinRate = (int) RoleInfo.number(data.get("coinRate"));
		coinName = data.get("coinName");
		payType = (int) RoleInfo.number(data.get("payType"));
		cpOrderId = data.get("cpOrderId");
		zoneId = data.get("zoneId");
		extInfo = data.get("extInfo");
	}
}
