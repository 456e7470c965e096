/*
 * Logs SDK messages only in debug mode. initialize reads the flag that SeldaNix stored under
 * DEBUG_KEY, and info writes to Logcat under TAG only when that flag was 1.
 */
package com.seldanix.sdk.internal.log;

import android.content.Context;
import android.util.Log;

import com.seldanix.sdk.internal.storage.SharedPrefsWrapper;

/**
 * The SDK's log, written only in debug mode.
 */
public final class Logger {

    public static final String TAG = "SeldaNix";
    public static final String DEBUG_KEY = "debug";

    /**
     * Stays false until initialize runs, so earlier messages are dropped.
     */
    private static boolean debug;

    private Logger() {
    }

    public static void initialize(Context context) {
        debug = SharedPrefsWrapper.getInstance(context).getInt(DEBUG_KEY, 0) == 1;
    }

    public static void info(String message) {
        if (debug) {
            Log.i(TAG, message);
        }
    }
}
