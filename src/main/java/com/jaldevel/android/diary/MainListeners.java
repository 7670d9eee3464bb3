/*
 * Declares what a host must provide to its callers: the profile user, repository, plan, premium
 * and unlock flags, app version and remote config. It also declares callbacks for goal, height,
 * initial weight, weighing day, maintenance diet type, restore, the weighing card buttons and
 * Twitter account linking, along with random flow selection and two ways to start a subscription
 * flow.
 */
package com.jaldevel.android.diary;

import com.jaldevel.android.data.Repository;
import com.jaldevel.android.data.User;
import com.jaldevel.android.data.config.RemoteConfig;
import com.jaldevel.android.data.payment.Plan;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public interface MainListeners {

	User getProfileUser();

	Repository getSharedPreferencesHelper();

	Plan getPlan();

	boolean isAppUnlocked();

	String getAppVersion();

	RemoteConfig getConfig();

	void onGoalChange(float goalWeight);

	void onRestoreClick();

    void onSettingsTwitterAssociation(TwitterSession session, int id);

	void onSettingsTwitterAssociationFailed(TwitterException e);

	void onEnableMaintenanceChecked(String dietType);

	void onHeightChange(float userHeight);

	void onInitialWeightChange(float initialWeight);

	void onWeighingCardWeightNowClick();

	void onWeighingCardWeightLaterButtonClicked();

	void onWeighingDayChange(int day);

	String selectRandomFlow(String categoryName);

	boolean isPremium();

	void startSubscriptionFlow(String origin, String periodLengthFlow, String discountFlow);

	/**
	 * Takes the same three arguments as the overload above, plus userPromoCopy.
	 */
	void startSubscriptionFlow(String origin, String periodLengthFlow, String discountFlow, String userPromoCopy);


}
