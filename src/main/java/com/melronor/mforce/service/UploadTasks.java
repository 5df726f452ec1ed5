/*
 * Submits one ticket's stored task JSON and its attachments to the server. The constructor loads
 * the JSON kept for the ticket, writes a copy to a notes file on external storage and parses it
 * into json. uploadOnDemandtasks checks that the server is reachable, gathers the ticket's images,
 * videos, signatures and redlines, and runs a TaskSubmissionTask with them packed into TaskParams.
 * In the background that task uploads each attachment group, posts the submission request, and
 * returns RESULT_OK only when the reply carries Success "true"; the listener then clears the
 * ticket's offline data. uploadPhoto and uploadVideo post a single file as a multipart request,
 * and uploadFilesToServer chains them over database rows and folders.
 */
package com.melronor.mforce.service;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.util.Log;

import com.melronor.mforce.Util.ConnectionLookUP;
import com.melronor.mforce.async.GenericTask;
import com.melronor.mforce.async.TaskListener;
import com.melronor.mforce.async.TaskParams;
import com.melronor.mforce.async.TaskProgress;
import com.melronor.mforce.async.TaskResult;
import com.melronor.mforce.database.TableImagePath;
import com.melronor.mforce.database.sharedpreferences.SharedPreferences;
import com.melronor.mforce.model.TaskSubmissionRequest;
import com.melronor.mforce.support.FileHelper;
import com.melronor.mforce.support.TaskAttachments;
import com.melronor.mforce.ui.MyApplication;
import com.melronor.mforce.webservice.JSONParser;
import com.melronor.mforce.webservice.WebServiceHandler;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadTasks {
	/**
	 * These keys link PerformTaskSubmissionTask, which fills TaskParams, with _doInBackground,
	 * which reads it back, so both sides must use the same constant.
	 */
	private static final String KEY_TICKET_NO = "ticket_no";

	private static final String KEY_TASK_IMAGE = "task_images";
	private static final String KEY_TASK_VIDEO = "task_videos";
	private static final String KEY_TASK_SIGNS = "task_signts";
	private static final String KEY_TASK_REDLNS = "task_redlns";
	private static final String KEY_TASK_DETAIL = "task_detail";

	String database = "mforce";
	String TableName6 = "imagepaths";

	String ticketnumber;
	private String result;
	Context mcontext;
	private String jsonfinal;
	private TaskSubmissionTask mTaskSubmissionTask;

	private File[] listSignatures;

	private JSONObject json;

	private String extStore;

	private String uploadFilePath;

	/**
	 * Every step here runs on the caller's thread; if parsing fails, json stays null and a later
	 * uploadOnDemandtasks starts no task.
	 */
	public UploadTasks(Context context,
			String ticketno) {
		mcontext = context;
		ticketnumber = ticketno;
		extStore = Environment.getExternalStorageDirectory().toString();
		jsonfinal = SharedPreferences.GetJSon(ticketnumber, mcontext);
		/******** save json in text file *******************/
		try {

			File root = new File(Environment.getExternalStorageDirectory(),
					"Notes");
			if (!root.exists()) {
				root.mkdirs();
			}
			File notesFile = new File(root, "notes");
			FileWriter writer = new FileWriter(notesFile);
			writer.append(jsonfinal.toString());
			writer.flush();
			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		/******** end save json in text file ***************/
		json = null;
		try {
			// After a successful submission the stored JSON is reset to a single space, which
			// fails to parse, so a new UploadTasks for that ticket keeps json null and does not
			// submit again.
			json = new JSONObject(jsonfinal);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	// FOR AWARENESS SERVICE//
	public String uploadAwareness() {
		String RESULT = "SUCESSS";
		if (ConnectionLookUP.isServerActive(mcontext) == false) {
			return "ERROR";
		}
		return RESULT;
	}

	/**
	 * Same reachability-only check as uploadAwareness, with the same two return strings.
	 */
	public String UploadFollowup() {
		String RESULT = "SUCESSS";
		if (ConnectionLookUP.isServerActive(mcontext) == false)
			return "ERROR";
		return RESULT;
	}

	/**
	 * Returns without any signal when the server is unreachable; otherwise it starts the
	 * asynchronous submission and returns at once, before any result is known.
	 */
	public void uploadOnDemandtasks() {
		if (ConnectionLookUP.isServerActive(mcontext) == false)
			return;
		PerformTaskSubmissionTask(json);
	}

	/************ Async Task for task submission **************************************/
	private void PerformTaskSubmissionTask(JSONObject json) {

		// fetch attachments from db and storage
		ArrayList<TaskAttachments> images = MyApplication.myDatabase
				.getTaskAttachmentsFromImagePathTable(ticketnumber, "image", "");
		// Image and video lists come from the image-path table filtered by type, while signatures
		// and redlines are plain file paths from FileHelper; all four are gathered before the null
		// check below.
		ArrayList<TaskAttachments> videos = MyApplication.myDatabase
				.getTaskAttachmentsFromImagePathTable(ticketnumber, "video", "");
		ArrayList<String> signatures = FileHelper.getSignatures(ticketnumber);
		ArrayList<String> redlines = FileHelper.getRedLines(ticketnumber);
		// json is null when the constructor could not parse the stored text, and then nothing is
		// submitted.
		if (json != null) {
			mTaskSubmissionTask = new TaskSubmissionTask();
			TaskParams loginParams = new TaskParams();
			loginParams.put(KEY_TASK_DETAIL, json);
			// The ticket number travels with the task so the success handler can read it back
			// through getTicketNo.
			loginParams.put(KEY_TICKET_NO, this.ticketnumber);
			loginParams.put(KEY_TASK_IMAGE, images);
			loginParams.put(KEY_TASK_VIDEO, videos);
			loginParams.put(KEY_TASK_SIGNS, signatures);
			loginParams.put(KEY_TASK_REDLNS, redlines);
			// The listener must be attached before execute, or the result would never reach
			// handleTaskSubmissionResult.
			mTaskSubmissionTask.setListener(mTaskSubmissionTaskListener);
			// execute submission task
			mTaskSubmissionTask.execute(loginParams);
		}
	}

	/**
	 * onPostExecute drops the task reference and dispatches on the result; onCancelled only drops
	 * it, so a cancelled run leaves every offline record in place.
	 */
	public TaskListener mTaskSubmissionTaskListener = new TaskListener() {

		@Override
		public void onPreExecute(GenericTask task) {
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			mTaskSubmissionTask = null;
			handleTaskSubmissionResult(task, result);
		}

		@Override
		public void onProgressUpdate(GenericTask task, TaskProgress param) {
		}

		@Override
		public void onCancelled(GenericTask task) {
			mTaskSubmissionTask = null;
		}
	};

	/***********************************************************************************************************************/
	// FN TO HANDLE TASK SUBMISSION SUCCESS
	private void handleTaskSubmissionSuccess(GenericTask task) {
		// The cast holds because this listener is attached only to TaskSubmissionTask in this
		// class.
		TaskSubmissionTask submissionTask = (TaskSubmissionTask) task;
		// RESULT_OK is returned only after _doInBackground has set TicketNo, so on success it
		// holds the ticket number passed in the params.
		String ticketno = submissionTask.getTicketNo();
		// Cleanup order is the offline row first; then image rows and files only when the
		// delete-photos setting is exactly "on"; then the stored JSON is overwritten with a single
		// space.
		if (ticketno != null) {
			// if server returns success.. delete the task from offline db
			MyApplication.myDatabase.clearTaskFromOfflineTable(ticketno);
			// Delete the attachments from sdcard and clear DB if deletemedia is
			// turned on
			if (SharedPreferences.GetDeletePhotos(mcontext).equals("on")) {
				// clear db
				MyApplication.myDatabase.clearTaskImagesFromTable(ticketno);
				// clear media
				FileHelper.clearTaskAttachmentsFromDir(ticketno);
			}
			// empty json from sharedpref
			SharedPreferences.SetJSon(ticketnumber, " ", mcontext);
		}
	}

	// FUNCTION CALLED WHEN TASK SUBMISSION FAILED
	private void handleTaskSubmissionFailure(GenericTask task) {
	}

	// FUNCTION TO HANDLE TASK RESULT
	private void handleTaskSubmissionResult(GenericTask task, TaskResult result) {
		// The failure handler has no body, so a failed run keeps the offline row, media and stored
		// JSON for a later attempt; any other result value does nothing.
		if (result == TaskResult.RESULT_OK) {
			handleTaskSubmissionSuccess(task);
		} else if (result == TaskResult.RESULT_FAILED) {
			handleTaskSubmissionFailure(task);
		}
	}

	// AsyncTask for task submission
	public class TaskSubmissionTask extends GenericTask {

		private WebServiceHandler mWebServiceHandler;
		/**
		 * Starts true so the first group is tried; each group and the final post check it, so a
		 * single failed upload skips everything after it.
		 */
		private boolean attachmentSubmissionResult = true;
		private JSONObject JsonData;
		private ArrayList<TaskAttachments> arrayImages;
		private ArrayList<TaskAttachments> arrayVideos;
		private ArrayList<String> arraySigtrs;
		private ArrayList<String> arrayRedlns;
		private boolean first = true;

		/**
		 * The ticket number parsed from the Submission object, null until _doInBackground reaches
		 * that step.
		 */
		public String getTaskId() {
			return taskId;
		}

		private String taskId = null;
		private String TicketNo;
		public String getTicketNo() {
			return TicketNo;
		}
		private String taskSubmissionresult = null;
		private TaskSubmissionRequest taskSubmissionRequest;

		public boolean isAttachmentSubmissionResult() {
			return attachmentSubmissionResult;
		}

		// LOG TAG
		private String tag = "TASK_SUBMISSION";

		// MAIN FN THAT WILL ACTUALLY TALK TO BACKEND.... RUN in background
		// thread....
		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			// Only the first TaskParams argument is used.
			TaskParams param = params[0];
			mWebServiceHandler = new WebServiceHandler(MyApplication.mContext);
			// get task details
			JSONObject submission = null;
			JsonData = (JSONObject) param.get(KEY_TASK_DETAIL);
			try {
				// A missing "Submission" key throws JSONException, leaves submission null, and the
				// task returns RESULT_FAILED before anything is uploaded.
				submission = (JSONObject) JsonData.get("Submission");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			if (submission == null)
				return TaskResult.RESULT_FAILED;
			TicketNo = (String) param.get(KEY_TICKET_NO);
			// These unchecked casts depend on PerformTaskSubmissionTask having put lists of
			// exactly these types under the keys.
			arrayImages = (ArrayList<TaskAttachments>) param
					.get(KEY_TASK_IMAGE);
			arrayVideos = (ArrayList<TaskAttachments>) param
					.get(KEY_TASK_VIDEO);
			arraySigtrs = (ArrayList<String>) param.get(KEY_TASK_SIGNS);
			arrayRedlns = (ArrayList<String>) param.get(KEY_TASK_REDLNS);

			mWebServiceHandler = new WebServiceHandler(MyApplication.mContext);
			// parse submission json to a submission object
			taskSubmissionRequest = (TaskSubmissionRequest) JSONParser
					.parseJSONResponse(new TaskSubmissionRequest(),
							submission.toString());
			taskId = taskSubmissionRequest.getTicketNumber();
			/******************************************************************************/
			// UPLOAD EVERY CHILD ATTACHMENT
			if (arrayImages != null && attachmentSubmissionResult) {
				// Groups run in the fixed order images, videos, signatures, redlines. For example,
				// if the second of three images fails, the third image, all videos, signatures and
				// redlines, and the final post are all skipped, giving RESULT_FAILED.
				for (TaskAttachments imagePath : arrayImages) {
					Log.d(tag, "Task has images");
					// Each upload returns a boolean from WebServiceHandler; images are taken from
					// getFilePath of each TaskAttachments entry.
					attachmentSubmissionResult = mWebServiceHandler
							.invokeImageAttachmentSubmissionWebservice(imagePath.getFilePath());
					if (attachmentSubmissionResult == false) // stop on the first upload error
						break;

				}
			}
			if (arrayVideos != null && attachmentSubmissionResult) {
				for (TaskAttachments videoPath : arrayVideos) {
					Log.d(tag, "Task has videos");
					// Videos go through the video endpoint; the other three groups all use the
					// image endpoint.
					attachmentSubmissionResult = mWebServiceHandler
                            .invokeVideoAttachmentSubmissionWebservice(videoPath.getFilePath());
					if (attachmentSubmissionResult == false) // stop on the first upload error
						break;

				}
			}
			if (arraySigtrs != null && attachmentSubmissionResult) {
				for (String signPath : arraySigtrs) {
					Log.d(tag, "Task has signatures");
					// Signatures and redlines are raw path strings, so they are passed directly
					// without getFilePath.
					attachmentSubmissionResult = mWebServiceHandler
							.invokeImageAttachmentSubmissionWebservice(signPath);
					if (attachmentSubmissionResult == false) // stop on the first upload error
						break;

				}
			}
			if (arrayRedlns != null && attachmentSubmissionResult) {
				for (String imagePath : arrayRedlns) {
					Log.d(tag, "Task has redlines");
					attachmentSubmissionResult = mWebServiceHandler
							.invokeImageAttachmentSubmissionWebservice(imagePath);
					if (attachmentSubmissionResult == false) // stop on the first upload error
						break;

				}
			}
			// hit service for task json submission.... return result
			if (first == true && attachmentSubmissionResult == true) {

				// The JSON submission is posted only after every attachment in all four groups was
				// accepted.
				taskSubmissionresult = mWebServiceHandler
						.invokeInspectionTaskSubmissionWebservice(taskSubmissionRequest);
				// A null or empty reply falls through to RESULT_FAILED.
				if (taskSubmissionresult != null
						&& taskSubmissionresult.equals("") == false) {
					if (taskSubmissionresult != null
							&& taskSubmissionresult.equals("") == false) {
						String success = null;
						try {
							JSONObject jsonObject = new JSONObject(
									taskSubmissionresult);
							if (jsonObject.has("Success")) {
								// getString turns both a JSON boolean and the string into text, so
								// {"Success":true} and {"Success":"true"} both give RESULT_OK;
								// false, a missing key or an unparsable body give RESULT_FAILED.
								success = jsonObject.getString("Success");
							}
							if (success != null) {
								if (success.contentEquals("true")) {
									return TaskResult.RESULT_OK;
								}
							}
						} catch (JSONException e) {
						}
					}
				}
			} else {
				// attachment sending failed
				Log.d(tag, "Task attachment sending failed");
			}
			// Reached on every path that did not return RESULT_OK above.
			return TaskResult.RESULT_FAILED;

		}
	}

	/*********************** FILE UPLOAD ****************************************/
	private boolean uploadFilesToServer() {
		// All statuses start true, so a group with no files still lets the next group run; the
		// method returns false on the first failed or throwing upload.
		boolean p_status = true, v_status = true, s_status = true, r_status = true;
		Cursor imageCursor = MyApplication.myDatabase.getTaskImageAttachments(
				ticketnumber, "image");
		// An empty cursor skips the loop, leaving p_status true.
		if (imageCursor.moveToFirst())
			do {
				try {
					String fileName = imageCursor.getString(imageCursor
							.getColumnIndex(TableImagePath.IMAGEPATH));
					p_status = uploadPhoto(fileName);
				} catch (Exception e) {
					return false;
				}
				if (p_status == false)
					return false;
			} while (imageCursor.moveToNext());
		/******** uploading videos *******************/
		if (p_status) {
			Cursor videoCursor = MyApplication.myDatabase
					.getTaskImageAttachments(ticketnumber, "video");
			if (videoCursor.moveToFirst())
				do {
					try {
						String fileName = videoCursor.getString(videoCursor
								.getColumnIndex(TableImagePath.IMAGEPATH));
						v_status = uploadVideo(fileName);
					} catch (Exception e) {
						return false;
					}
					if (v_status == false)
						return false;
				} while (videoCursor.moveToNext());
		}

		/************* uploading signatures ********************/
		if (v_status) {
			// Signatures and redlines are found by listing the ticket's folder under external
			// storage, not through the database.
			String main_directory = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/mforce/" + ticketnumber;
			File f = new File(main_directory + "/signature/");
			if (f.exists()) {
				File file[] = null;
				try {
					// listFiles returns null when the path is not a readable directory; reading
					// its length then throws, and the catch turns that into false.
					file = f.listFiles();
					for (int i = 0; i < file.length; i++) {

						s_status = uploadPhoto(file[i].getAbsolutePath());
						if (s_status == false)
							return false;
					}
				} catch (Exception e) {
					return false;
				}
			}
		}
		/********** image upload (red lines) ********************/
		if (s_status) {
			String main_directory = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/mforce/" + ticketnumber;
			File f = new File(main_directory + "/redlines/");
			if (f.exists()) {
				File file[] = null;
				try {
					file = f.listFiles();
					for (int i = 0; i < file.length; i++) {
						r_status = uploadPhoto(file[i].getAbsolutePath());
						if (r_status == false)
							return false;
					}
				} catch (Exception e) {
					return false;
				}
			}
		}
		// True when every upload succeeded or when no files were found.
		return r_status;
	}

	/************* END FILE UPLOAD SECTION *********************************/

	// UPLOAD IMAGE TO SERVER
	private boolean uploadPhoto(String sourcefile) {
		// Starts false, so an unreachable server or any exception yields false.
		boolean status = false;
		// check connection
		if (ConnectionLookUP.isServerActive(mcontext) == false)
			return status;
		try {
			HttpClient httpclient = new DefaultHttpClient();
			httpclient.getParams().setParameter(
					CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
			// Both the connect and the read timeouts are 60000 ms, that is 60 seconds.
			int timeoutConnection = 60000;
			int timeoutSocket = 60000;
			HttpConnectionParams.setConnectionTimeout(httpclient.getParams(),
					timeoutConnection);
			HttpConnectionParams.setSoTimeout(httpclient.getParams(),
					timeoutSocket);
			HttpConnectionParams
					.setTcpNoDelay(httpclient.getParams(), true);
			// The second client is built from the first one's parameters so the protocol version,
			// timeouts and no-delay setting apply to the request.
			httpclient = new DefaultHttpClient(httpclient.getParams());
			HttpPost httppost = new HttpPost(WebServiceHandler.MAIN_URL);
			MultipartEntity mpEntity = new MultipartEntity();
			File file = new File(sourcefile);
			// Every file is labelled image/jpeg, including signature and redline files sent
			// through this method.
			ContentBody cbFile = new FileBody(file, "image/jpeg");
			mpEntity.addPart("file", cbFile);
			httppost.setEntity(mpEntity);
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity resEntity = response.getEntity();
			String Response = EntityUtils.toString(resEntity);
			// Any response body containing the character 1 counts as success; for example, "1" and
			// "10" both do.
			if (Response.contains("1"))
				status = true;
			httpclient.getConnectionManager().shutdown();
		} catch (Exception e) {
			status = false;
			e.printStackTrace();
		}
		return status;
	}

	// UPLOAD VIDEO TO SERVER
	private boolean uploadVideo(String sourcefile) {
		// Mirrors uploadPhoto with the same timeouts and endpoint, and returns false when
		// unreachable or on any exception.
		boolean status = false;
		// check connection
		if (ConnectionLookUP.isServerActive(mcontext) == false)
			return status;
		try {
			HttpClient httpclient = new DefaultHttpClient();
			httpclient.getParams().setParameter(
					CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
			int timeoutConnection = 60000;
			int timeoutSocket = 60000;
			HttpConnectionParams.setConnectionTimeout(httpclient.getParams(),
					timeoutConnection);
			HttpConnectionParams.setSoTimeout(httpclient.getParams(),
					timeoutSocket);
			HttpConnectionParams
					.setTcpNoDelay(httpclient.getParams(), true);
			httpclient = new DefaultHttpClient(httpclient.getParams());
			HttpPost httppost = new HttpPost(WebServiceHandler.MAIN_URL);
			MultipartEntity mpEntity = new MultipartEntity();
			File file = new File(sourcefile);
			// Video files are sent with content type video/mp4 under the same "file" part name as
			// images.
			ContentBody cbFile = new FileBody(file, "video/mp4");
			mpEntity.addPart("file", cbFile);
			httppost.setEntity(mpEntity);
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity resEntity = response.getEntity();
			String Response = EntityUtils.toString(resEntity);
			// Success uses the same test: any reply body that contains a 1.
			if (Response.contains("1"))
				status = true;
			httpclient.getConnectionManager().shutdown();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return status;
	}
}
