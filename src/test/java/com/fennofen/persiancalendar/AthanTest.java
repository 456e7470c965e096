/*
 * Robolectric tests of the athan feature, with Today pinning the clock to Nowruz 1403. Starting
 * MainActivity must set alarms only for Tehran's prayers still to come, and changing the city to
 * Shiraz through the preferences and tabs must move them. AthanActivity is started as an alarm
 * would start it, against a fake 60-second sound on the shadow media player. The tests check the
 * Persian texts, the picture, the alarm volume and playback, closing on a tap or after 45 seconds,
 * and the layout defaults when no prayer name is given.
 */
package com.fennofen.persiancalendar;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennofen.persiancalendar.util.SettingsManager;
import com.fennofen.persiancalendar.view.activity.AthanActivity;
import com.fennofen.persiancalendar.view.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AthanTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The alarms set, each as its prayer_name and time in Tehran.
     */
    private List<String> alarms() {
        List<String> alarms = new ArrayList<>();
        // Reads the shadow AlarmManager, which reflects the app's latest set and cancel calls.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            // Every alarm must open AthanActivity; any other alarm fails the test here.
            assertEquals(AthanActivity.class.getName(), intent.getComponent().getClassName());
            // %tR prints the trigger time as 24-hour HH:MM in the default time zone, giving
            // entries such as "DHUHR 12:12".
            alarms.add(intent.getStringExtra("prayer_name") + String.format(" %tR", alarm.triggerAtTime));
        }
        return alarms;
    }

    @Test
    public void alarmsAreTheCitysPrayersStillToComeAndFollowACityChange() {
        Today.set(Today.NOWRUZ_1403);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Fajr is absent because it has already passed at the pinned time, so its alarm was
        // cancelled.
        assertEquals(Arrays.asList("DHUHR 12:12", "ASR 15:39", "MAGHRIB 18:16", "ISHA 19:22"), alarms());

        // Tab 4 is Settings and tab 1 is Home, in the drawer's order. Returning to Home is
        // expected to read the new city and reset the alarms.
        activity.selectTab(4);
        // commit writes synchronously, so the city is stored before the tab switch reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("city", "shiraz").commit();
        activity.selectTab(1);
        // The same four prayers remain, each a few minutes earlier than in Tehran.
        assertEquals(Arrays.asList("DHUHR 12:07", "ASR 15:35", "MAGHRIB 18:11", "ISHA 19:12"), alarms());
    }

    /**
     * Set by the create listener when AthanActivity creates its MediaPlayer.
     */
    private ShadowMediaPlayer player;

    private ActivityController<AthanActivity> athan(String prayer) {
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = shadow);
        // Gives the athan URI a 60000 ms duration with no preparation delay; the shadow player
        // only knows sources that have media info.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, SettingsManager.getInstance(app).getAthanUri()),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        Intent intent = new Intent(app, AthanActivity.class);
        // With a null prayer the extra is left out, which tests the layout defaults.
        if (prayer != null) {
            intent.putExtra("prayer_name", prayer);
        }
        return Robolectric.buildActivity(AthanActivity.class, intent).setup();
    }

    private static String text(AthanActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int picture(AthanActivity activity) {
        // Compares pictures by the resource id their drawable was loaded from.
        return shadowOf(((ImageView) activity.findViewById(R.id.background_image)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void athanShowsThePrayerAndCityPlaysAndClosesOnATap() {
        AthanActivity activity = athan("MAGHRIB").get();
        assertEquals("اذان مغرب", text(activity, R.id.athan_name));
        assertEquals(R.drawable.maghrib, picture(activity));
        assertEquals("به افق تهران", text(activity, R.id.place));
        // 4 is the default athan_volume, so the activity must have set the alarm stream to that
        // level.
        assertEquals(4, app.getSystemService(AudioManager.class).getStreamVolume(AudioManager.STREAM_ALARM));
        assertEquals(AudioManager.STREAM_ALARM, player.getTheAudioStreamType());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());

        // A tap anywhere on the background must close the activity.
        activity.findViewById(R.id.background_image).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void athanClosesItselfAfter45Seconds() {
        ActivityController<AthanActivity> controller = athan("ISHA");
        // Advances the main looper: at 44 seconds the close timer has not fired, and one more
        // second reaches 45.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(44));
        assertFalse(controller.get().isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(controller.get().isFinishing());
        // Destroying the activity must release the player, which the shadow reports as END.
        controller.destroy();
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
    }

    @Test
    public void withoutAPrayerTheLayoutsDefaultsStay() {
        AthanActivity activity = athan(null).get();
        // Without a prayer_name, the name and picture stay as the layout declares them.
        assertEquals("اذان", text(activity, R.id.athan_name));
        assertEquals(R.drawable.fajr, picture(activity));
    }
}
