/*
 * Screen for swapping one food in a suggested meal for an alternative. It shows the current food,
 * asks ReplaceFoodPresenter for the options, and lists them through FoodAdapter. Tapping an option
 * sends the replacement to the presenter. On success showMeal returns the updated meal to the
 * calling activity and finishes it. foodToReplace and meal come from the arguments or saved state,
 * and every step from onStart on assumes both are set.
 */
package com.jaldevel.android.suggestions;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldevel.android.R;
import com.jaldevel.android.data.SuggestedFood;
import com.jaldevel.android.data.SuggestedMeal;
import com.google.android.material.snackbar.Snackbar;

import java.util.List;

public class ReplaceFoodFragment extends Fragment implements ReplaceFoodContract.View,
        FoodAdapter.OnItemClickListener {

    public static final String FOOD_TO_REPLACE = "FOOD_TO_REPLACE";
    public static final String MEAL = "MEAL";
    public static String TAG = "foodOptions";
    RecyclerView foodOptionsRecycle;
    TextView foodTitleText;
    TextView foodMeasureText;
    ProgressBar progressReplaceFood;
    private ReplaceFoodContract.Actions presenter;
    private SuggestedFood foodToReplace;
    private InteractionListener interactionListener;
    private SuggestedMeal meal;

    /**
     * Takes the launching activity's extras as they are, so they must hold FOOD_TO_REPLACE and
     * MEAL.
     */
    public static ReplaceFoodFragment newInstance(Bundle bundle) {
        ReplaceFoodFragment fragment = new ReplaceFoodFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public static ReplaceFoodFragment newInstance(SuggestedFood suggestedFood, SuggestedMeal meal) {
        Bundle args = new Bundle();
        args.putParcelable(FOOD_TO_REPLACE, suggestedFood);
        args.putParcelable(MEAL, meal);

        ReplaceFoodFragment fragment = new ReplaceFoodFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof InteractionListener) {
            interactionListener = (InteractionListener) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new presenter is created on every onCreate and keeps this fragment as its view.
        presenter = new ReplaceFoodPresenter(this);

        // After recreation the saved state is read instead of the arguments; both use the same
        // keys.
        if (savedInstanceState == null) {
            Bundle bundle = getArguments();
            foodToReplace = bundle.getParcelable(FOOD_TO_REPLACE);
            meal = bundle.getParcelable(MEAL);
        } else {
            foodToReplace = savedInstanceState.getParcelable(FOOD_TO_REPLACE);
            meal = savedInstanceState.getParcelable(MEAL);
        }

        // Runs after onAttach, so a parent fragment listener takes precedence over the activity.
        attachListener();
    }

    private void attachListener() {
        Fragment parent = getParentFragment();
        if (parent != null && parent instanceof InteractionListener) {
            interactionListener = (InteractionListener) parent;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.replace_food, container, false);
        assignViews(rootView);
        // setHasOptionsMenu lets the toolbar's home item reach onOptionsItemSelected.
        setupToolbar(inflater);
        setHasOptionsMenu(true);
        return rootView;
    }

    private void assignViews(View rootView) {
        foodTitleText = rootView.findViewById(R.id.replace_food_title_text);
        foodMeasureText = rootView.findViewById(R.id.replace_food_measure);
        foodOptionsRecycle = rootView.findViewById(R.id.replace_food_options_recycle);
        progressReplaceFood = rootView.findViewById(R.id.progress_replace_food);
    }

    @Override
    public void onStart() {
        super.onStart();

        setFoodView();
        // Runs on every onStart, so returning to the screen fetches the options again.
        presenter.fetchOptions(meal.getMealId(), foodToReplace.getCode());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = false;

        // Only the home item is handled, and it counts as consumed only when a listener exists;
        // everything else falls through to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home: {
                if (interactionListener != null) {
                    interactionListener.onUpButtonPressed();
                    consumed = true;
                }
                break;
            }
        }

        if (!consumed) {
            return super.onOptionsItemSelected(item);
        }

        return consumed;
    }

    private void setupToolbar(LayoutInflater inflater) {
        // The toolbar is looked up in the activity's layout. If it is absent, the action bar is
        // left untouched; if present, the activity must be an AppCompatActivity.
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        if (toolbar == null) {
            return;
        }

        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.setSupportActionBar(toolbar);

        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar == null) {
            return;
        }

        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stored so that onCreate can restore them after recreation without the arguments.
        outState.putParcelable(FOOD_TO_REPLACE, foodToReplace);
        outState.putParcelable(MEAL, meal);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void setFoodView() {
        foodTitleText.setText(foodToReplace.getName());
        final String formattedMeasure = getFormattedMeasure(foodToReplace);
        foodMeasureText.setText(formattedMeasure);
    }

    private String getFormattedMeasure(SuggestedFood suggestedFood){
        return String.format(getString(R.string.food_measure_format),
                String.valueOf(suggestedFood.getQuantity()),
                suggestedFood.getScaleName(),
                suggestedFood.getPoints());
    }

    @Override
    public void hideFoodOptions() {

    }

    @Override
    public void showProgress() {
        if (isNullView(progressReplaceFood)) return;

        progressReplaceFood.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        if (isNullView(progressReplaceFood)) return;

        progressReplaceFood.setVisibility(View.GONE);
    }

    /**
     * A view counts as unusable when it is missing, the fragment is detached, or there is no
     * activity. This guards presenter callbacks that arrive after the screen has gone.
     */
    private boolean isNullView(View view) {
        return view == null || this.isDetached() || getActivity() == null;
    }

    @Override
    public void showOptions(List<SuggestedFood> foodOptions) {
        if (isNullView(foodOptionsRecycle)) return;

        // Each call creates a fresh adapter and layout manager, replacing any earlier list.
        final FoodAdapter foodAdapter = new FoodAdapter(foodOptions, this);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());

        foodOptionsRecycle.setAdapter(foodAdapter);
        foodOptionsRecycle.setLayoutManager(linearLayoutManager);
    }

    @Override
    public void onItemClick(SuggestedFood suggestedFood) {
        // The presenter call and the listener notification both happen at tap time, before the
        // service has answered.
        presenter.replaceFoodOnMeal(foodToReplace, suggestedFood, meal.getType());
        if (interactionListener != null) {
            interactionListener.replaceItemSelected(suggestedFood, foodToReplace, meal);
        }
    }

    @Override
    public void showMeal(SuggestedMeal meal) {
        // Returns the updated meal under MEAL with RESULT_OK and closes the activity, but only
        // while the fragment is still added.
        if (isAdded()) {
            Intent resultIntent = new Intent();
            resultIntent.putExtra(MEAL, meal);
            FragmentActivity activity = getActivity();
            activity.setResult(FragmentActivity.RESULT_OK, resultIntent);
            activity.finish();
        }
    }

    @Override
    public void showGenericFailMessage(SuggestedMeal meal) {
        if (isNullView(foodTitleText)) return;

        Snackbar.make(foodTitleText, getString(R.string.generic_fail), Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void showGenericFailMessage() {
        if (isNullView(foodTitleText)) return;

        Snackbar.make(foodTitleText, getString(R.string.generic_fail), Snackbar.LENGTH_LONG).show();
    }

    /**
     * Implemented by the host activity or a parent fragment; it handles the up button and hears
     * about the chosen replacement.
     */
    public interface InteractionListener {
        void onUpButtonPressed();

        void replaceItemSelected(SuggestedFood selectedFood, SuggestedFood oldFood, SuggestedMeal meal);
    }
}
