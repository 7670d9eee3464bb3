/*
 * Pairs a View, which shows a Settings object, the login screen or a refresh, with Actions that
 * the view calls on user input such as language, sign-out and notification toggles.
 */
package com.jaldevel.android.settings;

import android.content.Context;

public interface SettingsContract {

    interface View {

        void showSettings(Settings settings);

        void showLogin();

        void refresh();

    }

    interface Actions {

        void create(boolean isPremium);

        void selectMethodology();

        void selectLanguage(String language);

        void signout(Context context);

        void toggleComments(boolean enabled);

        void toggleLike(boolean enabled);

        void toggleNotification(int notification, boolean enabled);

        void stop();
    }

}
