/*
 * Shows confirmation and information dialogs through TaskFeedBack, registering an AlertCallback
 * before start so the user's choice reaches it. The logout flow is a chain: LogOutalertmessage
 * counts offline tasks and, when there are none, blanks the stored credentials and preferences,
 * clears the local database and restarts HomeActivity in a fresh task. When offline tasks exist,
 * it opens alertmessageLogoutOfflineAlert instead, whose OK does a similar wipe, stops the
 * UpdateTask service and removes each offline task. All state touched is shared through
 * SharedPreferences and the static MyApplication database and API objects.
 */
package com.melronor.mforce.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.melronor.mforce.R;
import com.melronor.mforce.activity.HomeActivity;
import com.melronor.mforce.async.AlertAction;
import com.melronor.mforce.async.AlertCallback;
import com.melronor.mforce.async.TaskFeedBack;
import com.melronor.mforce.database.sharedpreferences.SharedPreferences;
import com.melronor.mforce.service.UpdateTask;
import com.melronor.mforce.ui.MyApplication;

public class AlertMessage
{
static boolean isOK;
static String OFFLINETASKS = "offline_tasks";

	/**
	 * Shows a TYPE_ALERT_OK_CANCEL dialog with message and title. The OK handler does nothing,
	 * and the method always returns false without waiting for the user.
	 */
	public static boolean showAlert(String title, String message, Context context)
	{
	TaskFeedBack feedback = TaskFeedBack.getInstance(context, TaskFeedBack.TYPE_ALERT_OK_CANCEL); 
	feedback.setListener(new AlertCallback()
	{
	@Override
	public void click(AlertAction action)
	{
	if (action == AlertAction.OK)
		{}
	}}
	);
	// The argument order is message first, then title.
	feedback.start(message,title);
	return false; 
	}

	/**
	 * Shows a message-only TYPE_ALERT_OK dialog. OK and CANCEL are both ignored, so this only informs
	 * the user.
	 */
	public static void simpleAlert(String title,String message,Context context)
	{
	TaskFeedBack feedback = TaskFeedBack.getInstance(context, TaskFeedBack.TYPE_ALERT_OK);
	feedback.setListener(new AlertCallback()
	{
	@Override
	public void click(AlertAction action)
	{
	if (action == AlertAction.OK)
		{}
	else if(action == AlertAction.CANCEL)
		{}
	}}
	);
	feedback.start(message);
	}
	
	/**
	 * Asks the user to confirm logout with the given message; CANCEL changes nothing.
	 */
	public static void LogOutalertmessage(final Activity context,String message)
	{
	TaskFeedBack feedback = TaskFeedBack.getInstance(context, TaskFeedBack.TYPE_ALERT_OK_CANCEL);
	feedback.setListener(new AlertCallback()
	{
	@Override
	public void click(AlertAction action)
	{
	if (action == AlertAction.OK)
		{
		
		// The cursor is needed only for its row count and is closed before either branch runs, so
		// neither the wipe nor the second dialog keeps it open.
		Cursor cursor=MyApplication.myDatabase.getAllOfflineTasks();
		int offlineCount=cursor.getCount();
		cursor.close();
		if(offlineCount==0)
			{
			
			// With zero offline tasks, credentials, token, time, delta, TSP tasks and device time
			// are blanked or zeroed, and auto-sync and photo deletion are reset to on and off.
			SharedPreferences.Setusername("",context);
			SharedPreferences.Setpassword("",context);
			SharedPreferences.setTime("",context);
			SharedPreferences.Settoken("",context);
			SharedPreferences.SetAutoSync("on",context);
			SharedPreferences.SetDeletePhotos("off",context);
			SharedPreferences.setDeltaValue(0l,context);
			SharedPreferences.setthread(false, context);
			SharedPreferences.setTSPTasks("0", context);
			SharedPreferences.setDeviceTime("", context);
			MyApplication.myDatabase.clear();
			MyApplication.setCredentials();
			MyApplication.myApi.setCredentials("", "");
			MyApplication.myApi.setToken(" ");
			
			// NEW_TASK with CLEAR_TASK starts HomeActivity as the only activity of a new task, and
			// finish() closes this one, so Back cannot return to a logged-in screen.
			context.startActivity(new Intent(context,HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
			context.finish();
			}
		else
			{
			// While offline tasks are pending, the wipe is deferred to a second dialog that warns
			// they will be cleared.
			AlertMessage.alertmessageLogoutOfflineAlert(context);		
			}
		
		}
	else if(action == AlertAction.CANCEL)
		{}
	}}
	);
	feedback.start(message);
	}
	/**
	 * Second logout step, called by LogOutalertmessage when offline tasks exist; its message comes
	 * from R.string.txt_message_alert_clear_offline.
	 */
	public static void alertmessageLogoutOfflineAlert(final Activity context)
	{
	TaskFeedBack feedback = TaskFeedBack.getInstance(context, TaskFeedBack.TYPE_ALERT_OK_CANCEL);
	feedback.setListener(new AlertCallback()
	{
	@Override
	public void click(AlertAction action)
	{
	if (action == AlertAction.OK)
		{
		SharedPreferences.Setusername("",context);
		SharedPreferences.Setpassword("",context);
		SharedPreferences.Settoken("",context);
		SharedPreferences.SetAutoSync("on",context);
		SharedPreferences.SetDeletePhotos("off",context);
		SharedPreferences.setthread(false, context);
		// Unlike the zero-task path, this path stops the UpdateTask service and removes offline
		// rows one at a time by each task's getTicketNo(). Time, delta, TSP tasks and device time
		// are not reset here.
		context.stopService(new Intent(context,UpdateTask.class));
		MyApplication.myDatabase.clear();
		for (OfflineTasks offlineTask : MyApplication.myDatabase.getOfflineTasks())
			MyApplication.myDatabase.clearTaskFromOfflineTable(offlineTask.getTicketNo());
		MyApplication.setCredentials();
		MyApplication.myApi.setCredentials("" , "");
		MyApplication.myApi.setToken(""); 
		Intent intent=new Intent(context,HomeActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(intent);
		context.finish();
		}
	else if(action == AlertAction.CANCEL)
		{}
	}}
	);
	feedback.start(context.getResources().getString(R.string.txt_message_alert_clear_offline));
	}

}
