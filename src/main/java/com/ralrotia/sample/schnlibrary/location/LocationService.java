/*
 * An IntentService that reads a Location from the fused provider's extra key and rebroadcasts it
 * under FUSEDLOCATION_API_CHANGE_LOCATION, restricted to the library context's package. A helper
 * can also store a location's coordinates in the default SharedPreferences.
 */
package com.ralrotia.sample.schnlibrary.location;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.preference.PreferenceManager;

import com.ralrotia.sample.schnlibrary.MyApplication;

public class LocationService extends IntentService {

    private Location location;

    public LocationService() {
        super("LocationService");
    }
    private String TAG="LocationChange";
    @Override
    protected void onHandleIntent(Intent intent) {
        Intent broadcastIntent;
        // Null when the extra is missing; the broadcast below is still sent, carrying a null
        // LOCATION extra.
        location = intent.getParcelableExtra("com.google.android.location.LOCATION");

        broadcastIntent = new Intent(ConstantVariables.FUSEDLOCATION_API_CHANGE_LOCATION)
                .setPackage(MyApplication.mLibContext.getPackageName());

        broadcastIntent.putExtra(ConstantVariables.LOCATION, location);
        MyApplication.mLibContext.sendBroadcast(broadcastIntent);
    }

    private void saveLocationDetails(Location currentLocation) {
        if (currentLocation != null) {
            SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(MyApplication.mLibContext).edit();
            // SharedPreferences has no double type, so each coordinate is stored as its raw bits
            // and must be read back with Double.longBitsToDouble.
            prefsEditor.putLong("curr_latitude", Double.doubleToLongBits(currentLocation.getLatitude()));
            prefsEditor.putLong("curr_longitude", Double.doubleToLongBits(currentLocation.getLongitude()));
            // commit writes synchronously on this worker thread and returns whether the write
            // succeeded.
            prefsEditor.commit();
        }

    }
}
