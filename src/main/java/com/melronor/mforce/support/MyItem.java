/*
 * Map clustering item that stores a fixed position and a task id string. getNumber returns that
 * task id, and neither value changes after construction.
 */
package com.melronor.mforce.support;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

public class MyItem implements ClusterItem {
    private final LatLng mPosition;
    private final String mTaskid;

    public MyItem(double lat, double lng,String taskid) {
        mPosition = new LatLng(lat, lng);
        mTaskid = taskid;
    }

    @Override
    public LatLng getPosition() {
        return mPosition;
    }
    
    public String getNumber(){
    	return mTaskid;
    	
    }
}
