/*
 * Loads, caches and refreshes the data the main screen needs (profile, subscription plan and
 * remote config), and runs account, Twitter, settings and push-token actions whose outcomes mostly
 * reach the UI as EventBus events, not return values. getMainData builds a MainData from stored
 * values when all three pieces are present. Otherwise it starts a chain in which requestProfile
 * calls requestPlanDetails, which calls requestVersionConfig on success; the last step posts
 * ProfileLoaded, and a failed step posts FailLoadingProfile. The Twitter free-trial checks read
 * flags kept in the preferences helper and in DSApplication's storage manager. Denying the offer,
 * de-associating, tweeting and cancelling all write those flags, so they change what later loads
 * report.
 */
package com.jaldevel.android.view.viewcontroller;

import android.app.Activity;
import android.content.Context;

import com.jaldevel.android.DSApplication;
import com.jaldevel.android.R;
import com.jaldevel.android.base.BaseJob;
import com.jaldevel.android.model.AccountAssociated;
import com.jaldevel.android.model.AccountDeAssociated;
import com.jaldevel.android.model.AccountHelper;
import com.jaldevel.android.model.Auth;
import com.jaldevel.android.model.DataService;
import com.jaldevel.android.model.FailAccountAssociation;
import com.jaldevel.android.model.FailLoadingProfile;
import com.jaldevel.android.model.MainData;
import com.jaldevel.android.model.OnboardSeen;
import com.jaldevel.android.model.Profile;
import com.jaldevel.android.model.ProfileLoaded;
import com.jaldevel.android.model.RequestUnknowError;
import com.jaldevel.android.model.RestoreAccountJob;
import com.jaldevel.android.model.SharedPreferencesHelper;
import com.jaldevel.android.model.Subscription;
import com.jaldevel.android.model.TweetFail;
import com.jaldevel.android.model.Tweeted;
import com.jaldevel.android.model.TwitterHelper;
import com.jaldevel.android.model.UpdateProfileFail;
import com.jaldevel.android.model.UpdateSettingsJob;
import com.jaldevel.android.model.User;
import com.jaldevel.android.model.config.RemoteConfig;
import com.jaldevel.android.model.login.SocialId;
import com.jaldevel.android.model.payment.Plan;
import com.jaldevel.android.model.payment.PlanMapper;
import com.jaldevel.android.model.tracking.GoogleAnalyticsManager;
import com.jaldevel.android.model.tracking.TrackingManager;
import com.jaldevel.android.network.AuthApi;
import com.jaldevel.android.network.ConfigApi;
import com.jaldevel.android.network.MobileServiceApi;
import com.jaldevel.android.network.V2ProgramApi;
import com.jaldevel.android.network.V2SubscriptionApiProxy;
import com.jaldevel.android.network.crm.DSCRMApi;
import com.jaldevel.android.network.crm.PushToken;
import com.jaldevel.android.network.payment.PlanGson;
import com.jaldevel.android.suggestions.Injector;
import com.jaldevel.android.util.AppUtils;
import com.jaldevel.android.util.AuthUtils;
import com.jaldevel.android.util.DateUtils;
import com.jaldevel.android.util.DeviceUtils;
import com.jaldevel.android.util.Logger;
import com.jaldevel.android.util.RequestUtil;
import com.path.android.jobqueue.Params;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.core.services.StatusesService;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import de.greenrobot.event.EventBus;

import java.util.Date;
import java.util.HashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MainController {
    private final Context mContext;
    /**
     * Holds the cached profile, plan, remote config, fetch timestamp and the free-trial and
     * Twitter-offer flags that this class reads and writes.
     */
    private final SharedPreferencesHelper mPreferencesManager;

    /**
     * Wraps the same preferences helper passed to the constructor, and is used here to persist the
     * refreshed token, the fetched plan and the fetched remote config.
     */
    private final DataService localDataService;

    public MainController(Context mContext, SharedPreferencesHelper mPreferencesManager) {
        this.mContext = mContext;
        this.mPreferencesManager = mPreferencesManager;
        this.localDataService = new DataService(mPreferencesManager);
    }

    /**
     * Refreshes only when the expiry is now or past: compareTo gives a value <= 0, e.g. an expiry
     * an hour ago. An expiry tomorrow gives a positive value and nothing is sent. A failed refresh
     * is ignored, so the stored token is left unchanged. A null lastExpirationDate throws.
     */
    public void refreshToken(Date lastExpirationDate, String refreshToken) {
        Date currentDate = new Date();
        int dateDiff = lastExpirationDate.compareTo(currentDate);

        if (dateDiff <= 0) {
            final String refreshFormattedToken = "Token " + refreshToken;
            AuthApi.getInstance().tokenIssuer(refreshFormattedToken, new Callback<Auth>() {
                @Override
                public void success(Auth auth, Response response) {
                    localDataService.saveToken(auth);
                }

                @Override
                public void failure(RetrofitError error) {
                }
            });
        }
    }

    /**
     * Returns true only when the free-trial card state is unset or true and the stored name of who
     * is paying for the free trial is recognised by TwitterHelper as a Twitter name.
     */
    public boolean checkTwitterPaidFreeTrial(Profile profile) {
        boolean isTwitterFreeTrialPaidAttemptSucceed = false;

        Boolean freeTrialCardState = mPreferencesManager.getFreeTrialCardState();
        // An unset card state counts the same as true, so the check also runs before any card
        // state has been stored.
        if (freeTrialCardState == null || freeTrialCardState == true) {
            String freeTrialPaidByName = mPreferencesManager.getIsPayingForFreeTrial();

            if (freeTrialPaidByName != null) {
                isTwitterFreeTrialPaidAttemptSucceed = TwitterHelper.isTwitterName(freeTrialPaidByName);
            }
        }

        return isTwitterFreeTrialPaidAttemptSucceed;
    }

    /**
     * Scans the enabled free trials for an exact, case-sensitive "twitter". For example,
     * ["facebook", "twitter"] matches at index 1 and returns true, while a null array returns
     * false.
     */
    private static boolean checkTwitterFreeTrialOfferActive(RemoteConfig remoteConfig) {
        boolean isTwitterFreeTrialOfferActive = false;
        if (remoteConfig.getEnabledFreeTrials() != null) {
            for (int i = 0; i < remoteConfig.getEnabledFreeTrials().length; i++) {
                if (remoteConfig.getEnabledFreeTrials()[i].equals("twitter")) {
                    isTwitterFreeTrialOfferActive = true;
                    break;
                }
            }
        }

        return isTwitterFreeTrialOfferActive;
    }


    /**
     * Static so it can be called without a controller. The offer is shown only if the user has not
     * denied it (flag unset or false), remote config enables the Twitter trial, the user is free,
     * and no Twitter account is associated.
     */
    public static boolean checkFreeTrialTwitterOfferAvaliability(Profile profile, RemoteConfig remoteConfig) {
        boolean shouldOfferTwitterFreeTrial = false;

        Boolean hasDeniedTwitterFreeTrialOffer = DSApplication.getStorageManager().getTwitterOfferState();
        if (hasDeniedTwitterFreeTrialOffer == null || !hasDeniedTwitterFreeTrialOffer) {
            User user = profile.getUser();
            boolean isTwitterFreeTrialOfferActive = checkTwitterFreeTrialOfferActive(remoteConfig);

            if (isTwitterFreeTrialOfferActive && user.isFree() && !user.hasTwitterAccountAssociated()) {
                shouldOfferTwitterFreeTrial = true;
            }
        }

        return shouldOfferTwitterFreeTrial;
    }

    /**
     * Always answers from stored data and may return null. When all three pieces are stored, the
     * MainData is returned at once, and a stale profile is refreshed in the background. When a
     * piece is missing, it returns null and the caller must wait for the ProfileLoaded event.
     */
    public MainData getMainData() {
        Date lastFetchedProfileDate = mPreferencesManager.getLastFetchedProfileDate();
        // Refreshes when no fetch time is stored or when at least 4 hours have passed. For
        // example, a profile fetched 5 hours ago triggers requestProfile(false), and the cached
        // data below is still returned.
        if (lastFetchedProfileDate == null || (DateUtils.calculateHoursPassed(new Date(), lastFetchedProfileDate) >= 4)) {
            requestProfile(false);
        }

        MainData mainData = null;
        Profile profile = mPreferencesManager.getProfile();
        Plan plan = mPreferencesManager.getSubscriptionPlan();
        RemoteConfig remoteConfig = mPreferencesManager.getRemoteConfig();

        if (profile != null && plan != null && remoteConfig != null) {
            // Publishes the cached profile and config application-wide; other screens, such as the
            // chat wrapper fragment, read them from DSApplication.
            DSApplication.setProfile(profile);
            DSApplication.setRemoteConfig(remoteConfig);
            User user = profile.getUser();
            HashMap<String, String> adsProfile = profile.getAdsProfile();
            String payingFreeTrial = profile.getPayingFreeTrial();
            TrackingManager.trackUser(mContext, profile.getUser());

            // See if twitter free trial offer has finished
            boolean hasTwitterFreeTrialFinished = checkTwitterPaidFreeTrial(profile);
            Boolean showFreeTrialCardTwo = mPreferencesManager.getFreeTrialCardState();
            boolean shouldOfferTwitterFreeTrial = checkFreeTrialTwitterOfferAvaliability(profile, remoteConfig);

            // An unset card state becomes false here, while checkTwitterPaidFreeTrial treats an
            // unset state as true.
            showFreeTrialCardTwo = (showFreeTrialCardTwo == null) ? false : showFreeTrialCardTwo;

            mainData = new MainData(plan, user, adsProfile, remoteConfig, hasTwitterFreeTrialFinished, shouldOfferTwitterFreeTrial, showFreeTrialCardTwo, payingFreeTrial);
        } else {
            // Request the first missing piece; each request chains into the next one.
            if (profile == null) {
                // firstLoad true is carried through the chain into the ProfileLoaded event, so
                // listeners can tell an initial load from a background refresh.
                requestProfile(true);
            } else if (plan == null) {
                requestPlanDetails(profile, true);
            } else if (remoteConfig == null) {
                requestVersionConfig(profile, plan, true);
            }
        }
        return mainData;
    }

    /**
     * On success the profile is only set on DSApplication, not stored. It is written to storage in
     * requestVersionConfig, once the plan and config have also arrived.
     */
    private void requestProfile(final boolean firstLoad) {
        MobileServiceApi.MobileServiceApiProxy apiProxy = MobileServiceApi.getInstance();
        apiProxy.getProfile(new Callback<Profile>() {
            @Override
            public void success(final Profile profile, Response response) {
                TrackingManager.trackUser(mContext, profile.getUser());
                DSApplication.setProfile(profile);

                requestPlanDetails(profile, firstLoad);
            }

            @Override
            public void failure(RetrofitError error) {
                // If we can use an older copy of the profile, request the remaining data.
                // If there is no stored profile, report the error.
                Profile profile = DSApplication.getStorageManager().getProfile();
                if (profile == null) {
                    EventBus.getDefault().post(new FailLoadingProfile());
                } else {
                    DSApplication.setProfile(profile);

                    requestPlanDetails(profile, firstLoad);
                }
            }
        });
    }

    private void requestPlanDetails(final Profile profile, final boolean firstLoad) {

        V2SubscriptionApiProxy subscriptionApi = RequestUtil.newInstanceSubscriptionApiProxy();
        String subscriptionFlowName = mContext.getString(R.string.default_inapp_subscription_flow_name);

        // Always asks for the "vip" plan under the flow name taken from string resources.
        subscriptionApi.getPlanDetails("vip", subscriptionFlowName, new Callback<PlanGson>() {

            @Override
            public void success(PlanGson planGson, Response response) {
                Plan plan = PlanMapper.map(planGson);

                // The plan is saved before the config request, so a later config failure still
                // leaves this plan cached for getMainData.
                localDataService.savePlan(plan);
                requestVersionConfig(profile, plan, firstLoad);
            }

            @Override
            public void failure(RetrofitError error) {
                EventBus.getDefault().post(new FailLoadingProfile());
            }
        });
    }



    private void requestVersionConfig(final Profile profile, final Plan plan, final boolean firstLoad) {
        final String appVersion = DeviceUtils.getAppVersion(mContext);
        // The config is keyed by the short form of the app version, which AppUtils extracts from
        // the full version string.
        final String shortAppVersion = AppUtils.extractShortVersion(appVersion);
        ConfigApi.ConfigApiProxy configApi = ConfigApi.getInstance();
        configApi.getConfig(shortAppVersion, new Callback<RemoteConfig>() {
            @Override
            public void success(RemoteConfig remoteConfig, Response response) {
                localDataService.saveAppConfig(remoteConfig);

                DSApplication.setProfile(profile);
                // The profile and its ads keywords are stored only here, so stored data is
                // replaced only after the whole chain has succeeded.
                DSApplication.getStorageManager().putProfile(profile);
                DSApplication.getStorageManager().putAdsKeywords(profile.getAdsProfile());

                // See if twitter free trial offer has finished
                boolean hasTwitterFreeTrialFinished = checkTwitterPaidFreeTrial(profile);
                boolean shouldOfferTwitterFreeTrial = checkFreeTrialTwitterOfferAvaliability(profile, remoteConfig);

                boolean showFreeTrialCardTwo = false;
                String payingFreeTrial = profile.getPayingFreeTrial();
                // This flag comes from the Twitter offer state and is false when unset, whereas
                // getMainData takes it from the free-trial card state.
                if (mPreferencesManager.getTwitterOfferState() != null) {
                    showFreeTrialCardTwo = mPreferencesManager.getTwitterOfferState();
                }

                // Resets the 4-hour window checked in getMainData. Because a failed chain never
                // reaches this line, the next getMainData call tries again while the data stays
                // stale.
                mPreferencesManager.putLastFetchedProfileDate(new Date());
                MainData mainData = new MainData(plan, profile.getUser(), profile.getAdsProfile(), remoteConfig, hasTwitterFreeTrialFinished, shouldOfferTwitterFreeTrial, showFreeTrialCardTwo, payingFreeTrial);

                ProfileLoaded event = new ProfileLoaded(mainData, firstLoad);
                EventBus.getDefault().post(event);

            }

            @Override
            public void failure(RetrofitError error) {
                EventBus.getDefault().post(new FailLoadingProfile());

            }
        });
    }
    /**
     * Stores the denial flag. checkFreeTrialTwitterOfferAvaliability then returns false, and
     * checkOnBoardAsSeen stops posting OnboardSeen.
     */
    public void denyTwitterOffer() {
        DSApplication.getStorageManager().putTwitterOfferState(true);
    }

    public void handleTwitterAssociationFailure(TwitterException exception) {
        Logger.logException(exception);
        EventBus.getDefault().post(new FailAccountAssociation());
    }

    /**
     * Both success and failure set the Twitter offer state to true, so the offer stays hidden
     * whatever the server answers. Only success posts AccountDeAssociated.
     */
    public static void deassociateTwitterSocialAccount() {
        V2ProgramApi.V2ProgramApiProxy programApiProxy = V2ProgramApi.getInstance(DSApplication.getToken());
        programApiProxy.deassociateSocialAccount(AuthUtils.TWITTER_AUTH_ID, new Callback<Response>() {
            @Override
            public void success(Response responce, Response response2) {
                DSApplication.getStorageManager().putTwitterOfferState(true);

                EventBus.getDefault().post(new AccountDeAssociated(AuthUtils.TWITTER_AUTH_ID));
            }

            @Override
            public void failure(RetrofitError error) {
                DSApplication.getStorageManager().putTwitterOfferState(true);
                EventBus.getDefault().post(new RequestUnknowError());
            }
        });
    }

    /**
     * A null session fails at once. Otherwise the Twitter user id is sent as a SocialId. If the
     * returned subscription shows a Twitter-paid free trial, the subscription state is saved and
     * the profile is re-fetched; if not, AccountAssociated is posted with a null user.
     */
    public void associateTwitterAccount(TwitterSession session, final int accountAssociationOrigin) {
        if (session == null) {
            EventBus.getDefault().post(new FailAccountAssociation());
        } else {
            GoogleAnalyticsManager.logAssociateTwitterEvent();
            String authId = String.valueOf(session.getUserId());
            final int authServiceId = AuthUtils.TWITTER_AUTH_ID;
            final String authServiceName = AuthUtils.getAuthServiceNameById(authServiceId);
            SocialId socialId = new SocialId(authId, authServiceName, authServiceId);

            V2ProgramApi.V2ProgramApiProxy programApiProxy = V2ProgramApi.getInstance(DSApplication.getToken());
            programApiProxy.associateSocialAccount(socialId, new Callback<Subscription>() {
                @Override
                public void success(Subscription subscription, Response response) {

                    if (TwitterHelper.twitterPaidFreeTrial(subscription)) {
                        AccountHelper.saveSubscriptionState(mPreferencesManager, subscription);

                        // Force profile fetch independently of timestamp
                        MobileServiceApi.MobileServiceApiProxy apiProxy = MobileServiceApi.getInstance();
                        // This fetch ignores the 4-hour window and, unlike the load chain, neither
                        // stores the profile nor updates the fetch timestamp.
                        apiProxy.getProfile(new Callback<Profile>() {
                            @Override
                            public void success(Profile profile, Response response) {
                                DSApplication.setProfile(profile);
                                TrackingManager.trackUser(mContext, profile.getUser());

                                // ProfileLoaded is posted before AccountAssociated, so listeners
                                // see the refreshed user first; this form of the event carries a
                                // bare Profile, not a MainData.
                                EventBus.getDefault().post(new ProfileLoaded(profile));
                                EventBus.getDefault().post(new AccountAssociated(profile.getUser(), accountAssociationOrigin, authServiceId, authServiceName));
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                EventBus.getDefault().post(new UpdateProfileFail(UpdateProfileFail.TWITTER_AFTER_FREE_TRIAL_UNLOCK));
                            }
                        });
                    } else {
                        EventBus.getDefault().post(new AccountAssociated(null, accountAssociationOrigin, authServiceId, authServiceName));
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    EventBus.getDefault().post(new FailAccountAssociation());
                }
            });
        }
    }

    /**
     * Marks the onboarding as seen. OnboardSeen is posted only while the Twitter offer has not
     * been denied, i.e. the flag is unset or false.
     */
    public static void checkOnBoardAsSeen() {
        DSApplication.getStorageManager().putSeeHowWorks(1);

        if (DSApplication.getStorageManager().getTwitterOfferState() == null || !DSApplication.getStorageManager().getTwitterOfferState()) {
            EventBus.getDefault().post(new OnboardSeen());
        }
    }

    /**
     * Each change* method rebuilds the full settings from the user's current values and replaces
     * one of them. The job arguments are, in order: weighing date, goal, initial weight, height
     * and diet type. The job runs in the background, and the User passed in is not changed here.
     */
    public void changeDietMode(String newDietMode, User user) {
        UpdateSettingsJob job = new UpdateSettingsJob(user.getWeighingDate(), user.getGoalWeighing(), user.getInitialWeighing(), user.getHeight(), newDietMode);
        DSApplication.getJobManager().addJobInBackground(job);
    }

    /**
     * The parameter hides the field of the same name, so the change date is written to whichever
     * preferences helper the caller passes.
     */
    public void changeWeighingDay(SharedPreferencesHelper mPreferencesManager, int newWeighingDay, User user) {
        mPreferencesManager.putLastDateWeighingChange(new Date());

        UpdateSettingsJob job = new UpdateSettingsJob(newWeighingDay, user.getGoalWeighing(), user.getInitialWeighing(), user.getHeight(), user.getTypeOfDiet());
        DSApplication.getJobManager().addJobInBackground(job);
    }

    public void changeGoal(float newGoal, User user) {
        UpdateSettingsJob job = new UpdateSettingsJob(user.getWeighingDate(), newGoal, user.getInitialWeighing(), user.getHeight(), user.getTypeOfDiet());
        DSApplication.getJobManager().addJobInBackground(job);
    }

    public void changeInitialWeight(float newInitialWeight, User user) {
        UpdateSettingsJob job = new UpdateSettingsJob(user.getWeighingDate(), user.getGoalWeighing(), newInitialWeight, user.getHeight(), user.getTypeOfDiet());
        DSApplication.getJobManager().addJobInBackground(job);
    }

    public void changeHeight(float newHeight, User user) {
        UpdateSettingsJob job = new UpdateSettingsJob(user.getWeighingDate(), user.getGoalWeighing(), user.getInitialWeighing(), newHeight, user.getTypeOfDiet());
        DSApplication.getJobManager().addJobInBackground(job);
    }

    public void restoreAccount() {
        // Queues the restore job with the UI priority defined in BaseJob.
        RestoreAccountJob job = new RestoreAccountJob(mContext, new Params(BaseJob.UI));
        DSApplication.getJobManager().addJobInBackground(job);
    }

    /**
     * Hides the free-trial card first, whatever happens next. An active session tweets directly;
     * otherwise the user is logged in through the activity first. Only postTweet posts Tweeted or
     * TweetFail; the composer fallback posts neither.
     */
    public void tweetFreeTrial(final Activity activity) {
        mPreferencesManager.putFreeTrialCardState(false);

        GoogleAnalyticsManager.logTweetShared();

        TwitterSession session = (TwitterSession) Twitter.getSessionManager().getActiveSession();
        final String tweetText = mContext.getString(R.string.twitter_full_promise_tweet);

        if (session != null) {
            postTweet(session, tweetText);
        } else {
            TwitterCore.getInstance().logIn(activity, new com.twitter.sdk.android.core.Callback<TwitterSession>() {
                @Override
                public void success(Result<TwitterSession> result) {
                    if (activity != null) {
                        // A successful login also marks the Twitter offer state as true before the
                        // tweet is sent.
                        mPreferencesManager.putTwitterOfferState(true);
                        postTweet(result.data, tweetText);
                    }
                }

                @Override
                public void failure(TwitterException exception) {
                    if (activity != null) {
                        // If login fails, the same text opens in the tweet composer, so the user
                        // can still tweet by hand.
                        TweetComposer.Builder builder = new TweetComposer.Builder(activity)
                                .text(tweetText);
                        builder.show();
                    }
                }
            });
        }
    }

    private void postTweet(TwitterSession session, String tweetText) {
        TwitterApiClient apiClient = TwitterCore.getInstance().getApiClient(session);
        StatusesService statusesService = apiClient.getStatusesService();
        // Sends only the status text; all the optional update parameters are passed as null.
        statusesService.update(tweetText, null, null, null, null, null, null, null, null, new com.twitter.sdk.android.core.Callback<Tweet>() {
            public void success(Result<Tweet> result) {
                EventBus.getDefault().post(new Tweeted());
            }

            public void failure(TwitterException exception) {
                EventBus.getDefault().post(new TweetFail());
            }
        });
    }

    public void handleCancelTweetOption() {
        GoogleAnalyticsManager.logCancelTweetOption();
        // Dismiss the tweet card and reset the twitter offer state
        mPreferencesManager.putFreeTrialCardState(false);
        // Resetting the offer state to false makes the Twitter offer eligible again and lets
        // checkOnBoardAsSeen post OnboardSeen.
        mPreferencesManager.putTwitterOfferState(false);
    }

    public void saveGcmToken(String token, User user) {
        // Does nothing when either the token or the user is null. Sends the user id as a string;
        // success is ignored, and a failure is only logged, with no retry.
        if (token != null && user != null) {
            PushToken pushToken = new PushToken(String.valueOf(user.getId()), token);
            DSCRMApi dsCrmApi = Injector.provideCRMServerApi();
            dsCrmApi.postPushToken(pushToken, new retrofit.Callback<Response>() {
                @Override
                public void success(Response response, Response response2) {
                }

                @Override
                public void failure(RetrofitError error) {
                    Logger.logException(error);
                }
            });
        }
    }
}
