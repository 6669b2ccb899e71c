// Stand-in for the QQ share module of the S share SDK (the social app can't be had here).
package com.s.plugin.share.qq;

import com.s.plugin.share.wechat.SShareWechat;

/**
 * QQ分享模块替身, 行为同微信替身
 */
public class SShareQQ extends SShareWechat {
}
