/*
 * Copies free-trial state from a Subscription into the Repository only when TwitterHelper reports
 * a paid free trial; a null subscription does nothing.
 */
package com.jaldevel.android.data;

public class AccountHelper {

    public static void saveSubscriptionState(Repository repository, Subscription subscription) {
        if (subscription == null) {
            return;
        }

        if (TwitterHelper.twitterPaidFreeTrial(subscription)) {
            repository.putIsPayingForFreeTrial(subscription.getEnabledFreeTrial());
            repository.putTwitterOfferState(true);
        }
    }

}
