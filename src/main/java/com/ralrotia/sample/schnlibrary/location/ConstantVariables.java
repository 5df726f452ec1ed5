package com.ralrotia.sample.schnlibrary.location;

/**
 Constant Variables
 */
public class ConstantVariables {

    /** Max Time to consider if location is old or not */
    public static final long MAXTIME =   1000 * 60 * 15;
    /** Max Distance to consider Location is an update or a new value */
    public static  int MAX_DISTANCE = 60;

    /** Extra key for the Location in broadcasts */
    public static final String LOCATION = "com.ralrotia.mylocation.location";
    /** Broadcast Action for receiving Normal Location Changes */
    public static final String LOCATIONMANAGER_CHANGE_LOCATION = "com.ralrotia.mylocation.normal_location_changed";
    /** Broadcast Action for receiving Fused Location Changes */
    public static final String FUSEDLOCATION_API_CHANGE_LOCATION = "com.ralrotia.mylocation.fused_location_changed";
    /** Broadcast Action for receiving Fused Location API Service Receiver */
    public static final String FUSEDLOCATION_API_LOCATION_RECEVER = "com.ralrotia.mylocation.fused_location_changed_receiver";
    /** Broadcast Action for receiving Connectivity Enabled Broadcast */
    public static final String CONNECION_ENABLE = "com.ralrotia.sample.project2016.connection_enabled";
    /** Broadcast Action for receiving Connectivity Disabled Broadcast */
    public static final String CONNECION_DISABLE = "com.ralrotia.sample.project2016.connection_disabled";

}
