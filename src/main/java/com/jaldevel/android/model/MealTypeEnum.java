/*
 * Lists the diary meal slots, each with a numeric id and a string resource for its label. Any
 * label lookup goes through the application's resources, so the app instance must already exist.
 * The static helpers find a slot by id, list the slots with or without Exercise, or pick a slot
 * from the current hour.
 */
package com.jaldevel.android.model;

import com.jaldevel.android.DSApplication;
import com.jaldevel.android.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public enum MealTypeEnum {

	Exercise(0, R.string.exercises),
	Breakfast(1, R.string.breakfast),
	MorningSnack(2, R.string.morning_snack),
	Lunch(3, R.string.lunch),
	AfternoonSnack(4, R.string.afternoon_snack),
	Dinner(5, R.string.dinner),
	NightSnack(6, R.string.night_snack);

	private int id;
	private int descriptionResource;

	MealTypeEnum(int id, int descriptionResource){
		this.id = id;
		this.descriptionResource = descriptionResource;
	}

	public int getId() {
		return id;
	}

	public int getDescriptionResource() {
		return descriptionResource;
	}

	/**
	 * Builds a new MealType on every call, with the label resolved in the current locale.
	 */
	public MealType getMealType(){
		return new MealType(id, DSApplication.dsApplication().getResources().getString(descriptionResource));
	}
	
    @Override
    public String toString() {
        return DSApplication.dsApplication().getResources().getString(descriptionResource);
    }
	
	/**
	 * Linear search over the seven constants; returns null when no id matches, for example 9.
	 */
	public static MealType getMealTypeById(int id){
		for (MealTypeEnum itemTypeEnum : MealTypeEnum.values()) {
			if(itemTypeEnum.getId() == id){
				return itemTypeEnum.getMealType();
			}
		}
		return null;
	}
	
	/**
	 * Skips only the Exercise constant, id 0, so the list holds six entries in declaration order.
	 */
	public static List<MealType> getAllMealTypesExceptsExercise() {
		List<MealType> mealTypeList = new ArrayList<>();
		for (MealTypeEnum itemTypeEnum : MealTypeEnum.values()) {
			if(itemTypeEnum.getId() != Exercise.id){
				mealTypeList.add(itemTypeEnum.getMealType());
			}
		}
		return mealTypeList;
	}

	public static MealType getMealTypeForNow() {
		MealType momento = null;
		// Uses the device's default time zone and a 24-hour clock from 0 to 23.
		int hour = Calendar.getInstance().get( Calendar.HOUR_OF_DAY );
		if(hour < 4) momento = NightSnack.getMealType(); //entre 0 e 4 de madrugada é ceia
		else if(hour < 10) momento = Breakfast.getMealType();
		else if(hour < 12) momento = MorningSnack.getMealType();
		else if(hour < 14) momento = Lunch.getMealType();
		else if(hour < 18) momento = AfternoonSnack.getMealType();
		else if(hour < 20 && hour < 24) momento = Dinner.getMealType();
		else momento = NightSnack.getMealType();
		return momento;
	}

	/**
	 * Like getMealTypeById, but returns the constant itself; null for an unknown id.
	 */
	public static MealTypeEnum getDiaryItemTypeEnumById(int id){
		for (MealTypeEnum mealType : MealTypeEnum.values()) {
			if(mealType.getId() == id){
				return mealType;
			}
		}
		return null;
	}

	/**
	 * Includes Exercise, so all seven slots are returned.
	 */
	public static List<MealType> getAllMealTypesSearchItem() {
		List<MealType> mealTypeList = new ArrayList<>();
		for (MealTypeEnum itemTypeEnum : MealTypeEnum.values()) {
			mealTypeList.add(itemTypeEnum.getMealType());
		}
		return mealTypeList;
	}
}
