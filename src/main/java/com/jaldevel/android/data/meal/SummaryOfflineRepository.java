/*
 * Keeps the diary items of one meal type on one date in an in-memory list, hands that live list to
 * callers, and edits it in place. Items are matched by getIdItem, and the search stops at the
 * first match, so with duplicate ids only the earliest entry is merged, removed or replaced.
 * Adding an item whose id is already present merges it into that entry instead of appending it.
 * Nothing is persisted, and save and clear both return true.
 */
package com.jaldevel.android.data.meal;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.jaldevel.android.data.Food;
import com.jaldevel.android.data.ItemDiary;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class SummaryOfflineRepository implements SummaryRepository {

    private final int mMealTypeId;
    private final Date mDate;

    private List<ItemDiary> items;

    @VisibleForTesting
    public List<ItemDiary> getItems() {
        return items;
    }

    public SummaryOfflineRepository(int mealTypeId, Date date) {
        mMealTypeId = mealTypeId;
        mDate = date;
        items = new ArrayList<>();
    }

    /**
     * Copies the given items into this repository's own list, so later changes to the caller's
     * list are not seen here. A null list throws NullPointerException from addAll.
     */
    public SummaryOfflineRepository(List<ItemDiary> items, int mealTypeId, Date date) {
        this(mealTypeId, date);
        this.items.addAll(items);
    }

    @Override
    public void loadSummary(@NonNull LoadSummaryCallback callback) {
        // The callback runs synchronously and receives the internal list itself, so it sees later
        // edits and can change the list.
        if (items != null) {
            callback.onSummaryLoaded(items);
        } else {
            getTemporaryKey();
            callback.onSummaryLoaded(items);
        }
    }

    @VisibleForTesting
    @NonNull
    public String getTemporaryKey() {
        // Formats the date as yyyy-MM-dd with Locale.ENGLISH, which keeps the digits Western on
        // any device, then appends a hyphen and the meal type id. For example, meal type 3 yields
        // the formatted date followed by "-3".
        String key = "";
        key += new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(mDate);
        key += "-";
        key += mMealTypeId;
        return key;
    }

    @Override
    public void addItem(@NonNull ItemDiary item) {
        int index = -1;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getIdItem() == item.getIdItem()) {
                index = i;
                break;
            }
        }
        if (index >= 0) {
            ItemDiary itemDiary = items.get(index);
            // Points are summed before the Food casts. If either item is not a Food, the resulting
            // exception is logged with the points already summed but the quantity and flags
            // unchanged.
            itemDiary.setPoints(itemDiary.getPoints() + item.getPoints());
            try {
                ((Food) itemDiary).setQuantity(((Food) itemDiary).getQuantity() + ((Food) item).getQuantity());
                // A merge only ever switches these training flags on. A null or false flag on the
                // incoming item leaves the stored flag as it was.
                if (null != item.isPreTreino() && item.isPreTreino()) {
                    itemDiary.setPreTreino(item.isPreTreino());
                }
                if (null != item.isPosTreino() && item.isPosTreino()) {
                    itemDiary.setPosTreino(item.isPosTreino());
                }
            } catch (Exception e) {
                Timber.tag("SummaryOffline").e(e.getMessage());
            }
        } else {
            items.add(item);
        }
    }

    @Override
    public void removeItem(@NonNull ItemDiary item) {
        int index = -1;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getIdItem() == item.getIdItem()) {
                index = i;
                break;
            }
        }
        if (index >= 0) {
            items.remove(index);
        }
    }

    @Override
    public void updateItem(@NonNull ItemDiary item) {
        int index = -1;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getIdItem() == item.getIdItem()) {
                index = i;
                break;
            }
        }
        if (index >= 0) {
            items.remove(index);
            // Removing and then inserting at the same index keeps the item's position in the list.
            items.add(index, item);
        }
    }

    @Override
    public boolean clear() {
        items.clear();
        return true;
    }

    @Override
    public boolean save() {
        return true;
    }
}
