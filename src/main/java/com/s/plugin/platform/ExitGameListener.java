/*
 * Dialog button handler that dismisses the dialog, reports a pay success through the wrapper, and
 * then shows a toast telling the player to quit the game.
 */
package com.s.plugin.platform;

import android.content.DialogInterface;
import android.widget.Toast;

class ExitGameListener implements DialogInterface.OnClickListener {

	final SPlatformWrapper wrapper;

	ExitGameListener(SPlatformWrapper wrapper) {
		this.wrapper = wrapper;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		wrapper.notifyPaySuccess();
		Toast.makeText(wrapper.getActivity(), "请退出游戏", Toast.LENGTH_SHORT).show();
	}
}
