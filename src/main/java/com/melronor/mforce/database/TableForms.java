/*
 * Defines the name, columns and create statement of the SQLite forms table, giving queries one
 * shared set of column strings.
 */
package com.melronor.mforce.database;

public class TableForms {
	 public static String TABLE_NAME = "forms";
	 
	 public static String _ID="id";
	 public static String TASKID = "tasksid";
	 
	 public static String ACTIVITYID = "ActivityId";
	 public static String FORMCAPTION = "FormCaption";
	 public static String FORMNAME = "FormName";
	 
	 /**
	  * SQLite keeps this column as text, so ordering by it sorts "10" before "2".
	  */
	 public static String FORMORDER = "FormOrder";
	 public static String FORMID = "Form_Id";
	 public static String ISACTIVE = "IsActive";
	 
	 public static String COMPLETED = "completed";
	 public static String MANDATORY = "mandatory";
	 
	  /**
	   * Built once at class load from the fields above, which must stay declared before it; IF NOT
	   * EXISTS leaves an existing table as it is.
	   */
	  public static String CREATE_TABLE_FORMS="CREATE TABLE IF NOT EXISTS "
							 +TABLE_NAME +"(" 
							 + _ID  + " INTEGER Primary key AUTOINCREMENT,"
							 + TASKID  + " varchar(15),"
							 + ACTIVITYID  + " varchar(15),"
							 + FORMCAPTION  + " varchar(15),"
							 + FORMNAME  + " varchar(15),"
							 + FORMORDER  + " varchar(15),"
							 + FORMID  + " varchar(15),"
							 + ISACTIVE + " varchar(15),"
							  + COMPLETED + " varchar(15),"
							  + MANDATORY + " varchar(15))";
}
