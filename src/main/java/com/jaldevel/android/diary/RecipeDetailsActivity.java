/*
 * Activity that hosts RecipeDetailsFragment in a plain container and reports the fragment's
 * outcome to its caller as a result code. Either createIntent overload builds the fragment's
 * arguments through RecipeDetailsFragment.createBundle; only the detailed overload also adds an
 * origin screen and a meal type id. onCreate reuses the tagged fragment after recreation or makes
 * a new one, and reads the origin and meal type for an analytics event sent on every onStart.
 * Adding, removing or editing the item each sets a distinct result code and closes the activity.
 */
package com.jaldevel.android.diary;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jaldevel.android.Injector;
import com.jaldevel.android.R;
import com.jaldevel.android.base.BaseActivity;
import com.jaldevel.android.data.MealType;
import com.jaldevel.android.data.MealTypeEnum;
import com.jaldevel.android.data.Recipe;
import com.jaldevel.android.helper.FirebaseAnalyticsHelper;

import java.util.Date;

public class RecipeDetailsActivity extends BaseActivity implements RecipeDetailsFragment.InteractionListener {

    /**
     * Read only from the launch intent, never from saved state.
     */
    private static final String EXTRA_ORIGIN_SCREEN = "EXTRA_ORIGIN_SCREEN";
    private static final String EXTRA_MEAL_TYPE = "EXTRA_MEAL_TYPE_IDENTIFIER";
    private FirebaseAnalyticsHelper firebaseAnalyticsHelper;
    private String mOriginScreen;
    private MealType mMealType;


    /**
     * This overload adds no origin screen or meal type extra, so onCreate falls back to meal type
     * id 0 and a null origin screen.
     */
    public static Intent createIntent(Context context, Recipe recipe, Date date, int mode, boolean isPremium) {

        Bundle bundle
                = RecipeDetailsFragment.createBundle(recipe, date, mode, isPremium);
        Intent intent = new Intent(context, RecipeDetailsActivity.class);
        intent.putExtras(bundle);
        return intent;
    }

    public static Intent createIntent(Context context,
                                      long recipeId,
                                      String title,
                                      int measureId,
                                      String portionDescription,
                                      float portions,
                                      int mealType,
                                      int mode,
                                      int points,
                                      Date aimedDate,
                                      String originScreen,
                                      boolean isPremium) {
        Bundle bundle = RecipeDetailsFragment.createBundle(recipeId, title, measureId, portionDescription, portions, mealType, mode, points, aimedDate, isPremium);
        Intent intent = new Intent(context, RecipeDetailsActivity.class);
        intent.putExtra(EXTRA_ORIGIN_SCREEN, originScreen);
        // The meal type id is stored twice: inside the fragment bundle and here for the activity's
        // analytics.
        intent.putExtra(EXTRA_MEAL_TYPE, mealType);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.container_layout);

        // After recreation the saved state, not the launch extras, becomes the arguments for a new
        // fragment.
        Bundle args = savedInstanceState == null ? getIntent().getExtras() : savedInstanceState;

        FragmentManager fm = getSupportFragmentManager();
        // Reusing the fragment found by tag keeps its state across recreation; replace uses the
        // same tag so the next lookup finds it.
        Fragment fragmentToShow = fm.findFragmentByTag("recipe_detail_wrapper_fragment");

        if (fragmentToShow == null) {
            fragmentToShow = RecipeDetailsFragment.newInstance(args);
        }

        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_container, fragmentToShow, "recipe_detail_wrapper_fragment");
        ft.commit();

        mOriginScreen = getIntent().getStringExtra(EXTRA_ORIGIN_SCREEN);
        // A missing extra gives id 0, which is passed to MealTypeEnum.getMealTypeById like any
        // other id.
        mMealType = MealTypeEnum.getMealTypeById(getIntent().getIntExtra(EXTRA_MEAL_TYPE, 0));
        firebaseAnalyticsHelper = Injector.provideFirebaseAnalyticsHelper(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including a return from the background, so one visit can log
        // several detail views.
        firebaseAnalyticsHelper.logSeeItemDetail("receita", mMealType.getTrackingName(), mOriginScreen);
    }

    @Override
    public void onItemAddedToDiary(long itemId) {
        // Result codes tell the caller what happened: 1 added to the diary, 3 removed, 4 edited.
        setResult(1);
        finish();
    }

    /**
     * Bookmarking keeps the screen open and sets no result.
     */
    @Override
    public void onItemBookmarked() {

    }

    @Override
    public void onItemRemoved() {
        setResult(3);
        finish();
    }

    @Override
    public void onItemEdited() {
        setResult(4);
        finish();
    }

    @Override
    public void onRecipeDetailsViewCreated() {
    }

    /**
     * The fragment's up button goes through the same path as the back button.
     */
    @Override
    public void onUpButtonPressed() {
        onBackPressed();
    }
}
