/*
 * A background job for the path job queue that needs a network connection and is persisted. onRun
 * fetches the "vip" plan details for the given flow name, maps them to a Plan and posts
 * PlanDownloaded on the default EventBus. A Retrofit failure posts NetworkFail, any other
 * exception posts UnknownError, and both are rethrown afterwards so the queue records the run as
 * failed.
 */
package com.jaldevel.android.model;

import android.support.annotation.NonNull;

import com.jaldevel.android.model.payment.Plan;
import com.jaldevel.android.model.payment.PlanMapper;
import com.jaldevel.android.network.V2SubscriptionApiProxy;
import com.jaldevel.android.network.payment.PlanGson;
import com.jaldevel.android.util.RequestUtil;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import de.greenrobot.event.EventBus;

import retrofit.RetrofitError;

public class GetPlanJob extends Job{

    private final String mFlowName;

    public GetPlanJob(@NonNull String flowName,
            @NonNull Params params) {
        // Adds the network requirement and persistence to the Params the caller passed in before
        // handing them to Job.
        super(params.requireNetwork().persist());

        mFlowName = flowName;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {

        try {
            V2SubscriptionApiProxy subscriptionApi = RequestUtil.newInstanceSubscriptionApiProxy();

            PlanGson planGson = subscriptionApi.getPlanDetails("vip", mFlowName);

            Plan plan =
                    PlanMapper.map(planGson);

            EventBus.getDefault().post(new PlanDownloaded(plan));

        } catch (RetrofitError e) {
            EventBus.getDefault().post(new NetworkFail(e));
            // Rethrown after the event is posted, so subscribers hear about the failure and the
            // job queue still sees the run fail.
            throw e;
        } catch (Exception e) {
            EventBus.getDefault().post(new UnknownError(e));
            throw e;
        }
    }

    @Override
    protected void onCancel() {

    }

}
