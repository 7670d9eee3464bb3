/*
 * Presenter and view contract for toggling a food's dislike state and reporting the outcome.
 */
package com.jaldevel.android.foodaddition;

public interface RecipeDetailsContract {

    interface Actions {
        void toggleDislike(long foodId,boolean isChecked);
    }

    interface View {

        void showNetworkErrorMessage();

        void showDislikeSuccessMessage();
    }

}
