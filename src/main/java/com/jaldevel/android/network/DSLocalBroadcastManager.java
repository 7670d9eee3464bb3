/*
 * Wraps the support LocalBroadcastManager so in-process broadcasts are addressed by an Action
 * constant rather than a raw string. Senders call one of the sendLocalBroadcast overloads, which
 * puts the payload into the Intent under a fixed key. Receivers register for an Action and read
 * the payload with the matching static getter, which uses the same key. The static newPayload
 * helpers write the same LIST, DATA and DATE keys into Bundles or Intents built elsewhere, so data
 * packed with them reads back through the same getters.
 */
package com.jaldevel.android.network;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jaldevel.android.DSApplication;
import com.jaldevel.android.data.DailyFoodItens;
import com.jaldevel.android.data.DiaryStatsPoints;
import com.jaldevel.android.data.Evaluation;
import com.jaldevel.android.data.ExerciseCollection;
import com.jaldevel.android.data.ExerciseDetails;
import com.jaldevel.android.data.FoodDetails;
import com.jaldevel.android.data.HealthyRecommendationCollection;
import com.jaldevel.android.data.InterstitialParams;
import com.jaldevel.android.data.ItemDiary;
import com.jaldevel.android.data.MeasureCollection;
import com.jaldevel.android.data.RecipeCollection;
import com.jaldevel.android.data.RecipeInfo;
import com.jaldevel.android.data.RecomendationPointsGson;
import com.jaldevel.android.data.SearchResult;
import com.jaldevel.android.data.SuggestedMeal;
import com.jaldevel.android.data.User;
import com.jaldevel.android.diary.EcommerceTrackingBundle;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DSLocalBroadcastManager {

    /**
     * Each constant pairs an intent action string with a payload class. Receivers match on the
     * string alone, and the class is only consulted by valueOf(Class).
     */
    public enum Action {
        INTERSTITIAL(InterstitialParams.class, "interstitial"),
        SUGGESTED_MENU(SuggestedMeal[].class, "suggested_menu"),
        SHOW_SUGGESTED_MENU(Void.class, "show_suggested_menu"),
        SUGGESTED_MEAL(SuggestedMeal.class, "suggested_meal"),
        ADD_SUGGESTED_MENU_IN_DIARY(Void.class, "add_suggested_menu_in_diary"),
        DIARY_SCROLL_TO(Integer.TYPE, "diary_scroll_to"),
        DIARY_DAILY_MEALS_NEW_ITEM(ItemDiary.class, "diary_daily_meals_new_item"),
        ALL_REQUESTS_FINISHED(Void.class, "all_requests_finished"),
        TOKEN_ISSUER(User.class, "token_issuer"),
        TOKEN_ISSUER_REVALIDATION(User.class, "token_issuer_revalidation"),
        REGISTRATION(Evaluation.class, "registration"),
        FORGOT_PASSWORD(String.class, "forgot_registration"),
        DIARY_POINTS(DiaryStatsPoints.class, "diary_points"),
        DIARY_ECOMMERCE_TRACKING(EcommerceTrackingBundle.class, "diary_ecommerce_tracking"),
        DIARY_HEALTHY_RECOMMENDATION(HealthyRecommendationCollection.class, "diary_healthy_recommendation"),
        MEASURES(MeasureCollection.class, "measures"),
        DAILY_FOOD_ITENS(DailyFoodItens.class, "daily_food_itens"),
        FOOD_DETAILS(FoodDetails.class, "food_details"),
        ADD_FOOD_RECIPE_IN_DIARY(Void.class, "add_food_recipe_in_diary"),
        ADD_EXERCISE_IN_DIARY(Void.class, "add_exercise_in_diary"),
        EDIT_FOOD_RECIPE_IN_DIARY(Void.class, "edit_food_recipe_in_diary"),
        EDIT_EXERCISE_IN_DIARY(Void.class, "edit_exercise_in_diary"),
        FAVORITE_FOOD_RECIPE(Void.class, "favorite_food_recipe"),
        SAVE_MEAL(Void.class, "save_meal"),
        FAVORITE_EXERCISE(Void.class, "favorite_exercise"),
        EXERCISE_DETAILS(ExerciseDetails.class, "exercise_details"),
        CREATE_MY_ITEM(Void.class, "create_my_item"),
        EDIT_MY_ITEM(Number.class, "edit_my_item"),
        EXERCISES(ExerciseCollection.class, "exercises"),
        REMOVE_FOOD_RECIPE(Void.class, "remove_food_recipe"),
        REMOVE_EXERCISE(Void.class, "remove_exercise"),
        RECIPE_INFO(RecipeInfo.class, "recipe_info"),
        EXERCISES_LIST(ExerciseCollection.class, "exercises"),
        MEAL_BREAKFAST_LIST(RecipeCollection.class, "meal_breakfast_list"),
        MEAL_MORNING_SNACK_LIST(RecipeCollection.class, "meal_morning_snack_list"),
        MEAL_LUNCH_LIST(RecipeCollection.class, "meal_lunch_list"),
        MEAL_AFTERNOON_SNACK_LIST(RecipeCollection.class, "meal_afternoon_snack_list"),
        MEAL_DINNER_LIST(RecipeCollection.class, "meal_dinner_list"),
        MEAL_NIGHT_SNACK_LIST(RecipeCollection.class, "meal_night_snack_list"),
        SUBSCRIBE_PUSH_NOTIFICATION(String.class, "subscribe_push_notification"),
        ACCESS_LOG(Void.class, "access_log"),
        PREDICTION_FOOD_SEARCH_RESULT(SearchResult.class, "prefetch_food_search_result"),
        SEARCH_RESULTS(SearchResult.class, "search_all_results"),
        SEARCH_FOOD_RESULTS(SearchResult.class, "search_food_results"),
        SEARCH_FAVORITE_EXERCISE_RESULT(SearchResult.class, "search_favorite_exercise_result"),
        SEARCH_EXERCISE_RESULT(SearchResult.class, "search_exercise_result"),
        SEARCH_RECIPE_RESULTS(SearchResult.class, "search_recipe_results"),
        SEARCH_FAVORITE_RESULTS(SearchResult.class, "search_favorite_results"),
        SEARCH_MY_ITENS_RESULTS(SearchResult.class, "search_my_itens_results"),
        SEARCH_RECOMMENDATION_RESULTS(SearchResult.class, "search_recommendation_results"),
        DIET_TYPE(RecomendationPointsGson.class, "recomendation_points_gson"),
        ERROR(String.class, "error"),
    CONNECTION_ERROR(Void.class, "connection_error"),
        TOKEN_ERROR(String.class, "registration_error"),
        BAD_REQUEST_ERROR(Void.class, "bad_request_error"),
        DYNAMIC_LINK(Void.class, "dynamic_link_received"),
        REGISTRATION_ERROR_EMAIL_ALREADY_EXISTS(String.class, "registration_error_email_already_exists");

        /**
         * Void.class is used for actions sent without a payload, and Integer.TYPE for a primitive
         * int payload.
         */
        private Class<?> clazz;

        private final String action;

        Action(Class<?> clazz, String action) {
            this.clazz = clazz;
            this.action = action;
        }

        public Class<?> getClazz() {
            return clazz;
        }

        public String getAction() {
            return action;
        }

        /**
         * Scans the constants in declaration order and returns the first whose class equals the
         * argument, so a class shared by several constants resolves to the earliest one. For
         * example, RecipeCollection.class yields MEAL_BREAKFAST_LIST. A null argument, or a class
         * used by no constant, throws IllegalArgumentException.
         */
        public static Action valueOf(Class<? extends Parcelable> clazz) {
            if (clazz == null)
                throw new IllegalArgumentException("Valor desconhecido " + clazz);

            for (Action action : Action.values())
                if (action.getClazz().equals(clazz))
                    return action;

            throw new IllegalArgumentException("Valor desconhecido " + clazz);
        }

    }

    /**
     * Fetched once per instance when it is constructed, using the context returned by
     * DSApplication.dsApplication().
     */
    private final LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(DSApplication.dsApplication());

    /**
     * Extra key for list payloads. Senders and getters both use it, so changing it affects both
     * sides together.
     */
    public static final String LIST = "list";

    /**
     * One key shared by every single-value payload: Parcelable, String, int and boolean. A
     * receiver must therefore know which type the sender used for a given Action.
     */
    public static final String DATA = "data";

    public static final String DATE = "date";

    /**
     * Default that getPayloadAsInt returns when no int extra is present. A sender that puts -1
     * cannot be told apart from a missing value.
     */
    public static final int NO_DATA = -1;

    public DSLocalBroadcastManager() {
    }

    /**
     * The receiver gets only broadcasts whose action string equals this Action's string.
     * Registering the same receiver again with other Actions adds more filters to it.
     */
    public void registerLocalBroadcastReceiver(BroadcastReceiver broadcastReceiver, DSLocalBroadcastManager.Action action) {
        localBroadcastManager.registerReceiver(broadcastReceiver, new IntentFilter(action.getAction()));
    }

    /**
     * Removes the receiver from every filter it was registered with, so one call undoes all
     * earlier registrations of that receiver.
     */
    public void unregisterLocalBroadcastReceiver(BroadcastReceiver broadcastReceiver) {
        localBroadcastManager.unregisterReceiver(broadcastReceiver);
    }

    /**
     * Sends a bare intent with no extras, for actions whose receivers read no payload.
     */
    public <T extends Parcelable> void sendLocalBroadcast(DSLocalBroadcastManager.Action action) {
        Intent intent = new Intent(action.getAction());

        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * The list is cast to ArrayList, so passing any other List implementation throws
     * ClassCastException here.
     */
    public <T extends Parcelable> void sendLocalBroadcast(DSLocalBroadcastManager.Action action, List<T> data) {
        Intent intent = new Intent(action.getAction());
        intent.putParcelableArrayListExtra(DSLocalBroadcastManager.LIST, (ArrayList<? extends Parcelable>) data);

        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * The Parcelable goes under DATA, and getPayload(Intent) reads it back.
     */
    public <T extends Parcelable> void sendLocalBroadcast(DSLocalBroadcastManager.Action action, T data) {
        Intent intent = new Intent(action.getAction());
        intent.putExtra(DSLocalBroadcastManager.DATA, data);

        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * The String goes under DATA, and getPayloadAsString reads it back.
     */
    public void sendLocalBroadcast(DSLocalBroadcastManager.Action action, String data) {
        Intent intent = new Intent(action.getAction());
        intent.putExtra(DSLocalBroadcastManager.DATA, data);

        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * The int goes under DATA, and getPayloadAsInt reads it back, returning NO_DATA if it is
     * absent.
     */
    public void sendLocalBroadcast(DSLocalBroadcastManager.Action action, int data) {
        Intent intent = new Intent(action.getAction());
        intent.putExtra(DSLocalBroadcastManager.DATA, data);

        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * The boolean also goes under DATA. Reading it through the String or int getters returns their
     * defaults rather than this value.
     */
    public void sendLocalBroadcast(DSLocalBroadcastManager.Action action, boolean data) {
        Intent intent = new Intent(action.getAction());
        intent.putExtra(DSLocalBroadcastManager.DATA, data);

        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Creates a fresh Bundle holding the list under LIST. The same ArrayList cast applies.
     */
    public static <T extends Parcelable> Bundle newPayloadBundle(List<T> data) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(DSLocalBroadcastManager.LIST, (ArrayList<? extends Parcelable>) data);

        return bundle;
    }

    public static <T extends Parcelable> Bundle newPayloadBundle(T data) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(DSLocalBroadcastManager.DATA, data);

        return bundle;
    }

    /**
     * Writes into the caller's Bundle and returns that same instance rather than a copy, so
     * existing entries other than DATA survive.
     */
    public static <T extends Parcelable> Bundle newPayloadBundle(Bundle bundle, T data) {
        bundle.putParcelable(DSLocalBroadcastManager.DATA, data);

        return bundle;
    }

    /**
     * Puts both payloads into one Bundle under separate keys, DATA and LIST, so both can be read
     * back independently.
     */
    public static <T1 extends Parcelable, T2 extends Parcelable> Bundle newPayloadBundle(T1 data1, List<T2> data2) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(DSLocalBroadcastManager.DATA, data1);
        bundle.putParcelableArrayList(DSLocalBroadcastManager.LIST, (ArrayList<? extends Parcelable>) data2);

        return bundle;
    }

    /**
     * Mutates the given Intent and returns it, so calls can be chained. A non-ArrayList list fails
     * the cast.
     */
    public static <T extends Parcelable> Intent newPayloadIntent(Intent intent, List<T> data) {
        intent.putParcelableArrayListExtra(DSLocalBroadcastManager.LIST, (ArrayList<? extends Parcelable>) data);

        return intent;
    }

    public static <T extends Parcelable> Intent newPayloadIntent(Intent intent, T data) {
        intent.putExtra(DSLocalBroadcastManager.DATA, data);

        return intent;
    }

    /**
     * Bundle.getParcelableArrayList returns null when LIST is absent. The element type T is not
     * checked, so a wrong T fails only when an element is used.
     */
    public static <T extends Parcelable> ArrayList<T> getPayloadAsList(Bundle bundle) {
        return bundle.getParcelableArrayList(DSLocalBroadcastManager.LIST);
    }

    public static <T extends Parcelable> ArrayList<T> getPayloadAsList(Intent intent) {
        return intent.getParcelableArrayListExtra(DSLocalBroadcastManager.LIST);
    }

    public static String getPayloadAsString(Intent intent) {
        return intent.getStringExtra(DSLocalBroadcastManager.DATA);
    }

    /**
     * Returns NO_DATA (-1) if DATA is missing or holds a non-int value.
     */
    public static int getPayloadAsInt(Intent intent) {
        return intent.getIntExtra(DSLocalBroadcastManager.DATA, NO_DATA);
    }

    /**
     * The generic return is an unchecked cast. If the stored type differs, ClassCastException
     * surfaces where the caller assigns the result, not here.
     */
    public static <T extends Parcelable> T getPayload(Intent intent) {
        return intent.getParcelableExtra(DSLocalBroadcastManager.DATA);
    }

    public static <T extends Parcelable> T getPayload(Bundle bundle) {
        return bundle.getParcelable(DSLocalBroadcastManager.DATA);
    }

    /**
     * java.util.Date is Serializable, so it travels as a Serializable extra under DATE instead of
     * a Parcelable one.
     */
    public static Intent newDatePayloadIntent(Intent intent, Date date) {
        intent.putExtra(DSLocalBroadcastManager.DATE, date);

        return intent;
    }

    /**
     * Returns null when no DATE extra exists. The cast fails if something other than a Date was
     * stored under DATE.
     */
    public static Date getPayloadDate(Intent intent) {
        return (Date)intent.getSerializableExtra(DSLocalBroadcastManager.DATE);
    }

    /**
     * Mutates and returns the caller's Bundle. The type parameter T plays no part in the result.
     */
    public static <T extends Parcelable> Bundle newDatePayload(Bundle bundle, Date date) {
        bundle.putSerializable(DSLocalBroadcastManager.DATE, date);

        return bundle;
    }

    /**
     * Bundle counterpart of getPayloadDate(Intent): it returns null when DATE is absent.
     */
    public static Date getPayloadDate(Bundle bundle) {
        return (Date)bundle.getSerializable(DSLocalBroadcastManager.DATE);
    }

}
