/*
 * Shows the second dashboard page with four icons and sends each tap to the host activity.
 * onCreateView inflates the layout and calls initDashboardIcons, which finds the icons and
 * registers this fragment as their listener. onClick maps the tapped view id to the matching
 * HomeActivity method and passes this fragment along. Unlike the first page, there is no count
 * label and no resume notification.
 */
package com.melronor.mforce.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melronor.mforce.R;
import com.melronor.mforce.activity.HomeActivity;

public class DashboardPage2 extends Fragment implements View.OnClickListener {

    /**
     * Root view inflated in onCreateView and searched by initDashboardIcons, so inflation has to
     * come first.
     */
    View mView;
    private ImageView mCalendar;
    private ImageView mMap;
    private ImageView mSettings;
    private ImageView mSync;

    public DashboardPage2() {

    }

    /**
     * Attaches an empty Bundle, so getArguments() is non-null but holds nothing.
     */
    public static DashboardPage2 newInstance() {
        Bundle args = new Bundle();
        DashboardPage2 fragment = new DashboardPage2();
        fragment.setArguments(args);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.dashboard_activity_layout2, container, false);
        initDashboardIcons();

        return mView;
    }


    /**
     * All four icons share this fragment as their listener, so onClick has to tell them apart by
     * view id.
     */
    private void initDashboardIcons() {
        mCalendar = (ImageView) mView.findViewById(R.id.id_dashboard_calendar);
        mMap = (ImageView) mView.findViewById(R.id.id_dashboard_map);
        mSettings = (ImageView) mView.findViewById(R.id.id_dashboard_settings);
        mSync = (ImageView) mView.findViewById(R.id.id_dashboard_sync);
        mCalendar.setOnClickListener(this);
        mMap.setOnClickListener(this);
        mSettings.setOnClickListener(this);
        mSync.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // getActivity() is cast to HomeActivity in every case; a host of another type would throw
        // ClassCastException, and unknown ids fall through with no action.
        int id = v.getId();
        switch (id) {

            case R.id.id_dashboard_calendar: {
                ((HomeActivity) getActivity()).loadActivityCalendar(DashboardPage2.this);
            }
            break;
            case R.id.id_dashboard_map: {
                ((HomeActivity) getActivity()).loadActivityMap(DashboardPage2.this);
            }
            break;
            case R.id.id_dashboard_settings: {
                ((HomeActivity) getActivity()).loadActivitySettings(DashboardPage2.this);
            }
            break;
            case R.id.id_dashboard_sync: {
                ((HomeActivity) getActivity()).loadActivitySync(DashboardPage2.this);
            }
            break;
        }
    }
}
