/*
 * Event posted by WaterService.fetchWater when fetching fails, carrying the caught exception.
 */
package com.jaldevel.android.model.water;

public class FetchWaterFail {

    private final Exception mReason;

    public FetchWaterFail(Exception reason) {
        mReason = reason;
    }

    public Exception getReason() {
        return mReason;
    }
}
