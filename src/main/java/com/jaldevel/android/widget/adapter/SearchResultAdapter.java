/*
 * Shows search results in a RecyclerView with no header rows, one row per SearchItem, followed by
 * the inherited loading footer until removeFooter is called. Content rows show the item name and,
 * for premium users, a face icon toggled by whether the item is recommended. A tap passes the
 * bound item to the listener. The list-changing methods pass lists to inherited storage methods
 * under new names.
 */
package com.jaldevel.android.widget.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldevel.android.DSApplication;
import com.jaldevel.android.R;
import com.jaldevel.android.model.MealType;
import com.jaldevel.android.model.SearchItem;

import java.util.List;

public class SearchResultAdapter extends FooterLoadingRecyclerViewAdapter {

    /**
     * This count is never changed here, so the adapter always reports zero header rows.
     */
    private int headerItemCount = 0;

    private Context context;
    /**
     * Resolves to the nested OnItemClickListener below, not the package-level interface of the
     * same name, so a click delivers a SearchItem rather than a view and a position.
     */
    private final OnItemClickListener listener;
    private MealType mealType;

    public SearchResultAdapter(Context context, MealType mealType, OnItemClickListener listener) {
        this.context = context;
        this.mealType = mealType;
        this.listener = listener;
    }

    @Override
    protected int getHeaderItemCount() {
        return headerItemCount;
    }

    @Override
    protected int getContentItemCount() {
        return size();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateHeaderItemViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_header_title_recycler, parent, false);
        return new HeaderViewHolder(itemLayoutView);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateContentItemViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_recyclerview_search_result, parent, false);

        RecyclerView.ViewHolder viewHolderRow = new SearchResultViewHolder(itemLayoutView);
        return viewHolderRow;
    }

    @Override
    protected void onBindHeaderItemViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    protected void onBindContentItemViewHolder(RecyclerView.ViewHolder viewHolderRow, int position) {
        final SearchItem item = (SearchItem) get(position);
        // The premium flag is read on every bind. For non-premium users, the face's visibility is
        // left as the layout or an earlier bind set it.
        if (DSApplication.getProfile().getUser().isPremium()) {
            if (item.isRecommended()) {
                ((SearchResultViewHolder)viewHolderRow).healthRecommendationFace.setVisibility(View.VISIBLE);
            } else {
                ((SearchResultViewHolder)viewHolderRow).healthRecommendationFace.setVisibility(View.GONE);
            }
        }
        ((SearchResultViewHolder)viewHolderRow).title.setText(item.getName());
        // A new listener is attached on each bind and captures this row's item, so a recycled
        // holder reports the item it currently shows.
        viewHolderRow.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(item);
            }
        });
    }

    public void addAllData(List<SearchItem> searchItemList) {
        addAll(searchItemList);
    }

    public void refillData(List<SearchItem> searchItemList) {
        replaceWith(searchItemList);
    }

    public void clearData() {
        clear();
    }

    public void removeFooter() {
        // The guard stops a second call from sending another removal notice. The count drops to 0
        // before the notification, so the RecyclerView sees the new total.
        if (getFooterItemCount() != 0) {
            setFooterItemCount(0);
            notifyFooterItemRemoved(0);
        }
    }

    public static class SearchResultViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView healthRecommendationFace;

        public SearchResultViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            title = (TextView) itemLayoutView.findViewById(R.id.search_item_title);
            healthRecommendationFace = (ImageView) itemLayoutView.findViewById(R.id.search_item_health_recommendation_face);
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView title;

        public HeaderViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            title = (TextView) itemLayoutView.findViewById(R.id.text_header_title_recycler);
            // The title is fixed text set once at creation, which is why
            // onBindHeaderItemViewHolder has nothing to do.
            title.setText((title.getContext()).getString(R.string.prediction_list_title));
        }
    }

    public interface OnItemClickListener {
        void onItemClick(SearchItem item);
    }
}
