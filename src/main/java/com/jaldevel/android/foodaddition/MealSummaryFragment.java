/*
 * A fragment that lists meal items in a RecyclerView, as a linear list for one column and a grid
 * for more, with the column count passed in arguments by newInstance. It implements the meal
 * summary view contract, but every contract method has an empty body and the item click listener
 * does nothing. The hosting context must implement MealSummaryFragmentInteractionListener, checked
 * in onAttach, and the bound recycler is released in onDestroyView.
 */
package com.jaldevel.android.foodaddition;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jaldevel.android.R;
import com.jaldevel.android.model.ItemDiary;
import com.jaldevel.android.model.MealType;
import com.jaldevel.android.model.SuggestedFood;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the
 * {@link MealSummaryFragmentInteractionListener} interface.
 */
public class MealSummaryFragment extends Fragment implements MealSummaryContract.View {

    private static final String ARG_COLUMN_COUNT = "column-count";
    /**
     * Default of 1 gives a linear list when no column count was supplied.
     */
    private int mColumnCount = 1;
    public static final String TAG = "MealSummaryFragment";

    private MealSummaryFragmentInteractionListener mListener;
    private ArrayList<SuggestedFood> mealItens;
    @Bind(R.id.meal_itens_recycler)
    RecyclerView mealItensRecycler;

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
        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
            // The item list is created only when arguments are present, so a fragment built
            // through newInstance hands an empty list to the adapter.
            mealItens = new ArrayList<SuggestedFood>();

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.meal_summary, container, false);

        // Binding fills mealItensRecycler from the inflated view before the null check below.
        ButterKnife.bind(this, view);
        // Set the adapter
        if (mealItensRecycler != null) {

            Context context = view.getContext();
            // A count of 1 or less, including 0 or a negative value, gives a linear list; for
            // example 3 gives a grid with 3 spans.
            if (mColumnCount <= 1) {
                mealItensRecycler.setLayoutManager(new LinearLayoutManager(context));
            } else {
                mealItensRecycler.setLayoutManager(new GridLayoutManager(context, mColumnCount));
            }
            mealItensRecycler.setAdapter(new MealItensRecyclerViewAdapter(mealItens,
                    new MealItemListener() {
                        @Override
                        public void mealItemClicked(SuggestedFood food) {

                        }
                    }));

        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound recycler field so the fragment holds no reference to the destroyed
        // view.
        ButterKnife.unbind(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Failing here makes a missing listener show up as soon as the fragment is attached, not
        // later on first use.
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
        // Drops the host reference so the detached fragment does not keep the context.
        mListener = null;
    }

    @Override
    public void showItens(List<ItemDiary> itens) {

    }

    @Override
    public void showEmptyList() {

    }

    @Override
    public void disableAddItensButton() {

    }

    @Override
    public void enableAddItensButton() {

    }

    @Override
    public void removeItem(ItemDiary item) {

    }

    @Override
    public void showMealSavedMessage() {

    }

    @Override
    public void showDeleteMealDialog() {

    }

    @Override
    public void highlightMealNumbersNegative() {

    }

    @Override
    public void highlightMealNumbersPositive() {

    }

    @Override
    public void showDiary(Date date) {

    }

    @Override
    public void showSearch(List<ItemDiary> itens, MealType mealType, boolean mIsPremium) {

    }

    @Override
    public void showSaveMealEdit() {

    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment.
     */
    public interface MealSummaryFragmentInteractionListener {
    }
}
