package com.melronor.mforce.service;

import android.content.Context;

import com.melronor.mforce.database.sharedpreferences.SharedPreferences;
import com.melronor.mforce.support.OfflineTasks;
import com.melronor.mforce.ui.MyApplication;

import java.util.ArrayList;

/**
 * Sends the inspections kept offline when auto-sync is on: each stored ticket goes through
 * UploadTasks, off the UI thread. A failure leaves the ticket for the next cycle.
 */
public class OfflineTaskSubmission {

	public OfflineTaskSubmission(final Context context) {
		if (!SharedPreferences.GetAutoSync(context).equals("on"))
			return;
		final ArrayList<OfflineTasks> offlineTasks = MyApplication.myDatabase.getOfflineTasks();
		if (offlineTasks == null || offlineTasks.isEmpty())
			return;
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (OfflineTasks offlineTask : offlineTasks)
					new UploadTasks(context, offlineTask.getTicketNo()).uploadOnDemandtasks();
			}
		}, "OfflineTaskSubmission").start();
	}
}
