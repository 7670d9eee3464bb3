/*
 * Shows the nutritional values of one food from a FoodDetails object that the wrapper fragment
 * supplies. The Food from the arguments only decides whether the community label is shown. Values
 * arrive through setFoodDetails followed by reloadNutritionalTable, or come back from saved state.
 * reloadNutritionalTable returns early until the layout exists, and onCreateView redraws from the
 * cached details, so details cached before the view was created still appear.
 */
package com.jaldevel.android.diary;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldevel.android.R;
import com.jaldevel.android.base.BaseFragment;
import com.jaldevel.android.data.Food;
import com.jaldevel.android.data.FoodDetails;
import com.jaldevel.android.util.CommonsUtils;

import java.text.DecimalFormat;

public class FoodNutritionalTableFragment extends BaseFragment {

    /**
     * Keys for this fragment's own arguments and saved state. They are separate from the wrapper's
     * keys, even though both store a Food.
     */
    public static final String FOOD_OBJECT = "Food_Object";
    public static final String FOOD_DETAILS_OBJECT = "Food_Details_Object";

    /**
     * Compared with food.getSource() to decide whether the community-created label is shown.
     */
    private static final String USER_CROWD_VALUE = "Usuarios_Crowd";

    private TextView textFoodDetailNutritionalTableCalories;
    private TextView textFoodDetailNutritionalTableCarbohydrates;
    private TextView textFoodDetailNutritionalTableProteins;
    private TextView textFoodDetailNutritionalTableFat;
    private TextView textFoodDetailNutritionalTableSaturatedFat;
    private TextView textFoodDetailNutritionalTableTransFat;
    private TextView textFoodDetailNutritionalTableFibers;
    private TextView textFoodDetailNutritionalTableSodium;
    private TextView textFoodNutritionalTableCreatedByCommunity;

    /**
     * Layout principal, que contem todos os elememtos visuais do formulario
     */
    private View thisLayout;

    /**
     * Objeto que representa o "alimento/refeicao" que o usuario deseja
     * editar ou visualizar
     */
    private Food food;

    /**
     * Null until the wrapper calls setFoodDetails or saved state restores it. Factor updates
     * change this object in place.
     */
    private FoodDetails foodDetails;

    public static FoodNutritionalTableFragment newInstance(Food food){
        Bundle args = new Bundle();
        args.putParcelable(FOOD_OBJECT, food);
        FoodNutritionalTableFragment fragment = new FoodNutritionalTableFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The wrapper uses this as the transaction tag when adding the fragment.
     */
    public static final String TAG = "food_detail_extras_fragment";

    /**
     * Metodo responsavel por fazer a ligaçao das views ao java
     */
    private void assignViews() {
        // Must run after thisLayout is inflated, because every lookup searches that view.
        textFoodNutritionalTableCreatedByCommunity = (TextView) thisLayout.findViewById(R.id.text_food_nutritional_table_created_by_community);

        textFoodDetailNutritionalTableCalories = (TextView) thisLayout.findViewById(R.id.text_food_detail_nutritional_table_calories);
        textFoodDetailNutritionalTableCarbohydrates = (TextView) thisLayout.findViewById(R.id.text_food_detail_nutritional_table_carbohydrates);
        textFoodDetailNutritionalTableProteins = (TextView) thisLayout.findViewById(R.id.text_food_detail_nutritional_table_proteins);
        textFoodDetailNutritionalTableFat = (TextView) thisLayout.findViewById(R.id.text_food_detail_nutritional_table_fat);
        textFoodDetailNutritionalTableSaturatedFat = (TextView) thisLayout.findViewById(R.id.text_food_detail_nutritional_table_saturated_fats);
        textFoodDetailNutritionalTableTransFat = (TextView) thisLayout.findViewById(R.id.text_food_detail_nutritional_table_trans_fats);
        textFoodDetailNutritionalTableFibers = (TextView) thisLayout.findViewById(R.id.text_food_detail_nutritional_table_fibers);
        textFoodDetailNutritionalTableSodium = (TextView) thisLayout.findViewById(R.id.text_food_detail_nutritional_table_sodium);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // First creation reads only the food, since details arrive later from the wrapper. A
        // restore reads both objects.
        if(savedInstanceState == null){
            Bundle bundle = getArguments();
            food = bundle.getParcelable(FOOD_OBJECT);
        }else{
            food = savedInstanceState.getParcelable(FOOD_OBJECT);
            foodDetails = savedInstanceState.getParcelable(FOOD_DETAILS_OBJECT);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        thisLayout = inflater.inflate(R.layout.fragment_food_nutritional_table, container, false);
        assignViews();

        // The label appears only for an exact, case-sensitive match. A null source, or any other
        // value, leaves the layout's default visibility.
        if (food.getSource() != null && food.getSource().equals(USER_CROWD_VALUE)) {
            textFoodNutritionalTableCreatedByCommunity.setVisibility(View.VISIBLE);
        }

        // Redraws from cached details after recreation, or when details were set before the view
        // existed.
        if(foodDetails != null){
            reloadNutritionalTable(foodDetails);
        }

        return thisLayout;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(FOOD_OBJECT, food);
        // foodDetails may still be null here. It is stored as is, and a null restore simply leaves
        // the table unfilled.
        outState.putParcelable(FOOD_DETAILS_OBJECT, foodDetails);
        super.onSaveInstanceState(outState);
    }

    /**
     * Scales the cached details and redraws. Before any details exist the call does nothing, so
     * early factor changes are lost.
     */
    public void updateFactorAndReloadNutritionalTable(float factorUpdated){
        if(foodDetails != null) {
            foodDetails.update(factorUpdated);
            reloadNutritionalTable(foodDetails);
        }
    }

    public void reloadNutritionalTable(FoodDetails foodDetails) {
        // Returns early when the view is not inflated or no details exist, so callers may invoke
        // it at any point in the lifecycle.
        if (thisLayout == null || foodDetails == null) return;

        // Each value uses the shared number formatter plus a space and a unit label: calories get
        // the calories label, sodium the milligrams label and the rest grams.
        DecimalFormat localDecimalFormat = CommonsUtils.getDefaultNumberFormatter();

        textFoodDetailNutritionalTableCalories.setText(
                localDecimalFormat.format(foodDetails.getCalories()) + " "
                        + getResources().getString(R.string.calories_label_text)
        );

        textFoodDetailNutritionalTableCarbohydrates.setText(
                localDecimalFormat.format(foodDetails.getCarbohydrates()) + " "
                        + getResources().getString(R.string.gramas_label_text)
        );

        textFoodDetailNutritionalTableProteins.setText(
                localDecimalFormat.format(foodDetails.getProteins()) + " "
                        + getResources().getString(R.string.gramas_label_text)
        );

        textFoodDetailNutritionalTableFat.setText(
                localDecimalFormat.format(foodDetails.getTotalFats()) + " "
                        + getResources().getString(R.string.gramas_label_text)
        );

        textFoodDetailNutritionalTableSaturatedFat.setText(
                localDecimalFormat.format(foodDetails.getSaturatedFats()) + " "
                        + getResources().getString(R.string.gramas_label_text)
        );

        textFoodDetailNutritionalTableTransFat.setText(
                localDecimalFormat.format(foodDetails.getTransFats()) + " "
                        + getResources().getString(R.string.gramas_label_text)
        );

        textFoodDetailNutritionalTableFibers.setText(
                localDecimalFormat.format(foodDetails.getFibers()) + " "
                        + getResources().getString(R.string.gramas_label_text)
        );

        textFoodDetailNutritionalTableSodium.setText(
                localDecimalFormat.format(foodDetails.getSodium()) + " "
                        + getResources().getString(R.string.miligramas_label_text)
        );
    }

    /**
     * Only caches the details. The caller must call reloadNutritionalTable to update the screen.
     */
    public void setFoodDetails(FoodDetails foodDetails){
        this.foodDetails = foodDetails;
    }
}
