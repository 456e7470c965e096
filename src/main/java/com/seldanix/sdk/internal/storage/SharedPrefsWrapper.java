/*
 * Wraps the SDK's private seldanix_sdk preferences file in a single, lazily created instance. It
 * keeps the first application context it gets, so later calls ignore the context passed in.
 */
package com.seldanix.sdk.internal.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own preferences file.
 */
public final class SharedPrefsWrapper {

    private static SharedPrefsWrapper instance;

    public final SharedPreferences preferences;

    private SharedPrefsWrapper(Context context) {
        preferences = context.getSharedPreferences("seldanix_sdk", Context.MODE_PRIVATE);
    }

    public static synchronized SharedPrefsWrapper getInstance(Context context) {
        if (instance == null) {
            instance = new SharedPrefsWrapper(context.getApplicationContext());
        }
        return instance;
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        // apply writes to disk in the background, but reads through the same SharedPreferences see
        // the value at once. Logger.initialize, called next in SeldaNix, therefore reads the new
        // flag.
        preferences.edit().putInt(key, value).apply();
    }
}
