/*
 * Base type and factory for the library's feedback dialogs. getInstance maps a TYPE_ constant to
 * one of six subclass singletons, sets its Context and returns it. Callers then use setListener, a
 * start overload, update, and cancel or dismiss on that object. The base methods only log, so a
 * call a subclass does not override shows nothing.
 */
package com.ralrotia.sample.schnlibrary.alerts;

import android.content.Context;
import android.util.Log;

public class TaskFeedBack {

	private static final String TAG = "TaskFeedBack.this";

	public static final int TYPE_DIALOG = 0;
	public static final int TYPE_ALERT = 1;
	public static final int TYPE_ALERT_OK = 2;
	public static final int TYPE_ALERT_OK_CANCEL = 3;
	public static final int TYPE_TRANSPARENT_PROGRESS = 4;
	public static final int TYPE_TRANSPARENT_PROGRESSMSG = 5;
	/**
	 * Subclasses build their dialogs on this context, so it has to be set, as getInstance does,
	 * before any start.
	 */
	protected Context _context;
	/**
	 * Holds whichever instance getInstance returned last, shared across all types.
	 */
	private static TaskFeedBack _instance;

	public void start() {
		Log.d(TAG, "start");
	}

	public void start(String message) {
		Log.d(TAG, "start");
	}

	public void start(String title, String message) {
		Log.d(TAG, "start");
	}

	public void start(String title, String message, String positive, String negative) {
		Log.d(TAG, "start");
	}	
	
	public void cancel() {
		Log.d(TAG, "cancel");
	}
	
	public void dismiss() {
		Log.d(TAG, "dismiss");
	}
	
	public void update(String progress) {
		Log.d(TAG, "update");
	}

	/**
	 * Example: getInstance(ctx, TYPE_ALERT_OK) returns the AlertFeedBackOK singleton with ctx set,
	 * and a later call with TYPE_DIALOG returns the progress singleton instead. Each type maps to
	 * one shared object, so a second caller of the same type overwrites its context and listener.
	 * An unmatched type skips every case and returns the last instance with the new context.
	 */
	public static TaskFeedBack getInstance(Context context, int type) {
		switch (type) {
		case TYPE_DIALOG:
			_instance = ProgressDialogFeedBack.getInstance();
			break;
			
		case TYPE_ALERT:
			_instance = AlertFeedBack.getInstance();
			break;
			
		case TYPE_ALERT_OK:
			if (_instance != null) {
				
			}
			_instance = AlertFeedBackOK.getInstance();
			break;
			
		case TYPE_ALERT_OK_CANCEL:
			_instance = AlertFeedBackOKCancel.getInstance();
			break;
			
		case TYPE_TRANSPARENT_PROGRESS:
			_instance = TransparentProgressDialogFeedBack.getInstance();
			break;
			
		case TYPE_TRANSPARENT_PROGRESSMSG:
			_instance = ProgressMessageFeedBack.getInstance();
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
	
	/**
	 * Left empty here, so types without button handling ignore the listener; the alert subclasses
	 * keep the callback themselves.
	 */
	public void setListener(AlertCallback alertListener) {
		
	}

}
