/*
 * Takes broadcasts that carry a Location under the fused provider's extra key. For a non-null
 * location it forwards the location twice: as a package-restricted broadcast through the library
 * context, and as a start request to UpdateService. Intents without that extra are ignored.
 */
package com.ralrotia.sample.schnlibrary.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.util.Log;

import com.ralrotia.sample.schnlibrary.MyApplication;

public class LocationBroadcast extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent broadcastIntent;
        String locationChangedKey = "com.google.android.location.LOCATION";
        if(intent.hasExtra(locationChangedKey)) {
            Location location = (Location) intent.getExtras().get(locationChangedKey);
            if (location != null) {
                broadcastIntent = new Intent(ConstantVariables.FUSEDLOCATION_API_CHANGE_LOCATION)
                        .setPackage(MyApplication.mLibContext.getPackageName());
                broadcastIntent.putExtra(ConstantVariables.LOCATION, location);
                // The location is rebroadcast through the library context under
                // FUSEDLOCATION_API_CHANGE_LOCATION, with the LOCATION extra, to the app's own package.
                MyApplication.mLibContext.sendBroadcast(broadcastIntent);

                // UpdateService reads the location under the LOCATION key and may skip the request
                // if its backlog exceeds three.
                context.startService(new Intent(context, UpdateService.class).putExtra(ConstantVariables.LOCATION,
                        location));
                Log.d("Service", "Send Location :-" + location.toString());

            }
        }
    }
}
