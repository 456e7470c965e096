package com.seldanix.sdk.internal.log;

import android.content.Context;
import android.util.Log;

/**
 * Logs an uncaught exception under the SDK's tag, then hands it on to the handler before it.
 */
public final class LogHandler implements Thread.UncaughtExceptionHandler {

    private static LogHandler instance;

    private final Thread.UncaughtExceptionHandler next;

    private LogHandler(Thread.UncaughtExceptionHandler next) {
        this.next = next;
    }

    /**
     * Installs the handler once per process.
     */
    public static synchronized void initialize(Context context) {
        // Without this check a second call would wrap the first handler and log every crash twice.
        if (instance == null) {
            // The earlier default handler is kept, so the platform's usual handling still runs
            // after logging.
            instance = new LogHandler(Thread.getDefaultUncaughtExceptionHandler());
            Thread.setDefaultUncaughtExceptionHandler(instance);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.e(Logger.TAG, "Uncaught exception in " + thread.getName(), throwable);
        // Null when no default handler was set; the exception is then only logged.
        if (next != null) {
            next.uncaughtException(thread, throwable);
        }
    }
}
