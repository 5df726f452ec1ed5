/*
 * Holds the activity table's column names and the statement that creates it; DBHandler.onCreate
 * runs CREATE_TABLE_ACTIVITY.
 */
package com.melronor.mforce.database;

public class TableActivity {

	public static String TABLENAME = "activity";
	public static String _ID = "id";
	public static String TASKID = "tasksid";
	public static String ACTIVITYID = "ActivityId";
	public static String ACTIVITYNAME = "ActivityName";
	public static String PARENTACTIVITYID = "parentactivityid";

	/**
	 * Concatenates to CREATE TABLE IF NOT EXISTS activity(id INTEGER Primary key
	 * AUTOINCREMENT,tasksid varchar(15),...).
	 */
	public static String CREATE_TABLE_ACTIVITY = "CREATE TABLE IF NOT EXISTS " + TABLENAME + "(" +
			TableActivity._ID + " INTEGER Primary key AUTOINCREMENT,"+
			
			TableActivity.TASKID + " varchar(15)," +
			TableActivity.ACTIVITYID + " varchar(15)," +
			TableActivity.ACTIVITYNAME + " varchar(15)," +
			TableActivity.PARENTACTIVITYID + " varchar(15)" + ")";

}
