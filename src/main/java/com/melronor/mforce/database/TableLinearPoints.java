/*
 * Defines the SQLite linearpoints table, storing lat and lng pairs as text rows tied to a task id.
 */
package com.melronor.mforce.database;

public class TableLinearPoints {

	
	 public static String TABLE_NAME = "linearpoints";
		 
		 public static String _ID="id";
		 public static String TASKID = "tasksid";
		 public static String LAT = "lat";
		 public static String LNG = "lng";
		 
		 
		  /**
		   * The only column that records insertion order is the autoincrement id.
		   */
		  public static String CREATE_TABLE_LINEARPOINTS="CREATE TABLE IF NOT EXISTS "
								 +TABLE_NAME +"(" 
								 + _ID  + " INTEGER Primary key AUTOINCREMENT,"
								 + TASKID  + " varchar(15),"
								 + LAT + " varchar(15),"
								 + LNG + " varchar(15))";
								 
								
		  

}
