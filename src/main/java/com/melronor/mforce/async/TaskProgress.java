/*
 * Holds one integer progress value that a task reports.
 */
package com.melronor.mforce.async;

public class TaskProgress {
	private int progress;
	
	public TaskProgress(int progress) {
		this.progress = progress;
	}
	
	public int getProgress() {
		return progress;
	}
}
