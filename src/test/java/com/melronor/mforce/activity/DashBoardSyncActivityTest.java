/*
 * Robolectric tests of the sync screen reached from the dashboard tile, which lists tasks kept
 * offline and sends them one at a time. Each test arranges a logged-in session and an offline task
 * through the shared helpers, and then drives the screen. Each send follows the same dialog order:
 * the row's sync icon, then a confirmation, then a progress dialog, then a result message closed
 * with OK. The sync field holds the activity under test and supplies the strings and the
 * preferences context for later checks.
 */
package com.melronor.mforce.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melronor.mforce.AppTest;
import com.melronor.mforce.R;
import com.melronor.mforce.database.sharedpreferences.SharedPreferences;
import com.melronor.mforce.support.FileHelper;
import com.melronor.mforce.webservice.WebServiceHandler;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.melronor.mforce.service.OfflineTaskSubmissionTest.closedPortUrl;
import static com.melronor.mforce.service.OfflineTaskSubmissionTest.dropOfflineRows;
import static com.melronor.mforce.service.OfflineTaskSubmissionTest.keepOffline;
import static com.melronor.mforce.service.OfflineTaskSubmissionTest.loggedIn;
import static com.melronor.mforce.service.OfflineTaskSubmissionTest.offlineRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DashBoardSyncActivityTest extends AppTest {

    /**
     * Set by openSync, or by a direct launch in emptyListShowsEmptyText; later assertions resolve
     * their expected strings through it.
     */
    private DashBoardSyncActivity sync;

    /** Opens Sync from the dashboard tile and waits for its list. */
    private ListView openSync(HomeActivity home) {
        home.findViewById(R.id.id_dashboard_sync).performClick();
        sync = follow(home, DashBoardSyncActivity.class);
        ListView list = (ListView) sync.findViewById(R.id.listView1);
        // The adapter is attached only after the offline rows are loaded, so rows are read only
        // after this wait.
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps the row's sync icon (its id is the row's position); with confirm, answers the confirmation with OK. */
    private static void tapSync(View row, boolean confirm) {
        row.findViewById(0).performClick();
        if (confirm)
            ShadowDialog.getLatestDialog().findViewById(R.id.id_alert_oc_Ok).performClick();
    }

    /** Reads the message shown and closes it with OK, as the user does. */
    private static String message() {
        Dialog alert = ShadowDialog.getLatestDialog();
        // The text is read before OK is tapped, because tapping OK closes the dialog.
        String message = text(alert.getWindow().getDecorView(), R.id.txt_Message);
        alert.findViewById(R.id.button_Ok).performClick();
        return message;
    }

    /** Sends the row and answers the message shown at the end; the progress dialog is gone by then. */
    private String send(View row) {
        tapSync(row, true);
        // Read right after the confirmation, the latest dialog is the progress dialog.
        Dialog progress = ShadowDialog.getLatestDialog();
        // A different latest dialog means the result message has opened; the assertion then checks
        // that progress was dismissed, not merely covered.
        waitFor(() -> ShadowDialog.getLatestDialog() != progress);
        assertFalse(progress.isShowing());
        return message();
    }

    @Test
    public void syncTileListsOfflineInspectionAndSendsIt() throws Exception {
        HomeActivity home = loggedIn();
        String ticket = keepOffline("Permission");
        SharedPreferences.SetAutoSync("off", home);
        ListView list = openSync(home);
        // Builds row 0 with the list as parent; the other tests pass a null parent.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(ticket, text(row, R.id.textView1));
        assertEquals("OD", text(row, R.id.textView2));
        assertEquals("Permission", text(row, R.id.textView3));

        assertEquals(sync.getString(R.string.permissionlatter_sent), send(row));

        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, offlineRows());
        // After a successful send the stub holds the submission and the uploaded signature, the
        // stored JSON is reduced to a single space, and the signature file stays in the ticket
        // folder.
        assertTrue(server.submission(ticket).contains("kept offline"));
        assertTrue(server.uploadedFiles().contains(ticket + "_sign.png"));
        assertEquals(" ", SharedPreferences.GetJSon(ticket, sync));
        assertTrue(new File(FileHelper.getTicketDir(ticket), "signature/" + ticket + "_sign.png").exists());
    }

    @Test
    public void syncIsRefusedWhileAutoSyncIsOnWithoutNetworkOrServer() throws Exception {
        HomeActivity home = loggedIn();
        String ticket = keepOffline("Permission");
        View row = openSync(home).getAdapter().getView(0, null, null);

        tapSync(row, false);   // auto-sync is "on"
        assertEquals(sync.getString(R.string.manualsync_alert), ShadowToast.getTextOfLatestToast());

        // With auto-sync off, the next tap asks for confirmation before it checks the server.
        SharedPreferences.SetAutoSync("off", sync);
        // A closed port makes the server check fail, which gives the server-error message rather
        // than a send.
        WebServiceHandler.MAIN_URL = closedPortUrl();
        tapSync(row, true);
        assertEquals(sync.getString(R.string.server_error), message());

        // With no active network, no confirmation is asked; the no-connection message comes
        // straight away.
        shadowOf((ConnectivityManager) sync.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tapSync(row, false);
        assertEquals(sync.getString(R.string.sync_noconnection), message());
        // None of the three refusals removed the row or reached the server.
        assertEquals(1, offlineRows());
        assertNull(server.submission(ticket));
    }

    @Test
    public void failedSendKeepsTheTaskAndSaysWhy() throws Exception {
        HomeActivity home = loggedIn();
        String ticket = keepOffline("Permission");
        SharedPreferences.SetAutoSync("off", home);
        View row = openSync(home).getAdapter().getView(0, null, null);

        WebServiceHandler.UPLOAD_URL = closedPortUrl();   // server down during the uploads
        assertEquals(sync.getString(R.string.unableto_submit), send(row));

        WebServiceHandler.UPLOAD_URL = server.uploadUrl();
        // The finally clears the refusal even if the assertion fails, so the next step and later
        // tests see a normal server.
        server.setRefuseSubmissions(true);
        try {
            assertEquals(sync.getString(R.string.permissionlatter_failed), send(row));
        } finally {
            server.setRefuseSubmissions(false);
        }

        // Kept so the last assertion can check that the failed attempts did not alter the stored
        // submission.
        String stored = SharedPreferences.GetJSon(ticket, sync);
        SharedPreferences.SetJSon(ticket, "{}", sync);   // a stored task without "Submission"
        assertEquals(sync.getString(R.string.permissionlatter_failed), send(row));

        SharedPreferences.SetJSon(ticket, " ", sync);   // not JSON: no message, but no endless progress
        tapSync(row, true);
        Dialog progress = ShadowDialog.getLatestDialog();
        // Only the closing of the progress dialog is awaited here, because no message follows.
        waitFor(() -> !progress.isShowing());

        assertEquals(1, offlineRows());
        assertNull(server.submission(ticket));
        assertTrue(stored.contains("Submission"));
    }

    @Test
    public void emptyListShowsEmptyText() {
        // With no offline rows, no adapter is set and the empty text is shown instead.
        dropOfflineRows();
        sync = launch(DashBoardSyncActivity.class, new Intent(RuntimeEnvironment.getApplication(), DashBoardSyncActivity.class));
        waitFor(() -> sync.findViewById(R.id.textView20).getVisibility() == View.VISIBLE);
        assertNull(((ListView) sync.findViewById(R.id.listView1)).getAdapter());
    }

    @Test
    public void logoutWithOfflineTaskWarnsAgain() throws Exception {
        HomeActivity home = loggedIn();
        keepOffline("Permission");

        home.findViewById(R.id.id_toolbar_logout).performClick();
        // Confirms the first logout question; the offline task then raises a second warning.
        ShadowDialog.getLatestDialog().findViewById(R.id.id_alert_oc_Ok).performClick();

        Dialog second = ShadowDialog.getLatestDialog();
        assertTrue(second.isShowing());
        assertEquals(home.getString(R.string.txt_message_alert_clear_offline), text(second.getWindow().getDecorView(), R.id.id_alert_oc_Message));
        // The token is still present and the dashboard is still open, so logout waits on the
        // answer to the second warning.
        assertFalse(SharedPreferences.Gettoken(home).isEmpty());
        assertFalse(home.isFinishing());
    }
}
