// Stand-in for com.path.android.jobqueue.Params of android-priority-jobqueue 1.3.x (Maven Central serves only
// 1.1.2, which lacks RetryConstraint and shouldReRunOnThrowable(Throwable, int, int)). Only the members the app calls.
package com.path.android.jobqueue;

/**
 * How a Job is queued: its priority (a higher number runs first), whether it needs the network, whether it is
 * persistent.
 */
public class Params {
    int priority;
    boolean requiresNetwork;
    boolean persistent;

    public Params(int priority) {
        this.priority = priority;
    }

    public Params requireNetwork() {
        requiresNetwork = true;
        return this;
    }

    public Params persist() {
        persistent = true;
        return this;
    }
}
