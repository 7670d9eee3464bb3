package com.jaldevel.android.data;

/**
 * Diet (weight-loss) mode chosen by the user. DietTypeMapper turns it into the DietTypeGson that
 * is sent.
 */
public class DietType {

    private String dietType;

    public DietType(String dietType) {
        this.dietType = dietType;
    }

    public String getDietType() {
        return dietType;
    }
}
