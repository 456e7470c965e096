/*
 * Keeps one process-wide holder of the user's choices from the default SharedPreferences: the
 * calendar system, city and athan volume, plus the event list for the chosen calendar. Callers
 * reach it through getInstance. reloadPreferences reads the values again after the preferences
 * change, and getEvents stays null until loadResources has run. City lookups use the city's index
 * in city_keys to pick matching entries from city_names and city_locations, so those arrays must
 * stay in the same order. The static locale and today helpers format a date in Persian for any ICU
 * calendar name.
 */
package com.fennofen.persiancalendar.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.icu.text.SimpleDateFormat;
import android.icu.util.Calendar;
import android.icu.util.ULocale;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.fennofen.persiancalendar.R;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The user's settings (calendar, city, athan volume) from the default preferences, and what
 * follows from them.
 */
public class SettingsManager {

    /**
     * An ICU pattern for weekday, day, month name and year; the tests expect Nowruz 1403 to show
     * as چهارشنبه ۱ فروردین ۱۴۰۳.
     */
    public static final String FULL_DATE = "EEEE d MMMM y";

    private static SettingsManager instance;

    private final Context context;
    private final SharedPreferences prefs;
    private String calendar;
    private String city;
    private int athanVolume;
    private List<String> events;

    private SettingsManager(Context context) {
        this.context = context;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        reloadPreferences();
    }

    public static SettingsManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        // Compares contexts by identity; a different application context builds a fresh instance,
        // which reads the preferences again.
        if (instance == null || instance.context != app) {
            instance = new SettingsManager(app);
        }
        return instance;
    }

    public void applyTheme(Activity activity) {
        activity.setTheme(R.style.AppTheme);
    }

    public void applyLanguage(Context context) {
        Resources res = context.getResources();
        Configuration config = res.getConfiguration();
        // Forces Persian resources whatever the device language is.
        config.setLocale(new Locale("fa"));
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    public void reloadPreferences() {
        calendar = prefs.getString("calendar", "persian");
        city = prefs.getString("city", "tehran");
        // The volume is stored as a string and parsed here; a non-numeric value throws
        // NumberFormatException.
        athanVolume = Integer.parseInt(prefs.getString("athan_volume", "4"));
    }

    public String getSelectedCalendar() {
        return calendar;
    }

    public String getSelectedCity() {
        return city;
    }

    /**
     * Loads the selected calendar's events, each "month/day title".
     */
    public void loadResources() {
        // Any calendar value other than islamic or gregorian, persian included, falls back to the
        // Persian event list.
        int id = calendar.equals("islamic") ? R.array.events_islamic
                : calendar.equals("gregorian") ? R.array.events_gregorian : R.array.events_persian;
        // The list is fixed-size and backed by the resource array; it keeps the old calendar's
        // events until this method runs again.
        events = Arrays.asList(context.getResources().getStringArray(id));
    }

    public List<String> getEvents() {
        return events;
    }

    /**
     * Persian names and digits in the given calendar.
     */
    public static ULocale locale(String calendar) {
        // For example, persian gives fa_IR@calendar=persian, so ICU uses that calendar's fields
        // with Persian names and digits.
        return new ULocale("fa_IR@calendar=" + calendar);
    }

    /**
     * Today in the given calendar, written by the given pattern.
     */
    public static String today(String calendar, String pattern) {
        ULocale locale = locale(calendar);
        // Both the formatter and the instant come from the same locale, so the calendar that
        // decides the date is also the one that prints it.
        return new SimpleDateFormat(pattern, locale).format(Calendar.getInstance(locale));
    }

    private int cityIndex() {
        // Returns -1 when the city is not among the keys; getCityName and getCityLocation then
        // index their arrays with -1 and throw.
        return Arrays.asList(context.getResources().getStringArray(R.array.city_keys)).indexOf(city);
    }

    /**
     * @param persian the city's Persian name, else its key
     */
    public String getCityName(boolean persian) {
        return persian ? context.getResources().getStringArray(R.array.city_names)[cityIndex()] : city;
    }

    /**
     * @return the city's latitude and longitude
     */
    public double[] getCityLocation() {
        // Each entry is "latitude,longitude"; for example, "10.5,20.25" becomes {10.5, 20.25}.
        String[] location = context.getResources().getStringArray(R.array.city_locations)[cityIndex()].split(",");
        return new double[]{Double.parseDouble(location[0]), Double.parseDouble(location[1])};
    }

    public Uri getAthanUri() {
        // Addresses the bundled athan sound by its raw resource id within this package.
        return Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.athan);
    }

    public int getAthanVolume() {
        return athanVolume;
    }

    public boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service; services are matched by fully
        // qualified class name.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
