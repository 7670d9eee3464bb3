// Stand-in for com.google.android.gms.gcm.OneoffTask of play-services-gcm, which Maven Central does not serve.
// Only the members the app calls.
package com.google.android.gms.gcm;

/**
 * A task that runs once, at a time inside its execution window (seconds from now).
 */
public class OneoffTask extends Task {
    private final long windowStart;
    private final long windowEnd;

    private OneoffTask(Builder builder) {
        super(builder);
        windowStart = builder.windowStart;
        windowEnd = builder.windowEnd;
    }

    @Override
    long firstDelaySeconds() {
        return windowStart;
    }

    @Override
    long periodSeconds() {
        return -1;
    }

    public static class Builder extends Task.Builder<Builder> {
        private long windowStart = -1;
        private long windowEnd = -1;

        public Builder() {
        }

        public Builder setExecutionWindow(long windowStartDelaySeconds, long windowEndDelaySeconds) {
            windowStart = windowStartDelaySeconds;
            windowEnd = windowEndDelaySeconds;
            return this;
        }

        @Override
        Builder self() {
            return this;
        }

        @Override
        public OneoffTask build() {
            if (windowStart == -1 || windowEnd == -1) {
                throw new IllegalArgumentException("Must specify an execution window using setExecutionWindow.");
            }
            if (windowStart >= windowEnd) {
                throw new IllegalArgumentException("Window start must be shorter than window end.");
            }
            return new OneoffTask(this);
        }
    }
}
