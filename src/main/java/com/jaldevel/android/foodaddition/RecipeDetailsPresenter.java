/*
 * Sends like or dislike requests for a food through the FoodService from the Injector and forwards
 * each outcome to the view: a failure shows the network error message and a completion shows the
 * dislike success message. toggleDislike picks the request from the checked state, and each of the
 * two callbacks is created on first use and then reused for later toggles.
 */
package com.jaldevel.android.foodaddition;

import com.jaldevel.android.model.FoodService;
import com.jaldevel.android.model.GenericCallback;
import com.jaldevel.android.suggestions.Injector;

public class RecipeDetailsPresenter implements RecipeDetailsContract.Actions {

    private final RecipeDetailsContract.View view;
    private final FoodService foodService;
    private GenericCallback dislikeCallback;
    private GenericCallback likeCallback;

    public RecipeDetailsPresenter(RecipeDetailsContract.View view){
        this.view = view;
        foodService = Injector.provideFoodService();
    }

    @Override
    public void toggleDislike(long foodId,boolean isChecked) {
        // A checked state sends likeFood and an unchecked one dislikeFood; for example
        // toggleDislike(42, true) calls likeFood(42, likeCallback).
        if(isChecked){
            if (likeCallback == null){
                likeCallback = new GenericCallback() {
                    @Override
                    public void onFail() {
                        // The view field is final and is null only if the constructor received
                        // null.
                        if(view != null) {
                            view.showNetworkErrorMessage();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if(view != null){
                            view.showDislikeSuccessMessage();
                        }
                    }
                };
            }
            foodService.likeFood(foodId, likeCallback);
        } else {
            if (dislikeCallback == null) {
                dislikeCallback = new GenericCallback() {
                    @Override
                    public void onFail() {
                        if(view != null){
                            view.showNetworkErrorMessage();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if(view != null){
                            view.showDislikeSuccessMessage();
                        }
                    }
                };
            }
            foodService.dislikeFood(foodId, dislikeCallback);
        }

    }
}
