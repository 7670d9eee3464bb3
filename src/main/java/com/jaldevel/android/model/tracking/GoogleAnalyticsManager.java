/*
 * Holds the one Google Analytics tracker the app uses and offers static helpers that send screen
 * views and events through it. activateAndSetGeneralProperties must run first. It chooses the test
 * or production property id by whether the app is debuggable, creates mTracker and tags it with
 * the stored user's id. mTracker is static and package-visible, so EcommerceTracker instances send
 * through the same tracker and share its screen name and user id. logEvent and logPageView send
 * nothing while mTracker is null, whereas logAppOpening uses it directly.
 */
package com.jaldevel.android.model.tracking;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.Uri;

import com.jaldevel.android.DSApplication;
import com.jaldevel.android.R;
import com.jaldevel.android.model.User;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.JsonSyntaxException;

public class GoogleAnalyticsManager {

    /**
     * Set only by activateAndSetGeneralProperties; each call replaces it with a newly created
     * tracker.
     */
    static Tracker mTracker;

    public static void activateAndSetGeneralProperties(Context context){
        GoogleAnalytics ga = GoogleAnalytics.getInstance(context);
        ga.getLogger().setLogLevel(Logger.LogLevel.INFO);

        // Queued hits are dispatched every 30 seconds.
        ga.setLocalDispatchPeriod(30);

        /**
         * Identifies if the application is in debug or release mode through the ApplicationInfo Android API
         */
        boolean devMode = isDebugging(context);
        // Hits from debuggable builds go to the test property id, and release builds go to the
        // production id.
        if (devMode) {
            mTracker = ga.newTracker(context.getString(R.string.google_analytics_app_id_test));
        } else {
            mTracker = ga.newTracker(context.getString(R.string.google_analytics_app_id));
        }

        // Reading the stored profile can throw JsonSyntaxException; in that case the profile is
        // cleared and the tracker is left without a user id.
        try {
            if (DSApplication.getProfile() != null) {
                // "&uid" is the Measurement Protocol user-id field, so later hits from this
                // tracker are tied to this user.
                mTracker.set("&uid", String.valueOf(DSApplication.getProfile().getUser().getId()));
            }
        } catch (JsonSyntaxException e) {
            DSApplication.setProfile(null);
        }

    }

    /**
     * Returns a boolean that identifies if the app is in debug mode or not.
     * @param context the application's context
     * @return the application is on debug mode
     */
    private static boolean isDebugging(final Context context) {
        // Nonzero when the FLAG_DEBUGGABLE bit is set in the application flags, as it is for debug
        // builds.
        return (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
    }

	/**
	 * Sends a campaign screen view only when the launch Uri, a non-empty screen name and a
	 * non-empty "referrer" query parameter are all present. The screen name is set as soon as the
	 * first two hold, even if no hit follows.
	 */
	public static void logAppOpening(Uri data, String screenName) {
		if (data != null) {
            if (screenName != null && !screenName.isEmpty()) {
                mTracker.setScreenName(screenName);
                String gaId = data.getQueryParameter("referrer");
                if (gaId != null && !gaId.isEmpty()) {
                    // The referrer value is handed to setCampaignParamsFromUrl, which parses
                    // campaign parameters out of it.
                    mTracker.send(new HitBuilders.ScreenViewBuilder()
                            .setCampaignParamsFromUrl(gaId).build());
                }
            }
		}
	}

    /**
     * An answer of 1 sends the liked label and -1 sends the not-liked label; any other value sends
     * no event.
     */
    public static void logRatingLikeAnswer(Context context, int answer) {

        String category = context.getString(R.string.rating_category);
        String action = context.getString(R.string.rating_action);

        String label = null;

        if (answer == 1) {
            label = context.getString(R.string.rating_event_label_liked);
            logEvent(category, action, label);

        } else if (answer == -1) {
            label = context.getString(R.string.rating_event_label_not_liked);
            logEvent(category, action, label);

        }
    }

    /**
     * Maps answer codes 1, 0, -1, 99 and 999 to the positive, later, negative, not-now and
     * suggestion labels; any other code sends nothing. For example, 99 sends the resource category
     * and action with the not-now label.
     */
    public static void logRatingAnswer(Context context, int answer) {

        String category = context.getString(R.string.rating_category);
        String action = context.getString(R.string.rating_action);

        String label = null;

        if (answer == 1) {
            label = context.getString(R.string.rating_event_label_positive);
            logEvent(category, action, label);

        } else if (answer == 0) {
            label = context.getString(R.string.rating_event_label_later);
            logEvent(category, action, label);

        } else if (answer == -1) {
            label = context.getString(R.string.rating_event_label_negative);
            logEvent(category, action, label);

        } else if (answer == 99) {
            label = context.getString(R.string.rating_event_label_not_now);
            logEvent(category, action, label);

        } else if (answer == 999) {
            label = context.getString(R.string.rating_event_label_suggestion);
            logEvent(category, action, label);

        }

    }

    /**
     * Drops the event without error if the tracker has not been created yet.
     */
    public static void logEvent(String category, String action, String label) {
        if (mTracker != null) {
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory(category)
                    .setAction(action)
                    .setLabel(label).build());
        }
    }

	/**
	 * Sends nothing unless both a stored profile and a tracker exist.
	 */
	public static void logPageView(String label) {
		if (DSApplication.getProfile() != null && mTracker != null) {
			User user = DSApplication.getProfile().getUser();
			HitBuilders.AppViewBuilder viewBuilder = new HitBuilders.AppViewBuilder();
			// Dimensions 1 to 7 are filled in this order. Index 5 is initial minus goal weight,
			// for example 90 − 75 = 15.
			viewBuilder.setCustomDimension(1,
					String.valueOf(user.getCurrentWeighing()));
			viewBuilder.setCustomDimension(2,
					String.valueOf(user.getGoalWeighing()));
			viewBuilder.setCustomDimension(3,
					String.valueOf(user.getCurrentIMC()));
			viewBuilder.setCustomDimension(4,
                    String.valueOf(user.isPremium() ? "Assinante" : "Free"));

			viewBuilder.setCustomDimension(5, String.valueOf(user.getInitialWeighing() - user.getGoalWeighing()));
            viewBuilder.setCustomDimension(6, String.valueOf(user.getSubscriptionType()));
            viewBuilder.setCustomDimension(7, String.valueOf(user.getId()));

			// The screen name is set on the shared tracker first, so this hit and later ones are
			// attributed to the label.
			mTracker.setScreenName(label);
			mTracker.send(viewBuilder.build());

		}
    }

	/**
	 * Each of these helpers sends a fixed category, action and label through logEvent, so each
	 * does nothing before the tracker exists.
	 */
	public static void logTweetShared() {
		logEvent("cadastro", "tweet_automatico", "botao_tweet");
	}
	
	public static void logCancelTweetOption() {
		logEvent("cadastro", "tweet_automatico", "botao_nao");
	}

	public static void logAssociateTwitterEvent(){
		logEvent("login", "associar", "twitter");
	}
	
	public static void logTwitterLoginEvent(){
		logEvent("login", "login", "twitter");
	}
}
