/*
 * Shows the tasks of one calendar day in a list, with toolbar and bottom buttons and a connection
 * indicator. onCreate shows a blocking progress dialog and calls getDetails, which checks the
 * server on a worker thread, then runs CalendarDetailTask for the day taken from the intent. Its
 * listener turns the JSON array into three parallel string lists (name, description, type), wraps
 * them in a CustomCalendarAdapter and posts it to the handler. The handler closes the dialog and
 * either fills the list (what 1) or shows an alert that finishes the activity (what 2). The
 * connection receiver is registered in onResume and unregistered in onPause.
 */
package com.melronor.mforce.activity;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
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
import com.melronor.mforce.async.GenericTask;
import com.melronor.mforce.async.TaskListener;
import com.melronor.mforce.async.TaskParams;
import com.melronor.mforce.async.TaskProgress;
import com.melronor.mforce.async.TaskResult;
import com.melronor.mforce.database.TableInspectionCategories;
import com.melronor.mforce.database.sharedpreferences.SharedPreferences;
import com.melronor.mforce.support.HeaderEvents;
import com.melronor.mforce.support.InternetConnectionReceiver;
import com.melronor.mforce.ui.MyApplication;
import com.melronor.mforce.webservice.WebServiceHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CalendarDetailActivity extends AppCompatActivity implements InternetConnectionReceiver.connectionChangeListener {

    /**
     * Created in onCreate and passed this activity as listener; it calls back onConnectionChanged
     * when connectivity changes while registered.
     */
    InternetConnectionReceiver internetConnectionReceiver;
    private ImageView button_dashboard, button_lock, button_logout;
    private Dialog progress;
    /**
     * Kept so the inner CalendarDetailTask can build its WebServiceHandler with the activity as
     * context.
     */
    private Context mContext;
    String database = "mforce";
    /**
     * date comes from the "rowid" extra and is sent to the server; header_date comes from the
     * "date" extra and is only shown in the title.
     */
    private String date, header_date;
    /**
     * Parallel lists filled per response row: index i in each list describes the same task, and
     * the adapter reads them by the same position.
     */
    ArrayList<String> taskdescription, taskname, tasktype;


    @Override
    protected void onResume() {
        super.onResume();
        // Needs internetConnectionReceiver, which onCreate creates before the first onResume.
        internetConnectionReceiver.registerInternetConnectionChangeBroadcastReceiver();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Changes while paused are not reported; onCreate's check and the next onResume's
        // registration cover the return.
        internetConnectionReceiver.deRegisterInternetConnectionChangeBroadcastReceiver();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_calendar_detail);

        // setup toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Must exist before onResume runs, since onResume registers it without a null check.
        internetConnectionReceiver = new InternetConnectionReceiver(this, this);
        // Sets the toolbar logo once at start; later changes arrive through onConnectionChanged.
        checkInterNetConnection();


        button_dashboard = (ImageView) findViewById(R.id.id_bottom_info);
        button_dashboard.setOnClickListener(new HeaderEvents(this));


        button_lock = (ImageView) findViewById(R.id.id_bottom_lock);
        button_lock.setOnClickListener(new HeaderEvents(this));


        button_logout = (ImageView) findViewById(R.id.id_bottom_logout);
        button_logout.setOnClickListener(new HeaderEvents(this));

        // The "rowid" extra, not "date", is what is sent as the request's date parameter.
        date = getIntent().getStringExtra("rowid");
        header_date = getIntent().getStringExtra("date");


        TextView title_header = (TextView) findViewById(R.id.txtHead);
        title_header.setText(header_date);

        // display progressbar
        showProgress();
        //get task detail in calender according to date
        getDetails();

    }


    // Show the loading dialog
    private void showProgress() {
        progress = new Dialog(this,R.style.DialogTheme);
        progress.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog cannot be cancelled by the user; only cancelProgress, called from the
        // handler, closes it.
        progress.setCancelable(false);
        progress.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progress.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        progress.setTitle(getResources().getString(R.string.Loading));
        progress.setContentView(R.layout.custom_dialogue);
        progress.show();
    }

    private void cancelProgress() {
        // Guards against the handler running before showProgress has created the dialog.
        if (progress != null)
            progress.dismiss();
    }


    /**
     * Created with no Looper argument during activity construction, so it is bound to the UI
     * thread; the worker thread and task listener send messages here so that views are touched
     * only on that thread.
     */
    Handler handler = new Handler()

    {

        @Override
        public void handleMessage (Message msg)

        {

            switch (msg.what) {

                case 1:

                    // what 1 carries the ready adapter in msg.obj; the dialog is closed before the
                    // list is filled.
                    cancelProgress();
                    ListView listView = (ListView) findViewById(R.id.listView1);
                    CustomCalendarAdapter customAdapter = (CustomCalendarAdapter) msg.obj;
                    listView.setAdapter(customAdapter);


                    // Looks the buttons up again and gives each a new HeaderEvents listener; here
                    // the toolbar logo gets one too, which onCreate did not set.
                    button_lock = (ImageView) findViewById(R.id.id_bottom_lock);
                    button_dashboard = (ImageView) findViewById(R.id.id_toolbar_dashboard);
                    button_logout = (ImageView) findViewById(R.id.id_bottom_logout);
                    button_lock.setOnClickListener(new HeaderEvents(CalendarDetailActivity.this));
                    button_dashboard.setOnClickListener(new HeaderEvents(CalendarDetailActivity.this));
                    button_logout.setOnClickListener(new HeaderEvents(CalendarDetailActivity.this));

                    break;

                // what 2 covers every failure path: server check false, task failure, or a null
                // array; the alert's OK button finishes the activity.
                case 2:
                    cancelProgress();
                    showAlert(getResources().getString(R.string.txt_head_dialog), getResources().getString(R.string.server_error), CalendarDetailActivity.this);
                    break;


            }

        }

    };

    private void getDetails() {
        // A plain thread so the server check in ConnectionLookUP.isServerActive does not run on
        // the UI thread; the fetch itself is then started from this thread.
        new Thread() {
            // Fields of the thread object, so their values carry over between loop iterations: a
            // row that sets none keeps the previous row's value.
            String task_description, task_name, task_type, isfollowup, law, taskmode;

            @Override
            public void run() {
                super.run();
                if (ConnectionLookUP.isServerActive(CalendarDetailActivity.this)) {
                    /**
                     * background task to fetch the tasks of the selected day
                     */
                    CalendarDetailTask mCalendarDetailTask = new CalendarDetailTask();
                    TaskParams calendarParams = new TaskParams();
                    // The token is read from shared preferences at request time; the task reads
                    // both keys back by these exact names.
                    calendarParams.put("user_token", SharedPreferences.Gettoken(CalendarDetailActivity.this));
                    calendarParams.put("date", date);
                    mCalendarDetailTask.setListener(new TaskListener() {

                        @Override
                        public void onProgressUpdate(GenericTask task, TaskProgress param) {

                        }

                        @Override
                        public void onCancelled(GenericTask task) {

                        }

                        @Override
                        public void onPreExecute(GenericTask task) {
                        }

                        @Override
                        public void onPostExecute(GenericTask task,
                                                  TaskResult result) {
                            // Only RESULT_OK with a non-null array builds a list; any other result
                            // posts what 2.
                            if (result == TaskResult.RESULT_OK) {
                                CalendarDetailTask calendarDetailTask = (CalendarDetailTask) task;
                                JSONArray response = calendarDetailTask.getResArray();
                                if (response != null) {

                                    CustomCalendarAdapter customAdapter;
                                    // Fresh lists for each response, so a repeated call never
                                    // appends to the rows of an earlier one.
                                    taskname = new ArrayList<String>();
                                    tasktype = new ArrayList<String>();

                                    taskname = new ArrayList<String>();
                                    taskdescription = new ArrayList<String>();
                                    // Rows are handled one by one; an empty array gives empty
                                    // lists and an empty list view, not an error.
                                    for (int i = 0; i < response.length(); i++) {
                                        JSONObject json;
                                        try {
                                            json = response.getJSONObject(i);

                                            // Follow-up task (mode F): show ticket number and category
                                            taskmode = json.getString("TaskMode");
                                            // Mode "F" rows show the ticket number as name and the
                                            // category name as description; any other mode, or a
                                            // missing key caught as JSONException, takes the other
                                            // path or skips the row.
                                            if (taskmode != null && taskmode.equals("F")) {

                                                tasktype.add(getResources().getString(R.string.followup));

                                                String ticketnumber = json.getString("TicketNumber");
                                                String inscatid = json.getString("InsCatId");
                                                Cursor res = null;
                                                try {
                                                    // Looks up the category by InsCatId in the local
                                                    // database; if several rows match, the last one's
                                                    // name wins, and the cursor is closed in finally
                                                    // even if reading throws.
                                                    res = MyApplication.myDatabase.getCategoryName(inscatid);
                                                    if (res != null && res.moveToFirst()) {
                                                        do {
                                                            // Category name column chosen by language
                                                            if (SharedPreferences.GetLanguage(CalendarDetailActivity.this).equals("AR")) {
                                                                law = res.getString(res.getColumnIndex(TableInspectionCategories.CATEGORYNAMEAR));
                                                            } else if (SharedPreferences.GetLanguage(CalendarDetailActivity.this).equals("EN")) {
                                                                law = res.getString(res.getColumnIndex(TableInspectionCategories.CATEGORYNAME));
                                                            }
                                                        } while (res.moveToNext());
                                                    }
                                                } finally {
                                                    if (res != null) {
                                                        res.close();
                                                    }
                                                }
                                                taskdescription.add(law);
                                                taskname.add(ticketnumber);


                                            } else {
                                                task_type = json.getString("TaskType");
                                                // TaskType "RT" shows as routine; any other value,
                                                // including an empty one, shows as on demand.
                                                if (task_type != null && task_type.equals("RT")) {
                                                    tasktype.add(getResources().getString(R.string.routines));
                                                } else {
                                                    tasktype.add(getResources().getString(R.string.on_demand));
                                                }

                                            /*Based on language set the task details*/
                                                if (SharedPreferences.GetLanguage(CalendarDetailActivity.this).equals("EN")) {
                                                    task_name = json.getString("TaskName");
                                                    task_description = json.getString("TaskDescription");
                                                } else if (SharedPreferences.GetLanguage(CalendarDetailActivity.this).equals("AR")) {
                                                    task_name = json.getString("TaskNameAR");
                                                    task_description = json.getString("TaskDescriptionAR");
                                                    // org.json's getString turns a JSON null into the
                                                    // text "null", so {"TaskNameAR": null, "TaskName":
                                                    // "Audit"} ends with task_name "Audit".
                                                    if (task_name.equals("null")) {
                                                        task_name = json.getString("TaskName");
                                                    }
                                                    if (task_description.equals("null")) {
                                                        task_description = json.getString("TaskDescription");
                                                    }
                                                }

                                                taskdescription.add(task_description);
                                                taskname.add(task_name);


                                            }

                                        } catch (JSONException e) {
                                            // A malformed row is logged and left out, and the
                                            // remaining rows still load. A type already added
                                            // for it is taken back, so the lists stay aligned.
                                            if (tasktype.size() > taskname.size())
                                                tasktype.remove(tasktype.size() - 1);
                                            e.printStackTrace();
                                        }
                                    }

                                    // The adapter is built on this background path and handed to
                                    // the UI thread in msg.obj; it holds the same list objects,
                                    // not copies.
                                    customAdapter = new CustomCalendarAdapter(CalendarDetailActivity.this, taskname, taskdescription, tasktype);
                                    handler.sendMessage(handler.obtainMessage(1, customAdapter));
                                } else {
                                    handler.sendMessage(handler
                                            .obtainMessage(2));
                                }
                            } else {
                                handler.sendMessage(handler.obtainMessage(2));
                            }

                        }
                    });
                    // Starts the task with one TaskParams; its _doInBackground reads only
                    // params[0].
                    mCalendarDetailTask.execute(calendarParams);
                } else {
                    // Alert Dialog
                    handler.sendMessage(handler
                            .obtainMessage(2));


                }

            }

        }.start();
    }

    @Override
    public void onConnectionChanged() {
        checkInterNetConnection();
    }

    //Check Internet Connection using receiver
    public void checkInterNetConnection() {

        /** Check the Internet connection **/
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A network that is still connecting already counts as connected, giving the green logo.
        boolean Network_isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();

        if (Network_isConnected) {
            ((ImageView) findViewById(R.id.id_toolbar_dashboard)).setImageResource(R.drawable.m_logo_green);

        } else {
            ((ImageView) findViewById(R.id.id_toolbar_dashboard)).setImageResource(R.drawable.m_logo_normal);
        }
    }


    /**
     * Shows a modal message; the header always uses the txt_head_dialog string, and pressing OK
     * closes both the dialog and the activity.
     */
    public void showAlert(String title, String message, Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.cust_dialog_view);
        // Not cancelable, so the OK button is the only way out, and it always ends the screen.
        dialog.setCancelable(false);
        TextView header = (TextView) dialog.findViewById(R.id.txt_header);
        TextView txt_alertmessage = (TextView) dialog.findViewById(R.id.txt_Message);
        txt_alertmessage.setText(message);
        header.setText(context.getResources().getString(R.string.txt_head_dialog));
        Button dialogButton = (Button) dialog.findViewById(R.id.but_Ok);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                finish();


            }
        });

        dialog.show();

    }

    //Custom Adapter Class
    class CustomCalendarAdapter extends ArrayAdapter<Object> {

        /**
         * References to the activity's three parallel lists, read by position in getView.
         */
        ArrayList<String> task_name, task_description, task_type;
        private LayoutInflater layoutInflater;

        public CustomCalendarAdapter(Context context, ArrayList<String> taskname, ArrayList<String> taskdescription, ArrayList<String> tasktype) {
            // Resource id 0 because getView inflates its own row layout; no items are added to the
            // ArrayAdapter's own list.
            super(context, 0);
            layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            task_name = taskname;
            task_description = taskdescription;
            task_type = tasktype;
        }

        private class ViewHolder {
            TextView taskname;
            TextView taskdescription;
            TextView task_type;

        }

        /**
         * Reuses recycled rows: a new row gets a ViewHolder stored as its tag, a recycled one
         * reads it back, and then the three text views are filled for this position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.view_row_cal_detail_task_list, null);
                holder = new ViewHolder();
                convertView.setTag(holder);
                // The id records the position at which the row was first inflated; recycled rows
                // keep that first id.
                convertView.setId(position);
                holder.taskname = (TextView) convertView.findViewById(R.id.t_name);
                holder.taskdescription = (TextView) convertView.findViewById(R.id.t_desc);
                holder.task_type = (TextView) convertView.findViewById(R.id.t_tasktype);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.taskname.setText(task_name.get(position));
            holder.taskdescription.setText(task_description.get(position));
            holder.task_type.setText(tasktype.get(position));

            return convertView;

        }

        /**
         * Needed because the ArrayAdapter's own item list stays empty; the count is the size of
         * the activity's taskname list, the same list passed in as task_name.
         */
        @Override
        public int getCount() {
            return taskname.size();

        }
    }

    /**
     * Task that send request to get calendar details
     */
    public class CalendarDetailTask extends GenericTask {

        /**
         * date and usertoken are filled from the params on the background call; resArray stays
         * null until a response parses.
         */
        private String date, usertoken;
        private JSONArray resArray = null;
        private WebServiceHandler mWebServiceHandler;

        /**
         * Read by the listener after RESULT_OK; null if the call failed or the response was not a
         * JSON array.
         */
        public JSONArray getResArray() {
            return resArray;
        }

        /**
         * A null or empty response gives RESULT_FAILED; "[...]" parses and gives RESULT_OK; a JSON
         * object or other text throws JSONException and gives RESULT_FAILED.
         */
        @Override
        protected TaskResult _doInBackground(TaskParams[] params) {
            TaskParams param = params[0];
            this.date = (String) param.get("date");
            this.usertoken = (String) param.get("user_token");
            mWebServiceHandler = new WebServiceHandler(mContext);
            String result = mWebServiceHandler.invokeGetSelectedDayTaskDetailsWebservice(usertoken, date);
            if (result == null || result.equals("")) {
                return TaskResult.RESULT_FAILED;
            } else {
                try {
                    resArray = new JSONArray(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return TaskResult.RESULT_FAILED;
                }
                return TaskResult.RESULT_OK;
            }
        }
    }


}
