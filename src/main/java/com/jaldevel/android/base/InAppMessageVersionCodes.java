/*
 * Groups three long version-code constants, which currently share one value.
 */
package com.jaldevel.android.base;

public class InAppMessageVersionCodes {

    public static final long SAVE_MEAL = 4000507;
    public static final long NOTIFICATION = 4000507;
    public static final long NEW_HOME_SCREEN = 4000507;
}
