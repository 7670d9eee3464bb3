package com.jaldevel.android.widget;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter in three sections: header rows, content rows and footer rows, each with
 * its own counts, view types, holders and binding. Positions handed to the section methods are
 * relative to the section. The content rows are the items of the list this adapter keeps.
 */
public abstract class HeaderFooterRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types are split in ranges: header [0, 1000), footer [1000, 2000), content from 2000 on
     * (content types are unbounded, e.g. one type per position).
     */
    private static final int VIEW_TYPE_MAX_COUNT = 1000;
    private static final int HEADER_VIEW_TYPE_OFFSET = 0;
    private static final int FOOTER_VIEW_TYPE_OFFSET = HEADER_VIEW_TYPE_OFFSET + VIEW_TYPE_MAX_COUNT;
    private static final int CONTENT_VIEW_TYPE_OFFSET = FOOTER_VIEW_TYPE_OFFSET + VIEW_TYPE_MAX_COUNT;

    private final List<Object> items = new ArrayList<>();

    @Override
    public final int getItemCount() {
        return getHeaderItemCount() + getContentItemCount() + getFooterItemCount();
    }

    @Override
    public final int getItemViewType(int position) {
        int headerCount = getHeaderItemCount();
        int contentCount = getContentItemCount();
        if (position < headerCount) {
            return HEADER_VIEW_TYPE_OFFSET + checkSectionViewType(getHeaderItemViewType(position));
        } else if (position < headerCount + contentCount) {
            int contentViewType = getContentItemViewType(position - headerCount);
            if (contentViewType < 0) {
                throw new IllegalStateException("Content view type must not be negative: " + contentViewType);
            }
            return CONTENT_VIEW_TYPE_OFFSET + contentViewType;
        }
        return FOOTER_VIEW_TYPE_OFFSET + checkSectionViewType(getFooterItemViewType(position - headerCount - contentCount));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType >= CONTENT_VIEW_TYPE_OFFSET) {
            return onCreateContentItemViewHolder(parent, viewType - CONTENT_VIEW_TYPE_OFFSET);
        } else if (viewType >= FOOTER_VIEW_TYPE_OFFSET) {
            return onCreateFooterItemViewHolder(parent, viewType - FOOTER_VIEW_TYPE_OFFSET);
        }
        return onCreateHeaderItemViewHolder(parent, viewType - HEADER_VIEW_TYPE_OFFSET);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int headerCount = getHeaderItemCount();
        int contentCount = getContentItemCount();
        if (position < headerCount) {
            onBindHeaderItemViewHolder(holder, position);
        } else if (position < headerCount + contentCount) {
            onBindContentItemViewHolder(holder, position - headerCount);
        } else {
            onBindFooterItemViewHolder(holder, position - headerCount - contentCount);
        }
    }

    /* ------------------------------ content list ------------------------------ */

    public int size() {
        return items.size();
    }

    public Object get(int position) {
        return items.get(position);
    }

    /**
     * The list itself, not a copy: changes made through it show on the next bind.
     */
    public List getList() {
        return items;
    }

    /**
     * Appends the items after the current content and notifies their insertion.
     */
    public void addAll(List<?> newItems) {
        int start = items.size();
        items.addAll(newItems);
        notifyItemRangeInserted(getHeaderItemCount() + start, newItems.size());
    }

    /**
     * Replaces the whole content with the items.
     */
    public void replaceWith(List<?> newItems) {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /* ------------------------------ notifications ------------------------------ */

    /**
     * Position is relative to the footer; call it after the footer count has gone down.
     */
    public final void notifyFooterItemRemoved(int position) {
        notifyItemRemoved(position + getHeaderItemCount() + getContentItemCount());
    }

    /* ------------------------------ sections ------------------------------ */

    protected int getHeaderItemViewType(int position) {
        return 0;
    }

    protected int getContentItemViewType(int position) {
        return 0;
    }

    protected int getFooterItemViewType(int position) {
        return 0;
    }

    protected abstract int getHeaderItemCount();

    protected abstract int getContentItemCount();

    protected abstract int getFooterItemCount();

    protected abstract RecyclerView.ViewHolder onCreateHeaderItemViewHolder(ViewGroup parent, int viewType);

    protected abstract RecyclerView.ViewHolder onCreateContentItemViewHolder(ViewGroup parent, int viewType);

    protected abstract RecyclerView.ViewHolder onCreateFooterItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindHeaderItemViewHolder(RecyclerView.ViewHolder holder, int position);

    protected abstract void onBindContentItemViewHolder(RecyclerView.ViewHolder holder, int position);

    protected abstract void onBindFooterItemViewHolder(RecyclerView.ViewHolder holder, int position);

    private int checkSectionViewType(int viewType) {
        if (viewType < 0 || viewType >= VIEW_TYPE_MAX_COUNT) {
            throw new IllegalStateException("Header and footer view types must be in [0, " + VIEW_TYPE_MAX_COUNT + "): " + viewType);
        }
        return viewType;
    }
}
