/*
 * Immutable wrapper holding one Plan, returned unchanged by getPlan.
 */
package com.jaldevel.android.data;

import com.jaldevel.android.data.payment.Plan;

public class PlanDownloaded {
    private final Plan mPlan;

    public PlanDownloaded(Plan plan) {
        mPlan = plan;
    }

    public Plan getPlan() {
        return mPlan;
    }
}
