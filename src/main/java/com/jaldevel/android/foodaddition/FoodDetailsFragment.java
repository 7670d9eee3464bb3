/*
 * Shows one food item's details so the user can add it, with a quantity and a measure, to a meal.
 * The starting values come from arguments or saved state in onCreate. onCreateView binds the views
 * and hides the content, and onStart asks the presenter to fetch the data. The presenter answers
 * through the FoodDetailContract.View callbacks, which fill the measure spinner, points, nutrition
 * values and visibility. Quantity edits and spinner selections feed back into calculatePoints and
 * updateDetails. The measures list is shared state that stays null until the presenter delivers
 * units or saved state restores it, and the actions that need it are skipped or return early while
 * it is null. A host implementing InteractionListener receives up navigation and food-added
 * events.
 */
package com.jaldevel.android.foodaddition;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemSelected;

import com.jaldevel.android.R;
import com.jaldevel.android.model.FoodDetails;
import com.jaldevel.android.model.MealType;
import com.jaldevel.android.model.MealTypeEnum;
import com.jaldevel.android.model.Measure;
import com.jaldevel.android.model.tracking.FirebaseTracker;
import com.jaldevel.android.model.tracking.GoogleAnalyticsManager;
import com.jaldevel.android.model.tracking.TrackingManager;
import com.jaldevel.android.suggestions.Injector;
import com.jaldevel.android.util.DSHelper;
import com.jaldevel.android.util.ViewUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FoodDetailsFragment extends Fragment implements FoodDetailContract.View {
    public static final String TAG = FoodDetailsFragment.class.getName();
    /**
     * These keys are written both by createBundle and by onSaveInstanceState, so setStateInfo can
     * read arguments and saved state the same way.
     */
    public static final String DATA_DATE = "DATA_DATE";
    public static final String DATA_FOOD_ID = "DATA_FOOD_ID";
    public static final String DATA_MEASURE_ID = "DATA_MEASURE_ID";
    public static final String DATA_QTY = "DATA_QTY";
    public static final String DATA_FOOD_NAME = "DATA_FOOD_NAME";
    public static final String MEAL_TYPE = "MEAL_TYPE";
    public static final String EXTRA_MEASURES = "EXTRA_MEASURES";
    public static final String EXTRA_IS_PREMIUM = "EXTRA_IS_PREMIUM";

    public static int SUGGESTION_MODE = 1;
    public static int SEARCH_MODE = 2;
    public static int MY_ITEM_MODE = 3;

    /**
     * Holds the last value given to showPoints. It is reported only in the diary tracking inside
     * addItem.
     */
    private int points;
    /**
     * The meal type id is matched against MealType ids. It defaults to 0 when the bundle lacks the
     * key.
     */
    private int mealType;
    /**
     * A value of zero or less tells showDetails to replace it with the food's own default
     * quantity. The text watcher updates it only when the typed text is a valid quantity.
     */
    protected float qty;
    private String foodName;
    protected long foodId;
    /**
     * Holds the preferred measure id. showFoodUnits preselects the spinner entry with this id, and
     * a user selection overwrites it.
     */
    protected int measureId;
    private int mode;
    /**
     * The healthy badge is shown only when this is true and the food is marked healthy.
     */
    private boolean isPremium;

    /**
     * These view fields are set by ButterKnife.bind in onCreateView and are null before that.
     * isNullView checks for that null state.
     */
    @Bind(R.id.text_food_title_food_detail) TextView foodTitleText;
    @Bind(R.id.is_healthy_container_food_detail) ViewGroup healthyContainer;
    @Bind(R.id.meals_container_food_detail) ViewGroup mealContainer;
    @Bind(R.id.measure_container_food_detail) ViewGroup measuresContainer;
    @Bind(R.id.gridl_nutritional_info_food_detail) ViewGroup nutritionalInfoGrid;
    @Bind(R.id.edit_qty_food_detail) EditText qtyEdit;
    @Bind(R.id.spinner_measures_food_detail) Spinner measuresSpinner;
    @Bind(R.id.text_pts_food_detail) TextView pointText;
    @Bind(R.id.text_meal_name_food_detail) TextView mealNameText;
    @Bind(R.id.btn_add_food_detail) Button addButton;
    @Bind(R.id.text_calories_food_detail) TextView caloriesText;
    @Bind(R.id.text_carbohydrates_food_detail) TextView carboText;
    @Bind(R.id.text_proteins_food_detail) TextView proteinsText;
    @Bind(R.id.text_fat_food_detail) TextView fatText;
    @Bind(R.id.text_saturated_fats_food_detail) TextView saturatedFat;
    @Bind(R.id.text_trans_fats_food_detail) TextView transfatText;
    @Bind(R.id.text_fibers_food_detail) TextView fiberText;
    @Bind(R.id.text_sodium_food_detail) TextView sodiumText;
    @Bind(R.id.section_separator_food_detail) View sectionSeparator;
    @Bind(R.id.text_nutritional_info_food_detail) TextView infoNutritionalText;
    @Bind(R.id.progress_food_detail) ProgressBar progress;
    @Bind(R.id.progress_nutri_info_food_detail) ProgressBar progressNutriInfo;

    /**
     * Declared as ArrayList so it can be saved as a parcelable list. It is null until
     * showFoodUnits runs or saved state restores it.
     */
    private ArrayList<Measure> measures;
    private List<MealType> mealTypes;
    private FoodDetailContract.Actions presenter;
    /**
     * Set only when the host context implements InteractionListener and cleared in onDetach, so
     * every use checks for null.
     */
    private InteractionListener listener;
    private Date date;
    private FirebaseTracker firebaseTracker;

    /**
     * Packs the arguments with createBundle, so they use the same keys that onCreate reads.
     */
    public static FoodDetailsFragment newInstance(long foodId, String foodName, int measureId, float qty, Date date, int mealType, boolean isPremium) {
        Bundle args = createBundle(foodId, foodName, measureId, qty, date, mealType, isPremium);
        FoodDetailsFragment fragment = new FoodDetailsFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Expects a bundle built with the createBundle keys. Absent keys read back as 0, null or false
     * in setStateInfo.
     */
    public static FoodDetailsFragment newInstance(Bundle bundle){
        FoodDetailsFragment fragment = new FoodDetailsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * EXTRA_MEASURES is left out, so a new fragment starts with measures null and gets the list
     * from the presenter.
     */
    @NonNull
    public static Bundle createBundle(long foodId, String foodName, int measureId, float qty, Date date, int mealType, boolean isPremium) {
        Bundle args = new Bundle();
        args.putSerializable(DATA_DATE, date);
        args.putLong(DATA_FOOD_ID, foodId);
        args.putInt(DATA_MEASURE_ID, measureId);
        args.putFloat(DATA_QTY, qty);
        args.putString(DATA_FOOD_NAME, foodName);
        args.putBoolean(EXTRA_IS_PREMIUM, isPremium);
        args.putInt(MEAL_TYPE, mealType);
        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes priority over arguments. Only saved state carries the measures list,
        // so a restored fragment can act on measures before the presenter replies.
        if(savedInstanceState == null){
            savedInstanceState = getArguments();
        }
        setStateInfo(savedInstanceState);
        // The presenter is created before any view exists, so callbacks that can arrive early or
        // late check isNullView.
        presenter = new FoodDetailPresenter(this);
        firebaseTracker = Injector.provideFirebaseTracker(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.food_detail, container, false);
        ButterKnife.bind(this, view);
        setUIInitialState();
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so returning to the screen refetches details using the current
        // measureId and qty.
        presenter.fetchDetails(foodId, false, measureId, qty);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs a page view to Google Analytics and to the Firebase tracker on every resume, not
        // only on the first display.
        String screen = getString(R.string.track_value_screen_food_detail);
        GoogleAnalyticsManager.logPageView(screen);
        FirebaseTracker.logContentView(getActivity(), screen);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable(DATA_DATE, date);
        outState.putLong(DATA_FOOD_ID, foodId);
        outState.putInt(DATA_MEASURE_ID, measureId);
        outState.putFloat(DATA_QTY, qty);
        outState.putString(DATA_FOOD_NAME, foodName);
        outState.putBoolean(EXTRA_IS_PREMIUM, isPremium);
        outState.putParcelableArrayList(EXTRA_MEASURES, measures);
        outState.putInt(MEAL_TYPE, mealType);
        super.onSaveInstanceState(outState);
    }

    private void setStateInfo(Bundle bundle) {
        date = (Date) bundle.getSerializable(DATA_DATE);
        foodId = bundle.getLong(DATA_FOOD_ID);
        measureId = bundle.getInt(DATA_MEASURE_ID);
        qty = bundle.getFloat(DATA_QTY);
        foodName = bundle.getString(DATA_FOOD_NAME);
        mealType = bundle.getInt(MEAL_TYPE, 0);
        isPremium = bundle.getBoolean(EXTRA_IS_PREMIUM, false);
        measures = bundle.getParcelableArrayList(EXTRA_MEASURES);
    }

    /**
     * Searches the meal types, excluding exercise, for the first one whose id equals mealType. It
     * returns null if none matches. For example, if no type has id 0, the default mealType 0 gives
     * null, and String.format then shows "null" in the meal label.
     */
    private String findMealName() {
        mealTypes = MealTypeEnum.getAllMealTypesExceptsExercise();
        String name = null;
        for (int i = 0; i < mealTypes.size(); i++) {
            MealType m = mealTypes.get(i);
            if (m.getId() == mealType) {
                name = m.getName();
                break;
            }
        }
        return name;
    }

    /**
     * The initial text is set before the watcher is added, so filling the box does not trigger a
     * recalculation. Later setText calls do trigger it.
     */
    private void setQtyEdit() {
        qtyEdit.setText(String.valueOf(qty));
        qtyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Invalid text leaves qty as it was. While measures is null, only qty is updated
                // and the presenter is not called.
                if (isValidQuantity()) {
                    qty = getFormattedQty();
                    if (measures != null) {
                        Measure measure = getSelectedMeasure();

                        presenter.calculatePoints(measure, qty);
                        presenter.updateDetails(foodId, false, measure.getId(), qty);
                    }
                }
            }
        });
    }

    /**
     * Falls back to index 0 when the spinner has no selection. Callers must make sure measures is
     * non-null and non-empty.
     */
    private Measure getSelectedMeasure() {
        int pos = measuresSpinner.getSelectedItemPosition();
        if(pos == Spinner.INVALID_POSITION){
            pos = 0;
        }
        return measures.get(pos);
    }

    /**
     * Copies the units into measures and builds the spinner's adapter from their names in the same
     * order, so a spinner position is also an index into measures. The loop does not break, so if
     * measureId appears twice the last match is selected. If nothing matches, the spinner keeps
     * its default position.
     */
    @Override
    public void showFoodUnits(List<Measure> measures) {
        // foodTitleText serves as the test for whether the views are still bound.
        if (isNullView(foodTitleText)) return;

        this.measures = new ArrayList<>(measures);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.simple_spinner_item);
        int posSelected = Spinner.INVALID_POSITION;
        for (int i = 0; i < this.measures.size(); i++) {
            Measure m = this.measures.get(i);
            adapter.add(m.getName());
            if(m.getId() == measureId){
                posSelected = i;
            }
        }

        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item_food_detail);
        measuresSpinner.setAdapter(adapter);
        if(posSelected >= 0) {
            measuresSpinner.setSelection(posSelected);
        }
    }

    @Override
    public void showPoints(int points) {
        this.points = points;
        // For example, 12 points shows as "12 pts".
        pointText.setText(String.format("%d pts", points));
    }

    @Override
    public void showDislikeSuccessMessage() {
        if (isNullView(foodTitleText)) return;

        Snackbar.make(foodTitleText, getString(R.string.item_wont_be_suggested_anymore), Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void showLikeSuccessMessage() {
        if (isNullView(foodTitleText)) return;

        Snackbar.make(foodTitleText, getString(R.string.item_will_be_suggested), Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void unlockAddButton() {
        if (isNullView(addButton)) return;

        addButton.setEnabled(true);
    }

    @Override
    public void showLoadFoodFailMessage() {
        if (isNullView(foodTitleText)) return;

        // After a load failure the message is shown and, once it is dismissed, the host is asked
        // to navigate up. That step is skipped if the fragment has been removed or has no
        // listener.
        Snackbar snackbar = Snackbar.make(addButton, getString(R.string.generic_fail), Snackbar.LENGTH_SHORT);
        snackbar.setCallback(new Snackbar.Callback(){
            @Override
            public void onDismissed(Snackbar snackbar, int event) {
                super.onDismissed(snackbar, event);
                if(!isAdded() || listener == null)
                    return;

                listener.onUpButtonPressed();
            }
        });
        snackbar.show();
    }

    @Override
    public void showNutritionInfoProgress() {
        if (isNullView(progressNutriInfo)) return;

        progressNutriInfo.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideNutritionalInfoProgress() {
        if (isNullView(progressNutriInfo)) return;

        progressNutriInfo.setVisibility(View.GONE);
    }

    @Override
    public void showSuggestions() {
        // Tells the host that the food was added, provided the views are still live.
        if (isNullView(progressNutriInfo) || listener == null) return;

        listener.onFoodAdded();
    }

    @OnClick(R.id.btn_add_food_detail)
    public void addItem(View button) {
        FragmentActivity activity = getActivity();
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        if (measures == null) return;
        // On valid input the button is disabled to stop repeat adds until unlockAddButton runs.
        // The quantity sent is the qty field, which the text watcher keeps in step with valid
        // text.
        if (isValidQuantity()) {
            button.setEnabled(false);
            Measure measure = getSelectedMeasure();
            presenter.addFoodFromSuggestions(foodId, measure, mealType, qty);

            MealType meal = MealTypeEnum.getMealTypeById(mealType);
            // Tracking runs only when mealType maps to a known MealType.
            if(meal != null){
                // The healthy flag is read from the badge's visibility, which showDetails sets
                // only for healthy food when the user is premium.
                boolean isHealhty = healthyContainer.getVisibility() == View.VISIBLE;
                firebaseTracker.logAddItemToDiaryFromSuggestions(DSHelper.getFoodTypeAbbr(), meal.getName());

                TrackingManager trackingManager = new TrackingManager(activity);
                trackingManager.doInsertInDiaryTracking(R.string.generic_type_food_track_value, meal.getName(), foodTitleText.getText().toString(), points, isHealhty);
            }
        } else {
            ViewUtils.setFloatEditTextError(qtyEdit, this.getString(R.string.wrong_quantity_error));
            ViewUtils.shakeViewAnimation(qtyEdit);
        }
    }

    @OnItemSelected(value = R.id.spinner_measures_food_detail, callback = OnItemSelected.Callback.NOTHING_SELECTED)
    public void onMeasureNothingSelected() {

    }

    /**
     * Each selection, including one made by showFoodUnits, updates measureId and asks the
     * presenter for new points and details. The local qty is parsed from the text and can be 0 if
     * the text cannot be parsed. It hides the qty field, which is left unchanged here.
     */
    @OnItemSelected(value = R.id.spinner_measures_food_detail)
    public void onMeasureSelected(AdapterView<?> parent, View view, int pos, long id) {
        if(measures != null) {
            Measure measure = measures.get(pos);
            measureId = measure.getId();
            float qty = getFormattedQty();
            presenter.calculatePoints(measure, qty);
            presenter.updateDetails(foodId, false, measure.getId(), qty);
        }
    }

    /**
     * Accepts values above 0 and up to 999999. For example, "0" fails, "2,5" passes as 2.5, and
     * "abc" parses to 0 and fails.
     */
    private boolean isValidQuantity() {
        try {
            Float value = getFormattedQty();
            return !(value <= 0) && !(value > 999999.0F);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Accepts a comma as the decimal mark by replacing it with a dot, so " 1,5 " becomes 1.5. Any
     * parse failure returns 0, not an exception.
     */
    public float getFormattedQty() {
        float formatted = 0;
        try {
            formatted = Float.parseFloat(qtyEdit.getText().toString().trim().replace(",", "."));
        } catch (Exception e) {
        }

        return formatted;
    }

    private void setUIInitialState() {
        // setToolbar returns false when it has configured the action bar. The content is hidden
        // and prefilled only in that case.
        if (!setToolbar()) {
            healthyContainer.setVisibility(View.GONE);
            measuresContainer.setVisibility(View.INVISIBLE);
            mealContainer.setVisibility(View.INVISIBLE);
            nutritionalInfoGrid.setVisibility(View.INVISIBLE);
            addButton.setVisibility(View.INVISIBLE);
            infoNutritionalText.setVisibility(View.INVISIBLE);
            sectionSeparator.setVisibility(View.INVISIBLE);

            hideProgress();
            hideNutritionalInfoProgress();

            foodTitleText.setText(foodName);
            mealNameText.setText(String.format(getString(R.string.in_meal_format), findMealName()));
            // Called last so the watcher is attached only after the title and meal label are set.
            setQtyEdit();
        }
    }

    /**
     * Looks up a toolbar in the activity. When it finds one it casts the activity to
     * AppCompatActivity, shows the up arrow and clears the title.
     */
    private boolean setToolbar() {
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        if (toolbar != null) {
            AppCompatActivity activity = (AppCompatActivity) getActivity();
            activity.setSupportActionBar(toolbar);
            ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setTitle("");
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    @Override
    public void showProgress() {
        progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        if (isNullView(progress)) return;

        progress.setVisibility(View.GONE);
    }

    /**
     * Returns true when the view is unbound, the fragment is detached or there is no activity.
     * Presenter callbacks use it to drop results that arrive too late.
     */
    private boolean isNullView(View v) {
        return v == null || isDetached() || getActivity() == null;
    }

    @Override
    public void showNetworkErrorMessage() {
        if (isNullView(foodTitleText)) return;

        Snackbar.make(addButton, getString(R.string.generic_fail), Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void showDetails(FoodDetails foodDetails) {
        foodTitleText.requestFocus();

        // For example, a fragment created with qty 0 for a food whose default is 100 shows
        // "100.0". That setText triggers the text watcher and, once measures exist, a
        // recalculation.
        if (qty <= 0) {
            qty = foodDetails.getQty();
            qtyEdit.setText(String.valueOf(qty));
        }

        if(foodDetails.isHealthyFood() && isPremium) {
            healthyContainer.setVisibility(View.VISIBLE);
        }else{
            healthyContainer.setVisibility(View.GONE);
        }

        // Called before the content is revealed, so the grid becomes visible already filled.
        updateNutritionalInfo(foodDetails);

        measuresContainer.setVisibility(View.VISIBLE);
        mealContainer.setVisibility(View.VISIBLE);
        nutritionalInfoGrid.setVisibility(View.VISIBLE);
        addButton.setVisibility(View.VISIBLE);
        infoNutritionalText.setVisibility(View.VISIBLE);
        sectionSeparator.setVisibility(View.VISIBLE);

        hideProgress();
    }

    @Override
    public void updateNutritionalInfo(FoodDetails foodDetails) {
        if (isNullView(foodTitleText)) return;

        caloriesText.setText(String.format("%.2f kcal", foodDetails.getCalories()));
        fatText.setText(String.format("%.2f g", foodDetails.getTotalFats()));
        fiberText.setText(String.format("%.2f g", foodDetails.getFibers()));
        proteinsText.setText(String.format("%.2f g", foodDetails.getProteins()));
        sodiumText.setText(String.format("%.2f g", foodDetails.getSodium()));
        transfatText.setText(String.format("%.2f g", foodDetails.getTransFats()));
        carboText.setText(String.format("%.2f g", foodDetails.getCarbohydrates()));
        saturatedFat.setText(String.format("%.2f g", foodDetails.getSaturatedFats()));
        hideNutritionalInfoProgress();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Hosts that do not implement InteractionListener still work, but up navigation and
        // food-added events are then ignored.
        if (context instanceof InteractionListener) {
            listener = (InteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_item_details_old, menu);
    }

    /**
     * Up navigation is handled only when a listener exists, and otherwise falls through to the
     * superclass. The dislike and favorite branches also end in the superclass call, so its result
     * is what they return.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        if (item.getItemId() == (android.R.id.home) && listener != null) {
            listener.onUpButtonPressed();
            handled = true;
        } else {
            if (item.getItemId() == R.id.menu_dislike_item_details) {
                // The presenter gets the state before the toggle: checked means the item is
                // currently disliked. The check mark and icon are then flipped to match.
                presenter.toggleDislike(foodId, item.isChecked());
                if(item.isChecked()) {
                    trackUndoDislike();
                    item.setChecked(false);
                    item.setIcon(R.drawable.acao_toolbarazul_naogosto_off_icon);
                    firebaseTracker.logLikeItem("alimento");
                }else{
                    trackDislike();
                    item.setChecked(true);
                    item.setIcon(R.drawable.acao_toolbar_naogosto_on_icon);
                    firebaseTracker.logDislikeItem("alimento");
                }
            } else if (item.getItemId() == R.id.menu_item_details_favorite && measures != null) {
                float qty = getFormattedQty();
                Measure measure = getSelectedMeasure();
                presenter.toggleFavorite(foodId, measure.getId(), qty, item.isChecked());

                if(item.isChecked()) {
                    item.setChecked(false);
                    item.setIcon(R.drawable.favorite_off);
                }else{
                    item.setChecked(true);
                    item.setIcon(R.drawable.favorite_on);
                }
            }
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * Logs a food-detail event labelled as undoing a dislike.
     */
    private void trackUndoDislike(){
        GoogleAnalyticsManager.logEvent(getString(R.string.track_category_food_detail),
                getString(R.string.track_action_tag_food), getString(R.string.track_label_tag_undo_dislike));
    }

    private void trackDislike(){
        GoogleAnalyticsManager.logEvent(getString(R.string.track_category_food_detail),
                getString(R.string.track_action_tag_food), getString(R.string.track_label_tag_dislike));
    }

    /**
     * Implemented by the host activity: onUpButtonPressed for navigating back and onFoodAdded
     * after the presenter confirms the add through showSuggestions.
     */
    public interface InteractionListener {
        void onUpButtonPressed();

        void onFoodAdded();
    }
}
