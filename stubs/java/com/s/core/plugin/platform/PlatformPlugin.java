// Stand-in for the S core SDK.
package com.s.core.plugin.platform;

/** 平台插件 */
public interface PlatformPlugin {
	String getEnvironment();
}
