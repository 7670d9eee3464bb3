/*
 * Lets the user enter a food's nutrition values and measure, shows a live score, and sends the
 * food to the server as a new or edited item. onCreate reads the Food from the launching Intent or
 * from saved state and fills the measure spinner with a one-entry placeholder built from the
 * food's default measure. It then asks the volley manager for the full measure list, which
 * measuresReceiver swaps in. The button runs isFormValid, which copies each parsed field into the
 * shared mFood before submitting. Local broadcast receivers, registered only between onResume and
 * onPause, re-enable the button or return to the home screen.
 */
package com.jaldevel.android.diary;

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
import com.jaldevel.android.Injector;
import com.jaldevel.android.R;
import com.jaldevel.android.base.VolleyActivity;
import com.jaldevel.android.data.Food;
import com.jaldevel.android.data.Measure;
import com.jaldevel.android.data.User;
import com.jaldevel.android.helper.AdsHelper;
import com.jaldevel.android.helper.AppsFlyerHelper;
import com.jaldevel.android.helper.DSHelper;
import com.jaldevel.android.helper.FirebaseAnalyticsHelper;
import com.jaldevel.android.network.DSLocalBroadcastManager;
import com.jaldevel.android.network.receiver.ListBroadcastReceiver;
import com.jaldevel.android.network.receiver.ListCommand;
import com.jaldevel.android.network.receiver.VoidBroadcastReceiver;
import com.jaldevel.android.network.receiver.VoidCommand;
import com.jaldevel.android.util.ActivityUtils;
import com.jaldevel.android.util.AlertUtils;
import com.jaldevel.android.util.CommonsUtils;
import com.jaldevel.android.util.ViewUtils;
import com.jaldevel.android.widget.SelectorSpinner;
import com.jaldevel.android.widget.SpinnerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements GeneralListeners through isPremium and getAdsHelper at the end of the class; all form
 * state lives in mFood, which the validators update in place.
 */
public class FoodCreationActivity extends VolleyActivity implements GeneralListeners {

    /**
     * Intent extra and saved-state keys; FOOD_OBJECT, IS_EDIT_MODE and EXTRA_IS_PREMIUM are shared
     * by both paths so onCreate reads them the same way on a fresh start and on a restore.
     */
    public static final String FOOD_OBJECT = "FOOD_OBJECT";
    public static final String IS_EDIT_MODE = "IS_EDIT_MODE";
    public static final String MEASURE_LIST = "MEASURE_LIST";
    /**
     * Key for the spinner position saved in onSaveInstanceState, used only when a saved measure
     * list exists.
     */
    private static final String STATE_MEASURE_LIST_POSITION = "STATE_MEASURE_LIST_POSITION";
    /**
     * Must equal the number of checks counted in isFormValid, currently 11; adding a check without
     * raising this makes the form never validate.
     */
    private static final int TOTAL_FIELDS = 11;
    public static final String EXTRA_IS_PREMIUM = "EXTRA_IS_PREMIUM";

    /**
     * Null until measuresReceiver delivers the server list; a null value saved in state tells
     * onCreate to fetch again.
     */
    private List<Measure> measureList;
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
     * Mutable food being built; the validators write parsed field values into it and the spinner
     * listener replaces its selected measure.
     */
    private Food mFood;
    private boolean mIsEditMode;
    private boolean mIsPremium;
    private TextView mMethodologyUnitText;
    private AppsFlyerHelper appsFlyerHelper;
    private FirebaseAnalyticsHelper firebaseAnalyticsHelper;

    /**
     * Builds the launch Intent for an existing Food, used for editing or for prefilled creation
     * depending on isEditMode.
     */
    public static Intent createIntent(Context context, Food food, boolean isEditMode, boolean isPremium) {
        final Intent intent = new Intent(context, FoodCreationActivity.class);
        intent.putExtra(FOOD_OBJECT, food);
        intent.putExtra(IS_EDIT_MODE, isEditMode);
        intent.putExtra(EXTRA_IS_PREMIUM, isPremium);
        return intent;
    }

    /**
     * Variant for a food known only by name: a fresh Food gets the name as both its name and
     * description, and every other field is whatever a new Food holds.
     */
    public static Intent createIntent(Context context, String name, boolean isEditMode, boolean isPremium) {
        Food food = new Food();
        food.setName(name);
        food.setDescription(name);

        final Intent intent = new Intent(context, FoodCreationActivity.class);
        intent.putExtra(FOOD_OBJECT, food);
        intent.putExtra(IS_EDIT_MODE, isEditMode);
        intent.putExtra(EXTRA_IS_PREMIUM, isPremium);
        return intent;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_food_creation;
    }

    /**
     * Order matters here: views must be assigned before state is read, because both branches
     * populate the spinner, and listeners are attached only after the edit-mode setText calls.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appsFlyerHelper = Injector.provideAppsFlyerTracker(this);
        firebaseAnalyticsHelper = Injector.provideFirebaseAnalyticsHelper(this);
        getSupportActionBar().setTitle(getString(R.string.toolbar_title_item_creation));
        assignViews();
        if (savedInstanceState == null) {
            // Fresh launch: the state comes from the Intent extras, and premium defaults to false
            // when the extra is absent.
            Bundle extras = getIntent().getExtras();
            mIsEditMode = extras.getBoolean(IS_EDIT_MODE);
            mFood = extras.getParcelable(FOOD_OBJECT);
            mIsPremium = extras.getBoolean(EXTRA_IS_PREMIUM, false);

            // Placeholder measure from the food's own default id, description and value, so the
            // spinner and mFood have a selection before the server list arrives.
            Measure tempMeasure = new Measure(mFood.getIdMeasureDefault(), mFood.getMeasureDescriptionDefault(), mFood.getMeasureValueDefault());
            mFood.setMeasureSelected(tempMeasure);

            List<Measure> tempListMeasure = new ArrayList<Measure>();
            tempListMeasure.add(tempMeasure);
            ViewUtils.populateSpinner(mSpinnerFoodCreationMeasures, mSpinnerFoodCreationMeasures.getId(), tempListMeasure, 0);

            ActivityUtils.showProgressBar(this);
            // The reply arrives as a MEASURES broadcast handled by measuresReceiver; the progress
            // bar shown above is left to that flow.
            volleyManager.fetchMeasures(0);
        } else {
            // Restore path: the food, mode and flags come from onSaveInstanceState instead of the
            // Intent.
            mIsEditMode = savedInstanceState.getBoolean(IS_EDIT_MODE);
            mFood = savedInstanceState.getParcelable(FOOD_OBJECT);
            mIsPremium = savedInstanceState.getBoolean(EXTRA_IS_PREMIUM, false);
            measureList = savedInstanceState.getParcelableArrayList(MEASURE_LIST);
            // A saved list means the fetch already finished, so the spinner is rebuilt at the
            // saved position without a new request; otherwise the fetch is repeated.
            if (measureList != null) {
                ViewUtils.populateSpinner(mSpinnerFoodCreationMeasures, mSpinnerFoodCreationMeasures.getId(), measureList, savedInstanceState.getInt(STATE_MEASURE_LIST_POSITION));
            } else {
                volleyManager.fetchMeasures(0);
            }
        }

        mSpinnerFoodCreationMeasures.setOnItemSelectedListener(spinnerFoodCreationMeasuresListener);
        mTextFoodCreationName.setText(mFood.getName());


        // Edit mode prefills every numeric field with the shared number formatter; the measure
        // quantity field shows the food's default measure value, not the selected measure's value.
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

        // Watchers are added after the prefill so the setText calls above do not each trigger a
        // recalculation; only these four fields feed the score.
        mEditFoodCreationCalories.addTextChangedListener(editFoodCreationPointsListener);
        mEditFoodCreationSaturatedFats.addTextChangedListener(editFoodCreationPointsListener);
        mEditFoodCreationTransFats.addTextChangedListener(editFoodCreationPointsListener);
        mEditFoodCreationFibers.addTextChangedListener(editFoodCreationPointsListener);
        mButtonFoodCreationAddEdit.setOnClickListener(buttonFoodCreationAddEditClickListener);
        User user = DSApplication.getProfile().getUser();
        // Detox takes precedence over low-carb; any other user sees the points label.
        if (user.isDetox()) {
            mMethodologyUnitText.setText(getString(R.string.fibers_text));
        } else if (user.isLowCarb()) {
            mMethodologyUnitText.setText(getString(R.string.net_carb_abbr));
        } else {
            mMethodologyUnitText.setText(getString(R.string.points));
        }

        // One explicit calculation covers the prefilled values, since no watcher fired during the
        // prefill.
        calculatePoints();
        enableSaveButton();
    }

    @Override
    public void onResume() {
        // Receivers are registered before super.onResume and removed after super.onPause, so
        // broadcasts are handled only while the activity is in the foreground.
        localBroadcastManager.registerLocalBroadcastReceiver(measuresReceiver, DSLocalBroadcastManager.Action.MEASURES);
        localBroadcastManager.registerLocalBroadcastReceiver(createItemReceiver, DSLocalBroadcastManager.Action.CREATE_MY_ITEM);
        localBroadcastManager.registerLocalBroadcastReceiver(allRequestsFinished, DSLocalBroadcastManager.Action.ALL_REQUESTS_FINISHED);
        localBroadcastManager.registerLocalBroadcastReceiver(editItemReceiver, DSLocalBroadcastManager.Action.EDIT_MY_ITEM);
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        localBroadcastManager.unregisterLocalBroadcastReceiver(measuresReceiver);
        localBroadcastManager.unregisterLocalBroadcastReceiver(createItemReceiver);
        localBroadcastManager.unregisterLocalBroadcastReceiver(allRequestsFinished);
        localBroadcastManager.unregisterLocalBroadcastReceiver(editItemReceiver);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // measureList may still be null here if the fetch has not returned; that null is what
        // sends the restore path back to fetchMeasures.
        outState.putBoolean(IS_EDIT_MODE, mIsEditMode);
        outState.putBoolean(EXTRA_IS_PREMIUM, mIsPremium);
        outState.putParcelable(FOOD_OBJECT, mFood);
        outState.putParcelableArrayList(MEASURE_LIST, (ArrayList<Measure>) measureList);
        // The selected position is saved with the list so the same measure is selected again after
        // recreation.
        outState.putInt(STATE_MEASURE_LIST_POSITION, mSpinnerFoodCreationMeasures.getSelectedItemPosition());
        super.onSaveInstanceState(outState);
    }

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
        mMethodologyUnitText = (TextView) findViewById(R.id.methodologyUnitText);
    }

    /**
     * Reads the four score fields on each call; for example calories "120" and saturated fat "1,5"
     * become 120.0 and 1.5 before the helper call.
     */
    private void calculatePoints() {
        // Fields that don't parse as numbers count as zero
        Float calories = Float.parseFloat(!isFloat(mEditFoodCreationCalories.getText().toString()) ? "0"
                : replaceDotOfFieldToComma(mEditFoodCreationCalories.getText().toString()));
        Float satFat = Float.parseFloat(!isFloat(mEditFoodCreationSaturatedFats.getText().toString()) ? "0"
                : replaceDotOfFieldToComma(mEditFoodCreationSaturatedFats.getText().toString()));
        Float transFat = Float.parseFloat(!isFloat(mEditFoodCreationTransFats.getText().toString()) ? "0"
                : replaceDotOfFieldToComma(mEditFoodCreationTransFats.getText().toString()));
        Float fibers = Float.parseFloat(!isFloat(mEditFoodCreationFibers.getText().toString()) ? "0"
                : replaceDotOfFieldToComma(mEditFoodCreationFibers.getText().toString()));

        // The helper's result is shown as text in the points label; the score is only displayed
        // here and is not stored in mFood.
        mLabelFoodCreationPoints.setText(String.valueOf(DSHelper.calculateUserItemPoints(calories, satFat, transFat, fibers, Boolean.valueOf(false))));
    }

    /**
     * Every validator runs, with no early exit, so each invalid field gets its own error and every
     * valid field is copied into mFood in the same pass.
     */
    private boolean isFormValid() {
        int validation = 0;

        if (validateEditFoodCreationDefaultQuantity()) {
            validation++;
        }
        // Checked before the measure quantity so that an empty spinner shows the alert instead of
        // leaving only a field error.
        if (validadeSpinnerFoodCreationMeasures()) {
            validation++;
        }
        if (validateEditFoodCreationMeasureQuantity()) {
            validation++;
        }
        if (validateEditFoodCreationCalories()) {
            validation++;
        }
        if (validateEditFoodCreationTotalFats()) {
            validation++;
        }
        if (validateEditFoodCreationCarbohydrates()) {
            validation++;
        }
        if (validateEditFoodCreationProteins()) {
            validation++;
        }
        if (validateEditFoodCreationSaturatedFats()) {
            validation++;
        }
        if (validateEditFoodCreationTransFats()) {
            validation++;
        }
        if (validateEditFoodCreationFibers()) {
            validation++;
        }
        if (validateEditFoodCreationSodium()) {
            validation++;
        }
        return validation == TOTAL_FIELDS;
    }

    /**
     * The parsed quantity goes into whichever Measure mFood currently holds as selected, so a
     * later spinner change replaces the measure that carries this value.
     */
    private boolean validateEditFoodCreationMeasureQuantity() {
        if (isFloat(mEditFoodCreationMeasureQuantity.getText().toString())) {
            mFood.getMeasureSelected().setValue(Float.parseFloat(replaceDotOfFieldToComma(mEditFoodCreationMeasureQuantity.getText().toString())));
            return true;
        }
        mEditFoodCreationMeasureQuantity.setError(getString(R.string.quantity_error));
        return false;
    }

    /**
     * Each field validator below follows the same pattern: on a parse success it writes the float
     * into mFood and returns true; on failure it sets the shared quantity error on its field.
     */
    private boolean validateEditFoodCreationDefaultQuantity() {
        if (isFloat(mEditFoodCreationDefaultQuantity.getText().toString())) {
            mFood.setDefaultQuantity(Float.parseFloat(replaceDotOfFieldToComma(mEditFoodCreationDefaultQuantity.getText().toString())));
            return true;
        }
        mEditFoodCreationDefaultQuantity.setError(getString(R.string.quantity_error));
        return false;
    }

    /**
     * Fails both when nothing is selected and when the adapter is empty; the user is told through
     * an alert dialog rather than a field error.
     */
    private boolean validadeSpinnerFoodCreationMeasures() {
        if (mSpinnerFoodCreationMeasures.getSelectedItem() != null &&
                !mSpinnerFoodCreationMeasures.getAdapter().isEmpty()) {
            return true;
        } else {
            AlertUtils.measureError(this);
            return false;
        }
    }

    private boolean validateEditFoodCreationCalories() {
        if (isFloat(mEditFoodCreationCalories.getText().toString())) {
            mFood.setCalories(Float.parseFloat(replaceDotOfFieldToComma(mEditFoodCreationCalories.getText().toString())));
            return true;
        }
        mEditFoodCreationCalories.setError(getString(R.string.quantity_error));
        return false;
    }

    private boolean validateEditFoodCreationCarbohydrates() {
        if (isFloat(mEditFoodCreationCarbohydrates.getText().toString())) {
            mFood.setCarbohydrates(Float.parseFloat(replaceDotOfFieldToComma(mEditFoodCreationCarbohydrates.getText().toString())));
            return true;
        }
        mEditFoodCreationCarbohydrates.setError(getString(R.string.quantity_error));
        return false;
    }

    private boolean validateEditFoodCreationProteins() {
        if (isFloat(mEditFoodCreationProteins.getText().toString())) {
            mFood.setProteins(Float.parseFloat(replaceDotOfFieldToComma(mEditFoodCreationProteins.getText().toString())));
            return true;
        }
        mEditFoodCreationProteins.setError(getString(R.string.quantity_error));
        return false;
    }

    private boolean validateEditFoodCreationTotalFats() {
        if (isFloat(mEditFoodCreationTotalFats.getText().toString())) {
            mFood.setTotalFats(Float.parseFloat(replaceDotOfFieldToComma(mEditFoodCreationTotalFats.getText().toString())));
            return true;
        }
        mEditFoodCreationTotalFats.setError(getString(R.string.quantity_error));
        return false;
    }

    private boolean validateEditFoodCreationSaturatedFats() {
        if (isFloat(mEditFoodCreationSaturatedFats.getText().toString())) {
            mFood.setSaturatedFats(Float.parseFloat(replaceDotOfFieldToComma(mEditFoodCreationSaturatedFats.getText().toString())));
            return true;
        }
        mEditFoodCreationSaturatedFats.setError(getString(R.string.quantity_error));
        return false;
    }

    private boolean validateEditFoodCreationTransFats() {
        if (isFloat(mEditFoodCreationTransFats.getText().toString())) {
            mFood.setTransFats(Float.parseFloat(replaceDotOfFieldToComma(mEditFoodCreationTransFats.getText().toString())));
            return true;
        }
        mEditFoodCreationTransFats.setError(getString(R.string.quantity_error));
        return false;
    }

    private boolean validateEditFoodCreationFibers() {
        if (isFloat(mEditFoodCreationFibers.getText().toString())) {
            mFood.setFibers(Float.parseFloat(replaceDotOfFieldToComma(mEditFoodCreationFibers.getText().toString())));
            return true;
        }
        mEditFoodCreationFibers.setError(getString(R.string.quantity_error));
        return false;
    }

    private boolean validateEditFoodCreationSodium() {
        if (isFloat(mEditFoodCreationSodium.getText().toString())) {
            mFood.setSodium(Float.parseFloat(replaceDotOfFieldToComma(mEditFoodCreationSodium.getText().toString())));
            return true;
        }
        mEditFoodCreationSodium.setError(getString(R.string.quantity_error));
        return false;
    }

    /**
     * Commas are turned into dots before parsing, so "2,5" passes; an empty string throws and
     * returns false, and surrounding spaces are accepted because Float.parseFloat trims them.
     */
    private boolean isFloat(String value) {
        try {
            Float.parseFloat(replaceDotOfFieldToComma(value));
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Replaces every comma with a dot so decimal-comma input parses: "3,75" becomes "3.75".
     */
    public String replaceDotOfFieldToComma(String value) {
        return value.replace(",", ".");
    }

    /**
     * Replaces mFood's selected measure only when the id differs, so choosing the current measure
     * again keeps the existing object.
     */
    private AdapterView.OnItemSelectedListener spinnerFoodCreationMeasuresListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            Measure selectedMeasure = (Measure) mSpinnerFoodCreationMeasures.getSelectedItem();
            if (selectedMeasure != null && selectedMeasure.getId() != mFood.getMeasureSelected().getId()) {
                mFood.setMeasureSelected(selectedMeasure);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    /**
     * Only ever enables the button, and only when the spinner holds at least one measure;
     * disabling is left to the click handler.
     */
    public void enableSaveButton() {
        if ((mSpinnerFoodCreationMeasures.getAdapter() != null) && (!mSpinnerFoodCreationMeasures.getAdapter().isEmpty())) {
            mButtonFoodCreationAddEdit.setEnabled(true);
        }
    }

    private TextWatcher editFoodCreationPointsListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        // Recomputes the score after any edit to the four watched fields, including when a field
        // is cleared.
        @Override
        public void afterTextChanged(Editable s) {
            calculatePoints();
        }
    };

    private View.OnClickListener buttonFoodCreationAddEditClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Nothing is sent unless all 11 checks pass; the failing fields already show their
            // errors.
            if (isFormValid()) {
                // Disabled to block repeat submissions until allRequestsFinished re-enables it.
                mButtonFoodCreationAddEdit.setEnabled(false);
                ActivityUtils.showProgressBar(FoodCreationActivity.this);

                if (mIsEditMode) {
                    volleyManager.doEditMyItem(mFood);
                } else {
                    // Only creations are sent to both analytics helpers, with the food name and
                    // the fixed category label.
                    volleyManager.doCreateMyItem(mFood);
                    appsFlyerHelper.logCreateFood("Alimento", mFood.getName());
                    firebaseAnalyticsHelper.logCreateFood("Alimento", mFood.getName());
                }
            }
        }
    };

    /**
     * Keeps the list for onSaveInstanceState, builds the adapter with the application context, and
     * selects the entry matching the food's default measure id. The loop does not break, so with
     * duplicate ids the last match wins; with no match, the adapter's default selection stays.
     */
    private BroadcastReceiver measuresReceiver = ListBroadcastReceiver.newListBroadcastReceiver(new ListCommand<Measure>() {
        @Override
        public void execute(Context context, List<Measure> measureList) {
            FoodCreationActivity.this.measureList = measureList;
            SpinnerAdapter<Measure> adapter = new SpinnerAdapter<>(DSApplication.dsApplication().getApplicationContext(), measureList);
            mSpinnerFoodCreationMeasures.setAdapter(adapter);
            for (Measure measure : measureList) {
                if (measure.getId() == mFood.getIdMeasureDefault()) {
                    mFood.setMeasureSelected(measure);
                    mSpinnerFoodCreationMeasures.setSelection(adapter.getPositionById(measure.getId()));
                }
            }
            enableSaveButton();
        }
    });

    /**
     * Re-enables the button once the volley manager reports that its requests have finished, so a
     * submission that did not lead home can be retried.
     */
    private BroadcastReceiver allRequestsFinished = VoidBroadcastReceiver.newVoidBroadcastReceiver(new VoidCommand() {
        @Override
        public void execute(Context context) {
            mButtonFoodCreationAddEdit.setEnabled(true);
        }
    });

    /**
     * A successful create and a successful edit both return to the home screen.
     */
    private BroadcastReceiver createItemReceiver = VoidBroadcastReceiver.newVoidBroadcastReceiver(new VoidCommand() {
        @Override
        public void execute(Context context) {
            ActivityUtils.startHomeActivity(FoodCreationActivity.this);
        }
    });

    private BroadcastReceiver editItemReceiver = VoidBroadcastReceiver.newVoidBroadcastReceiver(new VoidCommand() {
        @Override
        public void execute(Context context) {
            ActivityUtils.startHomeActivity(FoodCreationActivity.this);
        }
    });

    @Override
    public boolean isPremium() {
        return mIsPremium;
    }

    /**
     * Returns null for GeneralListeners, so this screen supplies no ads helper.
     */
    @Override
    public AdsHelper getAdsHelper() {
        return null;
    }
}
