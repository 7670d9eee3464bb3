/*
 * Fragment that inflates the meal summary layout and fills its RecyclerView with a
 * MealItensRecyclerViewAdapter over a list of suggested foods. The column count comes from the
 * arguments bundle built by newInstance and picks a linear or a grid layout. The host activity
 * must implement MealSummaryFragmentInteractionListener, which is checked when the fragment
 * attaches and released when it detaches. It also implements the meal summary view contract.
 */
package com.jaldevel.android.diary;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldevel.android.R;
import com.jaldevel.android.data.ItemDiary;
import com.jaldevel.android.data.MealType;
import com.jaldevel.android.data.SuggestedFood;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MealSummaryFragment extends Fragment implements MealSummaryContract.View {


    /**
     * Arguments key shared by newInstance and onCreate.
     */
    private static final String ARG_COLUMN_COUNT = "column-count";
    public static final String TAG = "MealSummaryFragment";

    RecyclerView mealItensRecycler;

    private ArrayList<SuggestedFood> mealItens;

    /**
     * Stays 1, a single-column list, unless the arguments carry another value.
     */
    private int mColumnCount = 1;
    private MealSummaryFragmentInteractionListener mListener;

    /**
     * Use this factory rather than the constructor: onCreate reads the column count back from
     * these arguments.
     */
    public static MealSummaryFragment newInstance(int columnCount) {
        MealSummaryFragment fragment = new MealSummaryFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The column count and the empty item list are set only when arguments exist; newInstance
        // always supplies them.
        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
            mealItens = new ArrayList<>();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.meal_summary, container, false);
        // Must run before the null check below, which relies on the recycler having been looked up
        // in the inflated layout.
        assignViews(view);


        // Set the adapter
        if (mealItensRecycler != null) {
            Context context = view.getContext();
            // A count of 0 or 1 gives a vertical list; for example 3 gives a three-column grid.
            if (mColumnCount <= 1) {
                mealItensRecycler.setLayoutManager(new LinearLayoutManager(context));
            } else {
                mealItensRecycler.setLayoutManager(new GridLayoutManager(context, mColumnCount));
            }
            mealItensRecycler.setAdapter(new MealItensRecyclerViewAdapter(mealItens, new MealItemListener() {
                @Override
                public void mealItemClicked(SuggestedFood suggestedFood) {

                }
            }));
        }
        return view;
    }

    private void assignViews(View view) {
        mealItensRecycler = (RecyclerView) view.findViewById(R.id.meal_itens_recycler);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to an activity that does not implement the listener fails at once with a
        // RuntimeException, not later on first use.
        if (context instanceof MealSummaryFragmentInteractionListener) {
            mListener = (MealSummaryFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement MealSummaryFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped so the fragment holds no reference to an activity it is no longer attached to.
        mListener = null;
    }

    @Override
    public void showItens(List<ItemDiary> itens) {

    }

    @Override
    public void removeItem(ItemDiary itemToDelete) {

    }

    @Override
    public void disableAddItensButton() {

    }

    @Override
    public void enableAddItensButton() {

    }

    @Override
    public void showEmptyList() {

    }

    @Override
    public void showSearch(List<ItemDiary> itens, MealType meal, boolean canShowMenuForItem) {

    }

    @Override
    public void showMealSavedMessage() {

    }

    @Override
    public void showSaveMealEdit() {

    }

    @Override
    public void showDeleteMealDialog() {

    }

    @Override
    public void showDiary(Date mDiaryDateChanged) {

    }

    @Override
    public void highlightMealNumbersNegative() {

    }

    @Override
    public void highlightMealNumbersPositive() {

    }

    /**
     * Has no methods; the host only has to implement it to pass the onAttach check.
     */
    public interface MealSummaryFragmentInteractionListener {
    }
}
