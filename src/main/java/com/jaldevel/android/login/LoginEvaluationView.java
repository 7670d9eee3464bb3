/*
 * Adds to LoginView the error callbacks the evaluation screen must show.
 */
package com.jaldevel.android.login;

public interface LoginEvaluationView extends LoginView {
    void showIMCError();

    void showTermsNotCheckedError();

    void showWeightCantIncreaseError();

    void showIMCGoalError();
}
