/*
 * Event wrapping the exception WaterService caught while fetching a day's water consumption.
 */
package com.jaldevel.android.data.water;

public class FetchWaterFail {

    private final Exception reason;

    public FetchWaterFail(Exception e) {
        this.reason = e;
    }

    public Exception getReason() {
        return reason;
    }
}
