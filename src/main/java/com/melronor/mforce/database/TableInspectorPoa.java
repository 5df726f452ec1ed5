/*
 * Defines the SQLite inspectorpoa table, holding name, address, coordinate and status columns for
 * each poaid, with the unique poaid constraint turning a repeated insert into a replacement.
 */
package com.melronor.mforce.database;

public class TableInspectorPoa {
	
	public static String TABLE_NAME="inspectorpoa";
	
	public static String _ID = "id";
	public static String POA_ID = "poaid";
	public static String ASSIGNED = "poaassigned";
	public static String POA_NAME = "poaname";
	public static String POA_NAME_AR = "poanamear";
	public static String POA_ADDRESS = "poaaddress";
	public static String POA_CITY = "city";
	public static String POA_LAT = "lat";
	public static String POA_LNG = "lng";

	public static String POA_LOCALE = "locality";
	public static String POA_DISTRICT = "district";
	public static String POA_STATE = "state";
	public static String POA_COUNTRY = "country";
	public static String POA_PINCODE = "pincode";

	public static String POA_ISACTIVE = "isactive";
	public static String POA_DELETED = "isdeleted";
	
	/**
	 * UNIQUE(poaid) ON CONFLICT REPLACE makes an insert with an existing poaid delete the old row
	 * first: inserting poaid "7" twice leaves one row holding the second values, under a new id if
	 * none is given. Lat and lng are stored as text, like every column except id.
	 */
	public static String CREATE_TABLE =

	"CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" + _ID
			+ " INTEGER Primary key AUTOINCREMENT," +
			POA_ID + " varchar(15)," +
			POA_NAME+" varchar(50),"+
			ASSIGNED+" varchar(50),"+
			POA_NAME_AR+" varchar(50)," +
			POA_ADDRESS+ " varchar(50)," +
			POA_CITY+" varchar(50)," +
			POA_LAT+" varchar(50)," +
			POA_LNG+" varchar(50)," +
			POA_LOCALE+" varchar(50)," +
			POA_DISTRICT+" varchar(50)," +
			POA_STATE+" varchar(50)," +
			POA_COUNTRY+" varchar(50)," +
			POA_PINCODE+" varchar(50)," +
			POA_ISACTIVE+" varchar(50)," +
			POA_DELETED +" varchar(15), UNIQUE ("+ POA_ID +") ON CONFLICT REPLACE)" ;
}
