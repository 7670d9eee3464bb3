/*
 * Hosts the detail screen for a single diary item, which is a food, a recipe or an exercise. The
 * createIntent overloads pack the flags, origin screen, meal type, item payload and date. On the
 * first launch, onCreate reads these back and mounts the wrapper fragment that matches the item's
 * type. After recreation it restores the fields from the saved state instead. Child fragments call
 * back through the listener interfaces. Add, remove and edit results post an EventBus event, may
 * return a result intent, and then finish the activity. Nutrition and workout changes are
 * forwarded to the food wrapper fragment, which is looked up by its tag. A confetti animation
 * plays at most once per calendar day for substitutions.
 */
package com.jaldevel.android.diary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jaldevel.android.Injector;
import com.jaldevel.android.R;
import com.jaldevel.android.base.VolleyActivity;
import com.jaldevel.android.data.Exercise;
import com.jaldevel.android.data.Food;
import com.jaldevel.android.data.ItemDiary;
import com.jaldevel.android.data.ItemDiaryAdded;
import com.jaldevel.android.data.ItemDiaryEdited;
import com.jaldevel.android.data.ItemDiaryRemoved;
import com.jaldevel.android.data.MealType;
import com.jaldevel.android.data.Recipe;
import com.jaldevel.android.data.RepositoryImpl;
import com.jaldevel.android.data.config.RemoteConfig;
import com.jaldevel.android.helper.AdsHelper;
import com.jaldevel.android.helper.FirebaseAnalyticsHelper;
import com.jaldevel.android.helper.RemoteConfigHelper;
import com.jaldevel.android.network.DSLocalBroadcastManager;
import com.jaldevel.android.util.FragmentUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.plattysoft.leonids.ParticleSystem;

import de.greenrobot.event.EventBus;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class ItemDetailActivity extends VolleyActivity implements FoodDetailsWrapperFragment.IFoodDetails,
        RecipeDetailsFragment.InteractionListener,
        FoodDetailInsertEditFragment.FoodDetailInteractionListener,
        FoodTrainingFragment.FoodTrainingListener,
        GeneralListeners,
        GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks {

    /**
     * These extra keys are also reused as keys in the saved-state Bundle.
     */
    private static final String EXTRA_ORIGIN_SCREEN = "EXTRA_ORIGIN_SCREEN";
    private static final String EXTRA_MEAL_TYPE = "EXTRA_MEAL_TYPE";
    public static final String EXTRA_IS_PREMIUM = "EXTRA_IS_PREMIUM";
    public static final String EXTRA_IS_EDIT_MODE = "EXTRA_IS_EDIT_MODE";
    private static final String EXTRA_IS_SUBSTITUTE = "EXTRA_IS_SUBSTITUTE";
    private static final String STATE_SELECTED_DATE = "STATE_SELECTED_DATE";

    /**
     * Taken from the intent's date payload on first launch and from STATE_SELECTED_DATE after
     * recreation.
     */
    private Date date;

    private boolean mIsPremium;
    private String mOriginScreen;
    private MealType mealType;
    private AdsHelper mAdsHelper;

    /**
     * The payload object; the same object is cast to Recipe, Food or Exercise for the fragment,
     * and its id is updated when an item is added.
     */
    private ItemDiary itemDiary;

    private boolean isEditMode;
    private boolean isSubstitute;

    private RemoteConfigHelper remoteConfigHelper;
    private FirebaseAnalyticsHelper firebaseAnalyticsHelper;

    /**
     * Used by startConfettiAnimation to read and store the day the animation was last shown.
     */
    public RepositoryImpl repository;

    /**
     * Use static methods bellow if you want to open this screen
     */
    public static Intent createIntent(Context context, Food food, Date date,
                                      boolean isEditMode,
                                      String originScreen,
                                      MealType mealType,
                                      boolean isPremium,
                                      boolean isSubstitute) {

        // Only this food overload carries isSubstitute; the recipe and exercise intents leave it
        // absent, so onCreate reads false.
        Intent intent = new Intent(context, ItemDetailActivity.class);
        intent.putExtra(EXTRA_IS_EDIT_MODE, isEditMode);
        intent.putExtra(EXTRA_IS_PREMIUM, isPremium);
        intent.putExtra(EXTRA_ORIGIN_SCREEN, originScreen);
        intent.putExtra(EXTRA_MEAL_TYPE, mealType);
        intent.putExtra(EXTRA_IS_SUBSTITUTE, isSubstitute);

        // onCreate reads the item with getPayload and the date with getPayloadDate, so both must
        // be attached here.
        intent = DSLocalBroadcastManager.newPayloadIntent(intent, food);
        return DSLocalBroadcastManager.newDatePayloadIntent(intent, date);
    }

    public static Intent createIntent(Context context, Recipe recipe, Date date,
                                      boolean isEditMode,
                                      String originScreen,
                                      MealType mealType,
                                      boolean isPremium) {

        Intent intent = new Intent(context, ItemDetailActivity.class);
        intent.putExtra(EXTRA_IS_EDIT_MODE, isEditMode);
        intent.putExtra(EXTRA_IS_PREMIUM, isPremium);
        intent.putExtra(EXTRA_ORIGIN_SCREEN, originScreen);
        intent.putExtra(EXTRA_MEAL_TYPE, mealType);

        intent = DSLocalBroadcastManager.newPayloadIntent(intent, recipe);
        return DSLocalBroadcastManager.newDatePayloadIntent(intent, date);
    }

    public static Intent createIntent(Context context,
                                      Exercise exercise,
                                      Date date,
                                      boolean isEditMode,
                                      String originScreen,
                                      MealType mealType,
                                      boolean isPremium) {

        // Here the payload is attached first, and the extras are then added to the intent that
        // newPayloadIntent returns.
        Intent intent = DSLocalBroadcastManager.newPayloadIntent(
                new Intent(context, ItemDetailActivity.class), exercise);

        intent.putExtra(EXTRA_IS_EDIT_MODE, isEditMode);
        intent.putExtra(EXTRA_IS_PREMIUM, isPremium);
        intent.putExtra(EXTRA_ORIGIN_SCREEN, originScreen);
        intent.putExtra(EXTRA_MEAL_TYPE, mealType);

        return DSLocalBroadcastManager.newDatePayloadIntent(intent, date);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_item_detail;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        remoteConfigHelper = Injector.provideRemoteConfigHelper();
        firebaseAnalyticsHelper = Injector.provideFirebaseAnalyticsHelper(this);
        repository = new RepositoryImpl(this);
        // Fragments are only created on first launch; after recreation the fragment manager
        // restores the ones already mounted.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            isEditMode = intent.getBooleanExtra(EXTRA_IS_EDIT_MODE, false);
            date = DSLocalBroadcastManager.getPayloadDate(intent);
            mIsPremium = intent.getBooleanExtra(EXTRA_IS_PREMIUM, false);
            mOriginScreen = intent.getStringExtra(EXTRA_ORIGIN_SCREEN);
            mealType = (MealType) intent.getParcelableExtra(EXTRA_MEAL_TYPE);
            isSubstitute = intent.getBooleanExtra(EXTRA_IS_SUBSTITUTE, false);
            // The payload must be an ItemDiary subtype, because its type string decides which
            // fragment is shown.
            itemDiary = (ItemDiary) DSLocalBroadcastManager.getPayload(intent);

            String itemDiaryType = itemDiary.getType();

            // "rec" routes to recipes and "ali" to foods; any other type, including null, falls
            // through to exercises, so the payload must then be an Exercise.
            if ("rec".equals(itemDiaryType)) {
                showRecipeDetailFragments((Recipe) DSLocalBroadcastManager.getPayload(intent));
            } else if ("ali".equals(itemDiaryType)) {
                showFoodDetailFragments((Food) DSLocalBroadcastManager.getPayload(intent));
            } else {
                showExerciseDetailFragments((Exercise) DSLocalBroadcastManager.getPayload(intent));
            }

        } else {
            // isEditMode is not in the saved state and keeps its default false. itemDiary is read
            // again from the intent.
            itemDiary = (ItemDiary) DSLocalBroadcastManager.getPayload(getIntent());
            // These keys mirror the ones written in onSaveInstanceState.
            date = (Date) savedInstanceState.getSerializable(STATE_SELECTED_DATE);
            mIsPremium = savedInstanceState.getBoolean(EXTRA_IS_PREMIUM, false);
            mOriginScreen = savedInstanceState.getString(EXTRA_ORIGIN_SCREEN);
            mealType = savedInstanceState.getParcelable(EXTRA_MEAL_TYPE);
            isSubstitute = savedInstanceState.getBoolean(EXTRA_IS_SUBSTITUTE, false);
        }

        // Runs after both branches because AdsHelper needs mIsPremium to be set first.
        setAdsHelper();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // When itemDiary is set, mealType must be non-null.
        if (itemDiary != null) {
            // Logged on every onStart, so returning to the screen logs another detail view.
            firebaseAnalyticsHelper.logSeeItemDetail(itemDiary, mealType.getTrackingName(), mOriginScreen);
        }
    }

    private void setAdsHelper() {
        // Combines ads keywords from a separate repository instance with the remote config and the
        // premium flag.
        HashMap<String, String> adsKeywords = new RepositoryImpl(this).getAdsKeywords();
        RemoteConfig remoteConfig = remoteConfigHelper.getRemoteConfig();
        mAdsHelper = new AdsHelper(this, mIsPremium, remoteConfig, adsKeywords);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The keys written here are the ones onCreate reads back in its restore branch.
        outState.putSerializable(STATE_SELECTED_DATE, date);
        outState.putBoolean(EXTRA_IS_PREMIUM, mIsPremium);
        outState.putString(EXTRA_ORIGIN_SCREEN, mOriginScreen);
        outState.putParcelable(EXTRA_MEAL_TYPE, mealType);
        outState.putBoolean(EXTRA_IS_SUBSTITUTE, isSubstitute);
        super.onSaveInstanceState(outState);
    }

    private void showFoodDetailFragments(Food food) {

        // The title is cleared, and the wrapper fragment supplies the visible content.
        getSupportActionBar().setTitle("");

        FoodDetailsWrapperFragment fragment = FoodDetailsWrapperFragment.newInstance(food, date, isEditMode, mIsPremium);

        // This tag is how onUpdateNutritionalTableData and both workout callbacks find the
        // fragment, so the strings must match.
        FragmentUtils.replaceFragment(getSupportFragmentManager(), fragment,
                R.id.item_detail_wrap_container, false,
                "food_detail_wrapper_fragment");
    }

    private void showRecipeDetailFragments(Recipe recipe) {

        getSupportActionBar().setTitle("");

        // 2 opens the recipe in edit mode, 3 in insert mode
        int mode = this.isEditMode ? 2 : 3;
        RecipeDetailsFragment fragment = RecipeDetailsFragment.newInstance(recipe, this.date, mode, mIsPremium);
        FragmentUtils.replaceFragment(getSupportFragmentManager(), fragment,
                R.id.item_detail_wrap_container, false,
                "recipe_detail_wrapper_fragment");
    }

    private void showExerciseDetailFragments(Exercise exercise) {

        getSupportActionBar().setTitle("");

        // Unlike the food and recipe fragments, the exercise wrapper is not given the premium
        // flag.
        ExerciseDetailsWrapperFragment fragment = ExerciseDetailsWrapperFragment.newInstance(
                exercise, this.date, this.isEditMode);
        FragmentUtils.replaceFragment(getSupportFragmentManager(), fragment,
                R.id.item_detail_wrap_container, false,
                "exercise_detail_wrapper_fragment");
    }

    @Override
    public void onItemBookmarked() {

    }

    /**
     * The Google API client callbacks do no work in this activity.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * The float value is passed straight to the food wrapper; on recipe or exercise screens no
     * fragment has that tag and nothing happens.
     */
    @Override
    public void onUpdateNutritionalTableData(float date) {
        FoodDetailsWrapperFragment fragment = (FoodDetailsWrapperFragment) FragmentUtils
                .findFragment(getSupportFragmentManager(), "food_detail_wrapper_fragment");

        if (fragment != null) {
            fragment.updateNutritionalTable(date);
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
    public void onItemAddedToDiary(long foodId) {
        // The food id becomes the insertedId that dismissItemDetailActivity copies into itemDiary.
        dismissItemDetailActivity(FoodDetailInsertEditFragment.FoodDetailInteractionListener.ItemActionResult.ADDED, foodId);
    }

    @Override
    public void onItemRemoved() {
        // 0 is passed because only the ADDED branch reads insertedId.
        dismissItemDetailActivity(FoodDetailInsertEditFragment.FoodDetailInteractionListener.ItemActionResult.REMOVED, 0);
    }

    @Override
    public void onItemEdited() {
        dismissItemDetailActivity(FoodDetailInsertEditFragment.FoodDetailInteractionListener.ItemActionResult.EDITED, 0);
    }

    @Override
    public void onUpButtonPressed() {
        onBackPressed();
    }

    @Override
    public void onRecipeDetailsViewCreated() {

    }

    @Override
    public void onFinishWithActionResult(
            FoodDetailInsertEditFragment.FoodDetailInteractionListener.ItemActionResult itemActionResult,
            long insertedId) {

        dismissItemDetailActivity(itemActionResult, insertedId);
    }

    /**
     * Every result ends here and the activity always finishes. For ADDED, a non-zero id such as 42
     * is set on itemDiary before ItemDiaryAdded is posted, while 0 keeps the existing id. REMOVED
     * and EDITED post their own events. Any other value, including null, posts nothing.
     */
    public void dismissItemDetailActivity(
            FoodDetailInsertEditFragment.FoodDetailInteractionListener.ItemActionResult itemActionResult,
            long insertedId) {
        if (itemActionResult == FoodDetailInsertEditFragment.FoodDetailInteractionListener.ItemActionResult.ADDED) {
            if (insertedId != 0 && itemDiary != null) {
                itemDiary.setId(insertedId);
            }

            EventBus.getDefault().post(new ItemDiaryAdded(itemDiary));

        } else if (itemActionResult == FoodDetailInsertEditFragment.FoodDetailInteractionListener.ItemActionResult.REMOVED) {
            EventBus.getDefault().post(new ItemDiaryRemoved(itemDiary));
            // A result intent is only set when the origin is "detalhes_da_refeição"; other callers
            // get the default result. mOriginScreen must be non-null on these paths.
            if (mOriginScreen.equals("detalhes_da_refeição")) {
                Bundle extras = new Bundle();
                extras.putParcelable("EXTRA_ITEM_DETAIL", itemDiary);
                // The same two keys are used for removal and for editing, and only this flag tells
                // the caller which one happened.
                extras.putBoolean("EXTRA_ITEM_REMOVED", true);
                Intent returnIntent = new Intent();
                returnIntent.putExtras(extras);
                setResult(Activity.RESULT_OK, returnIntent);
            }
        } else if (itemActionResult == FoodDetailInsertEditFragment.FoodDetailInteractionListener.ItemActionResult.EDITED) {
            EventBus.getDefault().post(new ItemDiaryEdited(itemDiary));
            if (mOriginScreen.equals("detalhes_da_refeição")) {
                Bundle extras = new Bundle();
                extras.putParcelable("EXTRA_ITEM_DETAIL", itemDiary);
                extras.putBoolean("EXTRA_ITEM_REMOVED", false);
                Intent returnIntent = new Intent();
                returnIntent.putExtras(extras);
                setResult(Activity.RESULT_OK, returnIntent);
            }
        }

        // Finishes for every result, after any result intent has been set.
        finish();
    }

    public Date getDate() {
        return date;
    }

    public MealType getMeaLType() {
        return mealType;
    }

    public boolean isSubstitute() {
        return isSubstitute;
    }

    /**
     * Runs only for substitutions. shouldAnimate is true if the animation has never been seen, if
     * it was last seen in an earlier year, or if it was seen in the same year on an earlier day.
     * For example, last seen on day 120 with today being day 121 animates, while a second call on
     * day 121 is skipped.
     */
    public void startConfettiAnimation() {
        if (!isSubstitute())
            return;
        Calendar today = Calendar.getInstance();
        Calendar lastAnimationSeen = repository.getLastSubstituionAnimationSeen();
        boolean shouldAnimate = lastAnimationSeen == null ||
                today.get(Calendar.YEAR) > lastAnimationSeen.get(Calendar.YEAR) ||
                (today.get(Calendar.YEAR) == lastAnimationSeen.get(Calendar.YEAR) && today.get(Calendar.DAY_OF_YEAR) > lastAnimationSeen.get(Calendar.DAY_OF_YEAR));
        if (shouldAnimate) {
            // The day is stored before the listener is registered, so it counts as seen even if
            // the layout callback never runs.
            repository.putLastSubstituionAnimationSeen(today);
            final ViewTreeObserver treeObserver = findViewById(android.R.id.content)
                    .getViewTreeObserver();
            // A dead observer cannot take listeners; in that case the day is still recorded but no
            // confetti is shown.
            if (treeObserver.isAlive()) {
                treeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself on the first layout pass, so the particles
                        // are emitted only once rather than on every later layout.
                        findViewById(android.R.id.content).getViewTreeObserver()
                                .removeOnGlobalLayoutListener(this);

                        // Four systems that differ only in their drawable each emit from the
                        // emiter_top_center view, using the same speed, angle range of 190 to 350
                        // degrees, scale, rotation and acceleration settings.
                        new ParticleSystem(ItemDetailActivity.this, 100, R.drawable.ic_confetti_4, 10000)
                                .setSpeedModuleAndAngleRange(0.12f, 0.3f, 190, 350)
                                .setScaleRange(0.7f, 1.3f)
                                .setRotationSpeedRange(90, 180)
                                .setAcceleration(0.0009f, 90)
                                .emit(findViewById(R.id.emiter_top_center), 100, 300);

                        new ParticleSystem(ItemDetailActivity.this, 100, R.drawable.ic_confetti_3, 10000)
                                .setSpeedModuleAndAngleRange(0.12f, 0.3f, 190, 350)
                                .setScaleRange(0.7f, 1.3f)
                                .setRotationSpeedRange(90, 180)
                                .setAcceleration(0.0009f, 90)
                                .emit(findViewById(R.id.emiter_top_center), 100, 300);

                        new ParticleSystem(ItemDetailActivity.this, 100, R.drawable.ic_confetti_2, 10000)
                                .setSpeedModuleAndAngleRange(0.12f, 0.3f, 190, 350)
                                .setScaleRange(0.7f, 1.3f)
                                .setRotationSpeedRange(90, 180)
                                .setAcceleration(0.0009f, 90)
                                .emit(findViewById(R.id.emiter_top_center), 100, 300);

                        new ParticleSystem(ItemDetailActivity.this, 100, R.drawable.ic_confetti_1, 10000)
                                .setSpeedModuleAndAngleRange(0.12f, 0.3f, 190, 350)
                                .setScaleRange(0.7f, 1.3f)
                                .setRotationSpeedRange(90, 180)
                                .setAcceleration(0.0009f, 90)
                                .emit(findViewById(R.id.emiter_top_center), 100, 300);

                    }
                });
            }
        }
    }


    /**
     * Forwarded to the food wrapper only when it is mounted; on other screens this does nothing.
     */
    @Override
    public void onPreWorkoutChange(Boolean preWorkout) {

        FoodDetailsWrapperFragment fragment = (FoodDetailsWrapperFragment) FragmentUtils
                .findFragment(getSupportFragmentManager(), "food_detail_wrapper_fragment");

        if (fragment != null) {
            fragment.onPreWorkoutChange(preWorkout);
        }
    }

    /**
     * Same lookup as onPreWorkoutChange; the value is passed on unchanged when the food wrapper
     * exists.
     */
    @Override
    public void onPosWorkoutChange(Boolean prePosWorkout) {

        FoodDetailsWrapperFragment fragment = (FoodDetailsWrapperFragment) FragmentUtils
                .findFragment(getSupportFragmentManager(), "food_detail_wrapper_fragment");

        if (fragment != null) {
            fragment.onPosWorkoutChange(prePosWorkout);
        }
    }
}
