// Stand-in for the S core SDK.
package com.s.core.model;

import java.util.HashMap;
import java.util.Map;

/** 公告 */
public class NoticeInfo {
	public String title;
	public String content;

	public NoticeInfo(String title, String content) {
		this.title = title;
		this.content = content;
	}

	public Map<String, String> toMap() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("title", title);
		map.put("content", content);
		return map;
	}
}
