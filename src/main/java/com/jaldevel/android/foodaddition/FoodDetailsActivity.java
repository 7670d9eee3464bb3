/*
 * Hosts FoodDetailsFragment in a single container. createIntent packs the fragment's bundle
 * together with the origin screen and meal type. When there is no saved state, onCreate reads the
 * intent extras instead, so restoreInstanceState finds the same keys in either source. Meal type
 * and origin feed the tracking call in onStart and are saved for recreation. When the fragment
 * reports a food added, the activity returns RESULT_OK.
 */
package com.jaldevel.android.foodaddition;

import android.app.Activity;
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
import com.jaldevel.android.model.tracking.FirebaseTracker;
import com.jaldevel.android.suggestions.Injector;

import java.util.Date;

public class FoodDetailsActivity
        extends BaseActivity
        implements FoodDetailsFragment.InteractionListener {

    private final static String EXTRA_MEAL_TYPE = "EXTRA_MEAL_TYPE_IDENTIFIER";
    private final static String EXTRA_ORIGIN_SCREEN = "EXTRA_ORIGIN_SCREEN";

    private FirebaseTracker firebaseTracker;
    private MealType mMealType;
    private String mOriginScreen;

    public static Intent createIntent(
            Context context,
            long foodId,
            String foodName,
            int measureId,
            float qty,
            Date date,
            int mealTypeId,
            String originScreen,
            boolean isPremium) {

        Bundle bundle = FoodDetailsFragment.createBundle(foodId, foodName, measureId, qty, date, mealTypeId, isPremium);

        Intent i = new Intent(context, FoodDetailsActivity.class);
        i.putExtra(EXTRA_ORIGIN_SCREEN, originScreen);
        i.putExtra(EXTRA_MEAL_TYPE, mealTypeId);
        // The fragment bundle is merged into the same extras, so on first launch the whole extras
        // bundle also serves as the fragment's arguments.
        i.putExtras(bundle);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.container_layout);

        if (savedInstanceState == null) {
            // On first launch the intent extras stand in for saved state; onSaveInstanceState
            // writes the same keys that createIntent does.
            savedInstanceState = getIntent().getExtras();
        }

        FragmentManager fragmentManager = getSupportFragmentManager();

        // Reuses a fragment the manager already holds under the tag, so recreation does not build
        // a second instance.
        Fragment fragment = fragmentManager.findFragmentByTag(FoodDetailsFragment.TAG);
        if (fragment == null) {
            fragment = FoodDetailsFragment.newInstance(savedInstanceState);
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_container, fragment, FoodDetailsFragment.TAG);
        transaction.commit();

        restoreInstanceState(savedInstanceState);
        firebaseTracker = Injector.provideFirebaseTracker(this);
    }

    private void restoreInstanceState(Bundle savedInstanceState) {
        mOriginScreen = savedInstanceState.getString(EXTRA_ORIGIN_SCREEN);
        int mealTypeId = savedInstanceState.getInt(EXTRA_MEAL_TYPE);
        // The meal type is resolved from its int id; a missing key reads as 0.
        mMealType = MealTypeEnum.getMealTypeById(mealTypeId);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Logged on every start, including a return from the background.
        firebaseTracker.logSeeItemDetail("alimento", mMealType.getTrackingName(), mOriginScreen);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString(EXTRA_ORIGIN_SCREEN, mOriginScreen);
        // Stores the meal type by id, matching how restoreInstanceState reads it.
        outState.putInt(EXTRA_MEAL_TYPE, mMealType.getId());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onFoodAdded() {
        // A caller that started this for a result gets RESULT_OK before the activity closes.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onUpButtonPressed() {
        // The up button is handled the same as back.
        onBackPressed();
    }
}
