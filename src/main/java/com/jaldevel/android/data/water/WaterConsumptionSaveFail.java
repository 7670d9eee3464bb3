/*
 * Event wrapping the exception WaterService caught while saving a cup count.
 */
package com.jaldevel.android.data.water;

public class WaterConsumptionSaveFail {
    private final Exception reason;

    public WaterConsumptionSaveFail(Exception e) {
        this.reason = e;
    }

    public Exception getReason() {
        return reason;
    }
}
