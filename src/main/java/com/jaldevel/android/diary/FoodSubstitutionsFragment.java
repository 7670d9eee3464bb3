/*
 * Shows a list of substitute foods for one diary food and opens the detail screen of the
 * substitute the user taps. newInstance stores the food in the arguments. onCreate reads it back
 * from the arguments on first creation, or from the saved state after recreation, and
 * onSaveInstanceState writes it again. onCreateView inflates the layout and caches its views, and
 * loadSubstitutions writes into those views, so it needs them in place first. A tapped row fetches
 * food details through the food service; on success it hands a copy of the substitute, carrying
 * the original meal type, to a new detail activity and closes the current one.
 */
package com.jaldevel.android.diary;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldevel.android.DSApplication;
import com.jaldevel.android.Injector;
import com.jaldevel.android.R;
import com.jaldevel.android.base.BaseFragment;
import com.jaldevel.android.data.Food;
import com.jaldevel.android.data.FoodDetails;
import com.jaldevel.android.data.FoodService;
import com.jaldevel.android.data.FoodSubstitution;
import com.jaldevel.android.data.User;
import com.jaldevel.android.helper.FirebaseAnalyticsHelper;
import com.jaldevel.android.util.ActivityUtils;

import java.util.List;

public class FoodSubstitutionsFragment extends BaseFragment {
    public static final String TAG = "food_substitutions_fragment";
    private View thisLayout;
    private LinearLayout substitutionsLayout;
    public static final String FOOD_OBJECT = "Food_Object";
    public static final String FOOD_SUBSTITUTIONS_OBJECT = "Food_Substitutions_Object";
    private Food food;
    private TextView textNutriSuggestion;
    private FoodService mFoodService;
    private FirebaseAnalyticsHelper firebaseAnalyticsHelper;

    /**
     * Puts the food under FOOD_OBJECT in the arguments so onCreate can find it when there is no
     * saved state.
     */
    public static FoodSubstitutionsFragment newInstance(Food food){
        Bundle bundle = new Bundle();
        bundle.putParcelable(FOOD_OBJECT, food);

        FoodSubstitutionsFragment fragment = new FoodSubstitutionsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void assignViews(){
        substitutionsLayout = (LinearLayout) this.thisLayout.findViewById(R.id.linear_food_substitutions);
        textNutriSuggestion = (TextView) this.thisLayout.findViewById(R.id.text_nutri_suggestion);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        mFoodService = Injector.provideFoodService();
        firebaseAnalyticsHelper = Injector.provideFirebaseAnalyticsHelper(this.getContext());

        // A non-null bundle means the fragment is being recreated, so the copy saved by
        // onSaveInstanceState is used in place of the arguments.
        if(bundle==null){
            food = getArguments().getParcelable(FOOD_OBJECT);
        }
        else{
            food = bundle.getParcelable(FOOD_OBJECT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        thisLayout = inflater.inflate(R.layout.fragment_food_substitutions, container, false);
        assignViews();
        return this.thisLayout;
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        bundle.putParcelable(FOOD_OBJECT, this.food);
        super.onSaveInstanceState(bundle);
    }

    /**
     * Appends one row per substitution to the list container, and each call adds rows without
     * removing earlier ones. The greeting line is filled in only when a profile with a user
     * exists; otherwise it keeps its layout text.
     */
    public void loadSubstitutions(List<FoodSubstitution> substitutions) {

        if (DSApplication.getProfile() != null && DSApplication.getProfile().getUser() != null) {
            textNutriSuggestion.setText(String.format(getString(R.string.text_nutri_suggestion_1),
                    DSApplication.getProfile().getUser().getName()));
        }
        for (final FoodSubstitution substitution : substitutions) {
            // getActivity must be non-null here, so this runs only while the fragment is attached
            // to an activity.
            LayoutInflater inflater = (LayoutInflater) this.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View substitutionView = inflater.inflate(R.layout.row_substitution_food, null, false);
            TextView foodName = (TextView) substitutionView.findViewById(R.id.text_substitution_menu_food_name);
            ImageView imageDiet = (ImageView) substitutionView.findViewById(R.id.ic_recomend_food_substitution_menu_image);
            final TextView foodQuantityMeasure = (TextView) substitutionView.findViewById(R.id.text_substitution_menu_food_quantity);

            foodName.setText(substitution.getName());
            User user = null;
            if(DSApplication.getProfile() != null) {
                user = DSApplication.getProfile().getUser();
            }

            // Without a user the fiber format is used
            String measureFormat;
            if(user == null || user.isDetox()){
                measureFormat = getString(R.string.food_measure_format_fiber);
            }
            else if(user.isLowCarb()){
                measureFormat = getString(R.string.food_measure_format_carb);
            }
            else{
                measureFormat = getString(R.string.food_measure_format);
            }

            // Points are cast to int before formatting, so 2.7 points show as 2.
            foodQuantityMeasure.setText(String.format(measureFormat, substitution.getBaseAmount(),
                    substitution.getBaseMeasure(), (int) substitution.getPoints()));

            // The tag carries the substitution to the click handler, which reads it back from the
            // clicked view.
            substitutionView.setTag(substitution);
            substitutionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final FoodSubstitution foodSub = (FoodSubstitution) v.getTag();

                    mFoodService.fetchFoodDetails(foodSub.getId(), foodSub.getMeasureId(), false, foodSub.baseAmount, new FoodService.FetchFoodDetailsCallback() {
                        @Override
                        public void onFetchDetailsSuccess(FoodDetails food) {
                            // The fetch reports back through a callback, and by then the fragment
                            // may have been detached; without an activity there is nothing to
                            // start or finish.
                            if (FoodSubstitutionsFragment.this.getActivity() == null) {
                                return;
                            }

                            firebaseAnalyticsHelper.logClickHealthySubstitution();

                            Food mFood = foodSub.toFood();
                            mFood.setPrediction(false);
                            // Copies the meal slot from the food this screen was opened for, so
                            // the substitute is placed in the same meal.
                            mFood.setMealTypeInt(FoodSubstitutionsFragment.this.food.getMealTypeInt());
                            mFood.setMealTypeStr(FoodSubstitutionsFragment.this.food.getMealTypeStr());
                            
                            // The host activity must be an ItemDetailActivity, since its date,
                            // meal type and premium flag are read through casts.
                            Intent intent = ActivityUtils.createIntentItemDetailActivity(FoodSubstitutionsFragment.this.getActivity(),
                                    ((ItemDetailActivity)getActivity()).getDate(),
                                    mFood,
                                    false,
                                    "busca",
                                    ((ItemDetailActivity)getActivity()).getMeaLType(),
                                    ((ItemDetailActivity)getActivity()).isPremium(),
                                    true
                            );
                            startActivity(intent);
                            // Finishing the current activity takes this screen off the back stack,
                            // so leaving the new detail screen does not return here.
                            FoodSubstitutionsFragment.this.getActivity().finish();
                        }

                        @Override
                        public void onFetchDetailsFailure(Exception error) {
                        }
                    });
                }
            });
            this.substitutionsLayout.addView(substitutionView);

        }
    }
}
