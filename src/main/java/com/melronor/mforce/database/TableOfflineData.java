/*
 * Defines the SQLite offlinedata table of username, password and token columns; an instance keeps
 * only the Context passed to its constructor.
 */
package com.melronor.mforce.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class TableOfflineData {


	public static String TABLE_NAME="offlinedata";
	public static String _ID="id";
	public static String USERNAME="username";

	public static String PASSWORD="password";
	public static String USERTOKEN="usertoken";

	/**
	 * Built once at class load; IF NOT EXISTS leaves an existing table unchanged.
	 */
	public static String CREATE_TABLE="CREATE TABLE IF NOT EXISTS "
			+TABLE_NAME +"("
			+ _ID  + " INTEGER Primary key AUTOINCREMENT,"
			+ USERNAME  + " varchar(15),"
			+ PASSWORD + " varchar(15),"
			+ USERTOKEN + " varchar(15))";

	SQLiteDatabase mDataBase;
	Context mContext;
	public TableOfflineData(Context context){
		mContext=context;
	}



}
