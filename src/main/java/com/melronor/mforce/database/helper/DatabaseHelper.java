package com.melronor.mforce.database.helper;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.melronor.mforce.database.TableAttachments;
import com.melronor.mforce.database.TableCalender;
import com.melronor.mforce.database.TableCategoryQuestionOptions;
import com.melronor.mforce.database.TableCategoryTypeForms;
import com.melronor.mforce.database.TableCategoryTypeQuestions;
import com.melronor.mforce.database.TableImagePath;
import com.melronor.mforce.database.TableInspectionCategories;
import com.melronor.mforce.database.TableInspectorPoa;
import com.melronor.mforce.database.TableLinearPoints;
import com.melronor.mforce.database.TableNotification;
import com.melronor.mforce.database.TableOfflineData;
import com.melronor.mforce.database.TableOfflineTasks;
import com.melronor.mforce.database.TableTSP;
import com.melronor.mforce.database.TableTaskMain;
import com.melronor.mforce.database.TableTasks;
import com.melronor.mforce.database.TableTicketNumber;

/**
 * Database Helper creates the database and its tables and logs when the
 * database is opened and closed.
 * 
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Declaring constant variables TAG , DATABASE_VERSION, DATABASE_NAME...
	 * ,etc.
	 */
	private static final String TAG = "DataBaseHelper.this";
	private static final int DATABASE_VERSION = 1;

	private static final String DATABASE_NAME = "myproject2016";

	/**
	 * Overloaded constructors, all delegating to the super constructor
	 */
	public DatabaseHelper(Context mContext) {
		this(mContext, DATABASE_NAME, DATABASE_VERSION);
	}

	public DatabaseHelper(Context mContext, String databaseName,
			int databaseVersion) {
		this(mContext, databaseName, null, databaseVersion);
	}

	public DatabaseHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	/**
	 *  Create table in database using SQL command and define columns and datatypes for 
	 * table.(like "CREATE TABLE myTable { _id INTEGER PRIMARY KEY AUTOINCREMENT, Fname TEXT, Lname TEXT);"
	 */
	public void onCreate(SQLiteDatabase db) {
		Log.d(TAG, "Create Database");

		try {
			db.execSQL("create table userinfo (_id text primary key on conflict replace  "
					+ ", name text not null  "
					+ ", screen_name text "
					+ ")");

			db.execSQL(TableInspectorPoa.CREATE_TABLE);
			db.execSQL(TableInspectionCategories.CREATE_TABLE);
			db.execSQL(TableCategoryTypeForms.CREATE_TABLE);
			db.execSQL(TableCategoryTypeQuestions.CREATE_TABLE);
			db.execSQL(TableCategoryQuestionOptions.CREATE_TABLE);
			db.execSQL(TableTasks.CREATE_TABLE);
			db.execSQL(TableTicketNumber.CREATE_TABLE);
			db.execSQL(TableTaskMain.CREATE_TABLE);
			db.execSQL(TableAttachments.CREATE_TABLE_ATTACHMENT);
			db.execSQL(TableImagePath.CREATE_TABLE_IMAGEPATHS);
			db.execSQL(TableOfflineTasks.CREATE_TABLE);
			db.execSQL(TableOfflineData.CREATE_TABLE);
			db.execSQL(TableNotification.CREATE_TABLE_NOTIFICATION);
			db.execSQL(TableLinearPoints.CREATE_TABLE_LINEARPOINTS);
			db.execSQL(TableCalender.CREATE_TABLE);
			db.execSQL(TableTSP.CREATE_TABLE);
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
	}

	@Override
	/**
	 * All base class onUpgrage() implementations i.e. sqiteOpenHelpers
	 * onUpgrade() are empty, no-op if you haven't changed the table structure.
	 * In general, you should use the onUpgrade() method to execute "AlTER TABLE
	 * . . . " statements that modify the structure of you database to match the
	 * latest schema.
	 */
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	@Override
	/**
	 * Called when the database has been opened.
	 * 
	 */
	public void onOpen(SQLiteDatabase db) {
	Log.d(TAG, "Open Database");
		super.onOpen(db);
	}

	@Override
	/**
	 * A convenience method for closing the database.
	 */
	public synchronized void close() {
	Log.d(TAG, "Close Database");
		super.close();
	}

}
