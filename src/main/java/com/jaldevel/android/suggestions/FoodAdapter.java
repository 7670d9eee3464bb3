/*
 * Binds a list of suggested foods to RecyclerView rows, each showing the name and a formatted
 * measure line. A tap on a row passes that row's food to the OnItemClickListener. The list
 * reference is kept as given, so rows reflect its contents at bind time.
 */
package com.jaldevel.android.suggestions;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldevel.android.R;
import com.jaldevel.android.data.SuggestedFood;

import java.util.List;

public class FoodAdapter extends RecyclerView.Adapter<FoodAdapter.FoodViewHolder> {

    private final List<SuggestedFood> foodList;
    private final OnItemClickListener itemClickListener;

    public FoodAdapter(List<SuggestedFood> foodList, OnItemClickListener itemClickListener) {
        this.foodList = foodList;
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public FoodViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching keeps the item root's layout_ attributes
        // inside the RecyclerView.
        View foodItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.replace_food_item, parent, false);

        return new FoodViewHolder(foodItem);
    }

    @Override
    public void onBindViewHolder(@NonNull FoodViewHolder holder, int position) {
        // The position indexes straight into the list, so the list must not shrink without the
        // adapter being notified.
        SuggestedFood food = foodList.get(position);
        holder.bind(food);
    }

    @Override
    public int getItemCount() {
        return foodList.size();
    }

    public interface OnItemClickListener {
        void onItemClick(SuggestedFood food);
    }

    /**
     * A non-static inner class, so it can reach the adapter's itemClickListener.
     */
    class FoodViewHolder extends RecyclerView.ViewHolder {

        private final TextView itemTitleText;
        private final TextView itemText;

        public FoodViewHolder(View itemView) {
            super(itemView);
            itemTitleText = itemView.findViewById(R.id.replace_food_item_title);
            itemText = itemView.findViewById(R.id.replace_food_item_measure);
        }

        public void bind(final SuggestedFood food ) {
            itemTitleText.setText(food.getName());

            final String formattedMeasure = getFormattedMeasure(food);
            itemText.setText(formattedMeasure);

            // The click listener is set again on every bind because holders are recycled. It
            // captures the food of the current bind, so a recycled row never reports its previous
            // item.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(food);
                }
            });
        }

        /**
         * Fills the three placeholders of food_measure_format in order: quantity as a string,
         * scale name, then points.
         */
        private String getFormattedMeasure(SuggestedFood suggestedFood){
            return String.format(itemView.getContext().getString(R.string.food_measure_format),
                    String.valueOf(suggestedFood.getQuantity()),
                    suggestedFood.getScaleName(),
                    suggestedFood.getPoints());
        }
    }

}
