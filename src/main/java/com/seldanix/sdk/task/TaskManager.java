package com.seldanix.sdk.task;

import android.content.Context;

import com.seldanix.sdk.internal.log.Logger;
import com.seldanix.sdk.task.job.TaskJobScheduler;
import com.seldanix.sdk.task.request.TaskRequestInfo;
import com.seldanix.sdk.task.scheduler.TaskScheduler;

/**
 * Schedules, cancels and runs tasks; a task's tag is its class name.
 */
public final class TaskManager {

    private static TaskManager instance;

    private final Context context;
    private final TaskScheduler scheduler;

    private TaskManager(Context context) {
        this.context = context;
        scheduler = new TaskJobScheduler(context);
    }

    /**
     * Synchronized, so two threads cannot build two schedulers.
     */
    public static synchronized TaskManager getInstance(Context context) {
        if (instance == null) {
            instance = new TaskManager(context.getApplicationContext());
        }
        return instance;
    }

    public void scheduleTask(Class<? extends Task> taskClass, TaskRequestInfo requestInfo) {
        // The class name is the tag that runTask later loads the class by.
        scheduler.scheduleJob(context, taskClass.getName(), requestInfo);
    }

    public void cancelTask(Class<? extends Task> taskClass) {
        scheduler.cancelJob(context, taskClass.getName());
    }

    /**
     * @return the task's result, or FAILURE when the tag names no task or the task throws
     */
    public int runTask(String tag) {
        try {
            // Class.forName needs the full class name, and newInstance needs the public
            // no-argument constructor that Task asks for.
            return ((Task) Class.forName(tag).newInstance()).run(context);
        } catch (Exception e) {
            Logger.info("Task " + tag + " failed: " + e);
            return TaskResult.FAILURE;
        }
    }
}
