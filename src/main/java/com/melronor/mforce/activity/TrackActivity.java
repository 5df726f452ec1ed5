/*
 * Lets the user look up one issue by its number and shows a matching ticket as a tappable list
 * row. A search click checks the input, then a background thread checks connectivity and server
 * reachability and runs IssueDetailsTask with the number and the stored token. The task's result
 * fills the shared data and ticketid lists, stores the raw JSON in shared preferences, and posts a
 * code to handler, which updates the views on the main thread. Tapping a row opens
 * TrackPreviewActivity with that row's ticket number, and a connectivity receiver recolours the
 * top-bar logo.
 */
package com.melronor.mforce.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melronor.mforce.R;
import com.melronor.mforce.Util.ConnectionLookUP;
import com.melronor.mforce.async.GenericTask;
import com.melronor.mforce.async.TaskFeedBack;
import com.melronor.mforce.async.TaskListener;
import com.melronor.mforce.async.TaskParams;
import com.melronor.mforce.async.TaskProgress;
import com.melronor.mforce.async.TaskResult;
import com.melronor.mforce.database.sharedpreferences.SharedPreferences;
import com.melronor.mforce.support.AlertMessage;
import com.melronor.mforce.support.HeaderEvents;
import com.melronor.mforce.support.InternetConnectionReceiver;
import com.melronor.mforce.webservice.WebServiceHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the receiver's listener so that onConnectionChanged can refresh the top-bar logo
 * whenever connectivity changes.
 */
public class TrackActivity extends AppCompatActivity implements InternetConnectionReceiver.connectionChangeListener {
    private Context mContext;
    private Toolbar mToolBar;
    private ImageView button_bottom_lock, button_bottom_logout, button_bottom_info;
    private EditText tracktext;
    private Button button_search, cancel;
    /**
     * Holds the raw text of the last search. Case 1 of handler shows it in the not-found panel and
     * then empties it.
     */
    private String issueref;
    private static final String KEY_ISSUE_ID = "issue_id";
    private static final String KEY_GEN_CODE = "gen_code";
    /**
     * Rows shown in the list. ticketid holds the matching ticket numbers at the same indexes, and
     * a row click reads from that list.
     */
    private Vector<RowData> data;
    private RowData rd;
    private ListView listview;
    private LayoutInflater mInflater;
    private CustomAdapter adapter;
    private InternetConnectionReceiver internetConnectionReceiver;
    private ArrayList<String> ticketid;

    /**
     * Builds the toolbar, bottom icons, search and cancel buttons. Nothing is fetched until the
     * search button is pressed.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_track);
        mToolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        setHeadTitle(getString(R.string.txt_head_track_issue));
        // Sets the logo once at start-up. After that, only the receiver created next triggers a
        // refresh.
        checkInterNetConnection();
        internetConnectionReceiver = new InternetConnectionReceiver(this, this);

        button_bottom_info = (ImageView) findViewById(R.id.id_bottom_info);
        button_bottom_lock = (ImageView) findViewById(R.id.id_bottom_lock);
        button_bottom_logout = (ImageView) findViewById(R.id.id_bottom_logout);
        // Each bottom icon gets its own HeaderEvents instance built on this activity.
        button_bottom_lock.setOnClickListener(new HeaderEvents(this));
        button_bottom_info.setOnClickListener(new HeaderEvents(this));
        button_bottom_logout.setOnClickListener(new HeaderEvents(this));

        tracktext = (EditText) findViewById(R.id.editText1);
        listview = (ListView) findViewById(R.id.listView1);
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        button_search = (Button) findViewById(R.id.submit);
        cancel = (Button) findViewById(R.id.cancel);

        button_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both lists are replaced on every search, so the list shows at most the single
                // result of the latest lookup.
                data = new Vector<RowData>();
                ticketid = new ArrayList<String>();
                issueref = tracktext.getText().toString();
                // Checks run in order. Blank or whitespace-only input shows the enter-number
                // alert, and text that is not an int shows the valid-number alert. Only an int
                // starts the lookup.
                if (!issueref.trim().equals("")) {
                    if (isValidInteger(issueref)) {
                        String loading_message = getResources().getString(R.string.Loading);
                        // The loading dialog stays open until a handler case calls cancelProgress.
                        // Each path below ends by posting a message code.
                        TaskFeedBack.getInstance(mContext, TaskFeedBack.TYPE_DIALOG).start(loading_message);
                        // The connectivity and server checks run on a plain thread. Every outcome
                        // returns to the UI through handler by message code.
                        new Thread() {
                            @Override
                            public void run() {
                                // The device-level check is done first. Code 2 means no internet,
                                // and code 6 means the network is up but the server check failed.
                                if (ConnectionLookUP.isInternetConnectionActive(mContext)) {
                                    if (ConnectionLookUP.isServerActive(mContext)) {
                                        IssueDetailsTask mIssueDetailsTask = new IssueDetailsTask();
                                        TaskParams params = new TaskParams();
                                        // The key constants link these values to IssueDetailsTask,
                                        // which reads them back by the same names.
                                        params.put(KEY_ISSUE_ID, issueref);
                                        params.put(KEY_GEN_CODE, SharedPreferences.Gettoken(mContext));

                                        mIssueDetailsTask.setListener(new TaskListener() {
                                            @Override
                                            public void onPreExecute(GenericTask task) {

                                            }

                                            @Override
                                            public void onPostExecute(GenericTask task, TaskResult result) {
                                                // Codes are chosen as follows. A failed task or a
                                                // null response gives 5, a real ticket number gives
                                                // 3, and the literal "null" gives 1.
                                                if (result == TaskResult.RESULT_OK) {
                                                    IssueDetailsTask issueDetailsTask = (IssueDetailsTask) task;
                                                    JSONObject resObject = issueDetailsTask.getResObject();
                                                    if (resObject != null) {
                                                        try {
                                                            // getString throws JSONException when either key is
                                                            // missing, and that is reported as code 5.
                                                            String ticket = resObject.getString("TicketNumber");
                                                            String LastUpdatedOn = resObject.getString("LastUpdatedOn");
                                                            // The full response is cached under "T" plus the
                                                            // ticket. For ticket 1234 the key is "T1234". This
                                                            // happens before the "null" check, so a no-match
                                                            // answer is also stored, under "Tnull".
                                                            String jsonKey = "T" + ticket;
                                                            SharedPreferences.SetJSon(jsonKey, resObject.toString(), mContext);
                                                            // org.json turns a JSON null into the string "null",
                                                            // so this catches a response with no matching
                                                            // ticket.
                                                            if (!ticket.equals("null")) {
                                                                rd = new RowData(0, ticket, LastUpdatedOn);
                                                                data.add(rd);
                                                                // Added right after the row so that index 0 of both
                                                                // lists refers to the same ticket.
                                                                ticketid.add(ticket);
                                                                handler.sendMessage(handler.obtainMessage(3));
                                                            } else {
                                                                handler.sendMessage(handler.obtainMessage(1));
                                                            }
                                                        } catch (JSONException e) {
                                                            handler.sendMessage(handler.obtainMessage(5));
                                                            e.printStackTrace();
                                                        }

                                                    } else {
                                                        handler.sendMessage(handler.obtainMessage(5));
                                                    }
                                                } else {
                                                    handler.sendMessage(handler.obtainMessage(5));
                                                }
                                            }

                                            @Override
                                            public void onProgressUpdate(GenericTask task, TaskProgress param) {

                                            }

                                            @Override
                                            public void onCancelled(GenericTask task) {

                                            }
                                        });
                                        // Started from the worker thread. Its listener above is
                                        // the only place that posts codes 1, 3 and 5.
                                        mIssueDetailsTask.execute(params);
                                    } else {
                                        handler.sendMessage(handler.obtainMessage(6));
                                    }
                                } else {
                                    handler.sendMessage(handler.obtainMessage(2));
                                }
                            }
                        }.start();
                    } else {
                        AlertMessage.simpleAlert(getResources().getString(R.string.txt_head_dialog), getResources().getString(R.string.error_track_enter_valid_task_number), mContext);
                    }
                } else {
                    AlertMessage.simpleAlert(getResources().getString(R.string.txt_head_dialog), getResources().getString(R.string.error_track_enter_task_number), mContext);
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clears the input and, once a search has created data, empties the list. Before
                // any search data is null and only the text is cleared.
                tracktext.setText("");
                if (data != null) {
                    data.clear();
                    datasetchange();
                }
            }
        });
    }


    /**
     * Calls the issue-details web service for one issue number and keeps the parsed reply for
     * onPostExecute to read.
     */
    public class IssueDetailsTask extends GenericTask {
        private WebServiceHandler mWebServiceHandler;
        private String issue_id;
        private String usertoken;
        private JSONObject resObject = null;

        public String getIssue_id() {
            return issue_id;
        }

        public JSONObject getResObject() {
            return resObject;
        }

        @Override
        protected TaskResult _doInBackground(TaskParams[] params) {
            TaskParams param = params[0];
            issue_id = (String) param.get(KEY_ISSUE_ID);
            usertoken = (String) param.get(KEY_GEN_CODE);
            mWebServiceHandler = new WebServiceHandler(mContext);
            String result = mWebServiceHandler.invokeIssueDetailsWebservice(usertoken, issue_id);
            // RESULT_OK is returned only when the reply is non-empty and parses as a JSON object.
            // A null, empty or unparsable reply leaves resObject null and gives RESULT_FAILED.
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
     * This Handler is created along with the activity on the main thread, so handleMessage runs
     * there and may touch views. Codes: 1 no match, 2 no internet, 3 match found, 5 no usable
     * answer, 6 server unreachable.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Resets the input, shows the not-found panel with the searched number and hides
                // the result list. issueref is read for the label before it is cleared.
                case 1:
                    tracktext.setText("");
                    cancelProgress();
                    findViewById(R.id.linResultNotFound).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.txtReferenceNumber)).setText(issueref);
                    findViewById(R.id.linResultFoundLayout).setVisibility(View.INVISIBLE);
                    issueref = "";
                    break;
                case 2:
                    AlertMessage.simpleAlert(getResources().getString(R.string.txt_head_dialog), getResources().getString(R.string.error_no_internet_connection), mContext);
                    cancelProgress();
                    break;
                // Rebinds the list to the freshly filled data before switching from the not-found
                // panel to the result panel.
                case 3:
                    datasetchange();
                    findViewById(R.id.linResultNotFound).setVisibility(View.GONE);
                    findViewById(R.id.linResultFoundLayout).setVisibility(View.VISIBLE);
                    cancelProgress();
                    break;
                // Closes the loading dialog and shows the enter-fields alert.
                case 4:
                    cancelProgress();
                    AlertMessage.simpleAlert(getResources().getString(R.string.txt_head_dialog), getResources().getString(R.string.enter_fields), mContext);
                    break;
                case 5:
                    AlertMessage.simpleAlert(getResources().getString(R.string.txt_head_dialog), getResources().getString(R.string.error_server_connection), mContext);
                    cancelProgress();
                    break;
                case 6:
                    AlertMessage.simpleAlert(getResources().getString(R.string.txt_head_dialog), getResources().getString(R.string.error_server_connection), mContext);
                    cancelProgress();
                    break;
            }
        }
    };

    /**
     * Hides the soft keyboard when a touch is released outside the EditText that had focus. The
     * focus is read before dispatch, and the touch is still delivered normally through super.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View view = getCurrentFocus();
        boolean ret = super.dispatchTouchEvent(ev);

        if (view instanceof EditText) {
            View w = getCurrentFocus();
            int scrcoords[] = new int[2];
            w.getLocationOnScreen(scrcoords);
            // Converts the screen position of the touch into the view's parent coordinates so it
            // can be compared with getLeft and getRight. For example, with the view at screen x
            // 100, left 20 and a touch at raw x 50, x is 50 + 20 − 100 = −30, which is left of 20
            // and so outside.
            float x = ev.getRawX() + w.getLeft() - scrcoords[0];
            float y = ev.getRawY() + w.getTop() - scrcoords[1];

            if (ev.getAction() == MotionEvent.ACTION_UP && (x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w.getBottom())) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
            }
        }
        return ret;
    }

    /**
     * Creates a new adapter on the current data every time and sets it on the list. Notifying the
     * previous adapter first refreshes that one before it is replaced.
     */
    public void datasetchange() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        adapter = new CustomAdapter(this, R.layout.content_track_issue_list_row, R.id.issueno, data);
        listview.setAdapter(adapter);
    }

    /**
     * One list row: mTitle is the ticket number shown in issueno and mDetail is the last-updated
     * text shown in date. mId is always 0 here.
     */
    private class RowData {
        protected int mId;
        protected String mTitle;
        protected String mDetail;
        protected String mTime;

        RowData(int id, String title, String detail) {
            mId = id;
            mTitle = title;
            mDetail = detail;
        }

        @Override
        public String toString() {
            return mId + " " + mTitle + " " + mDetail + " " + mTime;
        }
    }

    /**
     * Binds RowData items to content_track_issue_list_row, setting each row's text and its click
     * handler.
     */
    private class CustomAdapter extends ArrayAdapter<RowData> {
        private String lastBoundTitle;

        public CustomAdapter(Context context, int resource,
                             int textViewResourceId, List<RowData> objects) {
            super(context, resource, textViewResourceId, objects);
        }

        /**
         * Finds each row TextView on first use and caches it, so a recycled row skips repeated
         * findViewById calls.
         */
        private class ViewHolder {
            private View mRow;
            private TextView title = null;
            private TextView detail = null;

            public ViewHolder(View row) {
                mRow = row;
            }

            public TextView gettitle() {
                if (title == null) {
                    title = (TextView) mRow.findViewById(R.id.issueno);
                }
                return title;
            }

            public TextView getdetail() {
                if (detail == null) {
                    detail = (TextView) mRow.findViewById(R.id.date);
                }
                return detail;
            }
        }

        /**
         * Reuses convertView when the list passes one in. Otherwise it inflates a new row, tags it
         * with a holder and sets its id. A new click listener is attached on every bind.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            RowData rowData = getItem(position);
            if (null == convertView) {
                convertView = mInflater.inflate(R.layout.content_track_issue_list_row, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
                // The view id is used later as the index into ticketid. It is set only when the
                // row is inflated, so for the single-row list it is 0.
                convertView.setId(position);
            }
            holder = (ViewHolder) convertView.getTag();
            TextView title = holder.gettitle();
            title.setText(rowData.mTitle);
            TextView detail = holder.getdetail();
            detail.setText(rowData.mDetail);
            // lastBoundTitle is shared by every row listener and holds the title bound most
            // recently. A click checks that value, not its own row's title.
            lastBoundTitle = rowData.mTitle;
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!lastBoundTitle.equals("null")) {
                        Intent in = new Intent(mContext, TrackPreviewActivity.class);
                        // The extra "ticket" carries the number that TrackPreviewActivity
                        // receives, taken from ticketid at the row's view id.
                        in.putExtra("ticket", ticketid.get(v.getId()));
                        startActivity(in);
                    }
                }
            });

            return convertView;
        }

    }

    /**
     * Uses Integer.valueOf only to test parsing, and any exception means invalid. "42" and "-5"
     * pass. "12a", " 12" with a leading space, and "3000000000", which exceeds the int range, all
     * fail.
     */
    private boolean isValidInteger(String txt) {
        try {
            @SuppressWarnings("unused")
            int val = Integer.valueOf(txt).intValue();

        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Called by InternetConnectionReceiver when connectivity changes.
     */
    @Override
    public void onConnectionChanged() {
        checkInterNetConnection();
    }

    public void checkInterNetConnection() {
        boolean isConnected = false;
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A null active network means offline. A network that is still connecting already counts
        // as connected and shows the green logo.
        isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
        if (isConnected) {
            ((ImageView) findViewById(R.id.id_topbar_home)).setImageResource(R.drawable.m_logo_green);
        } else {
            ((ImageView) findViewById(R.id.id_topbar_home)).setImageResource(R.drawable.m_logo_normal);
        }
    }

    /**
     * Closes the loading dialog through TaskFeedBack's dialog-type instance, the same type the
     * search click opens it with.
     */
    private void cancelProgress() {
        TaskFeedBack.getInstance(mContext, TaskFeedBack.TYPE_DIALOG).cancel();
    }

    /**
     * The toolbar's own title is emptied so that only the custom id_topbar_head text view shows
     * the heading.
     */
    private void setHeadTitle(String title) {
        mToolBar.setTitle("");
        ((TextView) mToolBar.findViewById(R.id.id_topbar_head)).setText(title);
    }
}
