package com.melronor.mforce.Util;

import android.content.Context;
import android.os.Looper;

import com.melronor.mforce.webservice.WebServiceHandler;
import com.ralrotia.sample.schnlibrary.network.InternetConnection;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * Whether the device has a network, and whether the backend answers at all.
 */
public class ConnectionLookUP {

	private static final int PROBE_TIMEOUT = 3000;

	public static boolean isInternetConnectionActive(Context context) {
		return InternetConnection.checkIsActive(context);
	}

	/**
	 * A quick probe of WebServiceHandler.MAIN_URL: any HTTP answer counts. It is also called on the
	 * UI thread, so its timeouts are short and it never throws; there it runs on a worker thread,
	 * as Android refuses network work on the UI thread until HomeActivity relaxes StrictMode.
	 */
	public static boolean isServerActive(final Context context) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			FutureTask<Boolean> probe = new FutureTask<Boolean>(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return isServerActive(context);
				}
			});
			new Thread(probe).start();
			try {
				return probe.get();
			} catch (Exception e) {
				return false;
			}
		}
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(WebServiceHandler.MAIN_URL).openConnection();
			connection.setConnectTimeout(PROBE_TIMEOUT);
			connection.setReadTimeout(PROBE_TIMEOUT);
			return connection.getResponseCode() > 0;
		} catch (Exception e) {
			return false;
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}
}
