/*
 * Event posted on the EventBus by WaterService.fetchWater. It carries the non-null consumption
 * analysis returned by the API, and subscribers receive it by its type.
 */
package com.jaldevel.android.model.water;

import com.jaldevel.android.network.agua.WaterConsumptionAnalysisGson;

public class FetchWaterSuccess {

    private final WaterConsumptionAnalysisGson waterConsumptionAnalysisGson;

    public FetchWaterSuccess(WaterConsumptionAnalysisGson waterConsumptionAnalysisGson) {
        this.waterConsumptionAnalysisGson = waterConsumptionAnalysisGson;
    }

    public WaterConsumptionAnalysisGson getWaterConsumptionAnalysisGson() {
        return waterConsumptionAnalysisGson;
    }
}
