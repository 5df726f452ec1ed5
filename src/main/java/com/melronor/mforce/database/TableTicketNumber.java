/*
 * Defines the SQLite ticketnumbers table, tracking each unique id with used and completed flags.
 */
package com.melronor.mforce.database;

public class TableTicketNumber {

	/**
	 * Flags are stored as the strings "true" and "false"; STATUS_COMPLETED equals COMPLETED_TRUE,
	 * so either matches a completed row.
	 */
	public static final String USED_TRUE = "true";
	public static final String USED_FALSE = "false";
	public static final String COMPLETED_TRUE = "true";
	public static final String COMPLETED_FALSE = "false";

	public static final String STATUS_COMPLETED = "true";

	public static String TABLE_NAME = "ticketnumbers";

	public static String _ID = "id";
	public static String UNIQUEID = "uniqueid";
	public static String USED = "used";
	public static String COMPLETED = "completed";

	

	public static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
	
	+ TABLE_NAME + "(" + _ID + " INTEGER Primary key AUTOINCREMENT,"
	
			+ UNIQUEID + " varchar(15)," + USED + " varchar(15)," + COMPLETED
			+ " varchar(15))";
}
