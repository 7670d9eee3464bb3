/*
 * A persisted queue job that needs the network. It sends the user's weighing day, goal, initial
 * weight, height and diet mode to the server, then fetches the refreshed profile. The profile is
 * stored in the repository and in the application, and SettingsUpdated is posted on EventBus. Each
 * step depends on the one before it, and any throw cancels the job without a retry.
 */
package com.jaldevel.android.data;

import com.jaldevel.android.DSApplication;
import com.jaldevel.android.Injector;
import com.jaldevel.android.base.BaseJob;
import com.jaldevel.android.evolution.ConfigEvolutionMapper;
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
     * Used only through this(...) by the public constructor, which supplies the Params.
     */
    protected UpdateSettingsJob(Params params) {
        super(params);
    }

    public UpdateSettingsJob(int weighingDay, float goal, float initialWeight, float height, String dietMode) {
        // UI priority. requireNetwork holds the job until the network is available; persist keeps
        // the queued job across restarts.
        this(new Params(UI).requireNetwork().persist());

        mWeighingDay = weighingDay;
        mGoal = goal;
        mInitialWeight = initialWeight;
        mHeight = height;
        mDietMode = dietMode;
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() throws Throwable {
        ConfigEvolution config = new ConfigEvolution(mWeighingDay, mGoal, mInitialWeight, mHeight, mDietMode);

        ConfigEvolutionGson configEvolutionGson = ConfigEvolutionMapper.mapToGson(config);

        // If this call throws, the profile is not refetched and the local copy stays as it was.
        Injector.provideDSProgramApi().updateConfigs(configEvolutionGson);

        // get the updated profile
        Profile profile = Injector.provideMobileApi().getProfile();

        // save the updated profile to the local repository
        Repository repository = Injector.provideRepository(getApplicationContext());
        repository.putProfile(profile);

        repository.putAdsKeywords(repository.getAdsKeywords());

        // saves the updated profile
        DSApplication.setProfile(profile);

        // Subscribers receive the user from the freshly fetched profile.
        EventBus.getDefault().post(new SettingsUpdated(profile.getUser()));
    }

    /**
     * Called when the job is cancelled.
     */
    @Override
    protected void onCancel() {

    }

    /**
     * Called when onRun() throws; the job is never retried.
     */
    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        return RetryConstraint.CANCEL;
    }
}
