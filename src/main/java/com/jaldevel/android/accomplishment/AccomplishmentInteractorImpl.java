/*
 * Connects callers to the analysis service through local broadcasts. It registers itself as a
 * receiver for result actions, starts the matching AccomplishmentIntentService work, and sends
 * each incoming broadcast to the stored callback that fits its action. A diary recommendation
 * broadcast starts a food-ingestion analysis, whose success broadcast then comes back here
 * carrying an Accomplishment. One receiver instance serves both flows, so unregisterListeners
 * removes all of its filters at once.
 */
package com.jaldevel.android.accomplishment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jaldevel.android.base.CallbackAsync;
import com.jaldevel.android.base.EvolutionCallbackAsync;
import com.jaldevel.android.data.EvolutionDescription;
import com.jaldevel.android.data.HealthyRecommendation;
import com.jaldevel.android.network.DSLocalBroadcastManager;

import java.util.ArrayList;

public class AccomplishmentInteractorImpl extends BroadcastReceiver implements AccomplishmentInteractor {

    private final Context context;
    private final LocalBroadcastManager localBroadcastManager;
    private CallbackAsync<Accomplishment> accomplishmentCallback;
    private EvolutionCallbackAsync<WeightlossAccomplishment> weightLossAccomplishment;
    /**
     * Set once the weight-loss filter is registered and cleared by unregisterListeners, so
     * repeated weight-loss requests register the receiver only once.
     */
    private boolean weightLossReceiverRegistered;

    public AccomplishmentInteractorImpl(Context context){
        this.localBroadcastManager = LocalBroadcastManager.getInstance(context);
        this.context = context;
    }

    @Override
    public void registerAccomplishmentWeightloss(EvolutionDescription evolutionDescription, EvolutionCallbackAsync<WeightlossAccomplishment> accomplishmentEvolutionCallback) {
        // Only the latest callback is kept, and an earlier one stops getting results.
        this.weightLossAccomplishment = accomplishmentEvolutionCallback;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.jaldevel.android.intent.ACTION_ACCOMPLISHMENT_EVOLUTION_ANALYSIS_SUCCESS");
        intentFilter.addAction("com.jaldevel.android.intent.ACTION_ACCOMPLISHMENT_EVOLUTION_ANALYSIS_SUCCESS_WITHOUT_FEEDBACK");
        intentFilter.addAction("com.jaldevel.android.intent.ACTION_ACCOMPLISHMENT_EVOLUTION_ANALYSIS_FAIL");
        if (!this.weightLossReceiverRegistered) {
            this.localBroadcastManager.registerReceiver(this, intentFilter);
            this.weightLossReceiverRegistered = true;
        }
        // The analysis starts on every call, after the receiver is already registered, so the
        // result broadcast can reach it.
        AccomplishmentIntentService.startWeightlossAnalysis(context, evolutionDescription);
    }

    @Override
    public void registerAccomplishmentListener(CallbackAsync<Accomplishment> listener) {
        // As with the weight-loss callback, only the latest listener is kept.
        this.accomplishmentCallback = listener;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("diary_healthy_recommendation");
        intentFilter.addAction("com.jaldevel.android.intent.ACTION_ACCOMPLISHMENT_FOOD_INGESTION_ANALYSIS_SUCCESS");
        // The diary action starts the analysis and the success action carries its result, so the
        // receiver must listen for both.
        this.localBroadcastManager.registerReceiver(this, intentFilter);
    }

    @Override
    public void unregisterListeners() {
        // Removes this receiver from every action registered by either method, and clears the flag
        // so the next weight-loss request registers again.
        this.localBroadcastManager.unregisterReceiver(this);
        this.weightLossReceiverRegistered = false;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        // Each branch needs its callback to be set. A success broadcast without EXTRA_MEDIA is
        // dropped without notice.
        if(action.equals("com.jaldevel.android.intent.ACTION_ACCOMPLISHMENT_FOOD_INGESTION_ANALYSIS_SUCCESS")
                && accomplishmentCallback != null){
            final Accomplishment accomplishment = intent.getParcelableExtra("EXTRA_MEDIA");
            if(accomplishment != null){
                this.accomplishmentCallback.onSuccess(accomplishment);
            }
            return;
        }
        if(action.equals("com.jaldevel.android.intent.ACTION_ACCOMPLISHMENT_EVOLUTION_ANALYSIS_SUCCESS")
                && weightLossAccomplishment != null){
            // Unlike the food branch, a missing extra is passed on to the callback as null.
            final WeightlossAccomplishment accomplishment = intent.getParcelableExtra("EXTRA_WEIGH_LOSS_ACCOMPLISHMENT");
            this.weightLossAccomplishment.onSuccess(accomplishment);
            return;
        }
        if(action.equals("com.jaldevel.android.intent.ACTION_ACCOMPLISHMENT_EVOLUTION_ANALYSIS_SUCCESS_WITHOUT_FEEDBACK")
                && weightLossAccomplishment != null){
            final EvolutionDescription evolutionDescription = intent.getParcelableExtra("EXTRA_EVOLUTION_DESCRIPTION");
            this.weightLossAccomplishment.onSuccessWithoutFeedback(evolutionDescription);
            return;
        }
        if(action.equals("com.jaldevel.android.intent.ACTION_ACCOMPLISHMENT_EVOLUTION_ANALYSIS_FAIL")
                && weightLossAccomplishment != null){
            // This branch has no return, but none of the later checks matches its action.
            final Throwable t = (Throwable) intent.getSerializableExtra("EXTRA_THROWABLE");
            this.weightLossAccomplishment.onFailure(t);
        }

        if(action.equals("diary_healthy_recommendation")){
            final ArrayList<HealthyRecommendation> healthyRecommendationList = DSLocalBroadcastManager.getPayloadAsList(intent);
            // The recommendations are only analysed when a listener is set, because the food
            // success broadcast is delivered only to accomplishmentCallback.
            if(this.accomplishmentCallback != null){
                AccomplishmentIntentService.startFoodIngestionAnalysis(context, healthyRecommendationList);
            }
        }
    }
}
