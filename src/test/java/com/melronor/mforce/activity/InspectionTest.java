/*
 * Drives the inspector's screens end to end under Robolectric against the `server` inherited from
 * AppTest, then checks what the server or the local database holds under a ticket number. Each
 * scenario takes that number from createIssueRefNo before the work starts. Helpers log in, open
 * the task list, pick a service and fill a form through QuestionDisplayActivity; other tests add a
 * photo, a video or a redline before submitting. Results of child screens are handed back by hand
 * with receiveResult, using the intent captured before follow takes the started activity. Shadows
 * declared here stand in for the media store, download destinations and the camera, chosen per
 * test through Config. The form tests seed form 91 of category 9 straight into the database and
 * read its answers back from there.
 */
package com.melronor.mforce.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.melronor.mforce.AppTest;
import com.melronor.mforce.R;
import com.melronor.mforce.activity.map.TaskListMapActivity;
import com.melronor.mforce.database.sharedpreferences.SharedPreferences;
import com.melronor.mforce.model.responses.CategoryLibDownloadResponse;
import com.melronor.mforce.support.CategoryForm;
import com.melronor.mforce.support.CategoryFormQt;
import com.melronor.mforce.support.FileHelper;
import com.melronor.mforce.support.OfflineTasks;
import com.melronor.mforce.support.QuestionOption;
import com.melronor.mforce.test.VideoPlayerActivity;
import com.melronor.mforce.ui.MyApplication;
import com.melronor.mforce.webservice.JSONParser;
import com.melronor.mforce.webservice.WebServiceHandler;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import stub.PlayServicesHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InspectionTest extends AppTest {

    /** Logs in as inspector1 and waits for the tasks, tickets and forms. */
    static HomeActivity home() {
        // Storage, camera and audio are granted up front so the photo, video and file-saving paths
        // below can run.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        HomeActivity home = login("inspector1", "alpha123");
        // Polls until the sync after login has set the violation-table flag to "true", stored
        // exactly four inspection tasks and at least one ticket; the tests rely on that data, such
        // as tasks 5102 and 5104.
        waitFor(() -> "true".equals(SharedPreferences.Getviolationtable(home))
                && MyApplication.myDatabase.getAllInspectionTasksByOrder().size() == 4
                && MyApplication.myDatabase.getAllTickets().getCount() > 0);
        return home;
    }

    /**
     * Opens the task list from the dashboard and returns it once its list has an adapter, which
     * means the tasks are loaded.
     */
    static TaskActivity tasks(HomeActivity home) {
        home.findViewById(R.id.id_dashboard_task).performClick();
        TaskActivity tasks = follow(home, TaskActivity.class);
        waitFor(() -> ((ListView) tasks.findViewById(R.id.list1)).getAdapter() != null);
        while (shadowOf(tasks).getNextStartedActivity() != null) ; // the screens' permission requests
        return tasks;
    }

    /** The position of the list's row showing the given text. */
    static int position(ListView list, int id, String text) {
        // Builds every row fresh through row() and compares the text of view id; the first match
        // wins, so with duplicate texts the lowest position is returned.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (((TextView) row(list, i).findViewById(id)).getText().toString().equals(text))
                return i;
        throw new AssertionError("no row " + text);
    }

    /** A row as the list's adapter builds it (the list shows only the rows that fit the screen). */
    static View row(ListView list, int position) {
        // Passing null as the convertView makes the adapter inflate a new view, so rows beyond the
        // visible ones can be read and clicked too.
        return list.getAdapter().getView(position, null, list);
    }

    static View row(ListView list, int id, String text) {
        return row(list, position(list, id, text));
    }

    static String dialogText() {
        // Assumes the latest dialog uses the layout with txt_Message; it is the app's message
        // dialog in the tests that call it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.txt_Message)).getText().toString();
    }

    /** Opens a form of the inspection, fills it with the given answers and hands its result back. */
    static void fillForm(ImmediateInspectionActivity inspection, String caption, String number, int option) {
        ListView forms = inspection.findViewById(R.id.list_forms);
        int form = position(forms, R.id.txtForms, caption);
        // The click opens the form screen for result; the position passed is also the row's
        // position in the adapter.
        forms.performItemClick(row(forms, form), form, 0);
        // peek leaves the intent queued for follow; the same intent is kept to address
        // receiveResult at the end.
        Intent sent = shadowOf(inspection).peekNextStartedActivityForResult().intent;
        QuestionDisplayActivity questions = follow(inspection, QuestionDisplayActivity.class);
        // A null number leaves the text field as it is, for forms such as Street Check that are
        // answered through the spinner alone.
        if (number != null)
            ((EditText) questions.findViewById(R.id.editText1)).setText(number);
        ((Spinner) questions.findViewById(R.id.Spinnerc)).setSelection(option);
        questions.findViewById(R.id.save).performClick();
        // idle lets the save handler run before the test checks that the screen finished.
        idle();
        assertTrue(questions.isFinishing());
        // Delivers the form screen's result code and data to the inspection as onActivityResult
        // would.
        shadowOf(inspection).receiveResult(sent, shadowOf(questions).getResultCode(), shadowOf(questions).getResultIntent());
    }

    /** Android hands a file:// camera output to the media store to scan; Robolectric has none. */
    public static class MediaStoreScan extends ContentProvider {
        @Override
        public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return out;
        }
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    static void takePhoto(Activity inspection) throws Exception {
        // Registered before the click so the app's media-store call after the capture finds a
        // provider.
        Robolectric.setupContentProvider(MediaStoreScan.class, MediaStore.AUTHORITY);
        inspection.findViewById(R.id.button_photo).performClick();
        // get, not peek, takes the camera intent off the queue, since no activity is followed for
        // it.
        Intent camera = shadowOf(inspection).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Writes the file at the output path the app chose, as a camera app would, so it exists
        // when the result arrives.
        write(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // The data intent is null, so the app has to rely on the output path it put in the
        // request.
        shadowOf(inspection).receiveResult(camera, Activity.RESULT_OK, null);
    }

    /** Submits the inspection and answers what the server stored under the ticket. */
    static JSONObject submit(Activity inspection, String ticket) throws Exception {
        inspection.findViewById(R.id.button_submit).performClick();
        // Polls the server until it holds a submission under this ticket; the stored text is then
        // parsed as JSON.
        waitFor(() -> server.submission(ticket) != null);
        return new JSONObject(server.submission(ticket));
    }

    static void write(String path) throws Exception {
        try (FileOutputStream out = new FileOutputStream(path)) {
            // Any non-empty content serves; only the file's existence and name matter to the
            // tests.
            out.write(new byte[] {1, 2, 3});
        }
    }

    @Test
    public void inspectionWithFormPhotoAndVideoIsStoredOnTheServerUnderTheTicket() throws Exception {
        HomeActivity home = home();
        TaskActivity tasks = tasks(home);
        // The ticket is taken before the inspection starts; it names the media folders and the
        // server's submission, and once submitted it is no longer handed out.
        String ticket = tasks.createIssueRefNo();
        ImmediateInspectionActivity inspection = inspect(tasks, "Restaurant complaint");
        View kitchen = row((ListView) inspection.findViewById(R.id.list_forms), R.id.txtForms, "Kitchen Check");
        // The row is built by the adapter, so the mandatory marker is checked without opening the
        // form.
        assertEquals(View.VISIBLE, kitchen.findViewById(R.id.mandatory).getVisibility());

        // Answers "4" and spinner position 2, which the server stores as "4" and "Found".
        fillForm(inspection, "Kitchen Check", "4", 2);
        takePhoto(inspection);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo()); // a back camera with a low-quality profile
        // Registers a low-quality profile for camera 0 so the recorder setup finds one.
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_LOW, ShadowCamcorderProfile.createProfile(
                30, CamcorderProfile.QUALITY_LOW, 2, 2, 500000, 30, 320, 240, 3, 64000, 8000, 1));
        inspection.findViewById(R.id.button_video).performClick();
        // Kept before follow so the video screen's result can be delivered to the inspection.
        Intent sent = shadowOf(inspection).peekNextStartedActivityForResult().intent;
        VideoCaptureActivity video = follow(inspection, VideoCaptureActivity.class);
        // Two clicks on the same button; the test relies on the second one ending the recording
        // and setting the result with videopath.
        video.findViewById(R.id.mybutton).performClick();
        video.findViewById(R.id.mybutton).performClick();
        String videopath = shadowOf(video).getResultIntent().getStringExtra("videopath");
        // The video must lie under mforce/<ticket>/videos, so the ticket taken above names its
        // folder.
        assertTrue(videopath, videopath.endsWith("/mforce/" + ticket + "/videos/" + new File(videopath).getName()));
        // The test creates the video file itself so the upload has something to send.
        write(videopath);
        shadowOf(inspection).receiveResult(sent, shadowOf(video).getResultCode(), shadowOf(video).getResultIntent());
        // One photo and one video, in the order the media_count resource takes them.
        assertEquals(inspection.getString(R.string.media_count, 1, 1), ((TextView) inspection.findViewById(R.id.textview_media)).getText().toString());

        JSONObject stored = submit(inspection, ticket);
        assertEquals("5102", stored.getString("TaskId"));
        assertEquals("2", stored.getString("InsCatId"));
        assertEquals("4", stored.getJSONArray("CategoryFormsDetails").getJSONObject(0).getString("Answer"));
        assertEquals("Found", stored.getJSONArray("CategoryFormsDetails").getJSONObject(1).getString("Answer"));
        // Two uploads, the photo and the video.
        assertEquals(2, stored.getJSONArray("Uploads").length());
        assertTrue(server.uploadedFiles().contains(new File(videopath).getName()));
        // alertText is read through AppTest; the loop waits until the issuesubmitted message
        // shows.
        waitFor(() -> inspection.getString(R.string.issuesubmitted).equals(alertText()));
        // A successful submission uses up the ticket, so the next number differs.
        assertFalse(tasks.createIssueRefNo().equals(ticket));

        // The submitted inspection is tracked under its ticket, and its video plays back.
        home.findViewById(R.id.id_dashboard_tracks).performClick();
        TrackActivity track = follow(home, TrackActivity.class);
        ((EditText) track.findViewById(R.id.editText1)).setText(ticket);
        track.findViewById(R.id.submit).performClick();
        ListView found = track.findViewById(R.id.listView1);
        waitFor(() -> found.getChildCount() == 1);
        found.getChildAt(0).performClick();
        TrackPreviewActivity preview = follow(track, TrackPreviewActivity.class);
        preview.findViewById(R.id.button1).performClick();
        // In the preview's dialog, last13 leads to the list of videos used next.
        ShadowDialog.getLatestDialog().findViewById(R.id.last13).performClick();
        ListView videos = ShadowDialog.getLatestDialog().findViewById(R.id.listView1);
        // idle lets the video list fill before its first child is clicked.
        idle();
        videos.performItemClick(videos.getChildAt(0), 0, 0);
        VideoPlayerActivity player = follow(preview, VideoPlayerActivity.class);
        // The player gets the path of the submitted video in its "video" extra, matched here by
        // file name.
        assertTrue(player.getIntent().getStringExtra("video").endsWith("/" + new File(videopath).getName()));
    }

    @Test
    public void openMandatoryFormRefusesTheFormAndTheSubmission() {
        TaskActivity tasks = tasks(home());
        String ticket = tasks.createIssueRefNo();
        ImmediateInspectionActivity inspection = inspect(tasks, "Restaurant complaint");
        ListView forms = inspection.findViewById(R.id.list_forms);
        // Opens the first form and saves it with no answers at all.
        forms.performItemClick(row(forms, 0), 0, 0);
        QuestionDisplayActivity questions = follow(inspection, QuestionDisplayActivity.class);
        questions.findViewById(R.id.save).performClick();
        idle();
        // The save is refused: the screen stays and the number field carries the mandatory error.
        assertFalse(questions.isFinishing());
        assertEquals(questions.getString(R.string.field_is_mandatory),
                ((EditText) questions.findViewById(R.id.editText1)).getError().toString());

        // With a mandatory form still open, submitting shows fill_all_mandatory; nothing reaches
        // the server and the ticket stays unused.
        inspection.findViewById(R.id.button_submit).performClick();
        idle();
        assertEquals(inspection.getString(R.string.fill_all_mandatory), dialogText());
        assertNull(server.submission(ticket));
        assertEquals(ticket, tasks.createIssueRefNo());
    }

    @Test
    public void raisedIssueIsSubmittedInTheChosenCategory() throws Exception {
        TaskActivity tasks = tasks(home());
        String ticket = tasks.createIssueRefNo();
        tasks.findViewById(R.id.imgAddNewTask).performClick();
        RaiseIssueActivity issue = follow(tasks, RaiseIssueActivity.class);
        // A raised issue has no task, so the attachments button is gone.
        assertEquals(View.GONE, issue.findViewById(R.id.button_attachments).getVisibility());
        ((Spinner) issue.findViewById(R.id.spinner_category)).setSelection(2);
        idle();
        // Street Check has no number question, so only spinner position 2 is chosen, stored as
        // "Yes".
        fillForm(issue, "Street Check", null, 2);
        JSONObject stored = submit(issue, ticket);
        assertEquals("3", stored.getString("InsCatId"));
        // With no task behind the issue, TaskId is stored as "0".
        assertEquals("0", stored.getString("TaskId"));
        assertEquals("Yes", stored.getJSONArray("CategoryFormsDetails").getJSONObject(0).getString("Answer"));
    }

    @Test
    public void followUpFromTheRouteIsSubmitted() throws Exception {
        HomeActivity home = home();
        // The ticket comes from the dashboard here, as the route screen is opened from it.
        String ticket = home.createIssueRefNo();
        home.findViewById(R.id.id_dashboard_tsp).performClick();
        TspActivity tsp = follow(home, TspActivity.class);
        ListView route = tsp.findViewById(R.id.list1);
        // Waits for the route list to load all four tasks before picking a row.
        waitFor(() -> route.getAdapter() != null && route.getAdapter().getCount() == 4);
        row(route, R.id.service, "Tower crack report").performClick();
        FollowUpActivity followUp = follow(tsp, FollowUpActivity.class);
        // Tower crack report is task 5104, submitted in category 1.
        fillForm(followUp, "Site Check", "cracks", 1);
        JSONObject stored = submit(followUp, ticket);
        assertEquals("5104", stored.getString("TaskId"));
        assertEquals("1", stored.getString("InsCatId"));
    }

    @Test
    public void unreachableServerKeepsTheInspectionOffline() throws Exception {
        TaskActivity tasks = tasks(home());
        String ticket = tasks.createIssueRefNo();
        ImmediateInspectionActivity inspection = inspect(tasks, "Restaurant complaint");
        fillForm(inspection, "Kitchen Check", "5", 1);
        takePhoto(inspection);
        // Port 1 on the loopback address has nothing listening, so every request and upload fails
        // to connect.
        WebServiceHandler.MAIN_URL = "http://127.0.0.1:1/";
        WebServiceHandler.UPLOAD_URL = "http://127.0.0.1:1/UploadFiles.ashx";
        inspection.findViewById(R.id.button_submit).performClick();
        // Waits for a showing dialog whose message is kept_offline.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && dialogText().equals(inspection.getString(R.string.kept_offline)));

        // The offline copy is kept in shared preferences under the ticket, with the submission
        // under "Submission".
        JSONObject kept = new JSONObject(SharedPreferences.GetJSon(ticket, inspection)).getJSONObject("Submission");
        assertEquals("5", kept.getJSONArray("CategoryFormsDetails").getJSONObject(0).getString("Answer"));
        OfflineTasks row = MyApplication.myDatabase.getOfflineTasks().get(0);
        // The offline-tasks table holds the ticket and task 5102 of this inspection.
        assertEquals(ticket + " 5102", row.getTicketNo() + " " + row.getTaskId());
        assertFalse(row.getSubmissionType().equals(inspection.getString(R.string.permission)));
        // The photo is recorded as the ticket's one image attachment for a later upload.
        assertEquals(1, MyApplication.myDatabase.getTaskAttachmentsFromImagePathTable(ticket, "image", "").size());
        // The ticket is used up even though nothing reached the server.
        assertFalse(tasks.createIssueRefNo().equals(ticket));
        assertNull(server.submission(ticket));
    }

    /** The framework lets an app on legacy storage (targeting API 23) download into any folder. */
    @Implements(DownloadManager.Request.class)
    public static class LegacyStorageRequest extends ShadowDownloadManager.ShadowRequest {
        /**
         * The real Request is returned so calls on it can still be chained.
         */
        @RealObject
        DownloadManager.Request request;

        @Implementation
        protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
            // Resolves the destination against the external storage root, so dirType "D" and
            // subPath "a/b.txt" give <external>/D/a/b.txt.
            setDestinationFromBase(new File(Environment.getExternalStorageDirectory(), dirType), subPath);
            return request;
        }
    }

    @Test
    @Config(shadows = LegacyStorageRequest.class)
    public void taskAttachmentIsDownloadedFromTheServer() throws Exception {
        TaskActivity tasks = tasks(home());
        // Tower crack report is task 5104, whose attachment is listed on the attachments screen.
        ImmediateInspectionActivity inspection = inspect(tasks, "Tower crack report");
        inspection.findViewById(R.id.button_attachments).performClick();
        TaskAttachmentsActivity attachments = follow(inspection, TaskAttachmentsActivity.class);
        // The screen gives each file's view its position as id.
        ViewGroup files = attachments.findViewById(R.id.linearattachments);
        // The first child of the first row is the file's name view.
        TextView file = (TextView) ((ViewGroup) files.getChildAt(0)).getChildAt(0);
        assertEquals("complaint notes.txt", file.getText().toString());
        file.performClick();
        // Confirming the dialog starts the download.
        ShadowDialog.getLatestDialog().findViewById(R.id.id_alert_oc_Ok).performClick();

        DownloadManager downloads = (DownloadManager) attachments.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadow = shadowOf(downloads);
        // Exactly one download was queued.
        assertEquals(1, shadow.getRequestCount());
        // DOWNLOAD_ID is the id the screen kept for its download, so the request looked up is the
        // one it queued.
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadow.getRequest(attachments.DOWNLOAD_ID));
        // Files of task 5104 land in its own attachments folder under MFORCE_DOWNLOADS.
        assertTrue(request.getDestination().getPath().endsWith("/MFORCE_DOWNLOADS/5104_attachments/complaint notes.txt"));
        // Reads the request's URI over the network to check that it serves the file's text.
        try (InputStream in = new URL(request.getUri().toString()).openStream()) {
            assertEquals("Cracks seen on floors 3 and 4, east wall.", new String(in.readAllBytes(), "UTF-8"));
        }
        // The completion broadcast reaches the screen's receiver.
        request.setStatus(DownloadManager.STATUS_FAILED);
        // The failed status set just before is what the toast checked below reports.
        attachments.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        idle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("FAILED!"));
    }

    @Test
    public void redlineDrawnFromTheInspectionsMapGoesWithItsSubmission() throws Exception {
        TaskActivity tasks = tasks(home());
        String ticket = tasks.createIssueRefNo();
        ImmediateInspectionActivity inspection = inspect(tasks, "Restaurant complaint");
        // The map button opens the task map for this inspection.
        inspection.findViewById(R.id.button_map).performClick();
        TaskListMapActivity map = follow(inspection, TaskListMapActivity.class);
        idle();
        // The map gets the task's latitude as a one-item string list.
        assertEquals(new ArrayList<>(Arrays.asList("25.2285")), map.getIntent().getStringArrayListExtra("lat"));
        assertEquals(View.VISIBLE, map.findViewById(R.id.layout_task).getVisibility());
        // button1 and then layout_polyline put the map into line drawing; each tap through
        // PlayServicesHost adds a point.
        map.findViewById(R.id.button1).performClick();
        map.findViewById(R.id.layout_polyline).performClick();
        PlayServicesHost.of(map).tap(new LatLng(25.228, 55.292));
        PlayServicesHost.of(map).tap(new LatLng(25.229, 55.293));
        // Saving asks for confirmation; the wait ends on the file_saved toast.
        map.findViewById(R.id.layout_save).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.id_alert_oc_Ok).performClick();
        waitFor(() -> map.getString(R.string.file_saved).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, FileHelper.getRedLines(ticket).size());
        String png = new File(FileHelper.getRedLines(ticket).get(0)).getName();
        // The redline is a PNG named after the ticket, such as <ticket>-red….png.
        assertTrue(png, png.startsWith(ticket + "-red") && png.endsWith(".png"));
        // Finishing the map returns the test to the inspection, whose form is filled next.
        map.finish();

        fillForm(inspection, "Kitchen Check", "4", 2);
        submit(inspection, ticket);
        // The redline goes up with the submission's files.
        assertTrue(server.uploadedFiles().contains(png));
    }

    @Test
    public void upOnAFormReturnsToTheInspection() {
        TaskActivity tasks = tasks(home());
        ImmediateInspectionActivity inspection = inspect(tasks, "Restaurant complaint");
        ListView forms = inspection.findViewById(R.id.list_forms);
        forms.performItemClick(row(forms, 0), 0, 0);
        Intent sent = shadowOf(inspection).peekNextStartedActivityForResult().intent;
        QuestionDisplayActivity questions = follow(inspection, QuestionDisplayActivity.class);
        Toolbar bar = questions.findViewById(R.id.toolbar);
        // Every ImageButton child of the toolbar is clicked.
        for (int i = 0; i < bar.getChildCount(); i++)
            if (bar.getChildAt(i) instanceof ImageButton) // the Up arrow
                bar.getChildAt(i).performClick();
        assertTrue(questions.isFinishing());
        // Up finishes the form screen without starting another activity.
        assertNull(shadowOf(questions).getNextStartedActivity());
        shadowOf(inspection).receiveResult(sent, shadowOf(questions).getResultCode(), shadowOf(questions).getResultIntent());
        // The result of an Up is handed back, and the inspection stays open.
        assertFalse(inspection.isFinishing());
    }

    @Test
    public void photoOfAnInspectionLeftWithBackIsNotInTheNextOne() throws Exception {
        TaskActivity tasks = tasks(home());
        String ticket = tasks.createIssueRefNo();
        ImmediateInspectionActivity left = inspect(tasks, "Restaurant complaint");
        takePhoto(left);
        // Path of the photo the first inspection recorded under the ticket.
        String photo = MyApplication.myDatabase.getTaskAttachmentsFromImagePathTable(ticket, "image", "").get(0).getFilePath();
        // Leaving with Back finishes the inspection without submitting it.
        left.onBackPressed();
        assertTrue(left.isFinishing());

        ImmediateInspectionActivity next = inspect(tasks, "Tower crack report");
        // The next inspection starts with no media, and the photo's file is gone.
        assertEquals(next.getString(R.string.media_count, 0, 0), ((TextView) next.findViewById(R.id.textview_media)).getText().toString());
        assertFalse(new File(photo).exists());
        fillForm(next, "Site Check", "cracks", 1);
        // The ticket was not used, so the second inspection submits under it, with no uploads.
        JSONObject stored = submit(next, ticket);
        assertEquals("5104", stored.getString("TaskId"));
        assertEquals(0, stored.getJSONArray("Uploads").length());
        assertFalse(server.uploadedFiles().contains(new File(photo).getName()));
    }

    /** Picks a service in the task list and follows to the inspection that it opens. */
    private ImmediateInspectionActivity inspect(TaskActivity tasks, String service) {
        // Builds the service's row through its adapter and clicks it; the inspection is the
        // activity it starts.
        row((ListView) tasks.findViewById(R.id.list1), R.id.service, service).performClick();
        return follow(tasks, ImmediateInspectionActivity.class);
    }

    /** Stores a library holding form 91 of category 9, as the dashboard stores the server's, and opens the form as an inspection does. */
    static QuestionDisplayActivity form(String questions, String options) {
        // Each question and option ends in a comma, so ",]" is cut to "]" and every ' becomes ";
        // e.g. "[{…},]" becomes "[{…}]". Values must not hold an apostrophe.
        CategoryLibDownloadResponse lib = (CategoryLibDownloadResponse) JSONParser.parseJSONResponse(new CategoryLibDownloadResponse(),
                ("{'CategoryForms': [{'CategoryForm_Id': '91', 'ProcessCategoryId': '9'}], 'CategoryFormQuestions': [" + questions
                        + "], 'CategoryFormQuestionOptions': [" + options + "]}").replace(",]", "]").replace('\'', '"'));
        // Forms, questions and options are stored in that order, as parsed.
        MyApplication.myDatabase.insertInspectionCategoryForms(lib.getCategoryForms());
        MyApplication.myDatabase.insertInspectionCategoryFormsQuestions(lib.getCategoryFormQuestions());
        MyApplication.myDatabase.insertInspectionCategoryFormsQuestionsOptions(lib.getCategoryFormQuestionOptions());
        // Launched with the extras an inspection sends: form 91, category 9 and ticket 700001.
        return launch(QuestionDisplayActivity.class, new Intent(RuntimeEnvironment.getApplication(), QuestionDisplayActivity.class)
                .putExtra("formid", "91").putExtra("catid", "9").putExtra("formname", "Hours").putExtra("ticket", "700001"));
    }

    /**
     * Question text is "Q" with the id; type and mandatory flag are passed as strings, such as "4"
     * and "True".
     */
    static String question(String id, String type, String mandatory) {
        return "{'CategoryFormQuestion_Id': '" + id + "', 'CategoryFormId': '91', 'Question': 'Q" + id + "', 'QuestionType': '" + type
                + "', 'IsMandatory': '" + mandatory + "'},";
    }

    static String option(String id, String question, String text) {
        return "{'Option_Id': '" + id + "', 'QuestionId': '" + question + "', 'Options': '" + text + "'},";
    }

    /** The stored answers of form 91, in question order. */
    static List<String> answers() {
        // The keys select the questions of category 9 and form 91.
        HashMap<CategoryForm, String> map = new HashMap<>();
        map.put(CategoryForm.TYPE_CAT_ID, "9");
        map.put(CategoryForm.TYPE_FORM_ID, "91");
        List<String> answers = new ArrayList<>();
        // Answers come in the order the database returns the questions.
        for (CategoryFormQt question : MyApplication.myDatabase.getCategoryFormQuestions(map))
            answers.add(question.getQuestionAnswer());
        return answers;
    }

    @Test
    public void checkedOptionsAreStoredAndAQuestionWithoutInputKeepsTheNextAnswerInPlace() {
        // Question 901 is a multiple choice with three options, 902 a type without input and 903 a
        // text question.
        QuestionDisplayActivity questions = form(question("901", "4", "False") + question("902", "9", "False") + question("903", "0", "False"),
                option("9011", "901", "Bins") + option("9012", "901", "Litter") + option("9013", "901", "Signs"));
        HashMap<QuestionOption, String> of901 = new HashMap<>();
        of901.put(QuestionOption.TYPE_QT_ID, "901");
        // The third option read for question 901 belongs to 901.
        assertEquals("901", MyApplication.myDatabase.getCategoryFormQuestionOption(of901).get(2).getQuestionId());
        questions.findViewById(R.id.Button).performClick();
        // Items 0 and 2 check Bins and Signs, stored as their ids "9011,9013".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        ((EditText) questions.findViewById(R.id.editText1)).setText("tidy");
        questions.findViewById(R.id.save).performClick();
        assertTrue(questions.isFinishing());
        // The question without input stores "-1", and "tidy" stays in the third place.
        assertEquals(Arrays.asList("9011,9013", "-1", "tidy"), answers());
    }

    @Test
    public void emptyMandatoryTimeOrMultiChoiceStopsTheSave() {
        // Both questions are mandatory: 901 a time and 902 a multiple choice.
        QuestionDisplayActivity questions = form(question("901", "2", "True") + question("902", "4", "True"), option("9021", "902", "Bins"));
        questions.findViewById(R.id.save).performClick();
        waitFor(() -> questions.getString(R.string.fill_all_mandatory).equals(alertText()));
        assertFalse(questions.isFinishing());

        questions.findViewById(901).performClick(); // the time button carries its question's id
        // The control with id 901 in the time dialog sets the time.
        ShadowDialog.getLatestDialog().findViewById(901).performClick();
        questions.findViewById(R.id.save).performClick();
        assertFalse(questions.isFinishing());
        // With the multiple choice still empty the save is refused, and its answer reads back as
        // "-1".
        assertEquals("-1", answers().get(1));

        questions.findViewById(R.id.Button).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        questions.findViewById(R.id.save).performClick();
        assertTrue(questions.isFinishing());
        // The time is stored with a colon, and the checked option as "9021".
        assertTrue(answers().get(0), answers().get(0).contains(":"));
        assertEquals("9021", answers().get(1));
    }

    @Test
    public void formMissingFromTheLibraryCanStillBeSavedOrLeft() {
        // No library was stored for form 91, so the screen opens with no questions.
        QuestionDisplayActivity questions = launch(QuestionDisplayActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                QuestionDisplayActivity.class).putExtra("formid", "91").putExtra("catid", "9"));
        questions.findViewById(R.id.save).performClick();
        // Save does not finish the screen; only Cancel with its confirmation does.
        assertFalse(questions.isFinishing());
        questions.findViewById(R.id.cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.id_alert_oc_Ok).performClick();
        assertTrue(questions.isFinishing());
    }

    /** Another app holds the camera. */
    @Implements(Camera.class)
    public static class CameraInUse extends ShadowCamera {
        @Implementation
        protected static Camera open() {
            // Both open overloads throw, as when the camera service can't be reached.
            throw new RuntimeException("Fail to connect to camera service");
        }

        @Implementation
        protected static Camera open(int cameraId) {
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    /** A camera as a device has it: once released it can't preview. */
    @Implements(Camera.class)
    public static class DeviceCamera extends ShadowCamera {
        /**
         * Counts successful previews; the test resets it before the step it measures.
         */
        static int previews;

        @Implementation
        protected void startPreview() {
            // A preview after release() throws, as a device camera does.
            if (isReleased())
                throw new RuntimeException("Camera is being used after Camera.release() was called");
            previews++;
            super.startPreview();
        }
    }

    static Intent videoFor(String ticket) {
        // The ticket is given as the video's name and as its folder, such as "/700001".
        return new Intent(RuntimeEnvironment.getApplication(), VideoCaptureActivity.class).putExtra("name", ticket)
                .putExtra("directory_path", "/" + ticket);
    }

    /** The preview's surface appears, as it does when the screen shows. */
    static void surfaceAppears(VideoCaptureActivity video) {
        // The videoview holds the SurfaceView as its first child.
        SurfaceView preview = (SurfaceView) ((ViewGroup) video.findViewById(R.id.videoview)).getChildAt(0);
        // Robolectric's fake holder creates no surface, so surfaceCreated is called on every
        // registered callback by hand.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks())
            callback.surfaceCreated(preview.getHolder());
    }

    @Test
    @Config(shadows = DeviceCamera.class)
    public void videoPreviewComesBackWhenTheScreenReturns() {
        ActivityController<VideoCaptureActivity> video = Robolectric.buildActivity(VideoCaptureActivity.class, videoFor("700001")).setup();
        // The screen leaves and returns, which releases and reopens the camera.
        video.pause().stop().start().resume();
        DeviceCamera.previews = 0;
        surfaceAppears(video.get());
        // The returned screen previews once on its new surface, with no released camera in use.
        assertEquals(1, DeviceCamera.previews);
    }

    @Test
    @Config(shadows = CameraInUse.class)
    public void videoScreenWithoutACameraSaysSoAndShowsNoPreview() {
        VideoCaptureActivity video = launch(VideoCaptureActivity.class, videoFor("700001"));
        // The failing open shows "Fail to get Camera" instead of a preview.
        assertEquals("Fail to get Camera", ShadowToast.getTextOfLatestToast());
        // The surface appearing without a camera neither throws nor closes the screen.
        surfaceAppears(video);
        assertFalse(video.isFinishing());
    }
}
