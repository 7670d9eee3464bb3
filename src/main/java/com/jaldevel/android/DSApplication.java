/*
 * Boots the app process and then holds process-wide state in static fields. onCreate builds the
 * dependency component and stores itself for dsApplication(). It then opens the repository,
 * applies the saved language, and starts the SDKs, push handling and the job manager. Last, it
 * loads the stored profile and schedules background syncs. The static getters return null until
 * onCreate has filled their fields, and the token is read lazily from the repository.
 */
package com.jaldevel.android;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.android.volley.VolleyLog;
import com.appsflyer.AppsFlyerLib;
import com.jaldevel.android.data.Profile;
import com.jaldevel.android.data.Repository;
import com.jaldevel.android.mvp.di.component.ApplicationComponent;
import com.jaldevel.android.mvp.di.component.DaggerApplicationComponent;
import com.jaldevel.android.mvp.di.module.ApplicationModule;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.onesignal.OneSignal;
import com.path.android.jobqueue.JobManager;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;

import io.branch.referral.Branch;
import io.intercom.android.sdk.Intercom;

import java.util.Locale;

public class DSApplication extends MultiDexApplication {

    private static final String TWITTER_KEY = "YOUR_TWITTER_KEY";
    private static final String TWITTER_SECRET = "YOUR_TWITTER_SECRET";

    public static ApplicationComponent component;

    private static DSApplication context;
    private static Profile profile;
    private static JobManager mJobManager;
    public static AppCompatActivity activity;

    private static Repository repository;

    private static String mToken;

    private static int lastAuthService;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed right after the base context is attached, so classes in secondary dex files
        // can load before onCreate runs.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        component = DaggerApplicationComponent.builder()
                .applicationModule(new ApplicationModule(this))
                .build();
        // dsApplication() returns this field, so it is null for any caller that runs before this
        // line.
        context = this;
        // Must run before setPreferredLanguage and loadAppDataToMemory, because both read the
        // repository field that this fills.
        initStorage();
        setPreferredLanguage();
        VolleyLog.DEBUG = false;
        FacebookSdk.sdkInitialize(this.getApplicationContext());

        initTwitter();
        AppEventsLogger.activateApp(this, "YOUR_FACEBOOK_APP_ID");

        mJobManager = new JobManager(getApplicationContext());
        Intercom.initialize(this, "YOUR_INTERCOM_API_KEY", "YOUR_INTERCOM_APP_ID");
        initAppsFlyer();
        // Notifications that arrive while the app is in the foreground still show as
        // notifications, and taps on them go to AppNotificationOpenedHandler.
        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .setNotificationOpenedHandler(new AppNotificationOpenedHandler())
                .init();
        initBranchIoSdk();
        // Runs after initStorage, so getStorageManager() already returns the repository;
        // checkUserData then schedules the gallery update and the community sync.
        loadAppDataToMemory();
        checkUserData();
    }

    /**
     * Uses the stored language code, or on first run stores the device default (e.g. "pt" for a
     * Portuguese device). It then makes that the JVM default locale and writes it into the
     * resource configuration, so strings resolve in that language.
     */
    private void setPreferredLanguage() {
        String l = repository.getLanguagePref();
        if (l == null) {
            l = Locale.getDefault().getLanguage();
            repository.putLanguagePref(l);
        }
        Locale myLocale = new Locale(l);
        Locale.setDefault(myLocale);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
    }

    private void checkUserData() {
        Injector.provideAccomplishmentService(getApplicationContext()).scheduleGalleryUpdates();
        Injector.provideCommunityInteractor(getApplicationContext()).syncCommunityData();
    }

    private void initAppsFlyer() {
        AppsFlyerLib instance = AppsFlyerLib.getInstance();
        instance.setGCMProjectNumber(this, "YOUR_GCM_SENDER_ID");
        instance.startTracking(this,"YOUR_APPSFLYER_DEV_KEY");
    }

    private void initStorage() {
        repository = Injector.provideRepository(getApplicationContext());
    }

    private void initTwitter() {
        TwitterAuthConfig authConfig = new TwitterAuthConfig(
                TWITTER_KEY,
                TWITTER_SECRET);
        TwitterConfig config1 = new TwitterConfig.Builder(this)
                .twitterAuthConfig(authConfig)
                .build();
        Twitter.initialize(config1);
    }

    static{
        // Runs once when the class loads, before any instance exists, so vector drawables can be
        // inflated from resources across the app.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public static JobManager getJobManager() {
        return mJobManager;
    }

    private void loadAppDataToMemory(){
        Profile profile = getStorageManager().getProfile();
        // A null stored profile leaves the static field unchanged, which is null on a fresh
        // process.
        if(profile!=null){
            setProfile(profile);
        }
    }

    public static DSApplication dsApplication() {
        return context;
    }

    public static Repository getStorageManager() {
        return repository;
    }

    public static Profile getProfile() {
        return profile;
    }

    public static void setProfile(Profile p) {
        profile = p;
    }

    public static void setToken(String t) {
        mToken = t;
    }

    public static String getToken() {
        // A null cached token triggers a repository read; while storage also has none, each call
        // reads again until setToken stores a value.
        if (mToken == null) {
            mToken = getStorageManager().getToken();
        }
        return mToken;
    }

    public static int getLastAuthService() {
        return lastAuthService;
    }

    public static void setLastAuthService(int authService) {
        lastAuthService = authService;
    }

    /**
     * Clears only the in-memory profile and token; the repository is untouched, so the next
     * getToken call reloads the stored token.
     */
    public static void resetData() {
        profile = null;
        mToken = null;
    }

    private void initBranchIoSdk() {
        Branch.getAutoInstance(this);
    }
}
