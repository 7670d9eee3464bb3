/*
 * Queued background job that sends one weight entry to the server and then refreshes the stored
 * user profile. The public constructor fills the weight, date and list position. onRun maps the
 * entry to its JSON form and posts it, then fetches the profile and saves it to the repository and
 * the application. It ends by announcing the result on the event bus. Any failure posts an error
 * event and ends the job without a retry.
 */
package com.jaldevel.android.evolution;

import com.jaldevel.android.DSApplication;
import com.jaldevel.android.Injector;
import com.jaldevel.android.base.BaseJob;
import com.jaldevel.android.data.EvolutionDescription;
import com.jaldevel.android.data.NetworkFail;
import com.jaldevel.android.data.Profile;
import com.jaldevel.android.data.Repository;
import com.jaldevel.android.data.WeightDate;
import com.jaldevel.android.data.WeightDateGson;
import com.jaldevel.android.data.WeightUpdated;
import com.path.android.jobqueue.Params;
import com.path.android.jobqueue.RetryConstraint;

import de.greenrobot.event.EventBus;

import java.util.Date;

import retrofit.RetrofitError;

public class UpdateWeightJob extends BaseJob {

    /**
     * Only the public constructor sets these three fields; the protected one leaves weight 0, date
     * null and position 0.
     */
    private float mWeight;
    private Date mDate;
    /**
     * Not sent to the server; it is only passed back in the WeightUpdated event.
     */
    private int mPosition;

    protected UpdateWeightJob(Params params) {
        super(params);
    }

    public UpdateWeightJob(float weight, Date date, int position) {
        // UI priority, runs only with network, and persist() asks the queue to keep the job across
        // app restarts.
        this(new Params(UI).requireNetwork().persist());
        mWeight = weight;
        mDate = date;
        mPosition = position;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        try {

            WeightDateGson weightDateGson = WeightDateMapper.mapToGson(new WeightDate(mWeight, mDate));
            EvolutionDescription evolutionDescription = EvolutionDescriptionMapper.mapFromGson(Injector.provideDSProgramApi().updateWeight(weightDateGson));

            // The server response describes only the evolution, so the profile is fetched again
            // here.
            Profile profile = Injector.provideMobileApi().getProfile();
            Repository repository = Injector.provideRepository(getApplicationContext());
            repository.putProfile(profile);

            repository.putAdsKeywords(profile.getAdsProfile());
            // The profile is stored before the event below, so subscribers that read the
            // repository or application see the new data.
            DSApplication.setProfile(profile);

            EventBus.getDefault().post(new WeightUpdated(evolutionDescription, mPosition));

        } catch (RetrofitError e) {
            EventBus.getDefault().post(new NetworkFail(e));
            // Rethrowing marks the run as failed, and shouldReRunOnThrowable then cancels the job.
            throw e;
        } catch (Exception e) {
            EventBus.getDefault().post(new com.jaldevel.android.data.UnknownError(e));
            throw e;
        }
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        // Every throwable cancels the job, so the error events above are posted at most once per
        // job.
        return RetryConstraint.CANCEL;
    }
}
