/*
 * Robolectric tests of the dashboard and the screens and background work around it. They cover the
 * start-up download into MyDatabase, the KPI gauges, the tiles, the UpdateTime cycle and the
 * UpdateTask service, cursor closing, the connection logo, the toolbar, the lock, logout, help
 * pages, inbox stamps and the settings switches. Failures are staged by refuse, which puts a local
 * HttpServer relay in front of the stub server and repoints WebServiceHandler.MAIN_URL at it. The
 * relay either answers a matching request with a fixed refusal body or forwards the request to the
 * stub. Static state (HomeActivity.isRunning, MAIN_URL, MyApplication.myDatabase,
 * SharedPreferences) is shared across tests. The @Before and @After hooks stop the dashboard
 * pollers and shut the relay down.
 */
package com.melronor.mforce.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.Gson;
import com.melronor.mforce.AppTest;
import com.melronor.mforce.R;
import com.melronor.mforce.activity.map.DashBoardMapActivity;
import com.melronor.mforce.database.MyDatabase;
import com.melronor.mforce.database.sharedpreferences.SharedPreferences;
import com.melronor.mforce.model.Notifications;
import com.melronor.mforce.model.responses.TaskTspResponse;
import com.melronor.mforce.model.responses.TasksDetailsResponse;
import com.melronor.mforce.service.UpdateTask;
import com.melronor.mforce.service.UpdateTime;
import com.melronor.mforce.ui.MyApplication;
import com.melronor.mforce.webservice.WebServiceHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeActivityTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Captured when the test object is built, so it keeps pointing at the original database even
     * after a test replaces MyApplication.myDatabase.
     */
    private final MyDatabase db = MyApplication.myDatabase;
    /**
     * Counts the requests the relay answered with the refusal body; one test reads it to check how
     * often a failing detail is retried.
     */
    private final AtomicInteger refused = new AtomicInteger();
    private HttpServer relay;
    /**
     * The relay reads this field on every request. The default is a JSON string; one test swaps in
     * a body whose TaskId is an object.
     */
    private String refusal = "\"Server error\"";

    /** Dashboards left open by earlier tests stop polling; location is granted, so no permission screen comes between. */
    @Before
    public void stopBadgePollers() throws InterruptedException {
        // Badge pollers of dashboards left open by earlier tests would take the refresh flag.
        HomeActivity.isRunning = false;
        // The pause gives pollers that are already running time to see the cleared flag before the
        // test goes on.
        Thread.sleep(600);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void cleanUp() throws InterruptedException {
        // Only tests that called refuse have a relay to stop.
        if (relay != null)
            relay.stop(0);
        // Reuses the @Before steps, so the pollers are stopped again after each test as well.
        stopBadgePollers();
    }

    /** Puts a relay between app and stub that answers the calls it is told to refuse with an error (refusal). */
    private void refuse(Predicate<String> call) throws IOException {
        relay = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        relay.createContext("/", ex -> {
            String uri = ex.getRequestURI().toString();
            byte[] body = refusal.getBytes();
            // Matching requests are counted and get the refusal. Any other request is forwarded
            // with the same path and query to the stub, and the stub's body is copied back.
            if (call.test(uri))
                refused.incrementAndGet();
            else
                body = new URL("http://127.0.0.1:" + server.port() + uri).openStream().readAllBytes();
            // The status is always 200, so a refusal reaches the app as a successful reply with an
            // error or unusable body.
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        relay.start();
        // Only calls built on MAIN_URL pass through the relay; the path is kept so that forwarded
        // URIs match the stub's routes.
        WebServiceHandler.MAIN_URL = "http://127.0.0.1:" + relay.getAddress().getPort() + "/Wcf/IMSService.svc/";
    }

    private <T extends Activity> T open(Class<T> screen) {
        return launch(screen, new Intent(app, screen));
    }

    private HomeActivity dashboard() {
        HomeActivity home = login("inspector1", "alpha123");
        // Returns once the start-up download has finished and the badge shows the stub's four
        // tasks.
        waitFor(() -> badge(home).equals("4"));
        return home;
    }

    private static String badge(HomeActivity home) {
        TextView count = home.findViewById(R.id.id_home_task_count);
        // A hidden badge reads as an empty string, which aFailingTaskListLeadsToOneDetailChain
        // expects.
        return count.getVisibility() == View.VISIBLE ? count.getText().toString() : "";
    }

    private static String gauge(HomeActivity home, int id) {
        View graph = home.getSupportFragmentManager().findFragmentById(id).getView();
        return ((TextView) graph.findViewById(R.id.txtPercentage)).getText().toString();
    }

    private static String started(Activity from) {
        // getNextStartedActivity consumes the intent it returns, so each call sees the next start,
        // and null means nothing further was started.
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private String startedService() {
        // Consumes started services the same way; the first test gets UpdateTask and then null,
        // which proves exactly one start.
        Intent next = shadowOf(app).getNextStartedService();
        return next == null ? null : next.getComponent().getClassName();
    }

    private static String opens(PendingIntent intent) {
        return shadowOf(intent).getSavedIntent().getComponent().getClassName();
    }

    /**
     * Depth-first search of the view tree for a TextView whose text equals the given string
     * exactly.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text))
            return true;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            if (shows(((ViewGroup) view).getChildAt(i), text))
                return true;
        return false;
    }

    /** Waits for the dialog in front to show the given text, and answers it. */
    private Dialog alert(int text) {
        // The wait matches on text, so an earlier dialog that is still in front is not taken for
        // this one; the caller taps the button it needs.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(text)));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void startUpDownloadsIntoTheDatabaseAndCountsTheTasks() {
        HomeActivity home = dashboard();

        assertEquals(4, db.getTaskMainCount().getCount());
        assertEquals(15, db.getUnusedTickets().getCount());
        assertEquals(1, db.getInspectionTaskAttachments("5101").getCount());
        assertEquals(3, db.inspectionCategories().size());
        // The login is also stored for offline use, keyed by user, password and token.
        assertEquals(1, db.getOfflineUserDetails("inspector1", "alpha123", SharedPreferences.Gettoken(home)).getCount());
        // The start-up download starts UpdateTask once, as the following null confirms.
        assertEquals(UpdateTask.class.getName(), startedService());
        assertNull(startedService());
    }

    @Test
    public void aDashboardStartShowsTheGaugesAndRefreshesTheServerTime() {
        dashboard();
        // Expected gauges: 4 of 10 shows 40%; 50 against 40 would exceed 100% and shows as 100%.
        SharedPreferences.setKPIThisWeek("10vs4", app);
        SharedPreferences.setKPIThisMonth("40vs50", app);
        // The time is cleared and the delta set to 99, so the assertions below can see that
        // opening the dashboard fetched the server time and reset the delta to 0.
        SharedPreferences.setTime("", app);
        SharedPreferences.setDeltaValue(99, app);

        HomeActivity home = open(HomeActivity.class);

        assertEquals("40%", gauge(home, R.id.weekStatus));
        assertEquals("100%", gauge(home, R.id.monthStatus));
        waitFor(() -> !SharedPreferences.getTime(app).isEmpty());
        assertEquals(0, SharedPreferences.getDeltaValue(app));
    }

    @Test
    public void eachTileStartsItsScreen() {
        HomeActivity home = dashboard();
        // The tiles and screens arrays are parallel: tile i must start screens[i].
        int[] tiles = {R.id.id_dashboard_message, R.id.id_dashboard_task, R.id.id_dashboard_tracks, R.id.id_dashboard_tsp,
                R.id.id_dashboard_calendar, R.id.id_dashboard_settings, R.id.id_dashboard_sync};
        Class<?>[] screens = {InboxActivity.class, TaskActivity.class, TrackActivity.class, TspActivity.class,
                DashboardCalendarActivity.class, DashBoardSettingsActivity.class, DashBoardSyncActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            home.findViewById(tiles[i]).performClick();
            assertEquals(screens[i].getName(), started(home));
        }
        home.findViewById(R.id.id_dashboard_map).performClick();
        Intent map = shadowOf(home).getNextStartedActivity();
        assertEquals(DashBoardMapActivity.class.getName(), map.getComponent().getClassName());
        // The map tile passes "is_adhoc" as the string "false", not a boolean extra.
        assertEquals("false", map.getStringExtra("is_adhoc"));

        // With every ticket taken the route screen is refused.
        db.updateAllTickets("true", "false");
        // After updateAllTickets the route tile starts nothing and shows the issue-number alert
        // instead.
        home.findViewById(R.id.id_dashboard_tsp).performClick();
        assertNull(started(home));
        alert(R.string.issuenumberalert);
    }

    @Test
    public void backgroundCycleFetchesNewTasksAndNotificationsAndKeepsTheBadgeCurrent() {
        HomeActivity home = dashboard();
        Gson gson = new Gson();
        // A task the server no longer lists, whose details have a task mode but no type.
        db.insertInspectionTasks(gson.fromJson("{'Tasks':[{'TaskId':'9999'}]}", TaskTspResponse.class).getTasks());
        db.insertInspectionTaskDetails(gson.fromJson("{'TaskId':'9999','TaskMode':'-'}", TasksDetailsResponse.class));
        String task = server.addTask("inspector1", "1", "Pump station", "Check the pumps", 25.2, 55.3, 0);
        server.addNotification("inspector1", "Gate", "Report at gate 3");

        // runthread runs one background cycle without waiting for a timer.
        new UpdateTime(app, null).runthread();

        // Two notifications means one stored earlier plus the one just added to the stub.
        waitFor(() -> db.getTasksDetails(task).getCount() == 1 && db.getAllNotifications().getCount() == 2);
        // Task 9999 was not listed by the stub, and its stored details are dropped by the cycle.
        assertEquals(0, db.getTasksDetails("9999").getCount());
        // Four tasks from start-up plus the newly fetched one.
        waitFor(() -> badge(home).equals("5"));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The new task's system notification uses the task id as its id and opens TaskActivity;
        // notification id 2 opens the inbox.
        assertEquals(3, shadowOf(manager).size());
        assertEquals(TaskActivity.class.getName(), opens(shadowOf(manager).getNotification(Integer.parseInt(task)).contentIntent));
        assertEquals(InboxActivity.class.getName(), opens(shadowOf(manager).getNotification(2).contentIntent));

        // The inbox lists them; a tap opens one.
        ListView list = open(InboxActivity.class).findViewById(R.id.id_inbox_message_list);
        // populateItems creates the list's child views so that getChildAt can reach them.
        shadowOf(list).populateItems();
        assertTrue(shows(list, "Gate"));
        // A message's body is hidden until its row is tapped.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.messageData).getVisibility());
        shadowOf(list).performItemClick(0);
        shadowOf(list).populateItems();
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.messageData).getVisibility());
    }

    /** Cursor windows that the named database method opened and left open. */
    private static long openCursors(String method) {
        // Counts close-guard errors for cursor windows whose stack trace passes through the named
        // method.
        return ShadowCloseGuard.getErrors().stream().filter(t -> String.valueOf(t.getMessage()).contains("CursorWindow")
                && Arrays.stream(t.getStackTrace()).anyMatch(e -> e.getMethodName().equals(method))).count();
    }

    @Test
    public void storingAndCheckingTheTaskListClosesItsCursors() {
        // Close-guard errors build up across tests, so the count is compared with a baseline
        // rather than with zero.
        long before = openCursors("insertInspectionTasks") + openCursors("getAllUnInsertedTasksDetails");
        String tasks = "{'Tasks':[{'TaskId':'71'},{'TaskId':'72'},{'TaskId':'73'}]}";
        db.insertInspectionTasks(new Gson().fromJson(tasks, TaskTspResponse.class).getTasks());
        // Storing the same three ids twice still leaves three tasks without details, so repeats
        // add no rows.
        db.insertInspectionTasks(new Gson().fromJson(tasks, TaskTspResponse.class).getTasks());
        assertEquals(3, db.getAllUnInsertedTasksDetails().size());
        assertEquals(before, openCursors("insertInspectionTasks") + openCursors("getAllUnInsertedTasksDetails"));
    }

    @Test
    public void serviceEndsItselfWhenTheSessionFlagIsCleared() {
        // With the session flag false, the service stops itself after its start command.
        SharedPreferences.setthread(false, app);
        ServiceController<UpdateTask> service = Robolectric.buildService(UpdateTask.class).create().startCommand(0, 1);
        waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void aFailingTaskDetailIsSkippedAndFetchedByALaterCycle() throws IOException {
        String a = server.addTask("inspector1", "1", "Bridge", "Check", 25.2, 55.3, 0);
        String b = server.addTask("inspector1", "2", "Bakery", "Check", 25.3, 55.3, 0);
        // Only the detail request for task a is refused; the list and b's details pass through to
        // the stub.
        refuse(uri -> uri.endsWith("taskid=" + a));
        HomeActivity home = login("inspector1", "alpha123");
        // The start-up dialog closes with the others stored.
        waitFor(() -> badge(home).equals("5"));
        assertEquals(0, db.getTasksDetails(a).getCount());
        assertEquals(1, db.getTasksDetails(b).getCount());

        // A cycle goes past it to the next new task, and each cycle asks for it once.
        String c = server.addTask("inspector1", "3", "Park", "Check", 25.4, 55.3, 0);
        UpdateTime cycle = new UpdateTime(app, null);
        cycle.runthread();
        waitFor(() -> db.getTasksDetails(c).getCount() == 1);
        // Two refusals: one at start-up and one in this cycle.
        assertEquals(2, refused.get());
        cycle.runthread();
        waitFor(() -> refused.get() == 3);
        // Task a stays in the main table while its details keep failing, which is what lets each
        // later cycle ask again.
        assertEquals(1, db.getTasksFromTaskMainTable(a).getCount());

        // Pointing back at the stub removes the relay, so the next cycle can fetch a's details.
        WebServiceHandler.MAIN_URL = server.mainUrl();
        cycle.runthread();
        waitFor(() -> db.getTasksDetails(a).getCount() == 1);
    }

    @Test
    public void taskDetailsThatDoNotParseAreSkippedAtStartUpAndInTheCycle() throws IOException {
        String a = server.addTask("inspector1", "1", "Bridge", "Check", 25.2, 55.3, 0);
        server.addTask("inspector1", "2", "Bakery", "Check", 25.3, 55.3, 0);
        // Valid JSON whose TaskId is an object, so the reply arrives but cannot be read as task
        // details; it is set before the relay starts.
        refusal = "{\"TaskId\":{}}";
        refuse(uri -> uri.endsWith("taskid=" + a));
        HomeActivity home = login("inspector1", "alpha123");
        // The start-up chain goes past it to the task after it.
        waitFor(() -> badge(home).equals("5"));
        assertEquals(0, db.getTasksDetails(a).getCount());

        String c = server.addTask("inspector1", "3", "Park", "Check", 25.4, 55.3, 0);
        new UpdateTime(app, null).runthread();
        waitFor(() -> db.getTasksDetails(c).getCount() == 1);
        assertEquals(0, db.getTasksDetails(a).getCount());
    }

    @Test
    public void theCycleAndTheBadgeCloseTheCursorsTheyOpen() {
        HomeActivity home = dashboard();
        List<Cursor> opened = new ArrayList<>();
        // The anonymous subclass records each cursor returned by the three overridden queries.
        // Installing it as MyApplication.myDatabase makes the cycle and the badge use it, while db
        // still points at the original instance.
        MyApplication.myDatabase = new MyDatabase(app) {
            Cursor kept(Cursor cursor) {
                opened.add(cursor);
                return cursor;
            }
            @Override
            public Cursor getUnusedTickets() {
                return kept(super.getUnusedTickets());
            }
            @Override
            public Cursor getNotifications(String id) {
                return kept(super.getNotifications(id));
            }
            @Override
            public Cursor getTaskMainCount() {
                return kept(super.getTaskMainCount());
            }
        };
        server.addNotification("inspector1", "Gate", "Report at gate 3");
        new UpdateTime(app, null).runthread();
        waitFor(() -> db.getAllNotifications().getCount() == 2);
        // Called directly so that the badge count's own query is recorded too.
        assertEquals(4, home.GetOnDemandCount());
        // At least four recorded cursors shows that the recording instance was used, and each one
        // must have been closed by its caller.
        assertTrue(opened.size() >= 4);
        for (Cursor cursor : opened)
            assertTrue(cursor.isClosed());
    }

    @Test
    public void aFailingTaskListLeadsToOneDetailChain() throws IOException {
        // Every task-list request is refused, so no tasks are stored.
        refuse(uri -> uri.contains("InspectionTasks?"));
        HomeActivity home = login("inspector1", "alpha123");
        // The wait ends once the violation-table flag reads "true". idle then runs the main-looper
        // work that is still queued, before the service and badge are checked.
        waitFor(() -> "true".equals(SharedPreferences.Getviolationtable(home)));
        idle();
        assertEquals(UpdateTask.class.getName(), startedService());
        // Exactly one UpdateTask start, with no second detail chain; the badge stays hidden
        // because no tasks exist.
        assertNull(startedService());
        assertEquals("", badge(home));
    }

    @Test
    public void failedTicketsOrLibraryEndInTheForcedLogout() throws IOException {
        // Each pass builds a new relay for one failing call; the relay is stopped at the end of
        // the pass so that the next refuse can replace it.
        for (String call : new String[] {"GetTicketNumbersUnique", "CategoryLibDownload"}) {
            refuse(uri -> uri.contains(call));
            HomeActivity home = login("inspector1", "alpha123");
            alert(R.string.severerror_downloadinglibrary).findViewById(R.id.button_Ok).performClick();
            assertEquals("", SharedPreferences.Gettoken(home));
            assertFalse(MyApplication.myApi.isLoggedIn());
            // The forced logout stops UpdateTask and clears the token and the API login before it
            // goes to language selection.
            assertEquals(UpdateTask.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
            follow(home, LanguageSelectionActivity.class);
            relay.stop(0);
        }
    }

    @Test
    public void logoFollowsTheConnectionAndLocationOffIsPrompted() {
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Both providers are off, so the dashboard prompts to enable location.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        HomeActivity home = dashboard();
        ImageView logo = home.findViewById(R.id.id_toolbar_dashboard);
        assertEquals(R.drawable.m_logo_green, shadowOf(logo.getDrawable()).getCreatedFromResId());
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Clearing the network alone does not change the logo; the broadcast and idle let the
        // receiver run and switch it.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals(R.drawable.m_logo_normal, shadowOf(logo.getDrawable()).getCreatedFromResId());

        alert(R.string.please_enable_location_provider).findViewById(R.id.button_Ok).performClick();
        // OK on the prompt opens the system location settings.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
    }

    @Test
    public void barActionsAndTheLock() {
        HomeActivity home = dashboard();
        home.findViewById(R.id.id_toolbar_info).performClick();
        assertEquals(HelpActivity.class.getName(), started(home));
        DashBoardSettingsActivity settings = open(DashBoardSettingsActivity.class);
        settings.findViewById(R.id.id_bottom_info).performClick();
        assertEquals(HelpActivity.class.getName(), started(settings));
        settings.findViewById(R.id.id_bottom_logout).performClick();
        // Cancel keeps the session, as the token shows.
        alert(R.string.txt_message_logout).findViewById(R.id.id_alert_oc_Cancel).performClick();
        assertFalse(SharedPreferences.Gettoken(app).isEmpty());

        settings.findViewById(R.id.id_bottom_lock).performClick();
        ScreenLockActivity lock = follow(settings, ScreenLockActivity.class);
        EditText password = lock.findViewById(R.id.id_lock_password);
        // A password other than the login one sets an error and keeps the lock open, and back does
        // not close it either.
        password.setText("bravo456");
        lock.findViewById(R.id.id_lock_unlock).performClick();
        assertFalse(lock.isFinishing());
        assertEquals(app.getString(R.string.lock_wrong_password), password.getError().toString());
        lock.onBackPressed();
        assertFalse(lock.isFinishing());
        // The password used at login unlocks the screen.
        password.setText("alpha123");
        lock.findViewById(R.id.id_lock_unlock).performClick();
        assertTrue(lock.isFinishing());

        settings.findViewById(R.id.id_toolbar_dashboard).performClick();
        Intent back = shadowOf(settings).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), back.getComponent().getClassName());
        // The dashboard logo returns to HomeActivity with CLEAR_TOP and finishes the settings
        // screen.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void logoutWipesTheSessionAndWarnsAboutOfflineTasks() {
        // The first pass stores an offline task, so a second warning appears; the second pass has
        // none. Each pass logs in again through dashboard.
        for (boolean offline : new boolean[] {true, false}) {
            HomeActivity home = dashboard();
            if (offline)
                db.insertOfflineTasks("700001", "OD", "5101", "Inspection");
            home.findViewById(R.id.id_toolbar_logout).performClick();
            alert(R.string.txt_message_logout).findViewById(R.id.id_alert_oc_Ok).performClick();
            if (offline) {
                alert(R.string.txt_message_alert_clear_offline).findViewById(R.id.id_alert_oc_Ok).performClick();
                // Confirming the offline warning stops UpdateTask and deletes the offline rows.
                assertEquals(UpdateTask.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
                assertEquals(0, db.getAllOfflineTasks().getCount());
            }
            assertEquals("", SharedPreferences.Gettoken(app));
            assertEquals("", SharedPreferences.Getusername(app));
            assertFalse(SharedPreferences.getthread(app));
            assertFalse(MyApplication.myApi.isLoggedIn());
            assertEquals(0, db.getTaskMainCount().getCount());
            // Logout passes through HomeActivity before it reaches language selection.
            follow(follow(home, HomeActivity.class), LanguageSelectionActivity.class);
        }
    }

    @Test
    public void helpShowsThePageOfTheLanguageAndDevice() throws IOException {
        // The three arrays are parallel. The third case adds the sw600dp qualifier, so the Arabic
        // page without the "_iPhone" suffix is chosen.
        String[] languages = {"EN", "AR", "AR"};
        String[] pages = {"index_en_iPhone.html", "index_ar_iPhone.html", "index_ar.html"};
        for (int i = 0; i < pages.length; i++) {
            if (i == 2)
                RuntimeEnvironment.setQualifiers("+sw600dp");
            SharedPreferences.SetLanguage(languages[i], app);
            WebView page = open(HelpActivity.class).findViewById(R.id.webView);
            assertEquals("file:///android_asset/" + pages[i], shadowOf(page).getLastLoadedUrl());
            // The chosen page must exist among the assets and contain a heading.
            assertTrue(new String(app.getAssets().open(pages[i]).readAllBytes()).contains("<h1>"));
        }
    }

    @Test
    public void inboxShowsServerTimesIn24HoursUnderArabic() {
        // The default locale is restored in finally so that later tests keep their own locale.
        Locale before = Locale.getDefault();
        try {
            Locale.setDefault(new Locale("ar"));
            // Server stamps in the form "05-Mar-2024 15:30:00" are shown as "05-03-2024 15:30",
            // still in 24-hour time under Arabic.
            ListView list = inbox("05-Mar-2024 15:30:00", "04-Mar-2024 09:05:00");
            assertTrue(shows(list, "05-03-2024 15:30"));
            assertTrue(shows(list, "04-03-2024 09:05"));
        } finally {
            Locale.setDefault(before);
        }
    }

    /** The inbox's list, opened on notifications stored with the given server stamps. */
    private ListView inbox(String... createdOn) {
        for (String time : createdOn)
            db.insertNewNotifications(new Gson().fromJson("{'Id':'" + time + "','Subject':'S','CreatedOn':'" + time + "'}", Notifications.class));
        ListView list = open(InboxActivity.class).findViewById(R.id.id_inbox_message_list);
        shadowOf(list).populateItems();
        return list;
    }

    @Test
    public void anInboxStampInAnotherFormShowsAsStored() {
        // The second stamp does not match the server form and is shown unchanged.
        ListView list = inbox("05-Mar-2024 15:30:00", "04/03/2024 09:05");
        assertTrue(shows(list, "05-03-2024 15:30"));
        assertTrue(shows(list, "04/03/2024 09:05"));
    }

    @Test
    public void settingsKeepTheirSwitches() {
        DashBoardSettingsActivity settings = open(DashBoardSettingsActivity.class);
        // Defaults: auto-sync on and photo deletion off; one click on each flips it and stores
        // "off" and "on".
        assertTrue(((Switch) settings.findViewById(R.id.switch1)).isChecked());
        assertFalse(((Switch) settings.findViewById(R.id.switch2)).isChecked());
        settings.findViewById(R.id.switch1).performClick();
        settings.findViewById(R.id.switch2).performClick();
        assertEquals("off", SharedPreferences.GetAutoSync(app));
        assertEquals("on", SharedPreferences.GetDeletePhotos(app));

        // A fresh screen reads the stored values back into the switches.
        settings = open(DashBoardSettingsActivity.class);
        assertFalse(((Switch) settings.findViewById(R.id.switch1)).isChecked());
        assertTrue(((Switch) settings.findViewById(R.id.switch2)).isChecked());
    }
}
