/*
 * Robolectric tests drive the login screen against the stub server. Each test fills the form
 * through loginForm and clicks submit, then either waits for the home screen or waits for an alert
 * and checks that the form stayed open with no token saved. The private helpers follow one
 * pattern: submit grants READ_PHONE_STATE before the click, alert polls until the dialog on top
 * shows the expected text, and okAlert closes that dialog before the form is submitted again.
 * Tests that change WebServiceHandler.MAIN_URL or the network state do so before the click that
 * uses them.
 */
package com.melronor.mforce.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;

import com.melronor.mforce.AppTest;
import com.melronor.mforce.R;
import com.melronor.mforce.database.sharedpreferences.SharedPreferences;
import com.melronor.mforce.ui.MyApplication;
import com.melronor.mforce.webservice.WebServiceHandler;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTest {

    private static LoginActivity submit(String loginName, String password) {
        // The grant has to come before the click; without it the click only asks for
        // READ_PHONE_STATE and does not log in, as
        // theLoginWaitsForThePhoneStatePermissionTheUserGrants shows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        LoginActivity form = loginForm(loginName, password);
        form.findViewById(R.id.id_login_submit).performClick();
        return form;
    }

    /** Waits for the alert on top to show the given text. */
    private static void alert(String text) {
        // Polls with waitFor rather than checking once, because the alert appears only after the
        // server has answered.
        waitFor(() -> text.equals(alertText()));
    }

    private static void okAlert() {
        // Clicks OK on the newest dialog, closing the alert before the tests submit the form
        // again.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_Ok).performClick();
    }

    private static void assertStaysOnForm(LoginActivity form) {
        // A failed login leaves three signs: the activity is not finishing, no activity was
        // started and the stored token is still empty.
        assertFalse(form.isFinishing());
        assertNull(shadowOf(form).peekNextStartedActivity());
        assertEquals("", SharedPreferences.Gettoken(form));
    }

    @Test
    public void logInOpensTheDashboardWithTheStoredNamesTokenAndTargets() {
        // login ends on the HomeActivity that a successful submit opens.
        HomeActivity home = login("inspector1", "alpha123");

        String shown = ((TextView) home.findViewById(R.id.name)).getText().toString();
        // Only the end of the label is checked, so any text before the name does not matter; shown
        // doubles as the failure message.
        assertTrue(shown, shown.endsWith("Omar Haddad"));
        assertEquals("inspector1", MyApplication.myApi.mUser.getUsername());
        // The token kept in preferences and the one on the API's user object must be the same
        // value.
        assertEquals(SharedPreferences.Gettoken(home), MyApplication.myApi.mUser.getToken());
        // the dashboard's gauges read these: target vs actual from GetDashboardTargets
        assertEquals("10vs0", SharedPreferences.getKPIThisWeek(home));
        assertEquals("40vs0", SharedPreferences.getKPIThisMonth(home));
        assertEquals("5vs0", SharedPreferences.getKPIViolation(home));
        // the token is the stub's: the dashboard downloads the library with it
        waitFor(() -> SharedPreferences.Getviolationtable(home).equals("true"));

        // same ParametersVersion at the next login: the library stays
        login("inspector1", "alpha123");
        assertEquals("true", SharedPreferences.Getviolationtable(home));
        // The stored version is still 3, the value recorded at the first login.
        assertEquals("3", SharedPreferences.Getversion(home));
    }

    @Test
    public void theLoginWaitsForThePhoneStatePermissionTheUserGrants() {
        // The permission is not granted here, so the click can only request it.
        LoginActivity form = loginForm("inspector1", "alpha123");
        form.findViewById(R.id.id_login_submit).performClick();
        assertEquals(Manifest.permission.READ_PHONE_STATE,
                shadowOf(form).getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric records a permission request as a started activity with
        // ACTION_REQUEST_PERMISSIONS, and the form stays as it was.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(form).getNextStartedActivity().getAction());
        assertStaysOnForm(form);

        // The grant before the callback makes checkSelfPermission report the permission as granted
        // as well.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The answer of the system dialog is delivered by calling the activity's callback
        // directly.
        form.onRequestPermissionsResult(0, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        waitForStart(form, HomeActivity.class);
        // follow moves the test on to the HomeActivity that the form started.
        follow(form, HomeActivity.class);
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndStaysOnTheForm() {
        // The stub rejects the password "wrong", and its own message text is shown.
        LoginActivity form = submit("inspector1", "wrong");

        alert("Invalid login name or password.");
        assertStaysOnForm(form);
    }

    @Test
    public void aPasswordWithAnAmpersandOrASpaceReachesTheServerWhole() {
        // If the password were sent unescaped, the ampersand would cut it to alpha123 and the
        // login would succeed; the rejection shows that all of "alpha123&x" arrived.
        LoginActivity form = submit("inspector1", "alpha123&x");
        alert("Invalid login name or password.");
        assertStaysOnForm(form);

        okAlert();
        ((EditText) form.findViewById(R.id.id_login_password)).setText("alpha 123");
        form.findViewById(R.id.id_login_submit).performClick();
        alert("Invalid login name or password.");
        assertStaysOnForm(form);
    }

    @Test
    public void theFormRefusesEmptyFields() {
        // With both fields empty the form raises an alert rather than field errors.
        LoginActivity form = submit("", "");
        alert(form.getString(R.string.msg_error_login_enter_all_fields));

        ((EditText) form.findViewById(R.id.id_login_username)).setText("inspector1");
        // With only the password empty, the error is set on the password field instead of in an
        // alert.
        form.findViewById(R.id.id_login_submit).performClick();
        assertEquals(form.getString(R.string.msg_empty_password),
                ((EditText) form.findViewById(R.id.id_login_password)).getError());

        ((EditText) form.findViewById(R.id.id_login_username)).setText("");
        ((EditText) form.findViewById(R.id.id_login_password)).setText("alpha123");
        form.findViewById(R.id.id_login_submit).performClick();
        assertEquals(form.getString(R.string.msg_empty_username),
                ((EditText) form.findViewById(R.id.id_login_username)).getError());
        // idle runs any queued work, so the checks below also rule out a login that was started
        // late.
        idle();
        assertStaysOnForm(form);
    }

    @Test
    public void forgotPasswordShowsTheServersAnswer() {
        LoginActivity form = loginForm("", "");
        form.findViewById(R.id.id_login_fogot).performClick();
        Dialog forgot = ShadowDialog.getLatestDialog();
        EditText name = (EditText) forgot.findViewById(R.id.id_forgot_username);

        // An empty name gets a field error and no server call.
        forgot.findViewById(R.id.id_forgot_submit).performClick();
        assertEquals(form.getString(R.string.msg_empty_username), name.getError());

        name.setText("nobody");
        forgot.findViewById(R.id.id_forgot_submit).performClick();
        // An unknown name leaves the forgot dialog open so the user can try another name.
        alert(form.getString(R.string.forgot_invalid_id));
        assertTrue(forgot.isShowing());
        okAlert();

        name.setText("inspector1");
        forgot.findViewById(R.id.id_forgot_submit).performClick();
        // A known name shows the success alert and closes the forgot dialog.
        alert(form.getString(R.string.forgot_succes));
        assertFalse(forgot.isShowing());
    }

    @Test
    public void aServerDownOrNoNetworkAtLoginKeepsTheForm() throws Exception {
        // ServerSocket(0) takes a free port, and closing it leaves a port with no listener, so the
        // login's connection fails.
        try (ServerSocket closed = new ServerSocket(0)) {
            WebServiceHandler.MAIN_URL = "http://127.0.0.1:" + closed.getLocalPort() + "/Wcf/IMSService.svc/";
        }
        LoginActivity form = submit("inspector1", "alpha123");
        alert(form.getString(R.string.error_server_connection));
        assertStaysOnForm(form);

        // the server is back: after OK the form logs in
        WebServiceHandler.MAIN_URL = server.mainUrl();
        okAlert();
        form.findViewById(R.id.id_login_submit).performClick();
        waitForStart(form, HomeActivity.class);
        // Robolectric keeps started intents in one shared list, so the HomeActivity start is
        // cleared here; otherwise the later check on offline would see it.
        shadowOf(form).clearNextStartedActivities();

        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection, so the form never calls the
        // server.
        shadowOf(network).setActiveNetworkInfo(null);
        LoginActivity offline = submit("inspector1", "alpha123");
        // The message comes from form's resources, which are the same strings the offline form
        // uses.
        alert(form.getString(R.string.error_no_internet_connection));
        assertFalse(offline.isFinishing());
        assertNull(shadowOf(offline).peekNextStartedActivity());
    }
}
