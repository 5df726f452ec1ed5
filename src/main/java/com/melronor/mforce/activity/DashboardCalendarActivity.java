/*
 * Shows a monthly inspection calendar. On create it fetches the calendar from a web service,
 * stores the parsed entries in the app database, reads them back and fills a list with one row per
 * day. The network check, server check and request run off the main thread, and results reach the
 * UI as Handler messages: 1 shows the list, 2 means nothing to show and closes the screen, 3 shows
 * a failure alert that closes the screen on OK. Tapping a row with tasks opens
 * CalendarDetailActivity with that day's key. A connectivity receiver, registered from onResume to
 * onPause, recolours the toolbar logo whenever the network changes.
 */
package com.melronor.mforce.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import com.melronor.mforce.async.GenericTask;
import com.melronor.mforce.async.TaskListener;
import com.melronor.mforce.async.TaskParams;
import com.melronor.mforce.async.TaskProgress;
import com.melronor.mforce.async.TaskResult;
import com.melronor.mforce.database.sharedpreferences.SharedPreferences;
import com.melronor.mforce.model.responses.CalenderResponse;
import com.melronor.mforce.support.AlertMessage;
import com.melronor.mforce.support.HeaderEvents;
import com.melronor.mforce.support.InternetConnectionReceiver;
import com.melronor.mforce.ui.MyApplication;
import com.melronor.mforce.webservice.JSONParser;
import com.melronor.mforce.webservice.WebServiceHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class DashboardCalendarActivity extends AppCompatActivity implements InternetConnectionReceiver.connectionChangeListener {

    private Toolbar toolbar;
    private ImageView button_autolock, button_dashboard, button_logout, button_info;
    private TextView textView_header;
    /**
     * There is only one loading dialog reference, and each showProgress call replaces it, so
     * cancelProgress dismisses only the most recently shown dialog.
     */
    private Dialog progress;
    Context mContext;
    /**
     * These are parallel lists built by showCalenderDetails. Index i of each list holds one
     * calendar day, and the adapter reads them by row position, so they must stay the same length.
     * They stay null until a non-empty result arrives.
     */
    ArrayList<String> date, month, year, day, taskcount, rowid;

    private CustomCalendarAdapter customAdapter;

    String database = "mforce";
    String TableName15 = "Calendar";

    InternetConnectionReceiver internetConnectionReceiver;

    /**
     * The user token travels from getCalendar into CalendarTask through TaskParams under this key.
     */
    private static final String KEY_USER_TOKEN = "user_token";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard_calendar);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        setHeadTitle(getString(R.string.calender));
        mContext = this;
        // The receiver calls back onConnectionChanged. The checkInterNetConnection call right
        // after sets the logo for the current state before any change arrives.
        internetConnectionReceiver = new InternetConnectionReceiver(this, this);
        checkInterNetConnection();
        // The dialog is shown before getCalendar, which dismisses it on every outcome: directly
        // when offline, or through a Handler message otherwise.
        showProgress();
        getCalendar();
    }

    @Override
    protected void onResume() {
        // The receiver listens only while the screen is in the foreground; onPause unregisters it,
        // so it is not left registered.
        internetConnectionReceiver.registerInternetConnectionChangeBroadcastReceiver();
        super.onResume();
    }

    @Override
    protected void onPause() {
        internetConnectionReceiver.deRegisterInternetConnectionChangeBroadcastReceiver();
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds a non-cancelable, undimmed dialog with a transparent background from custom_dialogue,
     * so the user cannot dismiss it while loading.
     */
    private void showProgress() {
        progress = new Dialog(this, R.style.DialogTheme);
        progress.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progress.setCancelable(false);
        progress.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        progress.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        progress.setTitle(getResources().getString(R.string.Loading));
        progress.setContentView(R.layout.custom_dialogue);
        progress.show();
    }

    private void cancelProgress() {
        if (progress != null) {
            progress.dismiss();
        }
    }

    /**
     * Only the connectivity check runs on the calling thread. The server check, table clear and
     * request start inside a new thread. The calendar table is cleared before the request, so a
     * request that fails afterwards leaves it empty. Each failure after the thread starts sends
     * message 3.
     */
    private void getCalendar() {

        if (ConnectionLookUP.isInternetConnectionActive(mContext)) {

            new Thread() {

                @Override
                public void run() {
                    super.run();

                    if (ConnectionLookUP.isServerActive(mContext)) {

                        MyApplication.myDatabase.clearCalendarTable();

                        CalendarTask mCalendarTask = new CalendarTask();
                        TaskParams calendarParams = new TaskParams();

                        // The token saved in shared preferences is handed to the task under
                        // KEY_USER_TOKEN, and _doInBackground reads it back from params[0].
                        calendarParams.put(KEY_USER_TOKEN, SharedPreferences.Gettoken(DashboardCalendarActivity.this));

                        mCalendarTask.setListener(new TaskListener() {
                            @Override
                            public void onPreExecute(GenericTask task) {

                            }

                            @Override
                            public void onPostExecute(GenericTask task, TaskResult result) {
                                // Parsing happens only for RESULT_OK with a non-null array; any
                                // other outcome shows the failure alert through message 3.
                                if (result == TaskResult.RESULT_OK) {

                                    CalendarTask calendarTask = (CalendarTask) task;
                                    JSONArray response = calendarTask.getResArray();

                                    if (response != null) {

                                        handleCalendarResponse(response);

                                    } else {

                                        handler.sendMessage(handler.obtainMessage(3));

                                    }

                                } else {

                                    handler.sendMessage(handler.obtainMessage(3));

                                }
                            }

                            @Override
                            public void onProgressUpdate(GenericTask task, TaskProgress param) {

                            }

                            @Override
                            public void onCancelled(GenericTask task) {

                            }
                        });

                        mCalendarTask.execute(calendarParams);

                    } else {

                        handler.sendMessage(handler.obtainMessage(3));

                    }
                }
            }.start();
        } else {
            // When offline at start, no thread is started and the progress dialog is dismissed
            // here. The alert's OK button then closes the activity.
            cancelProgress();
            showAlert(getResources().getString(R.string.txt_head_dialog),
                    getResources().getString(R.string.error_no_internet_connection), this);
        }
    }

    /**
     * Parses each array element into a CalenderResponse. An element that fails to parse is skipped
     * with a printed stack trace, so it does not abort the whole list. The rows shown come from
     * reading the database back after the insert, not from the parsed list.
     */
    private void handleCalendarResponse(JSONArray response) {

        ArrayList<CalenderResponse> arrayList = new ArrayList<>();
        for (int i = 0; i < response.length(); i++) {
            try {
                CalenderResponse calendar = (CalenderResponse) JSONParser.parseJSONResponse(new CalenderResponse(), response.get(i).toString());
                arrayList.add(calendar);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        MyApplication.myDatabase.insertInspectionCalendar(arrayList);

        ArrayList<CalenderResponse> calenderArrayList = MyApplication.myDatabase.getInspectionCalendar();
        // Each stored entry read back is logged under this tag.
        String tag = "TASK_CALENDER";
        for (CalenderResponse calendar : calenderArrayList) {
            Log.d(tag, calendar.toString());
        }

        showCalenderDetails(calenderArrayList);

    }

    /**
     * Flattens the entries into the parallel lists, using the English fields when the saved
     * language is EN and the Arabic fields for any other value. The lists are recreated only when
     * the input is non-empty. So on a first load with no entries, day stays null and message 2
     * closes the screen.
     */
    private void showCalenderDetails(ArrayList<CalenderResponse> calenderArrayList) {

        if (calenderArrayList.size() > 0) {
            day = new ArrayList<>();
            date = new ArrayList<>();
            month = new ArrayList<>();
            year = new ArrayList<>();

            rowid = new ArrayList<>();
            taskcount = new ArrayList<>();

        }

        for (CalenderResponse response : calenderArrayList) {

            if (SharedPreferences.GetLanguage(this).equals("EN")) {
                day.add(response.getWeekdayEn());
                date.add(response.getDateEn());
                month.add(response.getMonthEn());
                year.add(response.getYearEn());
            } else {
                day.add(response.getWeekdayAr());
                date.add(response.getDateAr());
                month.add(response.getMonthAr());
                year.add(response.getYearAr());
            }
            // The row key is built from the English fields joined with dashes, whatever the
            // language. For example, date 12, month 05 and year 2017 give 12-05-2017. The key is
            // passed as the rowid extra to CalendarDetailActivity.
            rowid.add(response.getDateEn() + "-" + response.getMonthEn() + "-" + response.getYearEn());

            taskcount.add(response.getTaskcount());
        }
        if (day != null) {
            customAdapter = new CustomCalendarAdapter(mContext, day, date, month, year, taskcount, rowid);
            handler.sendMessage(handler.obtainMessage(1, customAdapter));
        } else {
            handler.sendMessage(handler.obtainMessage(2, customAdapter));
        }
    }

    /**
     * Created on the main thread, so the worker thread sends messages here to reach views and
     * dialogs. Message 1 carries the adapter to display, 2 means no entries, and 3 means the
     * server check or request failed.
     */
    Handler handler = new Handler() {
        private ListView listview_calendar;

        public void handleMessage(Message msg) {

            if (msg.what == 1) {
                cancelProgress();

                CustomCalendarAdapter adapter = (CustomCalendarAdapter) msg.obj;
                // The toolbar and bottom buttons get their HeaderEvents listeners only once a list
                // is shown; on paths 2 and 3 they get none.
                button_autolock = (ImageView) findViewById(R.id.id_bottom_lock);
                button_dashboard = (ImageView) toolbar.findViewById(R.id.id_toolbar_dashboard);
                button_logout = (ImageView) findViewById(R.id.id_bottom_logout);
                button_info = (ImageView) findViewById(R.id.id_bottom_info);
                button_autolock.setOnClickListener(new HeaderEvents(DashboardCalendarActivity.this));
                button_dashboard.setOnClickListener(new HeaderEvents(DashboardCalendarActivity.this));
                button_logout.setOnClickListener(new HeaderEvents(DashboardCalendarActivity.this));
                button_info.setOnClickListener(new HeaderEvents(DashboardCalendarActivity.this));
                listview_calendar = (ListView) findViewById(R.id.listView1);
                listview_calendar.setAdapter(adapter);
            } else if (msg.what == 2) {
                cancelProgress();
                // The activity finishes right after the toast, returning the user to the previous
                // screen.
                Toast.makeText(mContext, "calendar not available", Toast.LENGTH_LONG).show();
                finish();
            } else if (msg.what == 3) {
                cancelProgress();
                showAlert(getResources().getString(R.string.txt_head_dialog),
                        getResources().getString(R.string.failed_loadcalendar), DashboardCalendarActivity.this);
            }

        }
    };

    /**
     * Serves rows from the parallel lists and leaves ArrayAdapter's own storage empty, so getCount
     * is overridden to report the list length.
     */
    class CustomCalendarAdapter extends ArrayAdapter {

        LayoutInflater layoutInflater;

        ArrayList<String> cDay, cDate, cMonth, cYear, cTaskcount, cRowid;

        public CustomCalendarAdapter(Context context, ArrayList<String> day, ArrayList<String> date, ArrayList<String> month, ArrayList<String> year, ArrayList<String> taskcount, ArrayList<String> rowid) {
            super(context, 0);
            cDay = day;
            cDate = date;
            cYear = year;
            cMonth = month;
            cTaskcount = taskcount;
            cRowid = rowid;
            layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // The count follows cDate. The other lists have the same length because
            // showCalenderDetails adds to all of them in one loop.
            return cDate.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row and its ViewHolder are inflated only when there is no recycled view; a
            // recycled view carries its holder as its tag.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.content_calender_list_row, null);
                holder = new ViewHolder();
                holder.textview_date = (TextView) convertView.findViewById(R.id.textdate);
                holder.textview_days = (TextView) convertView.findViewById(R.id.textday);
                holder.textview_month = (TextView) convertView.findViewById(R.id.textmonth);
                holder.textview_year = (TextView) convertView.findViewById(R.id.textyear);
                holder.textview_count = (TextView) convertView.findViewById(R.id.textcount);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            convertView.setTag(holder);
            // Storing the position as the view id lets the click listener, which is attached on
            // every bind, find its row through v.getId().
            convertView.setId(position);
            // The date, day, month and year text come from the activity fields, which are the same
            // list objects passed to the constructor.
            holder.textview_date.setText(date.get(position));
            holder.textview_days.setText(day.get(position));
            holder.textview_month.setText(month.get(position));
            holder.textview_year.setText(year.get(position));
            holder.textview_count.setText(cTaskcount.get(position));
            // An empty task count is shown as 0. The same empty value makes a tap on the row show
            // the no-tasks alert instead of opening details.
            if (cTaskcount.get(position).equals("")) {
                holder.textview_count.setText("0");
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!cTaskcount.get(v.getId()).equals("")) {
                        // The progress dialog is shown and then dismissed within the same click on
                        // both branches, around the connectivity check.
                        showProgress();

                        if (ConnectionLookUP.isInternetConnectionActive(DashboardCalendarActivity.this)) {
                            // The header uses the displayed, language-dependent values, while the
                            // rowid extra uses the English key built in showCalenderDetails.
                            String date_header = date.get(v.getId()) + "-" + month.get(v.getId()) + "-"
                                    + year.get(v.getId());
                            cancelProgress();
                            // Started with request code 0; onActivityResult only passes the result
                            // to the superclass.
                            startActivityForResult(new Intent(DashboardCalendarActivity.this, CalendarDetailActivity.class)
                                    .putExtra("rowid", cRowid.get(v.getId())).putExtra("date", date_header), 0);
                        } else {
                            cancelProgress();
                            AlertMessage.simpleAlert(getResources().getString(R.string.txt_head_dialog),
                                    getResources().getString(R.string.internet_notavailable),
                                    DashboardCalendarActivity.this);
                        }
                    } else {
                        AlertMessage.simpleAlert(getResources().getString(R.string.txt_head_dialog),
                                getResources().getString(R.string.no_tasks),
                                DashboardCalendarActivity.this);
                    }
                }
            });

            return convertView;
        }

        class ViewHolder {
            TextView textview_date, textview_days, textview_month, textview_year, textview_count;
        }
    }

    @Override
    public void onConnectionChanged() {
        checkInterNetConnection();
    }

    private void setHeadTitle(String title) {
        toolbar.setTitle("");
        ((TextView) toolbar.findViewById(R.id.txtHead)).setText(title);
    }

    /**
     * Shows the green logo when an active network is connected or connecting, and the normal logo
     * otherwise, including when there is no active network.
     */
    public void checkInterNetConnection() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isConnected = false;
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
        if (isConnected) {
            ((ImageView) toolbar.findViewById(R.id.id_toolbar_dashboard)).setImageResource(R.drawable.m_logo_green);

        } else {
            ((ImageView) toolbar.findViewById(R.id.id_toolbar_dashboard)).setImageResource(R.drawable.m_logo_normal);

        }
    }

    /**
     * Shows a modal message dialog whose OK button both dismisses it and finishes this activity,
     * so each caller ends the screen. The heading is always set from txt_head_dialog, and only the
     * text is taken from the arguments.
     */
    public void showAlert(String header, String text, Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.cust_dialog_view);
        dialog.setCancelable(false);
        TextView txt_header = (TextView) dialog.findViewById(R.id.txt_header);
        TextView txt_message = (TextView) dialog.findViewById(R.id.txt_Message);
        txt_message.setText(text);
        txt_header.setText(context.getResources().getString(R.string.txt_head_dialog));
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Background request for the monthly calendar. _doInBackground returns RESULT_OK only after
     * the service reply parses as a JSON array, which getResArray then exposes. A null, empty or
     * unparsable reply yields RESULT_FAILED and leaves resArray null.
     */
    public class CalendarTask extends GenericTask {

        private String usertoken;
        private WebServiceHandler mWebServiceHandler;
        private JSONArray resArray = null;

        public JSONArray getResArray() {
            return resArray;
        }

        @Override
        protected TaskResult _doInBackground(TaskParams[] params) {
            usertoken = (String) params[0].get(KEY_USER_TOKEN);

            // A new handler is built with the activity context on each run.
            mWebServiceHandler = new WebServiceHandler(mContext);

            String result = mWebServiceHandler.invokeGetInspectorsMonthlyCalenderWebservice(usertoken);

            if (result != null && !result.equals("")) {
                try {
                    resArray = new JSONArray(result);
                    if (resArray != null) {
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
