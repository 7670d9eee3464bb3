/*
 * Declares the login flow: attaching form and evaluation views, optionally with social profile
 * data for prefilling, and starting email, Facebook, Twitter or Google login. It also covers
 * checking whether an email is registered, submitting or recovering credentials, routing social
 * and activity results, and finishing sign-up with weight and height figures.
 */
package com.jaldevel.android.login;

import android.content.Intent;

import com.jaldevel.android.data.Account;
import com.twitter.sdk.android.core.TwitterSession;

public interface LoginPresenter {

    public void setFormView(LoginFormView formView);

    public void setFormView(LoginFormView formView, String email , String name , String gender , String birthday , int referenceId, String socialId);

    public void setEvaluationView(LoginEvaluationView evaluationView);

    public void startLogin();

    public void startLoginForm();

    public void startSocialLoginForm();

    public void startFacebookLogin();

    public void startTwitterLogin();

    public void startGoogleLogin();

    /**
     * The form calls this after its one-second email debounce, and only for text that passed
     * CommonsUtils.isValidEmail.
     */
    public void isEmailRegistered(String email);

    public void onFacebookActivityResult(Account account);

    public void onTwitterActivityResult(TwitterSession session, String email);

    public void submit(String email, String password, String birthday, String name , String gender);

    public void forgotPassword(String email);

    public void clearAccountData();

    public void handleAuthByResult(final int requestCode, int resultCode, Intent data);

    public void performSignUp(float currentWeight, float height, float goalWeight);


}
