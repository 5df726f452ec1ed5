/*
 * Tests the dashboard calendar and its day detail against the stub server. One test logs in with
 * seed data and walks from the month list to one day's tasks. The other points the app at a
 * failing path and checks that each screen's error alert closes that screen. Rows are built
 * through AppTest.listRow, and waitFor drives the main looper until the background loads have
 * filled the adapters.
 */
package com.melronor.mforce.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melronor.mforce.AppTest;
import com.melronor.mforce.R;
import com.melronor.mforce.database.sharedpreferences.SharedPreferences;
import com.melronor.mforce.webservice.WebServiceHandler;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CalendarActivityTest extends AppTest {

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void monthListsDaysWithTaskCountsAndADayListsItsTasks() {
        HomeActivity home = loginLoaded("inspector1", "alpha123");
        home.findViewById(R.id.id_dashboard_calendar).performClick();
        DashboardCalendarActivity calendar = follow(home, DashboardCalendarActivity.class);
        ListView days = calendar.findViewById(R.id.listView1);
        // Waiting for the adapter lets the background load finish before any rows are counted.
        waitFor(() -> days.getAdapter() != null);

        LocalDate today = LocalDate.now();
        assertEquals(today.lengthOfMonth(), days.getAdapter().getCount());
        // free keeps the index of the first day whose count reads 0; it is 2, for example, when
        // the first two days hold tasks and the third holds none.
        int total = 0, free = -1;
        for (int i = 0; i < days.getAdapter().getCount(); i++) {
            total += Integer.parseInt(text(listRow(days, i), R.id.textcount));
            if (free < 0 && text(listRow(days, i), R.id.textcount).equals("0"))
                free = i;
        }
        assertEquals(4, total); // inspector1's four seed tasks, all dated inside this month

        // A day without tasks must show the no-tasks alert and start no screen.
        listRow(days, free).performClick();
        assertEquals(calendar.getString(R.string.no_tasks), alertText());
        assertNull(shadowOf(calendar).getNextStartedActivity());

        // The row index is the day of the month minus one, so the 15th is row 14, and the date
        // text is zero-padded, so the 5th reads 05.
        View todayRow = listRow(days, today.getDayOfMonth() - 1);
        assertEquals(String.format("%02d", today.getDayOfMonth()), text(todayRow, R.id.textdate));
        int count = Integer.parseInt(text(todayRow, R.id.textcount));
        todayRow.performClick();
        CalendarDetailActivity detail = follow(calendar, CalendarDetailActivity.class);
        ListView tasks = detail.findViewById(R.id.listView1);
        waitFor(() -> tasks.getAdapter() != null);
        // The detail list must hold exactly as many tasks as the month row counted for that day.
        assertEquals(count, tasks.getAdapter().getCount());
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < count; i++)
            rows.add(text(listRow(tasks, i), R.id.t_name) + "|" + text(listRow(tasks, i), R.id.t_tasktype));
        assertTrue(rows.toString(), rows.contains("Warehouse fire exits|" + detail.getString(R.string.routines)));
        assertTrue(rows.toString(), rows.contains("Tower crack report|" + detail.getString(R.string.on_demand)));
    }

    @Test
    public void serverErrorOnEitherScreenEndsLoadingWithAlertThatCloses() {
        // AppTest sets MAIN_URL again before every test, so this redirection ends with the test.
        WebServiceHandler.MAIN_URL = server.mainUrl() + "down/"; // answers every call with an error
        DashboardCalendarActivity calendar = launch(DashboardCalendarActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DashboardCalendarActivity.class));
        waitFor(() -> calendar.getString(R.string.failed_loadcalendar).equals(alertText()));
        ShadowDialog.getLatestDialog().findViewById(R.id.but_Ok).performClick();
        assertTrue(calendar.isFinishing());

        CalendarDetailActivity detail = launch(CalendarDetailActivity.class,
                new Intent(calendar, CalendarDetailActivity.class).putExtra("rowid", "01-Jan-2030").putExtra("date", "01-Jan-2030"));
        waitFor(() -> detail.getString(R.string.server_error).equals(alertText()));
        // Only the detail's alert may be showing; the calendar's alert was closed by its OK
        // button.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing()).count());
        ShadowDialog.getLatestDialog().findViewById(R.id.but_Ok).performClick();
        assertTrue(detail.isFinishing());
    }
}
