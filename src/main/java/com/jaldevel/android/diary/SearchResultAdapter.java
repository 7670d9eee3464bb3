/*
 * RecyclerView adapter for search results, built on FooterLoadingRecyclerViewAdapter, which splits
 * positions into header, content and footer sections. Each content row binds a SearchItem: its
 * name, a units label chosen by the user's diet mode, a recipe icon, and a quantity line whose
 * layout depends on the item's exercise type. The header count stays zero in this code, so only
 * content and footer rows appear. A row tap reports the bound item to the listener. The data
 * methods wrap the base list's add, replace and clear.
 */
package com.jaldevel.android.diary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaldevel.android.DSApplication;
import com.jaldevel.android.R;
import com.jaldevel.android.data.SearchItem;
import com.jaldevel.android.data.User;
import com.jaldevel.android.widget.FooterLoadingRecyclerViewAdapter;

import java.util.List;

public class SearchResultAdapter extends FooterLoadingRecyclerViewAdapter {
    public interface OnItemClickListener {
        void onItemClick(SearchItem item);
    }

    private final OnItemClickListener listener;
    /**
     * Private and only read by getHeaderItemCount, so the header section stays empty.
     */
    private int headerItemCount = 0;
    private Context context;
    private User user;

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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_header_title_recycler, parent, false);
        return new HeaderViewHolder(view);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateContentItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_recyclerview_search_result, parent, false);

        return new SearchResultViewHolder(view);
    }

    @Override
    protected void onBindHeaderItemViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    protected void onBindContentItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The position is relative to the content section; the cast expects SearchItem entries, as
        // addAllData and refillData supply.
        final SearchItem item = (SearchItem) get(position);
        // The recommendation face is set only for premium users; for others it keeps the
        // visibility it was inflated with.
        if (DSApplication.getProfile().getUser().isPremium()) {
            if (item.isRecommended()) {
                ((SearchResultViewHolder) holder).healthRecommendationFace.setVisibility(View.VISIBLE);
            } else {
                ((SearchResultViewHolder) holder).healthRecommendationFace.setVisibility(View.GONE);
            }
        }

        // Rounded to the nearest whole number, e.g. 2.5 gives 3 and 1.4 gives 1, then cast to int
        // to pick singular or plural and to fill the format.
        long points = Math.round(item.getPoints());
        String pointsString = null;
        User mUser = DSApplication.getProfile().getUser();
        SearchResultViewHolder viewHolder = (SearchResultViewHolder) holder;
        viewHolder.title.setText(item.getName());
        // Units priority: no user or detox mode gives the fiber label with a leading "g", low-carb
        // gives the net-carb label, and otherwise rounded points above 1 give "pts", so 2 gives
        // "pts" and 0 or 1 gives "pt".
        if (mUser == null || mUser.isDetox()) {
            pointsString = "g " + context.getResources().getString(R.string.fiber_abbr);
        } else if (mUser.isLowCarb()) {
            pointsString = context.getResources().getString(R.string.net_carb_abbr);
        } else {
            if ((int) points > 1)
                pointsString = "pts";
            else
                pointsString = "pt";
        }

        // Lower-cased before comparing, so "REC" or "Rec" also shows the recipe icon.
        if (item.getType() != null && item.getType().toLowerCase().equals("rec")) {
            viewHolder.itemReceipt.setVisibility(View.VISIBLE);
        } else {
            viewHolder.itemReceipt.setVisibility(View.GONE);
        }

        // The exercise view's type picks the quantity line: "ref" shows the meal icon and the
        // save-meal text with the meal label, points and units; null hides only the quantity text;
        // any other type hides the meal icon and shows amount, measure, points and units.
        if (item.toExercise().getType()!= null && item.toExercise().getType().equals("ref")) {
            String mStringMeal = context.getString(R.string.save_meal_label);
            viewHolder.itemMeal.setVisibility(View.VISIBLE);
            mStringMeal = String.format(mStringMeal, context.getString(R.string.meal), (int) points, pointsString);
            viewHolder.textSuggestedMenuFoodQuantity.setText(mStringMeal);
            viewHolder.textSuggestedMenuFoodQuantity.setVisibility(View.VISIBLE);
        } else if (item.toExercise().getType() == null) {
            viewHolder.textSuggestedMenuFoodQuantity.setVisibility(View.GONE);
        }
        else
        {
            String stringFoodMeasureFormatCorrect = context.getString(R.string.food_measure_format_correct);
            viewHolder.itemMeal.setVisibility(View.GONE);
            String mText = null;
            mText = String.format(stringFoodMeasureFormatCorrect, item.getAmount(), item.getMeasure(),(int)points,pointsString);
            viewHolder.textSuggestedMenuFoodQuantity.setText(mText);
            viewHolder.textSuggestedMenuFoodQuantity.setVisibility(View.VISIBLE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The final local item is captured, so the click reports the item bound at this
                // time, even if the holder is later rebound.
                listener.onItemClick(item);
            }
        });
    }

    public SearchResultAdapter (OnItemClickListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    public void addAllData(List<SearchItem> items) {
        // Appends to the current list, used when the next page of results arrives.
        addAll(items);
    }

    public void refillData(List<SearchItem> items) {
        // Replaces the whole list, for a new query or a refresh.
        replaceWith(items);
    }

    public void clearData() {
        clear();
    }


    public void removeFooter() {
        // The count is set to zero before the removal is notified, and both happen only when a
        // footer is showing, so calling this twice has no further effect.
        if (getFooterItemCount() != 0) {
            setFooterItemCount(0);
            notifyFooterItemRemoved(0);
        }
    }

    private static class SearchResultViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ViewGroup itemLayout;
        public ImageView healthRecommendationFace;
        public ImageView itemMeal;
        public ImageView itemReceipt;
        public TextView textSuggestedMenuFoodQuantity;


        public SearchResultViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.search_item_title);
            healthRecommendationFace = itemView.findViewById(R.id.search_item_health_recommendation_face);
            textSuggestedMenuFoodQuantity = itemView.findViewById(R.id.text_suggested_menu_food_quantity);
            itemLayout =  itemView.findViewById(R.id.layout_suggested_menu_food_container);
            itemMeal = itemView.findViewById(R.id.item_meal_save);
            itemReceipt = itemView.findViewById(R.id.item_meal_receipt);
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView title;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.text_header_title_recycler);
            // The header text is set once when the holder is created, and
            // onBindHeaderItemViewHolder does not change it.
            title.setText(title.getContext().getString(R.string.prediction_list_title));
        }
    }

}
