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

    Task(Builder builder) {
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

    public abstract static class Builder {
        protected String gcmTaskService;
        protected String tag;
        protected boolean updateCurrent;
        protected boolean isPersisted;
        protected int requiredNetworkState = NETWORK_STATE_CONNECTED;
        protected boolean requiresCharging;
        protected Bundle extras;

        public abstract Builder setService(Class<? extends GcmTaskService> gcmTaskService);

        public abstract Builder setTag(String tag);

        public abstract Builder setUpdateCurrent(boolean updateCurrent);

        public abstract Builder setPersisted(boolean isPersisted);

        public abstract Builder setRequiredNetwork(int requiredNetworkState);

        public abstract Builder setRequiresCharging(boolean requiresCharging);

        public abstract Builder setExtras(Bundle extras);

        public abstract Task build();
    }
}
