/*
 * Event wrapping the analysis the API returned after a water save; WaterService posts it only for
 * a non-null reply, so subscribers never receive a null payload from that path.
 */
package com.jaldevel.android.data.water;

import com.jaldevel.android.network.agua.WaterConsumptionAnalysisGson;

public class WaterConsumptionSaveSuccess {
    private final WaterConsumptionAnalysisGson mWaterConsumptionAnalysisGson;

    public WaterConsumptionSaveSuccess(WaterConsumptionAnalysisGson analysisGson) {
        this.mWaterConsumptionAnalysisGson = analysisGson;
    }

    public WaterConsumptionAnalysisGson getWaterConsumptionAnalysisGson() {
        return mWaterConsumptionAnalysisGson;
    }

}
