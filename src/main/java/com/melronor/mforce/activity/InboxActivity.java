/*
 * Shows stored notifications as an inbox list in which at most one row at a time is expanded to
 * reveal its message. onCreate copies every notification from the app database cursor into RowData
 * objects, reformats each timestamp, and hands the vector to CustomAdapter, which binds rows
 * through a per-row ViewHolder cache. A tap flips the tapped row's isClicked flag, clears it on
 * every other row and redraws the list. A connectivity receiver is active between onResume and
 * onPause and swaps the toolbar logo between green and normal as the network changes.
 */
package com.melronor.mforce.activity;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melronor.mforce.R;
import com.melronor.mforce.database.TableNotification;
import com.melronor.mforce.support.HeaderEvents;
import com.melronor.mforce.support.InternetConnectionReceiver;
import com.melronor.mforce.ui.ChildActivity;
import com.melronor.mforce.ui.MyApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

public class InboxActivity extends ChildActivity  implements InternetConnectionReceiver.connectionChangeListener{

    private ListView mListView;

    private CustomAdapter mAdapter;

    private Toolbar mToolBar;
    private ImageView button_bottom_info;
    private ImageView button_bottom_lock;
    private ImageView button_bottom_logout;
    /**
     * rd, time and date serve only as scratch values inside the onCreate loop, so after it they
     * still hold the last row's values.
     */
    private RowData rd;
    private Context mContext;
    private Vector<RowData> data;
    private String time;
    private Date date;
    private InternetConnectionReceiver internetConnectionReceiver;

    @Override
    public void onConnectionChanged() {
        checkInterNetConnection();
    }
    /**
     * The logo is green when an active network exists and is connected or connecting. It is normal
     * when there is no active network at all. This reads mContext and mToolBar, so it must not run
     * before onCreate has set both.
     */
    public void checkInterNetConnection() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
        if (isConnected) {
            ((ImageView) mToolBar.findViewById(R.id.id_topbar_home)).setImageResource(R.drawable.m_logo_green);
        } else {
            ((ImageView) mToolBar.findViewById(R.id.id_topbar_home)).setImageResource(R.drawable.m_logo_normal);
        }
    }
    @Override
    protected void onResume() {
        // Registering here and unregistering in onPause keeps connection callbacks limited to the
        // time the activity is in the foreground.
        internetConnectionReceiver.registerInternetConnectionChangeBroadcastReceiver();
        super.onResume();
    }

    @Override
    protected void onPause() {
        internetConnectionReceiver.deRegisterInternetConnectionChangeBroadcastReceiver();
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inbox);
        // This must be set before checkInterNetConnection below, which reads mContext to reach the
        // connectivity service.
        mContext = this;
        mToolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        //set title on top bar
        setHeadTitle(getString(R.string.txt_head_inbox));

        //for Internet connection
        internetConnectionReceiver = new InternetConnectionReceiver(this, this);
        // Sets the logo at once, so the first screen does not wait for a connection-change
        // callback.
        checkInterNetConnection();

        button_bottom_info = (ImageView) findViewById(R.id.id_bottom_info);
        button_bottom_lock = (ImageView) findViewById(R.id.id_bottom_lock);
        button_bottom_logout = (ImageView) findViewById(R.id.id_bottom_logout);
        // Each button gets its own HeaderEvents listener bound to this activity.
        button_bottom_info.setOnClickListener(new HeaderEvents(this));
        button_bottom_lock.setOnClickListener(new HeaderEvents(this));
        button_bottom_logout.setOnClickListener(new HeaderEvents(this));

        //code for list view
        data = new Vector<RowData>();
        Cursor notificationlist = null;
        // A null cursor is skipped and an empty cursor fails moveToFirst, so either case leaves
        // the list empty.
        notificationlist = MyApplication.myDatabase.getAllNotifications();
        if (notificationlist!=null)
        {
            if(notificationlist.moveToFirst())
            {
                // index counts rows in cursor order from 0 and becomes the RowData id.
                int index = 0;
                do{
                    try {
                        // The source column (index 4) is read as day, abbreviated month name,
                        // 4-digit year and 24-hour time with seconds, in the server's English
                        // month names.
                        SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.US);
                        // The timestamp is read by fixed column position 4, unlike subject and
                        // message, which are looked up by name. Reformatting drops the seconds and
                        // turns the month name into a two-digit month number.
                        date = formatter.parse(notificationlist.getString(4));
                        SimpleDateFormat postFormater = new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.US);
                        time = postFormater.format(date);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A stamp in another form is shown as stored.
                        time = notificationlist.getString(4);
                    }
                    // On a parse failure time was already reset above, so each row gets either its
                    // own formatted stamp or its raw text, never a previous row's value.
                    String subject = notificationlist.getString(notificationlist.getColumnIndex(TableNotification.SUBJECT));
                    String message = notificationlist.getString(notificationlist.getColumnIndex(TableNotification.MESSAGE));

                    rd = new RowData(index,subject, message, time);
                    data.add(rd);
                    index++;
                } while (notificationlist.moveToNext());
            }
            // The cursor is closed once every row is copied into plain strings, so the adapter
            // never touches it.
            notificationlist.close();
        }

        mListView = (ListView) findViewById(R.id.id_inbox_message_list);
        mAdapter = new CustomAdapter(this,  R.layout.content_inbox_list_row, R.id.textView2, data);
        mListView.setAdapter(mAdapter);
        // ArrayAdapter filters by each item's toString text, which here is the text built by
        // RowData.toString.
        mListView.setTextFilterEnabled(true);
        mListView.setOnItemClickListener(onItemClickListener);

    }

    /**
     * Works like an accordion. Each row's list index is compared with the tapped position; the
     * tapped row toggles and all others are collapsed. For example, with rows 0 to 2 and row 1
     * open, tapping row 2 closes row 1 and opens row 2. Tapping the open row again closes it.
     */
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            int i=0;
            for (RowData row: mAdapter.getAdapterList()) {
                if(i==position){
                    row.isClicked=!row.isClicked;
                }
                else
                    row.isClicked=false;
                i++;
            }
            // Only the flags changed, so the redraw is what makes getView apply the new expanded
            // and collapsed styles.
            mAdapter.notifyDataSetChanged();
        }
    };

    private void setHeadTitle(String title) {
        // The built-in toolbar title is emptied so only the layout's own header text view shows
        // the title.
        mToolBar.setTitle("");
        ((TextView) mToolBar.findViewById(R.id.id_topbar_head)).setText(title);
    }


    /**
     * One inbox entry. isClicked is the expanded flag, written by the click listener and read by
     * getView.
     */
    private class RowData {
        protected int mId;
        protected String mTitle;
        protected String mDetail;
        protected String mTime;protected boolean isClicked;


        RowData(int id, String title, String detail, String time ) {
            mId = id;
            mTitle = title;
            mDetail = detail;
            mTime = time;
            isClicked = false;
        }

        @Override
        public String toString() {
            // ArrayAdapter uses this text when the list is filtered.
            return mId + " " + mTitle + " " + mDetail+ " " + mTime;
        }
    }

    private class CustomAdapter extends ArrayAdapter<RowData> {

        private final int resource;
        /**
         * Kept so the click listener can walk every row and reset the flags.
         */
        List<RowData> objects;
        public CustomAdapter(Context context, int resource, int textViewResourceId, List<RowData> objects) {
            super(context, resource, textViewResourceId, objects);
            this.resource = resource;
            this.objects=objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled convertView already carries its ViewHolder in its tag. A new row is
            // inflated without a parent and tagged with a fresh holder.
            final RowData rowData = getItem(position);
            View row = convertView;
            ViewHolder holder = null;
            if(row == null)
            {
                LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = mInflater.inflate(resource, null);
                holder = new ViewHolder(row);
                row.setTag(holder);
            } else {
                holder = (ViewHolder)row.getTag();
            }
            TextView title = holder.gettitle();
            title.setText(rowData.mTitle);
            TextView detail = holder.getdetail();
            detail.setText(rowData.mDetail);
            TextView time = holder.gettime();
            time.setText(rowData.mTime);
            LinearLayout linMessageData=holder.getLinearMessageData();
            RelativeLayout relativeLayout = holder.getRelativeLayout();
            // Both branches set the visibility and a background, because a recycled row may still
            // show the previous item's expanded or collapsed look.
            if(rowData.isClicked)
            {
                linMessageData.setVisibility(View.VISIBLE);
                linMessageData.setBackgroundColor(getResources().getColor(R.color.lightgray));
                relativeLayout.setBackgroundColor(getResources().getColor(R.color.lightblue));

            }else{
                relativeLayout.setBackgroundResource(R.drawable.lightgreen_bg);
                linMessageData.setVisibility(View.GONE);
            }
            return row;
        }

        public List<RowData> getAdapterList() {
            return objects;
        }

        /**
         * Looks up each child view on its first request and caches it, so later binds of the same
         * recycled row skip findViewById.
         */
        private class ViewHolder {
            private View mRow;
            private TextView title = null;
            private TextView detail = null;
            private TextView time = null;
            private ImageView imageView = null;
            private LinearLayout linearMessageData = null;
            private RelativeLayout relativeLayout=null;
            public ViewHolder(View row)
            {
                mRow = row;
            }
            public TextView gettitle() {
                if (title == null) {
                    // In the row layout, textView3 holds the subject, textView1 the message and
                    // textView2 the time.
                    title = (TextView)mRow.findViewById(R.id.textView3);
                }
                return title;
            }
            public TextView getdetail() {
                if(detail == null) {
                    detail = (TextView)mRow.findViewById(R.id.textView1);
                }
                return detail;
            }

            public TextView gettime() {
                if(time == null) {
                    time = (TextView)mRow.findViewById(R.id.textView2);
                }
                return time;
            }

            public LinearLayout getLinearMessageData() {
                if(linearMessageData == null) {
                    linearMessageData = (LinearLayout)mRow.findViewById(R.id.messageData);
                }
                return linearMessageData;
            }
            public RelativeLayout getRelativeLayout() {
                if(relativeLayout == null){
                    relativeLayout = (RelativeLayout)mRow.findViewById(R.id.layoutSubHead);
                }
                return relativeLayout;
            }
        }

    }


}
