// Stand-in for com.google.android.gms.gcm.Task of play-services-gcm, which Maven Central does not serve.
// Only the members the app calls; GcmNetworkManager (stand-in) reads the fields.
package com.google.android.gms.gcm;

import android.os.Bundle;

/**
 * A unit of work for {@link GcmNetworkManager}, run by the {@link GcmTaskService} named with setService, under its tag.
 */
public abstract class Task {
    public static final int NETWORK_STATE_CONNECTED = 0;
    public static final int NETWORK_STATE_UNMETERED = 1;
    public static final int NETWORK_STATE_ANY = 2;

    final String serviceName;
    final String tag;
    final boolean updateCurrent;
    final boolean persisted;
    final int requiredNetworkState;
    final boolean requiresCharging;
    final Bundle extras;

    Task(Builder<?> builder) {
        if (builder.gcmTaskService == null) {
            throw new IllegalArgumentException("Must provide an endpoint for this task by calling setService(ComponentName).");
        }
        if (builder.tag == null) {
            throw new IllegalArgumentException("Must provide a tag for this task.");
        }
        serviceName = builder.gcmTaskService;
        tag = builder.tag;
        updateCurrent = builder.updateCurrent;
        persisted = builder.isPersisted;
        requiredNetworkState = builder.requiredNetworkState;
        requiresCharging = builder.requiresCharging;
        extras = builder.extras;
    }

    /** Seconds from scheduling to the first run. */
    abstract long firstDelaySeconds();

    /** Seconds between runs, or -1 for a task that runs once. */
    abstract long periodSeconds();

    /** The setters both kinds of task share; each returns the builder it was called on. */
    public abstract static class Builder<B extends Builder<B>> {
        protected String gcmTaskService;
        protected String tag;
        protected boolean updateCurrent;
        protected boolean isPersisted;
        protected int requiredNetworkState = NETWORK_STATE_CONNECTED;
        protected boolean requiresCharging;
        protected Bundle extras;

        abstract B self();

        public B setService(Class<? extends GcmTaskService> gcmTaskService) {
            this.gcmTaskService = gcmTaskService.getName();
            return self();
        }

        public B setTag(String tag) {
            this.tag = tag;
            return self();
        }

        public B setUpdateCurrent(boolean updateCurrent) {
            this.updateCurrent = updateCurrent;
            return self();
        }

        public B setPersisted(boolean isPersisted) {
            this.isPersisted = isPersisted;
            return self();
        }

        public B setRequiredNetwork(int requiredNetworkState) {
            this.requiredNetworkState = requiredNetworkState;
            return self();
        }

        public B setRequiresCharging(boolean requiresCharging) {
            this.requiresCharging = requiresCharging;
            return self();
        }

        public B setExtras(Bundle extras) {
            this.extras = extras;
            return self();
        }

        public abstract Task build();
    }
}
