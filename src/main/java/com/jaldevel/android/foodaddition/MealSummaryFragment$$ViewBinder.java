/*
 * Fills the meal summary fragment's recycler field for ButterKnife: bind finds the required view
 * by its id and casts it into the field, and unbind sets the field back to null.
 */
package com.jaldevel.android.foodaddition;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.jaldevel.android.R;

public class MealSummaryFragment$$ViewBinder<T extends MealSummaryFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.meal_itens_recycler, "field 'mealItensRecycler'");
    target.mealItensRecycler = finder.castView(view, R.id.meal_itens_recycler, "field 'mealItensRecycler'");
  }

  @Override
  public void unbind(T target) {
    target.mealItensRecycler = null;
  }
}
