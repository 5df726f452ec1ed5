/*
 * Opens the app's SQLite database through SQLiteOpenHelper and creates its tables. The constructor
 * opens a writable connection, which runs onCreate when the database file is new, and then calls
 * onCreate again itself. onCreate executes each CREATE statement taken from the table classes in
 * its own try block, logging a failure and moving on to the next. onUpgrade makes no schema
 * changes.
 */
package com.melronor.mforce.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melronor.mforce.Util.Log;

public class DBHandler extends SQLiteOpenHelper {

	
    //if need to change any data to update then change database version here
    public static int DBVERSION =1;
    /**
     * File name that SQLiteOpenHelper opens or creates in the app's database directory.
     */
    public static String DBNAME = "MForce";
	
	String TAG = "DBHandler";
    
    SQLiteDatabase mDb;
    // Constructor
    
	public DBHandler(Context context) {
		super(context, DBNAME, null, DBVERSION);
		
		// Opening a writable database is what makes SQLiteOpenHelper create the file and call
		// onCreate, or onUpgrade when DBVERSION is higher than the stored version; the returned
		// handle is not kept.
		SQLiteDatabase db = this.getWritableDatabase();
		
		// Runs the table statements again on every construction; the statements defined alongside
		// use CREATE TABLE IF NOT EXISTS, so existing tables are left as they are and tables newly
		// added to onCreate appear in an existing database without raising DBVERSION.
		onCreate(db);
	}
	
	
	/**
	 * These three overrides only delegate to SQLiteOpenHelper.
	 */
	@Override
	public String getDatabaseName() {
	
		return super.getDatabaseName();
	}


	@Override
	public SQLiteDatabase getWritableDatabase() {
	
		return super.getWritableDatabase();
	}


	@Override
	public SQLiteDatabase getReadableDatabase() {
	
		return super.getReadableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		
		// Each table gets its own try block, so one failing statement is logged and the remaining
		// tables are still created; no exception leaves onCreate.
		try{
			Log.debug(TAG, "CREATE_TABLE_ATTACHMENT");
			db.execSQL(TableAttachments.CREATE_TABLE_ATTACHMENT);
			
		}
		catch(Exception e){
			// getLocalizedMessage can return null, in which case the concatenation logs the text
			// null.
			Log.error(TAG, "CREATE_TABLE_ATTACHMENT "+e.getLocalizedMessage() );
		}
		try{
			Log.debug(TAG, "CREATE_TABLE_CALENDER");
			db.execSQL(TableCalender.CREATE_TABLE);
		}
		catch(Exception e){
			Log.error(TAG, "CREATE_TABLE_CALENDER "+e.getLocalizedMessage() );
		}
		
		try{
			Log.debug(TAG, "CREATE_TABLE_CATEGORY_QUESTION_OPTIONS");
			db.execSQL(TableCategoryQuestionOptions.CREATE_TABLE);
			
		}
		catch(Exception e){
			Log.error(TAG, "CREATE_TABLE_CATEGORY_QUESTION_OPTIONS "+e.getLocalizedMessage() );
		}
		
		try{
			Log.debug(TAG, "CREATE_TABLE_CATEGORY_TYPE");
			db.execSQL(TableCategoryType.CREATE_TABLE_CATEGORY_TYPE);
			
		}catch(Exception e){
			Log.error(TAG, "CREATE_TABLE_CATEGORY_TYPE "+e.getLocalizedMessage() );
		}

		try {
			Log.debug(TAG, "CREATE_TABLE_CATEGORYTYPE_FORMS");
			db.execSQL(TableCategoryTypeForms.CREATE_TABLE);
		}
		catch(Exception e){
			Log.error(TAG, "CREATE_TABLE_CATEGORYTYPE_FORMS "+e.getLocalizedMessage() );
		}
		
		try {
			Log.debug(TAG, "CREATE_TABLE_CATEGORYTYPE_QUESTION");
			db.execSQL(TableCategoryTypeQuestions.CREATE_TABLE);
		}
		catch(Exception e){
			Log.error(TAG, "CREATE_TABLE_CATEGORYTYPE_QUESTION "+e.getLocalizedMessage() );
		}

		try {
			Log.debug(TAG, "CREATE_TABLE_FORMS");
			db.execSQL(TableForms.CREATE_TABLE_FORMS);
		}
		catch(Exception e){
			Log.error(TAG, "CREATE_TABLE_FORMS "+e.getLocalizedMessage() );
		}
		
		try{
			Log.debug(TAG, "CREATE_TABLE_IMAGEPATHS");
			db.execSQL(TableImagePath.CREATE_TABLE_IMAGEPATHS);
		}
		catch(Exception e){
			Log.error(TAG, "CREATE_TABLE_IMAGEPATHS "+e.getLocalizedMessage() );
		}

		try{
			Log.debug(TAG, "CREATE_TABLE_INSPECTION_CATEGORY");
			db.execSQL(TableInspectionCategories.CREATE_TABLE);
		}
		catch(Exception e){
			Log.error(TAG, "CREATE_TABLE_INSPECTION_CATEGORY "+e.getLocalizedMessage());
		}
		try{
			Log.debug(TAG, "CREATE_TABLE_INSPECTION_CATEGORY");
			db.execSQL(TableInspectorPoa.CREATE_TABLE);
		}
		catch(Exception e){
			Log.error(TAG, "CREATE_TABLE_INSPECTION_CATEGORY "+e.getLocalizedMessage());
		}

		try{
			Log.debug(TAG, "CREATE_TABLE_LINEARPOINTS");
			db.execSQL(TableLinearPoints.CREATE_TABLE_LINEARPOINTS);
		}
		catch(Exception e){
			Log.error(TAG, "CREATE_TABLE_LINEARPOINTS "+e.getLocalizedMessage());
		}
		
		
		try{
			Log.debug(TAG, "CREATE_TABLE_NOTIFICATION");
			db.execSQL(TableNotification.CREATE_TABLE_NOTIFICATION);
		}
		catch(Exception e){
			Log.error(TAG, "CREATE_TABLE_NOTIFICATION "+e.getLocalizedMessage());
		}
		
		try{
			Log.debug(TAG, "CREATE_TABLE_OFFLINEDATA");
			db.execSQL(TableOfflineData.CREATE_TABLE);
		}
		catch(Exception e){
			Log.error(TAG, "CREATE_TABLE_OFFLINEDATA "+e.getLocalizedMessage());
		}

		try {
			Log.debug(TAG, "CREATE_TABLE_OFFLINETASKS");
			db.execSQL(TableOfflineTasks.CREATE_TABLE);
		}
		catch(Exception e){
			Log.error(TAG, "CREATE_TABLE_OFFLINETASKS "+e.getLocalizedMessage());
		}
		
		try{
			Log.debug(TAG, "CREATE_TABLE_OPTION");
			db.execSQL(TableOption.CREATE_TABLE_OPTION);
		}
		catch(Exception e){
			Log.error(TAG, "CREATE_TABLE_OPTION "+e.getLocalizedMessage());
		}
		
		try{
			Log.debug(TAG, "CREATE_TABLE_QUESTIONS");
			db.execSQL(TableQuestions.CREATE_TABLE_QUESTIONS);
		}
		catch(Exception e){
			Log.error(TAG, "CREATE_TABLE_QUESTIONS "+e.getLocalizedMessage());
		}
		
		
		try{
			Log.debug(TAG, "CREATE_TABLE_ROUTINE_LOCATION");
			db.execSQL(TableRoutineLocation.CREATE_TABLE_ROUTINE_LOCATION);
		}
		catch(Exception e){
			Log.error(TAG, "CREATE_TABLE_ROUTINE_LOCATION "+e.getLocalizedMessage());
		}
		
		try{
			Log.debug(TAG, "CREATE_TABLE");
			db.execSQL(TableTaskMain.CREATE_TABLE);
		}
		catch(Exception e){
			Log.error(TAG, "CREATE_TABLE "+e.getLocalizedMessage());
		}
		
		
		
		try{
			Log.debug(TAG, "CREATE_TABLE");
			db.execSQL(TableTasks.CREATE_TABLE);
		}
		catch(Exception e){
			Log.error(TAG, "CREATE_TABLE "+e.getLocalizedMessage());
		}
		
		
		try{
			Log.debug(TAG, "CREATE_TABLE");
			db.execSQL(TableTicketNumber.CREATE_TABLE);
		}
		catch(Exception e){
			Log.error(TAG, "CREATE_TABLE "+e.getLocalizedMessage());
		}
		
		
		try {
			Log.debug(TAG, "CREATE_TABLE_TSP");
			db.execSQL(TableTSP.CREATE_TABLE);
		}
		catch(Exception e){
			Log.error(TAG, "CREATE_TABLE_TSP "+e.getLocalizedMessage());
		}
		
		try {
			Log.debug(TAG, "CREATE_TABLE_ACTIVITY");
			db.execSQL(TableActivity.CREATE_TABLE_ACTIVITY);
		}
		catch(Exception e){
			Log.error(TAG, "CREATE_TABLE_ACTIVITY "+e.getLocalizedMessage());
		}
	}

	/**
	 * Empty, so a higher DBVERSION only records the new version. Missing tables still arrive
	 * through the constructor's onCreate call, but column changes to existing tables are not
	 * applied because IF NOT EXISTS skips tables already present.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	
	}

	
}
