/*
 * Checks whether a subscription's free trial, or a given free-trial payer string, names the
 * Twitter auth service. It lowercases the input and compares it exactly with the name AuthUtils
 * gives for TWITTER_AUTH_ID, and null input gives false.
 */
package com.jaldevel.android.model;

import com.jaldevel.android.util.AuthUtils;

public class TwitterHelper {

    public static boolean twitterPaidFreeTrial(Subscription subscription) {
        if (subscription != null && subscription.getEnabledFreeTrial() != null) {
            final String twitterName = AuthUtils.getAuthServiceNameById(AuthUtils.TWITTER_AUTH_ID);
            if (subscription.getEnabledFreeTrial().toLowerCase().equals(twitterName)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isTwitterName(String freeTrialPaidBy){
        return freeTrialPaidBy != null && freeTrialPaidBy.toLowerCase().equals(AuthUtils.getAuthServiceNameById(AuthUtils.TWITTER_AUTH_ID));
    }
}
