package com.jaldevel.android.helper;

import com.jaldevel.android.data.payment.Plan;

/**
 * Implemented by screens that sell a plan, so EcommerceTracker can read the plan and screen
 * details.
 */
public interface EcommerceTrackable {
    //interface to map which fields are needed to perform ecommerce tracking on activities/fragments

    Plan getPlan();

    int getTemplateType();

    String getTrackingScreenType();

    String getScreenName();
}
