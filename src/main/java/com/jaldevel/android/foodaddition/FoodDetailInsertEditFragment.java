/*
 * Shows one food's detail form, where the user sets a quantity, a measure and a meal, then adds
 * the food to the diary through the food service or, in edit mode, sends the edit through the
 * volley manager. The food, flags and date come from the arguments built by newInstance, or from
 * saved state after a restore. onCreateView fills the measure spinner with the food's default
 * measure, then requests the food's other units; receiveUnits installs them and loads an
 * interstitial ad. Quantity and measure changes rescale the host's nutritional table, write
 * quantity, measure and points into the shared food object, and make the wrapper fragment refetch
 * details. Outcomes wait in mPendingActionResult and reach the host listener once, right away or
 * after an interstitial closes.
 */
package com.jaldevel.android.foodaddition;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.TextView;

import com.jaldevel.android.DSApplication;
import com.jaldevel.android.R;
import com.jaldevel.android.base.BaseFragment;
import com.jaldevel.android.model.Food;
import com.jaldevel.android.model.FoodService;
import com.jaldevel.android.model.MealType;
import com.jaldevel.android.model.MealTypeEnum;
import com.jaldevel.android.model.Measure;
import com.jaldevel.android.model.tracking.FirebaseTracker;
import com.jaldevel.android.network.DSLocalBroadcastManager;
import com.jaldevel.android.network.receiver.VoidBroadcastReceiver;
import com.jaldevel.android.network.receiver.VoidCommand;
import com.jaldevel.android.network.suggestions.AddItemBody;
import com.jaldevel.android.suggestions.Injector;
import com.jaldevel.android.util.ActivityUtils;
import com.jaldevel.android.util.AdsHelper;
import com.jaldevel.android.util.CommonsUtils;
import com.jaldevel.android.util.DSHelper;
import com.jaldevel.android.util.DateUtils;
import com.jaldevel.android.util.FragmentUtils;
import com.jaldevel.android.util.ViewUtils;
import com.jaldevel.android.view.listener.GeneralListeners;
import com.jaldevel.android.widget.adapter.SelectorSpinner;
import com.jaldevel.android.widget.adapter.SpinnerAdapter;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FoodDetailInsertEditFragment extends BaseFragment implements MoPubInterstitial.InterstitialAdListener {
	public final static String TAG = "food_detail_insert_edit_fragment";
	/**
	 * Argument key for the premium flag, reused as the saved-state key.
	 */
	public final static String EXTRA_IS_PREMIUM = "EXTRA_IS_PREMIUM";

	/**
	 * Saved-state keys for the measure list and its selected position, so a restore rebuilds the
	 * spinner without fetching units again.
	 */
	private static final String STATE_MEASURE_LIST = "state_measure_list";
	private static final String STATE_MEASURE_LIST_POSITION = "state_measure_list_position";

    /**
     * Parcelable food that the listeners change in place (quantity, measure, meal, points); the
     * add request and saved state are both read from it.
     */
    private Food food;
    /**
     * Starts with only the default measure and is replaced by the fetched units in receiveUnits.
     */
    private List<Measure> measureList;
    private View thisLayout;
	/**
	 * Used to debounce the wrapper refetch while the user types a quantity.
	 */
	private Handler handler = new Handler();
	private boolean isEditMode = false;
	private boolean isPremium = false;
	/**
	 * Read from the arguments on every create, including restores, because onSaveInstanceState
	 * does not store it.
	 */
	private Date date;
	private GeneralListeners mActivityListeners;
	private FoodDetailInteractionListener listener;
	/**
	 * Result waiting to be reported to the host; null means nothing is pending.
	 */
	private FoodDetailInteractionListener.ItemActionResult mPendingActionResult;

	/**
	 * Created only in setAds and destroyed together with the view.
	 */
	MoPubInterstitial mInterstitial;

    private Button buttonFoodDetailInsertEditAdd;
    private EditText editFoodDetailInsertEditQtde;
    private TextView textFoodDetailHealthyRecommendation;
    private TextView textFoodDetailFoodTitle;
    private SelectorSpinner spinnerFoodDetailInsertEditMeasure;
    private TextView textFoodDetailInsertEditPoints;
    private SelectorSpinner spinnerFoodDetailInsertEditMeals;
    private FoodDetailsWrapperFragment.IFoodDetails iFoodDetailsCallback;
	FoodService mFoodService;
	private FirebaseTracker firebaseTracker;

    private final TextWatcher editFoodDetailInsertEditQtdeListener = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        // Milliseconds of quiet after the last valid edit before the wrapper refetches, so a burst
        // of typing costs one fetch.
        private final long DELAY = 500;

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        public void afterTextChanged(Editable arg0) {            
            if (isValidQuantity()){
                float factor;
                if (food.getQuantity() == 0) {
                	// no previous quantity to scale from
                	factor = 1;
				} else {
					// Example: a previous quantity of 2 and a typed value of 3 give a factor of
					// 1.5, which scales table values computed for 2; the factor must be taken
					// before the food's quantity is overwritten.
					factor = getFloatNumberFromEditFoodDetailInsertEditQtd() / food.getQuantity();
				}
                
                iFoodDetailsCallback.onUpdateNutritionalTableData(factor);

				// update food's quantity and points
                food.setQuantity(getFloatNumberFromEditFoodDetailInsertEditQtd());
                // Points are recomputed from the text field and stored into the food, not taken
                // from the food's quantity.
                updateTextFoodDetailInsertEditPoints();

                // Dropping the pending runnable first keeps only the newest edit scheduled.
                handler.removeCallbacks(runnableEditFoodDetailInsertEditQtde);
                handler.postDelayed(runnableEditFoodDetailInsertEditQtde, DELAY);
            } else {
                // Empty, unparsable, non-positive or too-large input clears favorite, quantity and
                // points and scales the table by 0; the next valid entry then takes the factor-1
                // branch because the quantity is 0.
                food.setFavorite(false);
                food.setQuantity(0f);
                food.setPoints(0f);
                updateTextFoodDetailInsertEditPoints();
                iFoodDetailsCallback.onUpdateNutritionalTableData(0f);
                // Asks the activity to rebuild its options menu after the favorite flag has been
                // cleared.
                getActivity().invalidateOptionsMenu();
            }
        }
    };
    
    /**
     * Looks up the wrapper fragment when it runs, not when it is posted, and asks it to refetch
     * details.
     */
    final Runnable runnableEditFoodDetailInsertEditQtde = new Runnable() {
		@Override
		public void run() {
			FoodDetailsWrapperFragment foodDetailsWrapperFragment = getInstanceOfFoodDetailsWrapperFragment();
			foodDetailsWrapperFragment.fetchFoodDetails();
		}
	};

    private AdapterView.OnItemSelectedListener spinnerFoodDetailInsertEditMeasureListener = new AdapterView.OnItemSelectedListener() {
        public void onNothingSelected(AdapterView<?> arg0) {}

        public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {

            Measure measure = (Measure) spinnerFoodDetailInsertEditMeasure.getSelectedItem();

            // Comparing ids makes reselecting the current measure a no-op; this includes the
            // selection receiveUnits makes after it has already set the food's measure.
            if ((measure != null) && (measure.getId() != food.getMeasureSelected().getId())) {
                // Example: a current measure value of 100 and a new one of 30 give a factor of
                // 0.3; it must be computed before setMeasureSelected replaces the old value.
                float factor = measure.getValue() / food.getMeasureSelected().getValue();
                iFoodDetailsCallback.onUpdateNutritionalTableData(factor);
                food.setMeasureSelected(measure);
                
                // With an invalid quantity the measure still switches, but points and the refetch
                // are skipped.
                if (isValidQuantity()) {
                    updateTextFoodDetailInsertEditPoints();

                    FoodDetailsWrapperFragment foodDetailsWrapperFragment = getInstanceOfFoodDetailsWrapperFragment();
					foodDetailsWrapperFragment.fetchFoodDetails();
                }
            }
        }
    };

    private AdapterView.OnItemSelectedListener spinnerFoodDetailInsertEditMealsListener = new AdapterView.OnItemSelectedListener() {
        public void onNothingSelected(AdapterView<?> arg0) {}

        public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
            MealType mealType = (MealType) spinnerFoodDetailInsertEditMeals.getSelectedItem();

            if (mealType != null) {
                // Writing both the meal id and its name into the food makes the add request and
                // tracking use the chosen meal.
                food.setMealTypeInt(mealType.getId());
                food.setMealTypeStr(mealType.getName());
            }
        }
    };

    private View.OnClickListener buttonFoodDetailInsertEditAddListener = new View.OnClickListener() {

        public void onClick(View view) {
            if (isValidQuantity()) {
                // Blocks repeated submits; the allRequestsFinished receiver enables the button
                // again.
                buttonFoodDetailInsertEditAdd.setEnabled(false);

                ActivityUtils.showProgressBar(getActivity());

                if (date != null) {
                	
                	if (!isEditMode) {
						// The request body carries every value as a string, with the date in ISO
						// 8601 form.
						String dateISO8601 = DateUtils.formatToISO8601Date(date);

						AddItemBody addItemBody = new AddItemBody(dateISO8601,
																  String.valueOf(food.getIdItem()),
																  String.valueOf(food.getMeasureSelected().getId()),
																  String.valueOf(food.getMealTypeInt()),
																  String.valueOf(food.getQuantity()),
																  DSHelper.getFoodTypeAbbr()
								                                                                                  );

						mFoodService.addItemToDiary(addItemBody, new FoodService.AddToDiaryCallback() {
							@Override
							public void onAddItemSuccess() {
								// The callback can arrive after the fragment has left its
								// activity, so UI work runs only while the title view is set and
								// the fragment is added.
								if (textFoodDetailFoodTitle != null && isAdded()) {
									// Broadcasts the add before itemAddedToDiary, which may finish
									// the fragment.
									localBroadcastManager.sendLocalBroadcast(DSLocalBroadcastManager.Action.ADD_FOOD_RECIPE_IN_DIARY);
									itemAddedToDiary();
								}
							}

							@Override
							public void onAddItemFailure(Exception exception) {
								if (textFoodDetailFoodTitle != null && isAdded()) {
									// Failure only broadcasts a connection error; the button comes
									// back through the allRequestsFinished receiver.
									localBroadcastManager.sendLocalBroadcast(DSLocalBroadcastManager.Action.CONNECTION_ERROR);
								}
							}
						});

						/*
						 * Tracking Manager Tracking
						 */
						mTrackingManager.doInsertInDiaryTracking(R.string.generic_type_food_track_value,
																 getMealTypeByOrigin().getName(),
																 food.getName(),
																 getPointsOnChanged(),
																 food.isHealthyRecommendation()
								                                                        );

						// Tracking runs right after the request is issued, without waiting for its
						// result.
						MealType mealType = MealTypeEnum.getMealTypeById(food.getMealTypeInt());

						// Firebase Tracking
						firebaseTracker.logAddItemToDiary(food, mealType, "detalhe");

						// Extra tracking when the food came from a suggestion.
						if (food.isPrediction()) {
							mTrackingManager.doAcceptFoodSuggestionTracking(R.string.generic_type_food_track_value,
																			food.getName(),
																			getMealTypeByOrigin().getName(),
																			food.isHealthyRecommendation()
									                                                       );
						}

					} else {
                		// The edit's completion comes back as the EDIT_FOOD_RECIPE_IN_DIARY
                		// broadcast handled by editInDiaryReceiver.
                		volleyManager.doEditFoodInDiary(date, food);
					}
                }

            } else {
                // No request is sent; the field shows an error and shakes.
                ViewUtils.setFloatEditTextError(editFoodDetailInsertEditQtde, getString(R.string.wrong_quantity_error));
                ViewUtils.shakeViewAnimation(editFoodDetailInsertEditQtde);
            }            
        }
    };

	/**
	 * Enables the add button again when the ALL_REQUESTS_FINISHED broadcast arrives, after a
	 * success or a failure.
	 */
	private BroadcastReceiver allRequestsFinished = VoidBroadcastReceiver.newVoidBroadcastReceiver(new VoidCommand() {
		@Override
		public void execute(Context context) {
			buttonFoodDetailInsertEditAdd.setEnabled(true);
		}
	});

	/**
	 * Records EDITED and reports it; the getActivity check skips this when the fragment is
	 * detached.
	 */
	private BroadcastReceiver editInDiaryReceiver = VoidBroadcastReceiver.newVoidBroadcastReceiver(new VoidCommand() {
		@Override
		public void execute(Context context) {
			if (getActivity() != null) {
				mPendingActionResult = FoodDetailInteractionListener.ItemActionResult.EDITED;
				finishFragmentWithPendingActionResult();
			}
		}
	});

	/**
	 * Same as the edit receiver, but records REMOVED on the REMOVE_FOOD_RECIPE broadcast.
	 */
	private BroadcastReceiver removeFromDiaryReceiver = VoidBroadcastReceiver.newVoidBroadcastReceiver(new VoidCommand() {
		@Override
		public void execute(Context context) {
			if (getActivity() != null) {
				mPendingActionResult = FoodDetailInteractionListener.ItemActionResult.REMOVED;
				finishFragmentWithPendingActionResult();
			}
		}
	});

	private BroadcastReceiver favoriteFoodReceiver = VoidBroadcastReceiver.newVoidBroadcastReceiver(new VoidCommand() {
		@Override
		public void execute(Context context) {}
	});

	/**
	 * The keys written here ("Food", "EXTRA_IS_EDIT_MODE", the premium key) must match the ones
	 * read in onCreate and onSaveInstanceState; the date goes in through newDatePayload, whose
	 * returned bundle is the one used.
	 */
	public static FoodDetailInsertEditFragment newInstance(Food food, Date date, boolean isEditMode,  boolean isPremium) {
		
		Bundle bundle = new Bundle();		
		bundle.putParcelable("Food", food);
		bundle.putBoolean("EXTRA_IS_EDIT_MODE", isEditMode);
		bundle.putBoolean(EXTRA_IS_PREMIUM, isPremium);

		bundle = DSLocalBroadcastManager.newDatePayload(bundle, date);

		FoodDetailInsertEditFragment foodDetailFieldsFragment = new FoodDetailInsertEditFragment();
		foodDetailFieldsFragment.setArguments(bundle);
		
		return foodDetailFieldsFragment;
	}

	/**
	 * The host context must implement all three interfaces, otherwise these casts throw
	 * ClassCastException.
	 */
	@Override public void onAttach(Context context) {
		super.onAttach(context);

		mActivityListeners = (GeneralListeners) context;
		iFoodDetailsCallback = (FoodDetailsWrapperFragment.IFoodDetails) context;
		listener = (FoodDetailInteractionListener) context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setHasOptionsMenu(true);

		mFoodService = Injector.provideFoodService();

		// A fresh start reads the arguments and shows the progress bar; a restore reads the saved
		// state, measure list included.
		if (savedInstanceState == null) {
			food = getArguments().getParcelable("Food");
			isEditMode = getArguments().getBoolean("EXTRA_IS_EDIT_MODE");
			isPremium = getArguments().getBoolean(EXTRA_IS_PREMIUM, false);

			ActivityUtils.showProgressBar(getActivity());
		} else {
			food = savedInstanceState.getParcelable("Food");
			measureList = savedInstanceState.getParcelableArrayList(STATE_MEASURE_LIST);
			isEditMode = savedInstanceState.getBoolean("EXTRA_IS_EDIT_MODE");
			isPremium = savedInstanceState.getBoolean(EXTRA_IS_PREMIUM, false);
		}

		firebaseTracker = Injector.provideFirebaseTracker(getContext());

		// The date is read from the arguments in both branches because it is not saved.
		date = DSLocalBroadcastManager.getPayloadDate(getArguments());
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		thisLayout = inflater.inflate(R.layout.recipe_detail, container, false);

		assignViews();

		if (savedInstanceState != null) {
			// Restore path: refills the measure spinner from the saved list and position, with no
			// network call.
			ViewUtils.populateSpinner(thisLayout, spinnerFoodDetailInsertEditMeasure.getId(), measureList, savedInstanceState.getInt(STATE_MEASURE_LIST_POSITION));
		} else {
			// Builds the default measure from the food's own fields and selects it, so factor and
			// points math has a measure before units arrive.
			Measure measure = new Measure(food.getIdMeasureDefault(),
										  food.getMeasureDescriptionDefault(),
										  food.getMeasureValueDefault()
			);

			// sets the default measure for this food
			food.setMeasureSelected(measure);

			measureList = new ArrayList<>();
			measureList.add(measure);
			ViewUtils.populateSpinner(thisLayout, spinnerFoodDetailInsertEditMeasure.getId(), measureList, 0L);

			// gets other measures for this food
			spinnerFoodDetailInsertEditMeals.post(new Runnable() {
				@Override
				public void run() {
					mFoodService.fetchUnits(food.getIdItem(),
											new FoodService.FetchFoodUnitsCallback() {
								@Override
								public void onFetchFoodUnitsSuccess(List<Measure> units) {
									if (textFoodDetailFoodTitle != null && isAdded()) {
										receiveUnits(units);
									}
								}

								@Override
								public void onFetchFoodUnitFailure(Exception exception) {
									if (textFoodDetailFoodTitle != null && isAdded()) {
										localBroadcastManager.sendLocalBroadcast(DSLocalBroadcastManager.Action.CONNECTION_ERROR);
									}
								}
							});
				}
			});
		}

        // The recommendation label shows only for premium users, and only when the food is flagged
        // healthy or has a non-empty recommendation list.
        if (isPremium && (food.isHealthyRecommendation() || (food.getRecommendations() != null && food.getRecommendations().size() > 0) )) {
            textFoodDetailHealthyRecommendation.setVisibility(View.VISIBLE);
        }

		// The text is set before the watcher is added, so filling the field does not rescale the
		// table or schedule a refetch.
		editFoodDetailInsertEditQtde.setText(String.valueOf(CommonsUtils.getDefaultNumberFormatter().format(food.getQuantity())));
        editFoodDetailInsertEditQtde.addTextChangedListener(editFoodDetailInsertEditQtdeListener);
        editFoodDetailInsertEditQtde.setSelectAllOnFocus(true);
        textFoodDetailInsertEditPoints.setText(getFoodPointsLabel(food.getPoints()));
        // Falls back to the description when the food has no name.
        textFoodDetailFoodTitle.setText(food.getName() == null ? food.getDescription() : food.getName());

        spinnerFoodDetailInsertEditMeasure.setOnItemSelectedListener(spinnerFoodDetailInsertEditMeasureListener);

        SpinnerAdapter<MealType> spinnerAdapterFoodDetailInsertEditMeals = new SpinnerAdapter<>(DSApplication.dsApplication().getApplicationContext(), MealTypeEnum.getAllMealTypesExceptsExercise());
        spinnerFoodDetailInsertEditMeals.setAdapter(spinnerAdapterFoodDetailInsertEditMeals);

        // getMealTypeByOrigin also writes the chosen meal into the food, so the food holds a valid
        // meal before any click.
        spinnerFoodDetailInsertEditMeals.setSelection(spinnerAdapterFoodDetailInsertEditMeals.getPositionById(getMealTypeByOrigin().getId()));
        spinnerFoodDetailInsertEditMeals.setOnItemSelectedListener(spinnerFoodDetailInsertEditMealsListener);

		if (isEditMode) {
			buttonFoodDetailInsertEditAdd.setText(getResources().getString(R.string.save_changes));
		} else {
			buttonFoodDetailInsertEditAdd.setText(getResources().getString(R.string.button_add_food_label));
		}

        buttonFoodDetailInsertEditAdd.setOnClickListener(buttonFoodDetailInsertEditAddListener);

        enableSaveButton();

        return thisLayout;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Receivers live from onResume to onPause, so broadcasts sent while the fragment is paused
		// are not handled here.
		localBroadcastManager.registerLocalBroadcastReceiver(allRequestsFinished,
															 DSLocalBroadcastManager.Action.ALL_REQUESTS_FINISHED
		);

		localBroadcastManager.registerLocalBroadcastReceiver(editInDiaryReceiver,
															 DSLocalBroadcastManager.Action.EDIT_FOOD_RECIPE_IN_DIARY
		);

		localBroadcastManager.registerLocalBroadcastReceiver(removeFromDiaryReceiver,
															 DSLocalBroadcastManager.Action.REMOVE_FOOD_RECIPE
		);

		localBroadcastManager.registerLocalBroadcastReceiver(favoriteFoodReceiver,
															 DSLocalBroadcastManager.Action.FAVORITE_FOOD_RECIPE
		);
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
		// Also stores the measure list and the spinner position that onCreate and onCreateView
		// read back on restore.
		outState.putParcelable("Food", food);
		outState.putBoolean("EXTRA_IS_EDIT_MODE", isEditMode);
		outState.putParcelableArrayList(STATE_MEASURE_LIST, (ArrayList)measureList);
		outState.putInt(STATE_MEASURE_LIST_POSITION, spinnerFoodDetailInsertEditMeasure.getSelectedItemPosition());
		outState.putBoolean(EXTRA_IS_PREMIUM, isPremium);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroyView() {
		// Releases the interstitial when the view goes away.
		if (mInterstitial != null) {
			mInterstitial.destroy();
		}

		super.onDestroyView();
	}

	/**
	 * Runs after units arrive. An ad is created only when the activity's ad helper exists and
	 * allows the add-food action; loading is asynchronous, and itemAddedToDiary shows the ad only
	 * if it is ready by then.
	 */
	private void setAds() {
		String url = getString(R.string.track_value_screen_food_detail);

		AdsHelper adsHelper = mActivityListeners.getAdsHelper();

		if (adsHelper != null && adsHelper.shouldShow(AdsHelper.ACTION_ADD_FOOD)) {
			mInterstitial = new MoPubInterstitial(getActivity(), adsHelper.getAdUnitFullId());

			adsHelper.setKeywords(mInterstitial, url, AdsHelper.ACTION_ADD_FOOD, food);

			mInterstitial.setInterstitialAdListener(this);
			mInterstitial.load();
		}
	}

	/**
	 * Must run right after inflation, before any listener or setter touches these fields.
	 */
	private void assignViews() {
        textFoodDetailHealthyRecommendation = (TextView) thisLayout.findViewById(R.id.text_food_recipe_detail_healthy_recommendation);
        textFoodDetailFoodTitle = (TextView) thisLayout.findViewById(R.id.text_food_recipe_detail_food_title);
        editFoodDetailInsertEditQtde = (EditText) thisLayout.findViewById(R.id.edit_food_recipe_detail_insert_edit_qtde);
        spinnerFoodDetailInsertEditMeasure = (SelectorSpinner) thisLayout.findViewById(R.id.spinner_food_recipe_detail_insert_edit_measure);
        textFoodDetailInsertEditPoints = (TextView) thisLayout.findViewById(R.id.text_food_recipe_detail_insert_edit_points);
        spinnerFoodDetailInsertEditMeals = (SelectorSpinner) thisLayout.findViewById(R.id.spinner_food_recipe_detail_insert_edit_meals);
        buttonFoodDetailInsertEditAdd = (Button) thisLayout.findViewById(R.id.button_food_recipe_detail_insert_edit_add);
	}

	public FoodDetailsWrapperFragment getInstanceOfFoodDetailsWrapperFragment() {
		return FragmentUtils.findFoodDetailsWrapperFragment(getFragmentManager());
	}

    /**
     * Uses the food's meal when its id matches a known meal type, otherwise the meal for the
     * current time. Either way the result is written back into the food.
     */
    public MealType getMealTypeByOrigin() {
        MealType mealType = MealTypeEnum.getMealTypeForNow();

        // se o alimento já está no diário, então o seu mealType deverá ser usado
        if (MealTypeEnum.getMealTypeById(food.getMealTypeInt()) != null)
            mealType = MealTypeEnum.getMealTypeById(food.getMealTypeInt());

        food.setMealTypeInt(mealType.getId());
        food.setMealTypeStr(mealType.getName());

        return mealType;
    }

    public void updateTextFoodDetailInsertEditPoints() {
        textFoodDetailInsertEditPoints.setText(getFoodPointsLabel(getPointsOnChanged()));
    }

	/**
	 * Truncates with an int cast, so food.getPoints() of 2.7 first shows as 2, while values from
	 * getPointsOnChanged arrive already rounded.
	 */
	private Spanned getFoodPointsLabel(float points) {
		String pointsPhrase = String.format(getString(R.string.points_food_details_complex),
											String.valueOf((int) points)
		);

		return Html.fromHtml(pointsPhrase);
	}

    /**
     * Enables the button when either spinner has items; it never disables it.
     */
    public void enableSaveButton() {
        if ((!spinnerFoodDetailInsertEditMeals.getAdapter().isEmpty())
            || (!spinnerFoodDetailInsertEditMeasure.getAdapter().isEmpty())) {

			buttonFoodDetailInsertEditAdd.setEnabled(true);
        }
    }

    /**
     * Commas become dots, so "1,5" parses as 1.5; any parse failure returns 0, which
     * isValidQuantity rejects.
     */
    public float getFloatNumberFromEditFoodDetailInsertEditQtd() {
        float qtd = 0;
        try {
            qtd = Float.parseFloat(editFoodDetailInsertEditQtde.getText().toString().trim().replace(",", "."));
        } catch (Exception e){}

        return qtd;
    }

    /**
     * Points = quantity × base points × measure value / 100. Example: 2 × 3 × 50 / 100 = 3.0,
     * returned as 3; the unrounded value is stored into the food as a side effect.
     */
    public int getPointsOnChanged() {
        float quantidade = getFloatNumberFromEditFoodDetailInsertEditQtd();
        float porcao = food.getBasePoints();
        float medida = food.getMeasureSelected().getValue();
        float newPoints = quantidade * porcao * medida / 100f;
		food.setPoints(newPoints);

        return Math.round(newPoints);
    }

    /**
     * Valid range is greater than 0 up to 999999 inclusive; text such as "abc" parses as 0 and
     * fails.
     */
    private boolean isValidQuantity() {
        boolean isValid = false;
        try {
            Float quantidade = getFloatNumberFromEditFoodDetailInsertEditQtd();
            isValid = !((quantidade <= 0) || (quantidade > 999999));
        } catch (Exception e){}

        return isValid;
    }

	/**
	 * Replaces the list and the adapter, then selects the unit whose id equals the food's default
	 * measure id and recomputes points from it when the quantity is valid.
	 */
	public void receiveUnits(List<Measure> measureList) {
    	this.measureList = measureList;
		SpinnerAdapter<Measure> spinnerAdapterFoodDetailInsertEditMeasure =
                new SpinnerAdapter<>(DSApplication.dsApplication().getApplicationContext(), measureList);
        spinnerFoodDetailInsertEditMeasure.setAdapter(spinnerAdapterFoodDetailInsertEditMeasure);

        for (Measure measure : measureList) {
            if (measure.getId() == food.getIdMeasureDefault()) {
                // update food's measure
                food.setMeasureSelected(measure);

				if (isValidQuantity()) {
					// update food's points
					textFoodDetailInsertEditPoints.setText(getFoodPointsLabel(getPointsOnChanged()));
				}

                // The food's measure is already set, so the measure listener sees the same id and
                // does not rescale the table.
                spinnerFoodDetailInsertEditMeasure.setSelection(spinnerAdapterFoodDetailInsertEditMeasure.getPositionById(measure.getId()));
            }
        }
		enableSaveButton();
		// The ad is set up only after units load, so a restored fragment, which skips the fetch,
		// never calls setAds.
		setAds();
    }

	@Override
	public void onInterstitialLoaded(MoPubInterstitial interstitial) {}

	@Override
	public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {}

	@Override
	public void onInterstitialShown(MoPubInterstitial interstitial) {}

	@Override
	public void onInterstitialClicked(MoPubInterstitial interstitial) {
		// Clicking or dismissing both report the pending result; because it is cleared after the
		// first report, only one call reaches the listener.
		finishFragmentWithPendingActionResult();
	}

	@Override
	public void onInterstitialDismissed(MoPubInterstitial interstitial) {
		finishFragmentWithPendingActionResult();
	}

	/**
	 * If an ad is ready, it is shown and the report waits for its click or dismissal; otherwise
	 * the report goes out now.
	 */
	private void itemAddedToDiary() {
		mPendingActionResult = FoodDetailInteractionListener.ItemActionResult.ADDED;

		if (mInterstitial != null && mInterstitial.isReady()) {
			mInterstitial.show();
		} else if (listener != null) {
			finishFragmentWithPendingActionResult();
		}
	}

	private void finishFragmentWithPendingActionResult() {
		// Reports the result to the host attached in onAttach, once per pending result.
		if (mPendingActionResult == null) {
			return;
		}
		listener.onFinishWithActionResult(mPendingActionResult);
		mPendingActionResult = null;
	}

    /**
     * Implemented by the host activity to receive how the screen ended.
     */
    public interface FoodDetailInteractionListener {

		enum ItemActionResult {
			NOTHING,
			ADDED,
			REMOVED,
			EDITED
		}

		void onFinishWithActionResult(ItemActionResult result);
	}
}
