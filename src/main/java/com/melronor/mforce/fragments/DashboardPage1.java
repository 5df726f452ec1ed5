/*
 * Shows the first dashboard page, with four tappable icons and a count label, and hands every tap
 * to the host activity. onCreateView inflates the layout, keeps the count TextView, then has
 * initDashboardIcons find the icons and register this fragment as their click listener. onClick
 * picks the HomeActivity method that matches the tapped view's id and passes this fragment to it.
 * onResume reports the fragment to the host each time it comes back to the foreground.
 * countVisibility and countValue can only be used after onCreateView has set the label.
 */
package com.melronor.mforce.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melronor.mforce.R;
import com.melronor.mforce.activity.HomeActivity;

public class DashboardPage1 extends Fragment implements View.OnClickListener {

    /**
     * Root view from onCreateView; initDashboardIcons searches it, so the layout must be inflated
     * before the icons are set up.
     */
    View mView;
    private TextView textview_ondemandcount;
    private ImageView mMessages;
    private ImageView mTask;
    private ImageView mTracks;
    private ImageView mTsp;

    public DashboardPage1() {

    }

    /**
     * Attaches an empty Bundle, so getArguments() is non-null but carries no keys.
     */
    public static DashboardPage1 newInstance() {
        Bundle args = new Bundle();
        DashboardPage1 fragment = new DashboardPage1();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.dashboard_activity_layout1, container, false);
        textview_ondemandcount = (TextView) mView.findViewById(R.id.id_home_task_count);
        initDashboardIcons();
        return mView;
    }

    private void initDashboardIcons() {
        mMessages = (ImageView) mView.findViewById(R.id.id_dashboard_message);
        mTask = (ImageView) mView.findViewById(R.id.id_dashboard_task);
        mTracks = (ImageView) mView.findViewById(R.id.id_dashboard_tracks);
        mTsp = (ImageView) mView.findViewById(R.id.id_dashboard_tsp);
        mMessages.setOnClickListener(this);
        mTask.setOnClickListener(this);
        mTracks.setOnClickListener(this);
        mTsp.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every branch casts getActivity() to HomeActivity, so this fragment only works inside
        // that activity; a view id outside the four cases is ignored.
        int id = v.getId();
        switch (id) {
            case R.id.id_dashboard_message: {
                ((HomeActivity) getActivity()).loadActivityInbox(DashboardPage1.this);
            }
            break;
            case R.id.id_dashboard_task: {
                ((HomeActivity) getActivity()).loadActivityTask(DashboardPage1.this);
            }
            break;
            case R.id.id_dashboard_tracks: {
                ((HomeActivity) getActivity()).loadActivityTrack(DashboardPage1.this);
            }
            break;
            case R.id.id_dashboard_tsp: {
                ((HomeActivity) getActivity()).loadActivityTsp(DashboardPage1.this);
            }
            break;
        }
    }

    @Override
    public void onResume() {
        // Fragment requires the superclass call before anything else in onResume; the host is
        // notified only after it.
        super.onResume();
        ((HomeActivity) getActivity()).onFragmentResume(this);
    }

    /**
     * The int goes straight to setVisibility, so callers pass View.VISIBLE, INVISIBLE or GONE
     * whatever the parameter name suggests.
     */
    public void countVisibility(int invisible) {
        textview_ondemandcount.setVisibility(invisible);
    }

    public void countValue(String value) {
        textview_ondemandcount.setText(value);
    }
}
