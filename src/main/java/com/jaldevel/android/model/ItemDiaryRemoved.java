package com.jaldevel.android.model;

/**
 * Holds the diary item that was removed. The reference is kept as given, not copied.
 */
public class ItemDiaryRemoved{

	ItemDiary itemDiary;
	
	public ItemDiaryRemoved(ItemDiary itemDiary){
		this.itemDiary = itemDiary;
	}
	
	public ItemDiary getItemDiary() {
		return itemDiary;
	}
}
