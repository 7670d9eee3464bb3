/*
 * Static calculations for a diet tracker: body-mass index and the weights at the healthy bounds,
 * point values for exercise and for user-entered food, detection of a new calendar day since the
 * stored initial date, and meal number to name resource mapping. It also builds Social and Basic
 * authorization header values from AppUtils.base64Authentication. Only isAnotherDay reads shared
 * state, through the application's storage manager.
 */
package com.jaldevel.android.util;

import com.jaldevel.android.DSApplication;
import com.jaldevel.android.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Calendar;

public class DSHelper {

    private static final float MINIMAL_HEALTHY_IMC = 18.5f;
    private static final float MAXIMUM_HEALTHY_IMC = 24.99f;

    /**
     * Weight divided by height squared. Height 1.75 and weight 70 give 70 / 3.0625 ≈ 22.86.
     */
    public static float calculateIMC(float height, float weight) {
        float imc = (weight / (height * height));

        return imc;
    }
    /**
     * Inverse of calculateIMC at BMI 18.5. Height 1.75 gives 3.0625 × 18.5 ≈ 56.66.
     */
    public static float calculateMinimalHealthyWeight(float height) {
        float minimalHeight = calculateWeight(height, MINIMAL_HEALTHY_IMC);

        return minimalHeight;
    }

    /**
     * Uses this class's own upper bound of 24.99. Height 1.75 gives 3.0625 × 24.99 ≈ 76.53.
     */
    public static float calculateMaximumHealthyWeight(float height) {
        float maxHeight = calculateWeight(height, MAXIMUM_HEALTHY_IMC);

        return maxHeight;
    }
    private static float calculateWeight(float height, float imc) {
        float weight = (height * height) * imc;

        return weight;
    }

    /**
     * Points = weight × points × (minutes / 60) / 80, rounded half-even to a whole number. Weight
     * 80, points 6 and 30 minutes give 480 × 0.5 / 80 = 3.
     */
    public static float calculateExercisePoints(float userWeight, float points, float minutes) {
        float h = (minutes / 60);
        float trainningPoints = userWeight * points;
        trainningPoints = (trainningPoints * h) / 80;
        BigDecimal roundedPonts = new BigDecimal(trainningPoints);
        return roundedPonts.setScale(0, RoundingMode.HALF_EVEN).intValue();
    }

    /**
     * Points = calories / 40 + (saturated + trans) / 4 − fibers / 8, multiplied by 1.3 when
     * hasSugar is set, then rounded with Math.round. 200 calories, 4 saturated, 0 trans and 8
     * fibers give 5 + 1 − 1 = 5, or 6.5 → 7 with sugar. All arguments are unboxed, so none may be
     * null.
     */
    public static int calculateUserItemPoints(Float calories, Float saturatedFats, Float transFats, Float fibers, Boolean hasSugar) {

        float totalPoints = (calories/40)
                + ((saturatedFats+transFats)/4)
                - (fibers/8);

        if(hasSugar){
            totalPoints = totalPoints*1.30f;
        }

        return Math.round(totalPoints);
    }

    /**
     * The year and the day of year are compared. Opening on the 31st and checking on the 1st
     * therefore gives true.
     */
    public static boolean isAnotherDay() {
        // Stays false when no initial date has been stored.
        boolean anotherDay=false;
        if(DSApplication.getStorageManager().containInitialDate()){
            Calendar calendarDate = Calendar.getInstance();
            calendarDate.setTime(DSApplication.getStorageManager().getInitialDate());

            Calendar now = Calendar.getInstance();
            // year × 1000 + day of year gives one sortable number, because day of year never
            // reaches 1000. Day 365 of year Y is Y×1000+365, which is less than (Y+1)×1000+1.
            int dayItWasOpen = calendarDate.get(Calendar.YEAR) * 1000 + calendarDate.get(Calendar.DAY_OF_YEAR);
            int today = now.get(Calendar.YEAR) * 1000 + now.get(Calendar.DAY_OF_YEAR);

            if((dayItWasOpen < today)){
                anotherDay = true;
            }
        }

        return anotherDay;
    }

    public static String getFoodTypeAbbr() {
        return "ali";
    }
    public static String getRecipeTypeAbbr() {
        return "rec";
    }

    /**
     * Meal types 1 to 6 map to their name resources in order from breakfast to night snack. Any
     * other value returns 0.
     */
    public static int getMealNameResourceId(int type){
        return (type == 1)
                ?R.string.breakfast
                : (type==2)? R.string.morning_snack
                : (type==3)? R.string.lunch
                : (type==4)? R.string.afternoon_snack
                : (type==5)? R.string.dinner
                : (type==6)? R.string.night_snack
                : 0;
    }

    /**
     * Prefixes the "Social " scheme to the value AppUtils builds from the id and the service name.
     */
    public static String createSocialAuthToken(String id, String socialServiceName) {
        String authorization = "Social "+AppUtils.base64Authentication(
                id,
                socialServiceName);

        return authorization;
    }

    /**
     * Prefixes the "Basic " scheme to the value AppUtils builds from the email and password.
     */
    public static String createBasicAuthToken(String email, String password) {
        String authorization = "Basic "+ AppUtils.base64Authentication(
                email,
                password);

        return authorization;
    }
}
