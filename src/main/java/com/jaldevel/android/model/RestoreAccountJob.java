/*
 * Background job that reloads the user's account. It fetches the profile and the "vip"
 * subscription plan for the configured flow, then stores both in the ds_preferences
 * SharedPreferences. It then updates the application-wide profile and announces the result on the
 * default EventBus. Failures are announced as NetworkFail or UnknownError events and rethrown, and
 * the retry policy cancels the job instead of running it again.
 */
package com.jaldevel.android.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.jaldevel.android.DSApplication;
import com.jaldevel.android.R;
import com.jaldevel.android.base.BaseJob;
import com.jaldevel.android.model.payment.Plan;
import com.jaldevel.android.model.payment.PlanMapper;
import com.jaldevel.android.network.MobileServiceApi;
import com.jaldevel.android.network.V2SubscriptionApiProxy;
import com.jaldevel.android.network.payment.PlanGson;
import com.jaldevel.android.util.RequestUtil;
import com.path.android.jobqueue.Params;
import com.path.android.jobqueue.RetryConstraint;

import de.greenrobot.event.EventBus;

import java.util.MissingResourceException;

import retrofit.RetrofitError;

public class RestoreAccountJob extends BaseJob {

    private final String mDefaultFlowName;

    public RestoreAccountJob(Context context, Params params) {
        // The job waits for a network connection and is persisted, so the queue keeps it across
        // process restarts until it runs.
        super(params.requireNetwork().persist());

        // The flow name is read once at construction and passed to getPlanDetails on every run.
        mDefaultFlowName = context.getString(R.string.default_inapp_subscription_flow_name);

        if(mDefaultFlowName == null){
            throw new MissingResourceException("Precisa declarar o fluxo padrão no strings.xml", getClass().getSimpleName(), "default_inapp_subscription_flow_name");
        }

    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() throws Throwable {

        try {

            MobileServiceApi.MobileServiceApiProxy proxy = MobileServiceApi.getInstance();
            Profile profile = proxy.getProfile();


            final V2SubscriptionApiProxy apiProxy = RequestUtil.newInstanceSubscriptionApiProxy();
            final PlanGson planGson = apiProxy.getPlanDetails("vip", mDefaultFlowName);
            final Plan plan = PlanMapper.map(planGson);

            // Storage begins only after both network calls and the mapping succeed, so a failure
            // there leaves the stored values unchanged.
            SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("ds_preferences", Context.MODE_PRIVATE);
            SharedPreferencesHelper preferencesManager = new SharedPreferencesHelper(sharedPreferences);
            preferencesManager.putProfile(profile);
            preferencesManager.putAdsKeywords(profile.getAdsProfile());
            preferencesManager.putSubscriptionPlan(plan);

            DSApplication.setProfile(profile);

            EventBus.getDefault().post(new AccountRestored(profile, plan));

        } catch (RetrofitError ex) {
            EventBus.getDefault().post(new NetworkFail(ex));
            throw ex;
        } catch (Exception ex) {
            EventBus.getDefault().post(new com.jaldevel.android.model.UnknownError(ex));
            throw ex;
        }
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        //TODO analise the retry policy
        return RetryConstraint.CANCEL;
    }

    @Override
    protected void onCancel() {
    }
}
