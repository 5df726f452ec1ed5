/*
 * Shows the tasks stored offline and lets the user send each one to the server by hand. A worker
 * thread reads the offline records into three parallel lists, and the Handler then fills the
 * ListView on the thread that created it. Each row's sync icon checks the connection and the
 * auto-sync setting, then asks for confirmation. On OK it shows a progress dialog and gathers the
 * stored JSON and attachment paths on a new thread. TaskSubmissionTask then uploads every
 * attachment before the task itself, and its listener clears the offline record and removes the
 * row on success. The toolbar logo follows connectivity through InternetConnectionReceiver
 * callbacks.
 */
package com.melronor.mforce.activity;

import android.app.Dialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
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
import android.widget.Toast;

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
import com.melronor.mforce.model.TaskSubmissionRequest;
import com.melronor.mforce.support.AlertMessage;
import com.melronor.mforce.support.FileHelper;
import com.melronor.mforce.support.HeaderEvents;
import com.melronor.mforce.support.InternetConnectionReceiver;
import com.melronor.mforce.support.OfflineTasks;
import com.melronor.mforce.support.SetLanguage;
import com.melronor.mforce.support.TaskAttachments;
import com.melronor.mforce.ui.MyApplication;
import com.melronor.mforce.webservice.JSONParser;
import com.melronor.mforce.webservice.WebServiceHandler;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements connectionChangeListener so the receiver built in onCreate can call
 * onConnectionChanged whenever connectivity changes while it is registered.
 */
public class DashBoardSyncActivity extends AppCompatActivity implements InternetConnectionReceiver.connectionChangeListener {
    /**
     * offlinetasks holds ticket numbers and tasktype holds task types. Together with type they are
     * parallel lists, where index i in each describes the same offline task. The adapter receives
     * these same list objects and removes entries from them after a successful sync.
     */
    ArrayList<String> offlinetasks,tasktype;
    private ListView listview_list;
    private Button button_info,button_close,button_settings;
    String database="mforce";
    /**
     * Opened in onCreate on the private database named by the database field; the task list itself
     * is read through MyApplication.myDatabase.
     */
    private SQLiteDatabase myDB;
    private ArrayList<String> id;
    private ArrayList<String> type;
    /**
     * Full offline records from the loader thread; the handler uses its size to choose between
     * showing the list and showing the empty-state text.
     */
    private ArrayList<OfflineTasks> offlineTasks;
    private Toolbar toolbar;
    private Dialog progress;
    InternetConnectionReceiver internetConnectionReceiver;

    private ImageView button_headerdashboard,button_headerlock,button_headerinfo,button_headerlogout;
    private Context mContext;
    /**
     * Clears the toolbar's built-in title so only the custom txtHead TextView shows text; toolbar
     * must already be assigned.
     */
    private void setHeadTitle(String title) {
        toolbar.setTitle("");
        TextView textView_head = (TextView) toolbar.findViewById(R.id.txtHead);
        textView_head.setText(title);
    }
    @Override
    protected void onResume() {
        super.onResume();

        // Register intent filter and internet connection state change listener.
        internetConnectionReceiver.registerInternetConnectionChangeBroadcastReceiver();
    }
    @Override
    protected void onPause() {
        super.onPause();

        // Deregister intent filter and internet connection state change listener.
        internetConnectionReceiver.deRegisterInternetConnectionChangeBroadcastReceiver();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        SetLanguage lan = new SetLanguage();
        lan.setLan(DashBoardSyncActivity.this);
        setContentView(R.layout.activity_dash_board_sync);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setHeadTitle(getString(R.string.txt_head_mannual_sync));

        // Must run after toolbar is assigned, because it looks up the logo inside the toolbar.
        // Running it here sets the right logo before the receiver exists and before any change
        // callback arrives.
        checkInterNetConnection();
        // Created here and registered in onResume, which always follows onCreate, so the field is
        // non-null when onResume and onPause use it.
        internetConnectionReceiver = new InternetConnectionReceiver(this, this);
        button_info=(Button)findViewById(R.id.button1);
        button_settings=(Button)findViewById(R.id.button2);
        listview_list=(ListView)findViewById(R.id.listView1);
        myDB=openOrCreateDatabase(database, Context.MODE_PRIVATE,null);
        button_headerdashboard = (ImageView) toolbar.findViewById(R.id.id_toolbar_dashboard);
        button_headerlock = (ImageView) findViewById(R.id.id_bottom_lock);
        button_headerinfo = (ImageView) findViewById(R.id.id_bottom_info);
        button_headerlogout = (ImageView) findViewById(R.id.id_bottom_logout);

        // Each header icon gets its own HeaderEvents instance bound to this activity.
        button_headerinfo.setOnClickListener(new HeaderEvents(DashBoardSyncActivity.this));
        button_headerlock.setOnClickListener(new HeaderEvents(DashBoardSyncActivity.this));
        button_headerlogout.setOnClickListener(new HeaderEvents(DashBoardSyncActivity.this));
        button_headerdashboard.setOnClickListener(new HeaderEvents(DashBoardSyncActivity.this));
        button_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Load the offline tasks in the background, then fill the list on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The three lists are appended in the same loop, so they stay the same length and
                // aligned. For example, two stored tasks give two entries in each list, with index
                // 1 in all three referring to the second task.
                offlineTasks = MyApplication.myDatabase.getOfflineTasks();
                offlinetasks=new ArrayList<String>();
                tasktype = new ArrayList<String>();
                type=new ArrayList<String>();
                for (OfflineTasks s : offlineTasks) {
                    offlinetasks.add(s.getTicketNo());
                    tasktype.add(s.getTaskType());
                    type.add(s.getSubmissionType());
                }
                // Message code 1 is the only case the handler handles; it builds the adapter once
                // these lists are complete.
                handler.sendMessage(handler.obtainMessage(1));
            }
        }).start();

    }

    /**
     * Keys under which the click handler fills TaskParams and TaskSubmissionTask reads them back,
     * so both sides must use these constants. KEY_TASK_DETAIL carries the parsed task JSONObject,
     * not an id.
     */
    private static final String KEY_TASK_IMAGE = "task_images";
    private static final String KEY_TASK_VIDEO = "task_videos";
    private static final String KEY_TASK_SIGNS = "task_signts";
    private static final String KEY_TASK_REDLNS = "task_redlns";
    private static final String KEY_TASK_DETAIL = "task_id";
    private static final String KEY_TICKET_NO = "ticket_no";
    /**
     * One row per ticket number. The superclass gets resource 0 and no items, so getCount, getItem
     * and getView work only from the lists passed in. tasktypes and types must have at least as
     * many entries as ticketnumbers.
     */
    class CustomAdapter extends ArrayAdapter<Object> {
        Context mcontext;
        ArrayList<String> ticketnumbers,tasktypes,types;
        @Override
        public int getCount() {
            // Counts only ticketnumbers, so removing a row means removing the same index from all
            // three lists before notifying.
            return ticketnumbers.size();
        }

        @Override
        public Object getItem(int position) {
            return ticketnumbers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        /**
         * Set on the submission worker thread to the stored task JSON last parsed for any row.
         */
        private JSONObject json;
        private ViewHolder holder;
        public CustomAdapter(Context context,ArrayList<String> ticketnumbers,ArrayList<String> tasktype,ArrayList<String> type){
            super(context, 0);
            this.mcontext=context;
            this.ticketnumbers = ticketnumbers;
            this.tasktypes=tasktype;
            this.types=type;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View rowView = inflater.inflate(R.layout.content_sync_all_list_row, null);
            holder.textview_ticketnumber = (TextView) rowView.findViewById(R.id.textView1);
            holder.textview_taskmode = (TextView) rowView.findViewById(R.id.textView2);
            holder.textview_type = (TextView) rowView.findViewById(R.id.textView3);
            holder.button_status=(ImageView)rowView.findViewById(R.id.id_synclist_button_sync);
            // After the lists shrink and the adapter is notified, rows are drawn again and this id
            // is reassigned to the new index.
            holder.button_status.setId(position);
            holder.textview_ticketnumber.setText(ticketnumbers.get(position));
            holder.textview_taskmode.setText(tasktypes.get(position));
            holder.textview_type.setText(type.get(position));
            holder.button_status.setOnClickListener(new View.OnClickListener() {
                private int _position;
                private Dialog progress;

                @Override
                public void onClick(View v) {
                    // The row index is read on each click rather than captured, so it matches the
                    // row as last drawn.
                    _position = v.getId();
                    // Sending needs three things in order: an active connection, auto sync not set
                    // to "on", and OK in the confirmation dialog. Without a connection the user
                    // only sees the no-connection alert.
                    if (ConnectionLookUP.isInternetConnectionActive(mcontext)) {
                        // Only the exact value "on" blocks manual sync with a toast; any other
                        // stored value lets the confirmation appear.
                        if (SharedPreferences.GetAutoSync(DashBoardSyncActivity.this).equals("on")) {
                            Toast.makeText(DashBoardSyncActivity.this, R.string.manualsync_alert, Toast.LENGTH_LONG).show();
                        } else {
                            // The confirmation is OK/Cancel; only OK starts a submission, and the
                            // CANCEL branch does nothing.
                            TaskFeedBack iTaskFeedBack = TaskFeedBack.getInstance(mContext, TaskFeedBack.TYPE_ALERT_OK_CANCEL);
                            iTaskFeedBack.setListener(new AlertCallback() {
                                @Override
                                public void click(AlertAction alertAction) {
                                    if (alertAction == AlertAction.OK) {
                                    // A new dialog is made for each OK and kept in this listener's
                                    // own progress field, separate from the activity's progress
                                    // field. The result callbacks below close this one.
                                    progress = new Dialog(DashBoardSyncActivity.this, R.style.DialogTheme);
                                    progress.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    // The progress dialog cannot be closed with back. It is closed
                                    // by the submission result, a stored task that is not JSON or
                                    // the server check below.
                                    progress.setCancelable(false);
                                    progress.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                                    progress.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                                    progress.setTitle(getResources().getString(R.string.Loading));
                                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                                    lp.copyFrom(getWindow().getAttributes());
                                    lp.width = WindowManager.LayoutParams.FILL_PARENT;
                                    lp.height = WindowManager.LayoutParams.FILL_PARENT;
                                    getWindow().setAttributes(lp);
                                    progress.setContentView(R.layout.custom_dialogue);
                                    progress.show();
                                    // The server is checked before any worker thread starts. If it
                                    // fails, the dialog is cancelled and a server-error alert
                                    // replaces it, with nothing sent.
                                    if (ConnectionLookUP.isServerActive(mcontext)) {
                                        new Thread(new Runnable() {
                                            private String status, message;
                                            private boolean b;

                                            @Override
                                            public void run() {
                                                String jsonString = SharedPreferences.GetJSon(ticketnumbers.get(_position), mcontext);
                                                ArrayList<TaskAttachments> arrayImages = MyApplication.myDatabase.getTaskAttachmentsFromImagePathTable(ticketnumbers.get(_position), "image", "");
                                                ArrayList<TaskAttachments> arrayVideos = MyApplication.myDatabase.getTaskAttachmentsFromImagePathTable(ticketnumbers.get(_position), "video", "");
                                                ArrayList<String> arraySigtrs = FileHelper.getSignatures(ticketnumbers.get(_position));
                                                ArrayList<String> arrayRedlns = FileHelper.getRedLines(ticketnumbers.get(_position));

                                                try {
                                                    // If the stored text is not valid JSON, the
                                                    // JSONException below closes the dialog with no
                                                    // alert. This includes the single space written
                                                    // after an earlier successful sync.
                                                    json = new JSONObject(jsonString);
                                                    TaskSubmissionTask taskSubmissionTask = new TaskSubmissionTask();
                                                    TaskParams loginParams = new TaskParams();
                                                    loginParams.put(KEY_TASK_DETAIL, json);
                                                    loginParams.put(KEY_TICKET_NO, ticketnumbers.get(_position));
                                                    loginParams.put(KEY_TASK_IMAGE, arrayImages);
                                                    loginParams.put(KEY_TASK_VIDEO, arrayVideos);
                                                    loginParams.put(KEY_TASK_SIGNS, arraySigtrs);
                                                    loginParams.put(KEY_TASK_REDLNS, arrayRedlns);
                                                    taskSubmissionTask.setListener(new TaskListener() {
                                                        @Override
                                                        public void onPreExecute(GenericTask task) {

                                                        }

                                                        @Override
                                                        public void onPostExecute(GenericTask task, TaskResult taskResult) {
                                                            // RESULT_OK means every attachment upload and the
                                                            // final task submission succeeded.
                                                            if (taskResult == TaskResult.RESULT_OK) {
                                                                TaskSubmissionTask iTaskSubmissionTask = (TaskSubmissionTask) task;
                                                                String taskId = iTaskSubmissionTask.getOfflineTicketNo();
                                                                if (taskId != null) {
                                                                    // The offline record is keyed by the ticket number
                                                                    // the row was loaded with, not by the ticket number
                                                                    // inside the submission JSON.
                                                                    MyApplication.myDatabase.clearTaskFromOfflineTable(taskId);
                                                                    // Image-table rows and attachment files are deleted
                                                                    // only when the delete-photos setting is exactly
                                                                    // "on"; otherwise they are kept after the offline
                                                                    // record is removed.
                                                                    if (SharedPreferences.GetDeletePhotos(mcontext).equals("on")) {
                                                                        MyApplication.myDatabase.clearTaskImagesFromTable(taskId);
                                                                        FileHelper.clearTaskAttachmentsFromDir(taskId);
                                                                    }
                                                                    // Overwrites the stored JSON with a single space, so
                                                                    // a later attempt for this ticket fails to parse
                                                                    // instead of sending it again.
                                                                    SharedPreferences.SetJSon(taskId, " ", mcontext);
                                                                }

                                                                // Rows whose submission type equals the permission
                                                                // string get the permission-letter message; every
                                                                // other type gets the generic sync-success message.
                                                                if (types.get(_position).equals(getResources().getString(R.string.permission))) {
                                                                    message = getResources().getString(R.string.permissionlatter_sent);
                                                                } else {
                                                                    message = getResources().getString(R.string.task_syncsuccess);
                                                                }
                                                                // Removes the same index from all three lists so
                                                                // they stay aligned, and the activity's fields
                                                                // shrink with them. For rows A, B, C, syncing B
                                                                // removes index 1, leaving A and C, and C is redrawn
                                                                // with id 1.
                                                                ticketnumbers.remove(_position);
                                                                tasktypes.remove(_position);
                                                                types.remove(_position);
                                                                progress.dismiss();
                                                                notifyDataSetChanged();
                                                                AlertMessage.simpleAlert(getResources().getString(R.string.txt_head_dialog), message, mcontext);
                                                            } else {
                                                                // A false attachmentSubmissionResult means an upload
                                                                // failed, so the user sees unableto_submit. True
                                                                // means every upload passed or none ran, for example
                                                                // when the JSON has no Submission object or the task
                                                                // call was rejected. In that case the message
                                                                // depends on the submission type.
                                                                TaskSubmissionTask iTaskSubmissionTask = (TaskSubmissionTask) task;
                                                                boolean result = iTaskSubmissionTask.isAttachmentSubmissionResult();
                                                                if (!result) {
                                                                    message = getResources().getString(R.string.unableto_submit);
                                                                } else {
                                                                    if (types.get(_position).equals(getResources().getString(R.string.permission))) {
                                                                        message = getResources().getString(R.string.permissionlatter_failed);
                                                                    } else {
                                                                        message = getResources().getString(R.string.sync_taskservererror);
                                                                    }
                                                                }
                                                                progress.dismiss();
                                                                AlertMessage.simpleAlert(getResources().getString(R.string.txt_head_dialog), message, mcontext);
                                                            }

                                                        }

                                                        @Override
                                                        public void onProgressUpdate(GenericTask task, TaskProgress taskProgress) {

                                                        }

                                                        @Override
                                                        public void onCancelled(GenericTask task) {

                                                        }
                                                    });
                                                    // Passes a single TaskParams; _doInBackground reads
                                                    // only the first element.
                                                    taskSubmissionTask.execute(loginParams);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                    // Only the dialog is closed here, so the row stays
                                                    // and the user gets no message.
                                                    progress.dismiss();
                                                }
                                            }
                                        }).start();
                                    } else {
                                        progress.cancel();
                                        AlertMessage.simpleAlert(getResources().getString(R.string.txt_head_dialog), getResources().getString(R.string.server_error), mcontext);
                                    }
                                }
                                else if(alertAction == AlertAction.CANCEL){

                                }
                                }
                            });
                            iTaskFeedBack.start(getString(R.string.manualsync_confirmation));
                        }
                    } else {
                        AlertMessage.simpleAlert(getResources().getString(R.string.txt_head_dialog), getResources().getString(R.string.sync_noconnection), mcontext);
                    }

                }
            });
            return rowView;
        }
        class ViewHolder {
            private TextView textview_ticketnumber;
            private TextView textview_taskmode;
            private TextView textview_type;
            private ImageView button_status;
        }
    }

    /**
     * Uploads a task's attachments one at a time and then submits the task request. The result is
     * RESULT_OK only if the Submission object exists, every upload succeeds and the server's reply
     * passes the check at the end. The listener reads the getters once it finishes.
     */
    public class TaskSubmissionTask extends GenericTask {
        private JSONObject offlineJsonData;
        private WebServiceHandler mWebServiceHandler;
        private TaskSubmissionRequest taskSubmissionRequest;
        private ArrayList<TaskAttachments> arrayImages;
        private ArrayList<TaskAttachments> arrayVideos;
        private ArrayList<String> arraySigtrs;
        private ArrayList<String> arrayRedlns;
        private String offlineTicketNo;
        /**
         * attachmentSubmissionResult starts true, so a task with no attachments goes straight to
         * the task call. The first failed upload sets it false, and it stays false for the rest of
         * the run.
         */
        private boolean attachmentSubmissionResult = true,first = true;
        private String taskId = null;
        private String taskSubmissionresult = null;
        private String tag = "TASK_SUBMISSION";

        /**
         * taskId comes from the parsed request's ticket number, while offlineTicketNo comes from
         * the params; the two are read from different sources.
         */
        public String getTaskId() {
            return taskId;
        }

        public String getOfflineTicketNo() {
            return offlineTicketNo;
        }

        public boolean isAttachmentSubmissionResult() {
            return attachmentSubmissionResult;
        }

        @Override
        protected TaskResult _doInBackground(TaskParams... taskParamses) {
            TaskParams param = taskParamses[0];
            mWebServiceHandler = new WebServiceHandler(MyApplication.mContext);
            offlineJsonData = (JSONObject) param.get(KEY_TASK_DETAIL);
            JSONObject submission = null;
            try {
                // get throws when the key is missing. The catch leaves submission null, so the
                // task fails before any upload while attachmentSubmissionResult is still true.
                submission = (JSONObject) offlineJsonData.get("Submission");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (submission == null)
                return TaskResult.RESULT_FAILED;
            // offlineTicketNo is set only after the Submission check, so it stays null on that
            // early failure.
            offlineTicketNo = (String) param.get(KEY_TICKET_NO);
            arrayImages = (ArrayList<TaskAttachments>) param.get(KEY_TASK_IMAGE);
            arrayVideos = (ArrayList<TaskAttachments>) param.get(KEY_TASK_VIDEO);
            arraySigtrs = (ArrayList<String>) param.get(KEY_TASK_SIGNS);
            arrayRedlns = (ArrayList<String>) param.get(KEY_TASK_REDLNS);
            mWebServiceHandler = new WebServiceHandler(MyApplication.mContext);
            // The request model is filled from the Submission object's JSON text; its ticket
            // number becomes taskId.
            taskSubmissionRequest = (TaskSubmissionRequest) JSONParser.parseJSONResponse(new TaskSubmissionRequest(), submission.toString());
            taskId = taskSubmissionRequest.getTicketNumber();

// if attachements avilable they need to be sent.

            if (arrayImages != null) {
                // Each of the four attachment blocks runs only while every earlier upload has
                // succeeded. A null list is skipped and an empty list sends nothing. For example,
                // if the second of three images fails, the third image, all videos, signatures and
                // redlines, and the task call are skipped.
                if (attachmentSubmissionResult) {
                    for (TaskAttachments imagePath : arrayImages) {
                        Log.d(tag, "Task has images");

                        attachmentSubmissionResult = mWebServiceHandler.invokeImageAttachmentSubmissionWebservice(imagePath.getFilePath());
                        if (!attachmentSubmissionResult) {
                            break;
                        }
                    }
                }
            }
            if (arrayVideos != null) {
                if (attachmentSubmissionResult) {
                    for (TaskAttachments videoPath : arrayVideos) {
                        Log.d(tag, "Task has videos");

                        // Videos use the video upload call; images, signatures and redlines all
                        // use the image upload call.
                        attachmentSubmissionResult = mWebServiceHandler.invokeVideoAttachmentSubmissionWebservice(videoPath.getFilePath());
                        if (!attachmentSubmissionResult) {
                            break;
                        }
                    }
                }
            }
            if (arraySigtrs != null) {
                if (attachmentSubmissionResult) {
                    // Signatures and redlines are plain file path strings, unlike the
                    // TaskAttachments rows used for images and videos.
                    for (String signPath : arraySigtrs) {
                        Log.d(tag, "Task has signatures");

                        attachmentSubmissionResult = mWebServiceHandler.invokeImageAttachmentSubmissionWebservice(signPath);
                        if (!attachmentSubmissionResult) {
                            break;
                        }
                    }

                }
            }
            if (arrayRedlns != null) {
                if (attachmentSubmissionResult) {
                    for (String redlinePath : arrayRedlns) {
                        Log.d(tag, "Task has redlines");

                        attachmentSubmissionResult = mWebServiceHandler.invokeImageAttachmentSubmissionWebservice(redlinePath);
                        if (!attachmentSubmissionResult) {
                            break;
                        }
                    }
                }
            }
            // The task itself is sent only after all attachments were accepted.
            if (first && attachmentSubmissionResult) {
                taskSubmissionresult = mWebServiceHandler.invokeInspectionTaskSubmissionWebservice(taskSubmissionRequest);

                // A reply succeeds only if it is non-null, non-empty and does not contain "FALSE"
                // anywhere. "TRUE" passes, while "" or "FALSE" makes the task return
                // RESULT_FAILED.
                if (taskSubmissionresult != null && !taskSubmissionresult.equals("") && !taskSubmissionresult.contains("FALSE")) {
                    return TaskResult.RESULT_OK;
                }
            } else {
                // Reached only when an upload failed; a rejected task reply falls through without
                // this log.
                Log.d(tag, "Task attachment sending failed");
            }
            return TaskResult.RESULT_FAILED;
        }
    }

   /**
    * Built with no Looper argument during field setup, so it binds to the thread that constructs
    * the activity. handleMessage therefore runs there and can touch views filled by the loader
    * thread's data.
    */
   Handler handler=new Handler(){

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what){

                case 1:

                    // When records exist the list gets a new adapter and the empty-state text
                    // textView20 is hidden; with none, that text is shown.
                    if(offlineTasks.size()>0){
                        CustomAdapter customadapter=new CustomAdapter(DashBoardSyncActivity.this,offlinetasks,tasktype,type);
                        listview_list.setAdapter(customadapter);
                        TextView textView = (TextView) findViewById(R.id.textView20);
                        textView.setVisibility(View.GONE);
                    }
                    else{
                        TextView textView = (TextView) findViewById(R.id.textView20);
                        textView.setVisibility(View.VISIBLE);
                    }

                    break;


            }

        }
    };
    @Override
    public void onConnectionChanged() {
        checkInterNetConnection();
    }

    public void checkInterNetConnection() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // No active network gives null, which counts as disconnected; a network that is still
        // connecting counts as connected.
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();
        // Green logo when connected or connecting, normal logo otherwise.
        if (isConnected) {
            ((ImageView) toolbar.findViewById(R.id.id_toolbar_dashboard)).setImageResource(R.drawable.m_logo_green);
        } else {
            ((ImageView) toolbar.findViewById(R.id.id_toolbar_dashboard)).setImageResource(R.drawable.m_logo_normal);
        }
    }
}
