/*
 * Callbacks for a GenericTask's lifecycle: before it runs, on progress, with its result and on
 * cancellation.
 */
package com.melronor.mforce.async;

public interface TaskListener {
	public abstract void onPreExecute(GenericTask task);

	public abstract void onPostExecute(GenericTask task, TaskResult result);

	public abstract void onProgressUpdate(GenericTask task, TaskProgress progress);
	
	public abstract void onCancelled(GenericTask task);
}
