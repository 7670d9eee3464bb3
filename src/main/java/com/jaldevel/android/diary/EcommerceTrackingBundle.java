/*
 * Value holder implementing EcommerceTrackable. It returns the plan, tracking screen type, screen
 * name and template type exactly as passed to the constructor. Every field is final, so the values
 * never change after construction.
 */
package com.jaldevel.android.diary;

import com.jaldevel.android.data.payment.Plan;
import com.jaldevel.android.helper.EcommerceTrackable;

public class EcommerceTrackingBundle implements EcommerceTrackable{
    private final Plan mPlan;
    private final String mTrackingScreenType;
    private final String mScreenName;
    private final int mTemplateType;

    public EcommerceTrackingBundle(Plan plan, String trackingScreenType, String screenName, int templateType) {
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
