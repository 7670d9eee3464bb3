/*
 * Static helpers for body mass index, healthy weight bounds, exercise and food point scores, auth
 * header strings, and meal name resources.
 */
package com.jaldevel.android.helper;

import com.jaldevel.android.R;
import com.jaldevel.android.util.AppUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class DSHelper {
    private static final float MINIMAL_HEALTHY_IMC = 18.5f;
    private static final float MAXIMUM_HEALTHY_IMC = 24.99f;

    /**
     * Weight over height squared: a height of 1.75 and a weight of 70 give 70 / 3.0625 ≈ 22.86. A
     * zero height gives infinity or NaN.
     */
    public static float calculateIMC(float height, float weight) {
        return weight / (height * height);
    }

    public static float calculateMinimalHealthyWeight(float height) {
        // For a height of 1.75, 3.0625 × 18.5 ≈ 56.66; the maximum with 24.99 is ≈ 76.53.
        return calculateWeight(height, MINIMAL_HEALTHY_IMC);
    }

    public static float calculateMaximumHealthyWeight(float height) {
        return calculateWeight(height, MAXIMUM_HEALTHY_IMC);
    }

    private static float calculateWeight(float height, float imc) {
        return (height * height) * imc;
    }

    public static float calculateExercisePoints(float exerciseMET, float weight, float time) {
        // Energy is MET × weight × hours: a MET of 5, a weight of 80 and 30 minutes give 5 × 80 ×
        // 0.5 = 200.
        float energy = exerciseMET * weight * (time / 60); // time is given in minutes

        float result = (energy / 80);
        BigDecimal decimal = new BigDecimal(result);
        // 200 / 80 = 2.5, which HALF_EVEN rounds to 2 (3.5 would go to 4). A NaN or infinite
        // result makes the BigDecimal constructor throw NumberFormatException.
        return decimal.setScale(0, RoundingMode.HALF_EVEN).intValue();
    }

    public static int calculateUserItemPoints(Float calories, Float protein, Float carbohydrate, Float fiber, Boolean hightlight) {
        // The Float arguments are unboxed, so any null throws NullPointerException. For example,
        // calories 200, protein 10, carbohydrate 30 and fiber 8 give 5 + 10 − 1 = 14, and a
        // highlighted item gives 18.2, which rounds to 18.
        float userItemPoints = (calories / 40) + ((protein + carbohydrate) / 4) - (fiber / 8);

        // Highlighted items are multiplied by 1.3
        if (hightlight) {
            userItemPoints *= 1.3f;
        }

        return Math.round(userItemPoints);
    }

    public static String createSocialAuthToken(String username, String password) {
        // The prefix is followed by whatever AppUtils.base64Authentication returns for the two
        // values.
        return "Social " + AppUtils.base64Authentication(username, password);
    }

    public static String createBasicAuthToken(String username, String password) {
        return "Basic " + AppUtils.base64Authentication(username, password);
    }

    /**
     * Produces exactly the same string as createBasicAuthToken.
     */
    public static String createBasicUolAuthToken(String username, String password) {
        return "Basic " + AppUtils.base64Authentication(username, password);
    }

    public static int getMealNameResourceId(int mealType) {
        int mealNameResourceId = 0;

        // Meal codes 1 to 6 match AdsHelper.getMealName; any other code returns 0, which is not a
        // valid resource id.
        switch (mealType) {
            case 1:
                mealNameResourceId = R.string.breakfast;
                break;
            case 2:
                mealNameResourceId = R.string.morning_snack;
                break;
            case 3:
                mealNameResourceId = R.string.lunch;
                break;
            case 4:
                mealNameResourceId = R.string.afternoon_snack;
                break;
            case 5:
                mealNameResourceId = R.string.dinner;
                break;
            case 6:
                mealNameResourceId = R.string.night_snack;
                break;
        }

        return mealNameResourceId;
    }

    public static String getRecipeTypeAbbr() {
        return "rec";
    }

    public static String getFoodTypeAbbr() {
        return "ali";
    }
}
