package com.melronor.mforce.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

/**
 * The background service of a logged-in session: runs UpdateTime's loop on its own thread and
 * ends itself when the loop ends.
 */
public class UpdateTask extends Service {

	private Thread mThread;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (mThread == null) {
			final UpdateTime updateTime = new UpdateTime(this, new Handler());
			mThread = new Thread(new Runnable() {
				@Override
				public void run() {
					updateTime.run();
					stopSelf();
				}
			}, "UpdateTime");
			mThread.start();
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		if (mThread != null)
			mThread.interrupt();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
