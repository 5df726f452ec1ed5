/*
 * Column names and the CREATE statement for the Attachments table.
 */
package com.melronor.mforce.database;

public class TableAttachments {

	public static String TABLE_NAME = "Attachments";
	public static String _ID = "id";
	public static String TASKID = "tasksid";
	public static String FILENAME = "filename";
	public static String FILEPATH = "filepath";
	public static String FILETYPE = "filetype";
	
	/**
	 * SQLite gives varchar(15) columns TEXT affinity and does not enforce the length, so a file
	 * path longer than 15 characters is still stored in full.
	 */
	public static String CREATE_TABLE_ATTACHMENT = "CREATE TABLE IF NOT EXISTS "+TABLE_NAME+"(" +
			_ID + " INTEGER Primary key AUTOINCREMENT,"+TASKID + " varchar(15)," +
			FILENAME + " varchar(15)," +
			FILEPATH + " varchar(15)," +
			FILETYPE + " varchar(15)" + ")";
	
}
