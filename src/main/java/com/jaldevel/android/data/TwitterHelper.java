/*
 * Checks whether a service name matches Twitter's auth service name from AuthHelper, either for a
 * subscription's enabled free trial or for any given name. Only the input is lowercased before
 * equals, so a match also needs AuthHelper's name to be lowercase. A null subscription, null trial
 * name or null service name gives false.
 */
package com.jaldevel.android.data;

import com.jaldevel.android.helper.AuthHelper;

public class TwitterHelper {
    public static boolean twitterPaidFreeTrial(Subscription subscription) {
        if (subscription != null && subscription.getEnabledFreeTrial() != null) {
            final String twitterServiceName =
                    AuthHelper.getAuthServiceNameById(AuthHelper.TWITTER_AUTH_ID);

            if (subscription.getEnabledFreeTrial().toLowerCase().equals(twitterServiceName)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isTwitterName(String serviceName) {
        if (serviceName == null) return false;

        final String twitterServiceName =
                AuthHelper.getAuthServiceNameById(AuthHelper.TWITTER_AUTH_ID);
        return serviceName.toLowerCase().equals(twitterServiceName);
    }
}
