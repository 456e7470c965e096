package com.seldanix.sdk;

import android.content.Context;

import com.seldanix.sdk.internal.log.LogHandler;
import com.seldanix.sdk.internal.log.Logger;
import com.seldanix.sdk.internal.storage.SharedPrefsWrapper;
import com.seldanix.sdk.task.TaskManager;

/**
 * The SDK's entry point.
 */
public final class SeldaNix {

    private SeldaNix() {
    }

    /**
     * Stores the debug flag, sets up logging and the task manager.
     */
    public static void initialize(Context context, boolean debug) {
        // Stored before Logger.initialize, which reads the flag back; apply changes the in-memory
        // value at once, so that read sees it.
        SharedPrefsWrapper.getInstance(context).putInt(Logger.DEBUG_KEY, debug ? 1 : 0);
        Logger.initialize(context);
        LogHandler.initialize(context);
        // Called only to build the task manager now.
        TaskManager.getInstance(context);
    }
}
