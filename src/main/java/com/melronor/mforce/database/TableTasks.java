/*
 * Defines the SQLite tasks table of task id, coordinates, order and status.
 */
package com.melronor.mforce.database;

public class TableTasks {

	public static String TABLE_NAME = "tasks";

	public static String _ID = "id";
	public static String TASKID = "tasksid";
	public static String TASK_LAT = "task_lat";
	public static String TASK_LNG = "task_lon";
	public static String TASK_ORDER = "task_order";
	public static String TASK_STATUS = "task_status";

	/**
	 * Coordinates are declared varchar(55) and the rest varchar(15), but SQLite enforces neither
	 * length; task_order as text sorts "10" before "9".
	 */
	public static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME + "(" + _ID + " INTEGER Primary key AUTOINCREMENT,"
			+ TASKID + " varchar(15)," +TASK_LAT+ " varchar(55),"+TASK_LNG+" varchar(55)," + TASK_ORDER
			+ " varchar(15)," + TASK_STATUS + " varchar(15))";


}
