/*
 * Defines the SQLite RoutineLocation table, holding a district and community text value per task
 * id.
 */
package com.melronor.mforce.database;

public class TableRoutineLocation {
	/**
	 * Unlike the other table classes here, the name constant is TABLENAME, not TABLE_NAME.
	 */
	public static String TABLENAME="RoutineLocation";

	
	public static String _ID="id";
	public static String TASKID="tasksid";
	public static String DISTRICT="district";
	public static String COMMUNITY="community";

	
	public static String CREATE_TABLE_ROUTINE_LOCATION="CREATE TABLE IF NOT EXISTS "
			+TABLENAME +"(" 
			 + _ID  + " INTEGER Primary key AUTOINCREMENT,"
			 + TASKID  + " varchar(15),"
			 + DISTRICT  + " varchar(15),"
			 + COMMUNITY  + " varchar(15))";

}
