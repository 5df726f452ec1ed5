/*
 * Draws one arc progress graph with a heading and a percentage label. newInstance stores a type
 * and a value in the arguments, onCreate reads them back into fields, and onCreateView picks
 * colours and heading text by type and passes colours and value to the ArcView. The type must be
 * set before the view is built, because onCreateView reads it only once.
 */
package com.melronor.mforce.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melronor.mforce.R;
import com.melronor.mforce.customview.ArcView;

public class GraphView extends Fragment {
    View mView;

    /**
     * Defaults apply only when there are no arguments; newInstance always sets them.
     */
    int graphType = WEEK;
    int graphValue = 0;
    /**
     * Type codes compared with == in onCreateView; they are static but not final, so reassigning
     * them changes which branch matches.
     */
    public static int WEEK = 1;
    public static int MONTH = 2;

    /**
     * Bundle keys shared by newInstance and onCreate.
     */
    public static String TYPE = "TYPE";
    public static String VALUE = "VALUE";
    String HeadText = "";


    /**
     * Example: newInstance(GraphView.MONTH, 75) gives month colours, the current-month heading and
     * the label "75%".
     */
    public static GraphView newInstance(int type, int value) {
        Bundle args = new Bundle();
        GraphView fragment = new GraphView();
        args.putInt(VALUE, value);
        args.putInt(TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // getInt returns 0 for a missing key, and 0 matches neither WEEK nor MONTH.
            graphType = getArguments().getInt(TYPE);
            graphValue = getArguments().getInt(VALUE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.graphview_layout, container, false);

        Resources res = getResources();
        // Week colours are loaded first so that a type matching neither branch still draws in week
        // colours with an empty heading.
        int graphBgColor = res.getColor(R.color.week_progressbar_bg);
        int graphProgressColor = res.getColor(R.color.week_progressbar_progress);

        ArcView graph = (ArcView) mView.findViewById(R.id.progreesBar);
        if (graphType == WEEK) {
            graphBgColor = res.getColor(R.color.week_progressbar_bg);
            graphProgressColor = res.getColor(R.color.week_progressbar_progress);
            HeadText = container.getResources().getString(R.string.currentweek);
        } else if (graphType == MONTH) {
            graphBgColor = res.getColor(R.color.month_progressbar_bg);
            graphProgressColor = res.getColor(R.color.month_progressbar_progress);
            HeadText = container.getResources().getString(R.string.currentmonth);
        }

        // The value reaches the ArcView unchanged and also appears as text with "%" added, so
        // nothing here clamps it to 0–100.
        graph.updateGraph(graphBgColor, graphProgressColor, graphValue);
        ((TextView) mView.findViewById(R.id.txtHeadText)).setText(HeadText);
        ((TextView) mView.findViewById(R.id.txtPercentage)).setText(graphValue + "%");

        return mView;
    }
}
