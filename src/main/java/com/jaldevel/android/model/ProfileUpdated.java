/*
 * Event carrying a Profile and a Plan, both final and fixed at construction. The Profile type here
 * comes from the data package, not from the Profile in this package.
 */
package com.jaldevel.android.model;

import com.jaldevel.android.data.Profile;
import com.jaldevel.android.data.payment.Plan;

/**
 * Eventbus informando que o profile foi apenas atualizado.
 *
 */
public class ProfileUpdated {
    private final Profile mProfile;
    private final Plan mPlan;

    public ProfileUpdated(Profile profile, Plan plan) {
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
