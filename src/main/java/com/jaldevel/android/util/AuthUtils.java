/*
 * Converts between social login service names ("twitter", "facebook", "google") and their numeric
 * ids, in both directions.
 */
package com.jaldevel.android.util;

public class AuthUtils {
    public static int FACEBOOK_AUTH_ID = 1;
    public static int GOOGLE_AUTH_ID = 2;
    public static int TWITTER_AUTH_ID = 3;

    /**
     * Case-insensitive: "Google" and "GOOGLE" both give 2. Unknown names give -1.
     */
    public static int getAuthServiceId(String authServiceName){
        return "twitter".equals(authServiceName.toLowerCase())
                ? TWITTER_AUTH_ID
                : "facebook".equals(authServiceName.toLowerCase())
                ? FACEBOOK_AUTH_ID
                : "google".equals(authServiceName.toLowerCase())
                ? GOOGLE_AUTH_ID
                : -1;
    }

    /**
     * Reverse lookup, returning lowercase names. Any other id returns null.
     */
    public static String getAuthServiceNameById(int authServiceId){
        return authServiceId == TWITTER_AUTH_ID
                ? "twitter"
                : authServiceId == FACEBOOK_AUTH_ID
                ? "facebook"
                : authServiceId == GOOGLE_AUTH_ID
                ? "google"
                : null;
    }
}
