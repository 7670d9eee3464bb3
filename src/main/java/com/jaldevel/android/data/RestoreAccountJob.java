/*
 * Reloads the user's profile and the subscription plan from the remote APIs in a background job
 * that needs network and is persisted. It saves both to the repository and the application, then
 * reports the outcome on the default EventBus. Success posts AccountRestored, a network error
 * posts NetworkFail and anything else posts UnknownError; no failure is retried.
 */
package com.jaldevel.android.data;

import android.content.Context;

import com.jaldevel.android.DSApplication;
import com.jaldevel.android.Injector;
import com.jaldevel.android.base.BaseJob;
import com.jaldevel.android.data.payment.Plan;
import com.jaldevel.android.data.payment.PlanMapper;
import com.path.android.jobqueue.Params;
import com.path.android.jobqueue.RetryConstraint;

import de.greenrobot.event.EventBus;

import java.util.MissingResourceException;

import retrofit.RetrofitError;

public class RestoreAccountJob extends BaseJob {
    private final String mDefaultFlowName;

    public RestoreAccountJob(Context context, Params params) {
        super(params.requireNetwork().persist());

        // The flow name is read once from the remote config helper; a null value stops
        // construction with MissingResourceException instead of failing later inside onRun.
        mDefaultFlowName = Injector.provideRemoteConfigHelper().getFlowOnWebInapp();

        if (mDefaultFlowName == null) {
            throw new MissingResourceException("Precisa declarar o fluxo padrão no strings.xml", getClass().getSimpleName(), "default_inapp_subscription_flow_name");
        }
    }

    @Override
    public void onRun() throws Throwable {
        try {
            Profile profile = Injector.provideMobileApi().getProfile();
            Plan plan = PlanMapper.map(Injector.provideDSSubscriptionApi().getPlanDetails("vip", mDefaultFlowName));

            // The store writes and the static profile update all happen before AccountRestored is
            // posted, so subscribers that read the repository see the new data.
            Repository repository = Injector.provideRepository(getApplicationContext());
            repository.putProfile(profile);
            repository.putAdsKeywords(profile.getAdsProfile());
            repository.putSubscriptionPlan(plan);

            DSApplication.setProfile(profile);

            EventBus.getDefault().post(new AccountRestored(profile, plan));
        } catch (RetrofitError e) {
            EventBus.getDefault().post(new NetworkFail(e));
            throw e;
        } catch (Exception e) {
            EventBus.getDefault().post(new UnknownError(e));
            throw e;
        }
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable e, int runCount, int maxRunCount) {
        return RetryConstraint.CANCEL;
    }

    @Override
    public void onAdded() {

    }

    @Override
    protected void onCancel() {

    }
}
