package com.melronor.mforce;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import android.Manifest;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melronor.mforce.activity.HomeActivity;
import com.melronor.mforce.activity.LanguageSelectionActivity;
import com.melronor.mforce.activity.LoginActivity;
import com.melronor.mforce.database.MyDatabase;
import com.melronor.mforce.database.sharedpreferences.SharedPreferences;
import com.melronor.mforce.ui.MyApplication;
import com.melronor.mforce.webservice.WebServiceHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import stub.InspectionServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the stub server runs on this machine and the app points at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static InspectionServer server;

    @Before
    public void pointAtStub() {
        // each test meets the stub's seed data as it ships
        if (server != null)
            server.stop();
        server = InspectionServer.start(0);
        WebServiceHandler.MAIN_URL = server.mainUrl();
        WebServiceHandler.UPLOAD_URL = server.uploadUrl();
    }

    /** The app keeps its alerts in static fields, which outlive the test: forget them. */
    @After
    public void forgetAlerts() throws Exception {
        for (String name : new String[] {"async.AlertFeedBackOK:_instance", "async.AlertFeedBackOKCancel:_instance"}) {
            Field field = Class.forName("com.melronor.mforce." + name.split(":")[0]).getDeclaredField(name.split(":")[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** Each test starts on a fresh database, as a newly installed app does. */
    @Before
    public void freshDatabase() throws Exception {
        for (String name : new String[] { "instance", "mDataBaseHelper" }) {
            Field field = MyDatabase.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        MyApplication.myDatabase = MyDatabase.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Runs the main looper until the condition holds; background tasks run on their own threads. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean())
                return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Starts the screen that the given one started last, as Android would. */
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started", next != null);
        assertTrue("started " + next.getComponent(), next.getComponent().getClassName().equals(expected.getName()));
        return launch(expected, next);
    }

    /** Starts a screen as Android does: one that finishes in onCreate is never resumed. */
    public static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).create();
        if (controller.get().isFinishing())
            return controller.destroy().get();
        return controller.start().postCreate(null).resume().visible().get();
    }

    /** Logs in through the language and login screens as a user does; answers the screen that opens. */
    public static HomeActivity login(String loginName, String password) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        return login(loginForm(loginName, password));
    }

    /** Sends a filled-in login form; answers the screen that opens. */
    public static HomeActivity login(LoginActivity form) {
        shadowOf(form).clearNextStartedActivities(); // the earlier screens' permission requests
        form.findViewById(R.id.id_login_submit).performClick();
        waitForStart(form, HomeActivity.class);
        return follow(form, HomeActivity.class);
    }

    /** Runs the main looper until the next screen started is the expected one. */
    public static void waitForStart(Activity from, Class<? extends Activity> expected) {
        waitFor(() -> {
            Intent next = shadowOf(from).peekNextStartedActivity();
            return next != null && next.getComponent() != null && next.getComponent().getClassName().equals(expected.getName());
        });
    }

    /** The login form reached through the language screen, filled in as a user types. */
    public static LoginActivity loginForm(String loginName, String password) {
        return loginForm(loginName, password, R.id.id_language_english);
    }

    /** The login form reached by the given button of the language screen, filled in. */
    public static LoginActivity loginForm(String loginName, String password, int languageButton) {
        LanguageSelectionActivity language = launch(LanguageSelectionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LanguageSelectionActivity.class));
        language.findViewById(languageButton).performClick();
        LoginActivity form = follow(language, LoginActivity.class);
        ((EditText) form.findViewById(R.id.id_login_username)).setText(loginName);
        ((EditText) form.findViewById(R.id.id_login_password)).setText(password);
        return form;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row a list shows at a position, built by its adapter (a short screen lays out only the first rows). */
    public static View listRow(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** The message of the app's alert in front, or null when none is showing. */
    public static String alertText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.txt_Message);
        return message == null ? null : message.getText().toString();
    }

    /** Logs in with location already granted (no permission screen in between) and waits until home has loaded tasks and library. */
    public static HomeActivity loginLoaded(String loginName, String password) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        HomeActivity home = login(loginName, password);
        waitFor(() -> SharedPreferences.Getviolationtable(home).equals("true"));
        return home;
    }

    /**
     * Closes what a test left open: the app's alert helpers keep their last dialog in statics and cancel it on the next alert.
     * The app's calls still under way end first, so that none of them answers in the next test.
     */
    @After
    public void closeDialogs() {
        ThreadPoolExecutor calls = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        waitFor(() -> calls.getActiveCount() == 0 && calls.getQueue().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle());
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog.isShowing())
                dialog.dismiss();
    }
}
