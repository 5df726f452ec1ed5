package com.melronor.mforce.database;

import android.provider.BaseColumns;

/** Description user list*/

public class UserInfoTable implements BaseColumns {


	/**
	 * This works only because the constants below are compile-time constants and get inlined. If
	 * they were non-final, they would read as null at this point. The result begins "create table
	 * userinfo (_id text primary key on conflict replace  , name text not null  , ...". Without IF
	 * NOT EXISTS, running it a second time fails.
	 */
	public static final String CREATE_TABLE="create table " + UserInfoTable.TABLE_NAME +

	" (" + _ID +				UserInfoTable.TYPE_TEXT_PRIMARY_KEY_CONFLICT_REPLACE + UserInfoTable.TYPE_COMMA +

	UserInfoTable.FIELD_USER_NAME +	UserInfoTable.TYPE_TEXT_NOT_NULL				+ UserInfoTable.TYPE_COMMA 	+

	UserInfoTable.FIELD_USER_SCREEN_NAME +UserInfoTable.TYPE_TEXT					+ ")";

	/**
	 * The order matches the columns in CREATE_TABLE. _ID comes from BaseColumns as "_id".
	 */
	public  static  final  String[] TABLE_COLUMNS = { _ID , UserInfoTable.FIELD_USER_NAME , UserInfoTable.FIELD_USER_SCREEN_NAME};

	/** Description user table name*/
	public static final String TABLE_NAME 				= 	"userinfo"	;	//User List
	/** Description type text not null*/
	public static final String TYPE_TEXT_NOT_NULL 		= 	" text not null "	;
	/** Description type text*/
	public static final String TYPE_TEXT 				= 	" text "	;
	/** Description type text primary key on conflict replace*/
	public static final String TYPE_TEXT_PRIMARY_KEY_CONFLICT_REPLACE 			= 	" text primary key on conflict replace "	;
	/** Description type comma*/
	public static final String TYPE_COMMA 				= 	" , "	;


	/** Description field user name*/
	public static final String FIELD_USER_NAME 			= "name";
	/**Description field user screen name*/
	public static final String FIELD_USER_SCREEN_NAME 	= "screen_name";


}
