/*
 * Fragment that shows one percentage on an ArcView with a caption, coloured and headed as either
 * the week or the month figure. newInstance stores type and value in the argument bundle, onCreate
 * reads them back, and onCreateView inflates the layout, caches the arc and text views and draws
 * through updateView. updateGraph changes both fields and redraws at once, while the plain setters
 * only change the fields for the next redraw.
 */
package com.melronor.mforce.activity.graph;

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
    /**
     * WEEK and MONTH are the only types updateView tells apart; any other type draws with the week
     * colours.
     */
    public static int WEEK = 1;
    public static int MONTH = 2;
    public static String TYPE = "TYPE";
    public static String VALUE = "VALUE";
    ArcView graph;
    View mView;
    private TextView percentage;
    int graphType = WEEK;
    int graphValue = 0;
    /**
     * Caption shown above the graph; it is kept between redraws, so a type other than WEEK or
     * MONTH shows the last caption, which starts empty.
     */
    String HeadText = "";

    public int getGraphType() {
        return graphType;
    }

    /**
     * Redraws through updateView, which reads graph, percentage and mView, so this needs
     * onCreateView to have run and the fragment to be attached.
     */
    public void updateGraph(int type, int value) {
        graphType = type;
        graphValue = value;
        updateView();
    }

    public void setGraphType(int graphType) {
        this.graphType = graphType;
    }

    public int getGraphValue() {
        return graphValue;
    }

    public void setGraphValue(int graphValue) {
        this.graphValue = graphValue;
    }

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
        // Arguments are absent when the fragment is built without newInstance; then the field
        // defaults, WEEK and 0, stay.
        if (getArguments() != null) {
            graphType = getArguments().getInt(TYPE);
            graphValue = getArguments().getInt(VALUE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView =
            inflater.inflate(R.layout.graphview_layout, container, false);

        graph = (ArcView) mView.findViewById(R.id.progreesBar);
        percentage = (TextView) mView.findViewById(R.id.txtPercentage);
        updateView();
        return mView;
    }

    public void updateView() {
        // Colours start as the week pair so that an unknown type still has colours to draw with.
        Resources res = getResources();
        int graphBgColor = res.getColor(R.color.week_progressbar_bg);
        int graphProgressColor = res.getColor(R.color.week_progressbar_progress);

        if (graphType == WEEK) {
            graphBgColor = res.getColor(R.color.week_progressbar_bg);
            graphProgressColor = res.getColor(R.color.week_progressbar_progress);
            HeadText = getActivity().getResources().getString(R.string.currentweek);
        } else if (graphType == MONTH) {
            graphBgColor = res.getColor(R.color.month_progressbar_bg);
            graphProgressColor = res.getColor(R.color.month_progressbar_progress);
            HeadText = getActivity().getResources().getString(R.string.currentmonth);
        }
        graph.updateGraph(graphBgColor, graphProgressColor, graphValue);
        // The value is shown as given with a percent sign, for example 75 shows as 75%; no range
        // is enforced here.
        percentage.setText(graphValue + "%");
        ((TextView) mView.findViewById(R.id.txtHeadText)).setText(HeadText);
    }
}
