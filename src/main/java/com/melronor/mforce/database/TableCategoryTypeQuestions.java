/*
 * Column names for the CategoryTypeQuestions table, which holds each question of a category type
 * form together with its text, help text, type, answer and limits, plus the CREATE statement and a
 * lookup query prefix.
 */
package com.melronor.mforce.database;

public class TableCategoryTypeQuestions {
	
	public static String TABLE_NAME = "CategoryTypeQuestions";
	public static String _ID = "id";
	public static String CATEGORYTYPEFORMID  = "categorytypeformid";
	public static String QUESTIONID = "questionid";
	public static String CATEGORYTYPEID = "categorytypeid";
	public static String CATEGORYID = "categoryid";
	public static String ISACTIVE = "isactive";
	public static String ISMANDATORY = "ismandatory";
	public static String QUESTIONS = "questions";
	public static String QUESTIONAR = "questionar";
	public static String QUESTIONHELPTEXT = "questionhelptext";
	public static String QUESTIONHELPTEXTAR = "questionhelptextar";
	public static String QUESTIONORDER = "questionorder";
	public static String QUESTIONANSWER = "answer";
	public static String QUESTIONTYPE = "questiontype";
	public static String QUESTIONMAXLENGTH = "questionmaxlength";
	public static String QUESTION_RANGE="answer_range";
	
	/**
	 * String values for the answer column, which is text.
	 */
	public static final String ANSWER_0="0";
	public static final String ANSWER_MINUS_1="-1";
	
	
	/**
	 * questionorder is the only INTEGER column besides id, so ORDER BY questionorder sorts 2
	 * before 10 while the text columns would not; answer_range comes before questionmaxlength in
	 * the table, unlike the order of the constants above.
	 */
	public static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+ TABLE_NAME+"(" +
            _ID + " INTEGER Primary key AUTOINCREMENT,"+
            QUESTIONID + " varchar(15)," +
            CATEGORYTYPEFORMID + " varchar(15)," +
            CATEGORYTYPEID + " varchar(15),"+
            CATEGORYID + " varchar(15)," +
            ISACTIVE + " varchar(15),"+
            ISMANDATORY + " varchar(15)," +
            QUESTIONS + " varchar(15),"+
            QUESTIONAR + " varchar(15)," +
            QUESTIONHELPTEXT + " varchar(15),"+
            QUESTIONHELPTEXTAR + " varchar(15)," +
            QUESTIONORDER + " INTEGER,"+
            QUESTIONANSWER + " varchar(15)," +
            QUESTIONTYPE + " varchar(15)," +
            QUESTION_RANGE + " varchar(15)," +
            QUESTIONMAXLENGTH + " varchar(15)" + ")";

	/**
	 * Declared as Object, so it must go through toString() or string concatenation; appending
	 * question id 7 gives SELECT categorytypeformid FROM CategoryTypeQuestions WHERE questionid=7.
	 */
	public static final Object QUERY_GET_FORMID_WITH_QUESTION_ID = "SELECT "+CATEGORYTYPEFORMID+" FROM "+TABLE_NAME+" WHERE "+QUESTIONID+"=" ;
}
