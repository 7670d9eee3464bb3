/*
 * Connects a MealFacesViewHolder to its face view. The constructor looks up the required TextView
 * by id in the given root view and stores it on the holder. unbind clears that field and the
 * holder reference, and throws if called a second time.
 */
package com.jaldevel.android.diary;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldevel.android.R;

public class MealDetailsFragment$MealFacesViewHolder_ViewBinding implements Unbinder {
  private MealDetailsFragment.MealFacesViewHolder target;

  @UiThread
  public MealDetailsFragment$MealFacesViewHolder_ViewBinding(MealDetailsFragment.MealFacesViewHolder target,
      View source) {
    this.target = target;

    target.text = Utils.findRequiredViewAsType(source, R.id.meal_details_carinha_item_text, "field 'text'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MealDetailsFragment.MealFacesViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text = null;
  }
}
