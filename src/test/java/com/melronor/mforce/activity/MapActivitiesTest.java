/*
 * Tests of the dashboard map, the search map and location handling run against the stub server and
 * PlayServicesHost, which records markers, map type and camera and lets a test tap a marker or
 * long-press the map. Most tests log in through loggedIn, which waits until more than one category
 * and some unused tickets are loaded, because report needs a free ticket and a category id. report
 * posts an InspectionTaskSubmission straight to the stub so that a search finds issues at known
 * coordinates, and marker then finds them by exact LatLng. Positions arrive either through the
 * LocationManager shadow (simulate) or as a fused intent to the library's LocationService (fuse).
 * A LocationManager fix is stored only after allowLocation.
 */
package com.melronor.mforce.activity;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.Spinner;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.melronor.mforce.AppTest;
import com.melronor.mforce.R;
import com.melronor.mforce.activity.map.DashBoardMapActivity;
import com.melronor.mforce.database.sharedpreferences.SharedPreferences;
import com.melronor.mforce.ui.MyApplication;
import com.melronor.mforce.webservice.WebServiceHandler;
import com.ralrotia.sample.schnlibrary.location.LocationActivity;
import com.ralrotia.sample.schnlibrary.location.LocationService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import stub.PlayServicesHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The dashboard map, the issue search map and the device's position, against the stub. */
public class MapActivitiesTest extends AppTest {

    @Test
    public void mapTileSearchShowsTheStubsIssuesAsClusteredMarkers() throws Exception {
        // false leaves location permission ungranted; this test does not need a device position.
        HomeActivity home = loggedIn(false);
        String category = MyApplication.myDatabase.getInspectionCategories().get(0).getCategoryCat_Id();
        // Two issues are filed under the same first category at distinct coordinates, so the
        // search must return both.
        report(home, category, 10.1234, 20.5678);
        report(home, category, 10.2345, 20.6789);
        DashBoardMapActivity screen = openMapTile(home);
        PlayServicesHost map = PlayServicesHost.of(screen);

        screen.findViewById(R.id.satellitemaptv).performClick();
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.mapType);

        // a picked start date reaches the server as it is shown
        pickDate(screen, R.id.button1, -1);
        ((Spinner) screen.findViewById(R.id.spinner1)).setSelection(1);
        // idle lets the spinner's selection callback run before the search button is clicked.
        idle();
        screen.findViewById(R.id.button3).performClick();
        // The search answers asynchronously, so the test waits until both reported positions have
        // markers.
        waitFor(() -> marker(map, 10.1234, 20.5678) != null && marker(map, 10.2345, 20.6789) != null);

        // the cluster-item click and the long press now reach the screen's handlers
        MarkerOptions issue = marker(map, 10.2345, 20.6789);
        map.tapMarker(issue);
        // The toast joins "task id" and the marker's title with no space between them.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("task id" + issue.getTitle()));
        map.longPress(new LatLng(1, 2));
        // A long press at (1, 2) starts a navigation intent whose coordinates are printed as
        // doubles, giving "1.0,2.0".
        assertEquals("google.navigation:q=1.0,2.0", shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void searchWithoutResultsShowsNoIssuesAndServerDownSaysSo() {
        // No issues were reported in this test, so the search returns none.
        DashBoardMapActivity screen = openMapTile(loggedIn(false));
        ((Spinner) screen.findViewById(R.id.spinner1)).setSelection(1);
        pickDate(screen, R.id.button2, -1);
        idle();
        screen.findViewById(R.id.button3).performClick();
        waitFor(() -> "No issues found.".equals(alertText()));
        // An empty result adds no markers and shows only the alert.
        assertTrue(PlayServicesHost.of(screen).markers.isEmpty());

        // Sends the next search to local port 1 instead of the stub; this failure is reported as a
        // toast, not an alert.
        WebServiceHandler.MAIN_URL = "http://127.0.0.1:1/";
        screen.findViewById(R.id.button3).performClick();
        String down = screen.getString(R.string.error_server_connection);
        waitFor(() -> down.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void searchMapSearchesTheCategoryItIsGiven() throws Exception {
        HomeActivity home = loggedIn(false);
        // Index 1 is available because loggedIn waits for more than one category; it also makes
        // sure a category other than the first is searched.
        String category = MyApplication.myDatabase.getInspectionCategories().get(1).getCategoryCat_Id();
        report(home, category, 24.4539, 54.3773);
        // Both extras are passed as strings, including is_adhoc.
        SearchMapActivity screen = launch(SearchMapActivity.class, new Intent(home, SearchMapActivity.class)
                .putExtra("catid", category).putExtra("is_adhoc", "false"));
        PlayServicesHost map = PlayServicesHost.of(screen);
        // The search runs when the screen opens, with no button click.
        waitFor(() -> marker(map, 24.4539, 54.3773) != null);
        map.longPress(new LatLng(3, 4));
        assertEquals("google.navigation:q=3.0,4.0", shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void positionFromTheLocationManagerIsStoredAndShownOnTheMap() {
        // true grants location before login, so LocationManager fixes are stored.
        HomeActivity home = loggedIn(true);
        simulate(location(25.1972, 55.2744));
        // The position is stored as text, so the fix 25.1972 is compared as the string "25.1972".
        waitFor(() -> SharedPreferences.getCurrentLatitude(home).equals("25.1972"));
        assertEquals("55.2744", SharedPreferences.getCurrentLongitude(home));

        DashBoardMapActivity screen = openMapTile(home);
        PlayServicesHost map = PlayServicesHost.of(screen);
        screen.findViewById(R.id.id_toolbar_location).performClick();
        // The toolbar location button puts one marker at the stored position and zooms the camera
        // to 15.
        assertEquals(new LatLng(25.1972, 55.2744), map.markers.get(0).getPosition());
        assertEquals(15f, map.camera.zoom, 0);
    }

    @Test
    public void theLibrarysFusedLocationBroadcastReachesTheDashboardMap() {
        DashBoardMapActivity screen = openMapTile(loggedIn(false));
        PlayServicesHost map = PlayServicesHost.of(screen);
        // No location permission was granted, yet the fused position still reaches the map.
        fuse(location(25.3, 55.4));
        assertEquals(new LatLng(25.3, 55.4), map.markers.get(0).getPosition());
        assertEquals(new LatLng(25.3, 55.4), map.camera.target);
    }

    @Test
    public void laterFixesMoveTheDashboardMarkerAndAClearedMapShowsItAgain() {
        DashBoardMapActivity screen = openMapTile(loggedIn(false));
        PlayServicesHost map = PlayServicesHost.of(screen);
        fuse(location(25.3, 55.4));
        fuse(location(25.5, 55.6));
        // A second fix moves the existing marker instead of adding one, so there is still exactly
        // one marker.
        assertEquals(1, map.markers.size());
        assertEquals(new LatLng(25.5, 55.6), map.markers.get(0).getPosition());

        screen.findViewById(R.id.id_toolbar_clear).performClick();
        // The clear button removes every marker.
        assertTrue(map.markers.isEmpty());
        screen.findViewById(R.id.id_toolbar_location).performClick();
        // The location button adds the marker back, and the next fix moves that marker again.
        assertEquals(1, map.markers.size());
        fuse(location(25.7, 55.8));
        assertEquals(new LatLng(25.7, 55.8), map.markers.get(0).getPosition());
    }

    @Test
    public void searchMapButtonsAnswerBeforeTheMapHasLoaded() {
        // Only create() runs, so the activity is neither started nor resumed when the buttons are
        // clicked.
        SearchMapActivity screen = Robolectric.buildActivity(SearchMapActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchMapActivity.class)
                        .putExtra("catid", "").putExtra("is_adhoc", "false")).create().get();
        for (int button : new int[] {R.id.satellitemaptv, R.id.id_toolbar_clear, R.id.id_toolbar_location})
            screen.findViewById(button).performClick();
        // After idle the map is ready, and the hybrid button changes the map type the host
        // records.
        idle();
        screen.findViewById(R.id.hybridmaptv).performClick();
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, PlayServicesHost.of(screen).mapType);
    }

    @Test
    public void noPositionIsStoredUntilLocationIsAllowed() {
        HomeActivity home = loggedIn(false);
        // Login asked for a location permission, which has not been granted.
        assertTrue(shadowOf(home).getLastRequestedPermission().requestedPermissions[0].contains("LOCATION"));
        simulate(location(25.1972, 55.2744));
        idle();
        // The latitude still reads "0", so the fix simulated without permission was not stored.
        assertEquals("0", SharedPreferences.getCurrentLatitude(home));

        allowLocation();
        // No new fix is simulated after the grant, so the value stored after pause and resume
        // comes from the fix already given to the LocationManager shadow.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        idle();
        assertEquals("25.1972", SharedPreferences.getCurrentLatitude(home));
    }

    @Test
    public void theLibrarysBestLastLocationIsTheRecentFixNotTheOldest() {
        allowLocation();
        Location old = location(24.0, 54.0), recent = location(25.0, 55.0);
        // old is one hour (3600000 ms) older and more accurate, at 5 m against 20 m for recent, so
        // the library has to prefer the newer fix over the more accurate one.
        old.setTime(System.currentTimeMillis() - 3600000);
        recent.setProvider(LocationManager.NETWORK_PROVIDER);
        recent.setAccuracy(20);
        simulate(old);
        simulate(recent);
        launch(LocationActivity.class, new Intent(RuntimeEnvironment.getApplication(), LocationActivity.class));
        List<ShadowLog.LogItem> best = ShadowLog.getLogsForTag("BestLocation----");
        // The last line logged under the tag must describe recent, whose Location.toString begins
        // with its provider, "Location[network".
        assertTrue(best.get(best.size() - 1).msg, best.get(best.size() - 1).msg.startsWith("Location[network"));
    }

    private static HomeActivity loggedIn(boolean locationAllowed) {
        if (locationAllowed)
            allowLocation();
        HomeActivity home = login("inspector1", "alpha123");
        // Waits for more than one category, which searchMapSearchesTheCategoryItIsGiven indexes,
        // and for unused tickets, which report consumes.
        waitFor(() -> MyApplication.myDatabase.getInspectionCategories().size() > 1
                && !MyApplication.myDatabase.debugUnusedTickets().isEmpty());
        return home;
    }

    private static DashBoardMapActivity openMapTile(HomeActivity home) {
        home.findViewById(R.id.id_dashboard_map).performClick();
        DashBoardMapActivity screen = follow(home, DashBoardMapActivity.class);
        idle();
        return screen;
    }

    /** Picks a date some months from today in the screen's date dialog. */
    private static void pickDate(DashBoardMapActivity screen, int button, int months) {
        Calendar day = Calendar.getInstance();
        // A negative count moves the date back; Calendar.add also moves the year when the month
        // crosses it.
        day.add(Calendar.MONTH, months);
        screen.findViewById(button).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog takes zero-based months, like Calendar.MONTH, so the values pass
        // straight through.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static MarkerOptions marker(PlayServicesHost map, double lat, double lon) {
        // Iterates over a copy so that markers added meanwhile cannot break the loop.
        for (MarkerOptions m : new ArrayList<>(map.markers))
            if (m.getPosition().equals(new LatLng(lat, lon)))
                return m;
        // null means the marker is not there yet, which the waitFor conditions rely on.
        return null;
    }

    /** An issue as the stub keeps it once an inspection was submitted under one of our tickets. */
    private static void report(HomeActivity home, String category, double lat, double lon) throws Exception {
        String ticket = MyApplication.myDatabase.debugUnusedTickets().get(0).getUniqueID();
        // The ticket is marked used, as a submitted inspection would mark it.
        MyApplication.myDatabase.updateUsedTicketNumber(ticket, "true");
        HttpURLConnection c = (HttpURLConnection) new URL(server.mainUrl() + "InspectionTaskSubmission").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            // The JSON is built by hand; coordinates are joined with Double.toString, so 10.1234
            // is sent as "10.1234".
            out.write(("{\"Submission\":{\"Token\":\"" + SharedPreferences.Gettoken(home) + "\",\"TicketNumber\":\""
                    + ticket + "\",\"InsCatId\":\"" + category + "\",\"LAT\":\"" + lat + "\",\"LON\":\"" + lon + "\"}}")
                    .getBytes(StandardCharsets.UTF_8));
        }
        // Only a 200 response counts; any other code fails the test before the search runs.
        assertEquals(200, c.getResponseCode());
    }

    private static Location location(double lat, double lon) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        // Sets an accuracy of 5 m and the current time, so the fix is precise and recent.
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        return fix;
    }

    /** A fused position as Play services hands it to the library's LocationService. */
    private static void fuse(Location fix) {
        // handleIntent runs the service's onHandleIntent on the test thread, and idle then runs
        // whatever it posted.
        Robolectric.buildIntentService(LocationService.class,
                new Intent().putExtra("com.google.android.location.LOCATION", fix)).handleIntent();
        idle();
    }

    private static void simulate(Location fix) {
        // The shadow passes the fix to registered listeners and keeps it as the last known
        // location.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(fix);
    }

    private static void allowLocation() {
        // Grants fine and coarse location together.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }
}
