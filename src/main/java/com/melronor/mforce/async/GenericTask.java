package com.melronor.mforce.async;

import android.os.AsyncTask;

/**
 * Base of the app's background tasks: the work runs in _doInBackground and every step of the
 * task is handed to its TaskListener.
 */
public abstract class GenericTask extends AsyncTask<TaskParams, TaskProgress, TaskResult> {

	private TaskListener mListener;

	public void setListener(TaskListener listener) {
		mListener = listener;
	}

	protected abstract TaskResult _doInBackground(TaskParams... params);

	@Override
	protected TaskResult doInBackground(TaskParams... params) {
		return _doInBackground(params);
	}

	@Override
	protected void onPreExecute() {
		if (mListener != null)
			mListener.onPreExecute(this);
	}

	@Override
	protected void onPostExecute(TaskResult result) {
		if (mListener != null)
			mListener.onPostExecute(this, result);
	}

	@Override
	protected void onProgressUpdate(TaskProgress... values) {
		if (mListener != null && values.length > 0)
			mListener.onProgressUpdate(this, values[0]);
	}

	@Override
	protected void onCancelled() {
		if (mListener != null)
			mListener.onCancelled(this);
	}
}
