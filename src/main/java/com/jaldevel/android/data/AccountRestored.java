/*
 * Pairs a Profile with a payment Plan in final fields; nothing checks either for null.
 */
package com.jaldevel.android.data;

import com.jaldevel.android.data.payment.Plan;

public class AccountRestored {
    private final Profile mProfile;
    private final Plan mPlan;

    public AccountRestored(Profile profile, Plan plan) {
        this.mProfile = profile;
        this.mPlan = plan;
    }

    public Profile getProfile() {
        return mProfile;
    }

    public Plan getPlan() {
        return mPlan;
    }
}
