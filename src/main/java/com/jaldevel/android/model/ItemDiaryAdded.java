/*
 * Wraps one ItemDiary, set at construction and returned unchanged.
 */
package com.jaldevel.android.model;

public class ItemDiaryAdded{

	ItemDiary itemDiary;
	
	public ItemDiaryAdded(ItemDiary itemDiary){
		this.itemDiary = itemDiary;
	}
	
	public ItemDiary getItemDiary() {
		return itemDiary;
	}
}
