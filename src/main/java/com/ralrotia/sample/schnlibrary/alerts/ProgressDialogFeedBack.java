/*
 * Shows an indeterminate, non-cancelable ProgressDialog with an empty title through a shared
 * instance. start replaces any dialog already showing, update changes its message, and cancel
 * closes it.
 */
package com.ralrotia.sample.schnlibrary.alerts;

import android.app.ProgressDialog;

class ProgressDialogFeedBack extends TaskFeedBack {

	private static final String TAG="ProgressDialogFeedBack.this";
	private ProgressDialog dialog=null;
	
	private static ProgressDialogFeedBack instance;
	
	public static ProgressDialogFeedBack getInstance(){
		if(instance==null) {
		   instance=new ProgressDialogFeedBack();
		}
		return instance;
	}
	
	@Override
	public void start(String message) {
		super.start(message);
		if(dialog!=null) {
		   dialog.cancel(); 	
		}
		// Arguments are context, empty title, message, indeterminate true and cancelable false, so
		// only code can close it.
		dialog=ProgressDialog.show(_context,"",message,true,false);
	}

	@Override
	public void update(String progress) {
		super.update(progress);
		if(dialog!=null){
		   dialog.setMessage(progress);	
		}
	}

	@Override
	public void cancel(){
		super.cancel();
		if(dialog!=null) {
			dialog.dismiss();	
		}
	}
	
	/**
	 * Only logs through the base class; the dialog stays visible until cancel.
	 */
	@Override
	public void dismiss(){
		super.dismiss();
	}
}
