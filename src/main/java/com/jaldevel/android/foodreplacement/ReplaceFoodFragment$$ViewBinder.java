/*
 * Connects ReplaceFoodFragment's @Bind fields to views in its inflated layout. bind looks up each
 * id with findRequiredView, which fails when the view is missing, then casts it to the field's
 * type; the quoted field names appear in those failure messages. unbind clears all four fields so
 * the fragment keeps no views after its view is destroyed. The fields are package-private so this
 * class in the same package can assign them.
 */
package com.jaldevel.android.foodreplacement;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jaldevel.android.R;

public class ReplaceFoodFragment$$ViewBinder<T extends ReplaceFoodFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.replace_food_title_text, "field 'foodTitleText'");
        target.foodTitleText = finder.castView(view, R.id.replace_food_title_text, "field 'foodTitleText'");
        view = finder.findRequiredView(source, R.id.replace_food_measure, "field 'foodMeasureText'");
        target.foodMeasureText = finder.castView(view, R.id.replace_food_measure, "field 'foodMeasureText'");
        view = finder.findRequiredView(source, R.id.replace_food_options_recycle, "field 'foodOptionsRecycle'");
        target.foodOptionsRecycle = finder.castView(view, R.id.replace_food_options_recycle, "field 'foodOptionsRecycle'");
        view = finder.findRequiredView(source, R.id.progress_replace_food, "field 'progressReplaceFood'");
        target.progressReplaceFood = finder.castView(view, R.id.progress_replace_food, "field 'progressReplaceFood'");
    }

    @Override public void unbind(T target) {
        target.foodTitleText = null;
        target.foodMeasureText = null;
        target.foodOptionsRecycle = null;
        target.progressReplaceFood = null;
    }
}
