/*
 * Holds one ItemDiary reference, set at construction and read back through getItemDiary; it has no
 * other state.
 */
package com.jaldevel.android.data;

public class ItemDiaryAdded {
    ItemDiary itemDiary;

    public ItemDiaryAdded(ItemDiary itemDiary) {
        this.itemDiary = itemDiary;
    }

    public ItemDiary getItemDiary() {
        return itemDiary;
    }
}
