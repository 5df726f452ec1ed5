/*
 * Defines the name, columns and create statement of the SQLite imagepaths table, which stores a
 * task id with a file path and a file type.
 */
package com.melronor.mforce.database;

public class TableImagePath {

	public static String TABLE_NAME = "imagepaths";

	public static final String PATH_NULL = "";
	public static final String TYPE_NULL = "";
	public static final String TICKET_NULL = "";

	public static String _ID = "id";
	public static String TASKID = "tasksid";

	public static final String TYPE_IMAGE = "image";
	public static final String TYPE_VIDEO = "video";

	public static String IMAGEPATH = "imagepath";
	public static String FILETYPE = "filetype";


	/**
	 * SQLite does not enforce the varchar(15) length, so longer paths are still stored whole.
	 */
	public static String CREATE_TABLE_IMAGEPATHS = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME + "(" + _ID + " INTEGER Primary key AUTOINCREMENT,"
			+ TASKID + " varchar(15)," + IMAGEPATH + " varchar(15),"+FILETYPE+" varchar(15))";
}
