/*
 * Connects the search screen's view to the SummaryRepository that holds the items being added to a
 * meal. Each add, remove or update goes to the repository first and then reloads the summary. The
 * repository reports back through onSummaryLoaded, which passes the items to the view. The
 * shouldBlinkSummaryOnReload flag is shared by loadSummary and that callback: it is set before the
 * load and cleared once the result is shown. commitMeal picks the next screen, pauseView saves the
 * repository and back clears it.
 */
package com.jaldevel.android.diary;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.jaldevel.android.data.ItemDiary;
import com.jaldevel.android.data.meal.SummaryRepository;
import com.jaldevel.android.helper.FirebaseAnalyticsHelper;

import java.util.List;

public class SearchPresenter implements SearchContract.UserActionListener, SummaryRepository.LoadSummaryCallback {

    private final SearchContract.View mView;

    private final SummaryRepository mRepository;
    /**
     * True for a reload after an item change, so the view highlights the summary; the callback
     * sets it back to false after each delivery.
     */
    boolean shouldBlinkSummaryOnReload;

    @VisibleForTesting
    protected SummaryRepository getRepository() {
        return mRepository;
    }

    @VisibleForTesting
    protected SearchContract.View getView() {
        return mView;
    }

    public SearchPresenter(SearchContract.View view, SummaryRepository repository) {
        mView = view;
        mRepository = repository;
    }

    @Override
    public void loadSummary(boolean shouldBlinkSummaryOnReload){
        // Stored before the request, so the flag is already in place however soon the repository
        // calls back.
        SearchPresenter.this.shouldBlinkSummaryOnReload = shouldBlinkSummaryOnReload;
        getRepository().loadSummary(SearchPresenter.this);
    }

    @Override
    public void openSummaryView() {
        getView().showSummary();
    }

    @Override
    public void commitMeal() {
        // A null or empty list goes to the diary; for example, two added items open the meal
        // details.
        if (getView().getAddedItems() != null && getView().getAddedItems().size() > 0) {
            showMealDetailsScreen();
        } else {
            showDiaryScreen();
        }
    }

    @VisibleForTesting
    protected void showDiaryScreen() {
        getView().showDiary(null);
    }

    protected void showMealDetailsScreen() {
        getView().showMealDetails();
    }

    @Override
    public void addItem(@NonNull ItemDiary itemDiary) {
        // Order: store the item, push the repository's updated list to the view, log the click,
        // then reload the summary with the blink on.
        getRepository().addItem(itemDiary);
        getView().updateMealItems(getRepository().getItems());
        FirebaseAnalyticsHelper.logClickAddFood(mView.getContext());
        loadSummary(true);
    }


    @Override
    public void removeItem(@NonNull ItemDiary itemDiary) {
        // The view's meal list is not refreshed here, only the summary; the same holds for
        // updateItem.
        getRepository().removeItem(itemDiary);
        loadSummary(true);
    }


    @Override
    public void updateItem(@NonNull ItemDiary itemDiary) {
        getRepository().updateItem(itemDiary);
        loadSummary(true);
    }

    @Override
    public void pauseView() {
        // Persists the pending items when the view pauses, so they survive until the screen comes
        // back.
        getRepository().save();
    }

    @Override
    public void back() {
        getRepository().clear();
    }


    @Override
    public void onSummaryLoaded(List<ItemDiary> itens) {
        getView().updateSummary(itens, shouldBlinkSummaryOnReload);
        // Reset so that a later reload without an item change does not blink.
        shouldBlinkSummaryOnReload = false;
    }

}
