/*
 * Drives MainActivity under Robolectric through its drawer, keys, home dialog, calendar grid,
 * settings and day-change broadcast, and checks the texts, row selection, background colours and
 * restarts that follow. Each test calls start with a fixed Tehran time from Today before anything
 * else, because row, fragment, key and the other helpers read the activity field that start sets.
 * Every user action goes through select or key, and both end with idle so drawer animations and
 * fragment changes finish before the next assertion. A second start within one test replaces both
 * fields with a fresh activity, while the preferences stored earlier in that test remain.
 */
package com.fennofen.persiancalendar;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.ListFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.fennofen.persiancalendar.view.activity.MainActivity;
import com.fennofen.persiancalendar.view.fragment.CalendarFragment;
import com.fennofen.persiancalendar.view.fragment.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Kept so a test can drive lifecycle steps such as pause and resume after start has finished
     * setup.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /**
     * The clock is set before setup, so the date the activity reads while it is created is the
     * chosen moment.
     */
    private void start(long time) {
        Today.set(time);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    /**
     * Runs the main looper for a second, drawing frames as a device does, so the drawer settles.
     */
    private void idle() {
        // Ten steps of 100 ms each make up the second, and drawing into a 1×1 bitmap is enough to
        // run one draw pass per step.
        for (int frame = 0; frame < 10; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            activity.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        }
    }

    /**
     * Tabs are counted from 1 but adapter positions from 0, so tab 3 is position 2; the row must
     * already be laid out for a holder to be found.
     */
    private View row(int tab) {
        return ((RecyclerView) activity.findViewById(R.id.navigation_view)).findViewHolderForAdapterPosition(tab - 1).itemView;
    }

    private void select(int tab) {
        row(tab).performClick();
        idle();
    }

    /**
     * Returns whatever fragment the last tab put in the holder, and callers cast it to the type
     * they expect, so a wrong tab fails with a ClassCastException.
     */
    private Object fragment() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Back goes through onBackPressed rather than onKeyDown; any other key must be reported as
     * handled, or the test fails here.
     */
    private void key(int code) {
        if (code == KeyEvent.KEYCODE_BACK) {
            activity.onBackPressed();
        } else {
            assertTrue(activity.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code)));
        }
        idle();
    }

    private boolean drawerOpen() {
        return ((DrawerLayout) activity.findViewById(R.id.drawer)).isDrawerOpen(Gravity.START);
    }

    /**
     * Counts as a restart only when the activity is finishing and the next activity it started is
     * MainActivity itself, so some activity must have been started.
     */
    private boolean restarted() {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return activity.isFinishing() && next.getComponent().getClassName().equals(MainActivity.class.getName());
    }

    @Test
    public void startsOnHomeWithTodayAndTheDrawerRows() {
        start(Today.NOWRUZ_1403);
        View home = ((HomeFragment) fragment()).getView();
        assertEquals("چهارشنبه ۱ فروردین ۱۴۰۳", text(home, R.id.txtIran));
        // The three day views are joined with spaces so one assertion can compare them.
        assertEquals("فروردین ۱۴۰۳ ۱", text(home, R.id.txtfarvardin) + " " + text(home, R.id.txtsal) + " " + text(home, R.id.txtroz));
        assertEquals("۱۰ رمضان ۱۴۴۵", text(home, R.id.txtarab));
        assertEquals("۲۰ مارس ۲۰۲۴", text(home, R.id.txtmars));
        String[] rows = {"خانه", "تقویم", "مناسبت‌ها", "تنظیمات", "خروج"};
        // Rows are numbered 1 to 5 to match row, which is why the expected text is rows[tab - 1].
        for (int tab = 1; tab <= 5; tab++) {
            assertEquals(rows[tab - 1], ((TextView) row(tab)).getText().toString());
        }
    }

    @Test
    public void drawerRowSelectsItsTabMarksItAndClosesTheDrawer() {
        start(Today.NOWRUZ_1403);
        // The drawer starts closed, so one menu press opens it.
        key(KeyEvent.KEYCODE_MENU);
        assertTrue(drawerOpen());
        // Tab 3 shows a list whose first entry is the day's event, checked through the list
        // adapter.
        select(3);
        assertEquals("1/1 عید نوروز", ((ListFragment) fragment()).getListAdapter().getItem(0));
        assertTrue(row(3).isSelected());
        assertFalse(row(1).isSelected());
        assertFalse(drawerOpen());
        // Tab 5 ends the activity instead of showing a fragment.
        select(5);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void menuKeyTogglesTheDrawerAndBackClosesItThenGoesHomeThenQuits() {
        start(Today.NOWRUZ_1403);
        select(2);
        // Two presses open the drawer and then close it; the third press leaves it open for the
        // back press.
        key(KeyEvent.KEYCODE_MENU);
        key(KeyEvent.KEYCODE_MENU);
        assertFalse(drawerOpen());
        key(KeyEvent.KEYCODE_MENU);
        // While the drawer is open, back only closes it, and the calendar stays in place.
        key(KeyEvent.KEYCODE_BACK);
        assertFalse(drawerOpen());
        assertTrue(fragment() instanceof CalendarFragment);
        // From another tab, back returns home, and only a back press on home finishes the
        // activity.
        key(KeyEvent.KEYCODE_BACK);
        assertTrue(fragment() instanceof HomeFragment);
        assertFalse(activity.isFinishing());
        key(KeyEvent.KEYCODE_BACK);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void otherTabsTakeTheSeasonsColourAndHomeIsWhite() {
        // 1 Farvardin, 1 Tir, 1 Mehr and 1 Dey 1403
        int[] days = {0, 93, 186, 276};
        int[] colours = {0xFFD9EFEE, 0xFFF5F5C1, 0xFFFFE8D6, 0xFFF2F7FA};
        for (int season = 0; season < 4; season++) {
            // Each season needs a new activity started at that date; for example, day 93 is 1 Tir
            // because the first three months have 31 days each, and day 276 is 186 plus three
            // 30-day months.
            start(Today.NOWRUZ_1403 + days[season] * Today.DAY);
            select(4);
            View frame = activity.findViewById(R.id.fragment_holder);
            assertEquals(colours[season], ((ColorDrawable) frame.getBackground()).getColor());
            select(1);
            // Home gets white whatever the season.
            assertEquals(0xFFFFFFFF, ((ColorDrawable) frame.getBackground()).getColor());
        }
    }

    @Test
    public void homeButtonShowsTodaysEventsOrTheNoEventsText() {
        start(Today.NOWRUZ_1403);
        activity.findViewById(R.id.btnto).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("چهارشنبه ۱ فروردین ۱۴۰۳", text(dialog.getWindow().getDecorView(), R.id.txt_dialog));
        assertEquals("عید نوروز", text(dialog.getWindow().getDecorView(), R.id.txt_dialog_1));
        // The exit button must dismiss the dialog.
        dialog.findViewById(R.id.btn_dialog_exit).performClick();
        assertFalse(dialog.isShowing());

        // Two days after Nowruz has no event, so the dialog's second line falls back to the
        // no-events text.
        start(Today.NOWRUZ_1403 + 2 * Today.DAY);
        activity.findViewById(R.id.btnto).performClick();
        assertEquals("امروز مناسبتی ندارد", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.txt_dialog_1));
    }

    @Test
    public void calendarShowsTheMonthWithEachDayUnderItsWeekday() {
        start(Today.NOWRUZ_1403);
        select(2);
        View view = ((CalendarFragment) fragment()).getView();
        assertEquals("فروردین ۱۴۰۳", text(view, R.id.calendar_title));
        GridView grid = view.findViewById(R.id.calendar_grid);
        // Saturday first; 1 Farvardin 1403 is a Wednesday, the fifth column.
        assertEquals("۴ش", grid.getItemAtPosition(4));
        // The second grid row starts at position 7, and the four positions from 7 to 10 before
        // Wednesday are blank.
        assertEquals("", grid.getItemAtPosition(7 + 3));
        assertEquals("۱", grid.getItemAtPosition(7 + 4));
        // The count is seven weekday headers, four leading blanks and the 31 days of Farvardin: 7
        // + 4 + 31 = 42.
        assertEquals(7 + 4 + 31, grid.getCount());
    }

    @Test
    public void leavingSettingsRestartsOnlyAfterACalendarOrCityChange() {
        start(Today.NOWRUZ_1403);
        select(4);
        // Leaving settings without changing anything must not restart the activity.
        select(1);
        assertFalse(activity.isFinishing());
        select(4);
        ((ListPreference) ((PreferenceFragmentCompat) fragment()).findPreference("calendar")).setValue("islamic");
        // The calendar change takes effect only when the user leaves settings, here for the
        // calendar tab.
        select(2);
        assertTrue(restarted());

        // The new activity reads the stored islamic choice, so both the calendar title and the
        // event list switch to the Islamic month and its events.
        start(Today.NOWRUZ_1403);
        select(2);
        assertEquals("رمضان ۱۴۴۵", text(((CalendarFragment) fragment()).getView(), R.id.calendar_title));
        select(3);
        assertEquals("1/10 عاشورا", ((ListFragment) fragment()).getListAdapter().getItem(0));
        select(4);
        ((ListPreference) ((PreferenceFragmentCompat) fragment()).findPreference("city")).setValue("shiraz");
        select(1);
        assertTrue(restarted());
    }

    @Test
    public void dayPassedRestartsOnTheNextResume() {
        start(Today.NOWRUZ_1403);
        // The broadcast alone must not finish the activity, because the restart waits for the next
        // resume.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("day-passed"));
        idle();
        assertFalse(activity.isFinishing());
        // The pause followed by resume is the resume that triggers the pending restart.
        controller.pause().resume();
        assertTrue(restarted());
    }
}
