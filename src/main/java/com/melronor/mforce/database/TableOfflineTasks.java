/*
 * Defines the SQLite offline_tasks table, each row holding a ticket number, task type, task id and
 * submission type as text.
 */
package com.melronor.mforce.database;

public class TableOfflineTasks {

	public static final String TYPE_NEW = "New task";

	public static final String ID_0 = "0";

	public static String TABLE_NAME = "offline_tasks";


	public static String _ID = "id";
	public static String TICKETNUMBER = "ticketnumber";
	public static String TASKTYPE = "tasktype";
	public static String TASKID = "taskid";
	public static String SUBMISSIONTYPE = "submissiontype";

	
	/**
	 * Columns have text affinity, so a task id written as the number 0 is stored as the text "0".
	 */
	public static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "

			+ TABLE_NAME + "(" + _ID + " integer Primary key AUTOINCREMENT,"
			+ TICKETNUMBER + " varchar(15),"
			+ TASKTYPE + " varchar(15),"
			+ TASKID + " varchar(15),"
			+ SUBMISSIONTYPE + " varchar(15))";

}
