/*
 * Shows a non-cancelable framework AlertDialog with OK and CANCEL buttons and reports the choice
 * to an AlertCallback. One shared instance comes from getInstance, and TaskFeedBack.getInstance
 * sets its context. setListener stores the callback, and each start builds a fresh dialog after
 * dismissing the one before. cancel closes the current dialog.
 */
package com.ralrotia.sample.schnlibrary.alerts;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

class AlertFeedBack extends TaskFeedBack {
	
	private static final String TAG="AlertFeedBack.this";
	private AlertDialog alertDialog;
	private static AlertFeedBack instance;
	private AlertCallback _listener;
	
	public static AlertFeedBack getInstance() {
		if(instance==null) {
		   instance=new AlertFeedBack();
		}
		return instance;
	}
	
	public void setListener(AlertCallback alertListener) {
		_listener=alertListener;
		super.setListener(alertListener);
	}
	
	@Override
	public void start(String message) {
		Log.d(TAG,"start");
		super.start(message);
		// Only one dialog is kept, so a second start replaces the first rather than stacking on
		// it.
		if(alertDialog!=null)
		{
			alertDialog.dismiss();
		}
		
		AlertDialog.Builder alertBuilder=new AlertDialog.Builder(_context);
		alertDialog=alertBuilder.create();
		alertDialog.setCancelable(false);
		alertDialog.setMessage(message);
		
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The listener field is read at click time, so a setListener call made after start
				// still takes effect.
				if(AlertFeedBack.this._listener!=null) {
					
					_listener.click(AlertAction.OK);
				}
				
				dialog.dismiss();
			}
		});
		
		alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "CANCEL", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(AlertFeedBack.this._listener!=null) {
					
					_listener.click(AlertAction.CANCEL);
				}
				
				dialog.dismiss();
			}
		});
		
		alertDialog.show();
	}
	
	public void cancel() {
		Log.d(TAG,"cancel");
		super.cancel();
		if(alertDialog!=null) {
			alertDialog.dismiss();
		}
	}
	
	/**
	 * Unlike cancel, this leaves the dialog on screen; only the base-class log runs.
	 */
	public void dismiss() {
		Log.d(TAG,"dismiss");
		super.dismiss();
		
	}

}
