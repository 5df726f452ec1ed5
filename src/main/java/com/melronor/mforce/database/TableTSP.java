/*
 * Defines the SQLite TSP table, pairing a task id with its task_order.
 */
package com.melronor.mforce.database;

public class TableTSP {
	
	public static String TABLE_NAME = "TSP";
	
	
	public static String _ID = "id";
	public static String TASKID= "Taskid";
	public static String TASKORDER = "task_order";
	
	/**
	 * task_order is text, so ORDER BY puts "10" before "9".
	 */
	public static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
			+TABLE_NAME+"("+_ID
			+" INTEGER Primary key AUTOINCREMENT,"
			+  TASKID +" varchar(15),"
			+ TASKORDER+" varchar(15))";







}
