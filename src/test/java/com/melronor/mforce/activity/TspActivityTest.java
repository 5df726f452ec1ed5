/*
 * Tests of the route screen: with a stored current position next to task 5102, the screen asks the
 * stub for a route and lists the four tasks in the order the stub returns them. The first test
 * then checks the navigate button's intent, that a row opens ImmediateInspectionActivity or
 * FollowUpActivity depending on its task mode, the latitudes of the map intent in route order, and
 * the lock button. The second points MAIN_URL at the stub's error path and expects one alert with
 * the loading dialog gone.
 */
package com.melronor.mforce.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melronor.mforce.AppTest;
import com.melronor.mforce.R;
import com.melronor.mforce.activity.map.TaskListMapActivity;
import com.melronor.mforce.database.sharedpreferences.SharedPreferences;
import com.melronor.mforce.webservice.WebServiceHandler;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class TspActivityTest extends AppTest {

    @Test
    public void routeFromCurrentPositionListsTasksInServerOrderAndOpensThem() {
        HomeActivity home = loginLoaded("inspector1", "alpha123");
        // Next to task 5102: the stub's nearest-neighbour route starts there (from 0,0 it starts at 5104).
        SharedPreferences.setCurrentLatitude("25.2290", home);
        SharedPreferences.setCurrentLongitude("55.2925", home);
        home.findViewById(R.id.id_dashboard_tsp).performClick();
        TspActivity tsp = follow(home, TspActivity.class);
        ListView list = tsp.findViewById(R.id.list1);
        // Waits for both the adapter and tasktype to hold four entries before reading rows.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4 && tsp.tasktype.size() == 4);

        List<String> names = new ArrayList<>();
        for (int i = 0; i < 4; i++)
            names.add(((TextView) listRow(list, i).findViewById(R.id.service)).getText().toString());
        // The stub's route order, starting at 5102, which is next to the stored position.
        assertEquals(Arrays.asList("Restaurant complaint", "Warehouse fire exits", "Park cleanliness", "Tower crack report"), names);

        // The adapter renumbers the navigate button's id, so it is found by its label.
        ArrayList<View> navigate = new ArrayList<>();
        listRow(list, 0).findViewsWithText(navigate, "Navigate", View.FIND_VIEWS_WITH_TEXT);
        navigate.get(0).performClick();
        Intent nav = shadowOf(tsp).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, nav.getAction());
        // The first row is task 5102, so the navigation URI carries its coordinates.
        assertEquals("google.navigation:q=25.2285,55.2921", nav.getData().toString());

        listRow(list, 0).performClick();
        Intent open = shadowOf(tsp).getNextStartedActivity();
        assertEquals(ImmediateInspectionActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("5102", open.getStringExtra("taskid"));
        // The first row is opened as an inspection with task_type OD.
        assertEquals("OD", open.getStringExtra("task_type"));
        listRow(list, 3).performClick(); // task mode V
        open = shadowOf(tsp).getNextStartedActivity();
        assertEquals(FollowUpActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("5104", open.getStringExtra("taskid"));

        tsp.findViewById(R.id.button2).performClick();
        Intent map = shadowOf(tsp).getNextStartedActivity();
        assertEquals(TaskListMapActivity.class.getName(), map.getComponent().getClassName());
        // The latitudes follow the list's route order, not the order of the task ids.
        assertEquals(Arrays.asList("25.2285", "25.2048", "25.1972", "25.1865"), map.getStringArrayListExtra("lat"));
        assertEquals("list", map.getStringExtra("tasktype"));

        tsp.findViewById(R.id.id_bottom_lock).performClick();
        assertEquals(ScreenLockActivity.class.getName(), shadowOf(tsp).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void serverErrorEndsLoadingWithAlert() {
        WebServiceHandler.MAIN_URL = server.mainUrl() + "down/"; // answers every call with an error
        TspActivity tsp = launch(TspActivity.class, new Intent(RuntimeEnvironment.getApplication(), TspActivity.class));
        waitFor(() -> tsp.getString(R.string.error_server_connection).equals(alertText()));
        // Exactly one dialog is still showing, the alert, so the loading dialog has been closed.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing()).count());
    }
}
