/*
 * Sends each analytics event to both the AppsFlyer and the Firebase helper, always AppsFlyer first
 * and then Firebase with the same arguments. Both helpers come in through the constructor and are
 * used by every log method, so neither may be null. Because the two calls are not guarded, an
 * exception thrown by the AppsFlyer call means the Firebase call for that event never runs.
 */
package com.jaldevel.android.helper;

public class AnalyticsHelper {
    public static String TAG = AnalyticsHelper.class.getSimpleName();
    private final AppsFlyerHelper appsFlyer;
    private final FirebaseAnalyticsHelper firebase;

    /**
     * Stores the two helpers as final fields; every log method below dereferences both without a
     * null check.
     */
    public AnalyticsHelper(AppsFlyerHelper appsFlyer,
                           FirebaseAnalyticsHelper firebase) {
        this.appsFlyer = appsFlyer;
        this.firebase = firebase;
    }

    /**
     * The origin string goes unchanged to both helpers; the AppsFlyer side stores it as "origem".
     */
    public void logClickProfile(String origin) {
        appsFlyer.logClickProfile(origin);
        firebase.logClickProfile(origin);
    }

    /**
     * Each sign-in method maps to one AppsFlyer login event that differs only in its provider
     * parameter.
     */
    public void logSigningWithFacebook() {
        appsFlyer.logSigningWithFacebook();
        firebase.logSigningWithFacebook();
    }

    public void logSigningWithGoogle() {
        appsFlyer.logSigningWithGoogle();
        firebase.logSigningWithGoogle();
    }

    public void logSigningWithTwitter() {
        appsFlyer.logSigningWithTwitter();
        firebase.logSigningWithTwitter();
    }

    public void logSigningWithSmartlock() {
        appsFlyer.logSigningWithSmartlock();
        firebase.logSigningWithSmartlock();
    }

    public void logSigningWithDS() {
        appsFlyer.logSigningWithDS();
        firebase.logSigningWithDS();
    }

    /**
     * The registration methods follow the same pattern as sign-in but use the AppsFlyer
     * registration event.
     */
    public void logRegisterWithFacebook() {
        appsFlyer.logRegisterWithFacebook();
        firebase.logRegisterWithFacebook();
    }

    public void logRegisterWithGoogle() {
        appsFlyer.logRegisterWithGoogle();
        firebase.logRegisterWithGoogle();
    }

    public void logRegisterWithTwitter() {
        appsFlyer.logRegisterWithTwitter();
        firebase.logRegisterWithTwitter();
    }

    public void logRegisterWithDS() {
        appsFlyer.logRegisterWithDS();
        firebase.logRegisterWithDS();
    }

    public void logViewHome() {
        appsFlyer.logViewHome();
        firebase.logViewHome();
    }

    /**
     * The meeting events from here on are forwarded the same way, with no arguments.
     */
    public void logClickMeetings() {
        appsFlyer.logClickMeetings();
        firebase.logClickMeetings();
    }

    public void logClickMeetingCard() {
        appsFlyer.logClickMeetingCard();
        firebase.logClickMeetingCard();
    }

    public void logMeetSpecialists() {
        appsFlyer.logMeetSpecialists();
        firebase.logMeetSpecialists();
    }

    public void logClickStarMeeting() {
        appsFlyer.logClickStarMeeting();
        firebase.logClickStarMeeting();
    }

    public void logClickUnstarMeeting() {
        appsFlyer.logClickUnstarMeeting();
        firebase.logClickUnstarMeeting();
    }

    public void logViewMeetingDetails() {
        appsFlyer.logViewMeetingDetails();
        firebase.logViewMeetingDetails();
    }

    public void logClickWatchMeeting() {
        appsFlyer.logClickWatchMeeting();
        firebase.logClickWatchMeeting();
    }
}
