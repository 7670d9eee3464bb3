// Stand-in for com.path.android.jobqueue.RetryConstraint of android-priority-jobqueue 1.3.x (not in the 1.1.2 that
// Maven Central serves). Only the members the app calls, plus RETRY, the default answer of Job.
package com.path.android.jobqueue;

/**
 * The answer of Job.shouldReRunOnThrowable: run the job again, or cancel it.
 */
public class RetryConstraint {
    public static final RetryConstraint RETRY = new RetryConstraint(true);
    public static final RetryConstraint CANCEL = new RetryConstraint(false);

    private final boolean retry;

    public RetryConstraint(boolean retry) {
        this.retry = retry;
    }

    public boolean shouldRetry() {
        return retry;
    }
}
