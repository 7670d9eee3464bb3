/*
 * Models one meal slot as a numeric id plus a display name, and maps ids 1 to 6 to fixed
 * Portuguese names, to ASCII tracking keys and to the slot for a given hour. The static helpers
 * work without an instance: getMealNameById feeds create and getTrackingNameById, and
 * getMealTypeIdForNow picks an id from an hour of the day. Instances travel between Android
 * components as Parcelables.
 */
package com.jaldevel.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.Normalizer;
import java.util.GregorianCalendar;

public class MealType implements Identifiable, Parcelable {
    /**
     * Ids run from 1 to 6 in meal order through the day; getIndex and the switch in
     * getMealNameById both depend on these exact values.
     */
    public static final int BREAKFAST_ID = 1;
    public static final int MORNING_SNACK_ID = 2;
    public static final int LUNCH_ID = 3;
    public static final int AFTERNOON_SNACK_ID = 4;
    public static final int DINNER_ID = 5;
    public static final int NIGHT_SNACK_ID = 6;

    private int id;
    private String name;

    public MealType(int id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public void setId(int id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
    }

    public static final Parcelable.Creator<MealType> CREATOR = new Parcelable.Creator<MealType>() {
        public MealType createFromParcel(Parcel source) {
            return new MealType(source);
        }

        public MealType[] newArray(int size) {
            return new MealType[size];
        }
    };

    private MealType(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
    }

    /**
     * Turns the 1-based id into a 0-based index, e.g. LUNCH_ID 3 gives 2; an id of zero or below
     * gives -1.
     */
    public int getIndex() {
        if(this.id > 0) {
            return this.id -1;
        }
        return -1;
    }

    /**
     * When name is null, it is filled with the name of the meal for the current hour, not the name
     * for id, and kept so later calls reuse it.
     */
    public String getTrackingName() {
        if(name == null) {
            setName(create(getMealTypeIdForNow(GregorianCalendar.getInstance().get(GregorianCalendar.HOUR_OF_DAY))).name);
        }
        return getTrackingName(name);
    }

    /**
     * Builds an ASCII key by lowercasing, trimming and turning spaces into underscores; NFD then
     * splits accented letters into base letter plus mark, and the marks are dropped, e.g. "Café da
     * Manhã" becomes "cafe_da_manha". A null str throws NullPointerException.
     */
    public static String getTrackingName(String str){
        String nrpl;
        nrpl= str.toLowerCase().trim().replace(" ","_");
        nrpl= Normalizer.normalize(nrpl, Normalizer.Form.NFD);
        nrpl= nrpl.replaceAll("[^\\p{ASCII}]", "");
        return nrpl;
    }

    public static String getTrackingNameById(int id){
        String mealName = getMealNameById(id);
        if(mealName == null){
            return null;
        }
        else{
            return getTrackingName(mealName);
        }
    }

    public static MealType create(int id) {
        return new MealType(id, getMealNameById(id));
    }

    public static int getInvalidId() {
        return -1;
    }

    /**
     * Any id outside 1 to 6, including 0 and negatives, falls to default and returns null, so
     * create then builds a MealType with a null name.
     */
    public static String getMealNameById(int id) {
        String name = null;
        switch (id) {
            case BREAKFAST_ID: {
                name = "Café da Manhã";
                break;
            }

            case MORNING_SNACK_ID: {
                name = "Lanche da Manhã";
                break;
            }

            case LUNCH_ID: {
                name = "Almoço";
                break;
            }

            case AFTERNOON_SNACK_ID: {
                name = "Lanche da Tarde";
                break;
            }

            case DINNER_ID: {
                name = "Jantar";
                break;
            }

            case NIGHT_SNACK_ID: {
                name = "Lanche da Noite";
                break;
            }

            default: {
                break;
            }
        }

        return name;
    }

    /**
     * Hours 0-3 give night snack, 4-9 breakfast, 10-11 morning snack, 12-13 lunch, 14-17 afternoon
     * snack, 18-19 dinner and 20 onward night snack; e.g. 21 returns NIGHT_SNACK_ID.
     */
    public static int getMealTypeIdForNow(int hora) {
        if (hora < 4) {
            return NIGHT_SNACK_ID;
        }
        if (hora < 10) {
            return BREAKFAST_ID;
        }
        if (hora < 12) {
            return MORNING_SNACK_ID;
        }
        if (hora < 14) {
            return LUNCH_ID;
        }
        if (hora < 18) {
            return AFTERNOON_SNACK_ID;
        }
        if (hora < 20 && hora < 24) {
            return DINNER_ID;
        }

        return NIGHT_SNACK_ID;
    }
}
