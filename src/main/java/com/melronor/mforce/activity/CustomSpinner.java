/*
 * Spinner that clears the stored recipient rows of its ticket whenever the first entry is
 * selected. The rows live in the recpientstable table of the "mforce" database, which is created
 * if missing before the delete. Every selection also stores false as the spinner-clickable
 * preference.
 */
package com.melronor.mforce.activity;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.melronor.mforce.database.sharedpreferences.SharedPreferences;

class CustomSpinner extends Spinner {
    Activity context;
    String ticketnumber;
    String database = "mforce";
    String TableName = "recpientstable";
    AdapterView.OnItemSelectedListener listener;
    private SQLiteDatabase mydb;
    int prevPos = -1;

    // Constructor
    public CustomSpinner(Activity context, String ticketnumber) {
        super(context);
        this.context = context;
        this.ticketnumber = ticketnumber;

    }

    @Override
    public void setSelection(int position) {
        super.setSelection(position);

        // Selecting the first entry clears the stored recipients of this ticket
        if (position == 0) {
            mydb = context.openOrCreateDatabase(database, Context.MODE_PRIVATE,
                    null);

            mydb.execSQL("CREATE TABLE IF NOT EXISTS "
                    + TableName
                    + " (id INTEGER Primary key AUTOINCREMENT,recepienttype varchar(15),ticketnumber varchar(15),field varchar(15),value varchar(15));");

            mydb.execSQL("DELETE FROM " + TableName + " WHERE ticketnumber = ?",
                    new Object[]{ticketnumber});
            mydb.close();
        }
        if (position != 0 & !SharedPreferences.getSpinnerClickable(context)) {

        }
        // Runs for every position, including 0, and writes through the application context.
        SharedPreferences.setSpinnerClickable(false, context.getApplicationContext());
    }

}
