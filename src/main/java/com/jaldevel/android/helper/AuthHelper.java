/*
 * Maps social sign-in provider names to the numeric service ids used by the app, and back.
 */
package com.jaldevel.android.helper;

public class AuthHelper {
    public static int TWITTER_AUTH_ID = 3;
    public static int FACEBOOK_AUTH_ID = 1;
    public static int GOOGLE_AUTH_ID = 2;

    /**
     * Compares case-insensitively, so "Google" gives 2; any other name gives -1, and a null
     * service throws NullPointerException.
     */
    public static int getAuthServiceId(String service) {
        int serviceId = -1;
        if ("twitter".equals(service.toLowerCase())) {
            serviceId = TWITTER_AUTH_ID;
        } else if ("facebook".equals(service.toLowerCase())) {
            serviceId = FACEBOOK_AUTH_ID;
        } else if ("google".equals(service.toLowerCase())) {
            serviceId = GOOGLE_AUTH_ID;
        }
        return serviceId;
    }

    /**
     * The reverse of getAuthServiceId; an unknown id gives null.
     */
    public static String getAuthServiceNameById(int serviceId) {
        String serviceName = null;

        if (serviceId == TWITTER_AUTH_ID) {
            serviceName = "twitter";
        } else if (serviceId == FACEBOOK_AUTH_ID) {
            serviceName = "facebook";
        } else if (serviceId == GOOGLE_AUTH_ID) {
            serviceName = "google";
        }

        return serviceName;
    }
}
