/*
 * Immutable holder that satisfies EcommerceTrackable by returning exactly the plan, tracking
 * screen type, screen name and template type given to its constructor.
 */
package com.jaldevel.android.util;

import com.jaldevel.android.model.payment.Plan;
import com.jaldevel.android.model.tracking.EcommerceTrackable;

public class EcommerceTrackingBundle implements EcommerceTrackable {
    private final Plan mPlan;
    private final String mTrackingScreenType;
    private final String mScreenName;
    private final int mTemplateType;

    /**
     * No argument is checked or copied. Nulls are stored and later returned as given.
     */
    public EcommerceTrackingBundle(
            Plan plan,
            String trackingScreenType,
            String screenName,
            int templateType) {

        mPlan = plan;
        mTrackingScreenType = trackingScreenType;
        mScreenName = screenName;
        mTemplateType = templateType;
    }

    @Override
    public Plan getPlan() {
        return mPlan;
    }

    @Override
    public String getTrackingScreenType() {
        return mTrackingScreenType;
    }

    @Override
    public int getTemplateType() {
        return mTemplateType;
    }

    @Override
    public String getScreenName() {
        return mScreenName;
    }
}
