// Stand-in for the S core SDK.
package com.s.core.plugin.share;

/** 分享回调标记 */
public interface SIShareFinal {
}
