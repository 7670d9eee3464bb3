/*
 * Lists the meal slots, with Exercise as id 0, each tied to a string resource, and builds MealType
 * objects whose names come from the application's resources in the current locale. Lookups by id
 * and by hour return either a new MealType or the constant itself, and unknown ids give null.
 */
package com.jaldevel.android.data;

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

    MealTypeEnum(int id, int descResource) {
        this.id = id;
        this.descriptionResource = descResource;
    }

    public int getId() {
        return id;
    }

    public int getDescriptionResource() {
        return descriptionResource;
    }

    /**
     * Builds a new MealType on every call; resolving the string needs the DSApplication instance
     * to exist already.
     */
    public MealType getMealType(){
        return new MealType(this.id, DSApplication.dsApplication().getResources().getString(this.descriptionResource));
    }

    @Override
    public String toString(){
        return DSApplication.dsApplication().getResources().getString(this.descriptionResource);
    }

    /**
     * Linear search over values(); an id outside 0 to 6 returns null.
     */
    public static MealType getMealTypeById(int id){
        MealType mealType = null;
        for( MealTypeEnum value : MealTypeEnum.values()){
            if(value.getId() == id){
                mealType = value.getMealType();
                break;
            }
        }
        return mealType;
    }

    /**
     * Returns the six meal slots in declaration order, skipping id 0.
     */
    public static List<MealType> getAllMealTypesExceptsExercise(){
        List<MealType> MealTypeEnumList = new ArrayList<>();
        for(MealTypeEnum mte : MealTypeEnum.values()){
            if(mte.getId() != Exercise.id){
                MealTypeEnumList.add(mte.getMealType());
            }
        }

        return  MealTypeEnumList;
    }

    /**
     * Uses the same hour ranges as MealType.getMealTypeIdForNow, so 18 and 19 give Dinner and 20
     * to 23 or 0 to 3 give NightSnack; unlike that method it returns a localized MealType rather
     * than an id.
     */
    public static MealType getMealTypeForNow(){

        MealType mealType = null;
        Calendar calendar = Calendar.getInstance();
        int time = calendar.get(Calendar.HOUR_OF_DAY); // 18 for 6 p.m.

        if (time < 4) {
            mealType = NightSnack.getMealType();
        } else if (time < 10) {
            mealType = Breakfast.getMealType();
        } else if (time < 12) {
            mealType = MorningSnack.getMealType();
        } else if (time < 14) {
            mealType = Lunch.getMealType();
        } else if (time < 18) {
            mealType = AfternoonSnack.getMealType();
        } else if (time < 20) {
            if (time < 24) {
                mealType = Dinner.getMealType();
            } else {
                mealType = NightSnack.getMealType();
            }
        } else {
            mealType = NightSnack.getMealType();
        }
        return mealType;
    }

    /**
     * Same search as getMealTypeById but returns the constant itself, or null when no id matches.
     */
    public static MealTypeEnum getDiaryItemTypeEnumById(int id){

        for(MealTypeEnum mte : MealTypeEnum.values()){
            if(mte.getId() == id){
                return mte;
            }
        }
        return null;
    }


    /**
     * Includes Exercise, so the list holds all seven entries.
     */
    public static List<MealType> getAllMealTypesSearchItem(){
        List<MealType> MealTypeEnumList = new ArrayList<>();
        for(MealTypeEnum mte : MealTypeEnum.values()){
            MealTypeEnumList.add(mte.getMealType());
        }

        return  MealTypeEnumList;
    }
}
