package com.melronor.mforce.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.melronor.mforce.fragments.DashboardPage1;
import com.melronor.mforce.fragments.DashboardPage2;

/**
 * Pager of the dashboard's tiles: position 0 is the first page of tiles and position 1 the second.
 */
public class DashboardPageAdapter extends FragmentPagerAdapter {

    public DashboardPageAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0)
            return DashboardPage1.newInstance();
        return DashboardPage2.newInstance();
    }

    @Override
    public int getCount() {
        return 2;
    }
}
