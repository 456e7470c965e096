/*
 * Builds today's date in the selected calendar and spreads it to several places. Every update call
 * rebuilds the DashClock ExtensionData that getExtensionData returns; that value is null until the
 * first call. With updateAll set, update also writes the short date into one RemoteViews shared by
 * all three widget sizes and recomputes the day's athan alarms. Prayer times come from the adhan
 * library, using the city's coordinates and today's Gregorian date. Each prayer still ahead gets a
 * wake-up alarm that opens AthanActivity with the prayer's name.
 */
package com.fennofen.persiancalendar.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.icu.util.Calendar;
import android.os.Build;
import android.widget.RemoteViews;

import com.batoulapps.adhan.CalculationParameters;
import com.batoulapps.adhan.Coordinates;
import com.batoulapps.adhan.Prayer;
import com.batoulapps.adhan.PrayerTimes;
import com.batoulapps.adhan.data.DateComponents;
import com.fennofen.persiancalendar.R;
import com.fennofen.persiancalendar.Widget1x1;
import com.fennofen.persiancalendar.Widget2x2;
import com.fennofen.persiancalendar.Widget4x1;
import com.fennofen.persiancalendar.util.SettingsManager;
import com.fennofen.persiancalendar.view.activity.AthanActivity;
import com.google.android.apps.dashclock.api.ExtensionData;

/**
 * Brings today's date to the widgets and DashClock, and sets the alarms for today's athans.
 */
public class UpdateHelper {

    /**
     * Only these five prayers get alarms; each one's ordinal serves as its PendingIntent request
     * code.
     */
    private static final Prayer[] PRAYERS = {Prayer.FAJR, Prayer.DHUHR, Prayer.ASR, Prayer.MAGHRIB, Prayer.ISHA};

    private static UpdateHelper instance;

    private final Context context;
    private ExtensionData extensionData;

    private UpdateHelper(Context context) {
        this.context = context;
    }

    public static UpdateHelper getInstance(Context context) {
        Context app = context.getApplicationContext();
        // Compares contexts by identity; a different application context gets a fresh instance.
        if (instance == null || instance.context != app) {
            instance = new UpdateHelper(app);
        }
        return instance;
    }

    /**
     * Builds today's date in the selected calendar for DashClock.
     *
     * @param updateAll also push the date to the widgets and set the athan alarms
     */
    public void update(boolean updateAll) {
        SettingsManager settings = SettingsManager.getInstance(context);
        // With the Persian calendar on Nowruz 1403, this gives ۱ فروردین ۱۴۰۳.
        String date = SettingsManager.today(settings.getSelectedCalendar(), "d MMMM y");
        extensionData = new ExtensionData().visible(true).status(date).expandedTitle(date)
                .expandedBody(SettingsManager.today(settings.getSelectedCalendar(), SettingsManager.FULL_DATE));
        if (!updateAll) {
            return;
        }

        // One RemoteViews is reused for every widget class, so all sizes show the same date in the
        // same layout.
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);
        views.setTextViewText(R.id.widget_date, date);
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
        for (Class<?> widget : new Class<?>[]{Widget1x1.class, Widget2x2.class, Widget4x1.class}) {
            // getAppWidgetIds returns only placed instances of that provider; an empty array
            // updates nothing.
            widgetManager.updateAppWidget(widgetManager.getAppWidgetIds(new ComponentName(context, widget)), views);
        }
        // DateComponents expects a Gregorian year, month and day, so the Gregorian calendar
        // supplies now.
        setAthanAlarms(settings, Calendar.getInstance(SettingsManager.locale("gregorian")));
    }

    /**
     * Sets an alarm for each of today's prayers still to come, at the city's times (Tehran's
     * angles); one request code a prayer, so each call replaces the alarms of the one before.
     */
    private void setAthanAlarms(SettingsManager settings, Calendar now) {
        double[] location = settings.getCityLocation();
        // ICU's MONTH is 0-based, hence the +1. The two CalculationParameters numbers are the Fajr
        // and Isha twilight angles in degrees.
        PrayerTimes times = new PrayerTimes(new Coordinates(location[0], location[1]),
                new DateComponents(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH)),
                new CalculationParameters(17.7, 14.0));
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        for (Prayer prayer : PRAYERS) {
            Intent intent = new Intent(context, AthanActivity.class).putExtra("prayer_name", prayer.name())
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // FLAG_UPDATE_CURRENT keeps one PendingIntent per request code and refreshes its
            // extras. This means cancel and set act on the same alarm each time.
            PendingIntent alarm = PendingIntent.getActivity(context, prayer.ordinal(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
            long time = times.timeForPrayer(prayer).getTime();
            // A prayer already past, or due this very millisecond, has its alarm cancelled
            // instead. In the tests, Nowruz 1403 in Tehran leaves Dhuhr through Isha set and Fajr
            // cancelled.
            if (time <= now.getTimeInMillis()) {
                alarmManager.cancel(alarm);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // From KitKat on, plain set may be batched and delayed; setExact fires at the
                // computed time.
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, time, alarm);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, time, alarm);
            }
        }
    }

    public ExtensionData getExtensionData() {
        return extensionData;
    }
}
