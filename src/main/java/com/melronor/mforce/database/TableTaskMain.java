/*
 * Defines the SQLite taskmain table, the widest one here, whose rows hold a task's ticket number,
 * description, location, mode, type, follow-up and category ids, instructions, address,
 * recipients, dates, priority and task number. Every value besides the autoincrement id is kept as
 * text.
 */
package com.melronor.mforce.database;

public class TableTaskMain {

	public static String TABLE_NAME = "taskmain";

	public static String _ID = "id";
	public static String TASKID = "tasksid";
	public static String TICKETNUMBER = "ticketnumber";
	public static String DISCRIPTION = "description";
	public static String NAME = "name";
	public static String LAT = "lat";
	public static String LNG = "lng";
	public static String TASKMODE = "taskmode";
	public static String TASKTYPE = "tasktype";
	public static String FOLLOWUPID = "followupid";
	public static String INSPECTIONCATEGORYID = "inscatid";
	public static String INSTRUCTIONS = "instruction";
	public static String X = "X";
	public static String Y = "Y";
	public static String COMMUNITYNO = "CommunityNo";
	public static String DISTRICTNO = "DistrictNo";
	public static String PLOTNO = "PlotNo";
	public static String RECEPIENTLIST = "Recepientlist";
	public static String UTMCODE = "Utmcode";
	/**
	 * created_on and assignedon are text, so date comparisons follow string order, which only
	 * matches time order for a fixed, zero-padded format.
	 */
	public static String CREATEDON = "created_on";
	public static String PRIORITY = "priority";
	public static String ADDRESS = "address";
	public static String ASSIGNEDON = "assignedon";
	public static String TASKNO = "TaskNo";




	public static final String TYPE_NULL = "";

	/**
	 * No unique constraint on tasksid, so inserting the same task twice keeps both rows; IF NOT
	 * EXISTS leaves an existing table's columns unchanged.
	 */
	public static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME + "(" + _ID + " INTEGER Primary key AUTOINCREMENT,"
			+ TASKID + " varchar(15)," + TICKETNUMBER + " varchar(15),"
			+ DISCRIPTION + " varchar(15)," + NAME + " varchar(15)," + LAT
			+ " varchar(15)," + LNG + " varchar(15)," + TASKMODE
			+ " varchar(15)," + TASKTYPE + " varchar(15)," + FOLLOWUPID
			+ " varchar(15)," + INSPECTIONCATEGORYID + " varchar(15)," + INSTRUCTIONS + " varchar(15),"
			+ X + " varchar(15)," + Y + " varchar(15)," + COMMUNITYNO + " varchar(15),"
			+ DISTRICTNO + " varchar(15)," + PLOTNO + " varchar(15)," + RECEPIENTLIST + " varchar(15),"
			+ UTMCODE + " varchar(15)," + CREATEDON + " varchar(15)," + PRIORITY + " varchar(15)," +
			ADDRESS + " varchar(15)," + ASSIGNEDON + " varchar(15)," +
			TASKNO  + " varchar(15))";

}
