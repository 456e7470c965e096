/*
 * Keeps a background service that listens for system date, time and time zone changes while it
 * exists. On each change it rebuilds today's date through UpdateHelper with updateAll set, which
 * also pushes the date to the widgets and resets the athan alarms. It then sends a local
 * "day-passed" broadcast. The receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.fennofen.persiancalendar.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.fennofen.persiancalendar.utils.UpdateHelper;

/**
 * Runs in the background: on a date, time or time zone change it refreshes the widgets and
 * alarms and tells MainActivity that the day has passed.
 */
public class ApplicationService extends Service {

    /**
     * Because it is registered in onCreate, it gets these broadcasts only while the service
     * exists.
     */
    private final BroadcastReceiver dateChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            UpdateHelper.getInstance(context).update(true);
            // Sent after update returns, so a listener that reads today's date again sees the new
            // one.
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("day-passed"));
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter(Intent.ACTION_DATE_CHANGED);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        registerReceiver(dateChangeReceiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after killing it, and onCreate then
        // registers the receiver again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Pairs with registerReceiver in onCreate; a receiver left registered outlives the
        // destroyed service.
        unregisterReceiver(dateChangeReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }
}
