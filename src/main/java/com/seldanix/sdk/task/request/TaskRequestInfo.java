package com.seldanix.sdk.task.request;

/**
 * When and how a task runs. A periodic interval of 0 or less makes it a one-off task that runs
 * within windowLength after delay, all in milliseconds.
 */
public class TaskRequestInfo {

    /**
     * Boxed, so a field left unset is null rather than false or 0.
     */
    public Boolean requirementFlag;
    public Boolean networkRequired;
    public Long periodicInterval;
    public Long delay;
    public Long windowLength;
}
