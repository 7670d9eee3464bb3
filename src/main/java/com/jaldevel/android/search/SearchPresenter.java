/*
 * Connects the search view to the summary repository for the meal being built. Adding, removing or
 * updating an item changes the repository and then reloads the summary with blinking requested.
 * The repository answers through onSummaryLoaded, which hands the items to the view and clears the
 * blink flag. pauseView saves the repository and back clears it.
 */
package com.jaldevel.android.search;

import android.support.annotation.NonNull;

import com.jaldevel.android.model.ItemDiary;
import com.jaldevel.android.model.meal.SummaryRepository;
import com.mopub.common.VisibleForTesting;

import java.util.List;

public class SearchPresenter implements SearchContract.UserActionListener, SummaryRepository.LoadSummaryCallback {

    private final SearchContract.View mView;
    private final SummaryRepository mRepository;

    @VisibleForTesting
    protected SummaryRepository getRepository() {
        return mRepository;
    }

    @VisibleForTesting
    protected SearchContract.View getView() {
        return mView;
    }

    public SearchPresenter(SearchContract.View view, SummaryRepository repository) {
        this.mView = view;
        this.mRepository = repository;
    }

    /**
     * Kept between loadSummary and the onSummaryLoaded callback, so the callback knows whether
     * this reload should blink the summary.
     */
    boolean shouldBlinkSummaryOnReload;

    @Override
    public void loadSummary(boolean shouldBlinkSummaryOnReload) {
        this.shouldBlinkSummaryOnReload = shouldBlinkSummaryOnReload;
        getRepository().loadSummary(this);
    }

    @Override
    public void openSummaryView() {
        getView().showSummary();
    }

    @Override
    public void commitMeal() {
        showDiaryScreen();
    }

    @VisibleForTesting
    protected void showDiaryScreen() {
        // Passes null to showDiary.
        getView().showDiary(null);
    }


    @Override
    public void addItem(@NonNull ItemDiary itemDiary) {
        getRepository().addItem(itemDiary);
        // Only addItem pushes the repository's item list to the view directly; remove and update
        // just refresh the summary.
        getView().updateMealItems(getRepository().getItems());
        loadSummary(true);
    }

    @Override
    public void removeItem(@NonNull ItemDiary itemDiary) {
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
        getRepository().save();
    }

    @Override
    public void back() {
        getRepository().clear();
    }

    @Override
    public void onSummaryLoaded(List<ItemDiary> items) {
        getView().updateSummary(items, shouldBlinkSummaryOnReload);
        // Cleared after use, so only the reload that asked for blinking shows it.
        shouldBlinkSummaryOnReload = false;
    }
}
