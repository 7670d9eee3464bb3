/*
 * Background job that downloads plan details for one named flow, maps them to a Plan and reports
 * the outcome on the default EventBus.
 */
package com.jaldevel.android.data;

import androidx.annotation.NonNull;

import com.jaldevel.android.Injector;
import com.jaldevel.android.data.payment.Plan;
import com.jaldevel.android.data.payment.PlanMapper;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import de.greenrobot.event.EventBus;

import retrofit.RetrofitError;

public class GetPlanJob extends Job {

    private final String mFlowName;

    public GetPlanJob(@NonNull String flowName, @NonNull Params params) {
        // The job waits for a network connection and is persisted, so it can outlive the process
        // that queued it.
        super(params.requireNetwork().persist());
        mFlowName = flowName;
    }


    @Override
    public void onRun() throws Throwable {

        // Each outcome posts exactly one event before any error is rethrown. Subscribers hear of a
        // network or other failure even though the exception still goes back to the job queue.
        try {

            Plan plan = PlanMapper.map(Injector.provideDSSubscriptionApi().getPlanDetails("vip", mFlowName));
            EventBus.getDefault().post(new PlanDownloaded(plan));

        } catch (RetrofitError e) {
            EventBus.getDefault().post(new NetworkFail(e));
            throw e;
        } catch (Exception ex) {
            EventBus.getDefault().post(new UnknownError(ex));
            throw ex;
        }

    }

    @Override
    protected void onCancel() {}

    @Override
    public void onAdded() {}
}
