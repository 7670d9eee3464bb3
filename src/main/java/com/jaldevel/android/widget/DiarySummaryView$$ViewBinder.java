/*
 * Connects a DiarySummaryView to its layout. bind looks up four required views under the source,
 * stores them in the target's fields, and routes clicks on the commit button and the summary
 * container to the target's handlers through debouncing listeners; unbind clears those fields.
 */
package com.jaldevel.android.widget;

import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jaldevel.android.R;

public class DiarySummaryView$$ViewBinder<T extends DiarySummaryView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id makes findRequiredView throw, with the quoted field description in its message.
    view = finder.findRequiredView(source, R.id.text_diary_summary_selected_items, "field 'selectedItemsText'");
    target.selectedItemsText = finder.castView(view, R.id.text_diary_summary_selected_items, "field 'selectedItemsText'");
    view = finder.findRequiredView(source, R.id.text_diary_summary_total_points, "field 'totalPointsText'");
    target.totalPointsText = finder.castView(view, R.id.text_diary_summary_total_points, "field 'totalPointsText'");
    view = finder.findRequiredView(source, R.id.button_diary_summary_commit, "field 'commitButton' and method 'onClickCommitButton'");
    target.commitButton = finder.castView(view, R.id.button_diary_summary_commit, "field 'commitButton'");
    // Debouncing ignores rapid repeated clicks before reaching onClickCommitButton.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClickCommitButton();
      }
    });
    view = finder.findRequiredView(source, R.id.view_diary_summary_container, "field 'summaryContainer' and method 'onClickSummaryView'");
    // No cast is needed because the field is a plain View.
    target.summaryContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClickSummaryView();
      }
    });
  }

  @Override public void unbind(T target) {
    // Nulling the fields lets the target's null checks on summaryContainer detect that it has been
    // unbound.
    target.selectedItemsText = null;
    target.totalPointsText = null;
    target.commitButton = null;
    target.summaryContainer = null;
  }
}
