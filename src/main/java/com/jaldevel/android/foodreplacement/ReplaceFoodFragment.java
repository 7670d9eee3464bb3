/*
 * Screen for picking a replacement for one food of a suggested meal. onCreate takes the food and
 * meal from arguments or saved state, and each onStart shows the food header and asks the
 * presenter for options; the presenter calls back into the View methods to toggle progress, fill
 * the list or deliver the outcome. Tapping an option asks the presenter to replace the food, and
 * on success showMeal returns the updated meal to the calling screen and finishes the activity.
 * Because presenter answers can arrive after the view is gone, the View methods check first that
 * the views and activity are still there.
 */
package com.jaldevel.android.foodreplacement;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jaldevel.android.R;
import com.jaldevel.android.model.SuggestedFood;
import com.jaldevel.android.model.SuggestedMeal;

import java.util.List;

public class ReplaceFoodFragment extends Fragment implements ReplaceFoodContract.View, FoodAdapter.OnItemClickListener {
    /**
     * These keys are shared by the arguments, the saved state, ReplaceFoodActivity's intent extras
     * and the result intent.
     */
    public static final String MEAL = "MEAL";
    public static final String FOOD_TO_REPLACE = "FOOD_TO_REPLACE";
    public static String TAG = "foodOptions";

    @Bind(R.id.replace_food_title_text)
    TextView foodTitleText;

    @Bind(R.id.replace_food_measure)
    TextView foodMeasureText;

    @Bind(R.id.replace_food_options_recycle)
    RecyclerView foodOptionsRecycle;

    @Bind(R.id.progress_replace_food)
    ProgressBar progressReplaceFood;

    /**
     * Created in onCreate, so it lives as long as the fragment instance, across view recreation.
     */
    private ReplaceFoodContract.Actions presenter;
    private InteractionListener interactionListener;
    private SuggestedFood foodToReplace;
    private SuggestedMeal meal;

    public interface InteractionListener {
        void replaceItemSelected(SuggestedFood foodAfter, SuggestedFood foodBefore, SuggestedMeal meal);

        void onUpButtonPressed();
    }

    public static ReplaceFoodFragment newInstance(Bundle bundle) {
        ReplaceFoodFragment fragment = new ReplaceFoodFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    public static ReplaceFoodFragment newInstance(SuggestedFood foodToReplace, SuggestedMeal meal) {
        Bundle bundle = new Bundle();

        bundle.putParcelable(FOOD_TO_REPLACE, foodToReplace);
        bundle.putParcelable(MEAL, meal);

        ReplaceFoodFragment fragment = new ReplaceFoodFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The activity is the first choice of listener; attachListener in onCreate replaces it
        // with the parent fragment when that implements the interface.
        if (context instanceof InteractionListener) {
            this.interactionListener = (InteractionListener) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.presenter = new ReplaceFoodPresenter(this);

        // After recreation the saved state is read instead of the arguments; both use the same
        // keys.
        if (savedInstanceState == null) {
            Bundle bundle = getArguments();
            this.foodToReplace = bundle.getParcelable(FOOD_TO_REPLACE);
            this.meal = bundle.getParcelable(MEAL);
        } else {
            this.foodToReplace = savedInstanceState.getParcelable(FOOD_TO_REPLACE);
            this.meal = savedInstanceState.getParcelable(MEAL);
        }

        attachListener();
    }

    private void attachListener() {
        Fragment parentFragment = getParentFragment();
        if (parentFragment != null && parentFragment instanceof InteractionListener) {
            this.interactionListener = (InteractionListener) parentFragment;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.replace_food, container, false);
        ButterKnife.bind(this, view);

        // The toolbar belongs to the activity's layout; when present it becomes the action bar
        // with an up arrow and an empty title.
        setupToolbar(inflater);

        setHasOptionsMenu(true);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        setFoodView();

        // Runs on every start, so returning to the screen reloads the options.
        this.presenter.fetchOptions(meal.getMealId(), foodToReplace.getCode());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        // Up is handled only when a listener exists; otherwise the default handling applies.
        if (item.getItemId() == android.R.id.home && interactionListener != null) {
            interactionListener.onUpButtonPressed();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    private void setupToolbar(LayoutInflater inflater) {
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        if (toolbar != null) {
            AppCompatActivity activity = (AppCompatActivity) getActivity();
            activity.setSupportActionBar(toolbar);
            ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setTitle("");
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(FOOD_TO_REPLACE, foodToReplace);
        outState.putParcelable(MEAL, meal);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    private void setFoodView() {
        foodTitleText.setText(foodToReplace.getName());

        String foodMeasure = getFormattedMeasure(foodToReplace);

        foodMeasureText.setText(foodMeasure);
    }

    private String getFormattedMeasure(SuggestedFood foodToReplace) {
        String format = getString(R.string.food_measure_format);

        String foodMeasure = String.format(format,
                String.valueOf(foodToReplace.getQuantity()),
                foodToReplace.getScaleName(),
                foodToReplace.getPoints());

        return foodMeasure;
    }

    @Override
    public void showProgress() {
        if (!isNullView(progressReplaceFood)) {
            progressReplaceFood.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideProgress() {
        if (!isNullView(progressReplaceFood)) {
            progressReplaceFood.setVisibility(View.GONE);
        }
    }

    /**
     * True when the bound view is gone (after unbind), the fragment is detached, or no activity is
     * attached.
     */
    private boolean isNullView(View v) {
        return v == null || isDetached() || getActivity() == null;
    }

    @Override
    public void showOptions(List<SuggestedFood> foodList) {
        if (!isNullView(foodOptionsRecycle)) {
            // Each result list gets a new adapter and layout manager, and row taps come back to
            // this fragment's onItemClick.
            FoodAdapter adapter = new FoodAdapter(foodList, this);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());

            foodOptionsRecycle.setAdapter(adapter);
            foodOptionsRecycle.setLayoutManager(layoutManager);
        }
    }

    @Override
    public void hideFoodOptions() {
    }

    @Override
    public void showMeal(SuggestedMeal meal) {
        // isAdded ensures getActivity is non-null before the result is set.
        if (isAdded()) {
            Intent data = new Intent();
            // The caller receives the updated meal under the MEAL key with RESULT_OK.
            data.putExtra(MEAL, meal);

            FragmentActivity activity = getActivity();
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        }
    }

    @Override
    public void showGenericFailMessage(SuggestedMeal meal) {
        if (!isNullView(foodTitleText)) {
            Snackbar.make(foodTitleText, getString(R.string.generic_fail), Snackbar.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showGenericFailMessage() {
        if (!isNullView(foodTitleText)) {
            Snackbar.make(foodTitleText, getString(R.string.generic_fail), Snackbar.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemClick(SuggestedFood item) {
        // The presenter gets (old, new) while the listener gets (new, old, meal); the two calls
        // take their foods in opposite order.
        this.presenter.replaceFoodOnMeal(foodToReplace, item, meal.getType());

        if (interactionListener != null) {
            interactionListener.replaceItemSelected(item, foodToReplace, meal);
        }
    }
}
