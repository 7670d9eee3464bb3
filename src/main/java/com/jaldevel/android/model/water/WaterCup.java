/*
 * Holds whether one cup is checked; the flag starts false and is visible package-wide.
 */
package com.jaldevel.android.model.water;

public class WaterCup {
    boolean mChecked;

    public boolean getChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
    }
}
