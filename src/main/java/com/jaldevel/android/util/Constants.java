/*
 * BMI bounds for a healthy range, 18.5 to 29.99.
 */
package com.jaldevel.android.util;

public class Constants {
    public static final float MINIMAL_HEALTHY_IMC = 18.5f;
    public static final float MAXIMUM_HEALTHY_IMC = 29.99f;
}
