/*
 * Hosts a BaseLocation subclass and drives it through the Activity lifecycle: it is created in
 * onCreate and paused, resumed and destroyed with the Activity. Each resume logs the last location
 * and the best location within the ConstantVariables limits. The inner LocationListener takes
 * BaseLocation's callbacks, logs locations and satellite data, and calls the Activity's GPS
 * handlers and runnables on start, stop, off and fix events. Missing permissions are handed to the
 * Activity to request, and a granted result resumes the listener.
 */
package com.ralrotia.sample.schnlibrary.location;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

public class LocationActivity extends Activity {
    /**
     * Request code that identifies this Activity's location permission result in
     * onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_LOCATION = 1;

    private LocationListener locationListener;
    private GpsStatus mGpsStatus;
    private Handler handler = new Handler(Looper.getMainLooper());
    Runnable gpsOnRunnable = new Runnable() {
        @Override
        public void run() {
        }
    };
    Runnable gpsOffRunnable = new Runnable() {
        @Override
        public void run() {
        }
    };
    Runnable gpsFixRunnable = new Runnable() {
        @Override
        public void run() {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        locationListener = new LocationListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (locationListener != null) {
            locationListener.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (locationListener != null) {
            locationListener.onResume();
            Location location = locationListener.getLastLocation();
            // MAXTIME is 1000 * 60 * 15 = 900,000 ms (15 minutes) and MAX_DISTANCE is 60; both are
            // passed as the limits for picking the best location.
            Location bestLocation = locationListener.getLastBestLocation(ConstantVariables.MAXTIME, ConstantVariables.MAX_DISTANCE);
            // Each log prints null when no location is available; otherwise it appends the fix
            // time to the location's text.
            Log.d("LastLocation----", location == null ? "null" : location.toString() + location.getTime());
            Log.d("BestLocation----", bestLocation == null ? "null" : bestLocation.toString() + bestLocation.getTime());
        }
    }

    @Override
    protected void onDestroy() {
        // The listener is shut down before the Activity's own teardown runs.
        if (locationListener != null) {
            locationListener.onDestroy();
        }
        super.onDestroy();
    }

    private void handleLocationPermissions(String[] permissionStrings) {

        // permissionStrings must hold at least one entry. Both branches request the full set under
        // MY_PERMISSIONS_REQUEST_LOCATION, so the answer arrives in onRequestPermissionsResult.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                permissionStrings[0])) {
            ActivityCompat.requestPermissions(this, permissionStrings,
                    MY_PERMISSIONS_REQUEST_LOCATION);
        } else {
            ActivityCompat.requestPermissions(this, permissionStrings,
                    MY_PERMISSIONS_REQUEST_LOCATION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION:
                // grantResults is empty when the request is interrupted, and only the first
                // permission is checked before the listener is resumed.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    locationListener.onResume();
                }
                break;
        }
    }

    private void handleGpsEnabled() {
    }

    private void handleGpsDisabled() {
    }

    /**
     * A non-static inner class, so its callbacks can reach the Activity's handlers, runnables and
     * mGpsStatus field.
     */
    class LocationListener extends BaseLocation {
        public LocationListener(Context context) {
            super(context);
        }

        @Override
        protected void locationUpdate(Location location) {
            Log.d("MainActivity", location + "");

        }
        @Override
        protected void locationLast(Location location) {
            Log.d("MainActivity", location + "");

        }

        @Override
        protected void onGpsOff() {
            Log.d("MainActivity", "GpsOff");
            handleGpsDisabled();
            gpsOffRunnable.run();
        }

        @Override
        protected void onGpsEventStatus() {
            Log.d("MainActivity", "GpsEventStatus");
            // Locks on the listener instance so that concurrent status events evaluate satellites
            // one at a time.
            synchronized (this) {
                evaluateGpsStatuses();
            }
        }

        private void evaluateGpsStatuses() {
            // Passing null makes getGpsStatus allocate a new GpsStatus; mLocationManager comes
            // from BaseLocation.
            GpsStatus gpsStatus = mLocationManager.getGpsStatus(null);
            mLocationManager.getGpsStatus(LocationActivity.this.mGpsStatus);

            if (gpsStatus != null) {

                Iterable<GpsSatellite> satellites = gpsStatus.getSatellites();
                Iterator<GpsSatellite> sat = satellites.iterator();
                int count = 0;

                while (sat.hasNext()) {

                    GpsSatellite satellite = sat.next();
                    // Each line gives a running index from 0, then the PRN, whether the satellite
                    // was used in the fix, SNR, azimuth and elevation.
                    String strGpsStats = ("Satellite-" + count++ + ": " +
                            satellite.getPrn() + ", " +
                            satellite.usedInFix() + ", " +
                            satellite.getSnr() + ", " +
                            satellite.getAzimuth() + ", " +
                            satellite.getElevation() + "\n\n");

                    Log.d("MainActivity", "Gps " + strGpsStats);
                }
            }

        }

        @Override
        protected void onGpsEventFix() {
            Log.e("MainActivity", "GpsEventFix");
            gpsFixRunnable.run();
        }

        @Override
        protected void onGpsEventStop() {
            Log.d("MainActivity", "GpsEventStop");
            // A stopped GPS engine is handled the same way as GPS being turned off.
            handleGpsDisabled();
            gpsOffRunnable.run();
        }

        @Override
        protected void onGpsEventStart() {
            handleGpsEnabled();
            gpsOnRunnable.run();
        }

        @Override
        protected void onpermissionRequired(ArrayList<String> permissionRequired) {

            // Converts the list to a correctly sized array, as ActivityCompat.requestPermissions
            // needs.
            String[] permissionStrings = permissionRequired
                    .toArray(new String[0]);
            handleLocationPermissions(permissionStrings);
        }
    }


}
