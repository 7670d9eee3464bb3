/*
 * Controller for a summary bar bound to an existing layout: it shows how many diary items are
 * selected and their rounded point total, passes clicks on the bar and its commit button to
 * optional listeners, and can flash the bar yellow once on request. Views are bound in the
 * constructor and released by destroy. The context is held weakly, so text updates are skipped and
 * the flash color falls back to a literal once it is gone.
 */
package com.jaldevel.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaldevel.android.R;
import com.jaldevel.android.model.ItemDiary;
import com.mopub.common.VisibleForTesting;

import java.lang.ref.WeakReference;
import java.text.MessageFormat;
import java.util.List;

public class DiarySummaryView {

    @Bind(R.id.text_diary_summary_selected_items) TextView selectedItemsText;
    @Bind(R.id.text_diary_summary_total_points) TextView totalPointsText;
    @Bind(R.id.button_diary_summary_commit) FloatingActionButton commitButton;
    @Bind(R.id.view_diary_summary_container) View summaryContainer;

    OnSummaryClickListener expandClickListener;
    OnCommitClickListener fabClickListener;

     /**
      * Weak so the summary does not keep the screen's context alive; configureWithItems does
      * nothing once it is cleared.
      */
     private final WeakReference<Context> mWeakContext;

    public void setOnCommitClickListener(OnCommitClickListener listener){
        fabClickListener = listener;
    }
    public void setOnSummaryClickListener(OnSummaryClickListener listener){
        expandClickListener = listener;
    }

    public DiarySummaryView(View rootView){
        // Binding comes first because every later method uses the bound fields.
        ButterKnife.bind(this, rootView);
        mWeakContext = new WeakReference<>(rootView.getContext());
    }

    @OnClick(R.id.button_diary_summary_commit)
    public void onClickCommitButton(){
        // Listeners are optional; clicks with none set are ignored.
        if(fabClickListener != null)
            fabClickListener.onSummaryCommitClick(commitButton);
    }

    @OnClick(R.id.view_diary_summary_container)
    public void onClickSummaryView(){
        if(expandClickListener != null)
            expandClickListener.onSummaryClick(summaryContainer);
    }

    public void configureWithItems(List<ItemDiary> selectedItems) {
        if (null != mWeakContext.get()) {
            Context context = mWeakContext.get();
            // An empty list gives 0 items and 0 points; a null list throws here.
            int selectedItemsAmount = selectedItems.size();
            float totalPoints = getSumOfPoints(selectedItems);
            // Points are summed as floats and rounded once, e.g. 2.4 + 1.3 = 3.7 becomes 4.
            int roundTotalPoints = Math.round(totalPoints);
            String pluralResource;

            pluralResource = context.getString(R.string.diary_summary_selected_items_plural);
            // The count is substituted into a MessageFormat pattern from resources, so the wording
            // for each count is left to that pattern.
            String itemsText = MessageFormat.format(pluralResource, selectedItemsAmount);
            // The separator and trailing space let the points text read as a continuation of this
            // one.
            selectedItemsText.setText(itemsText + " " + context.getString(R.string.diary_summary_items_and_points_separator) + " ");

            pluralResource = context.getString(R.string.diary_summary_total_points_plural);
            String pointsFormatted = MessageFormat.format(pluralResource, roundTotalPoints);
            totalPointsText.setText(pointsFormatted);
        }
    }

    private float getSumOfPoints(List<ItemDiary> selectedItems) {
        float sumOfPoints = 0;
        for (ItemDiary item : selectedItems) {
            sumOfPoints += item.getPoints();
        }
        return sumOfPoints;
    }

    /**
     * One-shot flag: set by setNeedsBlink and consumed by the next blinkIfNeeded.
     */
    private boolean mBlink;

    public void setNeedsBlink() {
        mBlink = true;
    }

    public void blinkIfNeeded(){
        if(mBlink) {
            mBlink = false;
            blink();
        }
    }

    @VisibleForTesting
    public void blink() {
        // Uses the resource color while the context is alive, with the two-argument lookup on API
        // 23 and above, and a fixed literal otherwise.
        final int YELLOW;
        if(mWeakContext.get() != null){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                YELLOW = mWeakContext.get().getResources().getColor(R.color.yellow_gold, null);
            } else {
                YELLOW = mWeakContext.get().getResources().getColor(R.color.yellow_gold);
            }
        } else {
            YELLOW = Color.parseColor("#FFA800");
        }
        // Captured so that both fades end on the bar's own background and the final step restores
        // it.
        final Drawable originalBackground = summaryContainer.getBackground();

        final ColorDrawable blinkColor = new ColorDrawable(YELLOW);
        Drawable[] colors = {blinkColor, originalBackground};

        // Timeline: fade from yellow to the original over 1000 ms; at 1300 ms start a second fade
        // over 1600 ms; 1000 ms after that, restore the plain original background.
        TransitionDrawable trans = new TransitionDrawable(colors);
        summaryContainer.setBackground(trans);
        summaryContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                // summaryContainer is null after destroy unbinds, which stops the remaining steps.
                if (summaryContainer != null) {
                    Drawable[] colors = {blinkColor, originalBackground};
                    TransitionDrawable trans = new TransitionDrawable(colors);
                    summaryContainer.setBackground(trans);
                    summaryContainer.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (summaryContainer != null) {
                                summaryContainer.setBackground(originalBackground);
                            }
                        }
                    }, 1000);
                    trans.startTransition(1600);
                }
            }
        }, 1300);
        trans.startTransition(1000);
    }

    public void setVisibility(int visibility){
        summaryContainer.setVisibility(visibility);
        commitButton.setVisibility(visibility);
    }

    /**
     * After this the bound fields are null, so only the null-checked blink steps may still run.
     */
    public void destroy() {
        mWeakContext.clear();
        ButterKnife.unbind(this);
    }

    public interface OnSummaryClickListener {
        void onSummaryClick(View v);
    }

    public interface OnCommitClickListener {
        void onSummaryCommitClick(View v);
    }
}
