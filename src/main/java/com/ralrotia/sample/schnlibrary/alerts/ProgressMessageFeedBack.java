/*
 * Shows a custom progress dialog built from the taskfeedback_progress layout through a single
 * shared instance, with its context set by TaskFeedBack.getInstance. The no-argument start keeps
 * the layout's own text, and start(message) writes the message into txt_Message. Each start
 * dismisses the previous dialog first. update rewrites that text while a dialog exists. cancel and
 * dismiss both close the dialog.
 */
package com.ralrotia.sample.schnlibrary.alerts;

import android.app.Dialog;
import android.util.Log;
import android.view.Window;
import android.widget.TextView;

import com.ralrotia.sample.schnlibrary.R;

class ProgressMessageFeedBack extends TaskFeedBack {
	
private Dialog _dialog = null;
	
	private static ProgressMessageFeedBack _instance = null;
	private AlertCallback _listener;
	
	public static ProgressMessageFeedBack getInstance() {
		if(_instance == null) {
			_instance = new ProgressMessageFeedBack();			
		}
		
		return _instance;
	} 
	
	@Override
	public void start() {
		if(_dialog != null) {
			_dialog.dismiss();
		}
		// Not cancelable, so the back key leaves it up; only cancel or dismiss close it.
		_dialog = new Dialog(_context);
		_dialog.setCancelable(false);
		_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		_dialog.setContentView(R.layout.taskfeedback_progress);			

		_dialog.show();
	}

	@Override
	public void start(String message) {
		if(_dialog != null) {
			_dialog.dismiss();
		}
		_dialog = new Dialog(_context);
		_dialog.setCancelable(false);
		_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		_dialog.setContentView(R.layout.taskfeedback_progress);
		TextView tv  = (TextView) _dialog.findViewById(R.id.txt_Message);
		tv.setText(message);

		_dialog.show();		
	}	
	
	/**
	 * Does nothing before the first start, since _dialog is still null then.
	 */
	public void update(String progress) {
		if(_dialog != null) {
			TextView tv  = (TextView) _dialog.findViewById(R.id.txt_Message);
			// Concatenating with an empty string turns a null progress into the text null.
			tv.setText(""+progress);
		}
	}	
		
	@Override
	public void cancel() {
		Log.d("TaskFeedback"," feed back calling cancel");
		if(_dialog!=null) {
			Log.d("TaskFeedback"," feed back calling dismiss");
			_dialog.dismiss();	
		}
	}	
	
	@Override
	public void dismiss() {
		
		Log.d("TaskFeedback"," feed back calling cancel");
		if(_dialog!=null) {
			Log.d("TaskFeedback"," feed back calling dismiss");
			_dialog.dismiss();	
		}
	}

}
