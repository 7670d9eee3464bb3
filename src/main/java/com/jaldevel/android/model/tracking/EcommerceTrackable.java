/*
 * Describes a screen that offers a plan: the plan itself, the screen name, the tracking screen
 * type and the template type.
 */
package com.jaldevel.android.model.tracking;

import com.jaldevel.android.model.payment.Plan;

public interface EcommerceTrackable {

	int getTemplateType();
	
	String getScreenName();
	
	String getTrackingScreenType();

	Plan getPlan();
}
