package com.jaldevel.android.diary;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldevel.android.R;
import com.jaldevel.android.data.SuggestedFood;

import java.util.ArrayList;

/**
 * Lists the foods of a suggested meal, one row per food with its name and its quantity, measure
 * and points, and hands a tapped food to the MealItemListener. Rows use the same layout and
 * text as the suggestions' food list.
 */
public class MealItensRecyclerViewAdapter extends RecyclerView.Adapter<MealItensRecyclerViewAdapter.MealItemViewHolder> {

    private final ArrayList<SuggestedFood> mealItens;
    private final MealItemListener listener;

    public MealItensRecyclerViewAdapter(ArrayList<SuggestedFood> mealItens, MealItemListener listener) {
        this.mealItens = mealItens;
        this.listener = listener;
    }

    @NonNull
    @Override
    public MealItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.replace_food_item, parent, false);
        return new MealItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MealItemViewHolder holder, int position) {
        holder.bind(mealItens.get(position));
    }

    /**
     * MealSummaryFragment leaves the list null when it has no arguments; that shows no rows.
     */
    @Override
    public int getItemCount() {
        return mealItens == null ? 0 : mealItens.size();
    }

    class MealItemViewHolder extends RecyclerView.ViewHolder {

        private final TextView itemTitleText;
        private final TextView itemText;

        MealItemViewHolder(View itemView) {
            super(itemView);
            itemTitleText = itemView.findViewById(R.id.replace_food_item_title);
            itemText = itemView.findViewById(R.id.replace_food_item_measure);
        }

        void bind(final SuggestedFood food) {
            itemTitleText.setText(food.getName());
            itemText.setText(String.format(itemView.getContext().getString(R.string.food_measure_format),
                    String.valueOf(food.getQuantity()),
                    food.getScaleName(),
                    food.getPoints()));

            // Reset on every bind, so a recycled holder reports the food now bound.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.mealItemClicked(food);
                }
            });
        }
    }
}
