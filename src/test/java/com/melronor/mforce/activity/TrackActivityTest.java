/*
 * Tests of ticket tracking: submitIssue sends a signature upload and an issue submission through
 * WebServiceHandler to the stub, then the tests look the ticket up on TrackActivity and open
 * TrackPreviewActivity. The preview checks cover address, locality, coordinates, an upload count
 * of 3, the photo, video and signature menus, and the reported date under an Arabic default
 * locale. One test stores JSON directly with SharedPreferences.SetJSon to open a preview whose
 * keys are missing. Another points MAIN_URL at the stub's error path to check that a failed lookup
 * leaves exactly one dialog showing.
 */
package com.melronor.mforce.activity;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melronor.mforce.AppTest;
import com.melronor.mforce.R;
import com.melronor.mforce.database.sharedpreferences.SharedPreferences;
import com.melronor.mforce.model.TaskSubmissionRequest;
import com.melronor.mforce.test.VideoPlayerActivity;
import com.melronor.mforce.webservice.WebServiceHandler;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TrackActivityTest extends AppTest {

    /** Submits an issue under the ticket, as the tasks screens do: a photo, a video and an uploaded signature. */
    static void submitIssue(HomeActivity home, String ticket) throws Exception {
        // The signature is written as sign plus the ticket plus .png in the cache directory.
        File signature = new File(home.getCacheDir(), "sign" + ticket + ".png");
        // ImageIO writes a plain 8x8 PNG; the tests run on the JVM, so java.awt is available.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", signature);
        WebServiceHandler web = new WebServiceHandler(home);
        // The signature upload must succeed before the submission names the file.
        assertTrue(web.invokeImageAttachmentSubmissionWebservice(signature.getPath()));
        TaskSubmissionRequest issue = new TaskSubmissionRequest();
        issue.setToken(SharedPreferences.Gettoken(home));
        issue.setTicketNumber(ticket);
        issue.setAddress("Shop 3, Market Road");
        issue.setLocality("District 5");
        issue.setLAT("25.2285");
        issue.setLON("55.2921");
        List<TaskSubmissionRequest.UploadsDetails> uploads = new ArrayList<>();
        // One upload per document type, P, V and S; the signature entry uses the real file name so
        // it matches the uploaded file.
        for (String[] u : new String[][] {{"P", "front.jpg"}, {"V", "walk.mp4"}, {"S", signature.getName()}}) {
            TaskSubmissionRequest.UploadsDetails upload = issue.new UploadsDetails();
            upload.setDocType(u[0]);
            upload.setFileName(u[1]);
            upload.setFileDisplayName(u[1]);
            uploads.add(upload);
        }
        issue.setUploads(uploads);
        // A successful submission answers with text that contains "true".
        assertTrue(web.invokeInspectionTaskSubmissionWebservice(issue).contains("true"));
    }

    @Test
    public void lookupRefusesNonNumbersFindsNothingForUnknownAndPreviewsASubmittedTicket() throws Exception {
        HomeActivity home = loginLoaded("inspector2", "bravo456");
        String ticket = home.createIssueRefNo(); // handed out by the stub at login
        submitIssue(home, ticket);
        home.findViewById(R.id.id_dashboard_tracks).performClick();
        TrackActivity track = follow(home, TrackActivity.class);
        EditText field = track.findViewById(R.id.editText1);
        // "12a" is not a number, so the screen raises a validation alert without asking the
        // server.
        field.setText("12a");
        track.findViewById(R.id.submit).performClick();
        assertEquals(track.getString(R.string.error_track_enter_valid_task_number), alertText());
        field.setText("42");
        track.findViewById(R.id.submit).performClick();
        // 42 is unknown, so the not-found layout appears and echoes the number that was searched.
        waitFor(() -> track.findViewById(R.id.linResultNotFound).isShown());
        assertEquals("42", ((TextView) track.findViewById(R.id.txtReferenceNumber)).getText().toString());

        ListView list = track.findViewById(R.id.listView1);
        field.setText(ticket);
        track.findViewById(R.id.submit).performClick();
        // The submitted ticket gives exactly one result row.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals(ticket, ((TextView) listRow(list, 0).findViewById(R.id.issueno)).getText().toString());
        assertTrue(track.findViewById(R.id.linResultFoundLayout).isShown());

        listRow(list, 0).performClick();
        TrackPreviewActivity preview = follow(track, TrackPreviewActivity.class);
        assertEquals("Shop 3, Market Road", ((TextView) preview.findViewById(R.id.TextView03)).getText().toString());
        assertEquals("District 5", ((TextView) preview.findViewById(R.id.textView13)).getText().toString());
        assertEquals("25.2285, 55.2921", ((TextView) preview.findViewById(R.id.textView18)).getText().toString());
        // 3 is the number of uploads that submitIssue sent.
        assertEquals("3", ((TextView) preview.findViewById(R.id.textView12)).getText().toString());
        // Only checks that the date is not empty here; its format is checked in the Arabic-locale
        // test.
        assertTrue(((TextView) preview.findViewById(R.id.textView7)).getText().length() > 0);

        preview.findViewById(R.id.button1).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        // This menu entry opens the photo grid, which holds the one P upload.
        menu.findViewById(R.id.linearLayout1).performClick();
        assertEquals(1, ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridview)).getAdapter().getCount());
        menu.findViewById(R.id.last13).performClick();
        ListView videos = ShadowDialog.getLatestDialog().findViewById(R.id.listView1);
        // Choosing the video row starts VideoPlayerActivity with the video's path.
        videos.performItemClick(listRow(videos, 0), 0, 0);
        Intent video = shadowOf(preview).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), video.getComponent().getClassName());
        assertTrue(video.getStringExtra("video").endsWith("/walk.mp4"));
        menu.findViewById(R.id.last12).performClick();
        // The signature image loads later, so the test waits for its view before checking the
        // drawable.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.im) != null);
        assertNotNull(((ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.im)).getDrawable());
    }

    @Test
    public void previewOnAnArabicDeviceShowsTheReportedDate() throws Exception {
        HomeActivity home = loginLoaded("inspector2", "bravo456");
        String ticket = home.createIssueRefNo();
        submitIssue(home, ticket);
        home.findViewById(R.id.id_dashboard_tracks).performClick();
        TrackActivity track = follow(home, TrackActivity.class);
        ((EditText) track.findViewById(R.id.editText1)).setText(ticket);
        track.findViewById(R.id.submit).performClick();
        ListView list = track.findViewById(R.id.listView1);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        Locale device = Locale.getDefault();
        // The default locale is saved and restored in finally, so the following tests run under
        // the device's locale again.
        Locale.setDefault(new Locale("ar")); // the server's dates keep English month names
        try {
            listRow(list, 0).performClick();
            TrackPreviewActivity preview = follow(track, TrackPreviewActivity.class);
            String reported = ((TextView) preview.findViewById(R.id.textView7)).getText().toString();
            // Expects a two-digit day, a three-letter English month starting with a capital, a
            // two-digit year and a 12-hour time with AM or PM, all in Latin digits.
            assertTrue(reported, reported.matches("\\d\\d/[A-Z][a-z]{2}/\\d\\d \\d\\d:\\d\\d:\\d\\d [AP]M"));
        } finally {
            Locale.setDefault(device);
        }
    }

    @Test
    public void previewOfATicketWhoseStoredDetailsLackKeysOpensWithNoUploads() {
        // Stored under the key T plus the ticket number, with no coordinates and no Uploads key.
        SharedPreferences.SetJSon("T700001", "{\"TicketNumber\":\"700001\",\"Address\":\"Shop 3, Market Road\",\"Locality\":\"District 5\"}",
                RuntimeEnvironment.getApplication());
        TrackPreviewActivity preview = launch(TrackPreviewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TrackPreviewActivity.class).putExtra("ticket", "700001"));
        assertEquals("Shop 3, Market Road", ((TextView) preview.findViewById(R.id.TextView03)).getText().toString());
        // A missing Uploads key shows a count of 0 instead of failing.
        assertEquals("0", ((TextView) preview.findViewById(R.id.textView12)).getText().toString());
        preview.findViewById(R.id.button1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.linearLayout1).performClick();
        // With no uploads, the photo entry shows the no-images alert.
        assertEquals(preview.getString(R.string.no_previousimages), alertText());
    }

    @Test
    public void serverErrorEndsLoadingWithAlert() {
        WebServiceHandler.MAIN_URL = server.mainUrl() + "down/"; // answers every call with an error
        TrackActivity track = launch(TrackActivity.class, new Intent(RuntimeEnvironment.getApplication(), TrackActivity.class));
        ((EditText) track.findViewById(R.id.editText1)).setText("700001");
        track.findViewById(R.id.submit).performClick();
        waitFor(() -> track.getString(R.string.error_server_connection).equals(alertText()));
        // Exactly one dialog is still showing, the alert, so the loading dialog has been closed.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing()).count());
    }
}
