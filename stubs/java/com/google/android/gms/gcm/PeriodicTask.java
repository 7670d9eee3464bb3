// Stand-in for com.google.android.gms.gcm.PeriodicTask of play-services-gcm, which Maven Central does not serve.
// Only the members the app calls.
package com.google.android.gms.gcm;

/**
 * A task that runs once in every period (seconds) until it is cancelled.
 */
public class PeriodicTask extends Task {
    private final long period;

    private PeriodicTask(Builder builder) {
        super(builder);
        period = builder.period;
    }

    @Override
    long firstDelaySeconds() {
        return period;
    }

    @Override
    long periodSeconds() {
        return period;
    }

    public static class Builder extends Task.Builder<Builder> {
        private long period = -1;

        public Builder() {
            isPersisted = true;
        }

        public Builder setPeriod(long periodInSeconds) {
            period = periodInSeconds;
            return this;
        }

        @Override
        Builder self() {
            return this;
        }

        @Override
        public PeriodicTask build() {
            if (period <= 0) {
                throw new IllegalArgumentException("Must call setPeriod(long) to establish an execution interval for this periodic task.");
            }
            return new PeriodicTask(this);
        }
    }
}
