/*
 * Wraps a Google Analytics Tracker for the app's screen, event and campaign logging. The
 * constructor picks a tracker based on whether the app is debuggable, tags it with the signed-in
 * user's id, and stores it in the static mTracker. Every instance, including EcommerceTracker,
 * therefore shares the tracker created most recently. logPageView attaches profile values as
 * custom dimensions 1 to 7, and the logView* methods are fixed-path shortcuts to it.
 */
package com.jaldevel.android.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.Uri;

import com.jaldevel.android.DSApplication;
import com.jaldevel.android.data.User;
import com.jaldevel.android.util.AppUtils;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.JsonSyntaxException;

public class GoogleAnalyticsHelper {
    static Tracker mTracker;
    static String GA_DEBUG = "UA-XXXXXXXX-X";

    public GoogleAnalyticsHelper(Context ctx) {
        GoogleAnalytics analyticsInstance = GoogleAnalytics.getInstance(ctx);
        analyticsInstance.getLogger().setLogLevel(1);
        // Queued hits are dispatched every 30 seconds, the unit setLocalDispatchPeriod takes.
        analyticsInstance.setLocalDispatchPeriod(30);
        // Debuggable builds send to GA_DEBUG and all other builds to the property from
        // AppUtils.getAppGA, which keeps test hits apart.
        if ((ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            //testing with different GA's for debug vs production branches
            mTracker = analyticsInstance.newTracker(GA_DEBUG);
        } else {
            mTracker = analyticsInstance.newTracker(AppUtils.getAppGA());
        }

        // If reading the profile throws JsonSyntaxException, the stored profile is reset to null
        // and the tracker keeps no user id.
        try {
            if (DSApplication.getProfile() != null)
                //set unique user ID for ecommerce
                mTracker.set("&uid", String.valueOf(DSApplication.getProfile().getUser().getId()));
        } catch (JsonSyntaxException e) {
            DSApplication.setProfile(null);
        }
    }

    public void logAppOpening(Uri data, String page) {

        // Returns without sending when there is no URI or page. Otherwise the screen name is set
        // even if no hit follows.
        if (data == null || page == null || page.isEmpty())
            return;

        mTracker.setScreenName(page);
        // Only a non-empty referrer query parameter triggers a hit, with campaign fields parsed
        // from that value; for example, a referrer of utm_source=x sets the campaign source.
        String ref = data.getQueryParameter("referrer");
        if (ref != null && !ref.isEmpty())
            mTracker.send(new HitBuilders.ScreenViewBuilder().setCampaignParamsFromUrl(ref)
                    .build());
    }

    public void logRatingLikeAnswer(Context context, int answer) {

        // Only 1 and -1 send an event; any other code is ignored.
        if (answer == 1) {
            logEvent("avaliacao-app", "avaliacao", "gostei");
        } else if (answer == -1) {
            logEvent("avaliacao-app", "avaliacao", "nao-gostei");
        }
    }

    public void logRatingAnswer(Context context, int answer) {

        // Maps the answer codes 1, 0, -1, 99 and 999 to event labels in category avaliacao-app;
        // other codes send nothing.
        if (answer == 1) {
            logEvent("avaliacao-app", "avaliacao", "positiva");
        } else if (answer == 0) {
            logEvent("avaliacao-app", "avaliacao", "lembrar-mais-tarde");
        } else if (answer == -1) {
            logEvent("avaliacao-app", "avaliacao", "negativa");
        } else if (answer == 99) {
            logEvent("avaliacao-app", "avaliacao", "agora-nao");
        } else if (answer == 999) {
            logEvent("avaliacao-app", "avaliacao", "sugestao");
        }
    }

    public void logEvent(String category, String action, String label) {

        // Events are dropped silently while no tracker has been created.
        if (mTracker != null) {
            // Build and send an Event.
            mTracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
        }
    }

    public void logPageView(String title) {
        // Nothing is logged without a profile or a tracker, since every dimension comes from the
        // profile's user.
        if (DSApplication.getProfile() == null || mTracker == null) {
            return;
        }
        User user = DSApplication.getProfile().getUser();
        // Measure a page view:
        HitBuilders.AppViewBuilder builder = new HitBuilders.AppViewBuilder();

        //set dimension values
        builder.setCustomDimension(1, String.valueOf(user.getCurrentWeighing()));
        builder.setCustomDimension(2, String.valueOf(user.getGoalWeighing()));
        builder.setCustomDimension(3, String.valueOf(user.getCurrentIMC()));
        builder.setCustomDimension(4, String.valueOf(user.isPremium() ? "Assinante" : "Free"));
        // Dimension 5 is initial minus goal weighing, so 90 and 75 give 15 in its String.valueOf
        // form.
        builder.setCustomDimension(5, String.valueOf(user.getInitialWeighing() - user.getGoalWeighing()));
        builder.setCustomDimension(6, String.valueOf(user.getSubscriptionType()));
        builder.setCustomDimension(7, String.valueOf(user.getId()));

        mTracker.setScreenName(title);
        //send view with custom dimensions
        mTracker.send(builder.build());
    }

    /**
     * Each logView method calls logPageView with its own fixed screen path.
     */
    public void logViewTimeline() {
        logPageView("/mobile/DS/social_timeline");
    }

    public void logViewProfile() {
        logPageView("/mobile/DS/social_perfil");
    }

    public void logViewAccomplishment() {
        logPageView("/mobile/DS/social_achievement");
    }

    public void logViewPostDetails() {
        logPageView("/mobile/DS/social_post");
    }

    public void logWebView() {
        logPageView("/mobile/DS/webview");
    }

}
