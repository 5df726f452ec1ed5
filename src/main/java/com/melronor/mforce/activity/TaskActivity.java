/*
 * Shows the stored inspection tasks as a list. The tasks are read from the app database on a
 * worker thread while a non-cancelable progress dialog covers the screen, then the finished
 * adapter is handed to a main-thread Handler, which attaches it to the list view. While loading,
 * the worker fills parallel lists of task ids, task types, latitudes and longitudes in task order.
 * Each row view and its navigation icon carry their position as their view id, so the click
 * handlers read those lists at that index. The toolbar logo tracks connectivity through a receiver
 * that is registered in onResume and unregistered in onPause. Raising an issue and opening a task
 * both require at least one ticket row in the database.
 */
package com.melronor.mforce.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melronor.mforce.R;
import com.melronor.mforce.activity.map.TaskListMapActivity;
import com.melronor.mforce.async.TaskFeedBack;
import com.melronor.mforce.database.sharedpreferences.SharedPreferences;
import com.melronor.mforce.support.AlertMessage;
import com.melronor.mforce.support.HeaderEvents;
import com.melronor.mforce.support.InspectionTasks;
import com.melronor.mforce.support.InternetConnectionReceiver;
import com.melronor.mforce.ui.ChildActivity;
import com.melronor.mforce.ui.MyApplication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Implements connectionChangeListener so the InternetConnectionReceiver built in onCreate can call
 * onConnectionChanged when the network state changes.
 */
public class TaskActivity extends ChildActivity implements
        InternetConnectionReceiver.connectionChangeListener {

    private Button button_headerback;

    private LayoutInflater mInflater;
    private Toolbar mToolbar;
    private ListView listview_tasks;
    private CustomAdapter adapter;
    private ArrayList<InspectionTasks> allInspectionTasks;
    private ImageView button_map, button_toolbar_home, button_bottom_info,
            button_bottom_lock, button_bottom_logout;
    /**
     * task_type comes from the launching intent's "task_type" extra. task_mode is set to "N" in
     * onCreate and decides both how rows are built and what a row tap does.
     */
    private String task_type, task_mode;
    /**
     * Filled by the loader in the same order as allInspectionTasks, so index i matches list
     * position i and RowData.mId.
     */
    private ArrayList<String> taskidlist, tasktypelist;
    /**
     * Same indexing as taskidlist. The list is passed to the map screen and read by the navigation
     * and row click handlers.
     */
    private ArrayList<String> latitude;
    private ArrayList<String> longitude;
    private ArrayList<String> location;
    private Vector<RowData> data;
    private InternetConnectionReceiver internetConnectionReceiver;
    private ImageView button_raisanissue;
    private Dialog progress;
    private Context mContext;
    /**
     * Passed unchanged as the location of every RowData the loader builds.
     */
    protected String locat = "";
    /**
     * Request code for the combined storage permission request; onRequestPermissionsResult
     * switches on it.
     */
    private static final int MY_PERMISSIONS_REQUEST_COMBINED = 10;

    /**
     * Returns column 0 of the first ticket row, or "" when the ticket cursor is empty. Callers
     * treat "" as no issue number available. The cursor is closed on both paths before returning.
     */
    public String createIssueRefNo() {
        Cursor ticketids = MyApplication.myDatabase.getAllTickets();
        String issueref = "";
        if (ticketids.getCount() > 0) {
            ticketids.moveToFirst();
            issueref = ticketids.getString(0);
        }
        ticketids.close();
        return issueref;
    }

    private void button_raisanissue() {
        button_raisanissue.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens RaiseIssueActivity only when a ticket id exists; otherwise shows the
                // issue-number alert.
                if (!createIssueRefNo().equals("")) {
                    Intent in = new Intent(TaskActivity.this,
                            RaiseIssueActivity.class);
                    startActivity(in);
                } else {
                    AlertMessage.simpleAlert(
                            getResources().getString(R.string.txt_head_dialog),
                            getResources().getString(
                                    R.string.issuenumberalert), mContext);
                }
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // mContext and mToolbar must be set before checkInterNetConnection runs, because it calls
        // mContext.getSystemService and looks up the logo inside mToolbar.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task);
        mContext = this;
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        setHeadTitle(getString(R.string.txt_head_task));

        // Only constructed here. Registration waits for onResume, so broadcasts are received only
        // while the activity is resumed.
        internetConnectionReceiver = new InternetConnectionReceiver(this, this);

        checkInterNetConnection();

        task_type = getIntent().getStringExtra("task_type");
        // With "N", the loader builds rows from task name and description, and row taps go through
        // the open-task path instead of doing nothing.
        task_mode = "N";
        tasktypelist = new ArrayList<String>();
        latitude = new ArrayList<String>();
        longitude = new ArrayList<String>();
        location = new ArrayList<String>();
        button_map = (ImageView) findViewById(R.id.button2);
        button_map.setVisibility(View.VISIBLE);
        button_raisanissue = (ImageView) findViewById(R.id.imgAddNewTask);
        button_toolbar_home = (ImageView) mToolbar
                .findViewById(R.id.id_topbar_home);

        button_bottom_info = (ImageView) findViewById(R.id.id_bottom_info);
        button_bottom_lock = (ImageView) findViewById(R.id.id_bottom_lock);
        button_bottom_logout = (ImageView) findViewById(R.id.id_bottom_logout);
        // attach listeners to the custom footer objects
        button_bottom_lock.setOnClickListener(new HeaderEvents(this));
        button_bottom_info.setOnClickListener(new HeaderEvents(this));
        button_bottom_logout.setOnClickListener(new HeaderEvents(this));

        button_toolbar_home.setOnClickListener(new HeaderEvents(this));

        button_raisanissue();

        button_map.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // allInspectionTasks stays null until the loader thread assigns it. A tap before
                // loading finishes, or with zero tasks, shows the "no task" alert instead of
                // opening the map.
                if (allInspectionTasks != null && allInspectionTasks.size() > 0) {
                    Intent in = new Intent(TaskActivity.this,
                            TaskListMapActivity.class);
                    in.putStringArrayListExtra("lat", latitude);
                    in.putStringArrayListExtra("lng", longitude);
                    // The map screen receives ticket "0" and tasktype "list" together with every
                    // task's latitude and longitude.
                    in.putExtra("ticket", "0");
                    in.putExtra("tasktype", "list");
                    startActivity(in);
                } else {
                    TaskFeedBack.getInstance(TaskActivity.this,
                            TaskFeedBack.TYPE_ALERT_OK).start(
                            "You have no task to show!");
                }
            }
        });

        // Used by CustomAdapter.getView to inflate row layouts.
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        data = new Vector<RowData>();

        taskidlist = new ArrayList<String>();

        // The dialog is shown before the thread starts and is dismissed by either Handler message
        // or by onPause.
        showprogress();
        Thread loader = new Thread() {

            private String law;

            @Override
            public void run() {
                // Runs off the main thread, so the list view is not touched here; UI work goes
                // through the Handler.
                allInspectionTasks = MyApplication.myDatabase.getAllInspectionTasksByOrder();

                if (allInspectionTasks.size() > 0) {

                    // For each task, appends id, type, latitude and longitude in one pass. This
                    // keeps all four lists aligned with the row index.
                    for (int i = 0; i < allInspectionTasks.size(); i++) {
                        taskidlist
                                .add(allInspectionTasks.get(i).getTaskId());
                        tasktypelist.add(allInspectionTasks.get(i)
                                .getTaskType());
                        latitude.add(allInspectionTasks.get(i).getLat());
                        longitude.add(allInspectionTasks.get(i).getLon());
                        if (task_type != null) {
                            if (task_type.equals("RT")) {

                            }
                        }
                        // In mode "F" the row title is the ticket number and the remarks are the
                        // category name. The cursor loop keeps the value from the last row: column
                        // 1 for language "AR", column 0 for "EN". For any other language, law
                        // keeps whatever the previous task left in it, because law is a field of
                        // the thread.
                        if (task_mode != null && task_mode.equals("F")) {
                            String CategoryId = allInspectionTasks.get(i)
                                    .getProcessCatId();
                            Cursor categoryName = MyApplication.myDatabase
                                    .getCategoryName(CategoryId);
                            try {
                                if (categoryName.moveToFirst()) {
                                    do {
                                        if (SharedPreferences
                                                .GetLanguage(mContext)
                                                .equals("AR")) {
                                            law = categoryName.getString(1);
                                        } else if (SharedPreferences
                                                .GetLanguage(mContext)
                                                .equals("EN")) {
                                            law = categoryName.getString(0);
                                        }
                                    } while (categoryName.moveToNext());
                                }
                            } finally {
                                // The finally block closes the category cursor even if reading a
                                // column throws.
                                if (categoryName != null) {
                                    categoryName.close();
                                }
                            }
                            String ticketNumber = allInspectionTasks.get(i)
                                    .getTicketNumber();
                            String priority = allInspectionTasks.get(i)
                                    .getPriority();
                            RowData rd = new RowData(i, ticketNumber, law,
                                    priority, locat);
                            data.add(rd);
                        } else {
                            // The default branch shows the task name as the row title and the
                            // description as the remarks.
                            String taskName = allInspectionTasks.get(i)
                                    .getTaskName();
                            String description = allInspectionTasks.get(i)
                                    .getDescription();
                            String priority = allInspectionTasks.get(i)
                                    .getPriority();
                            RowData rd = new RowData(i, taskName,
                                    description, priority, locat);
                            data.add(rd);
                        }

                    }

                    // Writes every built row to the debug log through RowData.toString.
                    Iterator<RowData> iterator = data.iterator();
                    while (iterator.hasNext()) {
                        Log.d("data", iterator.next().toString());
                    }

                    // The adapter is built on the worker thread but handed to the list view only
                    // inside handleMessage.
                    adapter = new CustomAdapter(mContext,
                            R.layout.content_tasklist_list_row, R.id.service,
                            data);

                    // what=1 carries the adapter as obj. The empty case sends what=2, so the
                    // progress dialog still closes when there are no tasks.
                    handler.sendMessage(handler.obtainMessage(1, adapter));

                } else {

                    handler.sendMessage(handler.obtainMessage(2));
                }

                // Runs after either message has been posted, so the permission request follows the
                // load attempt.
                checkPermission();
            }

        };

        loader.start();
    }

    /**
     * This field initializer runs while the activity is constructed on the main thread, so the
     * no-argument Handler binds to the main looper and handleMessage can touch views.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    dissmissprogress();
                    // The list view is looked up only here, at the moment an adapter arrives.
                    listview_tasks = (ListView) findViewById(R.id.list1);
                    adapter = (CustomAdapter) msg.obj;
                    listview_tasks.setAdapter(adapter);

                    break;
                case 2:
                    dissmissprogress();

                    break;

            }

        }
    };

    @Override
    protected void onResume() {
        // Registers before calling super; onPause undoes this in the reverse order.
        internetConnectionReceiver
                .registerInternetConnectionChangeBroadcastReceiver();
        super.onResume();
    }

    /**
     * Does nothing when write access is already granted. Otherwise, whether or not a rationale
     * should be shown, it requests write and read storage together under request code 10.
     */
    private void checkPermission() {
        if (ContextCompat.checkSelfPermission(TaskActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    TaskActivity.this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                ActivityCompat
                        .requestPermissions(
                                TaskActivity.this,
                                new String[] {
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.READ_EXTERNAL_STORAGE },
                                MY_PERMISSIONS_REQUEST_COMBINED);

            } else {

                ActivityCompat
                        .requestPermissions(
                                TaskActivity.this,
                                new String[] {
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.READ_EXTERNAL_STORAGE },
                                MY_PERMISSIONS_REQUEST_COMBINED);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Only the combined storage request code is handled; any other code falls through the
            // switch.
            case MY_PERMISSIONS_REQUEST_COMBINED: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                }
                return;
            }

        }
    }

    @Override
    protected void onPause() {
        // Unregisters to match onResume. It also dismisses the dialog, so the loader's progress
        // dialog does not survive a pause.
        internetConnectionReceiver
                .deRegisterInternetConnectionChangeBroadcastReceiver();
        super.onPause();
        dissmissprogress();
    }

    @Override
    public void onConnectionChanged() {
        checkInterNetConnection();
    }

    public void checkInterNetConnection() {
        // get Connectivity Manager object to check connection
        ConnectivityManager cm = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network counts as offline, the same as one that is neither connected nor
        // connecting.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null
                && activeNetwork.isConnectedOrConnecting();
        // Green logo when online, normal logo otherwise.
        if (isConnected) {
            ((ImageView) mToolbar.findViewById(R.id.id_topbar_home))
                    .setImageResource(R.drawable.m_logo_green);
        } else {
            ((ImageView) mToolbar.findViewById(R.id.id_topbar_home))
                    .setImageResource(R.drawable.m_logo_normal);
        }
    }

    /**
     * One list row. mId is the row's index into allInspectionTasks and the parallel lists, and
     * mservice is the text shown in the row.
     */
    private class RowData {
        protected String mservice, mremarks, mPriority, mLocation;
        protected int mId;

        RowData(int id, String service, String remarks, String priority,
                String location) {
            mId = id;
            mservice = service;
            mremarks = remarks;
            mPriority = priority;
            mLocation = location;
        }

        @Override
        public String toString() {
            return "RowData [mId=" + mId + ", mservice=" + mservice
                    + ", mremarks=" + mremarks + ", mPriority=" + mPriority
                    + ", mLocation=" + mLocation + "]";
        }
    }

    // helper when invoking getView() in adapter
    private class ViewHolder {
        /**
         * getView fills only service, priority and nav; the other fields stay null.
         */
        private View mRow;
        private TextView service = null;
        private TextView detail = null;
        private ImageView nav = null;
        private ImageView priority = null;
        private TextView location = null;
    }

    /**
     * Keeps its own reference to the backing list, and getCount and getItem read that list
     * directly.
     */
    private class CustomAdapter extends ArrayAdapter<RowData> {
        List<RowData> objects;

        public CustomAdapter(Context context, int resource,
                             int textViewResourceId, List<RowData> objects) {
            super(context, resource, textViewResourceId, objects);
            this.objects = objects;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public int getCount() {
            return objects.size();
        }

        @Override
        public RowData getItem(int position) {
            return objects.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id, which hasStableIds reports as stable.
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {

            ViewHolder holder = null;

            // Inflates a new row and caches its child views in a ViewHolder tag; a recycled row
            // reuses the holder from its tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.view_row_task_list,
                        null);
                holder = new ViewHolder();
                holder.service = (TextView) convertView
                        .findViewById(R.id.service);
                holder.priority = (ImageView) convertView
                        .findViewById(R.id.priority);
                holder.nav = (ImageView) convertView.findViewById(R.id.navigate);
                convertView.setTag(holder);

            } else
                holder = (ViewHolder) convertView.getTag();
            holder.service.setText(objects.get(position).mservice);
            // Both ids are reset on every bind because a recycled view still carries the position
            // it last showed. The click listeners below read the index back through v.getId().
            convertView.setId(position);
            holder.nav.setId(position);

            // Fades from alpha 1 to 0 in 500 ms and reverses forever, so the icon blinks with a
            // full cycle of one second.
            Animation animation = new AlphaAnimation(1, 0); // Change alpha
            // from fully
            // visible to
            // invisible
            animation.setDuration(500); // duration - half a second
            animation.setInterpolator(new LinearInterpolator()); // do not alter
            // animation
            // rate
            animation.setRepeatCount(Animation.INFINITE); // Repeat animation
            // infinitely
            animation.setRepeatMode(Animation.REVERSE); // Reverse animation at
            // the end so the
            // button will fade back in

            if (objects.get(position).mPriority.equals("High")) {
                // Only priority "High" shows the blinking icon. Other priorities hide it and clear
                // the animation, so a recycled row does not keep blinking.
                holder.priority.setVisibility(View.VISIBLE);
                holder.priority.startAnimation(animation);

            } else {
                holder.priority.setVisibility(View.INVISIBLE);
                holder.priority.clearAnimation();
            }
            // For example, a row at index 2 with latitude "25.1" and longitude "55.2" fires an
            // ACTION_VIEW intent for google.navigation:q=25.1,55.2.
            holder.nav.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(
                            android.content.Intent.ACTION_VIEW, Uri
                            .parse("google.navigation:q="
                                    + latitude.get(v.getId()) + ","
                                    + longitude.get(v.getId())));
                    startActivity(intent);
                }
            });

            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Modes "F" and "V" ignore row taps. Any other mode, including the "N" set in
                    // onCreate, stores the coordinates and may open the task.
                    if (task_mode.equals("F") || task_mode.equals("V")) {

                    } else {

                        // Saves the tapped task's coordinates in preferences before anything else
                        // runs.
                        SharedPreferences.SetLatnav(latitude.get(v.getId()),
                                mContext);
                        SharedPreferences.SetLngnav(longitude.get(v.getId()),
                                mContext);

                        // Both database update calls run on every accepted tap, before the task
                        // type is checked.
                        MyApplication.myDatabase.updateAllForms();
                        MyApplication.myDatabase.updateAllQuestions();
                        String taskType = tasktypelist.get(v.getId());
                        // Only tasks whose type is null or not "RT" open
                        // ImmediateInspectionActivity, and only when a ticket id exists. A tap on
                        // an "RT" task stops after the preference and database updates.
                        if (taskType == null || !taskType.equals("RT")) {
                            if (!createIssueRefNo().equals("")) {
                                Intent i = new Intent(TaskActivity.this,
                                        ImmediateInspectionActivity.class);
                                i.putExtra("taskid", taskidlist.get(v.getId()));
                                i.putExtra("task_type",
                                        tasktypelist.get(v.getId()));
                                startActivity(i);
                            } else {
                                AlertMessage
                                        .simpleAlert(
                                                getResources().getString(
                                                        R.string.txt_head_dialog),
                                                getResources()
                                                        .getString(
                                                                R.string.issuenumberalert),
                                                mContext);
                            }
                        }
                    }
                }
            });
            return convertView;
        }

    }

    public void showprogress() {
        // Builds an untitled, non-cancelable dialog with a transparent background and no dimming,
        // and replaces the previous reference in progress.
        progress = new Dialog(mContext);
        progress.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progress.setCancelable(false);

        progress.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        progress.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        progress.setTitle(getResources().getString(R.string.Loading));

        progress.setContentView(R.layout.custom_dialogue);
        progress.show();

    }

    public void dissmissprogress() {
        // progress is null until showprogress runs. dismiss may be reached twice, once from the
        // Handler and once from onPause.
        if (progress != null) {
            progress.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When a child started with request code 5 finishes with result 5, this activity returns
        // result 5 with its own launching intent and closes too.
        if (requestCode == 5 && resultCode == 5) {
            setResult(5, getIntent());
            finish();
        }
    }

    private void setHeadTitle(String title) {
        // Blanks the toolbar's built-in title so that only the custom header text view shows the
        // title.
        mToolbar.setTitle("");
        ((TextView) mToolbar.findViewById(R.id.id_topbar_head)).setText(title);
    }

}
