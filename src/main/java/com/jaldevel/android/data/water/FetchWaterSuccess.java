/*
 * Event wrapping the analysis returned by the water-cups request; WaterService posts it on the
 * default EventBus only when that reply is non-null.
 */
package com.jaldevel.android.data.water;

import com.jaldevel.android.network.agua.WaterConsumptionAnalysisGson;

public class FetchWaterSuccess {

    private final WaterConsumptionAnalysisGson waterConsumptionAnalysisGson;

    public FetchWaterSuccess(WaterConsumptionAnalysisGson analysisGson) {
        this.waterConsumptionAnalysisGson = analysisGson;
    }

    public WaterConsumptionAnalysisGson getWaterConsumptionAnalysisGson() {
        return waterConsumptionAnalysisGson;
    }

}
