/*
 * Supplies the MainListeners callbacks from state shared across the app. The user comes from the
 * application's stored Profile, the plan from the inherited repository, and the config from the
 * injected remote-config helper. Premium status, and so isAppUnlocked, reduces to the profile
 * user's premium flag. Subscription flows share one SubscriptionFlowPresenter, created on the
 * first start call. It is built from the config, plan and user of that moment, plus an
 * EcommerceTracker for the subclass's trackable screen, and onDestroy disposes it.
 */
package com.jaldevel.android.base;

import com.jaldevel.android.DSApplication;
import com.jaldevel.android.Injector;
import com.jaldevel.android.data.Profile;
import com.jaldevel.android.data.Repository;
import com.jaldevel.android.data.User;
import com.jaldevel.android.data.config.RemoteConfig;
import com.jaldevel.android.data.payment.Plan;
import com.jaldevel.android.diary.MainListeners;
import com.jaldevel.android.helper.EcommerceTrackable;
import com.jaldevel.android.helper.EcommerceTracker;
import com.jaldevel.android.helper.SubscriptionFlowHelper;
import com.jaldevel.android.subscription.SubscriptionFlowPresenter;
import com.jaldevel.android.util.DeviceUtils;
import com.jaldevel.android.util.Installation;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

/**
 * The MainListeners a host of the main screens gives them (MainActivity, SuggestionsActivity): the
 * stored user, plan and config, and the subscription flows, tracked for the host's trackable screen.
 * The settings callbacks are the host's own.
 */
public abstract class MainListenersActivity extends BaseActivity implements MainListeners {

    /**
     * Null until the first startSubscriptionFlow call, then reused, so later flows keep the
     * config, plan, user and tracker captured when it was built.
     */
    protected SubscriptionFlowPresenter subscriptionFlowPresenter;

    /** The screen the subscription flow is tracked for. */
    protected abstract EcommerceTrackable getEcommerceTrackable();

    @Override
    protected void onDestroy() {
        // Null when the host never started a subscription flow, so there is nothing to dispose.
        if (subscriptionFlowPresenter != null) subscriptionFlowPresenter.dispose();
        super.onDestroy();
    }

    @Override
    public User getProfileUser() {
        Profile profile = DSApplication.getProfile();
        // Null when the application holds no profile.
        return profile == null ? null : profile.getUser();
    }

    @Override
    public Repository getSharedPreferencesHelper() {
        return repository;
    }

    @Override
    public Plan getPlan() {
        return repository.getSubscriptionPlan();
    }

    @Override
    public boolean isAppUnlocked() {
        return isPremium();
    }

    @Override
    public String getAppVersion() {
        return DeviceUtils.getAppVersion(this);
    }

    @Override
    public RemoteConfig getConfig() {
        return Injector.provideRemoteConfigHelper().getRemoteConfig();
    }

    @Override
    public boolean isPremium() {
        User user = getProfileUser();
        // A missing profile or user counts as not premium, so isAppUnlocked is false as well.
        return user != null && user.isPremium();
    }

    @Override
    public void onSettingsTwitterAssociation(TwitterSession session, int id) {
    }

    @Override
    public void onSettingsTwitterAssociationFailed(TwitterException e) {
    }

    @Override
    public void onWeighingCardWeightLaterButtonClicked() {
    }

    @Override
    public String selectRandomFlow(String categoryName) {
        // The pick is delegated to SubscriptionFlowHelper, keyed on this installation's id, the
        // current remote config and the given category.
        return SubscriptionFlowHelper.getRandomflow(this, repository, Installation.id(this), getConfig(), categoryName);
    }

    @Override
    public void startSubscriptionFlow(String origin, String periodLengthFlow, String discountFlow) {
        if (subscriptionFlowPresenter == null) {
            subscriptionFlowPresenter = new SubscriptionFlowPresenter(getConfig(),
                    new EcommerceTracker(getEcommerceTrackable(), this), this, getPlan(), getProfileUser());
        }
        // The last presenter argument is always null here, including when reached through the
        // four-argument overload.
        subscriptionFlowPresenter.startActivity(origin, periodLengthFlow, discountFlow, null);
    }

    @Override
    public void startSubscriptionFlow(String origin, String periodLengthFlow, String discountFlow, String userPromoCopy) {
        // userPromoCopy is dropped; the flow starts exactly as in the three-argument overload.
        startSubscriptionFlow(origin, periodLengthFlow, discountFlow);
    }
}
