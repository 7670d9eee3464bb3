/*
 * Declares the calls a presenter makes on the login form screen: switching among sign-in, sign-up,
 * locked and social layouts, showing errors and email-lookup progress, and opening the evaluation
 * step. Through LoginView, implementers also handle loading, navigation and presenter wiring.
 */
package com.jaldevel.android.login;

import com.jaldevel.android.data.Account;
import com.jaldevel.android.data.login.LoginErrorResponse;

public interface LoginFormView extends LoginView {

    void showLoginForm(String email, String name, String password);

    void showException(Exception ex);

    void showException(Exception ex, LoginErrorResponse.ErrorResponse.PreRegistration preRegistration);

    void showErrorMessage(String message);

    void showRequestErrorMessage();

    void showMessagePopup(String title, String message);

    void showLockedSignInForm(Account account);

    void showLockedSignUpForm(Account account);

    void showInvalidLoginMessage();

    void showSignInForm();

    void showSignUpForm();

    void showForgotPasswordErrorMessage();

    void showEvaluationView();

    void showEmailLoading();

    void hideEmailLoading();

    void enableSocialMode(Account account);
}
