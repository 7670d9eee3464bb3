/*
 * Holds one ItemDiary reference, given to the constructor and returned unchanged by getItemDiary.
 */
package com.jaldevel.android.data;

public class ItemDiaryEdited {

    ItemDiary itemDiary;

    public ItemDiaryEdited (ItemDiary itemDiary) {
        this.itemDiary = itemDiary;
    }

    public ItemDiary getItemDiary() {
        return itemDiary;
    }
}
