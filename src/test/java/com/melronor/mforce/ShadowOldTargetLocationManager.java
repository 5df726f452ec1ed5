package com.melronor.mforce;

import android.location.GpsStatus;
import android.location.LocationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * Robolectric's LocationManager refuses the GpsStatus calls on every Android version after 11;
 * Android refuses them only to apps that target 11 or later. The app targets 23, and the library's
 * BaseLocation uses them. Registered in robolectric.properties.
 */
@Implements(LocationManager.class)
public class ShadowOldTargetLocationManager extends ShadowLocationManager {

    @Implementation
    @Override
    protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
        return true;
    }

    @Implementation
    @Override
    protected void removeGpsStatusListener(GpsStatus.Listener listener) {
    }
}
