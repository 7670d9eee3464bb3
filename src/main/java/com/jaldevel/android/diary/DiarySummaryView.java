/*
 * Drives the diary summary bar. It takes its two text views from the given view and takes the
 * commit button as a parameter. Clicks are forwarded to listeners that may be set or left null at
 * any time. configureWithItems writes the selected count and rounded point total, with unit
 * wording chosen from the user's profile. blink runs a two-stage background highlight.
 * setNeedsBlink and blinkIfNeeded let a caller request one highlight and play it later. The
 * context is held weakly. After destroy clears it, configureWithItems returns early and blink
 * falls back to a fixed color.
 */
package com.jaldevel.android.diary;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.VisibleForTesting;

import com.jaldevel.android.DSApplication;
import com.jaldevel.android.R;
import com.jaldevel.android.data.ItemDiary;
import com.jaldevel.android.data.User;

import java.lang.ref.WeakReference;
import java.text.MessageFormat;
import java.util.List;

/**
 * Responsible for managing the Diary summary.
 */
public class DiarySummaryView {

    /**
     * Cleared by destroy; each use checks get() for null first.
     */
    private final WeakReference<Context> mWeakContext;

    // Views:
    TextView selectedItemsText;
    TextView totalPointsText;
    Button commitButton;
    View summaryContainer;

    // Listeners:
    OnCommitClickListener fabClickListener;

    /**
     * One-shot request flag, consumed by blinkIfNeeded.
     */
    private boolean mBlink;

    OnSummaryClickListener expandClickListener;

    public void setOnCommitClickListener(OnCommitClickListener fabClickListener) {
        this.fabClickListener = fabClickListener;
    }

    public void setOnSummaryClickListener(OnSummaryClickListener expandClickListener) {
        this.expandClickListener = expandClickListener;
    }

    /**
     * The view must contain the summary text and container ids, because findViewById results are
     * used without null checks.
     */
    public DiarySummaryView(View view, Button commitBtn) {
        assignViews(view, commitBtn);
        mWeakContext = new WeakReference<>(view.getContext());
    }

    private void assignViews(View view, Button commitBtn) {
        selectedItemsText = view.findViewById(R.id.text_diary_summary_selected_items);
        totalPointsText = view.findViewById(R.id.text_diary_summary_total_points);
        commitButton = commitBtn;
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so it may be assigned after construction.
                if (fabClickListener != null) fabClickListener.onSummaryCommitClick(v);
            }
        });
        summaryContainer = view.findViewById(R.id.view_diary_summary_container);
        summaryContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expandClickListener != null) expandClickListener.onSummaryClick(v);
            }
        });

    }

    /**
     * Configure this Summary with the currently selected meal items.
     */
    public void configureWithItems(List<ItemDiary> selectedItems) {
        if (mWeakContext.get() == null) {
            return;
        }

        Context context = mWeakContext.get();

        int selectedItensCount = selectedItems.size();
        // The float sum is rounded only for display. For example, items worth 2.4 and 1.3 sum to
        // 3.7 and show as 4.
        int sumOfPoints = Math.round(getSumOfPoints(selectedItems));

        // The count is substituted into the plural template, followed by the separator string and
        // a space before the points text.
        String selectedItemsMessage = MessageFormat.format(context.getString(R.string.diary_summary_selected_items_plural), selectedItensCount);
        selectedItemsText.setText(selectedItemsMessage + " " + context.getString(R.string.diary_summary_items_and_points_separator) + " ");

        User userProfile = DSApplication.getProfile() == null ? null : DSApplication.getProfile().getUser();

        String pointsText;
        // A user who is not on detox sees the points wording, or the carb wording when low-carb. A
        // detox user, or the case with no profile, gets the fiber wording.
        if (userProfile != null && !userProfile.isDetox()) {
            pointsText = !userProfile.isLowCarb() ?
                    context.getString(R.string.diary_summary_total_points_plural) :
                    context.getString(R.string.diary_summary_total_points_plural_carb);

        } else {
            pointsText = context.getString(R.string.diary_summary_total_points_plural_fiber);
        }

        String totalPointsMessage = MessageFormat.format(pointsText, sumOfPoints);
        totalPointsText.setText(totalPointsMessage);
    }

    /**
     * Calculate the sum of all items points.
     *
     * @return the value.
     */
    private float getSumOfPoints(List<ItemDiary> selectedItems) {
        // An empty list sums to 0.
        float points = 0;
        for (ItemDiary item : selectedItems) {
            points += item.getPoints();
        }
        return points;
    }

    public void setNeedsBlink() {
        mBlink = true;
    }

    /**
     * The flag is cleared before blinking, so several calls after one request blink only once.
     */
    public void blinkIfNeeded() {
        if (mBlink) {
            mBlink = false;
            blink();
        }
    }

    @VisibleForTesting
    public void blink() {
        // API 23 and later use the theme-aware getColor overload. Older versions use the
        // single-argument one. With no context, the fixed hex color is used.
        int color =
                mWeakContext.get() != null ?
                        Build.VERSION.SDK_INT >= 23 ? mWeakContext.get().getResources().getColor(R.color.yellow_gold, null) :
                                mWeakContext.get().getResources().getColor(R.color.yellow_gold) :
                        Color.parseColor("#FFA800");

        // The original background is kept so it can be restored after the highlight.
        final Drawable initialColor = summaryContainer.getBackground();
        final Drawable blinkColor = new ColorDrawable(color);
        Drawable[] colors = new Drawable[]{
                blinkColor,
                initialColor
        };
        final TransitionDrawable transition = new TransitionDrawable(colors);
        summaryContainer.setBackground(transition);
        // Timeline: at 0 ms the blink color fades to the original over 1000 ms. At 1300 ms a
        // second identical fade starts over 1600 ms. At 2300 ms the original background is set
        // directly, before that second fade would end at 2900 ms.
        summaryContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (summaryContainer != null) {
                    Drawable[] colors2 = new Drawable[]{
                            blinkColor,
                            initialColor
                    };
                    final TransitionDrawable transition2 = new TransitionDrawable(colors2);
                    summaryContainer.setBackground(transition2);
                    summaryContainer.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (summaryContainer != null) {
                                summaryContainer.setBackground(initialColor);
                            }
                        }
                    }, 1000);
                    transition2.startTransition(1600);
                }
            }
        }, 1300);
        transition.startTransition(1000);
    }

    /**
     * The container and the commit button are always shown or hidden together.
     */
    public void setVisibility(int visibility) {
        summaryContainer.setVisibility(visibility);
        commitButton.setVisibility(visibility);
    }

    public void destroy() {
        mWeakContext.clear();
    }

    public interface OnCommitClickListener {
        void onSummaryCommitClick(View view);
    }

    public interface OnSummaryClickListener {
        void onSummaryClick(View view);
    }
}
