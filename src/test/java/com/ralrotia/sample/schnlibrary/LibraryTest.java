/*
 * Calls the schnlibrary module the way an app does, from a test activity. Covered are
 * TaskFeedBack's dialog kinds and the actions they report, the asset-font text views, MyEditText's
 * length label, WebServicesHandler's POST with JSONParser, and the location components. Location
 * tests grant the permissions, enable the GPS provider, launch LocationActivity, then inspect the
 * "MainActivity" log, the recorded broadcasts and the registered receivers. Tests that launch it
 * with GPS on install Sdk23LocationManager. The fused-location test follows LocationBroadcast to
 * UpdateService and ConnectivityChange, which switch each other's receivers on and off as
 * connectivity changes.
 */
package com.ralrotia.sample.schnlibrary;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.widget.EditText;
import android.widget.TextView;

import com.melronor.mforce.AppTest;
import com.melronor.mforce.TestActivity;
import com.ralrotia.sample.schnlibrary.alerts.AlertAction;
import com.ralrotia.sample.schnlibrary.alerts.TaskFeedBack;
import com.ralrotia.sample.schnlibrary.customfonts.CustomText;
import com.ralrotia.sample.schnlibrary.customfonts.CustomTextLight;
import com.ralrotia.sample.schnlibrary.et.MyEditText;
import com.ralrotia.sample.schnlibrary.location.ConnectivityChange;
import com.ralrotia.sample.schnlibrary.location.ConstantVariables;
import com.ralrotia.sample.schnlibrary.location.LocationActivity;
import com.ralrotia.sample.schnlibrary.location.LocationBroadcast;
import com.ralrotia.sample.schnlibrary.location.UpdateService;
import com.ralrotia.sample.schnlibrary.network.InternetConnection;
import com.ralrotia.sample.schnlibrary.parser.JSONParser;
import com.ralrotia.sample.schnlibrary.services.ConnException;
import com.ralrotia.sample.schnlibrary.services.ServiceResponse;
import com.ralrotia.sample.schnlibrary.services.WebServicesHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The library's dialogs, views, POST helper and location parts, called as an app calls them. */
public class LibraryTest extends AppTest {

    /** Accepts GpsStatus listeners as Android does for the app's target SDK 23 (Robolectric refuses them past SDK 30). */
    @Implements(LocationManager.class)
    public static class Sdk23LocationManager extends ShadowLocationManager {
        @Implementation
        protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
            // Reports success without keeping the listener, so no GpsStatus callbacks ever reach
            // the screen.
            return true;
        }

        /**
         * Nothing was kept by the add call, so there is nothing to remove.
         */
        @Implementation
        protected void removeGpsStatusListener(GpsStatus.Listener listener) {
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    private TestActivity screen() {
        // Each call launches a fresh TestActivity to host dialogs and views.
        return launch(TestActivity.class, new Intent(app, TestActivity.class));
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** The action of the position broadcasts that the location manager sends the app. */
    private static final String NORMAL_LOCATION_CHANGED = "com.example.mylocation.normal_location_changed";

    /** Grants location and turns GPS on, so the location screen asks the manager for positions. */
    private LocationManager gpsOn() {
        // Both location permissions are granted, which lets the screen go past its permission
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        return lm;
    }

    /** What the location screen has logged of the positions it received. */
    private static String positionsLogged() {
        StringBuilder seen = new StringBuilder();
        // Concatenates every message logged under "MainActivity", so callers search the combined
        // text with indexOf.
        ShadowLog.getLogsForTag("MainActivity").forEach(l -> seen.append(l.msg));
        return seen.toString();
    }

    private static Location at(double lat) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        // The longitude is fixed at 54.37, so positions differ only by latitude.
        l.setLongitude(54.37);
        l.setTime(System.currentTimeMillis());
        return l;
    }

    @Test
    public void alertsShowTheirTextsAndReportTheButtonPressed() {
        TestActivity a = screen();
        List<AlertAction> clicks = new ArrayList<>();
        TaskFeedBack okCancel = TaskFeedBack.getInstance(a, TaskFeedBack.TYPE_ALERT_OK_CANCEL);
        okCancel.setListener(clicks::add);
        okCancel.start("Delete", "Delete the draft?", "Yes", "No");
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("Delete the draft?", text(d, R.id.id_alert_oc_Message));
        // The fourth argument of start labels the Cancel button.
        assertEquals("No", text(d, R.id.id_alert_oc_Cancel));
        // Cancel both closes the dialog and reports CANCEL.
        d.findViewById(R.id.id_alert_oc_Cancel).performClick();
        assertFalse(d.isShowing());

        TaskFeedBack ok = TaskFeedBack.getInstance(a, TaskFeedBack.TYPE_ALERT_OK);
        ok.setListener(clicks::add);
        ok.start("Saved", "The form was saved");
        d = ShadowDialog.getLatestDialog();
        assertEquals("Saved", text(d, R.id.id_dialog_ok_header));
        // The OK button closes the dialog and reports OK.
        d.findViewById(R.id.button_Ok).performClick();
        assertFalse(d.isShowing());

        TaskFeedBack plain = TaskFeedBack.getInstance(a, TaskFeedBack.TYPE_ALERT);
        plain.setListener(clicks::add);
        plain.start("Go on?");
        // The plain type is a platform AlertDialog, whose positive button reports OK.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // An AlertDialog button reaches its listener through a posted handler message, so the
        // looper must run before the list is read.
        idle();
        // The order is CANCEL from the two-button alert, OK from the one-button alert, then OK
        // from the plain alert.
        assertEquals(Arrays.asList(AlertAction.CANCEL, AlertAction.OK, AlertAction.OK), clicks);
    }

    @Test
    public void aFollowUpAlertStartedFromOkStaysShown() {
        TaskFeedBack ok = TaskFeedBack.getInstance(screen(), TaskFeedBack.TYPE_ALERT_OK);
        // The listener starts a second alert on the same instance from inside the OK callback.
        ok.setListener(action -> ok.start("Sent", "The report was sent"));
        ok.start("Saved", "The form was saved");
        ShadowDialog.getLatestDialog().findViewById(R.id.button_Ok).performClick();
        Dialog next = ShadowDialog.getLatestDialog();
        assertEquals("The report was sent", text(next, R.id.txt_Message));
        // Closing the first alert after its callback must not close the follow-up that the
        // listener just showed.
        assertTrue(next.isShowing());
    }

    @Test
    public void progressFeedbackShowsUpdatesAndCloses() {
        TestActivity a = screen();
        TaskFeedBack message = TaskFeedBack.getInstance(a, TaskFeedBack.TYPE_TRANSPARENT_PROGRESSMSG);
        message.start("Downloading");
        Dialog d = ShadowDialog.getLatestDialog();
        // update replaces the message of the dialog already shown instead of opening a new one.
        message.update("Downloading 2 of 3");
        assertEquals("Downloading 2 of 3", text(d, R.id.txt_Message));
        message.dismiss();
        assertFalse(d.isShowing());
        // The other two progress types show a ProgressDialog, and cancel closes it.
        for (int type : new int[] {TaskFeedBack.TYPE_DIALOG, TaskFeedBack.TYPE_TRANSPARENT_PROGRESS}) {
            TaskFeedBack progress = TaskFeedBack.getInstance(a, type);
            progress.start("Loading");
            ProgressDialog p = (ProgressDialog) ShadowDialog.getLatestDialog();
            assertTrue(p.isShowing());
            progress.cancel();
            assertFalse(p.isShowing());
        }
    }

    @Test
    public void fontViewsLoadTheirAssetFontsAndTheLabelTurnsRedPastFifteen() {
        TestActivity a = screen();
        // An empty attribute set is enough, since each view picks its typeface without attributes.
        Typeface bold = new CustomText(a, Robolectric.buildAttributeSet().build()).getTypeface();
        Typeface light = new CustomTextLight(a, Robolectric.buildAttributeSet().build()).getTypeface();
        assertNotSame(Typeface.DEFAULT, bold);
        // The bold and light views end up with different typefaces.
        assertNotSame(bold, light);

        EditText field = new EditText(a);
        TextView label = new TextView(a);
        int normal = label.getCurrentTextColor();
        // The constructor's result is not kept. It only links the field's text changes to the
        // label's color.
        new MyEditText(field, label);
        // Sixteen characters turn the label red.
        field.setText("0123456789abcdef");
        assertEquals(Color.RED, label.getCurrentTextColor());
        // Fifteen characters bring back the label's original color.
        field.setText("0123456789abcde");
        assertEquals(normal, label.getCurrentTextColor());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void postIsAnsweredByTheServerOrThrowsWhenNoneListens() throws Exception {
        // The library's MyApplication holds the test application as its context.
        assertSame(app, MyApplication.mLibContext);
        String body = new WebServicesHandler(app).invokePostService(server.mainUrl());
        assertTrue(ServiceResponse.isaValidResponse(body));
        // The answer parses into a map with Status "OK", and serializing that map gives back the
        // exact body.
        Map<String, Object> answer = (Map<String, Object>) JSONParser.parseJSONResponse(new HashMap<String, Object>(), body);
        assertEquals("OK", answer.get("Status"));
        assertEquals(body, JSONParser.convertObjectToJSONString(answer));

        // Opening and closing the socket leaves a port with no listener, so the POST must fail
        // with ConnException.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        try {
            new WebServicesHandler(app).invokePostService("http://127.0.0.1:" + closed.getLocalPort() + "/");
            fail("no ConnException");
        } catch (ConnException expected) {
        }
    }

    @Test
    @Config(shadows = Sdk23LocationManager.class)
    public void locationScreenReceivesTheLastAndNewPositions() {
        LocationManager lm = gpsOn();
        // The last-known fix is set before launch and the new fix after it, so the screen has to
        // report both.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, at(24.45));
        launch(LocationActivity.class, new Intent(app, LocationActivity.class));
        shadowOf(lm).simulateLocation(at(24.5));
        idle();
        String seen = positionsLogged();
        // Positions are logged as latitude,longitude with six decimals each; for example, 24.45
        // becomes "24.450000,54.370000".
        assertTrue(seen, seen.indexOf("24.450000,54.370000") >= 0 && seen.indexOf("24.500000,54.370000") >= 0);
    }

    @Test
    @Config(shadows = Sdk23LocationManager.class)
    public void positionsAreBroadcastToTheAppAloneAndOnlyItsOwnAreReceived() {
        LocationManager lm = gpsOn();
        launch(LocationActivity.class, new Intent(app, LocationActivity.class));
        shadowOf(lm).simulateLocation(at(24.5));
        idle();
        // Every broadcast with the position action must be limited to the app's own package.
        int sent = 0, receivers = 0;
        for (Intent i : shadowOf(app).getBroadcastIntents())
            if (NORMAL_LOCATION_CHANGED.equals(i.getAction())) {
                sent++;
                assertEquals(app.getPackageName(), i.getPackage());
            }
        // Every receiver for that action must be registered with the RECEIVER_NOT_EXPORTED flag.
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers())
            if (w.intentFilter.hasAction(NORMAL_LOCATION_CHANGED)) {
                receivers++;
                assertEquals(Context.RECEIVER_NOT_EXPORTED, w.flags & Context.RECEIVER_NOT_EXPORTED);
            }
        assertTrue(sent > 0 && receivers > 0);
    }

    @Test
    @Config(shadows = Sdk23LocationManager.class)
    public void beforeAndroid13OnlySendersWithTheAppsSignatureReachItsPositionReceivers() throws PackageManager.NameNotFoundException {
        LocationManager lm = gpsOn();
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is faked as S_V2, API 32, which is below Android 13. The finally block restores
        // it because the static field outlives the test.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.S_V2);
        try {
            launch(LocationActivity.class, new Intent(app, LocationActivity.class));
            shadowOf(lm).simulateLocation(at(24.6));
            idle();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        String seen = positionsLogged();
        assertTrue(seen, seen.indexOf("24.600000,54.370000") >= 0);
        int receivers = 0;
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers())
            if (w.intentFilter.hasAction(NORMAL_LOCATION_CHANGED)) {
                receivers++;
                // Below Android 13 each position receiver requires a permission, and that
                // permission has signature protection.
                assertNotNull(w.broadcastPermission);
                assertEquals(PermissionInfo.PROTECTION_SIGNATURE, app.getPackageManager().getPermissionInfo(w.broadcastPermission, 0).protectionLevel);
            }
        assertTrue(receivers > 0);
    }

    @Test
    public void locationScreenAsksForThePermissionFirst() {
        LocationActivity screen = launch(LocationActivity.class, new Intent(app, LocationActivity.class));
        // Without granted permissions, the screen's first request is for fine location.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void fusedPositionIsRebroadcastAndUpdateServiceWatchesTheConnection() {
        PackageManager pm = app.getPackageManager();
        ComponentName change = new ComponentName(app, ConnectivityChange.class);
        ComponentName broadcast = new ComponentName(app, LocationBroadcast.class);
        // LocationBroadcast gets a fix at latitude 24.4 under the extra key used for fused
        // locations.
        new LocationBroadcast().onReceive(app, new Intent().putExtra("com.google.android.location.LOCATION", at(24.4)));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The last recorded broadcast is the rebroadcast. It is limited to the app's package and
        // carries the same Location under ConstantVariables.LOCATION.
        Intent out = sent.get(sent.size() - 1);
        assertEquals(ConstantVariables.FUSEDLOCATION_API_CHANGE_LOCATION, out.getAction());
        assertEquals(app.getPackageName(), out.getPackage());
        assertEquals(24.4, ((Location) out.getParcelableExtra(ConstantVariables.LOCATION)).getLatitude(), 0);
        // The same receiver also starts UpdateService, and that intent is replayed below.
        Intent update = shadowOf(app).getNextStartedService();
        assertEquals(UpdateService.class.getName(), update.getComponent().getClassName());

        // offline: UpdateService hands over to ConnectivityChange
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored after going offline.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(InternetConnection.checkIsActive(app));
        Robolectric.buildIntentService(UpdateService.class, update).create().handleIntent();
        // While offline, UpdateService enables ConnectivityChange and disables LocationBroadcast.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(change));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(broadcast));

        // back online: ConnectivityChange announces it and restores both receivers
        shadowOf(cm).setActiveNetworkInfo(online);
        assertTrue(InternetConnection.checkIsActive(app));
        // Once back online, ConnectivityChange broadcasts CONNECION_ENABLE and puts both receivers
        // back to their default state.
        new ConnectivityChange().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        sent = shadowOf(app).getBroadcastIntents();
        assertEquals(ConstantVariables.CONNECION_ENABLE, sent.get(sent.size() - 1).getAction());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, pm.getComponentEnabledSetting(change));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, pm.getComponentEnabledSetting(broadcast));
    }
}
