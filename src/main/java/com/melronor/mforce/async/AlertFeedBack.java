/*
 * Singleton feedback that shows a platform AlertDialog with OK and Cancel buttons and reports the
 * pressed button to one AlertCallback. The caller sets the context through TaskFeedBack, registers
 * a listener with setListener, then calls start; each start replaces any alert still showing.
 * cancel closes the alert and drops the listener, while dismiss only drops the listener.
 */
package com.melronor.mforce.async;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.melronor.mforce.R;

class AlertFeedBack extends TaskFeedBack {
	private static final String TAG = "AlertFeedBack.this";
	private AlertDialog alertDialog;
	private AlertCallback _listener;

	private static AlertFeedBack instance;

	public static AlertFeedBack getInstance() {
		if (instance == null) {
			instance = new AlertFeedBack();
		}
		return instance;
	}

	@Override
	public void setListener(AlertCallback listener) {
		_listener = listener;
		super.setListener(listener);
	}

	@Override
	public void start(String prompt) {
		Log.d(TAG, "start");
		super.start(prompt);
		// Closes the previous alert first so this singleton never has two of its alerts on screen
		// at once.
		if (alertDialog != null) {
			alertDialog.dismiss();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(_context);
		alertDialog = builder.create();
		// Not cancelable, so the alert only closes through one of its buttons or through cancel.
		alertDialog.setCancelable(false);
		alertDialog.setMessage(prompt);
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, _context.getResources().getString(R.string.txt_dialog_ok), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cleared before the click, so each setListener call gets at most one callback and a
				// listener that the callback sets for its own alert is kept.
				AlertCallback listener = _listener;
				_listener = null;
				if (listener != null) {
					listener.click(AlertAction.OK);
				}
				dialog.dismiss();
			}
		});
		alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, _context.getResources().getString(R.string.txt_dialog_cancel), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				AlertCallback listener = _listener;
				_listener = null;
				if (listener != null) {
					listener.click(AlertAction.CANCEL);
				}
				dialog.dismiss();
			}
		});
		alertDialog.show();
	}

	@Override
	public void cancel() {
		Log.d(TAG, "cancel");
		super.cancel();
		if (alertDialog != null) {
			alertDialog.dismiss();
		}
		_listener = null;
	}

	@Override
	public void dismiss() {
		Log.d(TAG, "dismiss");
		super.dismiss();
		// The alert itself stays on screen; only later button presses lose their callback.
		_listener = null;
	}
}
