/*
 * Wraps a broadcast receiver for the connectivity-change action, registered on the given activity.
 * It passes each broadcast to the listener without reading the intent. Register must come before
 * deregister. Deregistering with no registered receiver throws inside the try, and the error is
 * only printed.
 */
package com.melronor.mforce.support;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

public class InternetConnectionReceiver {

	Activity mContext;

	connectionChangeListener listener;

	BroadcastReceiver receiver;

	public InternetConnectionReceiver(Activity mContext,
			connectionChangeListener listener) {
		this.mContext = mContext;
		this.listener = listener;
	}

	public void registerInternetConnectionChangeBroadcastReceiver() {

		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		 receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(final Context context, final Intent intent) {

				// Fires on every connectivity broadcast, whether the network came up or went down;
				// the listener gets no state and must look it up itself.
				listener.onConnectionChanged();

			}
		};
		mContext.registerReceiver(receiver, intentFilter);
	}

	public void deRegisterInternetConnectionChangeBroadcastReceiver() {

		try{
			mContext.unregisterReceiver(receiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	public interface connectionChangeListener {
		void onConnectionChanged();
	}

}
