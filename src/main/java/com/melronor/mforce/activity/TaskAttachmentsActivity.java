/*
 * Lists the attachments stored for one task and downloads a chosen one through the system
 * DownloadManager into a per-task folder on external storage. onCreate reads the task id from the
 * launching intent, queries the app database for that task's attachment rows, and adds one
 * underlined row per attachment whose tag holds the download URL and whose view id indexes a
 * filename array. Tapping a row shows an OK/Cancel dialog; on OK with the server reachable, the
 * request is enqueued and its id kept in DOWNLOAD_ID. The download-complete receiver, registered
 * only between onResume and onPause, looks up that id and reports its status by toast, while
 * connectivity changes swap the toolbar logo.
 */
package com.melronor.mforce.activity;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melronor.mforce.R;
import com.melronor.mforce.Util.ConnectionLookUP;
import com.melronor.mforce.async.AlertAction;
import com.melronor.mforce.async.AlertCallback;
import com.melronor.mforce.async.TaskFeedBack;
import com.melronor.mforce.support.AlertMessage;
import com.melronor.mforce.support.HeaderEvents;
import com.melronor.mforce.support.InternetConnectionReceiver;
import com.melronor.mforce.ui.MyApplication;

import java.io.File;
import java.io.FileNotFoundException;

public class TaskAttachmentsActivity extends AppCompatActivity implements InternetConnectionReceiver.connectionChangeListener{

	LinearLayout layout_linear;
	TextView textview_files;
	private ImageView button_bottom_lock, button_bottom_info, button_bottom_logout;
	LinearLayout layout_attachments;
	Context context;
	View attachments;
	/**
	 * Overwritten by each enqueue, so the receiver always reports on the most recent request
	 * rather than on the id carried in the broadcast.
	 */
	protected long DOWNLOAD_ID;
	private DownloadManager downloadmanager;
	String TableName13 = "Attachments";
	String database = "mforce";
	private String taskid;
	/**
	 * Running row index in onCreate; each row's view id is set to it, and the click handler reads
	 * that id back to pick the file name.
	 */
	private int pos;

	InternetConnectionReceiver internetConnectionReceiver;
	private Toolbar toolbar;

	/**
	 * The parent folder is made first because mkdir creates only the last path element; with a
	 * task id of 7 the result is MFORCE_DOWNLOADS/7_attachments. mkdir results are not checked.
	 */
	private void createAttachmentFolder() {
		File direct = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/MFORCE_DOWNLOADS/");

		if (!direct.exists()) {
			direct.mkdir();
		}

		File subdirectory = new File(direct.getAbsolutePath() + "/" + taskid
				+ "_attachments/");
		if (!subdirectory.exists()) {
			subdirectory.mkdir();
		}
	}

	private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context receiverContext, Intent intent) {
			DownloadManager.Query query = new DownloadManager.Query();

			query.setFilterById(DOWNLOAD_ID);
			Cursor c = downloadmanager.query(query);

			// If the download entry no longer exists the cursor is empty and no message is shown.
			if (c.moveToFirst()) {
				int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
				int status = c.getInt(columnIndex);
				int columnReason = c.getColumnIndex(DownloadManager.COLUMN_REASON);
				int reason = c.getInt(columnReason);

				if (status == DownloadManager.STATUS_SUCCESSFUL) {
					try {
						// Used only as a check that the finished file can be opened; a
						// FileNotFoundException is shown as a toast instead of the success path.
						downloadmanager.openDownloadedFile(DOWNLOAD_ID);

						Toast.makeText(context, "File Downloaded: ",
								Toast.LENGTH_LONG).show();
						viewDownload();

					} catch (FileNotFoundException e) {
						e.printStackTrace();
						Toast.makeText(context, e.toString(),
								Toast.LENGTH_LONG).show();
					}
				} else if (status == DownloadManager.STATUS_FAILED) {
					// reason is the raw DownloadManager reason code, appended as a number.
					Toast.makeText(context,
							"FAILED!" + "\n" + reason,
							Toast.LENGTH_LONG).show();
				} else if (status == DownloadManager.STATUS_PAUSED) {
					Toast.makeText(context,
							"PAUSED!" + "\n",
							Toast.LENGTH_LONG).show();
				} else if (status == DownloadManager.STATUS_PENDING) {
					Toast.makeText(context, "PENDING!",
							Toast.LENGTH_LONG).show();
				} else if (status == DownloadManager.STATUS_RUNNING) {
					Toast.makeText(context, "RUNNING!",
							Toast.LENGTH_LONG).show();
				}
			}
		}

	};

	/**
	 * Opens the system Downloads list, not the downloaded file itself.
	 */
	public void viewDownload() {
		Intent i = new Intent();
		i.setAction(DownloadManager.ACTION_VIEW_DOWNLOADS);
		startActivity(i);
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Registered here and removed in onPause, so connection and download callbacks arrive
		// only while the activity is in the foreground.
		internetConnectionReceiver.registerInternetConnectionChangeBroadcastReceiver();
		registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
	}

	@Override
	protected void onPause() {
		super.onPause();
		internetConnectionReceiver.deRegisterInternetConnectionChangeBroadcastReceiver();
		// Must mirror the registration in onResume; unregistering a receiver that was not
		// registered throws.
		unregisterReceiver(downloadReceiver);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_attachments);

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		setHeadTitle(getString(R.string.txt_head_task_attachments));

		layout_attachments = (LinearLayout) findViewById(R.id.linearattachments);

		// Set before any listener is created, since the toasts, dialogs and server check all read
		// this field.
		context = this;
		checkInterNetConnection();
		// Created here but registered only in onResume, which always runs after onCreate.
		internetConnectionReceiver = new InternetConnectionReceiver(this, this);

		button_bottom_info = (ImageView) findViewById(R.id.id_bottom_info);
		button_bottom_lock = (ImageView) findViewById(R.id.id_bottom_lock);
		button_bottom_logout = (ImageView) findViewById(R.id.id_bottom_logout);

		button_bottom_info.setOnClickListener(new HeaderEvents(this));
		button_bottom_lock.setOnClickListener(new HeaderEvents(this));
		button_bottom_logout.setOnClickListener(new HeaderEvents(this));

		Intent intent = getIntent();
		// If the extra is absent, string concatenation turns the null id into the text "null" in
		// every folder path.
		taskid = intent.getStringExtra("taskid");

		Cursor download_attachments = MyApplication.myDatabase.getInspectionTaskAttachments(taskid);

		String download_path = "";

		if (download_attachments.getCount() != 0) {
			download_path = "MFORCE_DOWNLOADS" + "/" + taskid
					+ "_attachments";
		}

		// One slot per row; column 2 supplies both the shown text and the saved file name, column
		// 3 the URL kept in the tag.
		final String[] filenames = new String[download_attachments.getCount()];

		if (download_attachments.moveToFirst()) {
			createAttachmentFolder();

			// Obtained only when at least one attachment row exists.
			downloadmanager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

			pos = 0;
			do {

				filenames[pos] = download_attachments.getString(2);

				LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				attachments = layoutInflater.inflate(R.layout.activity_attachments, null);

				layout_linear = (LinearLayout) attachments.findViewById(R.id.parentss);
				layout_linear.setOrientation(LinearLayout.VERTICAL);
				textview_files = (TextView) attachments.findViewById(R.id.files);

				// The id equals the row's index in filenames, which the click handler relies on at
				// download time.
				textview_files.setId(pos);
				textview_files.setTag(download_attachments.getString(3));
				textview_files.setId(pos);
				layout_linear.setId(pos);
				layout_linear.setTag(download_attachments.getString(3));

				textview_files.setText( download_attachments.getString(2) );
				textview_files.setPaintFlags(textview_files.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

				textview_files.setOnClickListener(new View.OnClickListener() {

					// Holds the clicked view so the later dialog callback can still read its tag
					// and id.
					private View in_views;

					@Override
					public void onClick(View views) {

						in_views = views;

						TaskFeedBack feedBack = TaskFeedBack.getInstance(context, TaskFeedBack.TYPE_ALERT_OK_CANCEL);
						feedBack.setListener(new AlertCallback() {
							@Override
							public void click(AlertAction action) {
								if (action == AlertAction.OK) {
									// Server reachability is tested when OK is pressed, not when
									// the row was built.
									if (ConnectionLookUP.isServerActive(context)) {

										String str = in_views.getTag().toString();

										// Rows whose URL column holds the text "null" get an error
										// alert instead of a download.
										if (!str.equals("null")) {
											// Spaces are escaped so they stay in the path, e.g. "a
											// b.pdf" becomes "a%20b.pdf".
											Uri Download_Uri = Uri.parse(str.replaceAll(" ", "%20"));
											DownloadManager.Request request = new DownloadManager.Request(Download_Uri);
											String extStore = Environment.getExternalStorageDirectory().toString();

											String uploadFilePath = extStore + "/MFORCE_DOWNLOADS/" + taskid + "_attachments/";

											File file = new File(uploadFilePath);
											if (!file.exists()) {
												file.mkdir();
											}

											// The path is relative to the external public
											// directory, matching the folder created above.
											request.setDestinationInExternalPublicDir("/MFORCE_DOWNLOADS/" + taskid + "_attachments/",	filenames[in_views.getId()]);
											DOWNLOAD_ID = downloadmanager.enqueue(request);
										}else{
											AlertMessage.simpleAlert(getResources().getString(R.string.txt_head_dialog),
													getResources().getString(R.string.error), context);

										}
									} else {
										AlertMessage.showAlert(getResources().getString(R.string.txt_head_dialog),
												getResources().getString(R.string.error_server_connection), context);
									}

								}
							}
						});

						// show alert
						feedBack.start(context.getResources().getString(R.string.download_confirmation), context.getResources()
								.getString(R.string.txt_head_dialog));

					}

				});

				// Each inflated row is appended in cursor order, so screen order follows the
				// query.
				layout_attachments.addView(layout_linear);

				pos++;

			}

			while (download_attachments.moveToNext());

		}
		// Safe to close here because click handlers use only the filenames array and view tags,
		// not the cursor.
		download_attachments.close();

	}


	/**
	 * The toolbar's own title is cleared so only the custom header text view shows the title.
	 */
	private void setHeadTitle(String title) {
		toolbar.setTitle("");
		TextView head_text = (TextView) toolbar.findViewById(R.id.id_topbar_head);
		head_text.setText(title);
	}

	@Override
	public void onConnectionChanged() {
		checkInterNetConnection();
	}

	public void checkInterNetConnection() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		// A network still connecting counts as connected, so the green logo may show before
		// traffic can flow.
		boolean isConnected = activeNetwork != null
				&& activeNetwork.isConnectedOrConnecting();

		if (isConnected) {
			((ImageView) findViewById(R.id.id_topbar_home))
					.setImageResource(R.drawable.m_logo_green);
		} else {
			((ImageView) findViewById(R.id.id_topbar_home))
					.setImageResource(R.drawable.m_logo_normal);
		}
	}
}
