/*
 * Exercises OfflineTaskSubmission, the background sender of inspections kept offline, against the
 * server that the tests read back. keepOffline stores an inspection the way the screens do: a JSON
 * submission under the ticket in SharedPreferences, an offline-table row, a photo with its
 * attachment row, and a signature file. loggedIn first logs in and empties the offline table.
 * Constructing an OfflineTaskSubmission starts one send cycle. Tests either wait for the offline
 * table to empty, or call finishUploads to let a cycle that should keep everything run to its end.
 * HTTPPostFunction's multipart and UTF-8 form encodings and the settings switches are covered as
 * well.
 */
package com.melronor.mforce.service;

import android.app.Application;
import android.os.AsyncTask;
import android.widget.Switch;

import com.melronor.mforce.AppTest;
import com.melronor.mforce.R;
import com.melronor.mforce.activity.DashBoardSettingsActivity;
import com.melronor.mforce.activity.HomeActivity;
import com.melronor.mforce.database.sharedpreferences.SharedPreferences;
import com.melronor.mforce.model.TaskSubmissionRequest;
import com.melronor.mforce.support.FileHelper;
import com.melronor.mforce.support.OfflineTasks;
import com.melronor.mforce.ui.MyApplication;
import com.melronor.mforce.webservice.HTTPPostFunction;
import com.melronor.mforce.webservice.JSONParser;
import com.melronor.mforce.webservice.WebServiceHandler;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OfflineTaskSubmissionTest extends AppTest {

    /** Logs in as inspector1 and waits until the start-up downloads are done (the service is started). */
    public static HomeActivity loggedIn() {
        HomeActivity home = login("inspector1", "alpha123");
        waitFor(() -> shadowOf(home).peekNextStartedService() != null);
        // Rows are dropped after start-up has finished, so each test begins with an empty offline
        // table.
        dropOfflineRows();
        return home;
    }

    /** The database outlives a test (MyDatabase keeps one instance), so rows left by earlier tests go. */
    public static void dropOfflineRows() {
        // Clears each row by its ticket number.
        for (OfflineTasks row : MyApplication.myDatabase.getOfflineTasks())
            MyApplication.myDatabase.clearTaskFromOfflineTable(row.getTicketNo());
    }

    /** Keeps an inspection of a new ticket offline as the inspection screens store it: JSON, row, photo, signature. */
    public static String keepOffline(String submissionType) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Asks the server for a count of 1 unique ticket number and takes entry 0 of the returned
        // JSON array.
        String ticket = new JSONArray(new WebServiceHandler(app)
                .invokeGetTicketNumbersUniqueWebservice(SharedPreferences.Gettoken(app), 1)).getString(0);
        TaskSubmissionRequest request = new TaskSubmissionRequest();
        request.setTicketNumber(ticket);
        request.setToken(SharedPreferences.Gettoken(app));
        request.setInsComments("kept offline");
        // The request JSON is wrapped under the key "Submission", which is the key assertKept
        // later looks for.
        JSONObject stored = new JSONObject().put("Submission", new JSONObject(JSONParser.convertObjectToJSONString(request)));
        SharedPreferences.SetJSon(ticket, stored.toString(), app);
        MyApplication.myDatabase.insertOfflineTasks(ticket, "OD", "", submissionType);
        // The photo goes under images/<ticket>.jpg and its absolute path is recorded as an "image"
        // attachment.
        MyApplication.myDatabase.insertTaskAttachments(ticket, "image", write(ticket, "images/" + ticket + ".jpg"));
        // The signature file is written but not added to the attachment table, and the first test
        // still expects it to be uploaded.
        write(ticket, "signature/" + ticket + "_sign.png");
        return ticket;
    }

    private static String write(String ticket, String name) throws Exception {
        // Files sit under the ticket directory. mkdirs creates the images or signature subfolder,
        // and each file's content is its relative name, so no file is empty.
        File file = new File(FileHelper.getTicketDir(ticket), name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(name.getBytes());
        }
        return file.getAbsolutePath();
    }

    public static int offlineRows() {
        return MyApplication.myDatabase.getOfflineTasks().size();
    }

    public static String closedPortUrl() throws Exception {
        // Port 0 binds a free port, and the socket closes when the try ends, so the returned URL
        // names a port with no listener.
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort() + "/";
        }
    }

    /** Waits for every running OfflineTaskSubmission and the submission tasks it queued, then delivers their results. */
    private static void finishUploads() throws Exception {
        // Each thread named OfflineTaskSubmission is joined for up to 20 seconds.
        for (Thread thread : Thread.getAllStackTraces().keySet())
            if (thread.getName().equals("OfflineTaskSubmission"))
                thread.join(20000);
        // SERIAL_EXECUTOR runs its tasks in order. This latch only counts down after every
        // submission task queued ahead of it has run.
        CountDownLatch queued = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(queued::countDown);
        assertTrue(queued.await(20, TimeUnit.SECONDS));
        waitFor(() -> true);
    }

    private void assertKept(String ticket) {
        // Still exactly one offline row, the stored JSON, the signature file, and nothing received
        // by the server.
        assertEquals(1, offlineRows());
        assertTrue(SharedPreferences.GetJSon(ticket, RuntimeEnvironment.getApplication()).contains("Submission"));
        assertTrue(new File(FileHelper.getTicketDir(ticket), "signature/" + ticket + "_sign.png").exists());
        assertNull(server.submission(ticket));
    }

    @Test
    public void backgroundCycleSendsOfflineInspectionWithItsFiles() throws Exception {
        loggedIn();
        String ticket = keepOffline("Permission");
        Application app = RuntimeEnvironment.getApplication();

        new OfflineTaskSubmission(app);   // as UpdateTime's cycle does, auto-sync being "on" by default
        // The cycle removes the row only after a successful send, so an empty table means the send
        // is done.
        waitFor(() -> offlineRows() == 0);

        assertTrue(server.submission(ticket).contains("kept offline"));
        assertTrue(server.uploadedFiles().contains(ticket + ".jpg"));
        assertTrue(server.uploadedFiles().contains(ticket + "_sign.png"));
        // After a send, the stored JSON for the ticket is replaced by a single space.
        assertEquals(" ", SharedPreferences.GetJSon(ticket, app));
        // delete-photos is off: the files and their rows stay
        assertTrue(new File(FileHelper.getTicketDir(ticket), "images/" + ticket + ".jpg").exists());
        // With delete-photos off, the attachment row also stays.
        assertEquals(1, MyApplication.myDatabase.getTaskAttachmentsFromImagePathTable(ticket, "image", "").size());
    }

    @Test
    public void thePostHelperSendsFilesAsMultipartAndFormsAsUtf8() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File photo = new File(app.getCacheDir(), "T-77.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write("photo".getBytes());
        }
        HTTPPostFunction upload = new HTTPPostFunction(app, WebServiceHandler.UPLOAD_URL);
        upload.addMultipartEntityForImage(photo.getAbsolutePath());
        // The upload answers "1", and the server records the file under its name, T-77.jpg.
        assertEquals("1", upload.PostData());
        assertTrue(server.uploadedFiles().contains("T-77.jpg"));

        HTTPPostFunction form = new HTTPPostFunction(app, WebServiceHandler.MAIN_URL);
        // The form body is URL-encoded as UTF-8. Each of the six Arabic letters becomes two
        // percent-escaped bytes, for example U+0645 becomes %D9%85, and the space becomes '+'.
        form.addEntity("comment", "\u0645\u062e\u0627\u0644\u0641\u0629 road");
        // The private "request" field is read by reflection so its entity can be checked without
        // sending it.
        Field request = HTTPPostFunction.class.getDeclaredField("request");
        request.setAccessible(true);
        assertEquals("comment=%D9%85%D8%AE%D8%A7%D9%84%D9%81%D8%A9+road",
                EntityUtils.toString(((HttpPost) request.get(form)).getEntity()));
    }

    @Test
    public void settingsSwitchesSendAndDeletePhotos() throws Exception {
        HomeActivity home = loggedIn();
        String ticket = keepOffline("Permission");
        // Auto-sync starts "off", so clicking switch1 turns it on.
        SharedPreferences.SetAutoSync("off", home);
        home.findViewById(R.id.id_dashboard_settings).performClick();
        DashBoardSettingsActivity settings = follow(home, DashBoardSettingsActivity.class);

        ((Switch) settings.findViewById(R.id.switch2)).performClick();
        assertEquals("on", SharedPreferences.GetDeletePhotos(settings));
        ((Switch) settings.findViewById(R.id.switch1)).performClick();
        waitFor(() -> offlineRows() == 0);

        assertNotNull(server.submission(ticket));
        // With delete-photos on, the whole ticket directory and its attachment rows are removed.
        assertFalse(FileHelper.getTicketDir(ticket).exists());
        assertTrue(MyApplication.myDatabase.getTaskAttachmentsFromImagePathTable(ticket, "image", "").isEmpty());
    }

    @Test
    public void nothingIsLostWhenAutoSyncIsOffOrTheServerFails() throws Exception {
        loggedIn();
        String ticket = keepOffline("Permission");
        Application app = RuntimeEnvironment.getApplication();

        // With auto-sync off, a cycle sends nothing.
        SharedPreferences.SetAutoSync("off", app);
        new OfflineTaskSubmission(app);
        finishUploads();
        assertKept(ticket);

        SharedPreferences.SetAutoSync("on", app);
        // The submission can reach the server, but the file uploads cannot.
        WebServiceHandler.UPLOAD_URL = closedPortUrl();   // server down for the uploads
        new OfflineTaskSubmission(app);
        finishUploads();
        assertKept(ticket);

        WebServiceHandler.UPLOAD_URL = server.uploadUrl();
        // The server now rejects the submission itself. The finally block restores it so the next
        // cycle, and later tests, meet an accepting server.
        server.setRefuseSubmissions(true);
        try {
            new OfflineTaskSubmission(app);
            finishUploads();
        } finally {
            server.setRefuseSubmissions(false);
        }
        assertKept(ticket);

        // After all three failed cycles, everything that was kept is enough for a full send.
        new OfflineTaskSubmission(app);   // the next cycle
        waitFor(() -> offlineRows() == 0);
        assertNotNull(server.submission(ticket));
    }
}
