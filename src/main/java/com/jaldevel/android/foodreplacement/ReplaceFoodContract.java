/*
 * Pairs what the replacement screen can show (View, implemented by ReplaceFoodFragment) with what
 * it asks for (Actions, implemented by ReplaceFoodPresenter).
 */
package com.jaldevel.android.foodreplacement;

import com.jaldevel.android.model.SuggestedFood;
import com.jaldevel.android.model.SuggestedMeal;

import java.util.List;

public interface ReplaceFoodContract {

    interface View {
        void showProgress();

        void hideProgress();

        void showOptions(List<SuggestedFood> foodList);

        void showMeal(SuggestedMeal meal);

        void hideFoodOptions();

        void showGenericFailMessage(SuggestedMeal meal);

        void showGenericFailMessage();
    }

    interface Actions {
        /**
         * ReplaceFoodFragment passes the meal id as type and the food code as food_id.
         */
        void fetchOptions(int type, int food_id);

        void replaceFoodOnMeal(SuggestedFood foodBefore, SuggestedFood foodAfter, int mealType);
    }
}
