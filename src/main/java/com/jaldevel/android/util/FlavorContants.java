package com.jaldevel.android.util;

/**
 * Values of the build flavor; this build is the "prod" flavor (see AppUtils).
 */
public class FlavorContants {

    /**
     * The prod flavor offers the contact (chat, recorded meetings) options.
     */
    public static final boolean ALLOW_CONTACT_US = true;

    /**
     * Sent in the App-Name header and used as the notification channel name.
     */
    public static final String APP_NAME = "APPNAME";

    /**
     * Google Analytics tracking id.
     */
    public static final String GA_PROD = "UA-00000000-1";

    public static final String NOTIFICATION_CHANNEL_ID = "APPNAME_notifications";

    /**
     * Link shared when inviting friends; it must be a valid URL.
     */
    public static final String REDIRAPP_URL = "http://app-link.example/ds";
}
