/*
 * Column names for the CategoryType table, whose rows carry a task id and ticket number, and its
 * CREATE statement.
 */
package com.melronor.mforce.database;

public class TableCategoryType {

	public static String TABLE_NAME = "CategoryType";
	public static String _ID = "id";
	public static String TASKID = "tasksid";
	public static String TICKETNUMBER = "ticketnumber";
	public static String CATEGORYTYPEID = "categorytypeid";
	public static String CATEGORYID = "categoryid";
	public static String CATEGORYTYPE = "categorytype";
	public static String FINEAMOUNT = "fineamount";
	
	/**
	 * fineamount is stored as text, so totals over it need a CAST in SQL or parsing in Java.
	 */
	public static String CREATE_TABLE_CATEGORY_TYPE = "CREATE TABLE IF NOT EXISTS "+ TABLE_NAME +"(" +
			_ID + " INTEGER Primary key AUTOINCREMENT,"+
			TASKID + " varchar(15)," +
			TICKETNUMBER + " varchar(15)," +
			CATEGORYTYPEID + " varchar(15),"+
			CATEGORYID + " varchar(15),"+
			CATEGORYTYPE + " varchar(15),"+
			FINEAMOUNT + " varchar(15)" + ")";
}
