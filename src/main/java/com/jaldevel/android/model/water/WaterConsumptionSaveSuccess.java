/*
 * Event posted by WaterService.saveWater with the non-null analysis the API returned after the
 * save. Subscribers read the updated consumption from it.
 */
package com.jaldevel.android.model.water;

import com.jaldevel.android.network.agua.WaterConsumptionAnalysisGson;

public class WaterConsumptionSaveSuccess {

    private final WaterConsumptionAnalysisGson mWaterConsumptionAnalysisGson;

    public WaterConsumptionSaveSuccess(WaterConsumptionAnalysisGson gson) {

        mWaterConsumptionAnalysisGson = gson;
    }

    public WaterConsumptionAnalysisGson getWaterConsumptionAnalysisGson() {
        return mWaterConsumptionAnalysisGson;
    }
}
