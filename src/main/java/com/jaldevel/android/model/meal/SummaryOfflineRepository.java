/*
 * Keeps a meal's diary items in an in-memory list, with no storage behind it. Items are matched by
 * id: adding an existing id adds its points to the stored entry, and removing or updating replaces
 * or drops the entry at its position. save writes nothing, clear empties the list, and
 * getTemporaryKey builds a date-and-meal key from the constructor values.
 */
package com.jaldevel.android.model.meal;

import android.support.annotation.NonNull;

import com.jaldevel.android.model.ItemDiary;
import com.mopub.common.VisibleForTesting;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SummaryOfflineRepository implements SummaryRepository {

    @Override
    @VisibleForTesting
    public List<ItemDiary> getItems() {
        return items;
    }

    /**
     * Every constructor creates this list, and all the mutators below work on it directly by
     * index.
     */
    private List<ItemDiary> items;
    private final int mMealTypeId;
    private final Date mDate;

    public SummaryOfflineRepository(int mealTypeId, Date date) {
        mMealTypeId = mealTypeId;
        mDate = date;
        items = new ArrayList<>();
    }

    /**
     * Copies the caller's entries into the fresh list, so later changes to the caller's list are
     * not seen here; the ItemDiary objects themselves are shared.
     */
    public SummaryOfflineRepository(@NonNull List<ItemDiary> items,
                                    int mealTypeId, Date date) {
        this(mealTypeId, date);
        this.items.addAll(items);
    }

    @Override
    public void loadSummary(@NonNull LoadSummaryCallback callback) {
        if (items != null) {
            callback.onSummaryLoaded(items);
        } else {
            getTemporaryKey();
            callback.onSummaryLoaded(items);
        }
    }

    @NonNull
    @VisibleForTesting
    public String getTemporaryKey() {
        // Formats the date as yyyy-MM-dd and appends the meal type, so meal type 2 gives the
        // formatted date followed by "-2". The fixed locale keeps the key independent of the
        // device locale.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        String dateFormat = formatter.format(mDate);
        return  dateFormat + "-" + mMealTypeId;
    }

    @Override
    public void addItem(@NonNull ItemDiary itemDiary) {
        // Holds the index of the first item with the same id, or -1 when none matches.
        int position = -1;

        int i = 0;
        for (ItemDiary item: items) {
            if (item.getIdItem() == itemDiary.getIdItem()) {
                position = i;
                break;
            }
            i++;
        }

        // A matching id merges instead of duplicating: the stored entry's points grow by the new
        // item's points (3 + 2 gives 5), and the passed object itself is not stored.
        if (position >= 0) {
            ItemDiary currentItem = items.get(position);
            currentItem.setPoints(currentItem.getPoints() + itemDiary.getPoints());
        } else {
            items.add(itemDiary);
        }
    }

    @Override
    public void removeItem(@NonNull ItemDiary itemDiary) {
        int position = -1;

        int i = 0;
        for (ItemDiary item: items) {
            if (item.getIdItem() == itemDiary.getIdItem()) {
                position = i;
                break;
            }
            i++;
        }

        if (position >= 0) {
            // Removes by index, so the entry with a matching id goes even when it is a different
            // instance; an unknown id changes nothing.
            items.remove(position);
        }
    }

    @Override
    public void updateItem(@NonNull ItemDiary itemDiary) {
        int position = -1;

        int i = 0;
        for (ItemDiary item: items) {
            if (item.getIdItem() == itemDiary.getIdItem()) {
                position = i;
                break;
            }
            i++;
        }

        // Removing and re-inserting at the same index keeps the entry's place in the list; an
        // unknown id is ignored rather than added.
        if (position >= 0) {
            items.remove(position);
            items.add(position, itemDiary);
        }
    }

    @Override
    public boolean save() {
        // Nothing is persisted because the list lives only in memory, so this returns true.
        return true;
    }

    @Override
    public boolean clear() {
        items.clear();
        return true;
    }
}
