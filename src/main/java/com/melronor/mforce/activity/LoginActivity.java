/*
 * Runs the sign-in screen. It checks the typed credentials, asks for the READ_PHONE_STATE
 * permission, checks internet and server reachability, and then runs LoginTask in the background.
 * On success the session data is stored in preferences and HomeActivity opens. A forgot-account
 * dialog follows the same checks and runs ForgotTask. The task fields and the wait flag guard both
 * flows against re-entry. All alerts and navigation go through the Handler as numbered messages,
 * so work finished off the UI thread still reaches the screen on it.
 */
package com.melronor.mforce.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melronor.mforce.R;
import com.melronor.mforce.Util.ConnectionLookUP;
import com.melronor.mforce.async.AlertAction;
import com.melronor.mforce.async.AlertCallback;
import com.melronor.mforce.async.GenericTask;
import com.melronor.mforce.async.TaskFeedBack;
import com.melronor.mforce.async.TaskListener;
import com.melronor.mforce.async.TaskParams;
import com.melronor.mforce.async.TaskProgress;
import com.melronor.mforce.async.TaskResult;
import com.melronor.mforce.database.sharedpreferences.SharedPreferences;
import com.melronor.mforce.support.SetLanguage;
import com.melronor.mforce.ui.MyApplication;
import com.melronor.mforce.webservice.WebServiceHandler;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts two request flows, login and forgot-account. Each keeps at most one task reference at a
 * time; the listener clears it when the task finishes or is cancelled.
 */
public class LoginActivity extends AppCompatActivity {

	private static final String TAG = "LoginActivity";

	/**
	 * Set in onCreate and used by the tasks, the web service handler and every TaskFeedBack call,
	 * so none of those may run before onCreate.
	 */
	private Context mContext = null;
	private Toolbar mToolBar;

	// UI references.
	private EditText mUsername;
	private EditText mPassword;
	private ImageView mSubmit;
	private ImageView mFogot;
	/**
	 * These values must stay equal to the literal keys the tasks read back ("email", "password",
	 * "lang_code", "gen_code"). Changing one here without the matching get() would pass null to
	 * the web service.
	 */
	private static final String KEY_EMAIL = "email";
	private static final String KEY_PASSWORD = "password";
	private static final String KEY_LANGUAGE_CODE = "lang_code";
	private static final String KEY_GEN_CODE = "gen_code";

	// Login Task
	private LoginTask mLoginTask = null;
	/**
	 * Re-entry guard for attemptLogin. It is set at the start of an attempt and cleared on a
	 * validation error, just before the task starts, when the user taps OK on a connectivity
	 * alert, and at the end of loginSuccess.
	 */
	private boolean wait = false;

	// Forgot Task
	private ForgotTask mForgotTask = null;
	/**
	 * Recreated on each forgot tap. handleForgotResult dismisses it only on success, so the user
	 * can retry after a failure.
	 */
	private Dialog dialog;

	/**
	 * To launch the home screen
	 */
	public static final int TYPE_LAUNCH_HOME = 1;

	/**
	 * To start server connection error
	 */
	public static final int TYPE_ERROR_SERVER = 2;

	/**
	 * To start internet connection error
	 */
	public static final int TYPE_ERROR_INTERNET = 3;

	/**
	 * To start error message
	 */
	public static final int TYPE_ERROR_MESSAGE = 5;

	/**
	 * To start success message
	 */
	private static final int TYPE_SUCCESS_MESSAGE = 4;

	/**
	 * Request codes for runtime permission access
	 */
	private static final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 0;

	/**
	 * Order matters: the layout must be inflated before any findViewById, and initViews must run
	 * before initLogin and initForgot, which attach listeners to the views it looks up.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		// Applies the stored language to the application context before any string resource is
		// read below.
		new SetLanguage().setLan(getApplicationContext());
		mContext = this;
		mToolBar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mToolBar);
		// The support action bar is non-null here only because setSupportActionBar was called on
		// the line before.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		setHeadTitle(getResources().getString(R.string.txt_head_signin));
		databaseOperations();
		initViews();
		initLogin();
		initForgot();
	}

	/**
	 * To clear the task tables on login screen
	 */
	private void databaseOperations() {
		// Empties both task tables every time the login screen is created, so no task rows remain
		// from an earlier session.
		MyApplication.myDatabase.clearTaskTable();
		MyApplication.myDatabase.clearTaskMainTable();
	}

	/**
	 * To set header text for the current screen
	 * 
	 * @param titletext
	 *            text that need to be display as header
	 */
	private void setHeadTitle(String titletext) {
		// Clears the toolbar's own title so only the custom header TextView shows text.
		mToolBar.setTitle("");
		TextView head_title = (TextView) mToolBar
				.findViewById(R.id.id_topbar_head);
		head_title.setText(titletext);

	}

	/**
	 * To initialize the EditText fields and buttons
	 */
	private void initViews() {
		mUsername = (EditText) findViewById(R.id.id_login_username);
		mPassword = (EditText) findViewById(R.id.id_login_password);
		// The password field keeps the default typeface, while the transformation method masks
		// each typed character.
		mPassword.setTypeface(Typeface.DEFAULT);
		mPassword.setTransformationMethod(new PasswordTransformationMethod());
		mSubmit = (ImageView) findViewById(R.id.id_login_submit);
		mFogot = (ImageView) findViewById(R.id.id_login_fogot);
	}

	/**
	 * Set On Click Listener for Login Submit button
	 */
	private void initLogin() {
		// Submit goes through checkPermission, so attemptLogin runs either at once when
		// READ_PHONE_STATE is already granted, or later from onRequestPermissionsResult.
		mSubmit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				checkPermission();
			}
		});
	}

	/**
	 * Set On Click Listener for Forgot button
	 */
	private void initForgot() {

		mFogot.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				attemptForgot();
			}
		});

	}

	/**
	 * To Attempt Login with inputs from EditText
	 */
	private void attemptLogin() {

		// A task in flight or an open alert blocks a second attempt. For example, a double tap
		// sets wait on the first tap, so the second returns here.
		if (mLoginTask != null || wait)
			return;
		else
			wait = true;

		// Reset errors.
		mUsername.setError(null);
		mPassword.setError(null);

		// Store values at the time of the login attempt.
		String email = mUsername.getText().toString();
		String password = mPassword.getText().toString();

		// Blank after trimming in both fields gives one combined message. Each field alone is then
		// checked with isEmpty, which does not trim, so a username of spaces with a non-empty
		// password passes on to the connectivity checks.
		if (email.trim().length() == 0 && password.trim().length() == 0) {
			handler.sendMessage(handler.obtainMessage(TYPE_ERROR_MESSAGE, getResources().getString(R.string.msg_error_login_enter_all_fields)));
			wait = false;
			return;
		}

		boolean cancel = false;
		View focusView = null;

		// Check for an empty username or password.
		if (TextUtils.isEmpty(email)) {
			mUsername.setError(getString(R.string.msg_empty_username));
			focusView = mUsername;
			cancel = true;
		} else if (TextUtils.isEmpty(password)) {
			mPassword.setError(getString(R.string.msg_empty_password));
			focusView = mPassword;
			cancel = true;
		}

		if (cancel) {
			// There was an error; don't attempt login and focus the first
			// form field with an error.
			focusView.requestFocus();
			wait = false;
		} else {
			// Show a progress spinner, and kick off a background task to
			// perform the user login attempt.
			boolean net_state = true;
			boolean serv_state = false;

			TaskFeedBack.getInstance(mContext, TaskFeedBack.TYPE_DIALOG)
					.start(getString(R.string.msg_progress_loading));

			// Three outcomes follow. If the server is reachable the task starts. If there is
			// internet but no server, the server alert shows. With no internet, the internet alert
			// shows. The server is only probed when the internet check passes.
			net_state = ConnectionLookUP.isInternetConnectionActive(mContext);
			if (net_state) {
				serv_state = ConnectionLookUP.isServerActive(mContext);
				if (!serv_state)
					serv_state = false;
				else
					serv_state = true;
			}

			if (serv_state) {
				// authenticate the Inspector details
				wait = false;
				mLoginTask = new LoginTask();
				TaskParams loginParams = new TaskParams();
				loginParams.put(KEY_EMAIL, email);
				loginParams.put(KEY_PASSWORD, password);
				loginParams.put(KEY_LANGUAGE_CODE,
						SharedPreferences.GetLanguage(mContext));
				loginParams.put(KEY_GEN_CODE, WebServiceHandler.GENERIC_TOKEN);
				mLoginTask.setListener(mLoginTaskListener);
				mLoginTask.execute(loginParams);
			} else if (net_state) {
				// The progress dialog is cancelled before the alert is shown. wait stays true
				// until the user taps OK, so no retry can start while the alert is open.
				TaskFeedBack.getInstance(mContext, TaskFeedBack.TYPE_DIALOG).cancel();
				TaskFeedBack feedBack = TaskFeedBack.getInstance(mContext, TaskFeedBack.TYPE_ALERT_OK);
				feedBack.setListener(new AlertCallback() {

					@Override
					public void click(AlertAction action) {
						if (action == AlertAction.OK) {
							wait = false;
						}
					}
				});
				feedBack.start(getResources().getString(
						R.string.error_server_connection));
			} else {
				TaskFeedBack.getInstance(mContext, TaskFeedBack.TYPE_DIALOG).cancel();
				TaskFeedBack feedBack = TaskFeedBack.getInstance(mContext, TaskFeedBack.TYPE_ALERT_OK);
				feedBack.setListener(new AlertCallback() {

					@Override
					public void click(AlertAction action) {
						if (action == AlertAction.OK) {
							wait = false;
						}
					}
				});
				feedBack.start(getResources().getString(R.string.error_no_internet_connection));
			}

		}
	}

	/**
	 * To attemptForgot service
	 */
	private void attemptForgot() {
		forgotButtonListener();
	}

	/**
	 * To check logic for Server Active , Internet Active , Send Email
	 */
	private void forgotButtonListener() {

		// A new dialog with no title and a transparent background is built on every tap of the
		// forgot button.
		dialog = new Dialog(mContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.content_forgot_account);
		final EditText ed_username = (EditText) dialog
				.findViewById(R.id.id_forgot_username);

		View sub = dialog.findViewById(R.id.id_forgot_submit);
		sub.setOnClickListener(new OnClickListener() {

			@SuppressWarnings("static-access")
			@Override
			public void onClick(View v) {

				// Only a completely empty field is rejected; spaces are sent to the service as
				// typed.
				if (!ed_username.getText().toString().equals("")) {

					// The progress dialog starts before the in-flight check, and the request is
					// skipped while a forgot task reference is still held.
					TaskFeedBack.getInstance(mContext,
							TaskFeedBack.TYPE_DIALOG)
							.start(getString(R.string.msg_progress_loading));

					if (mForgotTask != null) {
						return;
					} else {
						// Connectivity checks run on a new thread. Failures are posted through the
						// handler so the alerts are shown on the UI thread. The task itself is
						// created and executed from this thread.
						new Thread(new Runnable() {

							@Override
							public void run() {

								if (ConnectionLookUP
										.isInternetConnectionActive(mContext)) {
									if (ConnectionLookUP
											.isServerActive(mContext)) {
										// Set here and cleared by mForgotTaskListener on
										// completion or cancellation.
										mForgotTask = new ForgotTask();
										TaskParams loginParams = new TaskParams();
										loginParams.put(KEY_EMAIL,
												ed_username.getText()
														.toString());
										loginParams.put(KEY_GEN_CODE,
												WebServiceHandler.GENERIC_TOKEN);
										mForgotTask
												.setListener(mForgotTaskListener);
										mForgotTask.execute(loginParams);

									} else {

										handler.sendMessage(handler
												.obtainMessage(TYPE_ERROR_SERVER));

									}

								} else {

									handler.sendMessage(handler
											.obtainMessage(TYPE_ERROR_INTERNET));

								}

							}
						}).start();

					}
				} else {
					ed_username
							.setError(getString(R.string.msg_empty_username));
				}

			}
		});

		// Close only dismisses the dialog; a forgot task already started keeps running and still
		// reports through the handler.
		View cl = dialog.findViewById(R.id.id_forgot_close);
		cl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});

		dialog.show();

	}

	/**
	 * Listener to handle the Forgot Task result
	 */
	public TaskListener mForgotTaskListener = new TaskListener() {

		@Override
		public void onPreExecute(GenericTask task) {

		}

		// Clears the reference before handling the result, so a new forgot request is allowed even
		// if handling fails.
		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			mForgotTask = null;
			handleForgotResult(task, result);
		}

		@Override
		public void onProgressUpdate(GenericTask task, TaskProgress param) {

			// Progress percentages arrive through the GenericTask progress path and replace the
			// text of the shared progress dialog.
			Log.d("LoginActivity", (param.getProgress() + "%"));
			TaskFeedBack.getInstance(mContext, TaskFeedBack.TYPE_DIALOG)
					.update("Logging in.." + (param.getProgress()) + "%");

		}

		@Override
		public void onCancelled(GenericTask task) {

			// A cancelled task only closes the progress dialog; no alert is shown.
			mForgotTask = null;
			TaskFeedBack.getInstance(mContext, TaskFeedBack.TYPE_DIALOG)
					.cancel();

		}

	};

	/**
	 * Listener to handle the Login Task result
	 */
	public TaskListener mLoginTaskListener = new TaskListener() {

		@Override
		public void onPreExecute(GenericTask task) {

		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			// Clearing the reference first re-enables attemptLogin, whose guard checks mLoginTask.
			mLoginTask = null;
			handleLoginResult(task, result);
		}

		@Override
		public void onProgressUpdate(GenericTask task, TaskProgress param) {

			Log.d("LoginActivity", (param.getProgress() + "%"));
			TaskFeedBack.getInstance(mContext, TaskFeedBack.TYPE_DIALOG)
					.update("Logging in.." + (param.getProgress()) + "%");

		}

		@Override
		public void onCancelled(GenericTask task) {

			// Cancellation releases the login guard and closes the progress dialog without an
			// alert.
			mLoginTask = null;
			TaskFeedBack.getInstance(mContext, TaskFeedBack.TYPE_DIALOG)
					.cancel();

		}

	};

	/**
	 * Created with the no-argument constructor while the activity is built on the main thread, so
	 * it is bound to the main looper. Background threads and task callbacks post here to touch the
	 * UI.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		// An OK alert is fetched for every message. Each branch except TYPE_LAUNCH_HOME first
		// cancels the progress dialog and then shows a message.
		public void handleMessage(Message msg) {

			TaskFeedBack feedBack = TaskFeedBack.getInstance(mContext,
					TaskFeedBack.TYPE_ALERT_OK);

			switch (msg.what) {

			case TYPE_LAUNCH_HOME:
				Intent i = new Intent(LoginActivity.this, HomeActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// The result is set before finish so any caller waiting on this activity receives
				// RESULT_OK.
				setResult(RESULT_OK, null);
				startActivity(i);
				finish();

				break;

			case TYPE_ERROR_SERVER:

				TaskFeedBack.getInstance(mContext,
						TaskFeedBack.TYPE_DIALOG).cancel();
				feedBack.setListener(new AlertCallback() {

					@Override
					public void click(AlertAction action) {
						if (action == AlertAction.OK) {

						}
					}
				});

				feedBack.start(getResources().getString(
						R.string.error_server_connection));

				break;

			case TYPE_ERROR_INTERNET:

				TaskFeedBack.getInstance(mContext,
						TaskFeedBack.TYPE_DIALOG).cancel();
				feedBack.setListener(new AlertCallback() {

					@Override
					public void click(AlertAction action) {
						if (action == AlertAction.OK) {

						}
					}
				});

				feedBack.start(getResources().getString(
						R.string.error_no_internet_connection));

				break;

			case TYPE_SUCCESS_MESSAGE:

				TaskFeedBack.getInstance(mContext,
						TaskFeedBack.TYPE_DIALOG).cancel();
				feedBack.setListener(new AlertCallback() {

					@Override
					public void click(AlertAction action) {
						if (action == AlertAction.OK) {

						}
					}
				});

				// TYPE_SUCCESS_MESSAGE and TYPE_ERROR_MESSAGE need a non-null msg.obj; every
				// sender in this class passes a String.
				feedBack.start(msg.obj.toString());

				break;

			case TYPE_ERROR_MESSAGE:

				TaskFeedBack.getInstance(mContext,
						TaskFeedBack.TYPE_DIALOG).cancel();
				feedBack.setListener(new AlertCallback() {

					@Override
					public void click(AlertAction action) {
						if (action == AlertAction.OK) {

						}
					}
				});

				feedBack.start(msg.obj.toString());

				break;

			}
		};
	};

	/**
	 * To handle the result of the Forgot Task
	 * 
	 * @param task
	 * @param result
	 */
	private void handleForgotResult(GenericTask task, TaskResult result) {

		// Results other than RESULT_OK and RESULT_FAILED are ignored and leave the dialog open.
		if (result == TaskResult.RESULT_OK) {

			dialog.dismiss();
			forgotSuccess(task);

		} else if (result == TaskResult.RESULT_FAILED) {

			forgotFailure(task);
		}
	}

	/**
	 * To showing success for forgot service
	 * 
	 * @param task
	 */
	private void forgotSuccess(GenericTask task) {
		// The success alert uses the local resource string, not the server Message kept in
		// status_forgot.
		String status = getResources().getString(R.string.forgot_succes);
		handler.sendMessage(handler.obtainMessage(TYPE_SUCCESS_MESSAGE, status));

	}

	/**
	 * To send error message
	 * 
	 * @param task
	 */
	private void forgotFailure(GenericTask task) {

		// status_forgot holds the server-connection error unless a response was parsed. An exact
		// "Invalid login Id." reply is swapped for the localized text, and any other server
		// message is shown as received.
		String loginresponce = ((ForgotTask) task).getStatusForgot();
		if (loginresponce.contentEquals("Invalid login Id.")) {
			loginresponce = getResources().getString(R.string.forgot_invalid_id);
		}

		showForgotError(loginresponce);
	}

	private void showForgotError(String forgotresponce) {

		handler.sendMessage(handler.obtainMessage(TYPE_ERROR_MESSAGE,
				forgotresponce));
	}

	/**
	 * To handling success and failure list for Login Task
	 * 
	 * @param task
	 * @param result
	 */
	private void handleLoginResult(GenericTask task, TaskResult result) {

		if (result == TaskResult.RESULT_OK) {

			loginSuccess(task);

		} else if (result == TaskResult.RESULT_FAILED) {

			loginFailure(task);
		}
	}

	/**
	 * Handling Intent after success of login task
	 * 
	 * @param task
	 */
	private void loginSuccess(GenericTask task) {
		// Closes the progress dialog before parsing, so it is gone even if the JSON below throws.
		TaskFeedBack.getInstance(mContext, TaskFeedBack.TYPE_DIALOG).cancel();
		LoginTask logintask = (LoginTask) task;
		String email = logintask.getEmail();
		String password = logintask.getPassword();
		// This is the same response LoginTask already accepted. Any missing key throws
		// JSONException, which skips saving and the launch, but wait is still reset below.
		JSONObject LoginResponse = logintask.getResObject();
		try {
			String parametersVersion = LoginResponse
					.getString("ParametersVersion");
			String time = LoginResponse.getString("CurDateTime");
			String section = LoginResponse.getString("SectionAR");
			JSONObject jsonob = LoginResponse.getJSONObject("User");
			String pretoken = jsonob.getString("Usertoken");						
			String fname = jsonob.getString("FirstName");
			String lname = jsonob.getString("LastName");
			// Joined with one space; for example FirstName "Sara" and LastName "Ali" give "Sara
			// Ali".
			String nameEN = fname + " " + lname;
			String firstNameAR = jsonob.getString("FirstNameAR");
			String lastNameAR = jsonob.getString("LastNameAR");
			String nameAR = firstNameAR + " " + lastNameAR;
			

			// commit writes synchronously, so the token and credentials are stored before
			// HomeActivity is launched by the message below.
			MyApplication.mUserPreferences
					.edit()
					.putString("version", parametersVersion)
					.putString("com.mforce.username", email)
					.putString("com.mforce.password", password)
					.putString("com.mforce.token", pretoken)
					.putBoolean("com.mforce.thread_run", true)
					.putString("com.mforce.section", section)
					.putString("com.mforce.inspector_name", nameEN)
					.putString("com.mforce.inspector_name_AR", nameAR)
					.putString("com.mforce.curr.time", time).commit();
			SharedPreferences.setthread(true, mContext);
			// Hands the credentials and token to the shared API object so later calls can
			// authenticate.
			MyApplication.myApi.setCredentials(email, password);
			MyApplication.myApi.setToken(pretoken);
			handler.sendMessage(handler.obtainMessage(TYPE_LAUNCH_HOME));

		} catch (JSONException e) {
			e.printStackTrace();
		}

		wait = false;
	}

	/**
	 * Handling error after failure of Login Task
	 * 
	 * @param task
	 */
	private void loginFailure(GenericTask task) {
		
		// Closes the progress dialog before the error alert is posted.
		TaskFeedBack.getInstance(mContext, TaskFeedBack.TYPE_DIALOG).cancel();
		// status_login starts as the server-connection error and is replaced by the server Message
		// only when IsLogin is not "true".
		String loginresponce = ((LoginTask) task).onResponseLogin();
		String result = ((LoginTask) task).getResult();
		// status_update_di is non-null whenever the device-inventory call returned. So every
		// failure after that call shows the device message, including the case where the update
		// answered success but the dashboard targets came back empty.
		String updatedeviceid = ((LoginTask) task).onResponseUpdateDevice();
		if (updatedeviceid != null) {

			showLoginError("Updating device information failed!");

		} else {
			// Both branches show the same login message, so the value of result does not change
			// the outcome.
			if ("".equals(result)) {

				showLoginError(loginresponce);

			} else {

				showLoginError(loginresponce);

			}

		}
	}

	private void showLoginError(String loginresponce) {
		handler.sendMessage(handler.obtainMessage(TYPE_ERROR_MESSAGE,
				loginresponce));
	}

	/**
	 * Forgot Task Class
	 *
	 */
	public class ForgotTask extends GenericTask {
		private String email;
		private String gentoken;
		private WebServiceHandler mWebServiceHandler;
		private JSONObject resObject = null;
		/**
		 * Evaluated when the task is constructed. A failure before the response is parsed
		 * therefore reports the server-connection error.
		 */
		private String status_forgot = getResources().getString(
				R.string.error_server_connection);

		public String getEmail() {
			return email;
		}

		public JSONObject getResObject() {
			return resObject;
		}

		public String getStatusForgot() {
			return status_forgot;
		}

		@Override
		protected TaskResult _doInBackground(TaskParams[] params) {
			// Only the first TaskParams is read; the keys match the KEY_ constants of the
			// activity.
			TaskParams param = params[0];
			email = (String) param.get("email");
			gentoken = (String) param.get("gen_code");
			mWebServiceHandler = new WebServiceHandler(mContext);
			String result = mWebServiceHandler
					.invokeInspectorForgotWebservice(email, gentoken);

			// A null or empty reply skips parsing and fails with the default message.
			if (result != null && !result.equals("")) {
				try {
					resObject = new JSONObject(result);					

					if (resObject != null) {

						if (
								resObject.getString("Success")
										.equals("true")) {
							status_forgot=resObject.getString("Message");
							return TaskResult.RESULT_OK;

						} 
						else
						{
							// The server Message is kept for forgotFailure to show. The method
							// then falls through to RESULT_FAILED.
							status_forgot=resObject.getString("Message");
					
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return TaskResult.RESULT_FAILED;
		}		
	}

	/**
	 * Login Task Class
	 * 
	 *
	 */
	public class LoginTask extends GenericTask {
		private String email;
		private String password;
		private String language;
		private String gentoken;

		private String result;
		private WebServiceHandler mWebServiceHandler;
		private JSONObject resObject = null;

		/**
		 * Stays null unless the device-inventory call was made; loginFailure uses this to choose
		 * its message.
		 */
		private String status_update_di = null;
		private String status_login = getResources().getString(
				R.string.error_server_connection);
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

		public String getResult() {
			return result;
		}

		@Override
		protected TaskResult _doInBackground(TaskParams[] params) {

			TaskParams param = params[0];
			email = (String) param.get("email");
			password = (String) param.get("password");
			language = (String) param.get("lang_code");
			gentoken = (String) param.get("gen_code");

			mWebServiceHandler = new WebServiceHandler(mContext);
			// Kept in a field so getResult can expose the raw reply after the task ends.
			result = mWebServiceHandler.invokeInspectorLoginWebservice(email,
					password, language, gentoken);

			if (result != null && !result.equals("")) {
				try {
					resObject = new JSONObject(result);					

					if (resObject != null) {

						if (resObject.getString("IsLogin").equals(
								"true")) {

							// When the stored parameters version differs from the one in the
							// response, the violation tables are reset and the setting cleared.
							// For example, a stored "3" against a received "4" triggers the reset;
							// equal values skip it.
							String previous_version = SharedPreferences.Getversion(mContext);
							String current_version=resObject.getString("ParametersVersion");
							if(!previous_version.equals(current_version))
							{
								MyApplication.myDatabase.violationTables();
								SharedPreferences.Setviolationtable(" ", mContext);
							}
							JSONObject jsonob = resObject
									.getJSONObject("User");
							String firstName=jsonob.getString("FirstName");
							String firstNameAR=jsonob.getString("FirstNameAR");
							String lastName=jsonob.getString("LastName");
							String lastNameAR=jsonob.getString("LastNameAR");
							// In Arabic mode the Arabic names are used unless both are empty.
							// Otherwise the English names are used unless both are empty. For
							// example, with English mode and blank FirstName and LastName, the
							// Arabic pair is saved.
							if(SharedPreferences.GetLanguage(mContext).equals("AR")){
								if(firstNameAR.contentEquals("")&&lastNameAR.contentEquals("")){
									SharedPreferences.Setusername(""+firstName+" "+lastName,mContext);
								}
								else
								{
									SharedPreferences.Setusername(""+firstNameAR+" "+lastNameAR,mContext);
								}
							}
							else
							{
								if(firstName.contentEquals("")&&lastName.contentEquals("")){
									SharedPreferences.Setusername(""+firstNameAR+" "+lastNameAR,mContext);
								}
								else
								{
									SharedPreferences.Setusername(""+firstName+" "+lastName,mContext);
								}
							}

							String pretoken = jsonob.getString("Usertoken");

							try {
								String id;
								// On API 22 and below the telephony device id is read, which needs
								// the READ_PHONE_STATE permission requested by checkPermission.
								// Newer versions send a fresh random UUID on each login.
								if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
									TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
									id = telephonyManager.getDeviceId();
								}
								else
								{
									id = UUID.randomUUID().toString();
								}
								

								String version = getResources().getString(
										R.string.version);
								status_update_di = mWebServiceHandler
										.invokeUpdateDeviceInventoryWebservice(
												id, pretoken, version);
								if (status_update_di != null
										&& !status_update_di.equals("")) {
									// The comparison includes the double quotes, so only the
									// quoted JSON string form of success passes.
									if (status_update_di.equals("\"success\"")) {
										String result3 = mWebServiceHandler
												.invokeGetDashboardTargetsWebservice(pretoken);

										if (result3 != null
												&& !result3.equals("")) {
											kpiObject = new JSONArray(result3);

											// Each entry needs Item, Actual and Target keys; a
											// missing one throws and ends the task as failed.
											for (int i = 0; i < kpiObject
													.length(); i++) {
												JSONObject jsonobj = kpiObject
														.getJSONObject(i);

												String item = jsonobj
														.getString("Item");
												String actual = jsonobj
														.getString("Actual");
												String target = jsonobj
														.getString("Target");
												// Stored as target, then "vs", then actual; for
												// example Target "10" and Actual "7" give "10vs7".
												// Items other than the three listed are ignored.
												if (item.equals("This Week")) {
													MyApplication.mUserPreferences
															.edit()
															.putString(
																	"aw_thisweek",
																	target
																			+ "vs"
																			+ actual)
															.commit();
												} else if (item
														.equals("This Month")) {
													MyApplication.mUserPreferences
															.edit()
															.putString(
																	"aw_thismonth",
																	target
																			+ "vs"
																			+ actual)
															.commit();
												} else if (item
														.equals("Violations")) {
													MyApplication.mUserPreferences
															.edit()
															.putString(
																	"viol_targetvsactual",
																	target
																			+ "vs"
																			+ actual)
															.commit();
												}

											}

											// Success is reached only when the device update
											// answered success and a non-empty targets reply
											// parsed as an array. An empty array still counts as
											// success.
											return TaskResult.RESULT_OK;
										}

									}

								}

							} catch (Exception e) {
								// Any exception after a positive IsLogin is caught here, so the
								// task falls through to RESULT_FAILED.
								e.printStackTrace();
							}
						} else {

							// A refused login keeps the server Message for loginFailure to show.
							status_login = resObject.getString("Message");
					
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return TaskResult.RESULT_FAILED;
		}
	}

	/**
	 * Callback received when a permissions request has been completed.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {
		// Only the phone-state request code is handled. A denial or an empty result array does
		// nothing, so the user must tap submit again.
		switch (requestCode) {
			case MY_PERMISSIONS_REQUEST_READ_PHONE_STATE:
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					attemptLogin();
				}
				break;
		}
	}

	/**
	 * To check whether the permission is granted or not
	 */
	private void checkPermission() {

		// Both branches of the rationale check make the same request; no explanation is shown
		// first.
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.READ_PHONE_STATE)
				!= PackageManager.PERMISSION_GRANTED) {

			// Should we show an explanation?
			if (ActivityCompat.shouldShowRequestPermissionRationale(this,
					Manifest.permission.READ_PHONE_STATE)) {
				ActivityCompat.requestPermissions(LoginActivity.this,
						new String[]{Manifest.permission.READ_PHONE_STATE},
						MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);

			} else {
				ActivityCompat.requestPermissions(LoginActivity.this,
						new String[]{Manifest.permission.READ_PHONE_STATE},
						MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);
			}
		} else {

			// With the permission already granted, login starts directly without a request round
			// trip.
			attemptLogin();
		}

	}
}
