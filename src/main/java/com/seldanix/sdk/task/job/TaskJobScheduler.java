/*
 * Schedules and cancels tagged tasks through the android-job library. The constructor registers
 * this object as the JobCreator, so the library calls create with a tag and gets a TaskJob for it.
 * scheduleJob builds a one-off or periodic JobRequest and stores its job id in SharedPrefsWrapper
 * under the tag. cancelJob reads that id back.
 */
package com.seldanix.sdk.task.job;

import android.content.Context;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobApi;
import com.evernote.android.job.JobConfig;
import com.evernote.android.job.JobCreator;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.seldanix.sdk.internal.log.Logger;
import com.seldanix.sdk.internal.storage.SharedPrefsWrapper;
import com.seldanix.sdk.task.request.TaskRequestInfo;
import com.seldanix.sdk.task.scheduler.TaskScheduler;

public class TaskJobScheduler implements JobCreator, TaskScheduler
{
    public TaskJobScheduler(Context context) {
        //Initialize the JobManager with this context
        JobManager.create(context);
        JobConfig.setLogcatEnabled(false);
        JobConfig.setForceAllowApi14(true);
        // GCM scheduling is turned off and API 14 support is forced on, so the library must choose
        // one of its other backends.
        JobConfig.setApiEnabled(JobApi.GCM, false);

        JobManager.instance().addJobCreator(this);
    }

    private static void applyRequestConfig(JobRequest.Builder builder, TaskRequestInfo requestInfo) {
        builder.setRequirementsEnforced(requestInfo.requirementFlag);
        builder.setRequiredNetworkType(requestInfo.networkRequired ? JobRequest.NetworkType.CONNECTED : JobRequest.NetworkType.ANY);
    }

    @Override
    public Job create(String taskTag) {
        return new TaskJob(taskTag);
    }

    @Override
    public final void cancelJob(Context context, String taskTag) {
        SharedPrefsWrapper prefsWrapper = SharedPrefsWrapper.getInstance(context);
        // A missing or non-positive stored id means there is nothing to cancel; the prefs entry is
        // left in place either way.
        if (prefsWrapper.preferences.contains(taskTag)) {
            int jobId = prefsWrapper.getInt(taskTag, 0);

            if (jobId > 0)
            {
                JobManager.create(context).cancel(jobId);
                Logger.info("Cancel job :" + jobId);
            }
        }
    }

    @Override
    public final void scheduleJob(Context context, String taskTag, TaskRequestInfo requestInfo) {
        assert requestInfo.periodicInterval != null;
        JobRequest job;

        JobRequest.Builder builder;
        if (requestInfo.periodicInterval <= 0L)
        {
            builder = new JobRequest.Builder(taskTag);
            applyRequestConfig(builder, requestInfo);
            // The window opens one millisecond after delay and stays open for windowLength ms; for
            // example, delay 5000 and windowLength 1000 give 5001 to 6001.
            builder.setExecutionWindow(requestInfo.delay + 1L, requestInfo.delay + 1L + requestInfo.windowLength);
            job = builder.build();
        } else
        {
            long periodicInterval = requestInfo.periodicInterval;
            long periodicFlex = periodicInterval / 4L;
            // random extra delay of up to a quarter of the interval
            long randomExtraDelay = (int) (Math.random() * periodicFlex);
            builder = new JobRequest.Builder(taskTag);
            applyRequestConfig(builder, requestInfo);
            builder.setPeriodic(periodicInterval + randomExtraDelay);
            job = builder.build();
        }
        // Scheduling again under the same tag overwrites the stored id, so cancelJob can only
        // reach the newest job for that tag.
        int jobId = job.schedule();

        // Save job id
        SharedPrefsWrapper.getInstance(context).putInt(taskTag, jobId);
    }
}
