/*
 * Lays out water cup views in a line and spreads them across the width by giving every cup except
 * the last a right margin, computed once from a cup's background width and then reused.
 */
package com.jaldevel.android.diary;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class WaterCupsLayoutManager extends LinearLayoutManager {

    /**
     * Zero means not yet computed, so a computed margin of zero is recomputed on each later add.
     */
    int mItemMargin = 0;

    public WaterCupsLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void addView(View child) {
        int totalItens = getItemCount();
        int position = getPosition(child);
        if (position < totalItens - 1) {

            if (mItemMargin == 0) {
                int totalSize = 0;
                // Each child needs a background drawable. For example, width 600 with 5 cups of
                // width 100 gives 100 spare pixels over 4 gaps, so 25 each; integer division runs
                // before Math.round, so remainders are dropped.
                int childSize = child.getBackground().getIntrinsicWidth();
                totalSize = childSize * totalItens;
                int diference = getWidth() - totalSize;
                int diferencePerItem = Math.round(diference / (totalItens - 1));
                mItemMargin = diferencePerItem;
            }

            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            layoutParams.setMargins(0, 0, mItemMargin, 0); //substitute parameters for left, top, right, bottom
            child.setLayoutParams(layoutParams);
        }

        super.addView(child);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
    }
}
