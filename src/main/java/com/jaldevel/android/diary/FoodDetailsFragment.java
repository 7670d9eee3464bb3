/*
 * Shows one food's details so the user can pick a measure and quantity and add it to a diary meal.
 * onCreate reads the food id, name, measure id, quantity, date, meal type and premium flag from
 * the arguments or saved state and creates the presenter. onCreateView builds a mostly hidden
 * layout, and onStart asks the presenter for details. The presenter answers through the
 * FoodDetailContract.View methods here, which fill in measures, points and nutrients. Spinner,
 * quantity-field, add-button and menu handlers all share the measures, measureId and qty fields
 * and send their results back to the presenter, while the host activity is told about navigation
 * and added food through InteractionListener.
 */
package com.jaldevel.android.diary;

import android.content.Context;
import android.os.Bundle;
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.jaldevel.android.DSApplication;
import com.jaldevel.android.Injector;
import com.jaldevel.android.R;
import com.jaldevel.android.data.FoodDetails;
import com.jaldevel.android.data.MealType;
import com.jaldevel.android.data.MealTypeEnum;
import com.jaldevel.android.data.Measure;
import com.jaldevel.android.data.User;
import com.jaldevel.android.helper.DSHelper;
import com.jaldevel.android.helper.FirebaseAnalyticsHelper;
import com.jaldevel.android.util.ViewUtils;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FoodDetailsFragment extends Fragment implements FoodDetailContract.View {
  public static final String TAG = "com.jaldevel.android.diary.FoodDetailsFragment";
  public static final String EXTRA_MEASURES = "EXTRA_MEASURES";
  public static final String EXTRA_IS_PREMIUM = "EXTRA_IS_PREMIUM";
  public static int SUGGESTION_MODE = 1;
  public static int SEARCH_MODE = 2;
  public static int MY_ITEM_MODE = 3;

  /**
   * These keys are written both by createBundle and by onSaveInstanceState, so setStateInfo can
   * read the arguments and a saved state with the same code.
   */
  public static final String MEAL_TYPE = "MEAL_TYPE";
  public static final String DATA_DATE = "DATA_DATE";
  public static final String DATA_FOOD_ID = "DATA_FOOD_ID";
  public static final String DATA_MEASURE_ID = "DATA_MEASURE_ID";
  public static final String DATA_QTY = "DATA_QTY";
  public static final String DATA_FOOD_NAME = "DATA_FOOD_NAME";

  TextView foodTitleText;
  ViewGroup healthyContainer;
  ViewGroup mealContainer;
  ViewGroup measuresContainer;
  ViewGroup nutritionalInfoGrid;
  EditText qtyEdit;
  TextView pointText;
  TextView mealNameText;
  TextView caloriesText;
  TextView carboText;
  TextView proteinsText;
  TextView fatText;
  TextView saturatedFat;
  TextView transfatText;
  TextView fiberText;
  TextView sodiumText;
  View sectionSeparator;
  TextView infoNutritionalText;
  ProgressBar progress;
  ProgressBar progressNutriInfo;
  Button addButton;
  Spinner measuresSpinner;
  /**
   * Id of the food being shown; every presenter call in this class passes it.
   */
  protected long foodId;
  private String foodName;
  /**
   * Quantity in units of the selected measure; a value of zero or less means none is known yet,
   * and showDetails then takes the quantity from the loaded details.
   */
  protected float qty;
  private Date date;
  /**
   * Starts as the measure to preselect and is replaced whenever the spinner selection changes.
   */
  protected int measureId;
  private int mealType;
  private int points;
  private int mode;
  /**
   * Stays null until showFoodUnits runs or a saved state restores it, so every handler that
   * indexes it checks for null first.
   */
  private ArrayList<Measure> measures;
  private InteractionListener listener;
  private List<MealType> mealTypes;
  private boolean isPremium;
  private FirebaseAnalyticsHelper firebaseAnalyticsHelper;
  private FoodDetailContract.Actions presenter;

  public FoodDetailsFragment() {
  }

  /**
   * Example: createBundle(42, "Rice", 7, 1.5f, date, 2, false) gives a bundle that setStateInfo
   * reads back as foodId 42, measureId 7 and qty 1.5; EXTRA_MEASURES is never set here, so
   * measures starts null.
   */
  @NonNull
  public static Bundle createBundle(long foodId, String foodName, int measureId, float qty,
      Date registrationDate, int mealType, boolean isPremium) {
    Bundle bundle = new Bundle();
    bundle.putSerializable(DATA_DATE, registrationDate);
    bundle.putLong(DATA_FOOD_ID, foodId);
    bundle.putInt(DATA_MEASURE_ID, measureId);
    bundle.putFloat(DATA_QTY, qty);
    bundle.putString(DATA_FOOD_NAME, foodName);
    bundle.putBoolean(EXTRA_IS_PREMIUM, isPremium);

    bundle.putInt(MEAL_TYPE, mealType);
    return bundle;
  }

  public static FoodDetailsFragment newInstance(long foodId, String foodName, int measureId,
      float qty, Date registrationDate, int mealType, boolean isPremium) {
    Bundle bundle = createBundle(foodId, foodName, measureId, qty, registrationDate, mealType,
        isPremium);
    FoodDetailsFragment fragment = new FoodDetailsFragment();
    fragment.setArguments(bundle);
    return fragment;
  }

  /**
   * The bundle is expected to use the same keys that createBundle writes.
   */
  public static FoodDetailsFragment newInstance(Bundle bundle) {
    FoodDetailsFragment fragment = new FoodDetailsFragment();
    fragment.setArguments(bundle);
    return fragment;
  }

  /**
   * A saved state is preferred over the arguments so the restored quantity and measure win after
   * the fragment is recreated. The presenter is created here, before onCreateView, because the
   * view listeners call it.
   */
  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setStateInfo(savedInstanceState == null ? getArguments() : savedInstanceState);
    this.presenter = new FoodDetailPresenter(this);
    this.firebaseAnalyticsHelper = Injector.provideFirebaseAnalyticsHelper(getActivity());
  }

  /**
   * assignViews must run before setUIInitialState, which uses the views it finds.
   */
  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
    View rootView = inflater.inflate(R.layout.food_detail, container, false);
    assignViews(rootView);
    setUIInitialState();
    setHasOptionsMenu(true);
    return rootView;
  }

  private void assignViews(View rootView) {
    foodTitleText = (TextView) rootView.findViewById(R.id.text_food_title_food_detail);
    healthyContainer = (ViewGroup) rootView.findViewById(R.id.is_healthy_container_food_detail);
    mealContainer = (ViewGroup) rootView.findViewById(R.id.meals_container_food_detail);
    measuresContainer = (ViewGroup) rootView.findViewById(R.id.measure_container_food_detail);
    nutritionalInfoGrid =
        (ViewGroup) rootView.findViewById(R.id.gridl_nutritional_info_food_detail);
    qtyEdit = (EditText) rootView.findViewById(R.id.edit_qty_food_detail);
    pointText = (TextView) rootView.findViewById(R.id.text_pts_food_detail);
    mealNameText = (TextView) rootView.findViewById(R.id.text_meal_name_food_detail);
    caloriesText = (TextView) rootView.findViewById(R.id.text_calories_food_detail);
    carboText = (TextView) rootView.findViewById(R.id.text_carbohydrates_food_detail);
    proteinsText = (TextView) rootView.findViewById(R.id.text_proteins_food_detail);
    fatText = (TextView) rootView.findViewById(R.id.text_fat_food_detail);
    saturatedFat = (TextView) rootView.findViewById(R.id.text_saturated_fats_food_detail);
    transfatText = (TextView) rootView.findViewById(R.id.text_trans_fats_food_detail);
    fiberText = (TextView) rootView.findViewById(R.id.text_fibers_food_detail);
    sodiumText = (TextView) rootView.findViewById(R.id.text_sodium_food_detail);
    sectionSeparator = rootView.findViewById(R.id.section_separator_food_detail);
    infoNutritionalText =
        (TextView) rootView.findViewById(R.id.text_nutritional_info_food_detail);
    progress = (ProgressBar) rootView.findViewById(R.id.progress_food_detail);
    progressNutriInfo = (ProgressBar) rootView.findViewById(R.id.progress_nutri_info_food_detail);
    addButton = (Button) rootView.findViewById(R.id.btn_add_food_detail);
    addButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        addFood(v);
      }
    });
    measuresSpinner = (Spinner) rootView.findViewById(R.id.spinner_measures_food_detail);
    measuresSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      // The position indexes measures directly because showFoodUnits adds the adapter items in the
      // same order as the list. The local qty read from the edit text shadows the field, so this
      // handler does not change the stored quantity.
      @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (FoodDetailsFragment.this.measures == null) return;

        Measure selectedMeasure = FoodDetailsFragment.this.measures.get(position);
        measureId = selectedMeasure.getId();
        float qty = FoodDetailsFragment.this.getFormattedQty();
        presenter.calculatePoints(selectedMeasure, qty);
        presenter.updateDetails(foodId, false, selectedMeasure.getId(), qty);
      }

      @Override public void onNothingSelected(AdapterView<?> parent) {
        // Do nothing.
      }
    });
  }

  /**
   * Runs on every start, so the details are requested again with the current foodId, measureId and
   * qty whenever the fragment comes back to the foreground.
   */
  @Override public void onStart() {
    super.onStart();
    presenter.fetchDetails(foodId, false, measureId, qty);
  }

  @Override public void onResume() {
    super.onResume();
    Injector.provideGoogleAnalyticsHelper(getContext())
        .logPageView("/mobile/DS/diario/detalhe_alimento/");
    FirebaseAnalyticsHelper.logContentView(getActivity(), "/mobile/DS/diario/detalhe_alimento/");
  }

  /**
   * The measures list is also saved, so after recreation the spinner and add handlers have a list
   * before the presenter responds again.
   */
  @Override public void onSaveInstanceState(Bundle outState) {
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

  /**
   * A missing MEAL_TYPE reads as 0 and a missing premium flag as false. measures comes back null
   * when the bundle came from createBundle, which has no EXTRA_MEASURES.
   */
  private void setStateInfo(Bundle state) {
    date = (Date) state.getSerializable(DATA_DATE);
    foodId = state.getLong(DATA_FOOD_ID);
    measureId = state.getInt(DATA_MEASURE_ID);
    qty = state.getFloat(DATA_QTY);
    foodName = state.getString(DATA_FOOD_NAME);
    mealType = state.getInt(MEAL_TYPE, 0);
    isPremium = state.getBoolean(EXTRA_IS_PREMIUM, false);
    measures = state.getParcelableArrayList(EXTRA_MEASURES);
  }

  /**
   * Linear search over the meal types other than exercise, returning the name of the first one
   * whose id equals mealType, or null when none matches. The mealTypes field is reloaded on each
   * call.
   */
  private String findMealName() {
    mealTypes = MealTypeEnum.getAllMealTypesExceptsExercise();
    String mealName = null;
    MealType aux;
    for (int i = 0; i < mealTypes.size(); i++) {
      aux = mealTypes.get(i);
      if (aux.getId() == mealType) {
        mealName = aux.getName();
        break;
      }
    }

    return mealName;
  }

  /**
   * The text is set before the watcher is added, so the initial value does not fire a
   * recalculation. Later calls to setText, such as the one in showDetails, do fire it.
   */
  private void setQtyEdit() {
    qtyEdit.setText(String.valueOf(qty));
    qtyEdit.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Do nothing.
      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Do nothing.
      }

      // Text that is not a valid quantity leaves the qty field at its last valid value. Points and
      // details are recalculated only once measures have been loaded.
      @Override public void afterTextChanged(Editable s) {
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
   * A position of -1, meaning nothing is selected, falls back to the first measure. Callers must
   * make sure measures is non-null and non-empty.
   */
  private Measure getSelectedMeasure() {
    int pos = measuresSpinner.getSelectedItemPosition();
    pos = pos == -1 ? 0 : pos;
    return measures.get(pos);
  }

  /**
   * The incoming list is copied into an ArrayList, which is also what onSaveInstanceState needs.
   * When no measure id equals measureId, the spinner is left at its default first position.
   */
  @Override public void showFoodUnits(List<Measure> measures) {
    if (isNullView(foodTitleText)) return;

    this.measures = new ArrayList<>(measures);
    ArrayAdapter<String> spinnerArrayAdapter =
        new ArrayAdapter<>(getActivity(), R.layout.simple_spinner_item);
    int selectedIndex = -1;
    for (int i = 0; i < this.measures.size(); i++) {
      Measure measure = this.measures.get(i);
      spinnerArrayAdapter.add(measure.getName());
      if (measure.getId() == measureId) selectedIndex = i;
    }
    spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item_food_detail);
    measuresSpinner.setAdapter(spinnerArrayAdapter);
    if (selectedIndex >= 0) measuresSpinner.setSelection(selectedIndex);
  }

  /**
   * The caption depends on the profile. With no user or a detox user it shows the fiber
   * abbreviation after "g", and with a low-carb user it shows the net-carb abbreviation. Otherwise
   * "pts" is used only above 1, so 3 gives "3 pts" while 1 and 0 give "1 pt" and "0 pt".
   */
  @Override public void showPoints(int points) {
    this.points = points;
    User user = DSApplication.getProfile() == null ? null : DSApplication.getProfile().getUser();
    String caption;
    if (user == null || user.isDetox()) {
      caption = "g " + getResources().getString(R.string.fiber_abbr);
    } else if (user.isLowCarb()) {
      caption = getResources().getString(R.string.net_carb_abbr);
    } else {
      caption = points > 1 ? "pts" : "pt";
    }
    pointText.setText(String.format("%d " + caption, points));
  }

  @Override public void showDislikeSuccessMessage() {
    if (isNullView(foodTitleText)) return;

    Snackbar.make(foodTitleText, getString(R.string.item_wont_be_suggested_anymore),
        Snackbar.LENGTH_SHORT).show();
  }

  @Override public void showLikeSuccessMessage() {
    if (isNullView(foodTitleText)) return;

    Snackbar.make(foodTitleText, getString(R.string.item_will_be_suggested),
        Snackbar.LENGTH_SHORT).show();
  }

  @Override public void unlockAddButton() {
    if (isNullView(addButton)) return;

    addButton.setEnabled(true);
  }

  /**
   * Navigating up waits until the snackbar is dismissed and is skipped if the fragment has been
   * removed or has no listener by then.
   */
  @Override public void showLoadFoodFailMessage() {
    if (isNullView(foodTitleText)) return;

    Snackbar snackbar = Snackbar.make(addButton, getString(R.string.generic_fail),
        Snackbar.LENGTH_SHORT);
    snackbar.setCallback(new Snackbar.Callback() {
      @Override public void onDismissed(Snackbar snackbar, int event) {
        super.onDismissed(snackbar, event);
        if (isAdded() && listener != null) {
          listener.onUpButtonPressed();
        }
      }
    });
    snackbar.show();
  }

  @Override public void showNutritionInfoProgress() {
    if (isNullView(progressNutriInfo)) return;

    progressNutriInfo.setVisibility(View.VISIBLE);
  }

  @Override public void hideNutritionalInfoProgress() {
    if (isNullView(progressNutriInfo)) return;

    progressNutriInfo.setVisibility(View.GONE);
  }

  /**
   * progressNutriInfo is only used to check that the view is still alive; the host is then told
   * the food was added.
   */
  @Override public void showSuggestions() {
    if (isNullView(progressNutriInfo) || listener == null) return;

    listener.onFoodAdded();
  }

  /**
   * The keyboard is hidden first, even when nothing is added in the end. With no measures loaded
   * the method returns quietly. Otherwise the button is disabled until the presenter calls
   * unlockAddButton, which blocks repeated submissions.
   */
  private void addFood(View v) {
    FragmentActivity activity = getActivity();
    View current = activity.getCurrentFocus();
    if (current != null) {
      InputMethodManager imm =
          (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(current.getWindowToken(), 0);
    }
    if (measures == null || measures.isEmpty()) return;
    if (isValidQuantity()) {
      v.setEnabled(false);
      Measure measure = getSelectedMeasure();
      // The qty field can be used here because the text watcher copies every valid entry into it,
      // and the edit text was just checked as valid.
      presenter.addFoodFromSuggestions(foodId, measure, mealType, qty, false, false);
      // The local mealType is the MealType object looked up by the int id in the field of the same
      // name, and analytics are logged only when that lookup succeeds.
      MealType mealType = MealTypeEnum.getMealTypeById(this.mealType);
      if (mealType != null) {
        healthyContainer.getVisibility();
        firebaseAnalyticsHelper.logAddItemToDiaryFromSuggestions(DSHelper.getFoodTypeAbbr(),
            mealType.getName());
      }
    } else {
      ViewUtils.setFloatEditTextError(qtyEdit, getString(R.string.wrong_quantity_error));
      ViewUtils.shakeViewAnimation(qtyEdit);
    }
  }

  /**
   * Accepts values in the range (0, 999999]. For example, "1,5" is valid as 1.5, "0" is rejected,
   * and "abc" becomes 0 through getFormattedQty and is rejected.
   */
  private boolean isValidQuantity() {
    boolean isValid = false;
    try {
      Float value = getFormattedQty();
      isValid = !(value <= 0) && !(value > 999999);
    } catch (Exception e) {
      // Intentionally blank.
    }
    return isValid;
  }

  /**
   * Surrounding spaces are trimmed and a comma is accepted as the decimal sign, so " 2,5 " parses
   * to 2.5. Any parse failure returns 0, which isValidQuantity rejects.
   */
  public float getFormattedQty() {
    try {
      return Float.parseFloat(qtyEdit.getText().toString().trim().replace(",", "."));
    } catch (Exception e) {
      return 0;
    }
  }

  /**
   * If setToolbar fails, all of the setup below is skipped, including the title, meal name and
   * quantity watcher. Otherwise the content stays hidden until showDetails reveals it.
   */
  private void setUIInitialState() {
    if (setToolbar()) return;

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
    setQtyEdit();
  }

  /**
   * Returns true on failure, meaning there is no toolbar in the activity or no support action bar
   * after setting it, and false once the up arrow and empty title are set.
   */
  private boolean setToolbar() {
    Toolbar myToolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
    if (myToolbar == null) return true;

    AppCompatActivity activity = (AppCompatActivity) getActivity();
    activity.setSupportActionBar(myToolbar);
    ActionBar ab = activity.getSupportActionBar();
    if (ab == null) return true;

    ab.setDisplayHomeAsUpEnabled(true);
    ab.setTitle("");
    return false;
  }

  @Override public void showProgress() {
    progress.setVisibility(View.VISIBLE);
  }

  @Override public void hideProgress() {
    if (isNullView(progress)) return;

    progress.setVisibility(View.GONE);
  }

  /**
   * Presenter callbacks can arrive after the views or the activity are gone, so this returns true
   * when the view is missing, the fragment is detached or there is no activity, and callers then
   * do nothing.
   */
  private boolean isNullView(View view) {
    return view == null || this.isDetached() || getActivity() == null;
  }

  @Override public void showNetworkErrorMessage() {
    if (isNullView(foodTitleText)) return;

    Snackbar.make(addButton, getString(R.string.generic_fail), Snackbar.LENGTH_SHORT).show();
  }

  /**
   * The loaded quantity is applied only when none is stored yet, so a quantity from the arguments,
   * a saved state or the user is kept. The healthy badge needs both a healthy food and a premium
   * user.
   */
  @Override public void showDetails(FoodDetails foodDetails) {
    foodTitleText.requestFocus();
    if (qty <= 0.0f) {
      qty = foodDetails.getQty();
      qtyEdit.setText(String.valueOf(qty));
    }
    if (foodDetails.isHealthyFood() && isPremium) healthyContainer.setVisibility(View.VISIBLE);
    else healthyContainer.setVisibility(View.GONE);
    updateNutritionalInfo(foodDetails);
    measuresContainer.setVisibility(View.VISIBLE);
    mealContainer.setVisibility(View.VISIBLE);
    nutritionalInfoGrid.setVisibility(View.VISIBLE);
    addButton.setVisibility(View.VISIBLE);
    infoNutritionalText.setVisibility(View.VISIBLE);
    sectionSeparator.setVisibility(View.VISIBLE);
    hideProgress();
  }

  /**
   * Every value is shown with two decimals in the default locale. Calories get "kcal" and all
   * other nutrients get "g".
   */
  @Override public void updateNutritionalInfo(FoodDetails foodDetails) {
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

  /**
   * The listener is set only when the host implements InteractionListener; otherwise it stays null
   * and the callbacks that need it are skipped.
   */
  @Override public void onAttach(Context context) {
    super.onAttach(context);
    if (context instanceof InteractionListener) {
      listener = (InteractionListener) context;
    }
  }

  @Override public void onDetach() {
    super.onDetach();
    listener = null;
  }

  /**
   * The item at index 3 of the inflated menu is hidden for low-carb users, so the selection
   * depends on the item order in that menu resource.
   */
  @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    inflater.inflate(R.menu.menu_item_details_old, menu);
    User user = DSApplication.getProfile() == null ? null : DSApplication.getProfile().getUser();
    if (user != null && user.isLowCarb()) {
      MenuItem item = menu.getItem(3);
      item.setVisible(false);
    }
  }

  /**
   * The home item is handled only when a listener exists; otherwise it falls through to the
   * superclass.
   */
  @Override public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home && listener != null) {
      listener.onUpButtonPressed();
      return true;
    }

    if (item.getItemId() == R.id.menu_dislike_item_details) {
      // The presenter gets the checked state from before the toggle, so true means the dislike is
      // being undone; the icon, checked state and analytics are then flipped to match.
      presenter.toggleDislike(foodId, item.isChecked());
      if (item.isChecked()) {
        trackUndoDislike();
        item.setChecked(false);
        item.setIcon(R.drawable.acao_toolbarazul_naogosto_off_icon);
        firebaseAnalyticsHelper.logLikeItem("alimento");
      } else {
        trackDislike();
        item.setChecked(true);
        item.setIcon(R.drawable.acao_toolbar_naogosto_on_icon);
        firebaseAnalyticsHelper.logDislikeItem("alimento");
      }
    } else if (item.getItemId() == R.id.menu_item_details_favorite) {
      // The favorite toggle sends the quantity as currently typed, even if it is invalid
      // (unparseable text becomes 0), and it is ignored until measures have been loaded.
      if (measures == null || measures.isEmpty()) return super.onOptionsItemSelected(item);
      float qty = getFormattedQty();
      Measure measure = getSelectedMeasure();
      presenter.toggleFavorite(foodId, measure.getId(), qty, item.isChecked());
      if (item.isChecked()) {
        item.setChecked(false);
        item.setIcon(R.drawable.favorite_off);
      } else {
        item.setChecked(true);
        item.setIcon(R.drawable.favorite_on);
      }
    }
    return super.onOptionsItemSelected(item);
  }

  private void trackUndoDislike() {
    Injector.provideGoogleAnalyticsHelper(getContext())
        .logEvent("detalhe_alimento", "marcar_alimento", "desmarcar_nao_gosto");
  }

  private void trackDislike() {
    Injector.provideGoogleAnalyticsHelper(getContext())
        .logEvent("detalhe_alimento", "marcar_alimento", "marcar_nao_gosto");
  }

  /**
   * Implemented by the host activity, which onAttach checks for; it is asked to go up after the up
   * button or a failed load, and to react once food has been added.
   */
  public interface InteractionListener {
    void onUpButtonPressed();

    void onFoodAdded();
  }
}
