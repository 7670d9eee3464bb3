/*
 * Supplies a loading footer for a header/footer RecyclerView adapter: subclasses provide the
 * header and content rows, while this class inflates a footer that holds a circular progress bar
 * and reports how many footer rows exist.
 */
package com.jaldevel.android.widget;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.jaldevel.android.R;

public abstract class FooterLoadingRecyclerViewAdapter extends HeaderFooterRecyclerViewAdapter {
    /**
     * Starts at 1, so a new adapter shows the loading row. The setter sends no change
     * notification, so callers must notify the RecyclerView themselves after changing it.
     */
    private int footerItemCount = 1;

    @Override
    protected RecyclerView.ViewHolder onCreateFooterItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_footer_endless_loading_recycler, parent, false);
        return new FooterViewHolder(view);
    }

    /**
     * Forces the progress bar visible on every bind, so a recycled footer never stays hidden.
     */
    @Override
    protected void onBindFooterItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((FooterViewHolder) holder).circularProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected int getFooterItemCount() {
        return footerItemCount;
    }

    public void setFooterItemCount(int footerItemCount) {
        this.footerItemCount = footerItemCount;
    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar circularProgressBar;

        public FooterViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            circularProgressBar = (ProgressBar) itemLayoutView.findViewById(R.id.smooth_progress_bar_circular);
            circularProgressBar.setVisibility(View.VISIBLE);
        }
    }
}
