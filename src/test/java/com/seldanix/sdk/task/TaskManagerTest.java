/*
 * Checks how TaskManager turns a task class and its TaskRequestInfo into an android-job
 * JobRequest, how it cancels that job, and how a run maps the task's int result to a Job.Result.
 * Each test initializes the SDK before taking the manager. Afterwards the test looks up the job id
 * in shared preferences under the task's class name, which is how scheduling and cancelling find
 * the same job.
 */
package com.seldanix.sdk.task;

import android.app.Application;
import android.content.Context;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobCat;
import com.evernote.android.job.v21.PlatformJobService;
import com.seldanix.sdk.SeldaNix;
import com.seldanix.sdk.internal.storage.SharedPrefsWrapper;
import com.seldanix.sdk.task.request.TaskRequestInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TaskManagerTest {

    /**
     * The SDK caller's part: a task that returns what the test asks of it.
     */
    public static class SampleTask implements Task {
        /**
         * Static, so the value the test sets reaches whichever instance the job runs.
         */
        static int result;

        @Override
        public int run(Context context) {
            return result;
        }
    }

    /**
     * A second class name gives a second preferences key and a second job, which shows that
     * cancelling one task leaves the other alone.
     */
    public static class OtherTask extends SampleTask {
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private TaskManager tasks;

    @Before
    public void initialize() {
        SeldaNix.initialize(app, false);
        tasks = TaskManager.getInstance(app);
    }

    /**
     * The delay of 1000 ms and window of 5000 ms are fixed here; an interval of 0 gives a one-off
     * job and 20 minutes gives a periodic one, as the tests show.
     */
    private JobRequest schedule(Class<? extends Task> task, boolean enforced, boolean network, long interval) {
        TaskRequestInfo info = new TaskRequestInfo();
        info.requirementFlag = enforced;
        info.networkRequired = network;
        info.periodicInterval = interval;
        info.delay = 1000L;
        info.windowLength = 5000L;
        tasks.scheduleTask(task, info);
        return scheduled(task);
    }

    private JobRequest scheduled(Class<?> task) {
        // Reads the job id stored under the class name, using 0 when no key exists.
        return JobManager.instance().getJobRequest(SharedPrefsWrapper.getInstance(app).getInt(task.getName(), 0));
    }

    @Test
    public void oneOffTaskRunsInItsWindowAfterTheDelay() {
        JobRequest job = schedule(SampleTask.class, true, true, 0);
        assertFalse(job.isPeriodic());
        // The start is the 1000 ms delay plus 1, and the end adds the 5000 ms window: 1001 + 5000
        // = 6001.
        assertEquals(1001, job.getStartMs());
        assertEquals(6001, job.getEndMs());
        assertEquals(JobRequest.NetworkType.CONNECTED, job.requiredNetworkType());
        assertTrue(job.requirementsEnforced());
    }

    @Test
    public void periodicTaskGetsItsIntervalPlusUpToAQuarter() {
        long minutes20 = 20 * 60000L;
        JobRequest job = schedule(SampleTask.class, false, false, minutes20);
        assertTrue(job.isPeriodic());
        // The interval may be stretched, but only up to 20 minutes times 5/4, so it must stay
        // under 25 minutes.
        assertTrue(job.getIntervalMs() >= minutes20 && job.getIntervalMs() < minutes20 * 5 / 4);
        assertEquals(JobRequest.NetworkType.ANY, job.requiredNetworkType());
        assertFalse(job.requirementsEnforced());
    }

    @Test
    public void cancelEndsTheTasksJobAndATaskNeverScheduledCancelsNothing() {
        schedule(SampleTask.class, false, false, 0);
        schedule(OtherTask.class, false, false, 0);
        // With its key removed, cancelling OtherTask has no id to look up and must not touch
        // SampleTask's job.
        SharedPrefsWrapper.getInstance(app).preferences.edit().remove(OtherTask.class.getName()).commit();
        tasks.cancelTask(OtherTask.class);
        assertNotNull(scheduled(SampleTask.class));
        tasks.cancelTask(SampleTask.class);
        assertNull(scheduled(SampleTask.class));
    }

    /**
     * Runs the job as android-job's PlatformJobService does when the system starts it.
     */
    private static Job.Result run(JobRequest job) {
        PlatformJobService service = Robolectric.setupService(PlatformJobService.class);
        return new JobProxy.Common(service, new JobCat("test"), job.getJobId()).executeJobRequest(job, null);
    }

    @Test
    public void jobRunMapsTheTasksResult() {
        // 7 is not one of the TaskResult values, so the run reports FAILURE.
        int[] results = {TaskResult.SUCCESS, TaskResult.FAILURE, TaskResult.RESCHEDULE, 7};
        Job.Result[] expected = {Job.Result.SUCCESS, Job.Result.FAILURE, Job.Result.RESCHEDULE, Job.Result.FAILURE};
        for (int i = 0; i < results.length; i++) {
            SampleTask.result = results[i];
            // Each round schedules a new job, so the run returns the result that was just set.
            assertEquals(expected[i], run(schedule(SampleTask.class, false, false, 0)));
        }
        // A job whose tag names no class also ends in FAILURE rather than throwing.
        int noTask = new JobRequest.Builder("no.such.Task").setExecutionWindow(1000, 5000).build().schedule();
        assertEquals(Job.Result.FAILURE, run(JobManager.instance().getJobRequest(noTask)));
    }
}
