/*
 * Stores free-trial subscription flags in preferences, but only for a non-null subscription that
 * TwitterHelper.twitterPaidFreeTrial accepts; otherwise nothing is written.
 */
package com.jaldevel.android.model;

public class AccountHelper {

    public static void saveSubscriptionState(SharedPreferencesHelper preferencesManager, Subscription subscription) {
        if (subscription != null && TwitterHelper.twitterPaidFreeTrial(subscription)) {
            preferencesManager.putIsPayingForFreeTrial(subscription.getEnabledFreeTrial());
            preferencesManager.putTwitterOfferState(true);
        }
    }

}
