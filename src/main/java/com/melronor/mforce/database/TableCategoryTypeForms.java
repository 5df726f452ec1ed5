/*
 * Column names for the CategoryTypeForms table, its CREATE statement, the completion flag values
 * and a lookup query prefix. Rows link a form id to its category type and category, with caption,
 * name and description in Ar and En forms.
 */
package com.melronor.mforce.database;

public class TableCategoryTypeForms {
	
	public static String TABLE_NAME = "CategoryTypeForms";
	public static String _ID = "id";
	public static String CATEGORYTYPEFORMID  = "categorytypeformid";
	public static String CATEGORYTYPEID = "categorytypeid";
	public static String CATEGORYID = "categoryid";
	public static String FORMCAPTION = "forms_caption";
	public static String FORMCAPTIONAR = "forms_captionar";
	public static String FORMNAME = "formname";
	public static String FORMNAMEAR = "formnamear";
	public static String FORMDISCRIPTION = "formdesc";
	public static String FORMDISCRIPTIONAR = "formdescar";
	public static String FORMORDER = "formorder";
	public static String ISACTIVE = "isactive";
	public static String COMPLETED = "completed";
	/**
	 * Text values written to the completed column; both are strings because the column is varchar.
	 */
	public static final String COMPLETED_1="1";
	public static final String COMPLETED_0="0";
	
	/**
	 * Ends at the equals sign, so the caller appends the form id: id 12 gives SELECT categoryid
	 * FROM CategoryTypeForms WHERE categorytypeformid =12.
	 */
	public static String QUERY_GET_VIOLATION_ID = "SELECT "+CATEGORYID+" FROM "+TABLE_NAME+" WHERE "+CATEGORYTYPEFORMID+" =";
	
	
	public static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+ TABLE_NAME+"(" +
            _ID + " INTEGER Primary key AUTOINCREMENT,"+
            CATEGORYTYPEFORMID + " varchar(15)," +
            CATEGORYTYPEID + " varchar(15)," +
            CATEGORYID + " varchar(15)," +
            FORMCAPTION + " varchar(15)," +
            FORMCAPTIONAR + " varchar(15),"+
            FORMNAME + " varchar(15),"+
            FORMNAMEAR + " varchar(15),"+
            FORMDISCRIPTION + " varchar(15),"+
            FORMDISCRIPTIONAR + " varchar(15),"+
            FORMORDER + " varchar(15),"+
            ISACTIVE + " varchar(15),"+
            COMPLETED + " varchar(15)" + ")";
}
