/*
 * Connects a MealItemViewHolder to its row layout. The constructor finds the name, workout, face,
 * receipt and quantity views by id in the given root view and stores them on the holder. unbind
 * clears them and the holder reference.
 */
package com.jaldevel.android.diary;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldevel.android.R;

public class MealDetailsFragment$MealItemViewHolder_ViewBinding implements Unbinder {
  private MealDetailsFragment.MealItemViewHolder target;

  @UiThread
  public MealDetailsFragment$MealItemViewHolder_ViewBinding(MealDetailsFragment.MealItemViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails if the id is missing or the view has a different type; the quoted string
    // names the field in that error.
    target.name = Utils.findRequiredViewAsType(source, R.id.text_menu_food_name, "field 'name'", TextView.class);
    target.prePosTreino = Utils.findRequiredViewAsType(source, R.id.text_menu_food_training, "field 'prePosTreino'", TextView.class);
    target.face = Utils.findRequiredViewAsType(source, R.id.ic_recomend_food_menu_image, "field 'face'", ImageView.class);
    target.receipt = Utils.findRequiredViewAsType(source, R.id.ic_receipt_menu_image, "field 'receipt'", ImageView.class);
    target.quantity = Utils.findRequiredViewAsType(source, R.id.text_menu_food_quantity, "field 'quantity'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MealDetailsFragment.MealItemViewHolder target = this.target;
    // target is cleared before the fields are nulled, so a second unbind call finds null here and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.prePosTreino = null;
    target.face = null;
    target.receipt = null;
    target.quantity = null;
  }
}
