/*
 * Column names for the Calendar table, with paired Ar and En columns for each date part, plus the
 * CREATE statement that DBHandler.onCreate runs.
 */
package com.melronor.mforce.database;

public class TableCalender {

	public static String TABLE_NAME = "Calendar";
	public static String _ID = "id";
	public static String DATEAR = "DateAr";
	public static String DATEEN = "DateEn";
	public static String ISHOLIDAY = "IsHoliday";
	public static String ISLEAVE = "IsLeave";
	public static String MONTHAR = "MonthAr";
	public static String MONTHEN = "MonthEn";
	public static String WEEKDAYAR = "WeekdayAr";
	public static String WEEKDAYEN = "WeekdayEn";
	public static String YEARAR = "YearAr";
	public static String YEAREN = "YearEn";
	
	public static String ROWID = "Row_ID";
	public static String TASKCOUNT = "Taskcount";
	
	/**
	 * Every column but id is declared varchar(15), so flags like IsHoliday and counts like
	 * Taskcount are stored as text; Row_ID is a separate column from the autoincrement id key.
	 */
	public static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+TABLE_NAME+"(" +
			_ID + " INTEGER Primary key AUTOINCREMENT,"+
					DATEAR + " varchar(15)," +
					DATEEN + " varchar(15)," +
					ISHOLIDAY + " varchar(15)," +
					ISLEAVE + " varchar(15)," +
					MONTHAR + " varchar(15)," +
					MONTHEN + " varchar(15)," +
					WEEKDAYAR + " varchar(15)," +
					WEEKDAYEN + " varchar(15), " +
					YEARAR + " varchar(15)," +
					YEAREN + " varchar(15)," +
	ROWID+" varchar(15)," +
	TASKCOUNT+" varchar(15)"+")";
	
}
