/*
 * Immutable pair of a Profile and a payment Plan, both fixed at construction and exposed only
 * through getters.
 */
package com.jaldevel.android.model;

import com.jaldevel.android.model.payment.Plan;

public class AccountRestored {

    private final Profile mProfile;
    private final Plan mPlan;

    public AccountRestored(Profile profile, Plan plan) {
        mProfile = profile;
        mPlan = plan;
    }

    public Profile getProfile() {
        return mProfile;
    }

    public Plan getPlan() {
        return mPlan;
    }
}
