// Stand-in for the WeChat share module of the S share SDK (the social app can't be had here).
package com.s.plugin.share.wechat;

import com.s.core.callback.CallbackManager;
import com.s.core.plugin.share.SIShareFinal;
import com.s.plugin.share.base.ShareBase;
import com.s.plugin.share.result.ShareResult;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信分享模块替身: 有内容报告0 (shareTo, title), 否则报告1
 */
public class SShareWechat extends ShareBase {

	@Override
	public void doShare(Map<String, Object> content, int shareTo) {
		super.doShare(content, shareTo);

		if (hasText || hasImage || hasLink) {
			Map<String, String> result = new HashMap<String, String>();
			result.put("shareTo", "" + shareTo);
			result.put("title", title);
			CallbackManager.getInstance().getCallback(SIShareFinal.class)._callback(0, result);
		}
		else {
			CallbackManager.getInstance().getCallback(SIShareFinal.class)._callback(1, ShareResult.error("分享内容为空").build());
		}
	}
}
