package com.melronor.mforce.database.sharedpreferences;

import android.content.Context;

import com.melronor.mforce.ui.MyApplication;

/**
 * SharedPreferences is used for storing local preferences(common places)
 * between Shared Activities
 * 
 * 
 */
public class SharedPreferences {

	static final String PREF_NAME = "mforce";

	/**
	 * SharedPrefernce constructor method
	 */
	public SharedPreferences() {
	}

	/**
	 * Saving User name in Shared Preference
	 */
	public static void Setusername(String Message, Context context) {

		MyApplication.mUserPreferences.edit()
				.putString("username", Message).commit();

	}

	/**
	 * Fetching User name from Shared Preference
	 */
	public static String Getusername(Context context) {

		String prefString = MyApplication.mUserPreferences
				.getString("username", " ");

		return prefString;
	}

	/**
	 * Save and Fetching current  time in Shared Preference
	 */
	public static void setTime(String Message, Context context) {

		MyApplication.mUserPreferences.edit()
				.putString("current_time", Message).commit();

	}

	public static String getTime(Context context) {

		String prefString = MyApplication.mUserPreferences
				.getString("current_time", " ");

		return prefString;
	}

	/**
	 * Save and Fetching current device time in Shared Preference
	 */
	public static String getDeviceTime(Context context) {

		String prefString = MyApplication.mUserPreferences
				.getString("current_devicetime", " ");

		return prefString;
	}

	public static void setDeviceTime(String Message, Context context) {

		MyApplication.mUserPreferences.edit()
				.putString("current_devicetime", Message).commit();

	}

	public static long getDeltaValue(Context context) {

		long prefString = MyApplication.mUserPreferences
				.getLong("delta_value", 0);

		return prefString;
	}

	public static void setDeltaValue(long diffMinutes, Context context) {

		MyApplication.mUserPreferences.edit()
				.putLong("delta_value", diffMinutes).commit();

	}

	/**
	 * Save and Fetching  Password  in Shared Preference
	 */
	public static void Setpassword(String Message, Context context) {

		MyApplication.mUserPreferences.edit()
				.putString("password", Message).commit();

	}

	public static String Getpassword(Context context) {

		String prefString = MyApplication.mUserPreferences
				.getString("password", " ");

		return prefString;
	}

	/**
	 * Save and fetching language  in Shared Preference
	 */
	public static void SetLanguage(String Message, Context context) {

		MyApplication.mUserPreferences.edit()
				.putString("com.mforce.language.prefe", Message).commit();

	}

	public static String GetLanguage(Context context) {

		String prefString = MyApplication.mUserPreferences
				.getString("com.mforce.language.prefe", "");

		return prefString;
	}

	/**
	 * Save and Fetching token in Shared Preference
	 */
	public static void Settoken(String Message, Context context) {

		MyApplication.mUserPreferences.edit()
				.putString("com.mforce.token", Message).commit();

	}

	public static String Gettoken(Context context) {

		String prefString = MyApplication.mUserPreferences
				.getString("com.mforce.token", "");

		return prefString;
	}

	/**
	 * Removes every value stored in these preferences
	 */
	public static void clearAll(Context context) {

		MyApplication.mUserPreferences.edit()
				.clear().commit();
	}

	/**
	 * Save and Fetching inspector name in Shared Preference
	 */
	public static void Setinspectorname(String Message, Context context) {

		MyApplication.mUserPreferences.edit()
				.putString("inspectorname", Message).commit();

	}

	public static String Getinspectorname(Context context) {

		String prefString = MyApplication.mUserPreferences
				.getString("inspectorname", " ");

		return prefString;
	}

	/**
	 * Save and Fetching blue tooth ip address in Shared Preference
	 */
	public static void Setbluetoothip(String Message, Context context) {

		MyApplication.mUserPreferences.edit()
				.putString("bluetoothip", Message).commit();

	}

	public static String Getbluetoothip(Context context) {

		String prefString = MyApplication.mUserPreferences
				.getString("bluetoothip", " ");

		return prefString;
	}

	/**
	 * Save and fetching issue comments in Shared Preference
	 */
	public static void Setissuecomments(String Message, Context context) {

		MyApplication.mUserPreferences.edit()
				.putString("issuecomments", Message).commit();

	}

	public static String Getissuecomments(Context context) {

		String prefString = MyApplication.mUserPreferences

		.getString("issuecomments", " ");

		return prefString;
	}

	/**
	 * Save and fetching Violation table in Shared preference
	 */
	public static void Setviolationtable(String Message, Context context) {

		MyApplication.mUserPreferences.edit()
				.putString("violationtable", Message).commit();

	}

	public static String Getviolationtable(Context context) {

		String prefString = MyApplication.mUserPreferences
				.getString("violationtable", " ");

		return prefString;
	}

	/**
	 * Save and fetching section of Fragments in Shared Preference
	 */
	public static void SetSection(String Message, Context context) {

		MyApplication.mUserPreferences.edit()
				.putString("Section", Message).commit();

	}

	public static String GetSection(Context context) {

		String prefString = MyApplication.mUserPreferences
				.getString("Section", " ");

		return prefString;
	}

	/**
	 * Save and fetching Follow up of  Task from Shared preference
	 */

	public static void SetFollowUP(String ticketnumber, String Message,
			Context context) {

		MyApplication.mUserPreferences.edit().putString(ticketnumber, Message)
				.commit();

	}

	public static String GetFollowUP(String ticketnumber, Context context) {

		String prefString = MyApplication.mUserPreferences.getString(
				ticketnumber, " ");

		return prefString;
	}

	/**
	 * Save and fetching Follow up count in Shared Preference
	 */
	public static void Setfcount(String Message, Context context) {

		MyApplication.mUserPreferences.edit().putString("fcount", Message)
				.commit();

	}

	public static String Getfcount(Context context) {

		String prefString = MyApplication.mUserPreferences.getString("fcount",
				"0");

		return prefString;
	}

	/**
	 * Save and fetching Follow up Comments  in Shared preference
	 */
	public static void Setfcomments(String Message, Context context) {

		context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

		MyApplication.mUserPreferences.edit().putString("fcomments", Message)
				.commit();

	}

	public static String Getfcomments(Context context) {
		String prefString = MyApplication.mUserPreferences.getString(
				"fcomments", " ");

		return prefString;
	}

	/**
	 * Save and fetching Follow Lattitude, Longitude of Your Location form
	 * Shared Preference
	 */
	public static void SetLatnav(String Message, Context context) {
		MyApplication.mUserPreferences.edit().putString("Latnav", Message)
				.commit();
	}

	public static String GetfLatnav(Context context) {
		String prefString = MyApplication.mUserPreferences.getString("Latnav",
				" ");

		return prefString;
	}

	public static void SetLngnav(String Message, Context context) {
		MyApplication.mUserPreferences.edit().putString("Lngnav", Message)
				.commit();
	}

	public static String GetfLngnav(Context context) {
		String prefString = MyApplication.mUserPreferences.getString("Lngnav",
				" ");

		return prefString;
	}

	/**
	 * Save and Fetching Version in Shared Preference
	 */
	public static void Setversion(String Message, Context context) {

		MyApplication.mUserPreferences.edit().putString("version", Message)
				.commit();

	}

	public static String Getversion(Context context) {

		String prefString = MyApplication.mUserPreferences.getString("version",
				" ");

		return prefString;

	}

	/**
	 * Save and Fetching  Json object from Shared Preference
	 */
	public static void SetJSon(String ticketnumber, String Message,
			Context context) {

		MyApplication.mUserPreferences.edit().putString(ticketnumber, Message)
				.commit();

	}

	public static String GetJSon(String ticketnumber, Context context) {

		String prefString = MyApplication.mUserPreferences.getString(
				ticketnumber, " ");

		return prefString;
	}

	/**
	 * Save and Fetching  database  from Shared Preference
	 */
	public static void Setdatabase(String Message, Context context) {

		MyApplication.mUserPreferences.edit()
				.putString("database", Message).commit();

	}

	public static String Getdatabase(Context context) {

		String prefString = MyApplication.mUserPreferences.getString(
				"database", " ");

		return prefString;
	}

	/**
	 * Save and Fetching autosync from Shared Preference
	 */
	public static void SetAutoSync(String Message, Context context) {

		MyApplication.mUserPreferences.edit()
				.putString("autosync", Message).commit();

	}

	public static String GetAutoSync(Context context) {

		String prefString = MyApplication.mUserPreferences.getString(
				"autosync", "on");

		return prefString;
	}

	/**
	 * Save and Fetching Delete Photos from Shared Preference
	 */
	public static void SetDeletePhotos(String Message, Context context) {

		MyApplication.mUserPreferences.edit()
				.putString("delete_photos", Message).commit();

	}

	public static String GetDeletePhotos(Context context) {

		String prefString = MyApplication.mUserPreferences.getString(
				"delete_photos", "off");

		return prefString;
	}

	/**
	 * Save and Fetching Task id from Shared Preference to Record chart data
	 */
	public static void setTaskIdForRecord(String Message, Context context) {

		MyApplication.mUserPreferences.edit()
				.putString("record_linear", Message).commit();

	}

	public static String getTaskIdForRecord(Context context) {

		String prefString = MyApplication.mUserPreferences.getString(
				"record_linear", " ");

		return prefString;
	}

	/**
	 * Save and Fetching Geo latitude from Shared Preference
	 */
	public static void setgeolat(String Message, Context context) {

		MyApplication.mUserPreferences.edit().putString("geolat", Message)
				.commit();

	}

	public static String getgeolat(Context context) {

		String prefString = MyApplication.mUserPreferences.getString("geolat",
				" ");

		return prefString;
	}

	/**
	 * Save and Fetching Geo longitude from Shared Preference
	 */
	public static void setgeolng(String Message, Context context) {

		MyApplication.mUserPreferences.edit().putString("geolng", Message)
				.commit();

	}

	public static String getgeolng(Context context) {

		String prefString = MyApplication.mUserPreferences.getString("geolng",
				" ");

		return prefString;
	}

	/**
	 * Save and Fetching thread from Shared Preference
	 */
	public static void setthread(boolean Message, Context context) {

		MyApplication.mUserPreferences.edit()
				.putBoolean("threadrun", Message).commit();

	}

	public static boolean getthread(Context context) {

		Boolean prefString = MyApplication.mUserPreferences.getBoolean(
				"threadrun", false);

		return prefString;
	}

	/**
	 * Save and Fetching Alert for task from Shared Preference
	 */
	public static void setAlertForTask(String taskid, Boolean Message,
			Context context) {

		MyApplication.mUserPreferences.edit().putBoolean(taskid, Message)
				.commit();
	}

	public static boolean getAlertForTask(String taskid, Context context) {
		boolean prefBoolean = MyApplication.mUserPreferences.getBoolean(
				taskid, false);

		return prefBoolean;

	}

	/**
	 * Save and Fetching dashboard count flag from Shared Preference
	 */
	public static void setDashboardCount(Boolean Message, Context context) {

		MyApplication.mUserPreferences.edit()
				.putBoolean("DASHBOARD_COUNT", Message).commit();
	}

	public static boolean getDashboardCount(Context context) {
		boolean prefBoolean = MyApplication.mUserPreferences.getBoolean(
				"DASHBOARD_COUNT", false);

		return prefBoolean;

	}

	/**
	 * Save and Fetching the flag for enabling and disabling the Spinner
	 */
	public static void setSpinnerClickable(Boolean Message, Context context) {

		MyApplication.mUserPreferences.edit()
				.putBoolean("SPINNER_CLICKABLE", Message).commit();
	}

	public static boolean getSpinnerClickable(Context context) {
		boolean prefBoolean = MyApplication.mUserPreferences.getBoolean(
				"SPINNER_CLICKABLE", false);

		return prefBoolean;

	}

	/**
	 * Save and Fetching of KPI Value from Shared Preference
	 */
	public static void setKPIAwareness(String Message, Context context) {

		MyApplication.mUserPreferences.edit()
				.putString("aw_targetvsactual", Message).commit();

	}

	public static String getKPIAwareness(Context context) {

		String prefString = MyApplication.mUserPreferences.getString(
				"aw_targetvsactual", "0");

		return prefString;
	}

	public static void setKPIThisMonth(String Message, Context context) {

		MyApplication.mUserPreferences.edit()
				.putString("aw_thismonth", Message).commit();

	}

	public static String getKPIThisMonth(Context context) {

		String prefString = MyApplication.mUserPreferences.getString(
				"aw_thismonth", "0");

		return prefString;
	}

	public static void setKPIThisWeek(String Message, Context context) {

		MyApplication.mUserPreferences.edit()
				.putString("aw_thisweek", Message).commit();

	}

	public static String getKPIThisWeek(Context context) {

		String prefString = MyApplication.mUserPreferences.getString(
				"aw_thisweek", "0");

		return prefString;
	}

	public static void setKPIWarning(String Message, Context context) {

		MyApplication.mUserPreferences.edit()
				.putString("war_targetvsactual", Message).commit();

	}

	public static String getKPIWarning(Context context) {

		String prefString = MyApplication.mUserPreferences.getString(
				"war_targetvsactual", "0");

		return prefString;
	}

	public static void setKPIViolation(String Message, Context context) {

		MyApplication.mUserPreferences.edit()
				.putString("viol_targetvsactual", Message).commit();

	}

	public static String getKPIViolation(Context context) {

		String prefString = MyApplication.mUserPreferences.getString(
				"viol_targetvsactual", "0");

		return prefString;
	}

	/**
	 * Save and fetching of current location latitude and Longitude from Shared
	 * Preference
	 */
	public static void setCurrentLatitude(String Message, Context context) {

		MyApplication.mUserPreferences.edit()
				.putString("current_lat", Message).commit();

	}

	public static String getCurrentLatitude(Context context) {

		String prefString = MyApplication.mUserPreferences.getString(
				"current_lat", "0");

		return prefString;
	}

	/**
	 * Save and Fetching task in Shared Preference
	 */
	public static void setTSPTasks(String Message, Context context) {

		MyApplication.mUserPreferences.edit()
				.putString("tsp_tasks", Message).commit();

	}

	public static String getTSPTasks(Context context) {

		String prefString = MyApplication.mUserPreferences.getString(
				"tsp_tasks", "0");

		return prefString;
	}

	public static void setCurrentLongitude(String Message, Context context) {

		MyApplication.mUserPreferences.edit()
				.putString("current_lon", Message).commit();

	}

	public static String getCurrentLongitude(Context context) {

		String prefString = MyApplication.mUserPreferences.getString(
				"current_lon", "0");

		return prefString;
	}

	/**
	 * Save and Fetching inspector name AR from Shared Preference
	 */
	public static void setinspectornameAR(String Message, Context context) {

		MyApplication.mUserPreferences.edit().putString("inspectornameAR", Message)
				.commit();

	}

	public static String getinspectornameAR(Context context) {

		String prefString = MyApplication.mUserPreferences.getString(
				"inspectornameAR", "0");

		return prefString;
	}

}
