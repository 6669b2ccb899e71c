/*
 * Dialog button handler that dismisses the dialog and reports ResultCallback.payCanceledError() to
 * the wrapper as a pay error, so the payment ends as cancelled.
 */
package com.s.plugin.platform;

import android.content.DialogInterface;

import com.s.plugin.platform.task.ResultCallback;

class PayCancelListener implements DialogInterface.OnClickListener {

	final SPlatformWrapper wrapper;

	PayCancelListener(SPlatformWrapper wrapper) {
		this.wrapper = wrapper;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		wrapper.notifyPayError(ResultCallback.payCanceledError());
	}
}
