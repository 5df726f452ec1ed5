/*
 * Drives location gathering across a screen's lifecycle by combining the platform LocationManager
 * with the Google Play services fused provider, and reports results through abstract hooks.
 * onResume checks permissions, reports a cached fix through locationLast, and registers
 * LocationManager listeners and a PendingIntent broadcast on the best enabled provider. If no
 * provider is enabled, it instead waits for one to become enabled. It then adds a GPS status
 * listener and connects or reconnects a GoogleApiClient, whose onConnected requests fused updates.
 * Live fixes from both sources end in locationUpdate, and once a fused fix sets
 * mApiLocationReceived, the LocationManager listener and broadcast receiver stop themselves.
 * onPause removes every update and receiver, onDestroy also disconnects the client, and each
 * removal nulls its field so the next request builds a fresh object.
 */
package com.ralrotia.sample.schnlibrary.location;

import android.Manifest;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.ralrotia.sample.schnlibrary.MyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply the eight abstract hooks (five GPS status callbacks, locationLast,
 * locationUpdate and onpermissionRequired); the base class decides when each one fires.
 */
public abstract class BaseLocation {

    private static final String TAG = "BaseLocation";
    public static final int EXPIRATION_DURATION = 1000 * 10;
    /**
     * 5000 ms minimum time between updates, used for the repeating LocationManager listener, the
     * LocationManager broadcast and the fused request interval.
     */
    public static final int MIN_TIME_INTERVAL = 1000 * 5;
    /**
     * 4000 ms, just below MIN_TIME_INTERVAL, so the fused provider may deliver fixes that other
     * clients triggered up to one second sooner than the requested interval.
     */
    public static final int FASTEST_TIME_INTERVAL = 1000 * 4;

    public LocationManager mLocationManager;
    /**
     * Each listener and PendingIntent field below is null while it is not set up. The removal
     * paths reset it to null, and the request methods test for null to decide whether to build a
     * new object.
     */
    private GpsStatus.Listener gpsStatusListener;
    /**
     * Registered only on a provider that is currently disabled; its sole job is to notice when
     * that provider is enabled.
     */
    private android.location.LocationListener providerDisabledListener;
    /**
     * One-shot listener: it removes itself after the first non-null fix.
     */
    private android.location.LocationListener singleLocationListener;
    /**
     * Repeating listener: it keeps delivering until a fused fix has been received.
     */
    private android.location.LocationListener providerEnabledListener;

    /**
     * Broadcast PendingIntent aimed at this app's package; normalLocationChangedReceiver receives
     * its fixes.
     */
    private PendingIntent mLocationBroadcast;
    private final Criteria mCriteria;
    /**
     * Guards requestLMRequestForEnabledProvider so repeated resumes don't register duplicate
     * LocationManager requests; removeLMUpdates clears it.
     */
    private boolean isLMUpdatesRequested;

    private Location mApiLastLocation;
    /**
     * Used only by checkPermissions; every other system call goes through
     * MyApplication.mLibContext.
     */
    private Context mContext;
    private Intent mLocationPendingIntent;

    private Intent mGoogleApiPendingIntent;
    private PendingIntent mGoogleApiLocalBroadcast;
    private PendingIntent mGoogleApiBroadcast;
    private PendingIntent mGoogleApiService;

    private LocationRequest mApiLocationRequest;
    private GoogleApiClient.Builder mGoogleApiBuilder;
    private GoogleApiClient mGoogleApiClient;
    private com.google.android.gms.location.LocationListener mGoogleApiLocationListener;
    /**
     * Set true by every fused delivery path and reset by removeApiUpdates. While it is true, the
     * LocationManager listener and broadcast receiver unregister themselves on their next fix.
     */
    protected boolean mApiLocationReceived ;


    /**
     * Only captures the context and builds the fine-accuracy Criteria; no updates start until
     * onResume runs.
     */
    public BaseLocation(Context context) {
        this.mContext = context;
        mLocationManager = (LocationManager) MyApplication.mLibContext.getSystemService(Context.LOCATION_SERVICE);
        mCriteria = new Criteria();
        // getBestProvider uses these criteria to pick a provider, both for the enabled-only lookup
        // and for the any-state lookup.
        mCriteria.setAccuracy(Criteria.ACCURACY_FINE);
    }

    /**
     * Entry point for starting location work, meant to be called on each resume after onPause has
     * removed everything.
     */
    public void onResume() {
        ArrayList<String> mPermissions = checkPermissions();
        // With a location permission missing, only the permission hook runs; no listener, receiver
        // or client is touched until a later onResume.
        if (mPermissions.size() != 0) {
            onpermissionRequired(mPermissions);
        } else {
            // LocationManager work runs first, so a cached fix and platform updates do not depend
            // on Play services connecting.
            getLastKnownLocation();
            // An existing client that is connected or connecting is reconnected rather than
            // rebuilt. Its onConnected then runs again and re-requests the fused updates that
            // onPause removed.
            if (mGoogleApiClient != null && (mGoogleApiClient.isConnected() || mGoogleApiClient.isConnecting())) {
                Log.d(TAG, "GoogleApiClient is connected or connecting");
                mGoogleApiClient.reconnect();
            } else {
                Log.d(TAG, "GoogleApiClient is not connected or connecting");
                // There is no client yet, or it is disconnected, so a new one is built and
                // connected.
                connectGoogleApiClient();
            }
        }
    }

    /**
     * Returns the permissions to ask for, or an empty list when both fine and coarse location are
     * granted. At most one entry is ever returned, because coarse is checked only once fine is
     * granted.
     */
    @NonNull
    private ArrayList<String> checkPermissions() {
        int location_fine = ActivityCompat.checkSelfPermission(mContext,
                Manifest.permission.ACCESS_FINE_LOCATION);
        int location_coarse = ActivityCompat.checkSelfPermission(mContext,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        ArrayList<String> mPermissions = new ArrayList<>();
        // Example: fine denied and coarse granted gives [ACCESS_FINE_LOCATION]; fine granted and
        // coarse denied gives [ACCESS_COARSE_LOCATION]; both denied gives only
        // [ACCESS_FINE_LOCATION].
        if (location_fine != PackageManager.PERMISSION_GRANTED)
            mPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        else if (location_coarse != PackageManager.PERMISSION_GRANTED)
            mPermissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        return mPermissions;
    }

    /**
     * Stops every update source but leaves the GoogleApiClient connected, so the next onResume can
     * take the reconnect branch.
     */
    public void onPause() {
        removeLMUpdates();
        removeApiUpdates();
    }

    /**
     * Same teardown as onPause plus disconnecting the client. The client field is not cleared, so
     * a later onResume sees it as not connected and builds a new one.
     */
    public void onDestroy() {
        removeLMUpdates();
        removeApiUpdates();
        // The client is null if onResume never got past the permission check.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * Tears down every LocationManager registration and collects what was removed into one log
     * block. Each listener removal nulls its field only while a location permission is still
     * granted.
     */
    private void removeLMUpdates() {
        StringBuilder sb = new StringBuilder();
        String msgstart = "=============================================================\n";
        sb.append(msgstart);
        if (mLocationManager != null) {
            if (gpsStatusListener != null) {
                // The GPS status listener is nulled here directly, because no shared removal
                // helper handles it.
                mLocationManager.removeGpsStatusListener(gpsStatusListener);
                gpsStatusListener = null;
            }
            if (providerDisabledListener != null) {
                String msg = "LocationManager removes updates(providerDisabled) using LocationListener";
                sb.append(msg + "\n");
                removeLocationUpdates(providerDisabledListener);
            }
            if (singleLocationListener != null) {
                String msg = "LocationManager removes updates(providerEnabled) using onetime LocationListener";
                sb.append(msg + "\n");
                removeLocationUpdates(singleLocationListener);
            }
            if (providerEnabledListener != null) {
                String msg = "LocationManager removes updates(providerEnabled) using LocationListener";
                sb.append(msg + "\n");
                removeLocationUpdates(providerEnabledListener);
            }
            if (mLocationBroadcast != null) {
                String msg = "LocationManager removes updates(providerEnabled) using internal Broadcast";
                sb.append(msg + "\n");
                removeLocationUpdates(mLocationBroadcast);
            }
            // This field is created with the object and never nulled, so unregistering always
            // runs; unregisterBroadcastReceiver absorbs the error when the receiver was never
            // registered or has already unregistered itself.
            if (normalLocationChangedReceiver != null) {
                String msg = "Myapplication is unregistering LM locationreceiver";
                sb.append(msg + "\n");
                unregisterBroadcastReceiver(normalLocationChangedReceiver);
            }
        }
        String msgend = "=============================================================";
        sb.append(msgend);
        Log.d(TAG, sb.toString());
        // Cleared so the next onResume registers the LocationManager requests again.
        isLMUpdatesRequested = false;
    }

    /**
     * BroadcastReceiver
     */
    BroadcastReceiver normalLocationChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context _context, Intent _intent) {
            // "location" is the key under which LocationManager puts the fix in PendingIntent
            // deliveries (LocationManager.KEY_LOCATION_CHANGED).
            if (_intent.hasExtra("location")) {
                Location location = (Location) _intent.getExtras().get("location");
                if (location != null) {
                    handleLocationUpdate(location);
                    // Once the fused provider has delivered, this broadcast path stops itself
                    // after handing on the current fix. The fix is still reported first.
                    if (mApiLocationReceived) {
                        removeLocationUpdates(mLocationBroadcast);
                        Log.d(TAG, "Myapplication is unregistering LM locationreceiver");
                        unregisterBroadcastReceiver(this);
                    }
                }
            }
        }
    };

    /**
     * Removes fused registrations and unregisters the fused broadcast receivers. A PendingIntent
     * or listener is removed and nulled only while the client is connected; otherwise its field
     * keeps its value.
     */
    private void removeApiUpdates() {
        StringBuilder sb = new StringBuilder();
        String msgstart = "=============================================================\n";
        sb.append(msgstart);
        // mGoogleApiClient is dereferenced only when a listener or PendingIntent exists, and those
        // are set only from onConnected, by which point the client exists.
        if (mGoogleApiLocationListener != null && mGoogleApiClient.isConnected()) {
            String msg = "LocationService removes updates using ApiLocationListener";
            sb.append(msg + "\n");
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient,
                    mGoogleApiLocationListener);
            mGoogleApiLocationListener = null;
        }
        if (mGoogleApiService != null && mGoogleApiClient.isConnected()) {
            String msg = "LocationService removes updates using external Service";
            sb.append(msg + "\n");
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient,
                    mGoogleApiService);
            mGoogleApiService = null;
        }
        if (mGoogleApiBroadcast != null && mGoogleApiClient.isConnected()) {
            String msg = "LocationService removes updates using external Broadcast";
            sb.append(msg + "\n");
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient,
                    mGoogleApiBroadcast);
            mGoogleApiBroadcast = null;
        }
        if (mGoogleApiLocalBroadcast != null && mGoogleApiClient.isConnected()) {
            String msg = "LocationService removes updates using internal Broadcast";
            sb.append(msg + "\n");
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient,
                    mGoogleApiLocalBroadcast);
            mGoogleApiLocalBroadcast = null;
        }
        // Both receiver fields are created with the object and never null, so these unregister
        // calls always run and depend on the exception being swallowed.
        if (apilocationChangedReceiver != null) {
            String msg = "Myapplication is unregistering API locationreceiver";
            sb.append(msg + "\n");
            unregisterBroadcastReceiver(apilocationChangedReceiver);
        }
        if (receiver != null) {
            String msg = "Myapplication is unregistering API broadcastreceiver";
            sb.append(msg + "\n");
            unregisterBroadcastReceiver(receiver);
        }
        String msgend = "=============================================================";
        sb.append(msgend);
        Log.d(TAG, sb.toString());
        // Reset so that after the next resume the LocationManager sources deliver again until a
        // new fused fix arrives.
        mApiLocationReceived = false;
    }


    /**
     * Builds a new client on every call, with only the location API and connection callbacks.
     * connect() returns at once, and the actual requests happen later in onConnected.
     */
    private void connectGoogleApiClient() {
        mGoogleApiBuilder = new GoogleApiClient.Builder(MyApplication.mLibContext);
        mGoogleApiBuilder.addApi(LocationServices.API);
        mGoogleApiBuilder.addConnectionCallbacks(listener());
        mGoogleApiClient = mGoogleApiBuilder.build();
        mGoogleApiClient.connect();
    }

    /**
     * Callbacks for the client: on each successful connection it reports the fused last location
     * and starts fused updates.
     */
    private GoogleApiClient.ConnectionCallbacks listener() {
        return new GoogleApiClient.ConnectionCallbacks() {
            @Override
            public void onConnected(Bundle bundle) {
                Log.d(TAG, "GoogleApiClient is connected");
                int location_fine = ActivityCompat.checkSelfPermission(MyApplication.mLibContext,
                        Manifest.permission.ACCESS_FINE_LOCATION);
                int location_coarse = ActivityCompat.checkSelfPermission(MyApplication.mLibContext,
                        Manifest.permission.ACCESS_COARSE_LOCATION);
                // Either fine or coarse permission is enough here, unlike requestGpsStatus, which
                // needs fine.
                if (location_fine == PackageManager.PERMISSION_GRANTED ||
                        location_coarse == PackageManager.PERMISSION_GRANTED) {
                    mApiLastLocation = LocationServices.FusedLocationApi
                            .getLastLocation(mGoogleApiClient);
                    if (mApiLastLocation != null)
                        locationLast(mApiLastLocation);
                    // The request must be built before requestLocationApiUpdates, because both
                    // registrations pass mApiLocationRequest.
                    createLocationRequest();
                    requestLocationApiUpdates();
                }
            }

            @Override
            public void onConnectionSuspended(int i) {
                // the client reconnects by itself, and onConnected then asks for updates again
            }
        };
    }

    /**
     * Reports a cached fix and then starts LocationManager updates, or waits for a provider when
     * none is enabled. After that it reports GPS being off and adds the GPS status listener.
     */
    private void getLastKnownLocation() {
        Location mLastLocation = null;
        // With enabledOnly true this returns null when no provider meets the criteria and is
        // enabled; the empty-string check covers the same case.
        String _bestAvailableProvider = mLocationManager.getBestProvider(mCriteria, true);
        if (_bestAvailableProvider == null || _bestAvailableProvider.equals("")) {
            mLastLocation = getLastLocationFromAllProviders();
            handleLastLocation(mLastLocation);
            // With enabledOnly false the best provider is returned regardless of state, so the
            // disabled-provider listener can watch it for onProviderEnabled.
            String notAvailableProvider = mLocationManager.getBestProvider(mCriteria, false);
            if (notAvailableProvider != null)
                requestLMRequestForDisabledProvider(notAvailableProvider);
        } else {
            // If the best provider has no cached fix, the first enabled provider that has one is
            // used instead.
            mLastLocation = getLastKnownLocation(_bestAvailableProvider);
            if (mLastLocation == null)
                mLastLocation = getLastLocationFromAllProviders();
            handleLastLocation(mLastLocation);
            requestLMRequestForEnabledProvider(_bestAvailableProvider);
        }
        // This is checked separately from provider selection, so onGpsOff fires even when another
        // provider, such as network, was chosen.
        if (!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
            onGpsOff();
        // The listener object is created once and reused; requestGpsStatus then adds it to
        // LocationManager on every pass.
        setGpsStatusListener();
        requestGpsStatus();
    }

    /**
     * Maps the four handled GpsStatus events to the abstract hooks; any other event value is
     * ignored.
     */
    private void setGpsStatusListener() {
        if (gpsStatusListener == null) {
            gpsStatusListener = new GpsStatus.Listener() {

                public void onGpsStatusChanged(int event) {
                    switch (event) {
                        case GpsStatus.GPS_EVENT_FIRST_FIX:
                            onGpsEventFix();
                            break;
                        case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                            onGpsEventStatus();
                            break;
                        case GpsStatus.GPS_EVENT_STARTED:
                            onGpsEventStart();
                            break;
                        case GpsStatus.GPS_EVENT_STOPPED:
                            onGpsEventStop();
                            break;
                    }
                }
            };
        }
    }

    /**
     * GPS status callbacks need ACCESS_FINE_LOCATION, so coarse permission alone registers
     * nothing.
     */
    private void requestGpsStatus() {
        int location_fine = ActivityCompat.checkSelfPermission(MyApplication
                        .mLibContext,
                Manifest.permission
                        .ACCESS_FINE_LOCATION);
        if (location_fine == PackageManager.PERMISSION_GRANTED)
            mLocationManager.addGpsStatusListener(gpsStatusListener);
    }

    /**
     * Called from getLastKnownLocation when the GPS provider is disabled at the time of resume or
     * provider enabling.
     */
    protected abstract void onGpsOff();

    protected abstract void onGpsEventFix();

    protected abstract void onGpsEventStatus();

    protected abstract void onGpsEventStart();

    protected abstract void onGpsEventStop();

    /**
     * Filters out null so locationLast only ever receives a real fix.
     */
    protected void handleLastLocation(Location location) {
        if (location != null) {
            locationLast(location);
        }
    }

    protected abstract void locationLast(Location location);

    protected abstract void onpermissionRequired(ArrayList<String> mPermissions);

    /**
     * Returns the first enabled provider's non-null cached fix in getAllProviders order, not the
     * newest or most accurate one; it returns null if none has a fix.
     */
    private Location getLastLocationFromAllProviders() {
        List<String> matchingProviders = mLocationManager.getAllProviders();
        Location LastLocation = null;
        for (String provider : matchingProviders) {
            if (!mLocationManager.isProviderEnabled(provider))
                continue;
            Location location = getLastKnownLocation(provider);
            if (location != null) {
                LastLocation = location;
                break;
            }
        }

        return LastLocation;
    }

    /**
     * The order matters: both listeners are built and the broadcast receiver is registered with
     * its PendingIntent before requestLMUpdates registers whichever of the three are non-null.
     */
    private void requestLMRequestForEnabledProvider(String bestprovider) {
        if (!isLMUpdatesRequested) {
            Log.d(TAG, "LocationManager request updates:-requesting");
            requestSingleLMLocation(bestprovider);
            requestLMLocation(bestprovider);
            requestLMLocationFromService(bestprovider);
            isLMUpdatesRequested = true;
            requestLMUpdates(bestprovider);
        } else {
            Log.d(TAG, "LocationManager request updates:-requested");
        }
    }

    /**
     * Registers each prepared source on the given provider: the one-shot listener every 1000 ms,
     * and the repeating listener and broadcast every MIN_TIME_INTERVAL. Distance is 0 m for all
     * three.
     */
    private void requestLMUpdates(String bestprovider) {
        if (singleLocationListener != null) {
            String msg = "LocationManager request updates(providerEnabled) using onetime " +
                    "LocationListener";
            Log.d(TAG, msg);
            requestLocationUpdates(bestprovider, 1000, 0, singleLocationListener);
        }
        if (providerEnabledListener != null) {
            String msg = "LocationManager request updates(providerEnabled) using LocationListener";
            Log.d(TAG, msg);
            requestLocationUpdates(bestprovider, MIN_TIME_INTERVAL, 0, providerEnabledListener);
        }
        if (mLocationBroadcast != null) {
            String msg = "LocationManager request updates(providerEnabled) using internal " +
                    "Broadcast";
            Log.d(TAG, msg);
            requestLocationUpdates(bestprovider, MIN_TIME_INTERVAL, 0, mLocationBroadcast);
        }
    }

    /**
     * Requests updates on a disabled provider with 0 ms and 0 m only so that onProviderEnabled
     * fires; no fixes are expected from it.
     */
    private void requestLMRequestForDisabledProvider(String bestprovider) {
        if (providerDisabledListener == null) {
            providerDisabledListener = new android.location.LocationListener() {

                @Override
                public void onProviderDisabled(String provider) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                    // Removing itself first nulls providerDisabledListener. The rerun of
                    // getLastKnownLocation then finds the now-enabled provider and starts the
                    // normal requests.
                    removeLocationUpdates(this);
                    getLastKnownLocation();
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onLocationChanged(Location location) {
                }
            };
        }
        String msg = "LocationManager request updates(providerDisabled) using LocationListener";
        Log.d(TAG, msg);
        // Each call re-registers the same listener on the given provider; LocationManager replaces
        // the earlier request for that listener.
        requestLocationUpdates(bestprovider, 0, 0, providerDisabledListener);
    }

    /**
     * Only creates the one-shot listener; the caller must register it, as requestLMUpdates and
     * getLastBestLocation do.
     */
    private void requestSingleLMLocation(String bestprovider) {
        if (singleLocationListener == null) {
            singleLocationListener = new android.location.LocationListener() {
                public void onLocationChanged(Location location) {
                    if (location != null) {
                        handleLocationUpdate(location);
                        // Removal nulls singleLocationListener, so a later request builds a new
                        // one-shot listener.
                        removeLocationUpdates(this);
                    }
                }

                @Override
                public void onProviderDisabled(String provider) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }
            };
        }
    }

    /**
     * Only creates the repeating listener; requestLMUpdates registers it.
     */
    private void requestLMLocation(String bestprovider) {
        if (providerEnabledListener == null) {
            providerEnabledListener = new android.location.LocationListener() {
                public void onLocationChanged(Location location) {
                    if (location != null) {
                        handleLocationUpdate(location);
                        // The listener stays registered until a fused fix has arrived, and then
                        // stops after reporting the current one.
                        if (mApiLocationReceived){
                            removeLocationUpdates(this);
                        }
                    }
                }

                @Override
                public void onProviderDisabled(String provider) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }
            };
        }
    }

    /**
     * Registers the receiver before building the PendingIntent, so the receiver is in place by the
     * time requestLMUpdates starts the broadcasts.
     */
    private void requestLMLocationFromService(String bestprovider) {
        registerLMLocationReceiver();
        // setPackage restricts delivery to this app, and the action matches the filter in
        // registerLMLocationReceiver.
        mLocationPendingIntent = new Intent("com.example.mylocation.normal_location_changed")
                .setPackage(MyApplication.mLibContext.getPackageName());
        // Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent identity on each
        // call, so removeUpdates with any later instance matches the registration.
        mLocationBroadcast = PendingIntent.getBroadcast(MyApplication.mLibContext, 0,
                mLocationPendingIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private void registerLMLocationReceiver() {
        IntentFilter locationNormalChanged = new IntentFilter("com.example.mylocation" +
                ".normal_location_changed");
        registerAppReceiver(normalLocationChangedReceiver, locationNormalChanged);
    }

    /**
     * Removes a LocationManager listener and nulls whichever field holds it. Without any location
     * permission nothing is removed and the field keeps its value.
     */
    private void removeLocationUpdates(android.location.LocationListener locationListener) {
        int location_fine = ActivityCompat.checkSelfPermission(MyApplication
                        .mLibContext,
                Manifest.permission
                        .ACCESS_FINE_LOCATION);
        int location_coarse = ActivityCompat.checkSelfPermission(MyApplication
                        .mLibContext,
                Manifest.permission
                        .ACCESS_COARSE_LOCATION);
        if (location_fine == PackageManager.PERMISSION_GRANTED ||
                location_coarse == PackageManager.PERMISSION_GRANTED) {
            mLocationManager.removeUpdates(locationListener);
            // equals on these anonymous listeners is identity, so only the exact registered object
            // clears its field.
            if (singleLocationListener != null && locationListener.equals(singleLocationListener)
                    ) {
                singleLocationListener = null;
                Log.d(TAG, "LocationManager removes updates(providerEnabled) using onetime " +
                        "LocationListener");
            } else if (providerEnabledListener != null
                    && locationListener.equals(providerEnabledListener)) {
                providerEnabledListener = null;
                Log.d(TAG, "LocationManager removes updates(providerEnabled) using " +
                        "LocationListener");
            } else if (providerDisabledListener != null
                    && locationListener.equals(providerDisabledListener)) {
                providerDisabledListener = null;
                Log.d(TAG, "LocationManager removes updates(providerDisabled) using " +
                        "LocationListener");
            }
        }
    }

    /**
     * Unlike the listener overload, this one removes without checking permissions, then clears
     * mLocationBroadcast when it is the one passed in.
     */
    private void removeLocationUpdates(PendingIntent pendingIntent) {
        mLocationManager.removeUpdates(pendingIntent);
        if (pendingIntent != null && pendingIntent.equals(mLocationBroadcast)) {
            mLocationBroadcast = null;
            Log.d(TAG, "LocationManager removes updates(providerEnabled) using internal " +
                    "LocationBroadcast");
        }
    }

    /**
     * Silently does nothing when neither location permission is granted. updatetime is in
     * milliseconds and distance is in meters.
     */
    private void requestLocationUpdates(String bestprovider, int updatetime, int distance,
                                        android.location.LocationListener locationListener) {
        int location_fine = ActivityCompat.checkSelfPermission(MyApplication
                        .mLibContext,
                Manifest.permission
                        .ACCESS_FINE_LOCATION);
        int location_coarse = ActivityCompat.checkSelfPermission(MyApplication
                        .mLibContext,
                Manifest.permission
                        .ACCESS_COARSE_LOCATION);
        if (location_fine == PackageManager.PERMISSION_GRANTED ||
                location_coarse == PackageManager.PERMISSION_GRANTED) {
            mLocationManager.requestLocationUpdates(bestprovider, updatetime, distance,
                    locationListener);
        }
    }

    private void requestLocationUpdates(String bestprovider, int updatetime, int distance,
                                        PendingIntent pendingIntent) {
        int location_fine = ActivityCompat.checkSelfPermission(MyApplication
                        .mLibContext,
                Manifest.permission
                        .ACCESS_FINE_LOCATION);
        int location_coarse = ActivityCompat.checkSelfPermission(MyApplication
                        .mLibContext,
                Manifest.permission
                        .ACCESS_COARSE_LOCATION);
        if (location_fine == PackageManager.PERMISSION_GRANTED ||
                location_coarse == PackageManager.PERMISSION_GRANTED) {
            mLocationManager.requestLocationUpdates(bestprovider, updatetime, distance,
                    pendingIntent);
        }
    }

    /**
     * Sink for LocationManager fixes; it drops null before calling locationUpdate.
     */
    protected void handleLocationUpdate(Location location) {
        if (location != null) {
            locationUpdate(location);
        }
    }

    protected abstract void locationUpdate(Location location);

    /**
     * Registers a receiver on the library context for the app's own location broadcasts, which are
     * addressed to the app's package. Other apps can't send to it: from Android 13 (API 33) on it
     * is not exported, and before that a sender must hold the app's signature permission.
     */
    public static void registerAppReceiver(BroadcastReceiver _reciever, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            MyApplication.mLibContext.registerReceiver(_reciever, filter, Context.RECEIVER_NOT_EXPORTED);
        else
            MyApplication.mLibContext.registerReceiver(_reciever, filter,
                    MyApplication.mLibContext.getPackageName() + ".permission.LOCATION_BROADCAST", null);
    }

    /**
     * Swallowing the exception lets the teardown methods unregister unconditionally, including
     * repeated onPause and onDestroy calls and receivers that already unregistered themselves.
     */
    public void unregisterBroadcastReceiver(BroadcastReceiver _reciever) {
        try {
            MyApplication.mLibContext.unregisterReceiver(_reciever);
        } catch (IllegalArgumentException e) {
            // receiver was not registered
        }
    }

    /**
     * Example: with a 5000 ms interval and a 4000 ms fastest interval, a fix obtained for another
     * client 4 s after the last one may be delivered here early.
     */
    private void createLocationRequest() {
        mApiLocationRequest = LocationRequest.create();
        mApiLocationRequest.setInterval(MIN_TIME_INTERVAL);
        mApiLocationRequest.setFastestInterval(FASTEST_TIME_INTERVAL);
        mApiLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Starts two fused channels on the same request: an in-process listener and a PendingIntent to
     * LocationService.
     */
    private void requestLocationApiUpdates() {
        Log.d(TAG, "LocationService request updates");
        setApiLocationListenerLocal();
        setApiLocationListenerIntentService();
    }

    /**
     * BroadcastReceiver
     */
    BroadcastReceiver apilocationChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context _context, Intent _intent) {
            // Marks the fused source as delivered before reporting, so the LocationManager paths
            // stop on their next fix.
            Location location = (Location) _intent.getExtras().get("location");
            if (location != null) {
                setApiLocationReceived(true);
                handleApiLocation(location);
            }
        }
    };

    /**
     * BroadcastReceiver
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context _context, Intent _intent) {
            // This is the extra key the fused provider uses for the fix in PendingIntent
            // deliveries.
            String locationChangedKey = "com.google.android.location.LOCATION";
            if (_intent.hasExtra(locationChangedKey)) {
                Location location = (Location) _intent.getExtras().get(locationChangedKey);
                if (location != null) {
                    setApiLocationReceived(true);
                    handleLocationUpdate(location);
                }
            }
        }
    };

    private void registerApiLocationUpdatesReceiver() {
        IntentFilter locationChanged = new IntentFilter("com.example.mylocation" +
                ".fused_location_changed");
        registerAppReceiver(apilocationChangedReceiver, locationChanged);
    }

    /**
     * Public so code outside this class, such as a service receiving fused PendingIntent fixes,
     * can also switch off the LocationManager paths.
     */
    public void setApiLocationReceived(boolean _apireceived) {
        this.mApiLocationReceived = _apireceived;
    }

    private void registerApiLocationReceiver() {
        IntentFilter locationChanged = new IntentFilter("com.example.mylocation" +
                ".fused_location_changed_receiver");
        registerAppReceiver(receiver, locationChanged);
    }

    /**
     * Builds a new listener on each call and stores it before the permission check, so the field
     * is set even when no request is made.
     */
    private void setApiLocationListenerLocal() {
        mGoogleApiLocationListener = new com.google.android.gms.location.LocationListener() {
            public void onLocationChanged(Location location) {
                if (location != null) {
                    setApiLocationReceived(true);
                    handleApiLocation(location);
                }

            }
        };
        String msg = "LocationServices request updates(FusedLocationApi) using " +
                "ApiLocationListener";
        Log.d(TAG, msg);
        int location_fine = ActivityCompat.checkSelfPermission(MyApplication
                        .mLibContext,
                Manifest.permission
                        .ACCESS_FINE_LOCATION);
        int location_coarse = ActivityCompat.checkSelfPermission(MyApplication
                        .mLibContext,
                Manifest.permission
                        .ACCESS_COARSE_LOCATION);
        if (location_fine == PackageManager.PERMISSION_GRANTED ||
                location_coarse == PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient,
                    mApiLocationRequest, mGoogleApiLocationListener);
        }
    }

    /**
     * Request code 1 keeps this PendingIntent distinct from the request-code-0 LocationManager
     * broadcast.
     */
    private void setApiLocationListenerIntentService() {
        mGoogleApiPendingIntent = new Intent(MyApplication.mLibContext,
                LocationService.class);
        mGoogleApiService = PendingIntent.getService(MyApplication.mLibContext, 1,
                mGoogleApiPendingIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        String msg = "LocationServices request updates(FusedLocationApi) using " +
                "external Service";
        Log.d(TAG, msg);
        int location_fine = ActivityCompat.checkSelfPermission(MyApplication
                        .mLibContext,
                Manifest.permission
                        .ACCESS_FINE_LOCATION);
        int location_coarse = ActivityCompat.checkSelfPermission(MyApplication
                        .mLibContext,
                Manifest.permission
                        .ACCESS_COARSE_LOCATION);
        if (location_fine == PackageManager.PERMISSION_GRANTED ||
                location_coarse == PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient,
                    mApiLocationRequest, mGoogleApiService);
        }
    }

    private void setApiLocationListenerExternalBroadcast() {
        mGoogleApiPendingIntent = new Intent(MyApplication.mLibContext,
                LocationBroadcast.class);
        mGoogleApiBroadcast = PendingIntent.getBroadcast(MyApplication.mLibContext, 1,
                mGoogleApiPendingIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        String msg = "LocationServices request updates(FusedLocationApi) using " +
                "external Broadcast";
        Log.d(TAG, msg);
        int location_fine = ActivityCompat.checkSelfPermission(MyApplication
                        .mLibContext,
                Manifest.permission
                        .ACCESS_FINE_LOCATION);
        int location_coarse = ActivityCompat.checkSelfPermission(MyApplication
                        .mLibContext,
                Manifest.permission
                        .ACCESS_COARSE_LOCATION);
        if (location_fine == PackageManager.PERMISSION_GRANTED ||
                location_coarse == PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient,
                    mApiLocationRequest, mGoogleApiBroadcast);
        }
    }

    private void setApiLocationListenerInternalBroadcast() {
        mGoogleApiPendingIntent = new Intent("com.example.mylocation" +
                ".fused_location_changed_receiver").setPackage(MyApplication.mLibContext.getPackageName());
        mGoogleApiLocalBroadcast = PendingIntent.getBroadcast(MyApplication.mLibContext, 0,
                mGoogleApiPendingIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        String msg = "LocationServices request updates(FusedLocationApi) using internal " +
                "Broadcast";
        Log.d(TAG, msg);
        int location_fine = ActivityCompat.checkSelfPermission(MyApplication
                        .mLibContext,
                Manifest.permission
                        .ACCESS_FINE_LOCATION);
        int location_coarse = ActivityCompat.checkSelfPermission(MyApplication
                        .mLibContext,
                Manifest.permission
                        .ACCESS_COARSE_LOCATION);
        if (location_fine == PackageManager.PERMISSION_GRANTED ||
                location_coarse == PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient,
                    mApiLocationRequest, mGoogleApiLocalBroadcast);
        }
    }

    /**
     * Sink for fused fixes. It ends in the same locationUpdate as the LocationManager path, so
     * subclasses cannot tell the source apart from the call alone.
     */
    protected void handleApiLocation(Location location) {
        if (location != null) {
            locationUpdate(location);
        }
    }

    /**
     * Same lookup order as the private getLastKnownLocation but with no side effects: it registers
     * nothing and calls no hooks. It returns null when nothing is cached or permissions are
     * missing.
     */
    public Location getLastLocation() {
        Location mLastLocation = null;
        if (mLocationManager != null) {
            String bestprovider = mLocationManager.getBestProvider(mCriteria, true);
            if (bestprovider == null || bestprovider.equals("")) {
                mLastLocation = getLastLocationFromAllProviders();
            } else {
                mLastLocation = getLastKnownLocation(bestprovider);
                if (mLastLocation == null)
                    mLastLocation = getLastLocationFromAllProviders();
            }
        }
        return mLastLocation;
    }

    /**
     * Picks the most accurate fix younger than MaxTime across all providers, including disabled
     * ones. It falls back to the youngest stale fix only while no fresh fix has been found, and
     * when the result is too old or too inaccurate it starts a one-time update.
     */
    public Location getLastBestLocation(long MaxTime, float MaxDistance) {
        Location BestLocation = null;
        long bestTime = Long.MAX_VALUE;
        float bestAccuracy = Float.MAX_VALUE;

        if (mLocationManager != null) {
            List<String> matchingProviders = mLocationManager.getAllProviders();
            for (String provider : matchingProviders) {
                Location location = getLastKnownLocation(provider);
                if (location != null) {
                    long time = System.currentTimeMillis() - location.getTime();
                    float accuracy = location.getAccuracy();
                    // Example with MaxTime 60000: a fix 30000 ms old with accuracy 20 is taken. A
                    // later fix 120000 ms old is then skipped, because bestAccuracy is no longer
                    // MAX_VALUE. A fix exactly MaxTime old matches neither branch.
                    if (time < MaxTime && accuracy < bestAccuracy) {
                        BestLocation = location;
                        bestAccuracy = accuracy;
                        bestTime = time;
                    } else if (time > MaxTime && bestAccuracy == Float.MAX_VALUE && time <
                            bestTime) {
                        BestLocation = location;
                        bestTime = time;
                    }
                }
            }
            // no suitable cached location: ask for a one-time fresh update
            if (bestTime > MaxTime || bestAccuracy > MaxDistance) {
                // Example: with the best fix at 30000 ms and accuracy 20, and MaxTime 60000 and
                // MaxDistance 50, this request is skipped; with no fix at all, bestTime stays
                // Long.MAX_VALUE and it runs.
                String _bestAvailableProvider = mLocationManager.getBestProvider(mCriteria,
                        true);
                if (_bestAvailableProvider != null) {
                    requestSingleLMLocation(_bestAvailableProvider);
                    requestLocationUpdates(_bestAvailableProvider, 1000, 0,
                            singleLocationListener);
                }
            }
        }
        return BestLocation;
    }

    /**
     * Returns the provider's cached fix, or null when neither location permission is granted, so
     * callers get null instead of a SecurityException.
     */
    public Location getLastKnownLocation(final String bestprovider) {
        int location_fine = ActivityCompat.checkSelfPermission(MyApplication
                        .mLibContext,
                Manifest.permission
                        .ACCESS_FINE_LOCATION);
        int location_coarse = ActivityCompat.checkSelfPermission(MyApplication
                        .mLibContext,
                Manifest.permission
                        .ACCESS_COARSE_LOCATION);
        if (location_fine != PackageManager.PERMISSION_GRANTED &&
                location_coarse != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        return mLocationManager.getLastKnownLocation(bestprovider);
    }
}
