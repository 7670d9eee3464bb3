/*
 * A queued job that sends the weighing day, goal, initial weight, height and diet mode to the
 * program API. It then fetches the profile, stores it in the "ds_preferences" shared preferences
 * and in DSApplication, and posts a SettingsUpdated event. The public constructor marks the job as
 * needing network and as persistent. Each step in onRun runs only if the ones before it returned,
 * so a thrown error stops the chain and the job is cancelled, never retried.
 */
package com.jaldevel.android.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.jaldevel.android.DSApplication;
import com.jaldevel.android.base.BaseJob;
import com.jaldevel.android.evolution.ConfigEvolutionMapper;
import com.jaldevel.android.network.MobileServiceApi;
import com.jaldevel.android.network.V2ProgramApi;
import com.path.android.jobqueue.Params;
import com.path.android.jobqueue.RetryConstraint;

import de.greenrobot.event.EventBus;

public class UpdateSettingsJob extends BaseJob {

    private int mWeighingDay;
    private float mGoal;
    private float mInitialWeight;
    private float mHeight;
    private String mDietMode;

    /**
     * Leaves every settings field at its default, so onRun would send zeros and a null diet mode.
     */
    protected UpdateSettingsJob(Params params) {
        super(params);
    }

    public UpdateSettingsJob(int weighingDay, float goal, float initialWeight, float height, String dietMode){
        this(new Params(UI).requireNetwork().persist());
        mWeighingDay = weighingDay;
        mGoal = goal;
        mInitialWeight = initialWeight;
        mHeight = height;
        mDietMode = dietMode;
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        return RetryConstraint.CANCEL;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        ConfigEvolution configEvolution = new ConfigEvolution(mWeighingDay, mGoal, mInitialWeight, mHeight, mDietMode);
        ConfigEvolutionGson configEvolutionGson = ConfigEvolutionMapper.mapToGson(configEvolution);

        V2ProgramApi.V2ProgramApiProxy programApiProxy = V2ProgramApi.getInstance("");
        programApiProxy.updateConfigs(configEvolutionGson);
        MobileServiceApi.MobileServiceApiProxy proxy = MobileServiceApi.getInstance();
        Profile profile = proxy.getProfile();

        final String sharedPrefsFileID = "ds_preferences";
        final SharedPreferences preferences = getApplicationContext().getSharedPreferences(sharedPrefsFileID, Context.MODE_PRIVATE);
        final SharedPreferencesHelper preferencesManager = new SharedPreferencesHelper(preferences);
        preferencesManager.putProfile(profile);
        // Reads the stored ads keywords and writes the same value back, right after the new
        // profile is stored.
        preferencesManager.putAdsKeywords(preferencesManager.getAdsKeywords());

        DSApplication.setProfile(profile);
        EventBus.getDefault().post(new SettingsUpdated(profile.getUser()));
    }


    @Override
    protected void onCancel() {

    }
}
