/*
 * Lets the user set a quantity, measure unit and meal for one food, then either adds it to the
 * diary for a given date or saves edits to an existing diary entry. onCreate takes the Food, the
 * mode flags and the date from the arguments, or from saved state after recreation. onCreateView
 * fills the measure spinner with the food's default measure and then asynchronously replaces it
 * with the units fetched from FoodService. Quantity and measure changes rescale the host's
 * nutrition table through IFoodDetails, recompute the points shown, and ask the wrapper fragment
 * to refetch details. Results reach the host through FoodDetailInteractionListener, either from
 * the add callback or from local broadcasts listened to only between onResume and onPause.
 */
package com.jaldevel.android.diary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldevel.android.DSApplication;
import com.jaldevel.android.Injector;
import com.jaldevel.android.R;
import com.jaldevel.android.base.BaseFragment;
import com.jaldevel.android.data.Food;
import com.jaldevel.android.data.FoodDetails;
import com.jaldevel.android.data.FoodService;
import com.jaldevel.android.data.MealType;
import com.jaldevel.android.data.MealTypeEnum;
import com.jaldevel.android.data.Measure;
import com.jaldevel.android.data.User;
import com.jaldevel.android.helper.DSHelper;
import com.jaldevel.android.helper.FirebaseAnalyticsHelper;
import com.jaldevel.android.network.DSLocalBroadcastManager;
import com.jaldevel.android.network.receiver.VoidBroadcastReceiver;
import com.jaldevel.android.network.receiver.VoidCommand;
import com.jaldevel.android.network.suggestions.AddItemBody;
import com.jaldevel.android.util.ActivityUtils;
import com.jaldevel.android.util.CommonsUtils;
import com.jaldevel.android.util.DateUtils;
import com.jaldevel.android.util.ViewUtils;
import com.jaldevel.android.widget.SelectorSpinner;
import com.jaldevel.android.widget.SpinnerAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FoodDetailInsertEditFragment extends BaseFragment implements FoodTrainingFragment.FoodTrainingListener {

    /**
     * Saved-state keys for the fetched measure list and the selected measure position, so a
     * recreated view can rebuild the spinner without fetching again.
     */
    private static final String STATE_MEASURE_LIST = "state_measure_list";
    private static final String STATE_MEASURE_LIST_POSITION = "state_measure_list_position";
    public static final String EXTRA_IS_PREMIUM = "EXTRA_IS_PREMIUM";
    public static final String TAG = "food_detail_insert_edit_fragment";

    private TextView textFoodDetailFoodTitle;
    private TextView  textFoodDetailInsertEditPoints;

    private LinearLayout layoutFoodDetailHealthyRecommendation;
    private TextView textFoodDetailHealthyRecommendation;

    private EditText editFoodDetailInsertEditQtde;
    private SelectorSpinner spinnerFoodDetailInsertEditMeasure;
    private SelectorSpinner spinnerFoodDetailInsertEditMeals;

    private Button buttonFoodDetailInsertEditAdd;

    private Food food;
    private View thisLayout;
    private boolean isEditMode;
    private boolean isPremium;

    private GeneralListeners mActivityListeners;
    private FoodDetailInteractionListener listener;

    /**
     * Diary item id reported with the pending result: the new entry id after an add, and 0 after
     * an edit or removal.
     */
    private long mItemId;

    /**
     * Outcome handed to the host by finishFragmentWithPendingActionResult, set just before each
     * call.
     */
    private FoodDetailInteractionListener.ItemActionResult mPendingActionResult;

    /**
     * Created without a looper argument, so it posts to the looper of the thread that constructs
     * the fragment; used only to debounce detail refetches.
     */
    private Handler handler = new Handler();
    private FoodDetailsWrapperFragment.IFoodDetails iFoodDetailsCallback;
    private Date date;
    /**
     * Units offered in the measure spinner: one default measure at first, then the fetched list;
     * saved and restored across recreation.
     */
    private List<Measure> measureList;
    private LinearLayout textFoodDetailSubstitute;
    private ImageView imgFoodDetailsSubstitute;
    private FirebaseAnalyticsHelper firebaseAnalyticsHelper;

    /**
     * Obtained from Injector in onCreate, so it is null until then.
     */
    FoodService mFoodService;

    private final TextWatcher editFoodDetailInsertEditQtdeListener = new TextWatcher() {
        // Debounce window: the detail refetch runs only after 500 ms with no further valid edit.
        private final long DELAY = 500; // milliseconds

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void afterTextChanged(Editable s) {
            if (isValidQuantity()) {
                // The ratio is new quantity over previous quantity, so it must be taken before
                // setQuantity overwrites the old value. Example: stored 100, typed 150 gives 1.5.
                // A stored quantity of 0 (left by the invalid branch) gives a ratio of 1 instead
                // of dividing by zero.
                float scaleRatio = food.getQuantity() == 0 ? 1F : (getFloatNumberFromEditFoodDetailInsertEditQtd() / food.getQuantity());
                iFoodDetailsCallback.onUpdateNutritionalTableData(scaleRatio);
                food.setQuantity(getFloatNumberFromEditFoodDetailInsertEditQtd());
                updateTextFoodDetailInsertEditPoints();
                // Removing the pending runnable before reposting restarts the 500 ms window on
                // every valid keystroke, so typing "150" triggers one fetch, not three.
                handler.removeCallbacks(runnableEditFoodDetailInsertEditQtde);
                handler.postDelayed(runnableEditFoodDetailInsertEditQtde, DELAY);
            } else {
                // Empty, unparsable, zero, negative or over-999999 input resets the food to
                // quantity 0 and 0 points and sends ratio 0 to the nutrition table. The options
                // menu is then rebuilt so it reflects the cleared favorite flag.
                food.setFavorite(false);
                food.setQuantity(0F);
                food.setPoints(0F);
                updateTextFoodDetailInsertEditPoints();
                iFoodDetailsCallback.onUpdateNutritionalTableData(0F);
                getActivity().invalidateOptionsMenu();
            }
        }
    };

    final Runnable runnableEditFoodDetailInsertEditQtde = new Runnable() {
        @Override
        public void run() {
            // Runs up to 500 ms after it was posted, so the fragment may no longer be attached;
            // the wrapper lookup also returns null when detached.
            if (isAdded()) {
                if (getInstanceOfFoodDetailsWrapperFragment() != null) {
                    getInstanceOfFoodDetailsWrapperFragment().fetchFoodDetails();
                }
            }

        }
    };

    private AdapterView.OnItemSelectedListener spinnerFoodDetailInsertEditMeasureListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            Measure measure = (Measure) spinnerFoodDetailInsertEditMeasure.getSelectedItem();
            if (measure != null) {
                // Only a change of unit id rescales. Example: moving from a measure of value 100
                // to one of value 30 gives 0.3. The ratio must be computed before
                // setMeasureSelected replaces the old value.
                if (measure.getId() != food.getMeasureSelected().getId()) {
                    float scaleRatio = measure.getValue() / food.getMeasureSelected().getValue();
                    iFoodDetailsCallback.onUpdateNutritionalTableData(scaleRatio);
                    food.setMeasureSelected(measure);
                    // Points and details are refreshed only for a valid quantity; the table was
                    // already rescaled above in either case.
                    if (isValidQuantity()) {
                        updateTextFoodDetailInsertEditPoints();
                        if (isAdded()) {
                            FoodDetailsWrapperFragment instanceOfFoodDetailsWrapperFragment = getInstanceOfFoodDetailsWrapperFragment();
                            if (instanceOfFoodDetailsWrapperFragment != null) {
                                instanceOfFoodDetailsWrapperFragment.fetchFoodDetails();
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    private AdapterView.OnItemSelectedListener spinnerFoodDetailInsertEditMealsListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Copies the chosen meal's id and name onto the food, which the add request and the
            // analytics call read later.
            MealType mealType = (MealType) spinnerFoodDetailInsertEditMeals.getSelectedItem();
            if (mealType != null) {
                food.setMealTypeInt(mealType.getId());
                food.setMealTypeStr(mealType.getName());
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    private View.OnClickListener buttonFoodDetailInsertEditAddListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The button is disabled to block repeat submissions. Only enableSaveButton or the
            // ALL_REQUESTS_FINISHED receiver turns it back on.
            if (isValidQuantity()) {
                buttonFoodDetailInsertEditAdd.setEnabled(false);
                ActivityUtils.showProgressBar(getActivity());
                
                // Workout flags are normalized before sending: false becomes null, null becomes
                // false, and true is kept.
                if (food.isPreTreino() != null && !food.isPreTreino()) {
                	food.setPreTreino(null);
                } else if (food.isPreTreino() == null){
                	food.setPreTreino(Boolean.valueOf(false));
                }
                if (food.isPosTreino() != null && !food.isPosTreino()) {
                	food.setPosTreino(null);
                } else if (food.isPosTreino() == null){
                	food.setPosTreino(Boolean.valueOf(false));
                }
                
                // Nothing is sent when the fragment has no diary date.
                if (date != null) {

                    if (!isEditMode) {
                        // The add request carries every field as a string, the date formatted as
                        // ISO 8601, plus the two normalized workout flags.
                        String foodDate = DateUtils.formatToISO8601Date(date);
                        
                        AddItemBody body = new AddItemBody(foodDate, 
                        		String.valueOf(food.getIdItem()), String.valueOf(food.getMeasureSelected().getId()), 
                        		String.valueOf(food.getMealTypeInt()), String.valueOf(food.getQuantity()), DSHelper.getFoodTypeAbbr(),
                        		food.isPreTreino(), food.isPosTreino());
                        
                        mFoodService.addItemToDiary(body, new FoodService.AddToDiaryCallback() {

							@Override
							public void onAddItemSuccess(long diaryItemId) {
								// The response may arrive after the fragment has gone, so it acts
								// only when the views were assigned and the fragment is still
								// attached.
								if (textFoodDetailFoodTitle == null) {
			                        return;
			                    }

			                    if (isAdded()) {
			                        // Broadcasts the new entry id for other listeners, then
			                        // reports ADDED with that id to the host.
			                        localBroadcastManager.sendLocalBroadcast(DSLocalBroadcastManager.Action.ADD_FOOD_RECIPE_IN_DIARY, Long.toString(diaryItemId));
			                        itemAddedToDiary(diaryItemId);
			                    }								
							}

							@Override
							public void onAddItemFailure(Exception exception) {
								if (textFoodDetailFoodTitle == null) {
			                        return;
			                    }

			                    if (isAdded()) {
			                        // A failed add only broadcasts a connection error; the button
			                        // stays disabled until ALL_REQUESTS_FINISHED re-enables it.
			                        localBroadcastManager.sendLocalBroadcast(DSLocalBroadcastManager.Action.CONNECTION_ERROR);
			                    }								
							}
                        	
                        });

                        // The analytics event is logged as soon as the request is issued, not when
                        // it succeeds.
                        MealType mealType = MealTypeEnum.getMealTypeById(food.getMealTypeInt());
                        firebaseAnalyticsHelper.logAddItemToDiary(food, mealType, "detalhe");
                    } else {
                        // This path has no callback; the fragment learns of the edit only through
                        // the EDIT_FOOD_RECIPE_IN_DIARY receiver registered in onResume.
                        volleyManager.doEditFoodInDiary(date, food);
                    }
                }
            } else {
                // Invalid quantity: the field shows an error and shakes, and no request is made.
                ViewUtils.setFloatEditTextError(editFoodDetailInsertEditQtde, getString(R.string.wrong_quantity_error));
                ViewUtils.shakeViewAnimation(editFoodDetailInsertEditQtde);
            }
        }
    };

    /**
     * The keys written here are the same keys onSaveInstanceState writes, so onCreate reads both
     * bundles alike. The date is packed by newDatePayload and read back with getPayloadDate.
     */
    public static FoodDetailInsertEditFragment newInstance(Food food, Date date, boolean isEditMode, boolean isPremium) {
        Bundle args = new Bundle();
        args.putParcelable("Food", food);
        args.putBoolean("EXTRA_IS_EDIT_MODE", isEditMode);
        args.putBoolean(EXTRA_IS_PREMIUM, isPremium);
        Bundle argsBundle = DSLocalBroadcastManager.newDatePayload(args, date);

        FoodDetailInsertEditFragment fragment = new FoodDetailInsertEditFragment();
        fragment.setArguments(argsBundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement all three interfaces; otherwise these casts throw
        // ClassCastException at attach time.
        mActivityListeners = (GeneralListeners) context;
        iFoodDetailsCallback = (FoodDetailsWrapperFragment.IFoodDetails) context;
        listener = (FoodDetailInteractionListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        
        mFoodService = Injector.provideFoodService();

        // On first creation, state comes from the arguments and the progress bar is shown while
        // units load. On recreation, the saved bundle also supplies the measure list. The date is
        // always read from the arguments, which the framework keeps across recreation.
        if (savedInstanceState == null) {
            food = (Food) getArguments().getParcelable("Food");
            isEditMode = getArguments().getBoolean("EXTRA_IS_EDIT_MODE");
            isPremium = getArguments().getBoolean(EXTRA_IS_PREMIUM, false);

            ActivityUtils.showProgressBar(getActivity());
        } else {
            food = savedInstanceState.getParcelable("Food");
            measureList = savedInstanceState.getParcelableArrayList(STATE_MEASURE_LIST);
            isEditMode = savedInstanceState.getBoolean("EXTRA_IS_EDIT_MODE");
            isPremium = savedInstanceState.getBoolean(EXTRA_IS_PREMIUM, false);
        }
        
        firebaseAnalyticsHelper = Injector.provideFirebaseAnalyticsHelper(getContext());
        date = DSLocalBroadcastManager.getPayloadDate(getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        thisLayout = inflater.inflate(R.layout.add_food_detail, container, false);

        assignViews();

        // Restored view: the spinner is rebuilt from the saved list and position, and no unit
        // fetch is made.
        if (savedInstanceState != null) {
            long measureListPosition = savedInstanceState
                    .getInt(STATE_MEASURE_LIST_POSITION);

            ViewUtils.populateSpinner(thisLayout,
                    spinnerFoodDetailInsertEditMeasure.getId(),
                    measureList, (int) measureListPosition);
        } else { // first creation

            // First creation: a measure built from the food's default fields is selected and is
            // the only spinner entry until fetched units replace it.
            Measure defaultMeasure = new Measure(food.getIdMeasureDefault(),
                    food.getMeasureDescriptionDefault(),
                    food.getMeasureValueDefault());
            // set the default measure as selected
            food.setMeasureSelected(defaultMeasure);

            measureList = new ArrayList<Measure>();
            measureList.add(defaultMeasure);

            // populate spinner with the current measure
            ViewUtils.populateSpinner(thisLayout,
                    spinnerFoodDetailInsertEditMeasure.getId(),
                    measureList, 0);

            // Posting to the meals spinner delays the unit fetch until after onCreateView has
            // returned and the view is attached.
            spinnerFoodDetailInsertEditMeals.post(new Runnable() {
                @Override
                public void run() {
                	
                	mFoodService.fetchUnits(food.getIdItem(), new FoodService.FetchFoodUnitsCallback() {
						
						@Override
						public void onFetchFoodUnitsSuccess(List<Measure> units) {
							if (textFoodDetailFoodTitle == null) {
		                        return;
		                    }

		                    if (isAdded()) {
		                        receiveUnits(units);
		                    }
						}

						@Override
						public void onFetchFoodUnitFailure(Exception exception) {
							if (textFoodDetailFoodTitle == null) {
		                        return;
		                    }

		                    if (isAdded()) {
		                        localBroadcastManager.sendLocalBroadcast(DSLocalBroadcastManager.Action.CONNECTION_ERROR);
		                    }
						}
                		
                	});
                }
            });
        }

        // The recommendation box is shown only for premium users, and only when the food is
        // flagged healthy or has at least one recommendation.
        if (isPremium && (food.isHealthyRecommendation()
                || (food.getRecommendations() != null
                && food.getRecommendations().size() > 0))) {
            layoutFoodDetailHealthyRecommendation.setVisibility(View.VISIBLE);
        }

        // The initial text is set before the watcher is added, so filling the field does not
        // rescale the table or schedule a fetch.
        editFoodDetailInsertEditQtde.setText(String.valueOf(CommonsUtils
                .getDefaultNumberFormatter().format(food.getQuantity())));
        editFoodDetailInsertEditQtde
                .addTextChangedListener(editFoodDetailInsertEditQtdeListener);
        editFoodDetailInsertEditQtde.setSelectAllOnFocus(true);

        textFoodDetailInsertEditPoints.setText(getFoodPointsLabel(food.getPoints()));
        String foodTitle = food.getName() == null ? food.getDescription():food.getName();
        textFoodDetailFoodTitle.setText(foodTitle);

        // Assumes the host is an ItemDetailActivity; any other host fails this cast.
        textFoodDetailSubstitute.setVisibility(((ItemDetailActivity) getActivity()).isSubstitute() ? View.VISIBLE : View.GONE);

        ((ItemDetailActivity) getActivity()).startConfettiAnimation();

        // listener for any changes in spinner measure
        spinnerFoodDetailInsertEditMeasure
                .setOnItemSelectedListener(spinnerFoodDetailInsertEditMeasureListener);

        // populate spinner with meal types
        SpinnerAdapter mealsAdapter = new SpinnerAdapter<>(
                DSApplication.dsApplication().getApplicationContext(), MealTypeEnum.getAllMealTypesExceptsExercise());
        // The initial meal comes from getMealTypeByOrigin, which also writes that meal onto the
        // food. The selection listener is attached only after this.
        spinnerFoodDetailInsertEditMeals.setAdapter(mealsAdapter);
        spinnerFoodDetailInsertEditMeals
                .setSelection(mealsAdapter.getPositionById(getMealTypeByOrigin().getId()));

        // listener for any changes in spinner meals type
        spinnerFoodDetailInsertEditMeals
                .setOnItemSelectedListener(spinnerFoodDetailInsertEditMealsListener);

        // Same button, two labels: add in insert mode, save changes in edit mode.
        if (isEditMode) {
            buttonFoodDetailInsertEditAdd.setText(getResources().getString(R.string.save_changes));
        } else {
            buttonFoodDetailInsertEditAdd.setText(getResources().getString(R.string.button_add_food_label));
        }

        buttonFoodDetailInsertEditAdd
                .setOnClickListener(buttonFoodDetailInsertEditAddListener);

        enableSaveButton();

        return thisLayout;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Receivers are active only while the fragment is resumed; broadcasts sent while it is
        // paused are not seen here.
        localBroadcastManager.registerLocalBroadcastReceiver(allRequestsFinished,
                DSLocalBroadcastManager.Action.ALL_REQUESTS_FINISHED);
        localBroadcastManager.registerLocalBroadcastReceiver(editInDiaryReceiver,
                DSLocalBroadcastManager.Action.EDIT_FOOD_RECIPE_IN_DIARY);
        localBroadcastManager.registerLocalBroadcastReceiver(removeFromDiaryReceiver,
                DSLocalBroadcastManager.Action.REMOVE_FOOD_RECIPE);
        localBroadcastManager.registerLocalBroadcastReceiver(favoriteFoodReceiver,
                DSLocalBroadcastManager.Action.FAVORITE_FOOD_RECIPE);

    }

    @Override
    public void onPause() {
        super.onPause();

        localBroadcastManager.unregisterLocalBroadcastReceiver(allRequestsFinished);
        localBroadcastManager.unregisterLocalBroadcastReceiver(editInDiaryReceiver);
        localBroadcastManager.unregisterLocalBroadcastReceiver(removeFromDiaryReceiver);
        localBroadcastManager.unregisterLocalBroadcastReceiver(favoriteFoodReceiver);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Mirrors the argument keys, adds the measure list and spinner position, and writes before
        // calling super.
        outState.putParcelable("Food", food);
        outState.putBoolean("EXTRA_IS_EDIT_MODE", isEditMode);
        outState.putParcelableArrayList(STATE_MEASURE_LIST, (ArrayList<? extends Parcelable>) measureList);
        outState.putInt(STATE_MEASURE_LIST_POSITION, spinnerFoodDetailInsertEditMeasure.getSelectedItemPosition());
        outState.putBoolean(EXTRA_IS_PREMIUM, isPremium);
        super.onSaveInstanceState(outState);
    }

    private void assignViews() {
        layoutFoodDetailHealthyRecommendation = (LinearLayout) thisLayout
                .findViewById(R.id.layout_food_recipe_detail_healthy_recommendation);
        textFoodDetailHealthyRecommendation = (TextView) thisLayout
                .findViewById(R.id.text_food_recipe_detail_healthy_recommendation);
        textFoodDetailFoodTitle = (TextView) thisLayout
                .findViewById(R.id.text_food_recipe_detail_food_title);
        textFoodDetailSubstitute = (LinearLayout) thisLayout.findViewById(R.id.text_substitute_food_detail);
        imgFoodDetailsSubstitute = (ImageView) thisLayout.findViewById(R.id.img_substitute_food_detail);

        editFoodDetailInsertEditQtde = (EditText) thisLayout
                .findViewById(R.id.edit_food_recipe_detail_insert_edit_qtde);
        spinnerFoodDetailInsertEditMeasure = (SelectorSpinner) thisLayout
                .findViewById(R.id.spinner_food_recipe_detail_insert_edit_measure);
        textFoodDetailInsertEditPoints = (TextView) thisLayout
                .findViewById(R.id.text_food_recipe_detail_insert_edit_points);
        spinnerFoodDetailInsertEditMeals = (SelectorSpinner) thisLayout
                .findViewById(R.id.spinner_food_recipe_detail_insert_edit_meals);
        buttonFoodDetailInsertEditAdd = (Button) thisLayout
                .findViewById(R.id.button_food_recipe_detail_insert_edit_add);
    }

    /**
     * Finds the wrapper by its fragment tag; returns null when this fragment is not added or no
     * such fragment exists.
     */
    public FoodDetailsWrapperFragment getInstanceOfFoodDetailsWrapperFragment() {
        if (isAdded()) {
            return (FoodDetailsWrapperFragment) getFragmentManager().findFragmentByTag("food_detail_wrapper_fragment");
        }
        return null;
    }

    /**
     * Keeps the food's stored meal when its id maps to a known meal type, otherwise picks the meal
     * for the current time. The result is written back, so the food always carries a meal type.
     */
    public MealType getMealTypeByOrigin() {
        MealType mealType = MealTypeEnum.getMealTypeForNow();
        if (MealTypeEnum.getMealTypeById(food.getMealTypeInt()) != null) {
            mealType = MealTypeEnum.getMealTypeById(food.getMealTypeInt());
        }

        food.setMealTypeInt(mealType.getId());
        food.setMealTypeStr(mealType.getName());
        return mealType;
    }

    public void updateTextFoodDetailInsertEditPoints() {
        textFoodDetailInsertEditPoints.setText(getFoodPointsLabel(getPointsOnChanged()));
    }

    /**
     * Unit suffix by profile: no user or detox gives grams of fiber, low carb gives the net-carb
     * label, and anyone else gets "pts" above 1 and "pt" otherwise. The value is truncated by the
     * int cast. Example: 2.7 for a regular user shows "2 pts".
     */
    private Spanned getFoodPointsLabel(float points) {

        User user = null;

        if (DSApplication.getProfile() != null) {
            user = DSApplication.getProfile().getUser();
        }

        String abbr = "pt";

        if (user == null || user.isDetox()) {
            abbr = "g " + getResources().getString(R.string.fiber_abbr);
        } else if (user.isLowCarb()) {
        	abbr = getResources().getString(R.string.net_carb_abbr);
        } else if(points > 1) {
        	abbr = "pts";
        }

        String pointsLabel = String.format("%1$s %2$s",
                String.valueOf((int) points), abbr);
        return Html.fromHtml(pointsLabel);
    }

    /**
     * Enables the button when either spinner has entries. It never disables it.
     */
    public void enableSaveButton() {
        if (!spinnerFoodDetailInsertEditMeals.getAdapter().isEmpty()
                || !spinnerFoodDetailInsertEditMeasure.getAdapter().isEmpty()) {
            buttonFoodDetailInsertEditAdd.setEnabled(true);
        }
    }

    /**
     * Accepts a comma decimal separator, so "1,5" reads as 1.5. Empty or unparsable text returns
     * 0, which isValidQuantity then rejects.
     */
    public float getFloatNumberFromEditFoodDetailInsertEditQtd() {
        try {
            String qtdeText = editFoodDetailInsertEditQtde.getText().toString().trim();

            String trimmedString = qtdeText.replace(",", ".");

            return Float.parseFloat(trimmedString);
        } catch (Exception e) {
            return 0F;
        }
    }

    /**
     * Gets the points of the food based on the quantity edited by the user.
     *
     * @return the points rounded to the nearest integer
     */
    public int getPointsOnChanged() {
        float amount = getFloatNumberFromEditFoodDetailInsertEditQtd();

        // Points scale linearly with quantity and measure value over a base of 100. Example:
        // quantity 2, base points 5 and measure value 30 give 2*5*30/100 = 3. The unrounded value
        // is stored on the food and the rounded one is returned.
        float points = (amount * food.getBasePoints()
                * food.getMeasureSelected().getValue()) / 100;

        food.setPoints(points);
        return Math.round(points);
    }

    private boolean isValidQuantity() {
        try {

            Float quantity = getFloatNumberFromEditFoodDetailInsertEditQtd();

            // Valid range is above 0 up to 999999 inclusive. Parse failures already come back as
            // 0, so they fall in the rejected case.
            if (quantity <= 0F || quantity > 999999) {
                return false;
            }

            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Replaces the spinner adapter and the kept list with the fetched units, then reselects the
     * unit whose id matches the food's default measure.
     */
    public void receiveUnits(List<Measure> measureList) {
        this.measureList = measureList;

        SpinnerAdapter adapter = new SpinnerAdapter<>(
                DSApplication.dsApplication().getApplicationContext(), measureList);
        spinnerFoodDetailInsertEditMeasure.setAdapter(adapter);

        for (Measure measure : measureList) {
            // The food's measure is set before setSelection, so the measure listener sees equal
            // ids and does not rescale the table a second time. If several units share the id, the
            // last one wins.
            if (measure.getId() == food.getIdMeasureDefault()) {
                food.setMeasureSelected(measure);
                if (isValidQuantity()) {
                    textFoodDetailInsertEditPoints
                            .setText(getFoodPointsLabel(getPointsOnChanged()));
                }

                spinnerFoodDetailInsertEditMeasure
                        .setSelection(adapter.getPositionById(measure.getId()));
            }
        }

        enableSaveButton();
    }

    /**
     * Re-enables the add button once all pending requests report finished, including after a
     * failed add.
     */
    private BroadcastReceiver allRequestsFinished = VoidBroadcastReceiver
            .newVoidBroadcastReceiver(new VoidCommand() {
                @Override
                public void execute(Context context) {
                    buttonFoodDetailInsertEditAdd.setEnabled(true);
                }
            });

    /**
     * Edit and removal results carry no item id, so mItemId is reset to 0. The host is notified
     * only while an activity is present.
     */
    private BroadcastReceiver editInDiaryReceiver = VoidBroadcastReceiver.newVoidBroadcastReceiver(new VoidCommand() {
        @Override
        public void execute(Context c) {
            if (getActivity() != null) {
                mPendingActionResult = FoodDetailInteractionListener.ItemActionResult.EDITED;
                mItemId = 0;
                finishFragmentWithPendingActionResult();
            }
        }
    });

    private BroadcastReceiver removeFromDiaryReceiver = VoidBroadcastReceiver.newVoidBroadcastReceiver(new VoidCommand() {
        @Override
        public void execute(Context c) {
            if (getActivity() != null) {
                mPendingActionResult = FoodDetailInteractionListener.ItemActionResult.REMOVED;
                mItemId = 0;
                finishFragmentWithPendingActionResult();
            }
        }
    });

    private BroadcastReceiver favoriteFoodReceiver = VoidBroadcastReceiver.newVoidBroadcastReceiver(new VoidCommand() {
        @Override
        public void execute(Context c) {
        }
    });

    /**
     * Records ADDED with the new diary id. The host is notified only if a listener was attached.
     */
    private void itemAddedToDiary(long itemId) {
        mPendingActionResult = FoodDetailInteractionListener.ItemActionResult.ADDED;
        mItemId = itemId;
        if (listener != null) {
            finishFragmentWithPendingActionResult();
        }
    }

    /**
     * Hands the pending result and item id to the host attached in onAttach.
     */
    private void finishFragmentWithPendingActionResult() {
        listener.onFinishWithActionResult(mPendingActionResult, mItemId);
    }

    /**
     * Shows the recommendation type text and stores the recommendations on the food, which is
     * saved in instance state.
     */
    public void setFoodRecommendation(FoodDetails foodDetails) {
        textFoodDetailHealthyRecommendation.setText(foodDetails.getTipoRecomendacao());
        textFoodDetailHealthyRecommendation.setVisibility(View.VISIBLE);
        food.setRecommendations(foodDetails.getRecommendations());
    }
    
	/**
	 * Workout flags from FoodTrainingFragment are stored as given, and are normalized only when
	 * the add or save button is pressed.
	 */
	@Override
	public void onPreWorkoutChange(Boolean isPreWorkout) {
		food.setPreTreino(isPreWorkout);
	}

	@Override
	public void onPosWorkoutChange(Boolean isPostWorkout) {
		food.setPosTreino(isPostWorkout);
	}

    /**
     * The host receives the action result and the item id: the new diary entry id for ADDED, and 0
     * for EDITED or REMOVED.
     */
    public interface FoodDetailInteractionListener {
        void onFinishWithActionResult(ItemActionResult result, long itemId);

        enum ItemActionResult {
            NOTHING,
            ADDED,
            REMOVED,
            EDITED
        }
    }

}
