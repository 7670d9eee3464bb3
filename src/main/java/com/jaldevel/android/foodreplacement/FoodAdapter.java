/*
 * RecyclerView adapter that lists suggested replacement foods, showing each food's name and a
 * measure line built from a format resource. Rows are read straight from the list passed to the
 * constructor, and a tap on a row reports that row's food to the listener given there, which
 * ReplaceFoodFragment supplies.
 */
package com.jaldevel.android.foodreplacement;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldevel.android.R;
import com.jaldevel.android.model.SuggestedFood;

import java.util.List;

public class FoodAdapter extends RecyclerView.Adapter<FoodAdapter.FoodViewHolder> {

    private final List<SuggestedFood> foodList;
    private final OnItemClickListener itemClickListener;

    public interface OnItemClickListener {
        void onItemClick(SuggestedFood item);
    }

    public FoodAdapter(List<SuggestedFood> foodList, OnItemClickListener itemClickListener) {
        this.foodList = foodList;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public FoodViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching keeps the item root's layout_ attributes
        // inside the RecyclerView.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.replace_food_item, parent, false);
        FoodViewHolder vh = new FoodViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(FoodViewHolder holder, int position) {
        // The position comes from RecyclerView and is always below getItemCount, so it indexes the
        // supplied list directly.
        SuggestedFood food = foodList.get(position);
        holder.bind(food);
    }

    @Override
    public int getItemCount() {
        return foodList.size();
    }

    class FoodViewHolder extends RecyclerView.ViewHolder {
        private final TextView itemTitleText;
        private final TextView itemText;

        public FoodViewHolder(View itemView) {
            super(itemView);
            itemTitleText = (TextView) itemView.findViewById(R.id.replace_food_item_title);
            itemText = (TextView) itemView.findViewById(R.id.replace_food_item_measure);
        }

        /**
         * Holders are recycled, so the click listener is set again on every bind; the final food
         * makes each tap report the food bound at that moment.
         */
        public void bind(final SuggestedFood food) {
            itemTitleText.setText(food.getName());

            String foodMeasure = getFormattedMeasure(food);
            itemText.setText(foodMeasure);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(food);
                }
            });
        }

        /**
         * The format resource receives quantity as a string, the scale name and the points, in
         * that order; ReplaceFoodFragment formats its header line the same way.
         */
        private String getFormattedMeasure(SuggestedFood foodToReplace) {
            String format = itemView.getContext().getString(R.string.food_measure_format);

            String foodMeasure = String.format(format,
                    String.valueOf(foodToReplace.getQuantity()),
                    foodToReplace.getScaleName(),
                    foodToReplace.getPoints());

            return foodMeasure;
        }
    }
}
