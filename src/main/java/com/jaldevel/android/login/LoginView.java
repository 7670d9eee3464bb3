/*
 * Declares the base contract shared by the login screens: presenter wiring, initialization,
 * loading state, the host activity, and navigation to the subscription, coupon or diary screens.
 */
package com.jaldevel.android.login;

import android.app.Activity;

public interface LoginView {

    void setPresenter(LoginPresenterImpl presenter);

    void initialize();

    void showLoading();

    void hideLoading();

    Activity getContext();

    void startSubscriptionChooseTypeActivity(boolean isFreeUser);

    void startValidateCoupon();

    void startDiaryActivity();

}
