/*
 * Contract between the post-subscription screen and its presenter. View shows success,
 * sync-failure and loading states and holds the result code, while Actions covers lifecycle and
 * sync taps.
 */
package com.jaldevel.android.subscription;

public interface AfterSubscriptionContract {

    interface View{

        void showSubscriptionSuccessCard();
        void showSubscriptionSyncFailCard();
        void hideSubscriptionSyncFailCard();
        void showSyncFailDialog();
        void showLoadingDialog();
        void hideLoadingDialog();

        void setSubscriptionSuccess(int success);
        int getSubscriptionSuccess();
    }

    interface Actions{
        void onSyncClick();
        void start();
        void stop();
    }
}
