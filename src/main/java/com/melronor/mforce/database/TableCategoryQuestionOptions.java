/*
 * Column names for the CategoryQuestionOption table, where each row ties an option to a question
 * and to the category type form, category type and category it sits under, plus its CREATE
 * statement.
 */
package com.melronor.mforce.database;

public class TableCategoryQuestionOptions {

	public static String TABLE_NAME = "CategoryQuestionOption";
	public static String _ID = "id";
	public static String OPTIONID = "optionid";
	public static String QUESTIONID = "questionid";
	public static String ISACTIVE = "isactive";
	public static String OPTIONS = "options";
	public static String OPTIONSAR = "optionsar";
	public static String OPTIONORDER = "optionorder";
	public static String FINEAMOUNT = "fineamount";
	
	public static String CATEGORYTYPEFORMID = "categorytypeformid";
	public static String CATEGORYTYPEID = "categorytypeid";
	public static String CATEGORYID = "categoryid";
	
	/**
	 * optionorder and fineamount are text columns, so ORDER BY optionorder sorts 10 before 2
	 * unless the query casts the value.
	 */
	public static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+ TABLE_NAME+"(" +
            _ID + " INTEGER Primary key AUTOINCREMENT,"+
            OPTIONID + " varchar(15)," +
            QUESTIONID + " varchar(15)," +
            ISACTIVE + " varchar(15),"+
            OPTIONS + " varchar(15),"+
            OPTIONSAR + " varchar(15),"+
            OPTIONORDER + " varchar(15),"+
            FINEAMOUNT + " varchar(15),"+
            CATEGORYTYPEFORMID + " varchar(15),"+
            CATEGORYTYPEID + " varchar(15),"+
            CATEGORYID + " varchar(15)" + ")";
}
