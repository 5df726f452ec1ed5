/*
 * Pager adapter with two pages, a week and a month gauge, whose percentages come from KPI strings
 * read through the app's SharedPreferences helper. getItem computes a rating through
 * inspectorWeekTarget or inspectorMonthTarget and hands the whole-number part to
 * GraphView.newInstance. Both rating methods parse a "<target>vs<actual>" string the same way,
 * treat "0" as no data and cap the result at 100.
 */
package com.melronor.mforce.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.melronor.mforce.database.sharedpreferences.SharedPreferences;
import com.melronor.mforce.fragments.GraphView;

public class GraphAdapter extends FragmentPagerAdapter {

    private final Context mContext;

    public GraphAdapter(Context context, FragmentManager fm) {
        super(fm);
        mContext = context;
    }

    @Override
    public Fragment getItem(int position) {
        // Only positions 0 and 1 build a page; any other position returns null, and getCount of 2
        // keeps the pager from asking for one.
        GraphView view = null;
        int percent = 0;
        switch (position) {
            case 0:
                Double d = inspectorWeekTarget();
                // A NaN rating, which arises when target and actual are both 0, is shown as 0
                // percent; intValue truncates, so 66.67 becomes 66.
                if (!d.isNaN()) {
                    percent = d.intValue();
                }
                view = GraphView.newInstance(GraphView.WEEK, percent);
                break;
            case 1:
                Double d1 = inspectorMonthTarget();
                if (d1.isNaN()) {
                    percent = 0;
                } else {
                    percent = d1.intValue();
                }

                view = GraphView.newInstance(GraphView.MONTH, percent);
                break;
            default:
                break;
        }
        return view;
    }

    @Override
    public int getCount() {
        return 2;
    }

    /**
     * Example: "40vs30" gives 30 / 40 * 100 = 75.0; "0vs30" uses the actual as the target and
     * gives 100; "0vs0" gives 0/0, which is NaN.
     */
    public double inspectorMonthTarget() {
        double thisMonthRating = 0;
        String thisWeekStatus = SharedPreferences.getKPIThisWeek(mContext);
        String thisMonthStatus = SharedPreferences.getKPIThisMonth(mContext);
        System.out.print("thisWeekStatus " + thisWeekStatus);
        System.out.print("thisMontStatus " + thisMonthStatus);
        // Any string other than "0" must hold "vs" with an integer on each side, or the array
        // index or Integer.valueOf throws.
        if (!thisMonthStatus.equals("0")) {
            // status is stored as "<target>vs<actual>"
            String[] thisMonthSplit = thisMonthStatus.split("vs");
            int thisMonthActual = Integer.valueOf(thisMonthSplit[1]);
            int thisMonthTarget = Integer.valueOf(thisMonthSplit[0]);
            if (thisMonthTarget == 0)
                thisMonthTarget = thisMonthActual;
            thisMonthRating = ((double) thisMonthActual / (double) thisMonthTarget) * 100.00;
            // An actual above target, such as "20vs30" at 150, is capped to 100 so the gauge never
            // runs past full.
            if (thisMonthRating > 100)
                thisMonthRating = 100;
        }
        return thisMonthRating;
    }

    /**
     * Same parse, fallback and cap as inspectorMonthTarget, applied to the week string.
     */
    public double inspectorWeekTarget() {
        double thisWeekRating = 0;
        String thisWeekStatus = SharedPreferences.getKPIThisWeek(mContext);
        String thisMonthStatus = SharedPreferences.getKPIThisMonth(mContext);
        System.out.print("thisWeekStatus " + thisWeekStatus);
        System.out.print("thisMontStatus " + thisMonthStatus);
        if (!thisWeekStatus.equals("0")) {
            String[] thisWeekSplit = thisWeekStatus.split("vs");
            int thisWeekActual = Integer.valueOf(thisWeekSplit[1]);
            int thisWeekTarget = Integer.valueOf(thisWeekSplit[0]);
            if (thisWeekTarget == 0)
                thisWeekTarget = thisWeekActual;
            thisWeekRating = ((double) thisWeekActual / (double) thisWeekTarget) * 100.00;
            if (thisWeekRating > 100)
                thisWeekRating = 100;
        }
        return thisWeekRating;
    }
}
