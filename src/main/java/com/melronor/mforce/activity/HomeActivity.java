/*
 * Runs the dashboard screen after sign-in and decides on start-up whether the local database must
 * be filled from the server. _onCreate builds the toolbar, user label, two pagers, week and month
 * KPI graphs and a blocking progress dialog, then calls loadTask. loadTask starts a chain of
 * background downloads: tickets, then the task list, then each task's details one by one, then the
 * category library, each step started from the previous step's listener. The chain ends by posting
 * message 1 (dismiss the dialog, refresh the count badge) and START_SERVICE, or SHOW_LOGIN on
 * failure. The handler runs every such step on the main thread, and a polling thread started in
 * onResume posts message 3 while the shared dashboard-count flag is set.
 */
package com.melronor.mforce.activity;

import android.Manifest;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.melronor.mforce.R;
import com.melronor.mforce.Util.ConnectionLookUP;
import com.melronor.mforce.activity.graph.GraphView;
import com.melronor.mforce.activity.map.DashBoardMapActivity;
import com.melronor.mforce.adapter.DashboardPageAdapter;
import com.melronor.mforce.async.AlertAction;
import com.melronor.mforce.async.AlertCallback;
import com.melronor.mforce.async.GenericTask;
import com.melronor.mforce.async.TaskFeedBack;
import com.melronor.mforce.async.TaskListener;
import com.melronor.mforce.async.TaskParams;
import com.melronor.mforce.async.TaskProgress;
import com.melronor.mforce.async.TaskResult;
import com.melronor.mforce.database.TableTicketNumber;
import com.melronor.mforce.database.sharedpreferences.SharedPreferences;
import com.melronor.mforce.fragments.DashboardPage1;
import com.melronor.mforce.fragments.DashboardPage2;
import com.melronor.mforce.model.Task;
import com.melronor.mforce.model.responses.CategoryLibDownloadResponse;
import com.melronor.mforce.model.responses.TaskTspResponse;
import com.melronor.mforce.model.responses.TasksDetailsResponse;
import com.melronor.mforce.service.UpdateTask;
import com.melronor.mforce.support.AlertMessage;
import com.melronor.mforce.support.CurrentLocation;
import com.melronor.mforce.support.GenericMethods;
import com.melronor.mforce.support.HeaderEvents;
import com.melronor.mforce.support.InternetConnectionReceiver;
import com.melronor.mforce.support.SetLanguage;
import com.melronor.mforce.ui.BaseActivity;
import com.melronor.mforce.ui.MyApplication;
import com.melronor.mforce.webservice.JSONParser;
import com.melronor.mforce.webservice.WebServiceHandler;
import com.viewpagerindicator.CirclePageIndicator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dashboard fragments report back through the load* methods and onFragmentResume, and the
 * connectivity receiver calls onConnectionChanged so the toolbar logo follows the network state.
 */
public class HomeActivity extends BaseActivity implements
		InternetConnectionReceiver.connectionChangeListener {
	private static final String TAG = "HomeActivity";
	/**
	 * Keys for the TaskParams handed to the nested tasks; each _doInBackground reads its values
	 * back under the same keys.
	 */
	private static final String KEY_EMAIL = "email";
	private static final String KEY_PASSWORD = "password";
	private static final String KEY_LANGUAGE_CODE = "lang_code";
	private static final String KEY_GEN_CODE = "gen_code";
	private static final String KEY_TASK_ID = "task_id";
	/**
	 * Request code for the location permission request; onRequestPermissionsResult matches on it.
	 */
	private static final int MY_PERMISSIONS_REQUEST_MENU = 11;

	ViewPager pager;

	private Context mContext;

	private Dialog progress;
	/**
	 * Fragment last registered by a dashboard button or onFragmentResume; messages 1 and 3 update
	 * the count badge only when this is a DashboardPage1.
	 */
	private Fragment loadedDashboard;
	private int onDemandCount;

	/**
	 * Message codes for the handler; the handler also uses the literal codes 1 and 3 in the same
	 * switch, so new codes must not reuse 1, 3, 5, 6 or 7.
	 */
	private static final int SHOW_LOGIN = 5;
	private static final int START_SERVICE = 6;
	private static final int STOP_SERVICE = 7;

	private Toolbar toolbar;
	private ImageView button_toolbar_logout;
	private ImageView button_toolbar_info;

	private InternetConnectionReceiver internetConnectionReceiver;

	/**
	 * Queue of stored tasks still waiting for details; the head at index 0 is the task being
	 * fetched, and it is removed once its response has been handled.
	 */
	private ArrayList<Task> inspectionTasks;

	/**
	 * References to the download currently in flight for each kind; each listener's onPostExecute
	 * sets its own reference back to null.
	 */
	private TaskDownloadTask mTaskDownloadTask;
	private TaskDetailDownloadTask mTaskDetailDownloadTask;
	private TicketDownloadTask mTicketDownloadTask;
	private LibDownloadTask mLibDownloadTask;

	@Override
	protected boolean _onCreate(Bundle savedInstanceState) {
		// When the base class returns false, none of the dashboard setup runs and false is passed
		// on.
		if (super._onCreate(savedInstanceState)) {
			setContentView(R.layout.dasboard_main_activity_layout);

			// permitAll lifts every thread-policy check on the main thread, so disk and network
			// calls made here are not flagged.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();

			StrictMode.setThreadPolicy(policy);
			toolbar = (Toolbar) findViewById(R.id.toolbar);

			setSupportActionBar(toolbar);
			getSupportActionBar().setDisplayHomeAsUpEnabled(false);
			getSupportActionBar().setDisplayShowTitleEnabled(false);

			setHeadTitle(getResources().getString(R.string.txt_head_dashboard));

			button_toolbar_logout = (ImageView) toolbar
					.findViewById(R.id.id_toolbar_logout);
			button_toolbar_info = (ImageView) toolbar
					.findViewById(R.id.id_toolbar_info);

			button_toolbar_logout.setOnClickListener(new HeaderEvents(this));
			button_toolbar_info.setOnClickListener(new HeaderEvents(this));

			// mContext must be set before checkInterNetConnection, which calls
			// mContext.getSystemService.
			mContext = HomeActivity.this;
			checkInterNetConnection();
			// The receiver is only created here; onResume registers it and onPause unregisters it.
			internetConnectionReceiver = new InternetConnectionReceiver(this,
					this);
			// Runs on its own thread and only stores server time and clock offset, so the rest of
			// start-up does not wait for it.
			updateServerTime();
			new SetLanguage().setLan(getApplicationContext());
			// When the stored thread preference is false, a running UpdateTask service is stopped.
			if (!SharedPreferences.getthread(mContext)) {
				if (isMyServiceRunning()) {
					stopService(new Intent(mContext, UpdateTask.class));
				}
			}
			TextView insname = (TextView) findViewById(R.id.name);
			String getusername = SharedPreferences.Getusername(mContext);
			String loggedinas = getString(R.string.loggedinas);
			// The label is the prefix followed by the user name, for example prefix length 12:
			// characters 0 to 12 get a normal span and 12 to the end a bold one.
			SpannableString spanString = new SpannableString(loggedinas
					+ getusername);

			spanString.setSpan(new StyleSpan(android.graphics.Typeface.NORMAL),
					0, loggedinas.length(), 0);

			spanString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
					loggedinas.length(), spanString.length(), 0);

			insname.setText(spanString);
			loadViewPager();
			loadGraphViewPager();
			// The dialog must exist before loadTask, because every path of the sync chain ends in
			// message 1 or SHOW_LOGIN, and both call progress.dismiss().
			progressBar();
			insertUserDetailsToOfflineTable();

			// Runs before loadTask, so the ticket counts read later in GetTickets and
			// createIssueRefNo see the table after this update.
			updateCompletedTicketToUsed();
			loadTask();

			handleLocationPermissions();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Collects the fine and coarse location permissions that are not yet granted and asks for all
	 * of them in one request; when both are granted nothing is requested.
	 */
	private void handleLocationPermissions() {
		ArrayList<String> permissionRequests = new ArrayList<String>();

		if (ContextCompat.checkSelfPermission(this,
				android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			permissionRequests.add(Manifest.permission.ACCESS_FINE_LOCATION);
		}

		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			permissionRequests.add(Manifest.permission.ACCESS_COARSE_LOCATION);
		}

		if (permissionRequests.size() > 0) {
			// Passing an empty array lets toArray allocate a String[] of the right size, for
			// example 2 when both permissions are missing.
			String[] permissions = permissionRequests
					.toArray(new String[] {});
			// Both branches request the missing permissions directly
			if (ActivityCompat.shouldShowRequestPermissionRationale(this,
					Manifest.permission.ACCESS_FINE_LOCATION)) {
				ActivityCompat.requestPermissions(this, permissions,
						MY_PERMISSIONS_REQUEST_MENU);
			} else {
				ActivityCompat.requestPermissions(this, permissions,
						MY_PERMISSIONS_REQUEST_MENU);
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
		switch (requestCode) {
		case MY_PERMISSIONS_REQUEST_MENU: {
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			}
			return;
		}
		}
	}

	/**
	 * The toolbar's own title is blanked so that only the custom TextView shows the heading.
	 */
	private void setHeadTitle(String title) {
		toolbar.setTitle("");
		TextView tv_head = (TextView) toolbar.findViewById(R.id.id_toolbar_head);
		tv_head.setText(title);
	}

	/**
	 * Sets the toolbar logo to the green image when there is an active network that is connected
	 * or connecting, and to the normal image otherwise. It is called once in _onCreate and again
	 * on each connectivity change.
	 */
	public void checkInterNetConnection() {
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();

		if (isConnected) {
			ImageView toolbarImageSync = (ImageView) toolbar.findViewById(R.id.id_toolbar_dashboard);
			toolbarImageSync.setImageResource(R.drawable.m_logo_green);
		}
		else {
			ImageView toolbarImageSync = (ImageView) toolbar.findViewById(R.id.id_toolbar_dashboard);
			toolbarImageSync.setImageResource(R.drawable.m_logo_normal);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The receiver is registered in onResume and unregistered here, keeping the pair balanced.
		// Setting isRunning to false and clearing countPoller ends the poller, even when a dashboard
		// resumes again within its 500 ms sleep.
		internetConnectionReceiver.deRegisterInternetConnectionChangeBroadcastReceiver();
		isRunning = false;
		countPoller = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		internetConnectionReceiver.registerInternetConnectionChangeBroadcastReceiver();
		isRunning = true;
		// Message 4 has no case of its own and falls through to default in the handler.
		handler.sendMessage(handler.obtainMessage(4));
		// Setting the flag makes the poller below refresh the count badge once a DashboardPage1 is
		// registered.
		SharedPreferences.setDashboardCount(true, mContext);
		checkLocationProviderEnabled();
		// This polls every 500 ms while isRunning is true. Whenever the dashboard-count flag is
		// set, it posts message 3. That message clears the flag only once a DashboardPage1 is
		// loaded, so until then it reposts on every tick. A poller of an earlier resume ends once
		// this one takes its place.
		countPoller = new Thread() {
			public void run() {
				while (isRunning && countPoller == this) {
					try {
						sleep(500);
						if (SharedPreferences.getDashboardCount(mContext)) {
							handler.sendMessage(handler.obtainMessage(3));
						}
					} catch (InterruptedException e) {
						SharedPreferences.setDashboardCount(true, mContext);
					}

				}
			}
		};
		countPoller.start();
	}

	/**
	 * Checks the location provider through GenericMethods and then starts CurrentLocation for this
	 * activity; called on every resume.
	 */
	public void checkLocationProviderEnabled() {
		GenericMethods.checkTheLocationProvider(this);
		CurrentLocation.start(this);
	}

	/**
	 * Static, so one value is shared by every instance of this activity; written on the main
	 * thread and read by the poller thread.
	 */
	static volatile boolean isRunning = true;
	/**
	 * Volatile so the poller's identity check in its loop sees the latest assignment made on the
	 * main thread.
	 */
	private volatile Thread countPoller;

	/**
	 * Signs in again in the background with the stored credentials. It returns RESULT_OK only when
	 * IsLogin reads "true" and a User object is present; a refusal stores the server Message in
	 * status_login, and a parse error or empty reply gives RESULT_FAILED. updateServerTime reads
	 * CurDateTime from the kept resObject.
	 */
	public class LoginTask extends GenericTask {
		private String email;
		private String password;
		private String gentoken;
		private String language;
		private WebServiceHandler mWebServiceHandler;
		private JSONObject resObject = null;
		private String status_update_di = null;
		private String status_login = null;
		private String status_update_kpi = null;
		private JSONArray kpiObject = null;

		public String getEmail() {
			return email;
		}

		public String getPassword() {
			return password;
		}

		public JSONObject getResObject() {
			return resObject;
		}

		public String onResponseUpdateDevice() {
			return status_update_di;
		}

		public String onResponseLogin() {
			return status_login;
		}

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			TaskParams param = params[0];
			this.email = (String) param.get(KEY_EMAIL);
			this.password = (String) param.get(KEY_PASSWORD);
			this.language = (String) param.get(KEY_LANGUAGE_CODE);
			this.gentoken = (String) param.get(KEY_GEN_CODE);
			mWebServiceHandler = new WebServiceHandler(mContext);

			String result = mWebServiceHandler
					.invokeInspectorLoginWebservice(email, password, language,
							gentoken);

			// A null or empty reply fails at once, without parsing.
			if (result != null && !result.equals("")) {
				try {
					resObject = new JSONObject(result);
					if (resObject.getString("IsLogin").equals("true"))
					{
						// fails with JSONException when the user object is missing
						resObject.getJSONObject("User");

						return TaskResult.RESULT_OK;
					} else {
						status_login = resObject.getString("Message");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			return TaskResult.RESULT_FAILED;
		}

	}

	/**
	 * Fetches ticket numbers with the stored token and the count argument 15; the reply must parse
	 * as a JSON array, which handleTicketDownloadSuccess inserts as is.
	 */
	public class TicketDownloadTask extends GenericTask {
		private String gentoken;
		private WebServiceHandler mWebServiceHandler;
		private JSONArray resObject = null;

		public JSONArray getResObject() {
			return resObject;
		}

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			TaskParams param = params[0];
			this.gentoken = (String) param.get(KEY_GEN_CODE);
			mWebServiceHandler = new WebServiceHandler(mContext);

			String result = mWebServiceHandler
					.invokeGetTicketNumbersUniqueWebservice(gentoken, 15);
			if (result != null && !result.equals("")) {
				try {
					resObject = new JSONArray(result);
					return TaskResult.RESULT_OK;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return TaskResult.RESULT_FAILED;
		}
	}

	/**
	 * Fetches the inspection task list; the reply must be a JSON array, of which
	 * handleTaskDownloadSuccess reads only the first element.
	 */
	public class TaskDownloadTask extends GenericTask {
		private String gentoken;
		private WebServiceHandler mWebServiceHandler;
		private JSONArray resObject = null;

		public JSONArray getResObject() {
			return resObject;
		}

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			TaskParams param = params[0];
			this.gentoken = (String) param.get(KEY_GEN_CODE);
			mWebServiceHandler = new WebServiceHandler(mContext);

			String result = mWebServiceHandler
					.invokeInspectionTasksWebservice(gentoken);

			if (result != null && !result.equals("")) {
				try {
					resObject = new JSONArray(result);
					return TaskResult.RESULT_OK;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return TaskResult.RESULT_FAILED;
		}
	}

	/**
	 * Fetches details for the single task id given under KEY_TASK_ID; GetInspectionTaskDetails
	 * sets that id from the head of inspectionTasks.
	 */
	public class TaskDetailDownloadTask extends GenericTask {
		private String gentoken, taskid;

		private WebServiceHandler mWebServiceHandler;
		private JSONObject resObject = null;

		public JSONObject getResObject() {
			return resObject;
		}

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			TaskParams param = params[0];
			this.gentoken = (String) param.get(KEY_GEN_CODE);
			this.taskid = (String) param.get(KEY_TASK_ID);

			mWebServiceHandler = new WebServiceHandler(mContext);

			String result = mWebServiceHandler
					.invokeInspectionTaskDetailsWebservice(gentoken, taskid);

			if (result != null && !result.equals("")) {
				try {
					resObject = new JSONObject(result);
					return TaskResult.RESULT_OK;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return TaskResult.RESULT_FAILED;
		}
	}

	/**
	 * Fetches the category library as one JSON object; handleLibDownloadSuccess splits it into
	 * four tables.
	 */
	public class LibDownloadTask extends GenericTask {
		private String gentoken;

		private WebServiceHandler mWebServiceHandler;
		private JSONObject resObject = null;

		public JSONObject getResObject() {
			return resObject;
		}

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			TaskParams param = params[0];
			this.gentoken = (String) param.get(KEY_GEN_CODE);

			mWebServiceHandler = new WebServiceHandler(mContext);

			String result = mWebServiceHandler
					.invokeCategoryLibDownloadWebservice(gentoken);

			if (result != null && !result.equals("")) {
				try {
					resObject = new JSONObject(result);
					return TaskResult.RESULT_OK;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			return TaskResult.RESULT_FAILED;
		}

	}

	/**
	 * Built in a field initializer, so it binds to the main thread's looper. Messages posted from
	 * the poller thread and from the task listeners therefore run on the UI thread, where touching
	 * the dialog and fragments is allowed.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Posted when the chain cannot finish; the dialog is closed before the alert so the
			// two do not stack.
			case SHOW_LOGIN:
				progress.dismiss();
				showAlert();
				break;
			case START_SERVICE:
				// The check keeps startService from being called again while UpdateTask already
				// runs.
				if (!isMyServiceRunning()) {
					startService(new Intent(mContext, UpdateTask.class));
				}
				break;
			case STOP_SERVICE:
				if (isMyServiceRunning()) {
					stopService(new Intent(mContext, UpdateTask.class));
				}
				break;
			// Posted by the poller. Example: with 0 rows the badge is hidden; with 4 rows it shows
			// "4". In both cases the flag is cleared only when the page is a DashboardPage1.
			case 3:
				onDemandCount = GetOnDemandCount();
				// The flag is cleared only after a DashboardPage1 has been updated, so the poller
				// keeps retrying until such a page is registered.
				if (onDemandCount == 0) {
					if (loadedDashboard instanceof DashboardPage1) {
						((DashboardPage1) loadedDashboard).countVisibility(View.INVISIBLE);
						SharedPreferences.setDashboardCount(false, mContext);
					}
				} else {
					if (loadedDashboard instanceof DashboardPage1) {
						((DashboardPage1) loadedDashboard).countVisibility(View.VISIBLE);
						((DashboardPage1) loadedDashboard)
								.countValue(String.valueOf(onDemandCount));
						SharedPreferences.setDashboardCount(false, mContext);
					}
				}
				break;
			// The success end of the sync chain: it also dismisses the start-up dialog, then
			// updates the badge like message 3. If no DashboardPage1 is registered yet, the flag
			// stays set and the poller repeats the update later.
			case 1:
				progress.dismiss();
				onDemandCount = GetOnDemandCount();
				if (onDemandCount == 0) {
					if (loadedDashboard instanceof DashboardPage1) {
						((DashboardPage1) loadedDashboard).countVisibility(View.INVISIBLE);
						SharedPreferences.setDashboardCount(false, mContext);
					}
				} else {
					if (loadedDashboard instanceof DashboardPage1) {
						((DashboardPage1) loadedDashboard).countVisibility(View.VISIBLE);
						((DashboardPage1) loadedDashboard)
								.countValue(String.valueOf(onDemandCount));
						SharedPreferences.setDashboardCount(false, mContext);
					}
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onConnectionChanged() {
		checkInterNetConnection();
	}

	/**
	 * Scans all running services, with Integer.MAX_VALUE as the list limit, for one whose class
	 * name equals UpdateTask's; both message handlers and _onCreate use it to guard start and
	 * stop.
	 */
	private boolean isMyServiceRunning() {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		for (RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if (UpdateTask.class.getName().equals(
					service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Stores the current user's name, password and token for offline use only when no row matches
	 * all three, so repeated launches add no duplicate row.
	 */
	private void insertUserDetailsToOfflineTable() {
		String passEmail = MyApplication.myApi.mUser.getUsername();
		String passPassword = MyApplication.myApi.mUser.getPassword();
		String passToken = MyApplication.myApi.mUser.getToken();
		Cursor offlineuser = MyApplication.myDatabase.getOfflineUserDetails(
				passEmail, passPassword, passToken);
		if (offlineuser.getCount() <= 0) {
			MyApplication.myDatabase.insertOfflineUserDetails(passEmail,
					passPassword, passToken);
		}

	}

	private void updateCompletedTicketToUsed() {
		MyApplication.myDatabase.updateAllTickets("false", "false");
	}

	/**
	 * Online with an empty task table, the full chain starts with GetTickets. Online with tasks
	 * already stored, only a missing library is downloaded, otherwise sync finishes at once.
	 * Offline without a library, the service is stopped and the alert is shown. The single-space
	 * value " " marks a library that has not been loaded: showAlert writes it and
	 * handleLibDownloadSuccess replaces it with "true".
	 */
	private void loadTask() {
		if (ConnectionLookUP.isInternetConnectionActive(mContext)) {
			Cursor cursor_tasks = MyApplication.myDatabase.getTaskCount();
			if (cursor_tasks.getCount() == 0) {
				GetTickets();
			} else {
				if (SharedPreferences.Getviolationtable(mContext).equals(" ")) {
					loadViolationLibs();
				} else {
					handler.sendMessage(handler.obtainMessage(1));
					handler.sendMessage(handler.obtainMessage(START_SERVICE));
				}

			}
		} else {
			if (SharedPreferences.Getviolationtable(mContext).equals(" ")) {
				handler.sendMessage(handler.obtainMessage(STOP_SERVICE));
				handler.sendMessage(handler.obtainMessage(SHOW_LOGIN));
			} else {
				handler.sendMessage(handler.obtainMessage(1));
				handler.sendMessage(handler.obtainMessage(START_SERVICE));
			}
		}
	}

	/**
	 * A " " database preference is first set to "true". Example: 10 unused tickets (15 or fewer)
	 * download new tickets first, and that listener then fetches tasks; 20 unused tickets go
	 * straight to the task download.
	 */
	private void GetTickets() {
		if (SharedPreferences.Getdatabase(mContext).equals(" ")) {
			SharedPreferences.Setdatabase("true", mContext);
		}
		Cursor ticketCount = MyApplication.myDatabase.getUnusedTickets();
		if (ticketCount.getCount() <= 15) {
			PerformTicketDownload();
		} else {
			PerformInspectionTaskDownload();
		}
	}

	private void PerformTicketDownload() {
		mTicketDownloadTask = new TicketDownloadTask();
		TaskParams loginParams = new TaskParams();
		loginParams.put(KEY_GEN_CODE, SharedPreferences.Gettoken(mContext));
		mTicketDownloadTask.setListener(mTicketDownloadTaskListener);
		mTicketDownloadTask.execute(loginParams);
	}

	private void PerformInspectionTaskDownload() {
		mTaskDownloadTask = new TaskDownloadTask();
		TaskParams loginParams = new TaskParams();
		loginParams.put(KEY_GEN_CODE, SharedPreferences.Gettoken(mContext));
		mTaskDownloadTask.setListener(mTaskDownloadTaskListener);
		mTaskDownloadTask.execute(loginParams);
	}

	/**
	 * Reloads the queue from the database, so details are requested for every stored task,
	 * including ones stored before this launch.
	 */
	private void GetTaskDetails() {
		inspectionTasks = MyApplication.myDatabase.getAllInsertedTasks();
		GetInspectionTaskDetails();
	}

	/**
	 * Sends one request at a time, for the head of the queue; the listener's result handler calls
	 * back here to take the next one. When the queue is empty it takes the same library-or-finish
	 * branch as loadTask.
	 */
	private void GetInspectionTaskDetails() {
		if (inspectionTasks.size() > 0) {
			mTaskDetailDownloadTask = new TaskDetailDownloadTask();
			TaskParams loginParams = new TaskParams();
			loginParams.put(KEY_GEN_CODE, SharedPreferences.Gettoken(mContext));
			loginParams.put(KEY_TASK_ID, inspectionTasks.get(0).getTaskId());
			mTaskDetailDownloadTask.setListener(mTaskDetailsDownloadTaskListener);
			mTaskDetailDownloadTask.execute(loginParams);
		} else {
			if (SharedPreferences.Getviolationtable(mContext).equals(" ")) {
				loadViolationLibs();
			} else {
				handler.sendMessage(handler.obtainMessage(1));
				handler.sendMessage(handler.obtainMessage(START_SERVICE));
			}
		}
	}

	/**
	 * onPostExecute clears the in-flight reference before handling the result, because the handler
	 * may start the next download of the same kind at once.
	 */
	public TaskListener mTaskDetailsDownloadTaskListener = new TaskListener() {

		@Override
		public void onPreExecute(GenericTask task) {

		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			mTaskDetailDownloadTask = null;
			handleTaskDetailDownloadResult(task, result);
		}

		@Override
		public void onProgressUpdate(GenericTask task, TaskProgress param) {
			Log.d(TAG, param.getProgress() + "%");
			TaskFeedBack.getInstance(mContext, TaskFeedBack.TYPE_DIALOG)
					.update("Logging in.." + param.getProgress() + "%");
		}

		@Override
		public void onCancelled(GenericTask task) {
			mLibDownloadTask = null;
			TaskFeedBack.getInstance(mContext, TaskFeedBack.TYPE_DIALOG)
					.cancel();
		}

	};

	/**
	 * Same shape as the other listeners: onPostExecute hands the finished task to
	 * handleTaskDownloadResult, and progress percentages go to the shared TaskFeedBack dialog.
	 */
	public TaskListener mTaskDownloadTaskListener = new TaskListener() {

		@Override
		public void onPreExecute(GenericTask task) {

		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			mTaskDownloadTask = null;
			handleTaskDownloadResult(task, result);
		}

		@Override
		public void onProgressUpdate(GenericTask task, TaskProgress param) {
			Log.d(TAG, param.getProgress() + "%");
			TaskFeedBack.getInstance(mContext, TaskFeedBack.TYPE_DIALOG)
					.update("Logging in.." + param.getProgress() + "%");
		}

		@Override
		public void onCancelled(GenericTask task) {
			mLibDownloadTask = null;
			TaskFeedBack.getInstance(mContext, TaskFeedBack.TYPE_DIALOG)
					.cancel();
		}

	};

	/**
	 * Routes a finished ticket download to handleTicketDownloadResult, which either continues with
	 * the task list or shows the alert.
	 */
	public TaskListener mTicketDownloadTaskListener = new TaskListener() {

		@Override
		public void onPreExecute(GenericTask task) {

		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			mTicketDownloadTask = null;
			handleTicketDownloadResult(task, result);
		}

		@Override
		public void onProgressUpdate(GenericTask task, TaskProgress param) {
			Log.d(TAG, param.getProgress() + "%");
			TaskFeedBack.getInstance(mContext, TaskFeedBack.TYPE_DIALOG)
					.update("Logging in.." + param.getProgress() + "%");
		}

		@Override
		public void onCancelled(GenericTask task) {
			mLibDownloadTask = null;
			TaskFeedBack.getInstance(mContext, TaskFeedBack.TYPE_DIALOG)
					.cancel();
		}

	};

	/**
	 * Routes a finished library download to handleLibDownloadResult, the last network step of the
	 * chain.
	 */
	public TaskListener mLibDownloadTaskListener = new TaskListener() {

		@Override
		public void onPreExecute(GenericTask task) {

		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			mLibDownloadTask = null;
			handleLibDownloadResult(task, result);
		}

		@Override
		public void onProgressUpdate(GenericTask task, TaskProgress param) {
			Log.d(TAG, param.getProgress() + "%");
			TaskFeedBack.getInstance(mContext, TaskFeedBack.TYPE_DIALOG)
					.update("Logging in.." + param.getProgress() + "%");
		}

		@Override
		public void onCancelled(GenericTask task) {
			mLibDownloadTask = null;
			TaskFeedBack.getInstance(mContext, TaskFeedBack.TYPE_DIALOG)
					.cancel();
		}
	};

	/**
	 * Shows a one-button alert with the library error text. Only OK acts: it blanks the stored
	 * name, password, time and token, resets the sync and photo preferences, stops UpdateTask,
	 * clears the database and API credentials, marks the library as " " and calls handleLoggedOut.
	 * It returns false in every case.
	 */
	public boolean showAlert() {
		TaskFeedBack instance = TaskFeedBack.getInstance(
				HomeActivity.this, TaskFeedBack.TYPE_ALERT_OK);
		instance.setListener(new AlertCallback() {
			@Override
			public void click(AlertAction action) {
				if (action == AlertAction.OK) {
					SharedPreferences.Setusername("", mContext);
					SharedPreferences.Setpassword("", mContext);
					SharedPreferences.setTime("", mContext);
					SharedPreferences.Settoken("", mContext);
					SharedPreferences.SetAutoSync("on", mContext);
					SharedPreferences.SetDeletePhotos("off", mContext);
					SharedPreferences.setthread(false, mContext);
					mContext.stopService(new Intent(mContext,
							UpdateTask.class));
					MyApplication.myDatabase.clear();
					MyApplication.myApi.setCredentials("", "");
					MyApplication.myApi.setToken("");
					SharedPreferences.Setviolationtable(" ", mContext);
					handleLoggedOut();
				}
			}
		});
		instance
				.start(mContext.getResources().getString(
						R.string.severerror_downloadinglibrary));
		return false;
	}

	/**
	 * Counts the rows of the getTaskMainCount cursor; any exception leaves count at its value so
	 * far, for example 0 when the query itself fails.
	 */
	public int GetOnDemandCount() {
		int count = 0;
		Cursor tasks = null;
		try {
			tasks = MyApplication.myDatabase.getTaskMainCount();
			count = tasks.getCount();
			tasks.close();
		} catch (Exception e) {

		}
		return count;
	}

	/**
	 * Downloads the category library with the stored token; the result goes to
	 * mLibDownloadTaskListener.
	 */
	private void loadViolationLibs() {
		mLibDownloadTask = new LibDownloadTask();

		TaskParams loginParams = new TaskParams();
		loginParams.put(KEY_GEN_CODE, SharedPreferences.Gettoken(mContext));
		mLibDownloadTask.setListener(mLibDownloadTaskListener);
		mLibDownloadTask.execute(loginParams);
	}

	/**
	 * Non-cancelable, untitled, transparent and without dimming; it blocks the screen until
	 * message 1 or SHOW_LOGIN dismisses it.
	 */
	private void progressBar() {
		progress = new Dialog(this, R.style.DialogTheme);
		progress.setCancelable(false);
		progress.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progress.getWindow()
				.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		progress.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		progress.setTitle(getResources().getString(R.string.Loading));
		progress.setContentView(R.layout.custom_dialogue);
		progress.show();
	}

	/**
	 * Converts each KPI percentage to an int and hands it to its GraphView. NaN becomes 0, and
	 * intValue truncates, so 66.67 is drawn as 66.
	 */
	public void loadGraphViewPager() {
		Fragment monthview = getSupportFragmentManager()
				.findFragmentById(R.id.monthStatus);
		Fragment weekview = getSupportFragmentManager()
				.findFragmentById(R.id.weekStatus);

		// week
		Double week_value = inspectorWeekTarget();
		int value0 = 0;
		boolean isWeekNaN = Double.isNaN(week_value);
		if (isWeekNaN) {
			value0 = 0;
		} else {
			value0 = week_value.intValue();
		}
		((GraphView) weekview).setGraphType(GraphView.WEEK);
		((GraphView) weekview).setGraphValue(value0);
		((GraphView) weekview).updateView();

		// month
		Double month_value = inspectorMonthTarget();
		int value1 = 0;
		boolean isMonthNaN = Double.isNaN(month_value);

		if (isMonthNaN) {
			value1 = 0;
		} else {
			value1 = month_value.intValue();
		}
		((GraphView) monthview).setGraphType(GraphView.MONTH);
		((GraphView) monthview).setGraphValue(value1);
		((GraphView) monthview).updateView();

	}

	/**
	 * The stored value has the form "<target>vs<actual>", and "0" means no data, giving 0. Example
	 * "12vs8": 8 / 12 * 100 = 66.67. "10vs15" gives 150, capped to 100. A target of 0 is replaced
	 * by the actual, so "0vs5" gives 100 and "0vs0" gives 0/0 = NaN, which loadGraphViewPager
	 * turns into 0.
	 */
	public double inspectorMonthTarget() {

		double thisMonthRating = 0;
		String thisMonthStatus = SharedPreferences.getKPIThisMonth(mContext);
		System.out.print("thisMontStatus " + thisMonthStatus);
		if (!thisMonthStatus.equals("0")) {
			String[] thisMonthSplit = thisMonthStatus.split("vs");
			int thisMonthActual = Integer.valueOf(thisMonthSplit[1]);
			int thisMonthTarget = Integer.valueOf(thisMonthSplit[0]);
			if (thisMonthTarget == 0) {
				thisMonthTarget = thisMonthActual;
			}
			thisMonthRating = ((double) thisMonthActual / (double) thisMonthTarget) * 100;
			if (thisMonthRating > 100) {
				thisMonthRating = 100;
			}
		}
		return thisMonthRating;
	}

	/**
	 * Same computation on the weekly value. For example "20vs5" gives 5 / 20 * 100 = 25, which is
	 * drawn as 25.
	 */
	public double inspectorWeekTarget() {
		double thisWeekRating = 0;
		String thisWeekStatus = SharedPreferences.getKPIThisWeek(mContext);
		System.out.print("thisWeekStatus " + thisWeekStatus);
		if (!thisWeekStatus.equals("0")) {
			String[] thisWeekSplit = thisWeekStatus.split("vs");
			int thisWeekActual = Integer.valueOf(thisWeekSplit[1]);
			int thisWeekTarget = Integer.valueOf(thisWeekSplit[0]);
			if (thisWeekTarget == 0) {
				thisWeekTarget = thisWeekActual;
			}
			thisWeekRating = ((double) thisWeekActual / (double) thisWeekTarget) * 100;
			if (thisWeekRating > 100) {
				thisWeekRating = 100;
			}
		}
		return thisWeekRating;
	}

	/**
	 * Attaches the dashboard page adapter and the circle indicator. The radius is 5 dp in pixels,
	 * for example 10 px at density 2.0.
	 */
	public void loadViewPager() {
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new DashboardPageAdapter(getSupportFragmentManager()));
		CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(pager);

		final float density = getResources().getDisplayMetrics().density;
		indicator.setRadius(5 * density);

		indicator.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int pos) {
			}

			@Override
			public void onPageScrolled(int pos, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int pos) {
			}
		});
	}

	// Block starts for dashboard Buttons

	public void loadActivityInbox(Fragment dashboard) {
		// Each button handler records the calling fragment before starting its screen, so on
		// return the handler's count updates reach that fragment.
		loadedDashboard = dashboard;
		Log.d(TAG, "loadActivityInbox");
		Intent intent = new Intent(mContext, InboxActivity.class);
		mContext.startActivity(intent);
	}

	public void loadActivityTask(Fragment dashboard) {
		loadedDashboard = dashboard;
		Log.d(TAG, "loadActivityTask");
		Intent intent = new Intent(mContext, TaskActivity.class);
		mContext.startActivity(intent);
	}

	public void loadActivityTrack(Fragment dashboard) {
		loadedDashboard = dashboard;
		Log.d(TAG, "loadActivityTrack");
		Intent intent = new Intent(mContext, TrackActivity.class);
		mContext.startActivity(intent);
	}

	/**
	 * Returns the UNIQUEID of the first ticket from getTickets("false"), or "" when there is none.
	 */
	public String createIssueRefNo() {
		String issueref = "";
		Cursor ticketids = MyApplication.myDatabase.getTickets("false");
		if (ticketids.getCount() > 0) {
			ticketids.moveToFirst();
			issueref = ticketids.getString(ticketids
					.getColumnIndex(TableTicketNumber.UNIQUEID));
		}
		return issueref;
	}

	/**
	 * Opens the TSP screen only when createIssueRefNo finds a ticket; otherwise it shows the
	 * issue-number alert instead.
	 */
	public void loadActivityTsp(Fragment dashboard) {
		loadedDashboard = dashboard;
		Log.d(TAG, "loadActivityTsp");
		String issue = createIssueRefNo();
		if (!issue.equals("")) {
			Intent intent = new Intent(mContext, TspActivity.class);
			mContext.startActivity(intent);
		} else {
			AlertMessage.simpleAlert(
					getResources().getString(R.string.messages), getResources()
							.getString(R.string.issuenumberalert), mContext);
		}
	}

	public void loadActivityCalendar(DashboardPage2 dashboard) {
		loadedDashboard = dashboard;
		Log.d(TAG, "loadActivityCalendar");
		Intent intent = new Intent(mContext, DashboardCalendarActivity.class);
		mContext.startActivity(intent);
	}

	public void loadActivityMap(Fragment dashboard) {
		loadedDashboard = dashboard;
		Log.d(TAG, "loadActivityMap");
		Intent intent = new Intent(mContext, DashBoardMapActivity.class);
		// The map screen gets an empty category id and is_adhoc as the string "false".
		intent.putExtra("catid", "");
		intent.putExtra("is_adhoc", "false");
		mContext.startActivity(intent);
	}

	public void loadActivitySettings(Fragment dashboard) {
		loadedDashboard = dashboard;
		Log.d(TAG, "loadActivitySettings");
		Intent intent = new Intent(mContext, DashBoardSettingsActivity.class);
		mContext.startActivity(intent);
	}

	public void loadActivitySync(Fragment dashboard) {
		loadedDashboard = dashboard;
		Log.d(TAG, "loadActivitySync");
		Intent intent = new Intent(mContext, DashBoardSyncActivity.class);
		mContext.startActivity(intent);
	}

	// Block ends for dashboard Buttons

	public void onFragmentResume(Fragment dashboardPage) {
		// Lets a fragment register itself when it resumes, so the badge updates reach it even
		// without a button press.
		loadedDashboard = dashboardPage;
	}

	/**
	 * Each result router acts only on RESULT_OK and RESULT_FAILED; any other result value ends the
	 * chain at that step.
	 */
	private void handleTaskDownloadResult(GenericTask task, TaskResult result) {
		if (result == TaskResult.RESULT_OK) {
			handleTaskDownloadSuccess(task);
		}else if (result == TaskResult.RESULT_FAILED) {
			handleTaskDownloadFailure(task);
		}
	}

	private void handleTaskDetailDownloadResult(GenericTask task, TaskResult result) {
		if (result == TaskResult.RESULT_OK) {
			handleTaskDetailDownloadSuccess(task);
		}else if (result == TaskResult.RESULT_FAILED) {
			handleTaskDetailDownloadFailure(task);
		}
	}

	private void handleTicketDownloadResult(GenericTask task, TaskResult result) {
		if (result == TaskResult.RESULT_OK) {
			handleTicketDownloadSuccess(task);
		}else if (result == TaskResult.RESULT_FAILED) {
			handleTicketDownloadFailure(task);
		}
	}

	private void handleLibDownloadResult(GenericTask task, TaskResult result) {
		if (result == TaskResult.RESULT_OK) {
			handleLibDownloadSuccess(task);
		} else if (result == TaskResult.RESULT_FAILED) {
			handleLibDownloadFailure(task);
		}
	}

	/**
	 * An empty array makes get(0) throw; the exception is caught and leaves newTasks null, so
	 * nothing is inserted. Details are fetched in every case, for whatever tasks are already
	 * stored.
	 */
	private void handleTaskDownloadSuccess(GenericTask task) {
		JSONArray response = ((TaskDownloadTask) task).getResObject();
		TaskTspResponse newTasks = null;
		if (response != null) {
			try {
				newTasks = (TaskTspResponse) JSONParser.parseJSONResponse(new TaskTspResponse(), response.get(0).toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (newTasks != null) {
				MyApplication.myDatabase.insertInspectionTasks(newTasks.getTasks());
			}
		}
		GetTaskDetails();
	}

	/**
	 * When the response is null, the head is not removed, so the next call requests the same task
	 * again.
	 */
	private void handleTaskDetailDownloadSuccess(GenericTask task) {
		JSONObject response = ((TaskDetailDownloadTask) task).getResObject();
		if (response != null) {
			TasksDetailsResponse taskDetail = (TasksDetailsResponse) JSONParser.parseJSONResponse(new TasksDetailsResponse(), response.toString());
			// Details that do not parse are skipped like a failed download; the background cycle
			// asks for them again.
			if (taskDetail != null)
				MyApplication.myDatabase.insertInspectionTaskDetails(taskDetail);
			// Details are fetched for the head of the list, which is removed once its response
			// has been handled. The recursion ends when the list is empty.
			inspectionTasks.remove(0);
			GetInspectionTaskDetails();
		} else {
			GetInspectionTaskDetails();
		}
	}

	/**
	 * The task-list download starts only after the new tickets have been inserted.
	 */
	private void handleTicketDownloadSuccess(GenericTask task) {
		JSONArray response = ((TicketDownloadTask) task).getResObject();
		if (response != null) {
			MyApplication.myDatabase.insertNewTickets(response);
			PerformInspectionTaskDownload();
		}
	}

	/**
	 * The library is stored in four tables, categories, forms, questions and options. The
	 * preference is then set to "true", so later launches and loadTask skip this download, and the
	 * chain finishes with message 1 and START_SERVICE.
	 */
	private void handleLibDownloadSuccess(GenericTask task) {
		JSONObject response = ((LibDownloadTask) task).getResObject();
		if (response != null) {
			CategoryLibDownloadResponse lib = (CategoryLibDownloadResponse) JSONParser
					.parseJSONResponse(new CategoryLibDownloadResponse(),
							response.toString());
			MyApplication.myDatabase.insertInspectionCategories(lib
					.getCategoryCategories());
			MyApplication.myDatabase.insertInspectionCategoryForms(lib
					.getCategoryForms());
			MyApplication.myDatabase.insertInspectionCategoryFormsQuestions(lib
					.getCategoryFormQuestions());
			MyApplication.myDatabase
					.insertInspectionCategoryFormsQuestionsOptions(lib
							.getCategoryFormQuestionOptions());

			SharedPreferences.Setviolationtable("true", mContext);
			handler.sendMessage(handler.obtainMessage(1));
			handler.sendMessage(handler.obtainMessage(START_SERVICE));

		} else {
			handler.sendMessage(handler.obtainMessage(SHOW_LOGIN));
		}
	}

	/**
	 * A failed task-list download still goes on to fetch details for the tasks already stored.
	 */
	private void handleTaskDownloadFailure(GenericTask task) {
		GetTaskDetails();
		showTaskDownloadError("");
	}

	private void handleTaskDetailDownloadFailure(GenericTask task) {
		// The failed task is skipped here; it stays without details, so the background cycle
		// asks for them again.
		inspectionTasks.remove(0);
		GetInspectionTaskDetails();
		showTaskDetailDownloadError("");
	}

	/**
	 * A failed ticket or library download ends the chain with the alert, whose OK button clears
	 * the session.
	 */
	private void handleTicketDownloadFailure(GenericTask task) {
		handler.sendMessage(handler.obtainMessage(SHOW_LOGIN));
		showTicketDownloadError("");
	}

	private void handleLibDownloadFailure(GenericTask task) {
		handler.sendMessage(handler.obtainMessage(SHOW_LOGIN));
		showLibDownloadError("");
	}

	private void showTaskDownloadError(String message) {
	}

	private void showTaskDetailDownloadError(String message) {
	}

	private void showTicketDownloadError(String message) {
	}

	private void showLibDownloadError(String message) {
	}

	/**
	 * Runs on a new thread and does nothing unless both the internet and the server answer. It
	 * then signs in with the stored user and the generic token and, on success, stores the
	 * server's CurDateTime and the difference from the device clock in minutes.
	 */
	public void updateServerTime() {
		new Thread() {
			public void run() {
				super.run();
				if (ConnectionLookUP.isInternetConnectionActive(mContext)
						&& ConnectionLookUP.isServerActive(mContext)) {

					final LoginTask mLoginTask = new LoginTask();
					TaskParams loginParams = new TaskParams();
					loginParams.put(KEY_EMAIL,
							MyApplication.myApi.mUser.getUsername());
					loginParams.put(KEY_PASSWORD,
							MyApplication.myApi.mUser.getPassword());
					loginParams.put(KEY_LANGUAGE_CODE,
							SharedPreferences.GetLanguage(mContext));
					loginParams.put(KEY_GEN_CODE,
							WebServiceHandler.GENERIC_TOKEN);
					mLoginTask.setListener(new TaskListener() {

						@Override
						public void onPreExecute(GenericTask task) {

						}

						@Override
						public void onPostExecute(GenericTask task,
								TaskResult result) {
							if (result == TaskResult.RESULT_OK) {
								LoginTask logintask = (LoginTask) task;
								JSONObject LoginResponse = logintask
										.getResObject();
								try {
									String time = LoginResponse
											.getString("CurDateTime");
									SharedPreferences.setTime(time, mContext);
									// Both values are parsed with the same pattern in Locale.US,
									// so the English month abbreviations parse on any device
									// locale.
									SimpleDateFormat postFormater = new SimpleDateFormat(
											"dd-MMM-yyyy HH:mm:ss", Locale.US);
									Date date = postFormater.parse(time);

									String servertime = (postFormater
											.format(date));
									Date currenttime = Calendar.getInstance(
											TimeZone.getDefault()).getTime();
									SimpleDateFormat post = new SimpleDateFormat(
											"dd-MMM-yyyy HH:mm:ss", Locale.US);
									// The device time is formatted and parsed again so that, like
									// the server time, it keeps whole seconds only before the two
									// are compared.
									String currentDateTimeString1 = post
											.format(currenttime);

									Date _current_date = post
											.parse(currentDateTimeString1);
									Date _server_date = post.parse(servertime);
									// The absolute difference hides which clock is ahead, and the
									// division truncates: 450000 ms, that is 7.5 minutes, is
									// stored as 7.
									long diff = Math.abs(_current_date
											.getTime() - _server_date.getTime());
									long diffMinutes = diff / (60 * 1000);
									SharedPreferences.setDeltaValue(
											diffMinutes, mContext);

								} catch (JSONException e) {
									e.printStackTrace();
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								mLoginTask.onResponseLogin();
							}
						}

						@Override
						public void onProgressUpdate(GenericTask task,
								TaskProgress param) {

						}

						@Override
						public void onCancelled(GenericTask task) {

						}

					});
					mLoginTask.execute(loginParams);
				}
			}
		}.start();
	}

}
