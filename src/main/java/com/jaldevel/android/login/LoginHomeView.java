/*
 * Declares the calls a presenter makes on the login home screen: relaying Facebook results,
 * opening the plain or social form with prefilled profile data, toggling login options and showing
 * social-login errors.
 */
package com.jaldevel.android.login;

import android.content.Intent;

public interface LoginHomeView extends LoginView {

    void onFacebookActivityResult(int requestCode, int resultCode, Intent data);

    void showSocialLoginFormView(String socialId, String name, String email, String gender, int referenceId, String birthday);

    void showSocialLoginFormView();

    void showLoginFormView();

    void startFacebookActivity();

    void showInvalidLoginMessage(String socialId);

    void showRequestErrorMessage();

    void showUserAlreadyRegisteredMessage(String email);

    void showLoginOptions();

    void hideLoginOptions();

    void showSocialLoginFailMessage();

    @Override
    void showLoading();

    @Override
    void hideLoading();

}
