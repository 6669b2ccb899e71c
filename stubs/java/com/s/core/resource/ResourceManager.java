// Stand-in for the S core SDK.
package com.s.core.resource;

import android.content.Context;

import com.s.core.common.CoreManager;

/** 读取应用的字符串资源 */
public class ResourceManager {
	private static final ResourceManager INSTANCE = new ResourceManager();

	public static ResourceManager getInstance() {
		return INSTANCE;
	}

	public String getString(String name) {
		Context c = CoreManager.getInstance().getContext();
		return c.getString(c.getResources().getIdentifier(name, "string", c.getPackageName()));
	}
}
