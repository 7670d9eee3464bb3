/*
 * Gson target for the profile response, holding the user, the subscription and a map of ad
 * settings read from the MoPub key.
 */
package com.jaldevel.android.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class Profile {
	@Expose
	@SerializedName("Usuario")
	private User mUser;
	
	@Expose
	@SerializedName("Assinatura")
	private Subscription mSubscription;

	@Expose
	@SerializedName("MoPub")
	private HashMap<String, String> mAds;

	public HashMap<String, String> getAdsProfile() {
		return mAds;
	}

	public User getUser(){
		return mUser;
	}

	/**
	 * Returns null when the response had no subscription; otherwise it returns the subscription's
	 * own free-trial value.
	 */
	public String getPayingFreeTrial(){
		return mSubscription == null ? null : mSubscription.getEnabledFreeTrial();
	}
}
