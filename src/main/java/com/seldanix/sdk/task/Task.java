package com.seldanix.sdk.task;

import android.content.Context;

/**
 * Work that the SDK runs in the background. A task class needs a public no-argument constructor.
 */
public interface Task {

    /**
     * @return a {@link TaskResult} code
     */
    int run(Context context);
}
