package com.seldanix.sdk.task;

/**
 * What a task's run returns.
 */
public final class TaskResult {

    /**
     * Task.run returns one of these; TaskManager gives FAILURE for a task that cannot run.
     */
    public static final int SUCCESS = 0;
    public static final int FAILURE = 1;
    public static final int RESCHEDULE = 2;

    private TaskResult() {
    }
}
