package com.jaldevel.android.suggestions;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.jaldevel.android.DSApplication;
import com.jaldevel.android.Injector;
import com.jaldevel.android.R;
import com.jaldevel.android.base.BaseActivity;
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
 * Hosts the suggested menu on its own. It is the MainListeners host the suggestions fragment
 * needs: the subscription flows; the settings callbacks have no screen here.
 */
public class SuggestionsActivity extends BaseActivity implements MainListeners {

    private SubscriptionFlowPresenter subscriptionFlowPresenter;

    public static Intent createIntent(Context context) {
        return new Intent(context, SuggestionsActivity.class);
    }

    /**
     * The meal type id is read back in onCreate under the same "MEAL_TYPE_ID_TO_FOCUS" key, so
     * both strings must match.
     */
    public static Intent createIntent(Context context, final int mealTypeIdToFocus) {
        final Intent intent = createIntent(context);
        intent.putExtra("MEAL_TYPE_ID_TO_FOCUS", mealTypeIdToFocus);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.container_layout);
        setSupportActionBar((androidx.appcompat.widget.Toolbar) findViewById(R.id.toolbar));

        // With no saved state, the launch extras stand in for it, so the meal type to focus is
        // read from one bundle either way.
        if (savedInstanceState == null) {
            savedInstanceState = getIntent().getExtras();
        }

        // On recreation, a new fragment still replaces whatever the fragment manager restored.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Only when there is neither saved state nor any extra is the fragment made without a meal
        // type.
        if (savedInstanceState == null) {
            SuggestionsFragment suggestionsFragment = SuggestionsFragment.newInstance();
            transaction.replace(R.id.content_container, suggestionsFragment, SuggestionsFragment.TAG);
            transaction.commit();
        } else {
            // getInt returns 0 if the key is absent, for example in a saved state bundle or extras
            // that lack it.
            final int mealTypeIdToFocus = savedInstanceState.getInt(
                    "MEAL_TYPE_ID_TO_FOCUS");
            SuggestionsFragment suggestionsFragment =
                    SuggestionsFragment.newInstance(mealTypeIdToFocus, 0);
            transaction.replace(R.id.content_container, suggestionsFragment, SuggestionsFragment.TAG);
            transaction.commit();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of these request codes are forwarded to the suggestions fragment
        if (requestCode == 1001) {
            handleResult(requestCode, resultCode, data);
        } else if (requestCode == 1002) {
            handleResult(requestCode, resultCode, data);
        } else if (requestCode == 1003) {
            handleResult(requestCode, resultCode, data);
        }
    }

    private void handleResult(int requestCode, int resultCode, Intent data) {
        // Looked up by SuggestionsFragment.TAG. If no fragment has that tag, the result is
        // dropped.
        Fragment frag = getSupportFragmentManager().findFragmentByTag(SuggestionsFragment.TAG);
        if (frag != null) {
            frag.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        if (subscriptionFlowPresenter != null) subscriptionFlowPresenter.dispose();
        super.onDestroy();
    }

    ///////////////////////////////////////////////////////////////////////////
    //  MainListeners
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public User getUser_2() {
        return DSApplication.getProfile().getUser();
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
        return getUser_2().isPremium();
    }

    @Override
    public void onGoalChange(float goalWeight) {
    }

    @Override
    public void onRestoreClick() {
    }

    @Override
    public void onSettingsTwitterAssociation(TwitterSession session, int id) {
    }

    @Override
    public void onSettingsTwitterAssociationFailed(TwitterException e) {
    }

    @Override
    public void onEnableMaintenanceChecked(String dietType) {
    }

    @Override
    public void onHeightChange(float userHeight) {
    }

    @Override
    public void onInitialWeightChange(float initialWeight) {
    }

    @Override
    public void onWeighingCardWeightNowClick() {
    }

    @Override
    public void onWeighingCardWeightLaterButtonClicked() {
    }

    @Override
    public void onWeighingDayChange(int day) {
    }

    @Override
    public String selectRandomFlow(String categoryName) {
        return SubscriptionFlowHelper.getRandomflow(this, repository, Installation.id(this), getConfig(), categoryName);
    }

    @Override
    public void startSubscriptionFlow(String origin, String periodLengthFlow, String discountFlow) {
        if (subscriptionFlowPresenter == null) {
            EcommerceTrackable trackable = (EcommerceTrackable) getSupportFragmentManager().findFragmentByTag(SuggestionsFragment.TAG);
            subscriptionFlowPresenter = new SubscriptionFlowPresenter(getConfig(),
                    new EcommerceTracker(trackable, this), this, getPlan(), getUser_2());
        }
        subscriptionFlowPresenter.startActivity(origin, periodLengthFlow, discountFlow, null);
    }

    @Override
    public void startSubscriptionFlow(String origin, String periodLengthFlow, String discountFlow, String userPromoCopy) {
        startSubscriptionFlow(origin, periodLengthFlow, discountFlow);
    }
}
