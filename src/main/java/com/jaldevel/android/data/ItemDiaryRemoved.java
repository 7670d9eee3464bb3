/*
 * Holds one ItemDiary reference, given at construction and exposed through getItemDiary, with no
 * other state.
 */
package com.jaldevel.android.data;

public class ItemDiaryRemoved {
    ItemDiary itemDiary;

    public ItemDiaryRemoved(ItemDiary itemDiary) {
        this.itemDiary = itemDiary;
    }

    public ItemDiary getItemDiary() {
        return itemDiary;
    }
}
