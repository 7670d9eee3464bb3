/*
 * Form screen for creating or editing a user food item. It takes a Food from the launching Intent
 * (or from saved state), requests the measure list through volleyManager, and keeps a points label
 * up to date from four of its number fields. On submit it parses every field into mFood and sends
 * a create or edit request. Results come back as local broadcasts, handled by the receiver fields
 * that are registered in onResume and removed in onPause. mFood and measureList are shared by
 * onCreate, the receivers and onSaveInstanceState, so a recreated screen can rebuild the spinner
 * without fetching again.
 */
package com.jaldevel.android.foodcreation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jaldevel.android.DSApplication;
import com.jaldevel.android.R;
import com.jaldevel.android.model.Food;
import com.jaldevel.android.model.Measure;
import com.jaldevel.android.model.tracking.TrackingManager;
import com.jaldevel.android.network.DSLocalBroadcastManager;
import com.jaldevel.android.network.receiver.ListBroadcastReceiver;
import com.jaldevel.android.network.receiver.ListCommand;
import com.jaldevel.android.network.receiver.VoidBroadcastReceiver;
import com.jaldevel.android.network.receiver.VoidCommand;
import com.jaldevel.android.util.ActivityUtils;
import com.jaldevel.android.util.AdsHelper;
import com.jaldevel.android.util.AlertUtils;
import com.jaldevel.android.util.CommonsUtils;
import com.jaldevel.android.util.DSHelper;
import com.jaldevel.android.util.ViewUtils;
import com.jaldevel.android.view.listener.GeneralListeners;
import com.jaldevel.android.view.viewcontroller.VolleyActivity;
import com.jaldevel.android.widget.adapter.SelectorSpinner;
import com.jaldevel.android.widget.adapter.SpinnerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FoodCreationActivity extends VolleyActivity implements GeneralListeners {

    /**
     * Number of validators that isFormValid adds up; it must equal the eleven validate calls
     * there, or the form can never pass.
     */
    private static final int TOTAL_FIELDS = 11;
    /**
     * FOOD_OBJECT, IS_EDIT_MODE and EXTRA_IS_PREMIUM serve both as Intent extras in createIntent
     * and as saved-state keys, so onCreate reads the same names on either path; MEASURE_LIST and
     * STATE_MEASURE_LIST_POSITION are used only for saved state.
     */
    public static final String FOOD_OBJECT = "FOOD_OBJECT";
    public static final String MEASURE_LIST = "MEASURE_LIST";
    public static final String IS_EDIT_MODE = "IS_EDIT_MODE";
    public static final String EXTRA_IS_PREMIUM = "EXTRA_IS_PREMIUM";
    private static final String STATE_MEASURE_LIST_POSITION = "STATE_MEASURE_LIST_POSITION";
    private TextView mTextFoodCreationName;
    private EditText mEditFoodCreationMeasureQuantity;
    private EditText mEditFoodCreationDefaultQuantity;
    private SelectorSpinner mSpinnerFoodCreationMeasures;
    private EditText mEditFoodCreationCalories;
    private EditText mEditFoodCreationCarbohydrates;
    private EditText mEditFoodCreationProteins;
    private EditText mEditFoodCreationTotalFats;
    private EditText mEditFoodCreationSaturatedFats;
    private EditText mEditFoodCreationTransFats;
    private EditText mEditFoodCreationFibers;
    private EditText mEditFoodCreationSodium;
    private TextView mLabelFoodCreationPoints;
    private Button mButtonFoodCreationAddEdit;

    /**
     * Created in onCreate and used only to record item creation, never edits.
     */
    TrackingManager mTrackingManager;

    /**
     * Full measure list from the last measuresReceiver result; null until then, and saved so the
     * restore path can skip a new request.
     */
    private List<Measure> measureList;

    /**
     * The item being built or edited; the validators write parsed values into it and the click
     * handler sends this same object.
     */
    private Food mFood;
    private boolean mIsEditMode;
    private boolean mIsPremium;

    /**
     * Builds the launch Intent around an existing Food, as used for editing.
     */
    public static Intent createIntent(Context context, Food food, boolean isEditMode,
                                      boolean isPremium) {
        Intent intent = new Intent(context, FoodCreationActivity.class);
        intent.putExtra(FOOD_OBJECT, food);
        intent.putExtra(IS_EDIT_MODE, isEditMode);
        intent.putExtra(EXTRA_IS_PREMIUM, isPremium);
        return intent;
    }

    /**
     * Builds the launch Intent for a new Food known only by a name, which is stored as both its
     * name and its description.
     */
    public static Intent createIntent(Context context, String foodName, boolean isEditMode,
                                      boolean isPremium) {
        Food food = new Food();

        food.setName(foodName);
        food.setDescription(foodName);

        Intent intent = new Intent(context, FoodCreationActivity.class);
        intent.putExtra(FOOD_OBJECT, food);
        intent.putExtra(IS_EDIT_MODE, isEditMode);
        intent.putExtra(EXTRA_IS_PREMIUM, isPremium);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTrackingManager = new TrackingManager(this);

        getSupportActionBar().setTitle(getString(R.string.toolbar_title_item_creation));

        assignViews();

        // First launch: state comes from the Intent extras, and getBoolean turns a missing flag
        // into false.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            mIsEditMode = extras.getBoolean(IS_EDIT_MODE);
            mFood = (Food) extras.getParcelable(FOOD_OBJECT);
            mIsPremium = extras.getBoolean(EXTRA_IS_PREMIUM, false);

            // Seed the spinner with the food's default measure until the full list arrives
            Measure measure = new Measure(mFood.getIdMeasureDefault(), mFood.getMeasureDescriptionDefault(), mFood.getMeasureValueDefault());
            // Giving mFood a selected measure now means the spinner listener and
            // validateEditFoodCreationMeasureQuantity have a non-null measure to read before the
            // list arrives.
            mFood.setMeasureSelected(measure);
            List<Measure> arrayMeasure = new ArrayList<Measure>();
            arrayMeasure.add(measure);

            ViewUtils.populateSpinner(mSpinnerFoodCreationMeasures, mSpinnerFoodCreationMeasures.getId(), arrayMeasure, 0L);
            // The progress bar covers the measures request, whose result is handled by
            // measuresReceiver.
            ActivityUtils.showProgressBar(this);
            volleyManager.fetchMeasures(0L);
        } else {
            // Recreated screen: restore from the bundle written by onSaveInstanceState.
            mIsEditMode = savedInstanceState.getBoolean(IS_EDIT_MODE);
            mFood = (Food) savedInstanceState.getParcelable(FOOD_OBJECT);
            mIsPremium = savedInstanceState.getBoolean(EXTRA_IS_PREMIUM, false);
            measureList = savedInstanceState.getParcelableArrayList(MEASURE_LIST);
            // If the list had been fetched before saving, rebuild the spinner at the saved
            // position; otherwise request it again, here without showing the progress bar.
            if (measureList != null) {
                ViewUtils.populateSpinner(mSpinnerFoodCreationMeasures, mSpinnerFoodCreationMeasures.getId(),
                        measureList, savedInstanceState.getInt(STATE_MEASURE_LIST_POSITION));

            } else {
                volleyManager.fetchMeasures(0L);
            }
        }
        mSpinnerFoodCreationMeasures.setOnItemSelectedListener(spinnerFoodCreationMeasuresListener);
        mTextFoodCreationName.setText(mFood.getName());

        // Edit mode prefills every number field from mFood; the measure quantity field shows the
        // default measure value, not the quantity of the selected measure.
        if (mIsEditMode) {
            mEditFoodCreationMeasureQuantity.setText(CommonsUtils.getDefaultNumberFormatter().format(mFood.getMeasureValueDefault()));
            mEditFoodCreationDefaultQuantity.setText(CommonsUtils.getDefaultNumberFormatter().format(mFood.getDefaultQuantity()));
            mEditFoodCreationCarbohydrates.setText(CommonsUtils.getDefaultNumberFormatter().format(mFood.getCarbohydrates()));
            mEditFoodCreationProteins.setText(CommonsUtils.getDefaultNumberFormatter().format(mFood.getProteins()));
            mEditFoodCreationTotalFats.setText(CommonsUtils.getDefaultNumberFormatter().format(mFood.getTotalFats()));
            mEditFoodCreationSodium.setText(CommonsUtils.getDefaultNumberFormatter().format(mFood.getSodium()));
            mEditFoodCreationCalories.setText(CommonsUtils.getDefaultNumberFormatter().format(mFood.getCalories()));
            mEditFoodCreationSaturatedFats.setText(CommonsUtils.getDefaultNumberFormatter().format(mFood.getSaturatedFats()));
            mEditFoodCreationTransFats.setText(CommonsUtils.getDefaultNumberFormatter().format(mFood.getTransFats()));
            mEditFoodCreationFibers.setText(CommonsUtils.getDefaultNumberFormatter().format(mFood.getFibers()));
            mButtonFoodCreationAddEdit.setText(getResources().getString(R.string.save));
        }

        // Only these four fields feed calculatePoints, so only they trigger a recalculation. The
        // watchers are added after the edit-mode prefill, so the setText calls above do not fire
        // them.
        mEditFoodCreationCalories.addTextChangedListener(editFoodCreationPointsListener);
        mEditFoodCreationSaturatedFats.addTextChangedListener(editFoodCreationPointsListener);
        mEditFoodCreationTransFats.addTextChangedListener(editFoodCreationPointsListener);
        mEditFoodCreationFibers.addTextChangedListener(editFoodCreationPointsListener);
        mButtonFoodCreationAddEdit.setOnClickListener(buttonFoodCreationAddEditClickListener);

        // One explicit calculation covers the prefilled values, or shows the result for all zeros
        // on a blank form.
        calculatePoints();

        // Enables the button right away if the spinner already has entries, as after a restore
        // with a saved list.
        enableSaveButton();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_food_creation;
    }

    /**
     * Receivers are registered only from onResume to onPause, so measures, create, edit and
     * finished results are handled only while this screen is in the foreground.
     */
    @Override
    public void onResume() {
        // register the measure broadcast receiver
        localBroadcastManager.registerLocalBroadcastReceiver(measuresReceiver, DSLocalBroadcastManager.Action.MEASURES);
        // register the create my item broadcast receiver
        localBroadcastManager.registerLocalBroadcastReceiver(createItemReceiver, DSLocalBroadcastManager.Action.CREATE_MY_ITEM);
        // register the all request finished broadcast receiver
        localBroadcastManager.registerLocalBroadcastReceiver(allRequestsFinished, DSLocalBroadcastManager.Action.ALL_REQUESTS_FINISHED);
        // register the edit my item broadcast receiver
        localBroadcastManager.registerLocalBroadcastReceiver(editItemReceiver, DSLocalBroadcastManager.Action.EDIT_MY_ITEM);
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // unregister the measures broadcast receiver
        localBroadcastManager.unregisterLocalBroadcastReceiver(measuresReceiver);
        // unregister the create item broadcast receiver
        localBroadcastManager.unregisterLocalBroadcastReceiver(createItemReceiver);
        // unregister the all request finished broadcast receiver
        localBroadcastManager.unregisterLocalBroadcastReceiver(allRequestsFinished);
        // unregister edit item broadcast receiver
        localBroadcastManager.unregisterLocalBroadcastReceiver(editItemReceiver);
    }

    /**
     * Saves everything that the restore branch of onCreate reads; a null measureList is stored as
     * null, and on restore that makes the screen request the list again.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(IS_EDIT_MODE, mIsEditMode);
        outState.putBoolean(EXTRA_IS_PREMIUM, mIsPremium);
        outState.putParcelable(FOOD_OBJECT, mFood);
        outState.putParcelableArrayList(MEASURE_LIST, (ArrayList<Measure>) measureList);
        outState.putInt(STATE_MEASURE_LIST_POSITION, mSpinnerFoodCreationMeasures.getSelectedItemPosition());
        super.onSaveInstanceState(outState);
    }

    /**
     * Binds the view fields; onCreate calls it before touching any of them.
     */
    private void assignViews() {
        mTextFoodCreationName = (TextView) findViewById(R.id.text_food_creation_name);
        mEditFoodCreationMeasureQuantity = (EditText) findViewById(R.id.edit_food_creation_measure_quantity);
        mEditFoodCreationDefaultQuantity = (EditText) findViewById(R.id.edit_food_creation_default_quantity);
        mSpinnerFoodCreationMeasures = (SelectorSpinner) findViewById(R.id.spinner_food_creation_measures);
        mEditFoodCreationCalories = (EditText) findViewById(R.id.edit_food_creation_calories);
        mEditFoodCreationCarbohydrates = (EditText) findViewById(R.id.edit_food_creation_carbohydrates);
        mEditFoodCreationProteins = (EditText) findViewById(R.id.edit_food_creation_proteins);
        mEditFoodCreationTotalFats = (EditText) findViewById(R.id.edit_food_creation_total_fats);
        mEditFoodCreationSaturatedFats = (EditText) findViewById(R.id.edit_food_creation_saturated_fats);
        mEditFoodCreationTransFats = (EditText) findViewById(R.id.edit_food_creation_trans_fats);
        mEditFoodCreationFibers = (EditText) findViewById(R.id.edit_food_creation_fibers);
        mEditFoodCreationSodium = (EditText) findViewById(R.id.edit_food_creation_sodium);
        mLabelFoodCreationPoints = (TextView) findViewById(R.id.label_food_creation_points);
        mButtonFoodCreationAddEdit = (Button) findViewById(R.id.button_food_creation_add_edit);
    }

    /**
     * Recomputes the points label from calories, saturated fats, trans fats and fibers, and any
     * field that does not parse counts as 0. Example: calories "120,5" becomes 120.5 after the
     * comma is replaced, and an empty fibers field gives 0.
     */
    private void calculatePoints() {
        //GATHERING POINTS VALUES
        Float calories = Float.parseFloat(!isFloat(mEditFoodCreationCalories.getText().toString()) ? "0" : replaceDotOfFieldToComma(mEditFoodCreationCalories.getText().toString()));
        Float saturatedFats = Float.parseFloat(!isFloat(mEditFoodCreationSaturatedFats.getText().toString()) ? "0" : replaceDotOfFieldToComma(mEditFoodCreationSaturatedFats.getText().toString()));
        Float transFats = Float.parseFloat(!isFloat(mEditFoodCreationTransFats.getText().toString()) ? "0" : replaceDotOfFieldToComma(mEditFoodCreationTransFats.getText().toString()));
        Float fibers = Float.parseFloat(!isFloat(mEditFoodCreationFibers.getText().toString()) ? "0" : replaceDotOfFieldToComma(mEditFoodCreationFibers.getText().toString()));

        //CALCULATING POINTS
        mLabelFoodCreationPoints.setText(String.valueOf(DSHelper.calculateUserItemPoints(calories, saturatedFats, transFats, fibers, false)));
    }

    /**
     * Calls all eleven validators with no short-circuit, so one tap shows every field error at
     * once and writes every good field into mFood. Example: ten passing fields sum to 10, which is
     * not TOTAL_FIELDS, so nothing is sent, but mFood keeps the ten new values.
     */
    private boolean isFormValid() {
        int validFields = 0;
        validFields += validateEditFoodCreationDefaultQuantity() ? 1 : 0;
        validFields += validadeSpinnerFoodCreationMeasures() ? 1 : 0;
        validFields += validateEditFoodCreationMeasureQuantity() ? 1 : 0;
        validFields += validateEditFoodCreationCalories() ? 1 : 0;
        validFields += validateEditFoodCreationTotalFats() ? 1 : 0;
        validFields += validateEditFoodCreationCarbohydrates() ? 1 : 0;
        validFields += validateEditFoodCreationProteins() ? 1 : 0;
        validFields += validateEditFoodCreationSaturatedFats() ? 1 : 0;
        validFields += validateEditFoodCreationTransFats() ? 1 : 0;
        validFields += validateEditFoodCreationFibers() ? 1 : 0;
        validFields += validateEditFoodCreationSodium() ? 1 : 0;
        return validFields == TOTAL_FIELDS;
    }

    /**
     * Stores the parsed quantity on the currently selected Measure object, not on mFood itself, so
     * the value goes to whichever measure the spinner listener or measuresReceiver last set.
     */
    private boolean validateEditFoodCreationMeasureQuantity() {
        boolean validate;
        if (isFloat(mEditFoodCreationMeasureQuantity.getText().toString())) {
            mFood.getMeasureSelected().setValue(Float.parseFloat(replaceDotOfFieldToComma(mEditFoodCreationMeasureQuantity.getText().toString())));
            validate = true;
        } else {
            mEditFoodCreationMeasureQuantity.setError(getString(R.string.quantity_error));
            validate = false;
        }
        return validate;
    }

    /**
     * Same pattern as the other number validators: parse with a comma accepted as the decimal
     * separator, copy the value into mFood on success, otherwise set the field's error text and
     * return false.
     */
    private boolean validateEditFoodCreationDefaultQuantity() {
        boolean validade;
        if (isFloat(mEditFoodCreationDefaultQuantity.getText().toString())) {
            mFood.setDefaultQuantity(Float.parseFloat(replaceDotOfFieldToComma(mEditFoodCreationDefaultQuantity.getText().toString())));
            validade = true;
        } else {
            mEditFoodCreationDefaultQuantity.setError(getString(R.string.quantity_error));
            validade = false;
        }
        return validade;
    }

    /**
     * Passes only when an item is selected and the adapter is non-empty; on failure it reports
     * through AlertUtils.measureError rather than through a field error.
     */
    private boolean validadeSpinnerFoodCreationMeasures() {
        boolean validade;
        if (mSpinnerFoodCreationMeasures.getSelectedItem() != null && !mSpinnerFoodCreationMeasures.getAdapter().isEmpty()) {
            validade = true;
        } else {
            AlertUtils.measureError(this);
            validade = false;
        }
        return validade;
    }

    /**
     * Like the other nutrient fields below, this accepts any text that Float.parseFloat takes
     * after comma replacement, negative numbers included.
     */
    private boolean validateEditFoodCreationCalories() {
        boolean validate;
        if (isFloat(mEditFoodCreationCalories.getText().toString())) {
            mFood.setCalories(Float.parseFloat(replaceDotOfFieldToComma(mEditFoodCreationCalories.getText().toString())));
            validate = true;
        } else {
            mEditFoodCreationCalories.setError(getString(R.string.quantity_error));
            validate = false;
        }
        return validate;
    }

    private boolean validateEditFoodCreationCarbohydrates() {
        boolean validade;
        if (isFloat(mEditFoodCreationCarbohydrates.getText().toString())) {
            mFood.setCarbohydrates(Float.parseFloat(replaceDotOfFieldToComma(mEditFoodCreationCarbohydrates.getText().toString())));
            validade = true;
        } else {
            mEditFoodCreationCarbohydrates.setError(getString(R.string.quantity_error));
            validade = false;
        }
        return validade;
    }

    private boolean validateEditFoodCreationProteins() {
        boolean validade;
        if (isFloat(mEditFoodCreationProteins.getText().toString())) {
            mFood.setProteins(Float.parseFloat(replaceDotOfFieldToComma(mEditFoodCreationProteins.getText().toString())));
            validade = true;
        } else {
            mEditFoodCreationProteins.setError(getString(R.string.quantity_error));
            validade = false;
        }
        return validade;
    }

    private boolean validateEditFoodCreationTotalFats() {
        boolean validade;
        if (isFloat(mEditFoodCreationTotalFats.getText().toString())) {
            mFood.setTotalFats(Float.parseFloat(replaceDotOfFieldToComma(mEditFoodCreationTotalFats.getText().toString())));
            validade = true;
        } else {
            mEditFoodCreationTotalFats.setError(getString(R.string.quantity_error));
            validade = false;
        }
        return validade;
    }

    private boolean validateEditFoodCreationSaturatedFats() {
        boolean validate;
        if (isFloat(mEditFoodCreationSaturatedFats.getText().toString())) {
            mFood.setSaturatedFats(Float.parseFloat(replaceDotOfFieldToComma(mEditFoodCreationSaturatedFats.getText().toString())));
            validate = true;
        } else {
            mEditFoodCreationSaturatedFats.setError(getString(R.string.quantity_error));
            validate = false;
        }
        return validate;
    }

    private boolean validateEditFoodCreationTransFats() {
        boolean validade;
        if (isFloat(mEditFoodCreationTransFats.getText().toString())) {
            mFood.setTransFats(Float.parseFloat(replaceDotOfFieldToComma(mEditFoodCreationTransFats.getText().toString())));
            validade = true;
        } else {
            mEditFoodCreationTransFats.setError(getString(R.string.quantity_error));
            validade = false;
        }
        return validade;
    }

    private boolean validateEditFoodCreationFibers() {
        boolean validade;
        if (isFloat(mEditFoodCreationFibers.getText().toString())) {
            mFood.setFibers(Float.parseFloat(replaceDotOfFieldToComma(mEditFoodCreationFibers.getText().toString())));
            validade = true;
        } else {
            mEditFoodCreationFibers.setError(getString(R.string.quantity_error));
            validade = false;
        }
        return validade;
    }

    private boolean validateEditFoodCreationSodium() {
        boolean validade;
        if (isFloat(mEditFoodCreationSodium.getText().toString())) {
            mFood.setSodium(Float.parseFloat(replaceDotOfFieldToComma(mEditFoodCreationSodium.getText().toString())));
            validade = true;
        } else {
            mEditFoodCreationSodium.setError(getString(R.string.quantity_error));
            validade = false;
        }

        return validade;
    }

    /**
     * True when the text parses after commas become dots. Empty text or letters throw and give
     * false, while forms that Float.parseFloat accepts, such as "1e3", "-2" or "NaN", count as
     * numbers.
     */
    private boolean isFloat(String value) {
        boolean isFloat = false;
        try {
            Float.parseFloat(replaceDotOfFieldToComma(value));
            isFloat = true;
        } catch (Exception e) {
        }

        return isFloat;
    }

    /**
     * Turns each comma into a dot so decimal-comma input parses, e.g. "2,5" becomes "2.5"; text
     * with both, like "1.234,5", becomes "1.234.5" and then fails to parse.
     */
    public String replaceDotOfFieldToComma(String field) {
        String fieldContent = field;
        return fieldContent.replace(",", ".");
    }

    /**
     * Only ever turns the button on, and only once the spinner adapter has entries; the click
     * handler disables it and allRequestsFinished turns it back on.
     */
    public void enableSaveButton() {
        if (mSpinnerFoodCreationMeasures.getAdapter() != null && !mSpinnerFoodCreationMeasures.getAdapter().isEmpty()) {
            mButtonFoodCreationAddEdit.setEnabled(true);
        }
    }

    /**
     * Premium flag taken from the launching Intent or from saved state.
     */
    @Override
    public boolean isPremium() {
        return mIsPremium;
    }

    /**
     * No ads helper is supplied for this screen.
     */
    @Override
    public AdsHelper getAdsHelper() {
        return null;
    }

    /**
     * Keeps mFood's selected measure in step with the spinner. The id check keeps the current
     * Measure object, along with any quantity already set on it, when a measure with the same id
     * is reported again.
     */
    private AdapterView.OnItemSelectedListener spinnerFoodCreationMeasuresListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            Measure measure = (Measure) mSpinnerFoodCreationMeasures.getSelectedItem();
            if (measure != null) {
                if (measure.getId() != mFood.getMeasureSelected().getId()) {
                    mFood.setMeasureSelected(measure);
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    };

    /**
     * Shared by the four points fields; recalculates after each edit.
     */
    private TextWatcher editFoodCreationPointsListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            calculatePoints();
        }
    };

    /**
     * On a valid form, disables the button so a second tap cannot send a duplicate request while
     * the first is pending. Only creation is reported to mTrackingManager.
     */
    private View.OnClickListener buttonFoodCreationAddEditClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (isFormValid()) {
                mButtonFoodCreationAddEdit.setEnabled(false);
                ActivityUtils.showProgressBar(FoodCreationActivity.this);
                if (mIsEditMode) {
                    volleyManager.doEditMyItem(mFood);
                } else {
                    volleyManager.doCreateMyItem(mFood);
                    mTrackingManager.doItemCreationTracking(R.string.generic_type_food_track_value, mFood.getName());
                }
            }
        }
    };

    /**
     * Keeps the list for saved state, replaces the seeded one-entry adapter and selects the Food's
     * default measure. The loop does not break, so if several measures share the default id the
     * last one wins; if none matches, mFood's selected measure stays as it was.
     */
    private BroadcastReceiver measuresReceiver = ListBroadcastReceiver.newListBroadcastReceiver(
            new ListCommand<Measure>() {
                @Override
                public void execute(Context c, List<Measure> measures) {
                    measureList = measures;
                    SpinnerAdapter spinnerAdapterFoodCreationMeasures = new SpinnerAdapter<Measure>(DSApplication.dsApplication().getApplicationContext(), measures);
                    mSpinnerFoodCreationMeasures.setAdapter(spinnerAdapterFoodCreationMeasures);

                    for (Measure measure : measures) {
                        if (measure.getId() == mFood.getIdMeasureDefault()) {
                            mFood.setMeasureSelected(measure);
                            mSpinnerFoodCreationMeasures.setSelection(spinnerAdapterFoodCreationMeasures.getPositionById(measure.getId()));
                        }
                    }

                    enableSaveButton();
                }
            });

    /**
     * Re-enables the submit button, which the click handler disabled, when ALL_REQUESTS_FINISHED
     * is broadcast.
     */
    private BroadcastReceiver allRequestsFinished = VoidBroadcastReceiver.newVoidBroadcastReceiver(new VoidCommand() {
        @Override
        public void execute(Context c) {
            mButtonFoodCreationAddEdit.setEnabled(true);
        }
    });

    /**
     * A CREATE_MY_ITEM broadcast leaves this screen by starting the home activity.
     */
    private BroadcastReceiver createItemReceiver = VoidBroadcastReceiver.newVoidBroadcastReceiver(
            new VoidCommand() {
                @Override
                public void execute(Context c) {
                    ActivityUtils.startHomeActivity(FoodCreationActivity.this);
                }
            });

    /**
     * An EDIT_MY_ITEM broadcast leaves the same way as a create does.
     */
    private BroadcastReceiver editItemReceiver = VoidBroadcastReceiver.newVoidBroadcastReceiver(
            new VoidCommand() {
                @Override
                public void execute(Context c) {
                    ActivityUtils.startHomeActivity(FoodCreationActivity.this);
                }
            });
}
