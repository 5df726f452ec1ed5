/*
 * Key names for stored settings such as token, user name, English and Arabic inspector names, KPI
 * figures, image path, password, language, version and section. The class holds only constants.
 * Code that writes a setting and code that reads it must use the same constant to match.
 */
package com.melronor.mforce.support;

public class Preferences {

	public static final String THREAD_KEY = "com.mforce.thread_run";
	public static final String TOKEN_KEY = "com.mforce.token";
	public static final String TIME_CURRENT_KEY = "com.mforce.curr.time";
	public static final String USERNAME_KEY = "com.mforce.username";

	public static final String NAME_INSPECTOR_EN = "com.mforce.inspector_name";
	public static final String NAME_INSPECTOR_AR = "com.mforce.inspector_name_AR";

	public static final String KPI_MONTH_KEY = "com.mforce.aw_thismonth";
	public static final String KPI_WEEK_KEY = "com.mforce.aw_thisweek";
	public static final String KPI_VIOLATION_KEY = "com.mforce.viol_targetvsactual";

	public static final String KEY_IMAGEPATH = "com.mforce.imagepath";

	public static final String PASSWORD_KEY = "com.mforce.password";
	public static final String KEY_PREF_LANGUGE = "com.mforce.language.prefe";

	public static final String VERSION_CURRENT= "com.mforce.curr.version";
	public static final String SECTION_KEY = "com.mforce.section";

}
