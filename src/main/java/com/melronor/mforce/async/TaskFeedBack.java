/*
 * Base type and factory for user feedback: getInstance picks one of four singleton subclasses by
 * type code, hands it the caller's context and returns it as a TaskFeedBack. The base methods only
 * log, so callers use one interface whether a progress dialog or an alert is shown.
 */
package com.melronor.mforce.async;

import android.content.Context;
import android.util.Log;

public class TaskFeedBack {
	private static final String TAG = "TaskFeedBack.this";
	public static final int TYPE_DIALOG = 0;
	public static final int TYPE_ALERT = 1;
	public static final int TYPE_ALERT_OK = 2;
	public static final int TYPE_ALERT_OK_CANCEL = 3;

	public void start(String message) {
		Log.d(TAG, "start");
	}

	public void start(String message, String headertxt) {
		Log.d(TAG, "start");
	}

	public void cancel() {
		Log.d(TAG, "cancel");
	}

	public void dismiss() {
		Log.d(TAG, "dismiss");

	}

	public void update(String message) {
		Log.d(TAG, "update");
	}

	private static TaskFeedBack _instance;
	protected Context _context;

	public void setListener(AlertCallback listener) {

	}

	/**
	 * Each subclass is one shared instance, so the context from the latest call is the one its
	 * later start calls use; an unknown type leaves the instance picked by the previous call in
	 * place.
	 */
	public static TaskFeedBack getInstance(Context context, int forceAlertType) {

		switch (forceAlertType) {
			case TYPE_DIALOG:
				_instance = ProgressDialogFeedBack.getInstance();
				break;
			case TYPE_ALERT:
				_instance = AlertFeedBack.getInstance();
				break;
			case TYPE_ALERT_OK:
				_instance = AlertFeedBackOK.getInstance();
				break;
			case TYPE_ALERT_OK_CANCEL:
				_instance = AlertFeedBackOKCancel.getInstance();
				break;
			default:
				break;
		}
		_instance.setContext(context);
		return _instance;
	}

	public void setContext(Context context) {
		_context = context;
	}

	public void setHeader(String header) {

	}
}
