package com.jaldevel.android.model;

import com.jaldevel.android.model.payment.Plan;

/**
 * Event when the plan was downloaded.
 *
 */
public class PlanDownloaded {

	/**
	 * Kept as passed; the final field cannot be repointed.
	 */
	private final Plan mPlan;

	public PlanDownloaded(Plan plan){
		this.mPlan = plan;
	}

	public Plan getPlan() {
		return mPlan;
	}

}
