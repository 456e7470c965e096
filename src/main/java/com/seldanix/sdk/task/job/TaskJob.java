/*
 * Runs a scheduled android-job job by passing its tag to TaskManager.runTask and mapping the
 * returned TaskResult code to the job library's Result.
 */
package com.seldanix.sdk.task.job;

import com.evernote.android.job.Job;
import com.seldanix.sdk.internal.log.LogHandler;
import com.seldanix.sdk.internal.log.Logger;
import com.seldanix.sdk.task.TaskManager;
import com.seldanix.sdk.task.TaskResult;

final class TaskJob extends Job
{
    private String jobTag;

    public TaskJob(String jobTag) {
        this.jobTag = jobTag;
    }

    @Override
    protected final Result onRunJob(Params params)
    {
        // Logging is set up on every run so the task can log even when this job is the first code
        // to run in the process.
        Logger.initialize(getContext());
        LogHandler.initialize(getContext());
        int status = TaskManager.getInstance(getContext()).runTask(jobTag);
        switch (status)
        {
            case TaskResult.SUCCESS:
                return Result.SUCCESS;
            case TaskResult.FAILURE:
                return Result.FAILURE;
            case TaskResult.RESCHEDULE:
                return Result.RESCHEDULE;
        }
        // Any status other than the three known codes is reported as a failure.
        return Result.FAILURE;
    }
}
