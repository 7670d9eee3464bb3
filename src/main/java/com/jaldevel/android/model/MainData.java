/*
 * Bundles the state gathered for the main screen: the plan, the user, an ad profile map, remote
 * configuration, the Twitter free-trial flags and a free-trial string. Every value is set once by
 * the constructor and only read afterwards, since there are no setters.
 */
package com.jaldevel.android.model;

import com.jaldevel.android.data.User;
import com.jaldevel.android.data.config.RemoteConfig;
import com.jaldevel.android.data.payment.Plan;

import java.util.HashMap;

public class MainData {

    private Plan mPlan;
    private User mUser;
    private HashMap<String, String> mAdsProfile;
    private RemoteConfig mRemoteConfig;
    private boolean mUnderTwitterFreeTrial;
    private boolean mTwitterFreeTrialAvaiable;
    /**
     * Declared final, unlike the other fields, which are still never reassigned after
     * construction.
     */
    private final boolean mHideTwitterOption;
    private String mPayingFreeTrial;

    public MainData(Plan plan, User user, HashMap<String, String> adsProfile,
                    RemoteConfig remoteConfig, boolean underTwitterFreeTrial,
                    boolean twitterFreeTrialAvaiable, boolean hideTwitterOption,
                    String payingFreeTrial) {
        this.mPlan = plan;
        this.mUser = user;
        this.mAdsProfile = adsProfile;
        this.mRemoteConfig = remoteConfig;
        this.mUnderTwitterFreeTrial = underTwitterFreeTrial;
        this.mTwitterFreeTrialAvaiable = twitterFreeTrialAvaiable;
        this.mHideTwitterOption = hideTwitterOption;
        this.mPayingFreeTrial = payingFreeTrial;
    }

    public Plan getPlan() {
        return mPlan;
    }

    public User getUser() {
        return mUser;
    }

    public HashMap<String, String> getAdsProfile() {
        return mAdsProfile;
    }

    public RemoteConfig getRemoteConfig() {
        return mRemoteConfig;
    }

    /**
     * Returns the value passed as underTwitterFreeTrial.
     */
    public boolean isTwitterFreeTrialPaid() {
        return mUnderTwitterFreeTrial;
    }

    public boolean getHideTwitterOptionState() {
        return mHideTwitterOption;
    }

    /**
     * Returns the value passed as twitterFreeTrialAvaiable.
     */
    public boolean isTwitterFreeTrialAvailable() {
        return mTwitterFreeTrialAvaiable;
    }

    public String getPayingFreeTrial() {
        return mPayingFreeTrial;
    }
}
