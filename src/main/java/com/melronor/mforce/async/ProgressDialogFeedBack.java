/*
 * Singleton feedback that shows a non-cancelable, indeterminate ProgressDialog with no title and
 * lets the message change while it runs. start replaces any previous dialog, update edits the
 * current one and cancel closes it; dismiss only logs, leaving the dialog on screen.
 */
package com.melronor.mforce.async;

import android.app.ProgressDialog;

class ProgressDialogFeedBack extends TaskFeedBack {
	private static final String TAG = "ProgressDialogFeedBack.this";
	private ProgressDialog dialog = null;

	private static ProgressDialogFeedBack instance;

	public static ProgressDialogFeedBack getInstance() {
		if (instance == null) {
			instance = new ProgressDialogFeedBack();
		}
		return instance;
	}

	@Override
	public void start(String message) {
		super.start(message);
		if (dialog != null) {
			dialog.cancel();
		}
		// Arguments: empty title, the message, indeterminate true, cancelable false.
		dialog = ProgressDialog.show(_context, "", message, true, false);
	}

	@Override
	public void update(String message) {
		super.update(message);
		if (dialog != null) {
			dialog.setMessage(message);
		}
	}

	@Override
	public void cancel() {
		super.cancel();
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

}
