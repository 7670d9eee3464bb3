/*
 * Pairs the recipe view's two messages with the single dislike-toggle action its presenter
 * handles.
 */
package com.jaldevel.android.diary;

public interface RecipeDetailsContract {

    interface View {

        void showDislikeSuccessMessage();

        void showNetworkErrorMessage();

    }

    interface Actions {
        void toggleDislike(long id, boolean isBookmarked);
    }
}
