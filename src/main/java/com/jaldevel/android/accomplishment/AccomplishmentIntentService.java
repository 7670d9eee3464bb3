/*
 * Runs accomplishment analyses in the background as JobIntentService work. The two static starters
 * each build an Intent with an action and a payload extra and enqueue it under JOB_ID.
 * onHandleWork then passes the Intent to the AccomplishmentServiceImpl from Injector, based on its
 * action. No result comes back through this class. Any exception, including the one a null action
 * would cause, is logged and dropped.
 */
package com.jaldevel.android.accomplishment;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.jaldevel.android.Injector;
import com.jaldevel.android.data.EvolutionDescription;
import com.jaldevel.android.data.HealthyRecommendation;
import com.jaldevel.android.helper.Logger;

import java.util.ArrayList;
import java.util.List;

public class AccomplishmentIntentService extends JobIntentService {

    /**
     * The job id given to JobIntentService. Every enqueue in this class uses it.
     */
    public static final int JOB_ID = 6;

    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, AccomplishmentIntentService.class, JOB_ID, work);
    }


    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        try{
            String action = intent.getAction();
            AccomplishmentServiceImpl service = Injector.provideAccomplishmentService(getApplicationContext());
            // The two checks are separate ifs, so an action that matches neither is ignored.
            if(action.equals("com.jaldevel.android.intent.ACTION_ACCOMPLISHMENT_FOOD_INGESTION_ANALYSIS")){
                service.handleFoodIngestionAnalysis(intent);
            }
            if(action.equals("com.jaldevel.android.intent.ACTION_ACCOMPLISHMENT_EVOLUTION_ANALYSIS")){
                service.handleEvolutionAnalysis(intent);
            }

        }catch (Exception e){
            Logger.logException(e);
        }
    }

    /**
     * Enqueues the evolution analysis with the description stored under
     * EXTRA_EVOLUTION_DESCRIPTION.
     */
    public static void startWeightlossAnalysis(Context context, EvolutionDescription evolutionDescription){
        Intent it = new Intent(context, AccomplishmentIntentService.class);
        it.setAction("com.jaldevel.android.intent.ACTION_ACCOMPLISHMENT_EVOLUTION_ANALYSIS");
        it.putExtra("EXTRA_EVOLUTION_DESCRIPTION", evolutionDescription);
        AccomplishmentIntentService.enqueueWork(context, it);

    }

    public static void startFoodIngestionAnalysis(Context context, List<HealthyRecommendation> healthyRecommendationList){
        // Copied into an ArrayList because putParcelableArrayListExtra requires one.
        ArrayList<HealthyRecommendation> list = new ArrayList<>(healthyRecommendationList);
        Intent it = new Intent(context, AccomplishmentIntentService.class);
        it.setAction("com.jaldevel.android.intent.ACTION_ACCOMPLISHMENT_FOOD_INGESTION_ANALYSIS");
        it.putParcelableArrayListExtra("EXTRA_HEALTHY_RECOMMENDATION_LIST", list);
        AccomplishmentIntentService.enqueueWork(context, it);
    }

}
