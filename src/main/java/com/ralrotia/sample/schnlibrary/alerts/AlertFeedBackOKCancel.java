/*
 * Shows a custom two-button dialog from the taskfeedback_alert_ok_cancel layout and reports OK or
 * CANCEL to an AlertCallback. It is used as a single shared instance whose context comes from
 * TaskFeedBack.getInstance. Each start overload first dismisses any previous dialog and builds a
 * new non-cancelable dialog with no title bar. It then sets the header and button labels it was
 * given and calls showDialog for the message, handlers and display. cancel closes the dialog
 * silently.
 */
package com.ralrotia.sample.schnlibrary.alerts;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ralrotia.sample.schnlibrary.R;

class AlertFeedBackOKCancel extends TaskFeedBack {

	private Dialog _dialog = null;
	private static AlertFeedBackOKCancel _instance = null;
	private AlertCallback _listener;

	public static AlertFeedBackOKCancel getInstance() {
		if (_instance == null) {
			_instance = new AlertFeedBackOKCancel();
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
		_dialog = new Dialog(_context);
		_dialog.setCancelable(false);
		_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		_dialog.setContentView(R.layout.taskfeedback_alert_ok_cancel);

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
		// Window features must be requested before setContentView, or Android raises an error.
		_dialog.setContentView(R.layout.taskfeedback_alert_ok_cancel);

		TextView titleTV = (TextView) _dialog
				.findViewById(R.id.id_alert_oc_header);
		titleTV.setText(title);

		showDialog(message);
	}

	/**
	 * pos labels the OK button and neg labels the Cancel button; the shorter overloads keep the
	 * layout's default labels and header.
	 */
	@Override
	public void start(String title, String message, String pos, String neg) {
		if (_dialog != null) {
			_dialog.dismiss();
		}
		_dialog = new Dialog(_context);
		_dialog.setCancelable(false);
		_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		_dialog.setContentView(R.layout.taskfeedback_alert_ok_cancel);

		TextView tv = (TextView) _dialog
				.findViewById(R.id.id_alert_oc_header);
		tv.setText(title);

		Button okButton = (Button) _dialog.findViewById(R.id.id_alert_oc_Ok);
		okButton.setText(pos);

		Button cancelButton = (Button) _dialog
				.findViewById(R.id.id_alert_oc_Cancel);
		cancelButton.setText(neg);

		showDialog(message);
	}

	/**
	 * Expects _dialog to be the dialog just built by a start overload.
	 */
	private void showDialog(String message) {
		TextView tv = (TextView) _dialog.findViewById(R.id.id_alert_oc_Message);
		tv.setText(message);

		Button okButton = (Button) _dialog.findViewById(R.id.id_alert_oc_Ok);
		Button cancelButton = (Button) _dialog
				.findViewById(R.id.id_alert_oc_Cancel);

		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This reads _dialog when clicked and closes it before notifying, so a listener
				// that calls start again dismisses an already-closed dialog, then opens its new
				// one.
				_dialog.cancel();
				if (_listener != null) {
					_listener.click(AlertAction.OK);
				}

			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				_dialog.cancel();
				if (_listener != null) {
					_listener.click(AlertAction.CANCEL);
				}

			}
		});

		_dialog.show();
	}

	/**
	 * Unlike a button press, this closes the dialog without telling the listener.
	 */
	public void cancel() {
		if (_dialog != null) {
			_dialog.dismiss();
		}
	}

}
