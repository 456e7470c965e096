package com.fennofen.persiancalendar;

import android.app.Application;
import android.content.Context;

/**
 * The application. Keeps its context where UpdatePrefs and MainActivity read it.
 */
public class TypoGraphy extends Application {

    public static Context appContext;
    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // Application.onCreate runs before any activity or service is created, so both fields are
        // set before they read them.
        appContext = getApplicationContext();
        // Both fields hold the same application context.
        context = appContext;
    }
}
