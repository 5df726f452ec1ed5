/*
 * Defines the SQLite notification table, keeping each notification's id, subject, message and date
 * as text.
 */
package com.melronor.mforce.database;

public class TableNotification {
	 public static String TABLE_NAME = "notification";
	 
	 public static String _ID="id";
	 public static String NOTIFICATIONID = "notificationid";
	 public static String SUBJECT = "subject";
	 public static String MESSAGE = "message";
	 /**
	  * Stored as text, so any date comparison depends on the string format written by callers.
	  */
	 public static String DATE = "Date";
	 
	 public static String CREATE_TABLE_NOTIFICATION="CREATE TABLE IF NOT EXISTS "
							 +TABLE_NAME +"(" 
							 + _ID  + " INTEGER Primary key AUTOINCREMENT,"
							 + NOTIFICATIONID  + " varchar(15),"
							 + SUBJECT  + " varchar(15),"
							 + MESSAGE  + " varchar(15),"
							 + DATE  + " varchar(15))";
	 
	 
}
