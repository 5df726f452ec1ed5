/*
 * Shows a custom one-button dialog from the taskfeedback_alert_ok layout and reports OK to an
 * AlertCallback. A single shared instance is used, and TaskFeedBack.getInstance sets its context.
 * Each start overload dismisses the previous dialog and builds a new non-cancelable dialog with no
 * title bar. It fills the header or button text it was given, then hands off to showDialog.
 * showDialog sets the message, wires the button and shows the dialog.
 */
package com.ralrotia.sample.schnlibrary.alerts;

import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ralrotia.sample.schnlibrary.R;

class AlertFeedBackOK extends TaskFeedBack {

	private Dialog _dialog = null;
	private static AlertFeedBackOK _instance = null;
	private AlertCallback _listener;

	public static AlertFeedBackOK getInstance() {
		if (_instance == null) {
			_instance = new AlertFeedBackOK();
		}

		return _instance;
	}

	// Set this listener befor calling start
	public void setListener(AlertCallback alertListener) {
		_listener = alertListener;
		super.setListener(alertListener);
	}

	@Override
	public void start(String message) {
		if (_dialog != null) {
			_dialog.dismiss();
		}
		// requestWindowFeature has to come before setContentView, because Android refuses window
		// features once content has been added.
		_dialog = new Dialog(_context);
		_dialog.setCancelable(false);
		_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		_dialog.setContentView(R.layout.taskfeedback_alert_ok);

		showDialog(message);
	}

	@Override
	public void start(String title, String message) {
		if (_dialog != null) {
			_dialog.dismiss();
		}
		_dialog = new Dialog(_context);
		_dialog.setCancelable(false);
		_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		_dialog.setContentView(R.layout.taskfeedback_alert_ok);

		// Without a title argument, the one-argument start leaves this header with the layout's
		// own text.
		TextView titleTV = (TextView) _dialog
				.findViewById(R.id.id_dialog_ok_header);
		titleTV.setText(title);

		showDialog(message);
	}

	/**
	 * The pos text goes on the single OK button; neg has no effect, as this layout has only the
	 * one button.
	 */
	@Override
	public void start(String title, String message, String pos, String neg) {
		if (_dialog != null) {
			_dialog.dismiss();
		}
		_dialog = new Dialog(_context);
		_dialog.setCancelable(false);
		_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		_dialog.setContentView(R.layout.taskfeedback_alert_ok);

		TextView tv = (TextView) _dialog
				.findViewById(R.id.id_dialog_ok_header);
		tv.setText(title);

		Button okButton = (Button) _dialog.findViewById(R.id.button_Ok);
		okButton.setText(pos);

		showDialog(message);
	}

	/**
	 * Shared tail of every start overload, and _dialog must already hold the freshly built dialog.
	 * The click handler only calls click with OK, never CANCEL.
	 */
	private void showDialog(String message) {
		TextView tv = (TextView) _dialog.findViewById(R.id.txt_Message);
		tv.setText(message);

		Button okButton = (Button) _dialog.findViewById(R.id.button_Ok);
		final Dialog dialog = _dialog;
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener runs first, then this dialog is cancelled, not one that the
				// listener started in the meantime.
				if (_listener != null) {
					_listener.click(AlertAction.OK);
				}

				dialog.cancel();
			}
		});

		_dialog.show();
	}

	/**
	 * Closes the dialog without calling the listener, so callers get no AlertAction from this
	 * path.
	 */
	public void cancel() {
		Log.d("TaskFeedback", " feed back calling cancel");
		if (_dialog != null) {
			Log.d("TaskFeedback", " feed back calling dismiss");
			_dialog.dismiss();
		}
	}

}
