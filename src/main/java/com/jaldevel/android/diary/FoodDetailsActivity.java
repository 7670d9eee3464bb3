/*
 * Hosts FoodDetailsFragment and logs an item view to analytics each time the screen starts. On
 * first creation the intent extras stand in for saved state, so the fragment and
 * restoreInstanceState read the same bundle either way. When the fragment reports that a food was
 * added, the activity returns RESULT_OK and closes.
 */
package com.jaldevel.android.diary;

import android.app.Activity;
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
import com.jaldevel.android.helper.FirebaseAnalyticsHelper;

import java.util.Date;

public class FoodDetailsActivity extends BaseActivity implements FoodDetailsFragment.InteractionListener {

    private static final String EXTRA_MEAL_TYPE = "EXTRA_MEAL_TYPE_IDENTIFIER";
    private MealType mMealType;

    private static final String EXTRA_ORIGIN_SCREEN = "EXTRA_ORIGIN_SCREEN";
    private String mOriginScreen;


    private FirebaseAnalyticsHelper firebaseAnalyticsHelper;


    public static Intent createIntent(Context context, long itemId, String itemName, int measureId
            , float quantityMeasurement, Date date, int mealTypeIdentifier, String originScreen, boolean isPremium) {

        Bundle args = FoodDetailsFragment.createBundle(itemId, itemName, measureId, quantityMeasurement, date, mealTypeIdentifier, isPremium);

        Intent intent = new Intent(context, FoodDetailsActivity.class);
        intent.putExtra(EXTRA_ORIGIN_SCREEN, originScreen);
        // The meal type id is stored under this activity's own key as well, so
        // restoreInstanceState can rebuild mMealType from the same bundle.
        intent.putExtra(EXTRA_MEAL_TYPE, mealTypeIdentifier);
        intent.putExtras(args);

        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.container_layout);

        // On first launch the intent extras take the place of saved state, so later reads do not
        // need separate branches.
        if (savedInstanceState == null) {
            savedInstanceState = getIntent().getExtras();
        }

        FragmentManager fm = getSupportFragmentManager();
        Fragment foodDetailsFragment = fm.findFragmentByTag(FoodDetailsFragment.TAG);

        // An existing fragment found by tag is reused instead of a new instance; the replace still
        // runs in both cases.
        if (foodDetailsFragment == null) {
            foodDetailsFragment = FoodDetailsFragment.newInstance(savedInstanceState);
        }

        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.content_container, foodDetailsFragment, FoodDetailsFragment.TAG);
        transaction.commit();


        // The origin screen and meal type must be restored here, because onStart and
        // onSaveInstanceState use both of them.
        restoreInstanceState(savedInstanceState);
        firebaseAnalyticsHelper =  Injector.provideFirebaseAnalyticsHelper(this);
    }

    private void restoreInstanceState(Bundle savedInstanceState) {
        mOriginScreen = savedInstanceState.getString(EXTRA_ORIGIN_SCREEN);
        mMealType = MealTypeEnum.getMealTypeById(savedInstanceState.getInt(EXTRA_MEAL_TYPE));
    }

    @Override
    protected void onStart() {
        super.onStart();

        firebaseAnalyticsHelper.logSeeItemDetail(
                "alimento"
                , mMealType.getTrackingName()
                , mOriginScreen
        );
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString(EXTRA_ORIGIN_SCREEN, mOriginScreen);
        outState.putInt(EXTRA_MEAL_TYPE, mMealType.getId());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onFoodAdded() {
        // Reports the addition to the calling screen through the result code before closing.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onUpButtonPressed() {
        onBackPressed();
    }

}
