/*
 * Drives TaskListMapActivity under Robolectric. Each test launches it through open with two fixed
 * task coordinates, a ticket and a task type, then reads and taps the map through
 * PlayServicesHost: its markers, polylines and camera. The tests check the results as started
 * intents, dialogs, toasts, and the redline PNGs that FileHelper lists for the ticket. A "list"
 * launch shows the tasks, while a "raise_issue" launch shows a current-location marker and the
 * drawing tools. The drawing tests each use their own ticket number, and the file counts they
 * assert are for that ticket only.
 */
package com.melronor.mforce.activity.map;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.android.gms.maps.model.LatLng;
import com.melronor.mforce.AppTest;
import com.melronor.mforce.R;
import com.melronor.mforce.support.DrawText;
import com.melronor.mforce.support.FileHelper;
import com.ralrotia.sample.schnlibrary.location.LocationService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;

import stub.PlayServicesHost;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The task map: the tasks' markers, and redlines drawn on it and saved for the ticket's upload. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TaskListMapActivityTest extends AppTest {

    @Test
    public void taskListShowsEachTaskAndATapNavigatesToIt() {
        // as the task list and TSP open it
        TaskListMapActivity screen = open("0", "list");
        PlayServicesHost map = PlayServicesHost.of(screen);
        // One marker per coordinate pair that open passes, in list order.
        assertEquals(2, map.markers.size());
        assertEquals(new LatLng(25.2048, 55.2708), map.markers.get(0).getPosition());
        assertEquals(8f, map.camera.zoom, 0);
        map.tapMarker(map.markers.get(1));
        // The second marker's navigation URI carries the second entries of open's lat and lng
        // lists, "25.21" and "55.28".
        assertEquals("google.navigation:q=25.21,55.28", shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void redlinesAreDrawnAndSavedAsPngsForTheTicketsUpload() throws Exception {
        TaskListMapActivity screen = open("700123", "raise_issue");
        PlayServicesHost map = PlayServicesHost.of(screen);
        // button1 switches to drawing, and layout_polyline then makes each map tap add a vertex.
        screen.findViewById(R.id.button1).performClick();
        screen.findViewById(R.id.layout_polyline).performClick();
        map.tap(new LatLng(25.1, 55.1));
        map.tap(new LatLng(25.2, 55.3));
        // The newest polyline holds exactly the two tapped points, in tap order.
        assertEquals(Arrays.asList(new LatLng(25.1, 55.1), new LatLng(25.2, 55.3)),
                map.polylines.get(map.polylines.size() - 1).getPoints());

        // text on the map's snapshot, saved with it
        screen.findViewById(R.id.layout_text).performClick();
        // The looper must run before the text layer appears as the last child of R.id.pp.
        idle();
        ViewGroup layers = screen.findViewById(R.id.pp);
        DrawText text = (DrawText) layers.getChildAt(layers.getChildCount() - 1);
        // Releasing a touch on the text layer at (40, 60) opens the AlertDialog that asks for the
        // label.
        text.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 40, 60, 0));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(ask).getView()).setText("Crack");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ViewGroup parent = screen.findViewById(R.id.parentmap);
        // The save control lives in the view last added to parentmap. Pressing it writes one PNG
        // for the ticket, hence the count of 1.
        parent.getChildAt(parent.getChildCount() - 1).findViewById(R.id.save).performClick();
        assertEquals(1, FileHelper.getRedLines("700123").size());

        // the whole drawing as the map's snapshot, a second later
        Thread.sleep(1000);
        screen.findViewById(R.id.button1).performClick();
        screen.findViewById(R.id.layout_save).performClick();
        // The save only happens once the OK button of the confirmation dialog is pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.id_alert_oc_Ok).performClick();
        waitFor(() -> screen.getString(R.string.file_saved).equals(ShadowToast.getTextOfLatestToast()));
        ArrayList<String> saved = FileHelper.getRedLines("700123");
        // Two files: one from the text layer's save and one from the full snapshot.
        assertEquals(2, saved.size());
        for (String png : saved) {
            // Reads the first four bytes of each file and compares them with the PNG signature,
            // 0x89 followed by "PNG".
            byte[] head = new byte[4];
            try (FileInputStream in = new FileInputStream(png)) {
                in.read(head);
            }
            assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, head);
        }
    }

    @Test
    public void aConfirmedSaveSnapshotsTheDrawnMapAtOnce() {
        TaskListMapActivity screen = open("700124", "raise_issue");
        PlayServicesHost map = PlayServicesHost.of(screen);
        screen.findViewById(R.id.button1).performClick();
        screen.findViewById(R.id.layout_polygon).performClick();
        // Taps three polygon vertices, since d*d adds 0, 0.01 and 0.04 to the longitude: about
        // (25.1, 55.1), (25.2, 55.11) and (25.3, 55.14).
        for (double d : new double[] {0, 0.1, 0.2})
            map.tap(new LatLng(25.1 + d, 55.1 + d * d));
        screen.findViewById(R.id.layout_save).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.id_alert_oc_Ok).performClick();
        // Right after the confirmation, before the looper runs, the three vertex markers are still
        // on the map.
        assertEquals(3, map.markers.size());
        // Running the looper completes the snapshot. The toast, the saved file and the cleared
        // markers are all checked only after this.
        idle();
        assertEquals(screen.getString(R.string.file_saved), ShadowToast.getTextOfLatestToast());
        assertEquals(1, FileHelper.getRedLines("700124").size());
        assertTrue(map.markers.isEmpty());
    }

    @Test
    public void theCurrentLocationMarkerFollowsFixesAndComesBackAfterDrawing() {
        TaskListMapActivity screen = open("700125", "raise_issue");
        PlayServicesHost map = PlayServicesHost.of(screen);
        // In raise_issue mode the first marker is the current-location marker, and it carries a
        // custom icon.
        assertNotNull(map.markers.get(0).getIcon());
        // A new fix moves that same marker rather than adding another one.
        fuse(25.3, 55.4);
        assertEquals(new LatLng(25.3, 55.4), map.markers.get(0).getPosition());

        screen.findViewById(R.id.button1).performClick();
        // Entering drawing mode removes every marker, the location marker included.
        assertTrue(map.markers.isEmpty());
        screen.findViewById(R.id.id_toolbar_my_location).performClick();
        assertEquals(1, map.markers.size());
    }

    @Test
    public void aTouchOpensOneMenuAndATaskTapWithoutNavigationAppIsQuiet() {
        TaskListMapActivity screen = open("0", "list");
        View parent = screen.findViewById(R.id.parentmap);
        // Counts the dialogs shown so far, so that only the dialogs opened by this gesture are
        // measured.
        int shown = ShadowDialog.getShownDialogs().size();
        // A down, two moves and an up form one gesture, and it must open exactly one menu dialog.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP})
            parent.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 40, 60, 0));
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());

        // With activity checks on, Robolectric refuses to start an intent that no installed
        // activity resolves. The test passes only if the marker tap survives that and starts
        // nothing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        PlayServicesHost map = PlayServicesHost.of(screen);
        map.tapMarker(map.markers.get(1));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /** A fused position as Play services hands it to the library's LocationService. */
    private static void fuse(double lat, double lon) {
        // Builds a GPS-provider fix carrying just the given coordinates.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        // The fix rides under the extra key used for fused locations. Running handleIntent and
        // then idling lets whatever LocationService posts reach the map.
        Robolectric.buildIntentService(LocationService.class,
                new Intent().putExtra("com.google.android.location.LOCATION", fix)).handleIntent();
        idle();
    }

    private static TaskListMapActivity open(String ticket, String tasktype) {
        // Task coordinates travel as two parallel string lists, where index i of "lat" pairs with
        // index i of "lng".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaskListMapActivity.class)
                .putStringArrayListExtra("lat", new ArrayList<>(Arrays.asList("25.2048", "25.21")))
                .putStringArrayListExtra("lng", new ArrayList<>(Arrays.asList("55.2708", "55.28")))
                .putExtra("ticket", ticket).putExtra("tasktype", tasktype);
        TaskListMapActivity screen = launch(TaskListMapActivity.class, intent);
        // Idling lets the map and its markers finish setting up before a test reads them.
        idle();
        return screen;
    }
}
