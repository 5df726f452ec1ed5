/*
 * Defines the SQLite InspectionCategories table: a local autoincrement id plus text columns for a
 * category id, names, descriptions and recipients.
 */
package com.melronor.mforce.database;

public class TableInspectionCategories {

	public static String TABLE_NAME = "InspectionCategories";

    public static String _ID = "id";
    public static String CATEGORYID = "categoryid";
    public static String CATEGORYNAME = "categoryname";
    public static String CATEGORYNAMEAR = "categorynamear";
    public static String CATEGORYDISCRIPTION = "categorydescription";
    public static String CATEGORYDISCRIPTIONAR = "categorydescriptionar";
    public static String RECEPIENTS = "recipients";

    
    /**
     * Every column but id has text affinity; categoryid carries no unique constraint, so inserting
     * the same category twice leaves two rows.
     */
    public static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME + "(" + _ID + " INTEGER Primary key AUTOINCREMENT,"
			+ CATEGORYID + " varchar(15),"
			+ CATEGORYNAME + " varchar(15),"
			+ CATEGORYNAMEAR + " varchar(15),"
			+ CATEGORYDISCRIPTION + " varchar(15),"
			+ CATEGORYDISCRIPTIONAR + " varchar(15),"
			+ RECEPIENTS + " varchar(15))";
}
