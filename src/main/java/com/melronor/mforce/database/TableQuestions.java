/*
 * Defines the SQLite questions table, each row holding a question with its task, activity, form,
 * type, order, help text and a stored answer.
 */
package com.melronor.mforce.database;

public class TableQuestions {
	
	 public static String TABLE_NAME = "questions";
	 
	 public static String _ID="id";
	 public static String TASKID = "tasksid";
	 
	 public static String ACTIVITYID = "ActivityId";
	 public static String FORMID = "Form_Id";
	 public static String ISMANDATORY = "IsMandatory";
	 
	 public static String PARENTQUESTIONID = "ParentQuestionId";
	 public static String QUESTION="Question";
	 public static String QUESTIONHELPTEXT = "QuestionHelpText";
	 
	 /**
	  * Stored as text, so ordering by it puts "10" before "9" unless it is cast to an integer.
	  */
	 public static String QUESTIONORDER = "QuestionOrder";
	 public static String QUESTIONTYPE = "QuestionType";
	 public static String QUESTIONID="Question_Id";

	 public static String ANSWER = "answer"; 

	 
	  /**
	   * Built once at class load from the fields above, which must stay declared before it; the
	   * answer is kept in the same row as its question.
	   */
	  public static String CREATE_TABLE_QUESTIONS="CREATE TABLE IF NOT EXISTS "
							 +TABLE_NAME +"(" 
							 + _ID  + " INTEGER Primary key AUTOINCREMENT,"
							 + TASKID  + " varchar(15),"

							 + ACTIVITYID  + " varchar(15),"
							 + FORMID  + " varchar(15),"
							 + ISMANDATORY  + " varchar(15),"

							 
							 + PARENTQUESTIONID  + " varchar(15),"
							 + QUESTION  + " varchar(15),"
							 + QUESTIONHELPTEXT  + " varchar(15),"
							 
							 + QUESTIONORDER  + " varchar(15),"
							
							 + QUESTIONTYPE  + " varchar(15),"
							+ QUESTIONID  + " varchar(15),"
							+ ANSWER + " varchar(15))";
	 
	 
}
