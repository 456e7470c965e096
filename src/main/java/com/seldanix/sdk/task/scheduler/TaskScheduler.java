/*
 * Backend that TaskManager forwards to; each task is named by its tag, which is the task's class
 * name.
 */
package com.seldanix.sdk.task.scheduler;

import android.content.Context;

import com.seldanix.sdk.task.request.TaskRequestInfo;

/**
 * Schedules and cancels tasks by tag.
 */
public interface TaskScheduler {

    void scheduleJob(Context context, String taskTag, TaskRequestInfo requestInfo);

    void cancelJob(Context context, String taskTag);
}
