// Stand-in for the S core SDK.
package com.s.core.model;

/** SDK配置 */
public class SdkConfig {
	public String gameId;
}
