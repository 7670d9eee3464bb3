/*
 * Shows the detail screen for one diary item (a food, recipe or exercise) carried as a payload in
 * the launching intent. The createIntent overloads pack the item, a date, the edit and premium
 * flags, the origin screen and the meal type. On first creation onCreate unpacks these and picks a
 * detail fragment by the item's type string; on recreation it restores the flags from the saved
 * bundle. Fragments report back through the listener methods, and add, remove and edit outcomes
 * all reach dismissItemDetailActivity, which posts a matching EventBus event, may open the home
 * screen, then finishes.
 */
package com.jaldevel.android.foodaddition;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jaldevel.android.R;
import com.jaldevel.android.exerciseaddition.ExerciseDetailsWrapperFragment;
import com.jaldevel.android.model.Exercise;
import com.jaldevel.android.model.Food;
import com.jaldevel.android.model.ItemDiary;
import com.jaldevel.android.model.ItemDiaryAdded;
import com.jaldevel.android.model.ItemDiaryEdited;
import com.jaldevel.android.model.ItemDiaryRemoved;
import com.jaldevel.android.model.MealType;
import com.jaldevel.android.model.Recipe;
import com.jaldevel.android.model.SharedPreferencesHelper;
import com.jaldevel.android.model.config.RemoteConfig;
import com.jaldevel.android.model.tracking.FirebaseTracker;
import com.jaldevel.android.network.DSLocalBroadcastManager;
import com.jaldevel.android.suggestions.Injector;
import com.jaldevel.android.util.ActivityUtils;
import com.jaldevel.android.util.AdsHelper;
import com.jaldevel.android.util.FirebaseRemoteConfigHelper;
import com.jaldevel.android.util.FragmentUtils;
import com.jaldevel.android.view.listener.GeneralListeners;
import com.jaldevel.android.view.viewcontroller.VolleyActivity;

import de.greenrobot.event.EventBus;

import java.util.Date;
import java.util.HashMap;

public class ItemDetailActivity extends VolleyActivity
        implements FoodDetailsWrapperFragment.IFoodDetails,
        RecipeDetailsFragment.InteractionListener, FoodDetailInsertEditFragment.FoodDetailInteractionListener, GeneralListeners {

    /**
     * The premium, origin screen and meal type keys are used both as intent extras and as
     * saved-state keys, so one name links writer and reader on each path.
     */
    public static final String EXTRA_IS_EDIT_MODE = "EXTRA_IS_EDIT_MODE";
    public static final String EXTRA_IS_PREMIUM = "EXTRA_IS_PREMIUM";
    private static final String STATE_SELECTED_DATE = "STATE_SELECTED_DATE";
    private static final String EXTRA_ORIGIN_SCREEN = "EXTRA_ORIGIN_SCREEN";
    private static final String EXTRA_MEAL_TYPE = "EXTRA_MEAL_TYPE";

    private boolean isEditMode;
    private Date date;
    private boolean mIsPremium;
    private String mOriginScreen;
    private AdsHelper mAdsHelper;
    /**
     * Item payload from the intent; it is what the diary events carry and what the home screen
     * receives on dismiss.
     */
    private ItemDiary itemDiary;
    private MealType mealType;
    /**
     * Value of the remote config helper's food insertion flag; when true, dismissing only finishes
     * and does not start the home activity.
     */
    private boolean newInsertionEnabled;
    private FirebaseTracker firebaseTracker;

    /**
     * The item goes in as the main payload and the date as a second payload through
     * DSLocalBroadcastManager, so onCreate can read them back with getPayload and getPayloadDate;
     * the meal type travels as a Parcelable extra.
     */
    public static Intent createIntent(Context context, Food food, Date date, boolean mIsEditMode, String originScreen, MealType mealType, boolean mIsPremium) {
        Intent intent = new Intent(context, ItemDetailActivity.class);
        intent.putExtra(EXTRA_IS_EDIT_MODE, mIsEditMode);
        intent.putExtra(EXTRA_IS_PREMIUM, mIsPremium);
        intent.putExtra(EXTRA_ORIGIN_SCREEN, originScreen);
        intent.putExtra(EXTRA_MEAL_TYPE, mealType);
        return DSLocalBroadcastManager.newDatePayloadIntent(DSLocalBroadcastManager.newPayloadIntent(intent, food), date);
    }

    /**
     * Same extras as the food overload; the payload's type string is what later selects the recipe
     * fragment in onCreate.
     */
    public static Intent createIntent(Context context, Recipe recipe, Date date, boolean mIsEditMode, String originScreen, MealType mealType, boolean mIsPremium) {
        Intent intent = new Intent(context, ItemDetailActivity.class);
        intent.putExtra(EXTRA_IS_EDIT_MODE, mIsEditMode);
        intent.putExtra(EXTRA_IS_PREMIUM, mIsPremium);
        intent.putExtra(EXTRA_ORIGIN_SCREEN, originScreen);
        intent.putExtra(EXTRA_MEAL_TYPE, mealType);
        return DSLocalBroadcastManager.newDatePayloadIntent(DSLocalBroadcastManager.newPayloadIntent(intent, recipe), date);
    }

    /**
     * Attaches the exercise payload before the flag extras, then wraps the date; the extras set
     * match the other overloads.
     */
    public static Intent createIntent(Context context, Exercise exercise, Date date, boolean mIsEditMode, String originScreen, MealType mealType, boolean mIsPremium) {
        Intent intent = new Intent(context, ItemDetailActivity.class);
        intent = DSLocalBroadcastManager.newPayloadIntent(intent, exercise);
        intent.putExtra(EXTRA_IS_EDIT_MODE, mIsEditMode);
        intent.putExtra(EXTRA_IS_PREMIUM, mIsPremium);
        intent.putExtra(EXTRA_ORIGIN_SCREEN, originScreen);
        intent.putExtra(EXTRA_MEAL_TYPE, mealType);
        return DSLocalBroadcastManager.newDatePayloadIntent(intent, date);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Remote config and tracker are fetched before the branch, so both first creation and
        // recreation have them.
        FirebaseRemoteConfigHelper firebaseRemoteConfigHelper = Injector.provideFirebaseRemoteConfigHelper();
        firebaseTracker = Injector.provideFirebaseTracker(this);
        newInsertionEnabled = firebaseRemoteConfigHelper.getFoodInsertionAb();
        // Only the first creation reads the intent and adds a fragment. isEditMode is set only
        // here; after recreation itemDiary is read from the intent payload again.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            isEditMode = intent.getBooleanExtra(EXTRA_IS_EDIT_MODE, false);
            date = DSLocalBroadcastManager.getPayloadDate(intent);
            mIsPremium = intent.getBooleanExtra(EXTRA_IS_PREMIUM, false);
            mOriginScreen = intent.getStringExtra(EXTRA_ORIGIN_SCREEN);
            mealType = intent.getParcelableExtra(EXTRA_MEAL_TYPE);
            itemDiary = DSLocalBroadcastManager.getPayload(intent);
            // The type string selects the fragment: "rec" shows recipe details, "ali" food
            // details, and any other value, null included, exercise details.
            final String itemType = itemDiary.getType();
            if ("rec".equals(itemType)) { // RECIPE
                final Recipe recipe = DSLocalBroadcastManager.getPayload(intent);
                showRecipeDetailFragments(recipe);
            } else if ("ali".equals(itemType)) { // FOOD
                final Food food = DSLocalBroadcastManager.getPayload(intent);
                showFoodDetailFragments(food);
            } else { // EXERCISE
                final Exercise exercise = DSLocalBroadcastManager.getPayload(intent);
                showExerciseDetailFragments(exercise);
            }
        } else {
            // Restores what onSaveInstanceState wrote; no fragment is added here because the
            // fragment manager restores the one added on first creation.
            date = (Date) savedInstanceState.getSerializable(STATE_SELECTED_DATE);
            mIsPremium = savedInstanceState.getBoolean(EXTRA_IS_PREMIUM, false);
            mOriginScreen = savedInstanceState.getString(EXTRA_ORIGIN_SCREEN);
            mealType = savedInstanceState.getParcelable(EXTRA_MEAL_TYPE);
            itemDiary = DSLocalBroadcastManager.getPayload(getIntent());
        }
        // Set ads helper
        setAdsHelper();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Logging is skipped when no payload was read.
        if (itemDiary != null) {
            firebaseTracker.logSeeItemDetail(itemDiary, mealType.getTrackingName(), mOriginScreen);
        }
    }

    /**
     * Must run after mIsPremium is set in onCreate, because the AdsHelper is built with that flag
     * together with the saved ads keywords and remote config.
     */
    private void setAdsHelper() {
        // Get helpers from shared preferences
        final SharedPreferencesHelper sharedPreferencesHelper = new SharedPreferencesHelper(this);
        final HashMap<String, String> adsKeywords = sharedPreferencesHelper.getAdsKeywords();
        final RemoteConfig remoteConfig = sharedPreferencesHelper.getRemoteConfig();
        // Instantiate the ads helper
        mAdsHelper = new AdsHelper(this, mIsPremium, remoteConfig, adsKeywords);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Writes exactly the keys the recreation branch of onCreate reads back; the item is not
        // saved because onCreate takes it from the intent again.
        outState.putSerializable(STATE_SELECTED_DATE, date);
        outState.putBoolean(EXTRA_IS_PREMIUM, mIsPremium);
        outState.putString(EXTRA_ORIGIN_SCREEN, mOriginScreen);
        outState.putParcelable(EXTRA_MEAL_TYPE, mealType);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_item_detail;
    }

    private void showFoodDetailFragments(Food food) {
        getSupportActionBar().setTitle("");
        // This tag is the one onUpdateNutritionalTableData looks up, so the two must stay equal.
        FoodDetailsWrapperFragment foodDetailsWrapperFragment = FoodDetailsWrapperFragment.newInstance(food, date, isEditMode, mIsPremium);
        FragmentUtils.replaceFragment(getSupportFragmentManager(), foodDetailsWrapperFragment, R.id.item_detail_wrap_container, false, "food_detail_wrapper_fragment");
    }

    private void showRecipeDetailFragments(Recipe recipe) {
        getSupportActionBar().setTitle("");
        // The recipe fragment takes a numeric mode instead of a flag: 2 when editing and 3
        // otherwise.
        RecipeDetailsFragment recipeDetailsWrapperFragment = RecipeDetailsFragment.newInstance(recipe, date, isEditMode ? 2 : 3, mIsPremium);
        FragmentUtils.replaceFragment(getSupportFragmentManager(), recipeDetailsWrapperFragment, R.id.item_detail_wrap_container, false, "recipe_detail_wrapper_fragment");
    }

    private void showExerciseDetailFragments(Exercise exercise) {
        getSupportActionBar().setTitle("");
        ExerciseDetailsWrapperFragment exerciseDetailWrapFragment = ExerciseDetailsWrapperFragment.newInstance(exercise, date, isEditMode);
        FragmentUtils.replaceFragment(getSupportFragmentManager(), exerciseDetailWrapFragment, R.id.item_detail_wrap_container, false, "exercise_detail_wrapper_fragment");
    }

    @Override
    public void onUpdateNutritionalTableData(float factor) {
        // Does nothing when no food wrapper is found under its tag, for example while a recipe or
        // exercise is shown; the factor is passed through unchanged.
        FoodDetailsWrapperFragment foodDetailsWrapperFragment = (FoodDetailsWrapperFragment) FragmentUtils.findFragment(getSupportFragmentManager(), "food_detail_wrapper_fragment");
        if (foodDetailsWrapperFragment != null) {
            foodDetailsWrapperFragment.updateNutritionalTable(factor);
        }
    }

    @Override
    public boolean isPremium() {
        return mIsPremium;
    }

    @Override
    public AdsHelper getAdsHelper() {
        return mAdsHelper;
    }

    @Override
    public void onItemAddedToDiary() {
        dismissItemDetailActivity(FoodDetailInsertEditFragment.FoodDetailInteractionListener.ItemActionResult.ADDED);
    }

    @Override
    public void onItemBookmarked() {

    }

    @Override
    public void onItemRemoved() {
        dismissItemDetailActivity(FoodDetailInsertEditFragment.FoodDetailInteractionListener.ItemActionResult.REMOVED);
    }

    @Override
    public void onItemEdited() {
        dismissItemDetailActivity(FoodDetailInsertEditFragment.FoodDetailInteractionListener.ItemActionResult.EDITED);
    }

    @Override
    public void onUpButtonPressed() {
        onBackPressed();
    }

    @Override
    public void onRecipeDetailsViewCreated() {
    }

    /**
     * Any result from the insert/edit fragment goes down the same dismissal path as the direct
     * add, remove and edit callbacks.
     */
    @Override
    public void onFinishWithActionResult(FoodDetailInsertEditFragment.FoodDetailInteractionListener.ItemActionResult actionResult) {
        dismissItemDetailActivity(actionResult);
    }

    /**
     * Posts ItemDiaryAdded, ItemDiaryRemoved or ItemDiaryEdited with the current item for the
     * three matching results, and no event for any other value. Unless newInsertionEnabled is set
     * it then starts the home activity with the date and item, and it finishes in every case.
     */
    public void dismissItemDetailActivity(FoodDetailInsertEditFragment.FoodDetailInteractionListener.ItemActionResult actionResult) {
        if (actionResult == FoodDetailInsertEditFragment.FoodDetailInteractionListener.ItemActionResult.ADDED) {
            EventBus.getDefault().post(new ItemDiaryAdded(itemDiary));
        } else if (actionResult == FoodDetailInsertEditFragment.FoodDetailInteractionListener.ItemActionResult.REMOVED) {
            EventBus.getDefault().post(new ItemDiaryRemoved(itemDiary));
        } else if (actionResult == FoodDetailInsertEditFragment.FoodDetailInteractionListener.ItemActionResult.EDITED) {
            EventBus.getDefault().post(new ItemDiaryEdited(itemDiary));
        }
        if (!newInsertionEnabled) {
            ActivityUtils.startHomeActivity(this, date, itemDiary);
        }
        finish();
    }
}
