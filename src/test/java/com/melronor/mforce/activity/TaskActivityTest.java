/*
 * Tests of the task list screen use InspectionTest's home, tasks and row helpers to open the list
 * after login and find rows by their service text. One test checks the priority marker, the
 * navigation intent and the map intent; the other leaves no free ticket and checks that neither a
 * row click nor the add button starts an activity.
 */
package com.melronor.mforce.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.melronor.mforce.AppTest;
import com.melronor.mforce.R;
import com.melronor.mforce.activity.map.TaskListMapActivity;
import com.melronor.mforce.ui.MyApplication;

import org.junit.Test;

import static com.melronor.mforce.activity.InspectionTest.dialogText;
import static com.melronor.mforce.activity.InspectionTest.home;
import static com.melronor.mforce.activity.InspectionTest.row;
import static com.melronor.mforce.activity.InspectionTest.tasks;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class TaskActivityTest extends AppTest {

    @Test
    public void taskListShowsTheTasksWithPriorityNavigationAndMap() {
        TaskActivity tasks = tasks(home());
        ListView list = tasks.findViewById(R.id.list1);
        View fire = row(list, R.id.service, "Warehouse fire exits");
        // The priority icon is shown for the fire-exit task and set INVISIBLE, not GONE, for the
        // complaint.
        assertEquals(View.VISIBLE, fire.findViewById(R.id.priority).getVisibility());
        assertEquals(View.INVISIBLE, row(list, R.id.service, "Restaurant complaint").findViewById(R.id.priority).getVisibility());

        // The row and its navigate icon carry the row's position as id.
        ((ViewGroup) ((ViewGroup) fire).getChildAt(2)).getChildAt(0).performClick();
        // The navigation URI carries the row's latitude and longitude.
        assertEquals("google.navigation:q=25.2048,55.2708", shadowOf(tasks).getNextStartedActivity().getDataString());
        tasks.findViewById(R.id.button2).performClick();
        Intent map = shadowOf(tasks).getNextStartedActivity();
        assertEquals(TaskListMapActivity.class.getName(), map.getComponent().getClassName());
        // The list has four tasks, so the map gets four latitudes and four longitudes.
        assertEquals(4, map.getStringArrayListExtra("lat").size());
        assertEquals(4, map.getStringArrayListExtra("lng").size());
        assertEquals("0", map.getStringExtra("ticket"));
        assertEquals("list", map.getStringExtra("tasktype"));
    }

    @Test
    public void withoutAFreeTicketNeitherAnInspectionNorAnIssueStarts() {
        TaskActivity tasks = tasks(home());
        // After this call no ticket is free, which is the condition under test.
        MyApplication.myDatabase.updateAllTickets("true", "false");
        String alert = tasks.getString(R.string.issuenumberalert);

        row((ListView) tasks.findViewById(R.id.list1), R.id.service, "Restaurant complaint").performClick();
        assertNull(shadowOf(tasks).getNextStartedActivity());
        // Each refused start shows the issue-number alert instead.
        assertEquals(alert, dialogText());
        tasks.findViewById(R.id.imgAddNewTask).performClick();
        assertNull(shadowOf(tasks).getNextStartedActivity());
        assertEquals(alert, dialogText());
    }
}
