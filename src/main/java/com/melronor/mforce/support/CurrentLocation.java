package com.melronor.mforce.support;

import android.content.Context;
import android.location.Location;

import com.melronor.mforce.database.sharedpreferences.SharedPreferences;
import com.ralrotia.sample.schnlibrary.location.BaseLocation;

import java.util.ArrayList;

/**
 * The device's position as the library's location code gets it, stored under current_lat and
 * current_lon for the screens that read it (TSP and the maps). HomeActivity starts it where it
 * checks the location provider; it keeps running while other screens are in front.
 */
public class CurrentLocation extends BaseLocation {

	private static CurrentLocation location;
	private final Context context;
	private boolean started;

	private CurrentLocation(Context context) {
		super(context);
		this.context = context;
	}

	/** One position for the application, started once the location permissions are granted. */
	public static void start(Context context) {
		if (location == null || location.context != context.getApplicationContext())
			location = new CurrentLocation(context.getApplicationContext());
		if (!location.started) {
			location.started = true;
			location.onResume();
		}
	}

	@Override
	protected void locationUpdate(Location location) {
		locationLast(location);
	}

	@Override
	protected void locationLast(Location location) {
		SharedPreferences.setCurrentLatitude(String.valueOf(location.getLatitude()), context);
		SharedPreferences.setCurrentLongitude(String.valueOf(location.getLongitude()), context);
	}

	/** HomeActivity asks for the location permissions itself; the next start after that runs. */
	@Override
	protected void onpermissionRequired(ArrayList<String> permissions) {
		started = false;
	}

	@Override
	protected void onGpsOff() {
	}

	@Override
	protected void onGpsEventFix() {
	}

	@Override
	protected void onGpsEventStatus() {
	}

	@Override
	protected void onGpsEventStart() {
	}

	@Override
	protected void onGpsEventStop() {
	}
}
