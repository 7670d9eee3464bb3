/*
 * Connects FoodDetailsFragment to its inflated layout through ButterKnife. bind looks up each view
 * by id, casts it to the type of the matching fragment field, and stores it there. It also
 * attaches the measure spinner's selection listener and the add button's click listener, and both
 * forward to fragment methods. unbind clears every field that bind set, so nothing outside this
 * binder keeps a reference to the views. The fragment's null checks on these fields rely on them
 * being null before bind and after unbind.
 */
package com.jaldevel.android.foodaddition;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jaldevel.android.R;

public class FoodDetailsFragment$$ViewBinder<T extends com.jaldevel.android.foodaddition.FoodDetailsFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup uses findRequiredView, so a missing id stops binding with an error whose message
   * includes the quoted description. castView fails in the same way when the view is not of the
   * field's type. Fields assigned before a failure stay set.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text_food_title_food_detail, "field 'foodTitleText'");
    target.foodTitleText = finder.castView(view, R.id.text_food_title_food_detail, "field 'foodTitleText'");
    view = finder.findRequiredView(source, R.id.is_healthy_container_food_detail, "field 'healthyContainer'");
    target.healthyContainer = finder.castView(view, R.id.is_healthy_container_food_detail, "field 'healthyContainer'");
    view = finder.findRequiredView(source, R.id.meals_container_food_detail, "field 'mealContainer'");
    target.mealContainer = finder.castView(view, R.id.meals_container_food_detail, "field 'mealContainer'");
    view = finder.findRequiredView(source, R.id.measure_container_food_detail, "field 'measuresContainer'");
    target.measuresContainer = finder.castView(view, R.id.measure_container_food_detail, "field 'measuresContainer'");
    view = finder.findRequiredView(source, R.id.gridl_nutritional_info_food_detail, "field 'nutritionalInfoGrid'");
    target.nutritionalInfoGrid = finder.castView(view, R.id.gridl_nutritional_info_food_detail, "field 'nutritionalInfoGrid'");
    view = finder.findRequiredView(source, R.id.edit_qty_food_detail, "field 'qtyEdit'");
    target.qtyEdit = finder.castView(view, R.id.edit_qty_food_detail, "field 'qtyEdit'");
    // The description names the field and both handler methods, so an error for this id points at
    // everything that depends on it.
    view = finder.findRequiredView(source, R.id.spinner_measures_food_detail, "field 'measuresSpinner', method 'onMeasureNothingSelected', and method 'onMeasureSelected'");
    // The cast to AdapterView on the next statement works because the view has just been cast to
    // the spinner field's type.
    target.measuresSpinner = finder.castView(view, R.id.spinner_measures_food_detail, "field 'measuresSpinner'");
    ((AdapterView<?>) view).setOnItemSelectedListener(
      new AdapterView.OnItemSelectedListener() {
        // Passes all four selection arguments straight through. The fragment uses the position as
        // an index into its own measures list.
        @Override
        public void onItemSelected(AdapterView<?> p0, View p1, int p2, long p3) {
          target.onMeasureSelected(p0, p1, p2, p3);
        }

        // Forwards the nothing-selected callback with no arguments.
        @Override public void onNothingSelected(AdapterView<?> p0) {
          target.onMeasureNothingSelected();
        }
      }
      );
    view = finder.findRequiredView(source, R.id.text_pts_food_detail, "field 'pointText'");
    target.pointText = finder.castView(view, R.id.text_pts_food_detail, "field 'pointText'");
    view = finder.findRequiredView(source, R.id.text_meal_name_food_detail, "field 'mealNameText'");
    target.mealNameText = finder.castView(view, R.id.text_meal_name_food_detail, "field 'mealNameText'");
    // The add button is both a bound field and a click source, so one lookup serves both.
    view = finder.findRequiredView(source, R.id.btn_add_food_detail, "field 'addButton' and method 'addItem'");
    target.addButton = finder.castView(view, R.id.btn_add_food_detail, "field 'addButton'");
    // DebouncingOnClickListener drops a second click that arrives before the first has finished.
    // This comes on top of the fragment disabling the button inside addItem.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          // Passes the clicked view through. addItem disables that view when it accepts a valid
          // quantity.
          target.addItem(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.text_calories_food_detail, "field 'caloriesText'");
    target.caloriesText = finder.castView(view, R.id.text_calories_food_detail, "field 'caloriesText'");
    view = finder.findRequiredView(source, R.id.text_carbohydrates_food_detail, "field 'carboText'");
    target.carboText = finder.castView(view, R.id.text_carbohydrates_food_detail, "field 'carboText'");
    view = finder.findRequiredView(source, R.id.text_proteins_food_detail, "field 'proteinsText'");
    target.proteinsText = finder.castView(view, R.id.text_proteins_food_detail, "field 'proteinsText'");
    view = finder.findRequiredView(source, R.id.text_fat_food_detail, "field 'fatText'");
    target.fatText = finder.castView(view, R.id.text_fat_food_detail, "field 'fatText'");
    view = finder.findRequiredView(source, R.id.text_saturated_fats_food_detail, "field 'saturatedFat'");
    target.saturatedFat = finder.castView(view, R.id.text_saturated_fats_food_detail, "field 'saturatedFat'");
    view = finder.findRequiredView(source, R.id.text_trans_fats_food_detail, "field 'transfatText'");
    target.transfatText = finder.castView(view, R.id.text_trans_fats_food_detail, "field 'transfatText'");
    view = finder.findRequiredView(source, R.id.text_fibers_food_detail, "field 'fiberText'");
    target.fiberText = finder.castView(view, R.id.text_fibers_food_detail, "field 'fiberText'");
    view = finder.findRequiredView(source, R.id.text_sodium_food_detail, "field 'sodiumText'");
    target.sodiumText = finder.castView(view, R.id.text_sodium_food_detail, "field 'sodiumText'");
    // The separator field is a plain View, so it is assigned without castView.
    view = finder.findRequiredView(source, R.id.section_separator_food_detail, "field 'sectionSeparator'");
    target.sectionSeparator = view;
    view = finder.findRequiredView(source, R.id.text_nutritional_info_food_detail, "field 'infoNutritionalText'");
    target.infoNutritionalText = finder.castView(view, R.id.text_nutritional_info_food_detail, "field 'infoNutritionalText'");
    view = finder.findRequiredView(source, R.id.progress_food_detail, "field 'progress'");
    target.progress = finder.castView(view, R.id.progress_food_detail, "field 'progress'");
    view = finder.findRequiredView(source, R.id.progress_nutri_info_food_detail, "field 'progressNutriInfo'");
    target.progressNutriInfo = finder.castView(view, R.id.progress_nutri_info_food_detail, "field 'progressNutriInfo'");
  }

  /**
   * Nulls the same 22 fields that bind assigns. The spinner and button listeners are not removed
   * here, so they stay attached to the views themselves.
   */
  @Override public void unbind(T target) {
    target.foodTitleText = null;
    target.healthyContainer = null;
    target.mealContainer = null;
    target.measuresContainer = null;
    target.nutritionalInfoGrid = null;
    target.qtyEdit = null;
    target.measuresSpinner = null;
    target.pointText = null;
    target.mealNameText = null;
    target.addButton = null;
    target.caloriesText = null;
    target.carboText = null;
    target.proteinsText = null;
    target.fatText = null;
    target.saturatedFat = null;
    target.transfatText = null;
    target.fiberText = null;
    target.sodiumText = null;
    target.sectionSeparator = null;
    target.infoNutritionalText = null;
    target.progress = null;
    target.progressNutriInfo = null;
  }
}
