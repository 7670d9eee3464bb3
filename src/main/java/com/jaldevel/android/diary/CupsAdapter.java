/*
 * Renders a row of water-cup image buttons whose activated state mirrors each WaterCup's checked
 * flag. A tap checks every cup up to and including the tapped one or, when the tapped cup is
 * already checked, unchecks it and every cup after it; all rows are then rebound and the listener
 * receives the resulting number of checked cups. The list is kept by reference from the caller and
 * changed in place, so the caller sees every change.
 */
package com.jaldevel.android.diary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import com.jaldevel.android.MainActivity;
import com.jaldevel.android.data.water.WaterCup;

import java.util.ArrayList;

public class CupsAdapter extends RecyclerView.Adapter<CupsAdapter.CupViewHolder> {

    //interface
    public interface CupInteractionListener {
        void OnCupClicked(View view, int cupPosition);
    }

    private ArrayList<WaterCup> mWaterCupsDataSet;
    //parent activity
    private final MainActivity mContext;
    //viewHolder layout resource
    private final int mResource;
    //max cups
    private final int mMaxCupsNumber;

    private final CupInteractionListener cupInteractionListener;

    /**
     * Constructor of the class
     *
     * @param context    activity in which the recycler view is set
     * @param viewHolder layout resource of the view holder with just an image for the water cup
     * @param dataSet    data set for iteration
     */
    public CupsAdapter(Context context, int viewHolder, ArrayList<WaterCup> dataSet, int maxCupsNumber, CupInteractionListener cupInteractionListener) {
        // The context must be a MainActivity; any other Context makes this cast throw
        // ClassCastException.
        this.mContext = (MainActivity) context;

        this.mResource = viewHolder;
        this.mWaterCupsDataSet = dataSet;
        this.mMaxCupsNumber = maxCupsNumber;
        this.cupInteractionListener = cupInteractionListener;
    }


    @Override
    public CupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageButton button = (ImageButton) LayoutInflater
                .from(parent.getContext())
                .inflate(this.mResource, parent, false);

        return new CupViewHolder(button);
    }

    @Override
    public void onBindViewHolder(CupViewHolder holder, int position) {

        // The list must hold at least mMaxCupsNumber cups, because every position below that count
        // is read here.
        WaterCup cup = mWaterCupsDataSet.get(position);
        holder.getButton().setActivated(cup.getChecked());
    }

    @Override
    public int getItemCount() {
        // The row count comes from the maximum passed in, not from the list's size.
        return mMaxCupsNumber;
    }


    /**
     * A class that keeps views to be recycled for each cup
     */
    public class CupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageButton getButton() {
            return this.mImageButton;
        }

        public ImageButton mImageButton;

        public CupViewHolder(ImageButton waterCup) {
            super(waterCup);
            this.mImageButton = waterCup;
            this.mImageButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // 0-based position of the tapped cup in the list.
            int position = this.getPosition();

            // Tapping an unchecked cup fills up to it: tapping position 2 in [T,F,F,F] gives
            // [T,T,T,F] and reports 3.
            if (!mWaterCupsDataSet.get(position).getChecked()) {

                for (int i = 0; i <= position; i++) {
                    mWaterCupsDataSet.get(i).setChecked(true);
                }

                for (int j = position + 1; j < mWaterCupsDataSet.size(); j++) {
                    mWaterCupsDataSet.get(j).setChecked(false);
                }
                // report the number of checked cups
                position = position + 1;
            } else {
                // Tapping a checked cup clears it and every later cup: tapping position 1 in
                // [T,T,T,F] gives [T,F,F,F] and reports 1, the unchanged position, which equals
                // the number still checked.
                for (int i = 0; i < position; i++) {
                    mWaterCupsDataSet.get(i).setChecked(true);
                }

                for (int j = position; j < mWaterCupsDataSet.size(); j++) {
                    mWaterCupsDataSet.get(j).setChecked(false);
                }
            }
            // Every row is rebound because a single tap can change any cup.
            notifyItemRangeChanged(0, mWaterCupsDataSet.size());
            // The reported value is the number of checked cups after the tap, from 0 up to the
            // list size.
            cupInteractionListener.OnCupClicked(v, position);
        }
    }
}
