/*
 * An IntentService that handles the locations LocationBroadcast forwards and drops older requests
 * while the backlog is high. For each request it checks the active network. Without a network it
 * enables ConnectivityChange and disables LocationBroadcast, so no more locations are forwarded
 * until ConnectivityChange sees the network return and resets both. With a network it logs the
 * location. onStartCommand counts each request when it arrives, and onHandleIntent uncounts it
 * when handled.
 */
package com.ralrotia.sample.schnlibrary.location;

import android.app.IntentService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;

import java.util.concurrent.atomic.AtomicInteger;

public class UpdateService extends IntentService {
    private static final String TAG = "UpdateService";

    private boolean mobileData;
    private ConnectivityManager connectivityManager;
    /**
     * Counts requests not yet handled: each onStartCommand adds one and each handled intent
     * removes one. onStartCommand runs on the main thread and onHandleIntent on the worker, so the
     * count is atomic.
     */
    private final AtomicInteger noofques = new AtomicInteger();

    public UpdateService() {
        super("UpdateService");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        noofques.incrementAndGet();
        Log.d(TAG, "onStartCommand");
        // Delegating to IntentService queues the intent for onHandleIntent on the worker thread.
        return super.onStartCommand(intent, flags, startId);

    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (connectivityManager == null) {
            connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        Log.d(TAG, "onHandleIntent");
        // Skip this request while too many are still queued
        if (noofques.get()>3) {
            // The count is decremented on a skip as well, so it keeps matching the queue. If five
            // requests are counted before the first is handled, the first two see 5 and 4 and are
            // skipped, and the last three see 3, 2 and 1 and proceed.
            noofques.decrementAndGet();
            Log.d(TAG, "cancelling intent........");
            return;

        }
        noofques.decrementAndGet();
        Log.d(TAG, "proceeding intent........");
        boolean networkConnected = false;
        Bundle extras = intent.getExtras();
        Location location = null;
        // Extras are read only after hasExtra confirms the LOCATION entry; otherwise location
        // stays null.
        if (intent.hasExtra(ConstantVariables.LOCATION)) {
            location = (Location) extras.get(ConstantVariables.LOCATION);
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        networkConnected = networkInfo != null && networkInfo.isConnectedOrConnecting();
        mobileData = networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
        if (!networkConnected) {
            PackageManager pm = getPackageManager();

            ComponentName componentName = new ComponentName(this, ConnectivityChange.class);
            ComponentName componentName1 = new ComponentName(this, LocationBroadcast.class);

            // ConnectivityChange is enabled so it can hear the network return, and
            // LocationBroadcast is disabled so it stops receiving location broadcasts in the
            // meantime.
            pm.setComponentEnabledSetting(componentName,
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP);

            pm.setComponentEnabledSetting(componentName1,
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);

        } else {
            if (location != null) {
                Log.d("Service", "Received Location :-" + location.toString());
            }

    }
}
}
