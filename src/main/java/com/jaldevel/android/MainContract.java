/*
 * Declares the two sides of the main screen's presenter pattern. View reports how the screen was
 * launched (start index, main screen name, reload and subscription flags), takes activity results
 * for each request source, and shows the diary, suggestions or how-it-works screens. Actions holds
 * the lifecycle calls the view makes into its presenter, which MainPresenter implements.
 */
package com.jaldevel.android;

import android.content.Intent;

import com.jaldevel.android.model.User;

import java.util.HashMap;

public interface MainContract {

    /**
     * A non-negative getStartViewIndex takes priority over getMainScreen when the presenter
     * starts, and the screen is then opened through show(position).
     */
    interface View {
        boolean getReloadUserProfile();

        int getSubscriptionSuccess();

        void handleBillingRequest(int requestCode, int resultCode, Intent data);

        void handleGoogleFitRequest(int requestCode, int resultCode, Intent data);

        void handleRatingRequest(int requestCode, int resultCode, Intent data);

        void handleSelectGoogleAccountRequest(int requestCode, int resultCode, Intent data);

        void handleSuggestionsRequest(int requestCode, int resultCode, Intent data);

        void handleTwitterRequest(int requestCode, int resultCode, Intent data);

        boolean isPremium();

        void setAdsProfile(HashMap<String, String> adsKeywords);

        void setSubscriptionSuccess(int subscriptionSuccess);

        void setUser(User user);

        void setupNavigationDrawerByUserPermission();

        void showHowItWorks();

        void show(int position);

        /**
         * Receives the chosen main screen name; the presenter calls it for every name except
         * "cardapio" for a premium user.
         */
        void showDiary(String mainScreen);

        /**
         * Called only when the main screen is "cardapio" and isPremium is true.
         */
        void showSuggestions(String mainScreen);

        int getStartViewIndex();

        String getMainScreen();
    }

    interface Actions {
        void startView();

        void stopView();

        void onNewStart();

        void onHowItWorksClosed();
    }
}
