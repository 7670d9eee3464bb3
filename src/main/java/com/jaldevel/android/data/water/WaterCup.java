/*
 * Mutable checked flag for one cup, false by default; CupsAdapter flips it and binds it to button
 * activation.
 */
package com.jaldevel.android.data.water;

public class WaterCup {

    boolean mChecked;



    public WaterCup(){}


    public boolean getChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked){
        mChecked = checked;

    }
}
