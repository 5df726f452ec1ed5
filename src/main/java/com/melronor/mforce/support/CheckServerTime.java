/*
 * Compares the device clock with a server time stored in SharedPreferences and decides whether
 * they are close enough. checkTime reads the stored time and a delta value from preferences.
 * getCurrentTime formats the device clock with the same dd-MMM-yyyy HH:mm:ss pattern, US locale
 * and default time zone, so both strings share one format.
 */
package com.melronor.mforce.support;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ParseException;
import android.util.Log;

import com.melronor.mforce.database.sharedpreferences.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

@SuppressLint("SimpleDateFormat")
public class CheckServerTime
{
		public String getCurrentTime()
			{
			String currentDateTimeString1 = "";
				try
					{
					Calendar currentcalendar = Calendar.getInstance(TimeZone.getDefault());
					Date currenttime = currentcalendar.getTime();
					SimpleDateFormat post = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.US);
					currentDateTimeString1 = post.format(currenttime);
					
					Log.d("_current_date", currentDateTimeString1 + "");
					}
				catch(Exception e)
					{
						Log.d("EXCEPTION in getting current dat", e + "");
					}
				Log.d("Checking time new issue device time", currentDateTimeString1 + ""); 
				
				// On any exception the result stays the empty string.
				return currentDateTimeString1+"";
			}
	public boolean checkTime(Context mContext)
		{
		boolean status = true;
		try
			{
			Calendar currentcalendar = Calendar.getInstance(TimeZone.getDefault());
			Date currenttime = currentcalendar.getTime();
			SimpleDateFormat post = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.US);

			String currentDateTimeString1 = post.format(currenttime);

			// Formatting and then parsing back drops the milliseconds, so the device time is
			// compared at whole-second precision.
			Date _current_date = post.parse(currentDateTimeString1);
			Log.d("_current_date", _current_date + "");
			

				SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.US);
			 Date _server_date =new Date();
			try
				{
				// A stored string that doesn't match the pattern makes parse throw
				// java.text.ParseException, which reaches the outer catch, so status stays true.
				_server_date = dateFormat.parse(SharedPreferences.getTime(mContext));
				
				}
			catch(ParseException e)
				{
				
				e.printStackTrace();
				}
			System.out.println(_server_date);
			Log.d("_server_date", _server_date + "");

			long diff = _current_date.getTime() - _server_date.getTime();
			Log.d("Difference  ", diff + "");


			// Integer division truncates toward zero: a gap of 930000 ms gives 15 minutes, and a
			// gap of 59999 ms gives 0.
			long diffMinutes = diff / (60 * 1000);

			Log.d("Difference  minute ", diffMinutes + " " + Math.abs(diffMinutes));

			Log.d("Preferencemethod  minute ", SharedPreferences.getDeltaValue(mContext)+"");
				try
					{
					// The absolute gap is reduced by the stored delta before the 10-minute test. A
					// gap of 15 with delta 3 gives 12 and fails; with delta 6 it gives 9 and
					// passes. A delta larger than the gap gives a negative result, which passes.
					if((Math.abs(diffMinutes) - SharedPreferences.getDeltaValue(mContext)) > 10)
						{
						Log.d("greater than 10 ", (Math.abs(diffMinutes) - SharedPreferences.getDeltaValue(mContext)) + "");
						status = false;
						}
					else
						{
						status = true;
						}
					}
				catch(Exception e)
					{
					Log.d("Exception inside", e+"");
					}
			}
		catch(Exception e)
			{
			Log.d("Exception", e+"");
			}
		
		Log.d("Checking time new issue", status+""); 
		
		return status;
			}

}
