/*
 * Defines a meal summary store of ItemDiary entries. Callers receive the current list through
 * LoadSummaryCallback, change entries one item at a time, and then save or clear the store.
 * getItems exposes the list directly for tests.
 */
package com.jaldevel.android.model.meal;

import android.support.annotation.NonNull;

import com.jaldevel.android.model.ItemDiary;
import com.mopub.common.VisibleForTesting;

import java.util.List;

public interface SummaryRepository {

    void loadSummary(@NonNull LoadSummaryCallback callback);

    interface LoadSummaryCallback {

        void onSummaryLoaded(List<ItemDiary> items);

    }

    void addItem(@NonNull ItemDiary itemDiary);

    void removeItem(@NonNull ItemDiary itemDiary);

    void updateItem(@NonNull ItemDiary itemDiary);

    boolean save();

    boolean clear();

    @VisibleForTesting
    List<ItemDiary> getItems();

}
