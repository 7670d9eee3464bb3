/*
 * Hosts a recipe detail fragment in a single container and ends with a numeric result code when
 * the item is added, removed or edited. Both createIntent overloads build the fragment's arguments
 * with RecipeDetailsFragment.createBundle; only the id-based one also stores the origin screen and
 * a numeric meal type. onCreate turns that number into a MealType through MealTypeEnum, and
 * onStart logs a recipe view with the tracker.
 */
package com.jaldevel.android.foodaddition;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.jaldevel.android.R;
import com.jaldevel.android.base.BaseActivity;
import com.jaldevel.android.model.MealType;
import com.jaldevel.android.model.MealTypeEnum;
import com.jaldevel.android.model.Recipe;
import com.jaldevel.android.model.tracking.FirebaseTracker;
import com.jaldevel.android.suggestions.Injector;

import java.util.Date;

public class RecipeDetailsActivity extends BaseActivity implements RecipeDetailsFragment.InteractionListener {

    private static final String EXTRA_ORIGIN_SCREEN = "EXTRA_ORIGIN_SCREEN";
    /**
     * This key holds an int meal type id here, unlike the Parcelable stored under
     * "EXTRA_MEAL_TYPE" by ItemDetailActivity.
     */
    private static final String EXTRA_MEAL_TYPE = "EXTRA_MEAL_TYPE_IDENTIFIER";

    private String mOriginScreen;
    private FirebaseTracker firebaseTracker;
    private MealType mMealType;

    public static Intent createIntent(Context context, Recipe recipe, Date date, int mode, boolean isPremium) {
        final Bundle bundle = RecipeDetailsFragment.createBundle(recipe, date, mode, isPremium);
        final Intent intent = new Intent(context, RecipeDetailsActivity.class);
        intent.putExtras(bundle);
        return intent;
    }

    public static Intent createIntent(Context context, long recipeId, String recipeName,
                                      int measureId, String measureName, float qty,
                                      int mealType, int mode, int points, Date date, String originScreen, boolean isPremium) {
        final Bundle bundle = RecipeDetailsFragment.createBundle(recipeId, recipeName, measureId, measureName, qty, mealType, mode, points, date, isPremium);
        final Intent intent = new Intent(context, RecipeDetailsActivity.class);
        intent.putExtra(EXTRA_ORIGIN_SCREEN, originScreen);
        intent.putExtra(EXTRA_MEAL_TYPE, mealType);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.container_layout);
        // On first creation the intent extras stand in for saved state, so the new fragment gets
        // the bundle from createBundle; after recreation it gets the saved bundle instead.
        if(savedInstanceState == null) {
            savedInstanceState = getIntent().getExtras();
        }
        final FragmentManager fragmentManager = getSupportFragmentManager();
        // Reusing a fragment already restored under the tag keeps a second copy from being created
        // after recreation.
        Fragment fragment = fragmentManager.findFragmentByTag("recipe_detail_wrapper_fragment");
        if(fragment == null) {
            fragment = RecipeDetailsFragment.newInstance(savedInstanceState);
        }
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_container, fragment, "recipe_detail_wrapper_fragment");
        transaction.commit();
        mOriginScreen = getIntent().getStringExtra(EXTRA_ORIGIN_SCREEN);
        // The first createIntent overload stores neither extra, so the id falls back to 0 and
        // mOriginScreen stays null.
        int mealTypeId = getIntent().getIntExtra(EXTRA_MEAL_TYPE, 0);
        mMealType = MealTypeEnum.getMealTypeById(mealTypeId);
        firebaseTracker = Injector.provideFirebaseTracker(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        firebaseTracker.logSeeItemDetail("receita", mMealType.getTrackingName(), mOriginScreen);
    }

    @Override
    public void onItemAddedToDiary() {
        // Result codes are 1 for added, 3 for removed and 4 for edited; the caller tells the
        // outcomes apart only by these numbers.
        setResult(1);
        finish();
    }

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
    public void onUpButtonPressed() {
        onBackPressed();
    }

    @Override
    public void onRecipeDetailsViewCreated() {

    }
}
