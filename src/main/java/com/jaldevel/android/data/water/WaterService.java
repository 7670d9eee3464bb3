/*
 * Runs water requests against the program API and reports outcomes through the default EventBus
 * instead of return values, blocking until each API call returns. fetchWater formats the date as
 * an ISO-8601 date string and asks for that day's consumption; saveWater sends a body built from a
 * date and a cup count. A non-null reply becomes a success event, and an exception becomes the
 * matching fail event, posted before it is logged.
 */
package com.jaldevel.android.data.water;

import com.jaldevel.android.data.RepositoryImpl;
import com.jaldevel.android.helper.Logger;
import com.jaldevel.android.network.V2ProgramApi;
import com.jaldevel.android.network.agua.WaterConsumptionAnalysisGson;
import com.jaldevel.android.network.agua.WaterGson;
import com.jaldevel.android.util.DateUtils;

import de.greenrobot.event.EventBus;

import java.util.Date;

public class WaterService {

    private final RepositoryImpl preferencesHelper;
    private final V2ProgramApi dsProgramApi;


    public WaterService(RepositoryImpl preferencesHelper, V2ProgramApi dsProgramApi) {
        this.preferencesHelper = preferencesHelper;
        this.dsProgramApi = dsProgramApi;
    }

    public void fetchWater(Date date) {
        try {
            String today = DateUtils.formatToISO8601Date(date);
            WaterConsumptionAnalysisGson water =  dsProgramApi.getWaterCups(today);

            // A null reply posts neither the success nor the fail event.
            if (water != null) {
                EventBus.getDefault().post(new FetchWaterSuccess(water));
            }
        } catch (Exception e) {
            // Any exception, including one from date formatting, becomes a fail event first and is
            // logged afterwards.
            EventBus.getDefault().post(new FetchWaterFail(e));
            Logger.logException(e);
        }
    }

    /**
     * cups goes unchanged into the WaterGson body together with the date; the reply is the updated
     * analysis.
     */
    public void saveWater(Date date, int cups) {
        try {
            WaterGson water = new WaterGson(date, cups);
            WaterConsumptionAnalysisGson analysisGson = dsProgramApi.putWater(water);
            if (analysisGson != null) {
                EventBus.getDefault().post(new WaterConsumptionSaveSuccess(analysisGson));
            }
        } catch (Exception e) {
            EventBus.getDefault().post(new WaterConsumptionSaveFail(e));
            Logger.logException(e);
        }
    }
}
