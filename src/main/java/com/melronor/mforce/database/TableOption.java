/*
 * Defines the SQLite options table, each row an option linked to its task, activity, form and
 * question by text id columns.
 */
package com.melronor.mforce.database;

public class TableOption {
	
	
	 public static String TABLE_NAME = "options";
	 
	 public static String _ID="id";
	 public static String TASKID = "tasksid";
	 
	 public static String ACTIVITYID = "ActivityId";
	 public static String FORMID = "Form_Id";
	 public static String QUESTIONID = "Question_Id";
	 
	 /**
	  * IsActive is text too, so flags compare as strings rather than booleans.
	  */
	 public static String ISACTIVE = "IsActive";
	 public static String OPTIONID="Option_Id";
	 
	 public static String OPTION="Options";
	 public static String QUESTIONID_ID="QuestionId_id";
	 
	 public static String SUBQUESTIONID_ID="SubQuestionId_id";

	 
	  /**
	   * No column is unique, so inserting the same options twice stores duplicate rows; every
	   * column except id is text.
	   */
	  public static String CREATE_TABLE_OPTION="CREATE TABLE IF NOT EXISTS "
							 +TABLE_NAME +"(" 
							 + _ID  + " INTEGER Primary key AUTOINCREMENT,"
							 + TASKID  + " varchar(15),"

							 + ACTIVITYID  + " varchar(15),"
							 + FORMID  + " varchar(15),"
							 + QUESTIONID  + " varchar(15),"

							 
							 + ISACTIVE  + " varchar(15),"
							 + OPTIONID  + " varchar(15),"
							 + OPTION  + " varchar(15),"
							 
							 + QUESTIONID_ID  + " varchar(15),"
							 + SUBQUESTIONID_ID  + " varchar(15))";
							

}
