/*
 * Presenter that sends a like or dislike for a food id through FoodService and reports the outcome
 * to its view. The boolean passed to toggleDislike chooses the call: true sends likeFood, false
 * sends dislikeFood. Each path builds its callback on first use and reuses it after that. Both
 * paths show the same success message, and a failure shows the network error message.
 */
package com.jaldevel.android.diary;

import com.jaldevel.android.Injector;
import com.jaldevel.android.data.FoodService;
import com.jaldevel.android.data.GenericCallback;

public class RecipeDetailsPresenter implements RecipeDetailsContract.Actions {

    private final RecipeDetailsContract.View view;
    /**
     * Created lazily in toggleDislike and reused for every later request of the same kind.
     */
    private GenericCallback dislikeCallback;
    private GenericCallback likeCallback;
    private final FoodService foodService;

    public RecipeDetailsPresenter(RecipeDetailsContract.View view) {
        this.view = view;
        foodService = Injector.provideFoodService();
    }

    @Override
    public void toggleDislike(long id, boolean isBookmarked) {

        // True sends likeFood, false sends dislikeFood; both report success with the same dislike
        // success message.
        if (isBookmarked) {

            if (likeCallback == null) {

                likeCallback = new GenericCallback() {


                    @Override
                    public void onFail() {

                        // View is final and set in the constructor, so this check only matters if
                        // the presenter was built with a null view.
                        if (RecipeDetailsPresenter.this.view == null) return;

                        RecipeDetailsPresenter.this.view.showNetworkErrorMessage();



                    }

                    @Override
                    public void onComplete() {
                        if (RecipeDetailsPresenter.this.view == null) return;

                        RecipeDetailsPresenter.this.view.showDislikeSuccessMessage();
                    }
                };
            }

            foodService.likeFood(id, likeCallback);
        } else {

            if (dislikeCallback == null) {

                dislikeCallback = new GenericCallback() {


                    @Override
                    public void onFail() {

                        if (RecipeDetailsPresenter.this.view == null) return;

                        RecipeDetailsPresenter.this.view.showNetworkErrorMessage();
                    }

                    @Override
                    public void onComplete() {
                        if (RecipeDetailsPresenter.this.view == null) return;

                        RecipeDetailsPresenter.this.view.showDislikeSuccessMessage();
                    }
                };
            }

            foodService.dislikeFood(id, dislikeCallback);
        }

    }

}
