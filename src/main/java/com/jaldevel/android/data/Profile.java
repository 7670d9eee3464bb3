/*
 * Receives a Gson-parsed profile response, with the keys Usuario, Assinatura and an ads key, as a
 * user, a string map of ad settings and a subscription.
 */
package com.jaldevel.android.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class Profile {
    @Expose
    @SerializedName("Usuario")
    private User mUser;

    @Expose
    @SerializedName("MoPub")
    private HashMap<String, String> mAds;

    @Expose
    @SerializedName("Assinatura")
    private Subscription mSubscription;

    public HashMap<String, String> getAdsProfile() {
        return mAds;
    }

    public User getUser() {
        return mUser;
    }

    public void setUser(User user) {
        mUser = user;
    }

    /**
     * Returns null when the response carried no subscription.
     */
    public String getPayingFreeTrial() {
        if (mSubscription == null) {
            return null;
        }
        return mSubscription.getEnabledFreeTrial();
    }

    /**
     * Requires mUser to be non-null; a profile without a user throws NullPointerException here.
     */
    public String getProfileType() {
        return mUser.getPerfil();
    }
}
