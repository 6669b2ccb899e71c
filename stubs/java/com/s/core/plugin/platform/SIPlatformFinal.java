// Stand-in for the S core SDK.
package com.s.core.plugin.platform;

/** 平台回调标记 */
public interface SIPlatformFinal {
}
