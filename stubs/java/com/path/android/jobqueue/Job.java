// Stand-in for com.path.android.jobqueue.Job of android-priority-jobqueue 1.3.x (Maven Central serves only 1.1.2,
// which lacks RetryConstraint and shouldReRunOnThrowable(Throwable, int, int)). Only the members the app calls.
package com.path.android.jobqueue;

import android.content.Context;

/**
 * A unit of work for JobManager. onAdded runs once the job is queued, onRun runs it; when onRun throws, the job runs
 * again (up to getRetryLimit() runs) while shouldReRunOnThrowable answers RETRY, else onCancel is called.
 */
public abstract class Job {
    public static final int DEFAULT_RETRY_LIMIT = 20;

    final int priority;
    final boolean requiresNetwork;
    final boolean persistent;
    private transient Context applicationContext;

    protected Job(Params params) {
        priority = params.priority;
        requiresNetwork = params.requiresNetwork;
        persistent = params.persistent;
    }

    public abstract void onAdded();

    public abstract void onRun() throws Throwable;

    protected abstract void onCancel();

    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        return RetryConstraint.RETRY;
    }

    protected int getRetryLimit() {
        return DEFAULT_RETRY_LIMIT;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    void setApplicationContext(Context context) {
        applicationContext = context;
    }
}
