/*
 * Gets the server-computed visiting order (TSP route) for the user's current tasks and shows it as
 * a list whose rows open, navigate to or map each task. onCreate builds the screen and calls
 * calculateTsp, which sends the comma-joined task ids, token and stored position through
 * CalculateTspTask. If the reply says the route is ready, getTSPTasks fetches it at once.
 * Otherwise a Timer polls GetTspReadyTask until the route is ready or the tick limit is reached.
 * The ordered ids go into the TSP table, and loadTSPTasks reads them back on a worker thread and
 * posts to handler, which fills the list through CustomTSPAdapter. handlertask turns each failure
 * into an alert and closes the progress dialog.
 */
package com.melronor.mforce.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melronor.mforce.R;
import com.melronor.mforce.Util.ConnectionLookUP;
import com.melronor.mforce.activity.map.TaskListMapActivity;
import com.melronor.mforce.async.AlertAction;
import com.melronor.mforce.async.AlertCallback;
import com.melronor.mforce.async.GenericTask;
import com.melronor.mforce.async.TaskFeedBack;
import com.melronor.mforce.async.TaskListener;
import com.melronor.mforce.async.TaskParams;
import com.melronor.mforce.async.TaskProgress;
import com.melronor.mforce.async.TaskResult;
import com.melronor.mforce.database.TableTSP;
import com.melronor.mforce.database.TableTaskMain;
import com.melronor.mforce.database.sharedpreferences.SharedPreferences;
import com.melronor.mforce.model.Task;
import com.melronor.mforce.support.AlertMessage;
import com.melronor.mforce.support.HeaderEvents;
import com.melronor.mforce.support.InspectionTasks;
import com.melronor.mforce.support.InternetConnectionReceiver;
import com.melronor.mforce.support.ViolationCategories;
import com.melronor.mforce.ui.MyApplication;
import com.melronor.mforce.webservice.WebServiceHandler;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TspActivity extends AppCompatActivity implements InternetConnectionReceiver.connectionChangeListener {

	/**
	 * Created by showProgress at the start of calculateTsp and dismissed by either handler, so
	 * both handlers rely on it already existing.
	 */
	private Dialog progress;
	/**
	 * Non-null while a readiness request is in flight. A polling tick starts a new request only
	 * when this is null, and getTspReady's listener resets it on any reply that is not ready.
	 */
	private GetTspReadyTask getTspReadyTask;
	/**
	 * Created once in onCreate and cancelled once the route is ready or polling gives up; a
	 * cancelled java.util.Timer cannot be scheduled again.
	 */
	private Timer timer;
	/**
	 * Polling tick counter, reset before scheduling and then read and increased on the Timer
	 * thread.
	 */
	private int count;
	/**
	 * Row data, index-aligned: entry n of each list describes the n-th task of the route. These
	 * stay null until loadTSPTasks assigns them.
	 */
	ArrayList<String> taskdesc;
	ArrayList<String> taskname;
	ArrayList<String> taskid;
	ArrayList<String> tasktype;
	private Context mContext;
	/**
	 * Start empty so the map button works before the route loads; loadTSPTasks later replaces both
	 * lists.
	 */
	private ArrayList<String> latitude;
	private ArrayList<String> longitude;

	/*
	 * Button which opens the map of the listed tasks
	 */
	private ImageView button_map;

	private Toolbar mToolBar;

	/* Variables */
	String TableName1 = "taskmain";

	/**
	 * Keys shared between the activity, which fills TaskParams, and the nested tasks, which read
	 * the values back in _doInBackground.
	 */
	private static final String KEY_USER_TOKEN = "user_token";
	private static final String KEY_USER_LAT = "user_lat";
	private static final String KEY_USER_LON = "user_lon";
	private static final String KEY_USER_TASKIDS = "taskids";

	/**
	 * Bottom-bar buttons whose clicks are all handled by HeaderEvents.
	 */
	ImageView button_autolock, button_info, button_logout;


	@Override
	protected void onResume() {
		// Connectivity changes are watched only while the screen is in front; onPause removes the
		// registration.
		internetConnectionReceiver.registerInternetConnectionChangeBroadcastReceiver();
		super.onResume();
	}


	@Override
	protected void onPause() {
		internetConnectionReceiver.deRegisterInternetConnectionChangeBroadcastReceiver();
		super.onPause();
	}
	/**
	 * Built in onCreate with this activity as listener, so each change reaches
	 * onConnectionChanged.
	 */
	InternetConnectionReceiver internetConnectionReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_tsp);

		mContext = this;


		latitude = new ArrayList<>();
		longitude = new ArrayList<>();

		timer = new Timer();

		mToolBar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mToolBar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);


		setHeadTitle("Tsp");

		// Sets the top-bar logo once at start; later network changes arrive through the receiver.
		checkInterNetConnection();
		internetConnectionReceiver = new InternetConnectionReceiver(this, this);


		button_map = (ImageView) findViewById(R.id.button2);
		button_info = (ImageView) findViewById(R.id.id_bottom_info);
		button_autolock = (ImageView) findViewById(R.id.id_bottom_lock);
		button_logout = (ImageView) findViewById(R.id.id_bottom_logout);

		button_info.setOnClickListener(new HeaderEvents(TspActivity.this));
		button_autolock.setOnClickListener(new HeaderEvents(TspActivity.this));
		button_logout.setOnClickListener(new HeaderEvents(TspActivity.this));

		/*
		 * Map Button Listener method
		 */
		button_map.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {

				// Sends the coordinates the fields hold at click time, so lists stay empty until
				// loadTSPTasks has run.
				final Intent in = new Intent(TspActivity.this, TaskListMapActivity.class);

				in.putStringArrayListExtra("lat", latitude);
				in.putStringArrayListExtra("lng", longitude);
				in.putExtra("ticket", "0");
				in.putExtra("tasktype", "list");


				startActivity(in);

			}
		});


		// Starts the route request once the screen is built; the progress dialog stays up until a
		// handler message closes it.
		calculateTsp();
	}

	/**
	 * Asks the server to compute the route. Failures go to handlertask: message 1 when there is no
	 * network (an alert that closes the screen), message 5 when the server is unreachable or the
	 * reply fails or is empty.
	 */
	private void calculateTsp() {

		showProgress();

		if(ConnectionLookUP.isInternetConnectionActive(mContext)){

			if(ConnectionLookUP.isServerActive(mContext)){

				// This local is separate from the getTspReadyTask field, which only tracks the
				// readiness request used while polling.
				final CalculateTspTask calculateTspTask = new CalculateTspTask();
				final TaskParams tspParams = new TaskParams();
				// Also saves the id list to preferences as a side effect.
				final String currentTasksForTSP = getCurrentTasksForTSP();
				tspParams.put(KEY_USER_TASKIDS, currentTasksForTSP);
				tspParams.put(KEY_USER_TOKEN,SharedPreferences.Gettoken(mContext));
				// Position comes from the last values stored in preferences, not from a fresh
				// location fix.
				tspParams.put(KEY_USER_LAT,SharedPreferences.getCurrentLatitude(mContext));
				tspParams.put(KEY_USER_LON,SharedPreferences.getCurrentLongitude(mContext));

				calculateTspTask.setListener(new TaskListener() {

					@Override
					public void onCancelled(GenericTask task) {

					}

					@Override
					public void onPostExecute(GenericTask task, TaskResult result) {


						if(result == TaskResult.RESULT_OK){

							CalculateTspTask tspTask = (CalculateTspTask) task;
							JSONObject res = tspTask.getResObject();

							if(res!=null){
								handleTspResults(task, res);
							}else {
								handlertask.sendMessage(handlertask.obtainMessage(5));
							}
						}
						else{
							handlertask.sendMessage(handlertask.obtainMessage(5));
						}

					}

					@Override
					public void onPreExecute(GenericTask task) {

					}

					@Override
					public void onProgressUpdate(GenericTask task,
												 TaskProgress param) {

					}

				});

				calculateTspTask.execute(tspParams);

			}else{
				handlertask.sendMessage(handlertask.obtainMessage(5));
			}

		}else{
			handlertask.sendMessage(handlertask.obtainMessage(1));
		}

	}

	/**
	 * Either fetches the finished route now or starts polling. The polling body runs on the Timer
	 * thread and only starts asynchronous requests; it never touches views itself.
	 */
	private void handleTspResults(GenericTask task,
								  JSONObject res) {

		try {
			// "1" means the server already has the route; any other value starts polling. A
			// missing IsReady key throws and ends in message 5, the server alert.
			if(res.getString("IsReady").equals("1")){

				getTSPTasks();
			}else{
				// Reset before scheduling so the tick limit counts from this call.
				count = 0;

				// Poll the server for the TSP result, giving up after three attempts
				TimerTask timerTask = new TimerTask() {

					public void run() {


						// With a 1000 ms delay and 20000 ms period, ticks fire at about 1 s, 21 s
						// and 41 s with count 0, 1 and 2, and each may start a request. The tick
						// at about 61 s sees count 3, cancels the timer and gives up. A tick that
						// finds a request still in flight starts none but still counts.
						if(count < 3){
							if(getTspReadyTask == null){
								getTspReady();
							}
						}else{
							timer.cancel();
							// Sent to handler, not handlertask, so message 5 here closes the
							// progress dialog without showing an alert.
							handler.sendMessage(handler.obtainMessage(5));
						}

						count = count+1;
					}
				};
				timer.schedule(timerTask,1000 , 20000);
			}
		} catch (JSONException e) {
			handlertask.sendMessage(handlertask.obtainMessage(5));
			e.printStackTrace();
		}
	}


	/**
	 * Sends one readiness request. When IsReady is "1" it fetches the route and cancels the timer
	 * so no further ticks run. Any other reply, a parse error or a failed call clears
	 * getTspReadyTask so the next tick can retry.
	 */
	private void getTspReady() {

		getTspReadyTask = new GetTspReadyTask();
		final TaskParams tspParams = new TaskParams();
		tspParams.put(KEY_USER_TOKEN,SharedPreferences.Gettoken(mContext));


		getTspReadyTask.setListener(new TaskListener() {

			@Override
			public void onCancelled(GenericTask task) {

			}

			@Override
			public void onPostExecute(GenericTask task, TaskResult result) {



				if(result == TaskResult.RESULT_OK){

					GetTspReadyTask tspTask = (GetTspReadyTask) task;
					JSONObject res = tspTask.getResObject();

					if(res!=null){


						try {
							if(res.getString("IsReady").equals("1")){
								getTSPTasks();
								timer.cancel();
							}else{
								getTspReadyTask = null;
							}
						} catch (JSONException e) {
							getTspReadyTask = null;
							e.printStackTrace();
						}
					}else {
						getTspReadyTask = null;
					}
				}
				else{
					getTspReadyTask = null;
				}

			}

			@Override
			public void onPreExecute(GenericTask task) {

			}

			@Override
			public void onProgressUpdate(GenericTask task,
										 TaskProgress param) {

			}

		});

		getTspReadyTask.execute(tspParams);
	}

	/**
	 * Downloads the ordered route and rewrites the TSP table with it. It then posts message 3, so
	 * handlertask closes the dialog and loads the rows. Any failure posts message 2, the server
	 * error alert.
	 */
	private void getTSPTasks() {

		final GetTspTask getTspTask = new GetTspTask();
		final TaskParams tspParams = new TaskParams();
		tspParams.put(KEY_USER_TOKEN,SharedPreferences.Gettoken(mContext));


		getTspTask.setListener(new TaskListener() {

			@Override
			public void onCancelled(GenericTask task) {

			}

			@Override
			public void onPostExecute(GenericTask task, TaskResult result) {



				if(result == TaskResult.RESULT_OK){

					GetTspTask tspTask = (GetTspTask) task;
					JSONArray res = tspTask.getResArray();

					if(res!=null){

						// The table is cleared before parsing, so it holds only this reply's
						// tasks.
						MyApplication.myDatabase.clearTableTsp();
						JSONArray jsonarr;
						try {
							// The reply is an array whose first object holds the ordered Tasks
							// list. An empty array or a missing key throws here and ends in
							// message 2, the server error alert.
							JSONObject jsonobj = res.getJSONObject(0);
							jsonarr = jsonobj.getJSONArray("Tasks");
							for (int i = 0; i < jsonarr.length(); i++) {
								try {
									JSONObject taskobject = jsonarr.getJSONObject(i);
									String tsptask = taskobject.getString("TaskId");
									// The loop index becomes the visiting position: TaskIds A, B,
									// C get 0, 1, 2. An entry that fails to read is skipped but
									// keeps its index, so the positions can have a gap.
									MyApplication.myDatabase.insertTspTasks(tsptask, i);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							handlertask.sendMessage(handlertask
									.obtainMessage(3));
						} catch (JSONException e) {
							handlertask.sendMessage(handlertask.obtainMessage(2, ""));
							e.printStackTrace();
						}
					}else {
						handlertask.sendMessage(handlertask
								.obtainMessage(2,""));
					}
				}
				else{
					handlertask.sendMessage(handlertask
							.obtainMessage(2,""));
				}

			}

			@Override
			public void onPreExecute(GenericTask task) {

			}

			@Override
			public void onProgressUpdate(GenericTask task,
										 TaskProgress param) {

			}

		});

		getTspTask.execute(tspParams);

	}

	/**
	 * Builds a non-cancelable, transparent, undimmed dialog with the custom loading layout. The
	 * user cannot dismiss it, and only the handler messages close it.
	 */
	private void showProgress() {
		progress = new Dialog(TspActivity.this);
		progress.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progress.setCancelable(false);
		progress.getWindow().setBackgroundDrawable(new ColorDrawable(
				Color.TRANSPARENT));

		progress.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		progress.setTitle(getResources().getString(
				R.string.Loading));
		progress.setContentView(R.layout.custom_dialogue);
		progress.show();

	}

	/**
	 * Joins the ids of tasks not held offline with commas and no trailing comma: ids 12, 15 and 20
	 * give "12,15,20", and no tasks give an empty string. The same string is saved to preferences.
	 */
	private String getCurrentTasksForTSP() {


		String currentTasks = "";
		final ArrayList<Task> tasks = MyApplication.myDatabase.getAllInsertedTasksNotInOffline();
		final int size = tasks.size();
		Task task;
		for (int i = 0; i < size; i++) {
			task = tasks.get(i);
			if(i==size -1){
				currentTasks = currentTasks+task.getTaskId();
			}else{
				currentTasks = currentTasks+task.getTaskId()+",";
			}
		}

		SharedPreferences.setTSPTasks(currentTasks, mContext);

		return currentTasks;
	}

	/**
	 * Runs loadTSPTasks off the main thread because it makes several database queries; its results
	 * come back through handler.
	 */
	private void getTaskList() {

		final Thread thread = new Thread() {

			@Override
			public void run() {

				super.run();

				loadTSPTasks();

			}

		};
		thread.start();

	}

	/**
	 * Route task ids in visiting order, filled by loadTSPTasks from the TSP table.
	 */
	private String[] taskids;

	/**
	 * Category name shown as the description of a follow-up row that has no task name.
	 */
	private String law;

	/**
	 * Write index into taskids while loadTSPTasks copies the cursor.
	 */
	private int i;
	private boolean error;

	/**
	 * Turns the stored route into the row lists. It reads the ordered ids, fetches their
	 * inspection tasks in one query and builds name, description, type, id and coordinate lists
	 * with one entry per task, then publishes them and posts message 1 to handler.
	 */
	private void loadTSPTasks() {

		Cursor taskid_to_send = null;
		Cursor taskdetails = null;
		try {
			taskid_to_send = MyApplication.myDatabase.getTsps();
			int size = taskid_to_send.getCount();
			taskids = new String[size];
			// moveToFirst is false on an empty table, which leaves taskids as a zero-length array.
			if(taskid_to_send.moveToFirst()){
				i=0;
				do {
					taskids[i] = taskid_to_send.getString(taskid_to_send.getColumnIndex(TableTSP.TASKID));
					i++;

				} while (taskid_to_send.moveToNext());
			}
		}
		finally{
			if(taskid_to_send!=null){
				taskid_to_send.close();
			}
		}

		String INCLAUSE = "";
		try{
			// Joins the ids for the query: {"7","3"} becomes "7,3", and an empty array gives an
			// empty string.
			INCLAUSE = TextUtils.join(",", taskids);
		}catch (Exception e) {

		}
		ArrayList<InspectionTasks> list = MyApplication.myDatabase
				.getAllTspInspectionTasks(INCLAUSE);
		// Built here on the worker thread and handed to the fields only once complete, so the
		// handler never draws lists that are still growing.
		final ArrayList<String> taskname = new ArrayList<>();
		final ArrayList<String> taskdesc = new ArrayList<>();
		final ArrayList<String> taskid = new ArrayList<>();
		final ArrayList<String> tasktype = new ArrayList<>();
		// The map button reads the fields when clicked, so it sends the coordinates built here.
		final ArrayList<String> latitude = new ArrayList<>();
		final ArrayList<String> longitude = new ArrayList<>();


		for (InspectionTasks c : list) {

			// Id and coordinates are added for every task, and each branch below adds exactly one
			// name, description and type, so all six lists stay the same length.
			taskid.add(c.getTaskId());
			latitude.add(c.getLat());
			longitude.add(c.getLon());
			final String mode = c.getMode();
			// Mode "F" marks a follow-up; any other mode, or null, is treated as on-demand.
			if(mode!=null && mode.equals("F")){
				// A follow-up with a blank name shows its ticket number and category name instead.
				if(!c.getTaskName().trim().equals("")){
					taskname.add(c.getTaskName());
					taskdesc.add(c.getDescription());
				}else{

					final ArrayList<ViolationCategories> categorylist = MyApplication.myDatabase
							.getInspectionCategories(c.getProcessCatId());
					// law ends holding the last category's name. The language setting picks the
					// Arabic or English name, and any other setting leaves law as it was.
					for(final ViolationCategories categories : categorylist){
						if (SharedPreferences.GetLanguage(TspActivity.this)
								.equals("AR")) {
							law = categories.getCategoryCatNameAR();
						} else if (SharedPreferences
								.GetLanguage(TspActivity.this).equals("EN")) {
							law = categories.getCategoryCatName();
						}
					}
					taskname.add(c.getTicketNumber());
					taskdesc.add(law);
				}
				tasktype.add(getResources().getString(R.string.followup));

			}else{
				taskname.add(c.getTaskName());
				taskdesc.add(c.getDescription());
				tasktype.add(getResources().getString(R.string.on_demand));
			}

		}

		this.taskname = taskname;
		this.taskdesc = taskdesc;
		this.taskid = taskid;
		this.tasktype = tasktype;
		this.latitude = latitude;
		this.longitude = longitude;
		// Posted once the whole route is built; the handler draws it on the main thread.
		handler.sendMessage(handler.obtainMessage(1));


	}

	@Override
	public void onConnectionChanged() {
		checkInterNetConnection();

	}
	/**
	 * Shows the green logo while a network is connected or connecting, and the normal logo
	 * otherwise.
	 */
	public void checkInterNetConnection() {

		final ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

		final NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		final boolean isConnected = activeNetwork != null
				&& activeNetwork.isConnectedOrConnecting();
		if (isConnected) {
			((ImageView)findViewById(R.id.id_topbar_home)).setImageResource(R.drawable.m_logo_green);
		} else {
			((ImageView)findViewById(R.id.id_topbar_home)).setImageResource(R.drawable.m_logo_normal);
		}
	}

	/**
	 * Created during construction on the main thread, so its messages run there and may touch
	 * views. Codes: 1 no network, 2 server error, 5 server connection error, 3 route stored and
	 * ready to load, and 6 and 7 only close the dialog.
	 */
	Handler handlertask = new Handler() {

		@Override
		public void handleMessage(final Message msg) {

			switch (msg.what) {

				case 1:

					progress.dismiss();

					final TaskFeedBack feedBack = TaskFeedBack.getInstance(mContext, TaskFeedBack.TYPE_ALERT_OK);
					feedBack.setListener(new AlertCallback() {
						@Override
						public void click(final AlertAction action) {
							// Only the OK action closes the screen; the alert has no other path
							// that finishes it.
							if (action == AlertAction.OK) finish();
						}

					});

					feedBack.start(getString(R.string.error_no_internet_connection));

					break;

				case 2:
					progress.dismiss();

					AlertMessage.simpleAlert(mContext.getResources().getString(R.string.messages), mContext.getResources().getString(R.string.server_error),mContext);

					break;

				case 5:

					progress.dismiss();

					AlertMessage.simpleAlert(mContext.getResources().getString(R.string.messages), mContext.getResources().getString(R.string.error_server_connection),mContext);

					break;

				case 3:
					progress.dismiss();

					// The dialog closes before loading starts; rows appear when handler gets its
					// own message 1.
					getTaskList();
					break;

				case 6:
					progress.dismiss();
					break;

				case 7:
					progress.dismiss();
					break;


				default:
					break;

			}

		}
	};


	/**
	 * Second main-thread handler for the list. Message 1 here means the rows are ready to draw,
	 * unlike message 1 on handlertask, and message 5 closes the dialog when polling gives up.
	 */
	Handler handler = new Handler() {

		private ListView listview;

		private CustomTSPAdapter customTspAdapter;

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {


				listview = (ListView) findViewById(R.id.list1);
				// Null until loadTSPTasks has assigned the lists.
				if (taskname != null) {
					customTspAdapter = new CustomTSPAdapter(TspActivity.this,
							taskname, taskdesc, taskid, tasktype);
					listview.setAdapter(customTspAdapter);
				}

			} else {

				if (msg.what == 5) {
					progress.dismiss();
				}
			}

		}
	};

	/**
	 * Row view references kept in each row's tag, so a recycled row skips the findViewById
	 * lookups.
	 */
	static class ViewHolder {
		private TextView taskname = null;
		private TextView task_descr = null;
		private Button nav = null;
		private Button priority = null;
		private TextView tasktype = null;
	}

	/* CustomAdapter Class For Fetching the TSP List Items */
	class CustomTSPAdapter extends ArrayAdapter<Object> {

		/**
		 * Inflates row layouts; the lists below are the index-aligned row data that handler passes
		 * in.
		 */
		private LayoutInflater mInflater;
		ArrayList<String> mTaskname;
		ArrayList<String> mTaskdesc;
		ArrayList<String> mTaskid;
		ArrayList<String> mTasktype;
		Context mContext;
		String TableName16 = "TSP";

		public CustomTSPAdapter(Context context,
								ArrayList<String> taskname,
								ArrayList<String> taskdesc,
								ArrayList<String> taskid,
								ArrayList<String> tasktype) {
			// Resource 0 because getView inflates rows itself, and getCount supplies the size
			// instead of ArrayAdapter's own item list.
			super(context, 0);
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			mTaskname = taskname;
			mTaskdesc = taskdesc;
			mTaskid = taskid;
			mTasktype = tasktype;

			mContext = context;

		}

		private ViewHolder viewholder;

		@Override
		public int getCount() {

			// Counts the activity's taskname field, which is the same list handler passed in as
			// mTaskname.
			return taskname.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			viewholder = null;

			// A null convertView means a fresh row; otherwise the recycled row's holder is reused
			// from its tag.
			if (convertView == null) {
				// Load view
				viewholder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.content_tsplist_list_row,
						null);

				// Assign TextView Id's from the TSP list row
				viewholder.taskname = (TextView) convertView
						.findViewById(R.id.service);

				viewholder.task_descr = (TextView) convertView
						.findViewById(R.id.remarks);

				viewholder.tasktype = (TextView) convertView
						.findViewById(R.id.tasktype);

				viewholder.nav = (Button) convertView.findViewById(R.id.navigate);
				viewholder.priority = (Button) convertView.findViewById(R.id.priority);
				convertView.setTag(viewholder);
			} else {

				viewholder = (ViewHolder) convertView.getTag();

			}
			// Stores the position in the view ids so both click listeners can recover it with
			// v.getId() and look up the task id.
			convertView.setId(position);
			viewholder.nav.setId(position);

			// Hidden on every bind, so recycled rows stay hidden too.
			viewholder.priority.setVisibility(View.INVISIBLE);
			viewholder.tasktype.setVisibility(View.INVISIBLE);

			String taskName = mTaskname.get(position);
			// A null name is shown as empty text.
			if (taskName == null || taskName.contentEquals("")) {
				taskName = "";
			}
			viewholder.taskname.setText(taskName);





			viewholder.task_descr.setText(mTaskdesc.get(position));
			viewholder.tasktype.setText(mTasktype.get(position));
			// Reads the coordinates fresh from the task table at click time instead of using the
			// row's lists.
			viewholder.nav.setOnClickListener(new View.OnClickListener() {

				private String _lat;
				private String _lng;
				private String selected_taskid;

				@Override
				public void onClick(View v) {

					Cursor cursor = null;

					int pos = v.getId();

					selected_taskid = taskid.get(pos);

					try {

						cursor = MyApplication.myDatabase
								.getTasksDetails(selected_taskid);
						if(cursor.moveToFirst()){
							_lat = cursor.getString(cursor
									.getColumnIndex(TableTaskMain.LAT));
							_lng = cursor.getString(cursor
									.getColumnIndex(TableTaskMain.LNG));
						}}
					finally{
						if(cursor!=null){
							cursor.close();
						}
					}
					// Opens turn-by-turn navigation through the google.navigation URI: lat 25.2
					// and lng 55.3 give "google.navigation:q=25.2,55.3".
					final Intent intent = new Intent(Intent.ACTION_VIEW, Uri
							.parse("google.navigation:q=" + _lat + "," + _lng));
					startActivity(intent);

				}
			});

			// Row click saves the task's coordinates for later navigation and then opens the
			// screen that fits the task's mode.
			convertView.setOnClickListener(new View.OnClickListener() {
				private String selected_taskid;
				private String _tasktype;
				private String _lat;
				private String _lng;
				private String _taskmode;

				@Override
				public void onClick(View v) {

					int pos = v.getId();

					selected_taskid = taskid.get(pos);

					Cursor cursor = null;
					try {
						cursor = MyApplication.myDatabase
								.getTasksDetails(selected_taskid);
						if(cursor.moveToFirst()){
							_tasktype = cursor.getString(cursor
									.getColumnIndex(TableTaskMain.TASKTYPE));
							_taskmode = cursor.getString(cursor
									.getColumnIndex(TableTaskMain.TASKMODE));
							_lat = cursor.getString(cursor
									.getColumnIndex(TableTaskMain.LAT));
							_lng = cursor.getString(cursor
									.getColumnIndex(TableTaskMain.LNG));
						}
					}finally{
						if(cursor!=null){
							cursor.close();
						}
					}

					// Modes "F" and "V" open the follow-up screen with only the task id; any other
					// mode starts a fresh inspection that also gets the task type.
					if (_taskmode != null
							&& (_taskmode.equals("F") || _taskmode.equals("V"))) {

						SharedPreferences.SetLatnav(_lat, mContext);
						SharedPreferences.SetLngnav(_lng, mContext);

						startActivity(new Intent(mContext,
								FollowUpActivity.class).putExtra("taskid",
								selected_taskid));
					} else {
						SharedPreferences.SetLatnav(_lat, mContext);
						SharedPreferences.SetLngnav(_lng, mContext);
						// Forms are reset to "0" (open) and answers to "-1" (unanswered) before a
						// new inspection starts.
						MyApplication.myDatabase.updateCategoryForms("0");
						MyApplication.myDatabase.updateCategoryQuestions("-1");

						final Intent i = new Intent(TspActivity.this,
								ImmediateInspectionActivity.class);
						i.putExtra("taskid", selected_taskid);
						i.putExtra("task_type", _tasktype);

						startActivity(i);
					}

				}
			});

			return convertView;
		}

	}

	/**
	 * Blanks the toolbar's own title and shows the text in the custom top-bar TextView.
	 */
	private void setHeadTitle(String pHeadTitle) {

		mToolBar.setTitle("");
		((TextView) mToolBar.findViewById(R.id.id_topbar_head)).setText(pHeadTitle);
	}

	/**
	 * Fetches the ordered route as a JSON array. A null or empty reply, or one that does not
	 * parse, yields RESULT_FAILED and leaves resArray null.
	 */
	public class GetTspTask extends GenericTask {

		private WebServiceHandler mWebServiceHandler;
		private String usertoken;
		private JSONArray resArray = null;

		public JSONArray getResArray() {
			return resArray;
		}

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {

			TaskParams param = params[0];

			usertoken = (String) param.get(KEY_USER_TOKEN);

			// Uses the activity's context for the web call.
			mWebServiceHandler = new WebServiceHandler(TspActivity.this.mContext);

			final String result = mWebServiceHandler.invokeTSPTasksWebservice(usertoken);

			if(result!=null && !result.equals("")){

				try {
					resArray = new JSONArray(result);

					if(resArray != null){
						return TaskResult.RESULT_OK;
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return TaskResult.RESULT_FAILED;
		}
	}
	
	/**
	 * Asks whether the server has finished the route. The reply is parsed as one JSON object, and
	 * an empty or unparsable reply yields RESULT_FAILED.
	 */
	public class GetTspReadyTask extends GenericTask {

		private WebServiceHandler mWebServiceHandler;
		private String usertoken;
		private JSONObject resObject = null;

		public JSONObject getResObject() {
			return resObject;
		}

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {

			TaskParams param = params[0];

			usertoken = (String) param.get(KEY_USER_TOKEN);

			mWebServiceHandler = new WebServiceHandler(TspActivity.this.mContext);

			final String result = mWebServiceHandler.invokeTSPReadyWebservice(usertoken);

			if(result!=null && !result.equals("")){

				try {
					resObject = new JSONObject(result);

					if(resObject != null){
						return TaskResult.RESULT_OK;
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return TaskResult.RESULT_FAILED;
		}
	}
	
	/**
	 * Asks the server to compute the route for the given task ids and position. The reply object
	 * carries IsReady, which handleTspResults reads.
	 */
	public class CalculateTspTask extends GenericTask {

		private WebServiceHandler mWebServiceHandler;
		private String usertaskids;
		private String usertoken;
		private String userlatitude;
		private String userlongitude;
		
		private JSONObject resObj = null;

		public JSONObject getResObject() {
			return resObj;
		}

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {

			TaskParams param = params[0];

			usertaskids = (String) param.get(KEY_USER_TASKIDS);
			usertoken = (String) param.get(KEY_USER_TOKEN);
			userlatitude = (String) param.get(KEY_USER_LAT);
			userlongitude = (String) param.get(KEY_USER_LON);

			mWebServiceHandler = new WebServiceHandler(TspActivity.this.mContext);

			 // The arguments go in the order ids, latitude, longitude, token, which differs from
			 // the order the params were read in.
			 final String result = mWebServiceHandler.invokeCalculateTSPWebservice(usertaskids, userlatitude, userlongitude, usertoken);

			 if(result!=null && !result.equals("")){

				 try {
					 resObj = new JSONObject(result);

					 if(resObj != null){
						 return TaskResult.RESULT_OK;
					 }

				} catch (JSONException e) {
					e.printStackTrace();
				}
			 }
			return TaskResult.RESULT_FAILED;
		}
	}

}
