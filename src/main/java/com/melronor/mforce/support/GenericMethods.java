/*
 * Checks whether the device has GPS or network location turned on, and shows an OK alert only when
 * both are off. Pressing OK opens the system location settings screen. Nothing is returned, so the
 * caller never learns whether the alert was shown.
 */
package com.melronor.mforce.support;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.melronor.mforce.R;
import com.melronor.mforce.async.AlertAction;
import com.melronor.mforce.async.AlertCallback;
import com.melronor.mforce.async.TaskFeedBack;

public class GenericMethods {
	public static void checkTheLocationProvider(final Context context) {
		final LocationManager manager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		boolean gps_enabled = manager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean network_enabled = manager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

		// One enabled provider is enough to skip the alert.
		if (!gps_enabled && !network_enabled) {
			TaskFeedBack feedBack = TaskFeedBack.getInstance(context, TaskFeedBack.TYPE_ALERT_OK);

			feedBack.setListener(new AlertCallback() {
				@Override
				public void click(AlertAction alertAction) {
					// Any other action just dismisses the alert without opening settings.
					if (alertAction == AlertAction.OK) {
						final Intent intent = new Intent(
								Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						context.startActivity(intent);
					}
				}
			});
			feedBack.start(
					context.getResources().getString(
							R.string.please_enable_location_provider),
					context.getResources().getString(
							R.string.location_service_disabled));
		}

	}
}
