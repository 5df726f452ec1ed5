/*
 * Runs as a background loop that, while a stored flag allows, records the device time, pauses 15
 * seconds and, when a token is stored, runs an offline submission pass and one download cycle. A
 * cycle may fetch ticket numbers, then the task list, then details for each task that has none,
 * and in parallel fetches notifications, storing each result through MyApplication.myDatabase.
 * Each download is a GenericTask subclass whose listener stores the result and starts the next
 * step. One field per kind of download stays non-null while its request is in flight, so
 * overlapping cycles log and skip instead of sending it twice. New task details and undelivered
 * notifications raise system notifications.
 */
package com.melronor.mforce.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.melronor.mforce.R;
import com.melronor.mforce.Util.ConnectionLookUP;
import com.melronor.mforce.activity.InboxActivity;
import com.melronor.mforce.activity.TaskActivity;
import com.melronor.mforce.async.GenericTask;
import com.melronor.mforce.async.TaskListener;
import com.melronor.mforce.async.TaskParams;
import com.melronor.mforce.async.TaskProgress;
import com.melronor.mforce.async.TaskResult;
import com.melronor.mforce.database.sharedpreferences.SharedPreferences;
import com.melronor.mforce.model.Notifications;
import com.melronor.mforce.model.Task;
import com.melronor.mforce.model.responses.TaskTspResponse;
import com.melronor.mforce.model.responses.TasksDetailsResponse;
import com.melronor.mforce.ui.MyApplication;
import com.melronor.mforce.webservice.JSONParser;
import com.melronor.mforce.webservice.WebServiceHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateTime implements Runnable {
    /**
     * Static, so the constructor's context is shared by every instance and by the inner download
     * tasks, which build their WebServiceHandler from it; the last constructed instance wins.
     */
    static Context context;

    public static int SESSION_TIMEOUT = 0;
    static int updatingMinute;
    static int NOTIFICATION_ID = 10001;
    static int TASK_NOTIFICATION_ID = 10002;
    /**The Constant, KEY_GEN_CODE. */
    private static final String KEY_GEN_CODE = "gencode";

    /**The Constant, KEY_TASK_ID. */
    private static final String KEY_TASK_ID = "taskid";

    String database = "mforce";
    String TableName = "tasks";
    String TableName1 = "taskmain";
    String TableName9 = "notification";
    String TableName14 = "RoutineLocation";
    String TableName13 = "Attachments";
    String TableName7 = "ticketnumbers";
    /**
     * Both threads are rebuilt on every runthread call, so each cycle gets fresh Thread objects
     * that can each be started once.
     */
    private Thread taskListThread, taskDetailThread;
    int set = 0;
    ArrayList<String> tasklist = new ArrayList<String>();
    ArrayList<String> all_tasks = new ArrayList<String>();
    String TABLE_OFFLINETASKS = "offline_tasks";
    /**
     * These four fields act as in-flight guards: each is set when its request is built and set
     * back to null in its callbacks, and while one is non-null a new request of that kind is not
     * sent.
     */
    private TaskDownloadTask mTaskDownloadTask;
    private NotificationDownloadTask mNotificationDownloadTask;
    private TicketDownloadTask mTicketDownloadTask;
    private TaskDetailDownloadTask mTaskDetailDownloadTask;
    private static final String TAG_TASKS = "GETTASK";
    private static final String TAG_TASK_DETAIL = "GETTASKDETAIL";
    private static final String TAG_TICKET = "GETTICKET";
    private static final String TAG_NOTIFIC = "GETNOTIFICATION";
    private Notification myNotification;
    private NotificationManager notificationManager;
    private static final int MY_NOTIFICATION_ID = 1;
    /**
     * Queue of tasks that still lack details; the head is the task whose details are being
     * requested, and it is removed only after that request ends. Null until the first refill in
     * taskDetailThread.
     */
    private ArrayList<Task> unInsertedTasks;

    /**
     * The handler argument is not stored; only the context is kept.
     */
    public UpdateTime(Context context, Handler handler) {
        UpdateTime.context = context;
    }

    /**
     * Handles server response for task details download.
     */

    public TaskListener mTaskDetailsDownloadTaskListener = new TaskListener() {

        @Override
        public void onPreExecute(GenericTask task) {


        }

        @Override
        public void onPostExecute(GenericTask task, TaskResult result) {
            // Cleared before the result is handled, because the handler calls
            // GetInspectionTaskDetails, which would otherwise still see a request in flight, log
            // it, and stop the chain.
            mTaskDetailDownloadTask = null;
            handleTaskDetailDownloadResult(task, result);
        }

        @Override
        public void onProgressUpdate(GenericTask task, TaskProgress param) {

        }

        @Override
        public void onCancelled(GenericTask task) {
            // Cancelling clears the guard but neither removes the queue head nor starts the next
            // request, so the chain stops until something calls GetInspectionTaskDetails again.
            mTaskDetailDownloadTask = null;
        }

    };

    //  Handles the Task details response
    private void handleTaskDetailDownloadResult(GenericTask task,
                                                TaskResult result) {
        // Any other TaskResult value falls through both branches, so the queue is not advanced.
        if (result == TaskResult.RESULT_OK) {
            Log.d(TAG_TASK_DETAIL, "Downloading Task Details is success......");
            handleTaskDetailDownloadSuccess(task);

        } else if (result == TaskResult.RESULT_FAILED) {
            Log.d(TAG_TASK_DETAIL, "Downloading Task Details is failed......");
            handleTaskDetailDownloadFailure(task);

        }
    }

    /**
     * Handles task details response on success.
     */
    private void handleTaskDetailDownloadSuccess(GenericTask task) {
        // resObject is assigned just before RESULT_OK is returned, so on this success path it
        // comes from a string that parsed as a JSON object.
        JSONObject response = ((TaskDetailDownloadTask) task).getResObject();
        if (response == null) {

        } else {
            // Parse JSON response
            TasksDetailsResponse mTasksDetailsResponse = (TasksDetailsResponse) JSONParser
                    .parseJSONResponse(new TasksDetailsResponse(), response.toString());
            // A response that does not parse is skipped like a failed download: the head is
            // dropped and the queue goes on.
            if (mTasksDetailsResponse == null) {
                Log.d(TAG_TASK_DETAIL,
                        "Download Task Details is empty......");
                unInsertedTasks.remove(0);
                GetInspectionTaskDetails();
            } else {
                // The parsed details go to the database first; the notification depends on the
                // value this insert returns.
                Long tran = MyApplication.myDatabase
                        .insertInspectionTaskDetails(mTasksDetailsResponse);
                // A return of -1 is treated as not inserted, and then no notification is raised,
                // though the head is still dropped below.
                if (tran.intValue() != -1) {
                    // The task id is parsed with Integer.valueOf to serve as notification id and
                    // PendingIntent request code, so an id that is not a decimal integer throws
                    // NumberFormatException here, before the head is removed.
                    callNotification("" + context.getResources().getString(R.string.app_name), mTasksDetailsResponse.getTaskName(), Integer.valueOf(mTasksDetailsResponse.getTaskId()));
                }
                Log.d(TAG_TASK_DETAIL,
                        "Download Task Details is inserted......");
                // Removing the head before calling GetInspectionTaskDetails makes that call
                // request the next task; with the removal after it, the same task would be
                // requested again.
                unInsertedTasks.remove(0);
                GetInspectionTaskDetails();
            }
        }
    }

    /**
     * Handles task details download on failure.
     */
    private void handleTaskDetailDownloadFailure(GenericTask task) {
        // The head is dropped and the queue goes on; the task still has no details, so a later
        // refill of the queue asks for it again.
        unInsertedTasks.remove(0);
        GetInspectionTaskDetails();
    }

    /**
     * One download cycle. If fewer than 16 unused tickets remain, tickets are fetched first and
     * taskListThread runs only after a non-null ticket response. Otherwise taskListThread runs at
     * once. taskListThread fetches the task list and then starts taskDetailThread, which downloads
     * details one task at a time. notificationThread fetches notifications alongside this chain.
     */
    public void runthread() {
        // Built here but only started once tickets are known to be sufficient or have just been
        // stored, so the task list request always follows the ticket check.
        taskListThread = new Thread() {

            public void run() {
                // The server check repeats here because this thread may start later, from the
                // ticket callback.
                if (ConnectionLookUP.isServerActive(context)) {
                    if (mTaskDownloadTask == null) {
                        Log.d(TAG_TASKS, "Downloading new tasks.......");
                        mTaskDownloadTask = new TaskDownloadTask();
                        TaskParams loginParams = new TaskParams();
                        // The stored token travels under KEY_GEN_CODE and is read back in
                        // TaskDownloadTask._doInBackground.
                        loginParams.put(KEY_GEN_CODE,
                                SharedPreferences.Gettoken(context));
                        mTaskDownloadTask
                                .setListener(new TaskListener() {
                                    @Override
                                    public void onPreExecute(GenericTask task) {

                                    }

                                    @Override
                                    public void onPostExecute(GenericTask task, TaskResult result) {

                                        if (result == TaskResult.RESULT_OK) {
                                            Log.d(TAG_TASKS, "Downloading new tasks is success.......");

                                            JSONArray response = ((TaskDownloadTask) task)
                                                    .getResObject();
                                            if (response == null) {
                                                // With no array to store, details are still fetched
                                                // for whatever tasks the database already lists as
                                                // lacking them.
                                                taskDetailThread.start();
                                            } else {
                                                // Parse JSON response
                                                try {
                                                    TaskTspResponse mTspTaskResponse = (TaskTspResponse) JSONParser
                                                            .parseJSONResponse(new TaskTspResponse(), response.get(0).toString());
                                                    // An unparsable first element stores nothing and
                                                    // leaves the detail thread unstarted for this cycle;
                                                    // the guard is still cleared below.
                                                    if (mTspTaskResponse == null) {
                                                        Log.d(TAG_TASKS,
                                                                "Downloaded new tasks is empty.......");
                                                    } else {

                                                        Log.d(TAG_TASKS,
                                                                "Downloaded new tasks .......");
                                                        // The same task list is passed first to the insert
                                                        // and then to the delete, so the delete sees the
                                                        // freshly stored rows.
                                                        Long tran = MyApplication.myDatabase.insertInspectionTasks(mTspTaskResponse.getTasks());
                                                        // The returned array carries two counts, read below
                                                        // as delCount[0] and delCount[1] and used only in
                                                        // log lines.
                                                        Integer[] delCount = MyApplication.myDatabase.deleteInspectionTasks(mTspTaskResponse.getTasks());
                                                        // Either way the detail thread is started; the
                                                        // insert result only changes the log line.
                                                        if (tran.intValue() != -1) {
                                                            Log.d(TAG_TASKS,
                                                                    "Downloaded new tasks and inserted.......");
                                                            try {
                                                                // A Thread can be started only once; the catch keeps
                                                                // a second start of the same object from throwing
                                                                // out of this callback.
                                                                taskDetailThread.start();
                                                            } catch (IllegalThreadStateException ex) {
                                                                ex.printStackTrace();
                                                            }
                                                        } else {
                                                            Log.d(TAG_TASKS,
                                                                    "Downloaded new tasks not inserted.......");
                                                            try {
                                                                taskDetailThread.start();
                                                            } catch (IllegalThreadStateException ex) {
                                                                ex.printStackTrace();
                                                            }
                                                        }

                                                        Integer counts = delCount[0];
                                                        Integer mobilecount = delCount[1];
                                                        Log.d(TAG_TASKS,
                                                                "Deleted " + counts
                                                                        + " old tasks from table is success.......");
                                                        Log.d(TAG_TASKS,
                                                                "Deleted " + mobilecount
                                                                        + " old tasks from table is failed.......");
                                                    }

                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            // Reset outside the try so the guard is cleared even
                                            // when parsing throws, letting the next cycle request
                                            // the task list again.
                                            mTaskDownloadTask = null;
                                        } else {
                                            Log.d(TAG_TASKS,
                                                    "Downloading new tasks is failed.......");
                                            mTaskDownloadTask = null;
                                        }
                                    }

                                    @Override
                                    public void onProgressUpdate(GenericTask task, TaskProgress param) {

                                    }

                                    @Override
                                    public void onCancelled(GenericTask task) {
                                        mTaskDownloadTask = null;
                                    }
                                });
                        mTaskDownloadTask.execute(loginParams);
                    } else {
                        Log.d(TAG_TASKS,
                                "Downloading new tasks in progress.......");
                    }
                }
            }
        };
        taskDetailThread = new Thread() {
            public void run() {
                // The queue is refilled only when it is null or drained; while an earlier chain is
                // still working through it, this thread does nothing and that chain keeps going.
                if (unInsertedTasks == null || (unInsertedTasks != null && unInsertedTasks.size() == 0)) {
                    // Loads every task the database reports as missing details; an empty list ends
                    // the chain at once in GetInspectionTaskDetails.
                    unInsertedTasks = MyApplication.myDatabase.getAllUnInsertedTasksDetails();
                    Log.d(TAG_TASK_DETAIL, unInsertedTasks.size() + " Tasks are not inserted on details table");
                    GetInspectionTaskDetails();
                }
            }
        };
        if (ConnectionLookUP.isServerActive(context)) {
            // An empty token skips tickets, tasks and notifications for this cycle.
            if (!SharedPreferences.Gettoken(context).equals("")) {
                Cursor ticketCursor = MyApplication.myDatabase
                        .getUnusedTickets();
                // Only the count is needed, so the cursor is closed straight after reading it.
                int unusedTickets = ticketCursor.getCount();
                ticketCursor.close();
                // With 15 or fewer unused tickets, 15 more are requested before the task list; for
                // example 10 unused tickets trigger a request, while 16 start the task list at
                // once.
                if (unusedTickets <= 15) {
                    if (mTicketDownloadTask == null) {
                        Log.d(TAG_TICKET, "Downloading ticket.......");
                        mTicketDownloadTask = new TicketDownloadTask();
                        TaskParams loginParams = new TaskParams();
                        loginParams
                                .put(KEY_GEN_CODE, SharedPreferences.Gettoken(context));

                        mTicketDownloadTask
                                .setListener(new TaskListener() {
                                    @Override
                                    public void onPreExecute(GenericTask task) {

                                    }

                                    @Override
                                    public void onPostExecute(GenericTask task, TaskResult result) {
                                        if (result == TaskResult.RESULT_OK) {
                                            Log.d(TAG_TICKET,
                                                    "Downloading ticket is success.......");
                                            JSONArray response = ((TicketDownloadTask) task)
                                                    .getResObject();
                                            if (response == null) {
                                                Log.d(TAG_TICKET,
                                                        "Downloaded ticket is empty.......");
                                            } else {
                                                MyApplication.myDatabase.insertNewTickets(response);
                                                // The task list waits until the new tickets are
                                                // stored; an empty or failed ticket response leaves
                                                // it unstarted until a later cycle.
                                                taskListThread.start();
                                            }
                                            mTicketDownloadTask = null;
                                        } else {
                                            Log.d(TAG_TICKET,
                                                    "Downloading ticket is failed.......");
                                            mTicketDownloadTask = null;
                                        }
                                    }

                                    @Override
                                    public void onProgressUpdate(GenericTask task, TaskProgress param) {

                                    }

                                    @Override
                                    public void onCancelled(GenericTask task) {

                                    }
                                });

                        mTicketDownloadTask.execute(loginParams);
                    } else {
                        Log.d(TAG_TICKET, "Downloading ticket is in progress.......");
                    }
                } else {
                    // Enough tickets remain, so the task list starts without waiting for any
                    // ticket request.
                    taskListThread.start();
                }

                if (ConnectionLookUP.isServerActive(context)) {

                }


                // Started every cycle that passes the server and token checks, independent of the
                // ticket and task chain.
                Thread notificationThread = new Thread() {

                    private Cursor cursor_taskdetails1;

                    @Override
                    public void run() {
                        if (mNotificationDownloadTask == null) {
                            Log.d(TAG_NOTIFIC, "Downloading notification.......");
                            mNotificationDownloadTask = new NotificationDownloadTask();
                            TaskParams loginParams = new TaskParams();
                            loginParams
                                    .put(KEY_GEN_CODE, SharedPreferences.Gettoken(context));
                            mNotificationDownloadTask
                                    .setListener(new TaskListener() {
                                        @Override
                                        public void onPreExecute(GenericTask task) {

                                        }

                                        @Override
                                        public void onPostExecute(GenericTask task, TaskResult result) {
                                            // Cleared first so that a later cycle can fetch
                                            // notifications again no matter how this response is
                                            // handled.
                                            mNotificationDownloadTask = null;
                                            if (result == TaskResult.RESULT_OK) {
                                                Log.d(TAG_NOTIFIC,
                                                        "Downloading notification is success.......");
                                                JSONArray response = ((NotificationDownloadTask) task)
                                                        .getResObject();
                                                if (response == null) {
                                                } else {
                                                    // Each array element is parsed and stored on its
                                                    // own, so one bad element does not stop the rest.
                                                    for (int i = 0; i < response
                                                            .length(); i++) {
                                                        Notifications mNotifications = null;
                                                        try {
                                                            // A parse that throws leaves mNotifications null,
                                                            // and that element is skipped.
                                                            mNotifications = (Notifications) JSONParser
                                                                    .parseJSONResponse(
                                                                            new Notifications(),
                                                                            response.get(i)
                                                                                    .toString());
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                        if (mNotifications == null) {
                                                        } else {
                                                            Log.d(TAG_NOTIFIC,
                                                                    "Downloaded notification is not empty.......");
                                                            // Looks the notification up by id to avoid storing
                                                            // or announcing one that is already held.
                                                            Cursor notificationcur = MyApplication.myDatabase
                                                                    .getNotifications(mNotifications
                                                                            .getId());
                                                            int storedCount = notificationcur.getCount();
                                                            notificationcur.close();
                                                            // A count of zero means the id is new; anything else
                                                            // is only logged.
                                                            if (storedCount == 0) {
                                                                // The value returned by this insert becomes the
                                                                // notification id and request code below, so
                                                                // separate entries do not replace each other while
                                                                // those values differ.
                                                                Long tran = MyApplication.myDatabase
                                                                        .insertNewNotifications(mNotifications);

                                                                boolean isDelivered = false;

                                                                try {
                                                                    // Boolean.parseBoolean yields true only for the text
                                                                    // true in any letter case, and false for null or any
                                                                    // other text, so such values count as not delivered.
                                                                    isDelivered = Boolean
                                                                            .parseBoolean(mNotifications
                                                                                    .getIsDelivered());
                                                                } catch (Exception ex) {
                                                                }
                                                                // Only notifications not yet marked delivered are
                                                                // shown to the user; delivered ones are still
                                                                // stored.
                                                                if (isDelivered == false) {

                                                                    calluserNotification(
                                                                            mNotifications
                                                                                    .getSubject(),
                                                                            mNotifications
                                                                                    .getMessage(),
                                                                            tran.intValue());
                                                                }
                                                            } else {
                                                                Log.d(TAG_NOTIFIC,
                                                                        "Download notification is empty.......");
                                                            }
                                                        }
                                                    }
                                                }
                                            } else {
                                                Log.d(TAG_NOTIFIC,
                                                        "Downloading notification is failed.......");
                                            }
                                        }

                                        @Override
                                        public void onProgressUpdate(GenericTask task, TaskProgress param) {

                                        }

                                        @Override
                                        public void onCancelled(GenericTask task) {
                                            mNotificationDownloadTask = null;
                                        }
                                    });
                            mNotificationDownloadTask.execute(loginParams);
                        } else {
                            Log.d(TAG_NOTIFIC,
                                    "Downloading notification in progress.......");
                        }
                    }

                };
                notificationThread.start();
            }
        }
    }

	/**
     * Handles task download on failure.
	 */
    private void handleTaskDownloadFailure(GenericTask task) {

    }

	/**
     * Handles notification download on failure.
	 */
    private void handleNotificationDownloadFailure(GenericTask task) {

    }

    /**
     * Downloads the details of a single task.
     */
    public class TaskDetailDownloadTask extends GenericTask {
        /**
         * Stays null unless the response parses as a JSON object.
         */
        private JSONObject resObject = null;
        private WebServiceHandler mWebServiceHandler;
        private String gentoken;
        private String taskid;

        public JSONObject getResObject() {
            return resObject;
        }

        @Override
        protected TaskResult _doInBackground(TaskParams... params) {
            // Expects the token under KEY_GEN_CODE and the task id under KEY_TASK_ID, as
            // GetInspectionTaskDetails puts them.
            TaskParams param = params[0];
            gentoken = (String) param.get(KEY_GEN_CODE);
            taskid = (String) param.get(KEY_TASK_ID);
            mWebServiceHandler = new WebServiceHandler(context);
            String result = mWebServiceHandler
                    .invokeInspectionTaskDetailsWebservice(gentoken,
                            taskid);
            // A null or empty reply, and a reply that is not valid JSON, both end in
            // RESULT_FAILED, which makes the listener drop the queue head.
            if (result == null || result.equals("")) {
            } else {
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

    public class TicketDownloadTask extends GenericTask {
        private WebServiceHandler mWebServiceHandler;
        private JSONArray resObject = null;
        private String gentoken;

        public JSONArray getResObject() {
            return resObject;
        }

        @Override
        protected TaskResult _doInBackground(TaskParams... params) {
            // Only the first TaskParams is read; the token is its only input.
            gentoken = (String) params[0].get(KEY_GEN_CODE);
            mWebServiceHandler = new WebServiceHandler(context);
            // Asks the service for 15 ticket numbers, matching the threshold of 15 unused tickets
            // in runthread.
            String result = mWebServiceHandler
                    .invokeGetTicketNumbersUniqueWebservice(gentoken, 15);

            // A null or empty reply, and a reply that is not a JSON array, both return
            // RESULT_FAILED with resObject left null.
            if (result == null || result.equals("")) {
            } else {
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

    public class TaskDownloadTask extends GenericTask {
        private WebServiceHandler mWebServiceHandler;
        private JSONArray resObject = null;
        private String gentoken;

        public JSONArray getResObject() {
            return resObject;
        }

        @Override
        protected TaskResult _doInBackground(TaskParams... params) {
            gentoken = (String) params[0].get(KEY_GEN_CODE);
            mWebServiceHandler = new WebServiceHandler(context);
            String result = mWebServiceHandler
                    .invokeInspectionTasksWebservice(gentoken);

            // Same result rules as the other download tasks: RESULT_OK only when the reply parses
            // as a JSON array, which is then kept in resObject.
            if (result == null || result.equals("")) {
            } else {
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

    public class NotificationDownloadTask extends GenericTask {
        private WebServiceHandler mWebServiceHandler;
        private JSONArray resObject = null;
        private String gentoken;

        public JSONArray getResObject() {
            return resObject;
        }

        @Override
        protected TaskResult _doInBackground(TaskParams... params) {
            gentoken = (String) params[0].get(KEY_GEN_CODE);
            mWebServiceHandler = new WebServiceHandler(context);
            String result = mWebServiceHandler
                    .invokeNotificationsWebservice(gentoken);

            // RESULT_OK only when the reply parses as a JSON array; otherwise resObject stays null
            // and RESULT_FAILED is returned.
            if (result == null || result.equals("")) {
            } else {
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

    public void callNotification(String title, String messageBody, int notificationId) {
        // Used by the details path: the task id is the notification id, so a second notification
        // for the same task replaces the first.
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        myNotification = new Notification(R.drawable.icon, title, System.currentTimeMillis());
        CharSequence contentTitle = title;
        // Built from two string resources around the task name, for example a task named Pump
        // check gives the first resource, then " (Pump check)", then the second resource.
        CharSequence contentText = context.getString(R.string.txt_head_newtask_detail) + " (" + messageBody + ")" + context.getString(R.string.to_download);

        Intent myIntent = new Intent(context, TaskActivity.class);
        myIntent.putExtra("task_type", "OD");
        myIntent.putExtra("task_mode", "-");
        // The notification id doubles as the request code, and FLAG_UPDATE_CURRENT makes a repeat
        // for the same id update the existing PendingIntent's extras instead of creating another.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context);
        builder.setAutoCancel(true);
        builder.setContentTitle(contentTitle);
        builder.setContentText(contentText);
        builder.setSmallIcon(R.drawable.icon);
        builder.setContentIntent(pendingIntent);
        builder.build();
        // The Notification posted is the one produced by the builder, replacing the one
        // constructed above; sound and auto-cancel are then added to it.
        myNotification = builder.getNotification();
        myNotification.defaults |= Notification.DEFAULT_SOUND;
        myNotification.flags |= Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(notificationId, myNotification);
        // Sets a stored flag to true each time a new-task notification is posted.
        SharedPreferences.setDashboardCount(true, context);
    }


    public void calluserNotification(String title, String messageBody, int notificationId) {
        // Used for inbox messages; unlike callNotification, it sets no dashboard flag and the
        // intent carries no extras.
        NotificationManager notificationManagers = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        CharSequence contentTitle = title;
        // The message text follows the inbox_message resource after a single space.
        CharSequence contentText = context.getString(R.string.inbox_message) + " " + messageBody;

        Intent myIntent = new Intent(context, InboxActivity.class);
        // Request code and notification id are the same value, so entries with different ids keep
        // separate PendingIntents.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context);
        builder.setAutoCancel(true);
        builder.setContentTitle(contentTitle);
        builder.setContentText(contentText);
        builder.setSmallIcon(R.drawable.icon);
        builder.setContentIntent(pendingIntent);
        builder.build();
        Notification myNotification = builder.getNotification();
        myNotification.defaults |= Notification.DEFAULT_SOUND;
        myNotification.flags |= Notification.FLAG_AUTO_CANCEL;
        notificationManagers.notify(notificationId, myNotification);
    }


    public void logout() {


    }

    /**
     * The loop ends only when the stored thread flag turns false; each pass takes at least 15
     * seconds because of the sleep.
     */
    public void run() {

        while (SharedPreferences.getthread(context)) {
            try {
                try {
                    Calendar c = Calendar.getInstance(TimeZone.getDefault());
                    Date date = c.getTime();
                    // Locale.US keeps month abbreviations in English whatever the device language;
                    // the pattern gives two-digit day, three-letter month, four-digit year and
                    // 24-hour time.
                    SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.US);
                    String output1 = sdf1.format(date);
                    // A failure while formatting or saving the time is printed and does not stop
                    // the pass.
                    SharedPreferences.setDeviceTime("" + output1, context);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // The pause comes before any network work, so the first cycle starts 15 seconds
                // after run begins.
                Thread.sleep(15 * 1000);
                // With no stored token, the pass only records the device time.
                if (!SharedPreferences.Gettoken(context).equals("")) {
                    // Creating the object is the whole call here; nothing is kept from it, and
                    // runthread follows straight after.
                    new OfflineTaskSubmission(context);
                    runthread();

                }

            } catch (InterruptedException e) {
                e.printStackTrace();

            }

        }

        }


    /**
     * Requires unInsertedTasks to be non-null. Downloads details for the head of the queue only,
     * one request at a time. The next one is started from the result handlers after the head is
     * removed.
     */
    private void GetInspectionTaskDetails() {
        // An empty queue ends the chain; once the last head is removed, nothing more is requested
        // until taskDetailThread refills it.
        if (unInsertedTasks.size() > 0) {
            // While a request is in flight this only logs; that request's handlers call back here
            // after removing the head.
            if (mTaskDetailDownloadTask == null) {
                Log.d(TAG_TASK_DETAIL, "Downloading Task Details......");
                mTaskDetailDownloadTask = new TaskDetailDownloadTask();
                TaskParams loginParams = new TaskParams();
                loginParams
                        .put(KEY_GEN_CODE, SharedPreferences.Gettoken(context));
                // Always requests the head of the queue, so the handlers must remove it before
                // calling back or the same task is fetched again.
                loginParams.put(KEY_TASK_ID, unInsertedTasks.get(0).getTaskId());
                mTaskDetailDownloadTask
                        .setListener(mTaskDetailsDownloadTaskListener);
                mTaskDetailDownloadTask.execute(loginParams);
            } else {
                Log.d(TAG_TASK_DETAIL,
                        "Downloading Task Details in progress......");
            }
        }
    }
}
