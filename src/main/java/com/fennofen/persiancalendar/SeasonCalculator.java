package com.fennofen.persiancalendar;

import android.icu.util.Calendar;

import com.fennofen.persiancalendar.util.SettingsManager;

/**
 * Tells today's month in the Persian calendar, 1 (Farvardin) to 12 (Esfand).
 */
public class SeasonCalculator {

    public int getMonth() {
        // Calendar.MONTH counts from 0, so Farvardin's 0 becomes 1.
        return Calendar.getInstance(SettingsManager.locale("persian")).get(Calendar.MONTH) + 1;
    }
}
