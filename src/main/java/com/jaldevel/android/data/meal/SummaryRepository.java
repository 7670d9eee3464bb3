/*
 * Contract for a meal's list of diary items: change it one item at a time, receive it through
 * LoadSummaryCallback, and clear or save it, with each of those two reporting success as a
 * boolean.
 */
package com.jaldevel.android.data.meal;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.jaldevel.android.data.ItemDiary;

import java.util.List;

public interface SummaryRepository {

    void loadSummary(@NonNull LoadSummaryCallback callback);

    void addItem(@NonNull ItemDiary item);

    void removeItem(@NonNull ItemDiary item);

    void updateItem(@NonNull ItemDiary item);

    @VisibleForTesting
    List<ItemDiary> getItems();

    boolean clear();

    boolean save();

    interface LoadSummaryCallback {
        void onSummaryLoaded(List<ItemDiary> items);
    }
}
