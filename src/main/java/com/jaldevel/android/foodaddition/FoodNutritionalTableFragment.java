/*
 * Displays a food's nutrition values (calories, carbohydrates, proteins, fats, fibers and sodium)
 * using the number formatter from CommonsUtils. The food comes from arguments or saved state, and
 * the FoodDetails are pushed in later by a caller through setFoodDetails followed by
 * reloadNutritionalTable. Drawing requires both an inflated layout and details. If details arrive
 * before the view exists they are stored and drawn in onCreateView. Both objects are saved so a
 * recreated fragment redraws without a new fetch.
 */
package com.jaldevel.android.foodaddition;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldevel.android.R;
import com.jaldevel.android.base.BaseFragment;
import com.jaldevel.android.model.Food;
import com.jaldevel.android.model.FoodDetails;
import com.jaldevel.android.util.CommonsUtils;

import java.text.DecimalFormat;

public class FoodNutritionalTableFragment extends BaseFragment {

    public static final String TAG = "food_detail_extras_fragment";

    public static final String FOOD_OBJECT = "Food_Object";
    public static final String FOOD_DETAILS_OBJECT = "Food_Details_Object";

    /**
     * Source value that marks a community-created food, matched exactly and case-sensitively.
     */
    private static final String USER_CROWD_VALUE = "Usuarios_Crowd";

    private TextView textFoodNutritionalTableCreatedByCommunity;

    private TextView textFoodDetailNutritionalTableCalories;
    private TextView textFoodDetailNutritionalTableCarbohydrates;
    private TextView textFoodDetailNutritionalTableProteins;
    private TextView textFoodDetailNutritionalTableFat;
    private TextView textFoodDetailNutritionalTableSaturatedFat;
    private TextView textFoodDetailNutritionalTableTransFat;
    private TextView textFoodDetailNutritionalTableFibers;
    private TextView textFoodDetailNutritionalTableSodium;

    private Food food;
    /**
     * Null until onCreateView runs, and reloadNutritionalTable checks it to skip drawing before
     * then.
     */
    private View thisLayout;

    /**
     * Null until setFoodDetails is called or a saved copy is restored.
     */
    private FoodDetails foodDetails;

    public static FoodNutritionalTableFragment newInstance(Food food) {
        Bundle args = new Bundle();
        args.putParcelable(FOOD_OBJECT, food);

        FoodNutritionalTableFragment instance = new FoodNutritionalTableFragment();
        instance.setArguments(args);

        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // First creation has only the food. Details arrive later from the caller, while a restore
        // brings back both.
        if (savedInstanceState == null) {
            food = getArguments().getParcelable(FOOD_OBJECT);
        } else {
            food = savedInstanceState.getParcelable(FOOD_OBJECT);
            foodDetails = savedInstanceState.getParcelable(FOOD_DETAILS_OBJECT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        thisLayout = inflater.inflate(R.layout.fragment_food_nutritional_table, container, false);

        //encontra os elementos na tela.
        assignViews();

        //se fonte do alimento for da comunidade, evidencia isso na tabela nutricional.
        if (food.getSource() != null && food.getSource().equals(USER_CROWD_VALUE)) {
            // The community label is only ever switched to visible here, and a null or different
            // source leaves it untouched.
            textFoodNutritionalTableCreatedByCommunity.setVisibility(View.VISIBLE);
        }

        //atualiza a tabela com dados.
        if(foodDetails != null) {
            // Draws details restored from saved state or set before the view existed.
            reloadNutritionalTable(foodDetails);
        }

        return thisLayout;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(FOOD_OBJECT, food);
        // May save null when no details were ever set, and a restore then gets null back.
        outState.putParcelable(FOOD_DETAILS_OBJECT, foodDetails);
        super.onSaveInstanceState(outState);
    }

    //encontra os elementos na tela.
    private void assignViews() {
        textFoodNutritionalTableCreatedByCommunity =  thisLayout.findViewById(R.id.text_food_nutritional_table_created_by_community);
        textFoodDetailNutritionalTableCalories =  thisLayout.findViewById(R.id.text_food_detail_nutritional_table_calories);
        textFoodDetailNutritionalTableCarbohydrates =  thisLayout.findViewById(R.id.text_food_detail_nutritional_table_carbohydrates);
        textFoodDetailNutritionalTableProteins =  thisLayout.findViewById(R.id.text_food_detail_nutritional_table_proteins);
        textFoodDetailNutritionalTableFat =  thisLayout.findViewById(R.id.text_food_detail_nutritional_table_fat);
        textFoodDetailNutritionalTableSaturatedFat =  thisLayout.findViewById(R.id.text_food_detail_nutritional_table_saturated_fats);
        textFoodDetailNutritionalTableTransFat =  thisLayout.findViewById(R.id.text_food_detail_nutritional_table_trans_fats);
        textFoodDetailNutritionalTableFibers =  thisLayout.findViewById(R.id.text_food_detail_nutritional_table_fibers);
        textFoodDetailNutritionalTableSodium = thisLayout.findViewById(R.id.text_food_detail_nutritional_table_sodium);
    }

    /**
     * Mutates the stored details in place with the factor and redraws. It is a no-op when no
     * details exist yet.
     */
    public void updateFactorAndReloadNutritionalTable(float factor) {
        if(foodDetails != null) {
            foodDetails.update(factor);
            reloadNutritionalTable(foodDetails);
        }
    }

    public void reloadNutritionalTable(FoodDetails foodDetails) {
        // Called early, before the view is inflated or with null details, this method does
        // nothing.
        if (thisLayout != null && foodDetails != null) {

            DecimalFormat df = CommonsUtils.getDefaultNumberFormatter();

            // Calories use the calories label, sodium the milligram label, and every other value
            // the gram label.
            textFoodDetailNutritionalTableCalories.setText(df.format(foodDetails.getCalories()) + " " + getResources().getString(R.string.calories_label_text));
            textFoodDetailNutritionalTableCarbohydrates.setText(df.format(foodDetails.getCarbohydrates()) + " " + getResources().getString(R.string.gramas_label_text));
            textFoodDetailNutritionalTableProteins.setText(df.format(foodDetails.getProteins()) + " " + getResources().getString(R.string.gramas_label_text));
            textFoodDetailNutritionalTableFat.setText(df.format(foodDetails.getTotalFats()) + " " + getResources().getString(R.string.gramas_label_text));
            textFoodDetailNutritionalTableSaturatedFat.setText(df.format(foodDetails.getSaturatedFats()) + " " + getResources().getString(R.string.gramas_label_text));
            textFoodDetailNutritionalTableTransFat.setText(df.format(foodDetails.getTransFats()) + " " + getResources().getString(R.string.gramas_label_text));
            textFoodDetailNutritionalTableFibers.setText(df.format(foodDetails.getFibers()) + " " + getResources().getString(R.string.gramas_label_text));
            textFoodDetailNutritionalTableSodium.setText(df.format(foodDetails.getSodium()) + " " + getResources().getString(R.string.miligramas_label_text));

        }
    }

    /**
     * Only stores the details, so the caller must also call reloadNutritionalTable to refresh the
     * screen.
     */
    public void setFoodDetails(FoodDetails foodDetails) {
        this.foodDetails = foodDetails;
    }

}
