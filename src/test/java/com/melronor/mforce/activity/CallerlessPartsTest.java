/*
 * Exercises app classes with no screen flow in front of them, using either a bare TestActivity as
 * host or the Application as context. Reflection reaches a method that isn't public, views are
 * built and attached by hand, and database files are opened directly by name to set up or inspect
 * the state that the classes under test read and write. Two helpers check a schema from outside:
 * tables() counts user tables, and poaName() proves the inspector POA table takes and returns a
 * row.
 */
package com.melronor.mforce.activity;

import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.melronor.mforce.AppTest;
import com.melronor.mforce.R;
import com.melronor.mforce.TestActivity;
import com.melronor.mforce.adapter.GraphAdapter;
import com.melronor.mforce.async.TaskFeedBack;
import com.melronor.mforce.database.DBHandler;
import com.melronor.mforce.database.MyDatabase;
import com.melronor.mforce.database.TableInspectorPoa;
import com.melronor.mforce.database.helper.DatabaseHelper;
import com.melronor.mforce.database.sharedpreferences.SharedPreferences;
import com.melronor.mforce.support.CheckServerTime;
import com.melronor.mforce.support.checkspinnerselected;
import com.melronor.mforce.support.menu.SpringConfiguratorView2;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The app's parts that no screen calls yet, each called as its code expects. */
public class CallerlessPartsTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * A TestActivity launched through AppTest.launch, used both as a context and as a host for
     * views built by hand.
     */
    private TestActivity screen() {
        return launch(TestActivity.class, new Intent(app, TestActivity.class));
    }

    private static int tables(SQLiteDatabase db) {
        // SQLite's own tables and Android's android_metadata are excluded, so the count covers
        // only the tables the schema code created.
        try (Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT LIKE 'sqlite%' AND name <> 'android_metadata'", null)) {
            return c.getCount();
        }
    }

    private static String poaName(SQLiteDatabase db) {
        ContentValues v = new ContentValues();
        v.put(TableInspectorPoa.POA_ID, "P1");
        v.put(TableInspectorPoa.POA_NAME, "Old Souq");
        db.insert(TableInspectorPoa.TABLE_NAME, null, v);
        // insert returns -1 rather than throwing on a schema error, so it is the read-back that
        // proves the row went in; null means no row came back.
        try (Cursor c = db.query(TableInspectorPoa.TABLE_NAME, new String[] {TableInspectorPoa.POA_NAME}, "poaid = ?", new String[] {"P1"}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Test
    public void testScreenShowsItsLoadingDialog() throws Exception {
        TestActivity a = screen();
        // getDeclaredMethod finds the method whatever its access, and setAccessible lets invoke
        // reach it.
        Method progressBar = TestActivity.class.getDeclaredMethod("progressBar");
        progressBar.setAccessible(true);
        progressBar.invoke(a);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // The loading dialog must not be cancelable, so the back key cannot dismiss it.
        assertFalse(shadowOf(d).isCancelable());
    }

    @Test
    public void graphPagerShowsWeekAndMonthRatings() {
        // 40vs30 is expected to show 75%, that is 30 of 40, and 0vs0 to show 0% instead of failing
        // on a zero total.
        SharedPreferences.setKPIThisWeek("40vs30", app);
        SharedPreferences.setKPIThisMonth("0vs0", app);
        TestActivity a = screen();
        ViewPager pager = new ViewPager(a);
        // The adapter's fragments reach the pager through the fragment manager, which needs the
        // pager to have an id.
        pager.setId(View.generateViewId());
        a.setContentView(pager);
        pager.setAdapter(new GraphAdapter(a, a.getSupportFragmentManager()));
        // Idling runs the pending fragment transactions, so each page's view exists before it is
        // read.
        idle();
        List<String> shown = new ArrayList<>();
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            shown.add(((TextView) f.getView().findViewById(R.id.txtHeadText)).getText() + " "
                    + ((TextView) f.getView().findViewById(R.id.txtPercentage)).getText());
        assertEquals(2, shown.size());
        assertTrue(shown.toString(), shown.contains(a.getString(R.string.currentweek) + " 75%"));
        assertTrue(shown.toString(), shown.contains(a.getString(R.string.currentmonth) + " 0%"));
    }

    @Test
    public void springMenuSlidesInWhenToggled() {
        TestActivity a = screen();
        SpringConfiguratorView2 menu = new SpringConfiguratorView2(a);
        a.setContentView(menu);
        assertNotNull(menu.findViewById(R.id.id_menu_close));
        assertTrue(menu.getTranslationY() > 0);
        boolean[] rested = {false};
        menu.setListener(new SimpleSpringListener() {
            @Override
            public void onSpringAtRest(Spring spring) {
                rested[0] = true;
            }
        });
        menu.togglePosition();
        // Three seconds of looper time let the spring's frame callbacks run until it comes to
        // rest, and the final offset must be within one pixel of zero.
        shadowOf(a.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(rested[0]);
        assertEquals(0f, menu.getTranslationY(), 1f);
    }

    @Test
    public void serverTimeCheckAllowsTenMinutesBeyondTheDelta() {
        CheckServerTime check = new CheckServerTime();
        SharedPreferences.setTime(check.getCurrentTime(), app);
        assertTrue(check.checkTime(app));
        SimpleDateFormat f = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.US);
        // A time 25 minutes ago, in this pattern with US month names, fails at the default delta;
        // with a delta of 20 the allowance is 20 + 10 = 30 minutes, which covers 25.
        SharedPreferences.setTime(f.format(new Date(System.currentTimeMillis() - 25 * 60000)), app);
        assertFalse(check.checkTime(app));
        SharedPreferences.setDeltaValue(20, app);
        assertTrue(check.checkTime(app));
    }

    @Test
    public void spinnersCheckTheSelectionAndClearTheTicketsRecipients() {
        TestActivity a = screen();
        Spinner plain = new Spinner(a);
        plain.setAdapter(new ArrayAdapter<>(a, android.R.layout.simple_spinner_item, new String[] {"-", "A", "B"}));
        plain.setSelection(2);
        // With 1 as the argument, selection index 2 passes and index 0 fails.
        assertTrue(checkspinnerselected.checkspinner(plain, 1));
        plain.setSelection(0);
        assertFalse(checkspinnerselected.checkspinner(plain, 1));

        CustomSpinner spinner = new CustomSpinner(a, "T-1");
        spinner.setSelection(0);
        SQLiteDatabase db = a.openOrCreateDatabase("mforce", 0, null);
        // Adds one recipient for T-1 and one for T-2 to the mforce file's recpientstable, which
        // this test expects to exist already.
        db.execSQL("INSERT INTO recpientstable (ticketnumber, value) VALUES (?, ?), (?, ?)", new Object[] {"T-1", "a@b", "T-2", "c@d"});
        // The clickable flag is set before the selection that should clear T-1's recipients, and
        // afterwards it is expected to be false again.
        SharedPreferences.setSpinnerClickable(true, a);
        spinner.setSelection(0);
        try (Cursor c = db.rawQuery("SELECT ticketnumber FROM recpientstable", null)) {
            assertTrue(c.moveToFirst());
            // Only the T-2 row may remain, so the delete reaches only the spinner's own ticket.
            assertEquals("T-2", c.getString(0));
            assertEquals(1, c.getCount());
        }
        db.close();
        assertFalse(SharedPreferences.getSpinnerClickable(a));
    }

    @Test
    public void clearAllRemovesTheStoredSession() {
        SharedPreferences.Settoken("T-1", app);
        SharedPreferences.Setusername("Omar Haddad", app);
        SharedPreferences.clearAll(app);
        assertEquals("", SharedPreferences.Gettoken(app));
        // After clearing, the token reads as empty but the username reads as a single space.
        assertEquals(" ", SharedPreferences.Getusername(app));
    }

    @Test
    public void aFailedTableCreationIsTriedAgainAtTheNextOpen() {
        // the first statement fails: the new file already holds a table of that name
        SQLiteDatabase file = app.openOrCreateDatabase("myproject2016", 0, null);
        file.execSQL("create table userinfo (_id text)");
        // Closing the file here lets MyDatabase open it through its own connection.
        file.close();
        MyDatabase live = new MyDatabase(app);
        // The failed table creation surfaces from getTaskCount as an SQLiteException.
        assertThrows(SQLiteException.class, live::getTaskCount);

        file = app.openOrCreateDatabase("myproject2016", 0, null);
        file.execSQL("drop table userinfo");
        file.close();
        // The same MyDatabase object, asked again once the clashing table is gone, must create its
        // tables and return an empty task list.
        try (Cursor c = live.getTaskCount()) {
            assertEquals(0, c.getCount());
        }
        live.close();
    }

    @Test
    public void dbHandlerCreatesItsTwentyTwoTablesOnEveryConstruction() {
        DBHandler handler = new DBHandler(app);
        SQLiteDatabase db = handler.getWritableDatabase();
        assertEquals(22, tables(db));
        assertEquals("Old Souq", poaName(db));
        db.execSQL("DROP TABLE activity");
        // A second construction, after activity was dropped, must bring the count back to 22; the
        // count is read through the first handler's connection.
        new DBHandler(app);
        assertEquals(22, tables(db));
        handler.close();
    }

    @Test
    public void databaseHelperCreatesTheSharedFileThatMyDatabaseUses() {
        DatabaseHelper helper = new DatabaseHelper(app);
        SQLiteDatabase db = helper.getWritableDatabase();
        assertEquals(17, tables(db));
        assertEquals("Old Souq", poaName(db));
        helper.close();
        // A MyDatabase opened after the helper has closed must read the same file and find no
        // tasks.
        MyDatabase live = new MyDatabase(app);
        try (Cursor c = live.getTaskCount()) {
            assertEquals(0, c.getCount());
        }
        live.close();
    }

    @Test
    public void eachSpinnerClearsItsOwnTicketsRecipients() {
        TestActivity a = screen();
        CustomSpinner first = new CustomSpinner(a, "T-1");
        new CustomSpinner(a, "T-2");
        SQLiteDatabase db = a.openOrCreateDatabase("mforce", 0, null);
        // Created here if absent, with the columns used by the inserts below and by the spinner's
        // delete.
        db.execSQL("CREATE TABLE IF NOT EXISTS recpientstable (id INTEGER Primary key AUTOINCREMENT, recepienttype varchar(15), ticketnumber varchar(15), field varchar(15), value varchar(15))");
        db.execSQL("INSERT INTO recpientstable (ticketnumber, value) VALUES (?, ?), (?, ?)", new Object[] {"T-1", "a@b", "T-2", "c@d"});
        // A selection on the first spinner must leave the second spinner's T-2 row untouched.
        first.setSelection(0);
        try (Cursor c = db.rawQuery("SELECT ticketnumber FROM recpientstable", null)) {
            assertEquals(1, c.getCount());
            assertTrue(c.moveToFirst());
            assertEquals("T-2", c.getString(0));
        }
        db.close();
    }

    @Test
    public void alertStartedFromAnAlertsCallbackStaysAndAnOkCancelAlertReplacesTheLast() {
        TestActivity a = screen();
        List<String> clicks = new ArrayList<>();
        TaskFeedBack first = TaskFeedBack.getInstance(a, TaskFeedBack.TYPE_ALERT_OK);
        // The first alert's OK handler asks getInstance for a new OK alert and starts it from
        // inside the callback.
        first.setListener(action -> {
            TaskFeedBack next = TaskFeedBack.getInstance(a, TaskFeedBack.TYPE_ALERT_OK);
            next.setListener(again -> clicks.add("second " + again));
            next.start("Second");
        });
        first.start("First");
        ShadowDialog.getLatestDialog().findViewById(R.id.button_Ok).performClick();
        // The second alert must still be showing once the first alert's click has been handled.
        assertEquals("Second", alertText());
        ShadowDialog.getLatestDialog().findViewById(R.id.button_Ok).performClick();
        assertEquals("[second OK]", clicks.toString());
        assertNull(alertText());
        TaskFeedBack plain = TaskFeedBack.getInstance(a, TaskFeedBack.TYPE_ALERT);
        plain.setListener(action -> {
            // The plain alert reuses one instance: its positive click swaps in a listener that
            // records the action, then starts the alert again.
            plain.setListener(again -> clicks.add("plain " + again));
            plain.start("Again");
        });
        plain.start("Once");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs what the click posted to the main looper, so the re-shown alert is the
        // latest one when its negative button is pressed.
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // After the second OK, only the re-shown plain alert's CANCEL is recorded; the first
        // positive click records nothing.
        assertEquals("[second OK, plain CANCEL]", clicks.toString());

        TaskFeedBack okCancel = TaskFeedBack.getInstance(a, TaskFeedBack.TYPE_ALERT_OK_CANCEL);
        okCancel.start("Delete?", "Head");
        Dialog earlier = ShadowDialog.getLatestDialog();
        okCancel.start("Download?", "Head");
        // A second start on the OK/Cancel alert must close the dialog shown by the first start.
        assertFalse(earlier.isShowing());
    }
}
