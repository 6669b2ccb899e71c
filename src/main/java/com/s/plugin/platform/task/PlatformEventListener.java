/*
 * Callbacks for platform notices and for a confirmed exit.
 */
package com.s.plugin.platform.task;

import com.s.core.model.NoticeInfo;

/**
 * 游戏或宿主通知的平台事件
 */
public interface PlatformEventListener {

	void onNotice(NoticeInfo vo);

	void onExitConfirmed();
}
