/*
 * Robolectric tests of today's date reaching places outside the app, with Today pinning the clock
 * to Nowruz 1403 so the expected short date is ۱ فروردین ۱۴۰۳. An update broadcast to one widget
 * provider must start ApplicationService and write the date on a widget of another size.
 * DashClockUpdate, bound as a DashClock host would bind it, must publish the short and full dates.
 * A date change while the service runs must refresh the widgets and send the local day-passed
 * broadcast.
 */
package com.fennofen.persiancalendar;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import com.fennofen.persiancalendar.service.ApplicationService;
import com.google.android.apps.dashclock.api.DashClockExtension;
import com.google.android.apps.dashclock.api.ExtensionData;
import com.google.android.apps.dashclock.api.internal.IExtension;
import com.google.android.apps.dashclock.api.internal.IExtensionHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private String widgetText(int widgetId) {
        // The shadow returns the view last given to that widget id, and the test reads its root as
        // the date text.
        return ((TextView) shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widgetId)).getText().toString();
    }

    @Test
    public void widgetBroadcastStartsTheServiceAndShowsToday() {
        Today.set(Today.NOWRUZ_1403);
        // Only a Widget4x1 is placed, so an update sent through Widget2x2 shows the date reaching
        // other widget sizes.
        int widgetId = shadowOf(AppWidgetManager.getInstance(app)).createWidget(Widget4x1.class, R.layout.widget);
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(app, Widget2x2.class));
        // Runs the queued broadcast and service work on the main looper before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
        // Takes the oldest unread start request, which must be the one that started
        // ApplicationService.
        assertEquals(ApplicationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals("۱ فروردین ۱۴۰۳", widgetText(widgetId));
    }

    @Test
    public void dashClockHostReceivesToday() throws Exception {
        Today.set(Today.NOWRUZ_1403);
        Intent intent = new Intent(DashClockExtension.ACTION_EXTENSION).setClass(app, DashClockUpdate.class);
        // Binds the extension and wraps its binder in the AIDL interface, the way a host talks to
        // it.
        IExtension extension = IExtension.Stub.asInterface(Robolectric.buildService(DashClockUpdate.class, intent).create().get().onBind(intent));
        // DashClock's part: a host that records what the extension publishes.
        final BlockingQueue<ExtensionData> published = new LinkedBlockingQueue<>();
        extension.onInitialize(new IExtensionHost.Stub() {
            @Override
            public void publishUpdate(ExtensionData data) {
                published.add(data);
            }

            @Override
            public void addWatchContentUris(String[] uris) {
            }

            @Override
            public void setUpdateWhenScreenOn(boolean updateWhenScreenOn) {
            }

            @Override
            public void removeAllWatchContentUris() {
            }
        }, false);
        // The initial update makes the extension publish through the host. poll waits up to 10
        // seconds, and a null result fails on the next line.
        extension.onUpdate(DashClockExtension.UPDATE_REASON_INITIAL);
        ExtensionData data = published.poll(10, TimeUnit.SECONDS);
        assertEquals("۱ فروردین ۱۴۰۳", data.status());
        assertEquals("۱ فروردین ۱۴۰۳", data.expandedTitle());
        // The expanded body uses FULL_DATE, so it leads with the weekday name.
        assertEquals("چهارشنبه ۱ فروردین ۱۴۰۳", data.expandedBody());
    }

    @Test
    public void dateChangeWhileTheServiceRunsRefreshesWidgetsAndSaysTheDayPassed() {
        Today.set(Today.NOWRUZ_1403);
        int widgetId = shadowOf(AppWidgetManager.getInstance(app)).createWidget(Widget1x1.class, R.layout.widget);
        // Creating the service registers its receiver; the test neither starts nor destroys it.
        Robolectric.buildService(ApplicationService.class).create();
        // A one-element array lets the anonymous receiver set a flag the test can read.
        final boolean[] dayPassed = {false};
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                dayPassed[0] = true;
            }
        }, new IntentFilter("day-passed"));

        // Moves the clock forward one day before the broadcast, so the update reads the new date.
        SystemClock.setCurrentTimeMillis(Today.NOWRUZ_1403 + Today.DAY);
        app.sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
        // Delivers the date broadcast to the service's receiver, then the local day-passed
        // broadcast that it sends.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dayPassed[0]);
        assertEquals("۲ فروردین ۱۴۰۳", widgetText(widgetId));
    }
}
