/*
 * Defines the replace-food screen's two sides. Actions is what the fragment asks of the presenter,
 * and View is what the presenter calls back to show progress, the option list, the resulting meal
 * or a failure.
 */
package com.jaldevel.android.suggestions;

import com.jaldevel.android.data.SuggestedFood;
import com.jaldevel.android.data.SuggestedMeal;

import java.util.List;

public interface ReplaceFoodContract {

    interface Actions {

        void fetchOptions(int mealId, int foodCode);

        void replaceFoodOnMeal(SuggestedFood food, SuggestedFood newFood, int mealType);
    }

    interface View {
        void showOptions(List<SuggestedFood> foodOptions);

        void showProgress();

        void hideProgress();

        void showMeal(SuggestedMeal meal);

        void showGenericFailMessage(SuggestedMeal meal);

        void showGenericFailMessage();

        void hideFoodOptions();
    }
}
