/*
 * Fetches and saves water consumption through the program API and reports each outcome as an event
 * on the default EventBus, not as a return value. The API calls return their results directly, so
 * the caller waits for the network. A non-null result posts a success event. Any exception posts a
 * fail event and is logged. A null result posts nothing.
 */
package com.jaldevel.android.model.water;

import com.jaldevel.android.model.SharedPreferencesHelper;
import com.jaldevel.android.network.V2ProgramApi;
import com.jaldevel.android.network.agua.WaterConsumptionAnalysisGson;
import com.jaldevel.android.network.agua.WaterGson;
import com.jaldevel.android.util.DateUtils;
import com.jaldevel.android.util.Logger;

import de.greenrobot.event.EventBus;

import java.util.Date;

public class WaterService {
    private final SharedPreferencesHelper preferencesHelper;
    private final V2ProgramApi.V2ProgramApiProxy dsProgramApi;

    public WaterService(SharedPreferencesHelper preferencesHelper, V2ProgramApi.V2ProgramApiProxy dsProgramApi) {
        this.preferencesHelper = preferencesHelper;
        this.dsProgramApi = dsProgramApi;
    }

    public void fetchWater(Date date) {
        try {
            // The date is sent as an ISO 8601 date string.
            String dateAccomodatedInBounds = DateUtils.formatToISO8601Date(date);
            WaterConsumptionAnalysisGson cups = dsProgramApi.getWaterCups(
                    dateAccomodatedInBounds);
            // A null result posts neither event, so subscribers waiting for success or failure
            // hear nothing.
            if (cups != null) {
                EventBus.getDefault().post(new FetchWaterSuccess(cups));
            }
        } catch (Exception exception) {
            EventBus.getDefault().post(new FetchWaterFail(exception));
            Logger.logException(exception);
        }
    }

    public void saveWater(Date date, int water) {
        try {
            // WaterGson wraps the date and the amount as the request body for putWater.
            WaterGson drunkWater = new WaterGson(date, water);
            WaterConsumptionAnalysisGson cups = dsProgramApi.putWater(drunkWater);
            if (cups != null) {
                EventBus.getDefault().post(new WaterConsumptionSaveSuccess(cups));
            }
        } catch (Exception exception) {
            EventBus.getDefault().post(new WaterConsumptionSaveFail(exception));
            Logger.logException(exception);
        }
    }
}
