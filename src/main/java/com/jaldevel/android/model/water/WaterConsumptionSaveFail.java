/*
 * Event posted by WaterService.saveWater when saving consumption throws, carrying the exception.
 */
package com.jaldevel.android.model.water;

public class WaterConsumptionSaveFail {

    private final Exception mReason;

    public WaterConsumptionSaveFail(Exception reason) {
        mReason = reason;
    }

    public Exception getReason() {
        return mReason;
    }
}
