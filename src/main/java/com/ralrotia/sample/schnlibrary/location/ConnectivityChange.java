/*
 * Reacts to broadcasts by checking the active network. When a network is connected or connecting,
 * it sends CONNECION_ENABLE and resets both itself and LocationBroadcast to their manifest default
 * enabled state; otherwise it sends CONNECION_DISABLE. UpdateService enables this receiver and
 * disables LocationBroadcast when it finds no network, and this receiver reverses that once
 * connectivity is back.
 */
package com.ralrotia.sample.schnlibrary.location;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectivityChange extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent broadcastIntent;
        ConnectivityManager connectivityManager  = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
       // A null NetworkInfo means there is no active network, and it counts as disconnected.
       boolean isConnected = networkInfo != null && networkInfo.isConnectedOrConnecting();
        if (isConnected) {
            // Sent without a target package or component, so any receiver registered for this
            // action gets it.
            broadcastIntent = new Intent(ConstantVariables.CONNECION_ENABLE);
            context.sendBroadcast(broadcastIntent);
            PackageManager pm = context.getPackageManager();

            ComponentName componentName = new ComponentName(context, ConnectivityChange.class);
            ComponentName componentName1 = new ComponentName(context, LocationBroadcast.class);

            // Restore both receivers to their manifest default state
            pm.setComponentEnabledSetting(componentName,
                    PackageManager.COMPONENT_ENABLED_STATE_DEFAULT,
                    PackageManager.DONT_KILL_APP);

            pm.setComponentEnabledSetting(componentName1,
                    PackageManager.COMPONENT_ENABLED_STATE_DEFAULT,
                    PackageManager.DONT_KILL_APP);
        } else {
            broadcastIntent = new Intent(ConstantVariables.CONNECION_DISABLE);
            context.sendBroadcast(broadcastIntent);
        }
    }
}
