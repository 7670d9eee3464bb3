/*
 * Wraps a single ItemDiary passed in at construction and hands it back unchanged.
 */
package com.jaldevel.android.model;

public class ItemDiaryEdited{

	ItemDiary itemDiary;
	
	public ItemDiaryEdited(ItemDiary itemDiary){
		this.itemDiary = itemDiary;
	}
	
	public ItemDiary getItemDiary() {
		return itemDiary;
	}
}
