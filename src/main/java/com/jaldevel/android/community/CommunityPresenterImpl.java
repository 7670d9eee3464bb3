/*
 * Reacts to community screen events by showing a pending last-posted item and logging which tab is
 * viewed. Profile views go to Google Analytics only. Timeline views go to both Google and Firebase
 * Analytics, along with the view's origin tracking id.
 */
package com.jaldevel.android.community;

import android.content.Context;

import com.jaldevel.android.Injector;
import com.jaldevel.android.helper.FirebaseAnalyticsHelper;
import com.jaldevel.android.helper.GoogleAnalyticsHelper;

public class CommunityPresenterImpl implements CommunityPresenter {

    private final CommunityView view;
    private final GoogleAnalyticsHelper googleAnalyticsHelper;
    private final FirebaseAnalyticsHelper firebaseAnalyticsHelper;

    public CommunityPresenterImpl(Context context, CommunityView view) {
        this.view = view;
        googleAnalyticsHelper = Injector.provideGoogleAnalyticsHelper(context);
        firebaseAnalyticsHelper = Injector.provideFirebaseAnalyticsHelper(context);
    }

    @Override
    public void create() {
        // newIntent runs the same check, so a pending post is shown on both paths.
        if (view.getLastPosted() != null) {
            view.showLastPosted();
        }
    }

    @Override
    public void start() {
        // The temporary origin "evolucao" forces the profile tab once. It is cleared first, so the
        // next start falls through to tracking the visible tab, and the early return keeps the
        // timeline from also being tracked.
        if (view.getTempOrigin() != null && !view.getTempOrigin().isEmpty() && view.getTempOrigin()
                .equals("evolucao")) {
            view.setTempOrigin(null);
            view.showProfile();
            trackProfile();
            return;
        }

        if (view.isTimelineVisibile()) {
            trackTimeline();
        } else {
            trackProfile();
        }
    }

    private void trackProfile() {
        googleAnalyticsHelper.logViewProfile();

    }

    @Override
    public void newIntent() {
        if (view.getLastPosted() != null) {
            view.showLastPosted();
        }
    }

    @Override
    public void presentTimeline() {
        trackTimeline();
    }

    private void trackTimeline() {
        googleAnalyticsHelper.logViewTimeline();
        firebaseAnalyticsHelper.logViewCommunity(view.getOriginTrackingId());
    }

    @Override
    public void presentProfile() {
        trackProfile();
    }
}
