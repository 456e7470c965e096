package com.fennofen.persiancalendar;

import android.os.SystemClock;

import java.util.TimeZone;

/**
 * Sets Robolectric's clock, which the app's calendars read, to a known moment in Tehran.
 */
final class Today {

    /**
     * 2024-03-20 12:00 in Tehran: Wednesday 1 Farvardin 1403, Nowruz.
     */
    static final long NOWRUZ_1403 = 1710923400000L;
    /**
     * 24 × 3 600 000 = 86 400 000 ms. Adding whole days to NOWRUZ_1403 keeps the time at noon, far
     * from a date change.
     */
    static final long DAY = 24 * 3600000L;

    static void set(long millis) {
        // The default zone is JVM-wide and stays for later tests in the same run.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tehran"));
        SystemClock.setCurrentTimeMillis(millis);
    }
}
