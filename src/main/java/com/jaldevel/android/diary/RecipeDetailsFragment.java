/*
 * Shows one recipe and lets the user add it to a diary day, edit an existing diary entry or just
 * view it, depending on the mode in its arguments. A Bundle built by createBundle, or the saved
 * instance state, is read in onCreate into fields, and a Recipe is rebuilt from loose values when
 * none was passed; that Recipe is the object the quantity box, meal spinner and favorite menu
 * change and that is sent to the server. onStart and a 500 ms debounce on quantity edits request
 * recipe details through the base class's volleyManager. Results come back as local broadcasts,
 * registered in onResume, that fill the details section, sync the favorite icon, re-enable the
 * action button or forward the outcome to the host's InteractionListener.
 */
package com.jaldevel.android.diary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jaldevel.android.DSApplication;
import com.jaldevel.android.Injector;
import com.jaldevel.android.R;
import com.jaldevel.android.base.BaseFragment;
import com.jaldevel.android.data.MealType;
import com.jaldevel.android.data.MealTypeEnum;
import com.jaldevel.android.data.Measure;
import com.jaldevel.android.data.Recipe;
import com.jaldevel.android.data.RecipeInfo;
import com.jaldevel.android.data.User;
import com.jaldevel.android.helper.DSHelper;
import com.jaldevel.android.helper.DialogHelper;
import com.jaldevel.android.helper.FirebaseAnalyticsHelper;
import com.jaldevel.android.network.DSLocalBroadcastManager;
import com.jaldevel.android.network.receiver.Command;
import com.jaldevel.android.network.receiver.DataBroadcastReceiver;
import com.jaldevel.android.network.receiver.StringBroadcastReceiver;
import com.jaldevel.android.network.receiver.StringCommand;
import com.jaldevel.android.network.receiver.VoidBroadcastReceiver;
import com.jaldevel.android.network.receiver.VoidCommand;
import com.jaldevel.android.util.ActivityUtils;
import com.jaldevel.android.util.CommonsUtils;
import com.jaldevel.android.util.ViewUtils;
import com.jaldevel.android.widget.SelectorSpinner;
import com.jaldevel.android.widget.SpinnerAdapter;
import com.google.android.material.snackbar.Snackbar;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;

public class RecipeDetailsFragment extends BaseFragment implements RecipeDetailsContract.View {

    /**
     * Inputs are disabled and the button adds to the diary; setupPoints compares mode with the
     * literal 1, which is this value.
     */
    public static final int READ_ONLY_MODE = 1;

    /**
     * The button saves through doEditRecipeInDiary instead of adding, and the options menu shows
     * the delete item.
     */
    public static final int EDIT_MODE = 2;

    /**
     * Inputs stay enabled but the button adds a new diary entry, as in read-only mode.
     */
    public static final int PARTIAL_EDIT_MODE = 3;

    /**
     * Bundle keys shared by createBundle, onSaveInstanceState and setStateInfo, so a key read in
     * setStateInfo must keep matching both writers.
     */
    public static final String MODE = "MODE";
    public static final String RECIPE_ID = "RECIPE_ID";
    public static final String RECIPE_NAME = "RECIPE_NAME";
    public static final String RECIPE_MEASURE_ID = "RECIPE_MEASURE_ID";
    public static final String RECIPE_MEASURE_NAME = "RECIPE_MEASURE_NAME";
    public static final String RECIPE_QTY = "RECIPE_QTY";
    public static final String RECIPE_DATE = "RECIPE_DATE";
    public static final String RECIPE_MEAL_TYPE = "RECIPE_MEAL_TYPE";
    public static final String RECIPE_INFO = "RECIPE_INFO";
    public static final String RECIPE_OBJECT = "Recipe_Info_Object";
    /**
     * Written only by the loose-field createBundle and by onSaveInstanceState; a bundle from the
     * Recipe-based createBundle lacks it, so points read as 0 there.
     */
    private static final String RECIPE_POINTS = "RECIPE_POINTS";
    public static final String EXTRA_IS_PREMIUM = "EXTRA_IS_PREMIUM";
    public static final String TAG = "recipe_detail_wrapper_fragment";
    private static final String EXTRA_ORIGIN_SCREEN = "EXTRA_ORIGIN_SCREEN";

    public static final int RESULT_ITEM_ADDED_TO_DIARY = 1;
    public static final int RESULT_ITEM_BOOKMARKED = 2;
    public static final int RESULT_ITEM_REMOVED = 3;
    public static final int RESULT_ITEM_EDITED = 4;
    private FirebaseAnalyticsHelper firebaseAnalyticsHelper;
    /**
     * Created in onCreate with this fragment as its view; it handles the dislike toggle and calls
     * back showDislikeSuccessMessage or showNetworkErrorMessage.
     */
    private RecipeDetailsPresenter actions;
    /**
     * Container for the yields, time, difficulty and ingredient texts; setupDetails makes it
     * visible only once recipeInfo is known.
     */
    private ViewGroup recipeDetailsVGroup;

    /**
     * Implemented by the host activity; each receiver and the up button check for null first, so
     * the fragment still runs when the host does not implement it.
     */
    public interface InteractionListener {
        void onUpButtonPressed();

        /**
         * itemId is the string payload of the add broadcast parsed as a long.
         */
        void onItemAddedToDiary(long itemId);

        void onItemEdited();

        void onItemBookmarked();

        void onItemRemoved();

        void onRecipeDetailsViewCreated();
    }

    private InteractionListener listener;

    private View thisLayout;
    private long recipeId;
    private String recipeName;
    private int measureId;
    private String measureName;
    /**
     * Starting quantity from the arguments; later edits go into recipe.setQuantity, while this
     * value is still what onStart and a measure change send to fetchRecipeDetails.
     */
    private float measureQty;
    private Recipe recipe;
    /**
     * Meal id from the arguments, copied into a rebuilt Recipe; getMealTypeByOrigin replaces an id
     * MealTypeEnum does not know with the meal for the current time.
     */
    private int mealType;
    private Date date;
    private TextView textRecipeDetailRecipeTitle;
    private EditText editRecipeDetailInsertEditQtde;
    private SelectorSpinner spinnerRecipeDetailInsertEditMeasure;
    private SelectorSpinner spinnerRecipeDetailInsertEditMeals;
    private Button buttonRecipeDetailInsertEditAdd;
    /**
     * One of the three mode constants, or 0 when the bundle has no MODE key, in which case no mode
     * branch in setupViewsByMode matches and the button takes the add path.
     */
    private int mode;
    private TextView textRecipeDetailInsertEditPoints;
    private TextView textRecipeDetailHealthyRecommendation;

    private TextView textRecipeDetailsYields;
    private TextView textRecipeDetailsPreparationTime;
    private TextView textRecipeDetailsDifficultLevel;
    private TextView textRecipeDetailsPointsPerPortion;
    private TextView textRecipeDetailsLabelIngredients;
    private TextView textRecipeDetailsIngredients;
    private TextView textRecipeDetailsLabelHowPrepare;
    private TextView textRecipeDetailsHowPrepare;
    /**
     * Null until the RECIPE_INFO broadcast delivers it or saved state restores it; the details
     * section is filled only when it is set.
     */
    private RecipeInfo recipeInfo;
    /**
     * Shown as given in read-only mode; the other modes compute points from the typed quantity
     * instead.
     */
    private int points;
    /**
     * Together with recipe.isHealthyRecommendation it decides whether the healthy recommendation
     * label is shown.
     */
    private boolean isPremium;

    /**
     * Expects a bundle shaped like one from createBundle; setStateInfo reads its keys with
     * defaults, so missing keys become 0, null or false.
     */
    public static RecipeDetailsFragment newInstance(Bundle bundle) {
        RecipeDetailsFragment f = new RecipeDetailsFragment();
        f.setArguments(bundle);
        return f;
    }

    /**
     * Because the Recipe itself goes into the arguments, setStateInfo keeps it instead of
     * rebuilding one; meal type and points are not written here.
     */
    public static RecipeDetailsFragment  newInstance(Recipe recipe, Date date, int mode, boolean isPremium) {
        Bundle args = createBundle(recipe, date, mode, isPremium);
        RecipeDetailsFragment f = new RecipeDetailsFragment();
        f.setArguments(args);
        return f;
    }

    /**
     * Copies the recipe's default measure id, description and value into the loose keys and also
     * stores the whole Recipe parcel, which takes precedence when the state is read back.
     */
    @NonNull
    public static Bundle createBundle(Recipe recipe, Date date, int mode, boolean isPremium) {
        Bundle args = new Bundle();
        fillBundle(recipe.getIdItem(),
                recipe.getName(),
                recipe.getIdMeasureDefault(),
                recipe.getMeasureDescriptionDefault(),
                recipe.getMeasureValueDefault(),
                date,
                args,
                isPremium);
        args.putParcelable(RECIPE_OBJECT, recipe);
        args.putInt(MODE, mode);
        return args;
    }

    public static RecipeDetailsFragment  newInstance(long recipeId,
                                                     String recipeName,
                                                     int measureId,
                                                     String measureName,
                                                     float qty,
                                                     int mealType,
                                                     int mode,
                                                     int points,
                                                     Date date,
                                                     boolean isPremium) {

        Bundle args = createBundle(recipeId, recipeName, measureId, measureName, qty, mealType, mode, points, date, isPremium);
        RecipeDetailsFragment f = new RecipeDetailsFragment();
        f.setArguments(args);
        return f;
    }

    /**
     * No RECIPE_OBJECT is written here, so setStateInfo builds a Recipe from these values, with
     * qty serving both as default measure value and starting quantity.
     */
    @NonNull
    public static Bundle createBundle(long recipeId, String recipeName, int measureId, String measureName, float qty, int mealType, int mode, int points, Date date, boolean isPremium) {
        Bundle args = new Bundle();
        fillBundle(recipeId, recipeName, measureId, measureName, qty, date, args, isPremium);
        args.putInt(RECIPE_POINTS, points);
        args.putInt(RECIPE_MEAL_TYPE, mealType);
        args.putInt(MODE, mode);
        return args;
    }

    /**
     * The date is stored as a Serializable and may be null; setStateInfo replaces a null date with
     * the current time.
     */
    private static void fillBundle(long recipeId, String recipeName, int measureId, String measureName, float qty, Date date, Bundle args, boolean isPremium) {
        args.putLong(RECIPE_ID, recipeId);
        args.putString(RECIPE_NAME, recipeName);
        args.putSerializable(RECIPE_DATE, date);
        args.putInt(RECIPE_MEASURE_ID, measureId);
        args.putString(RECIPE_MEASURE_NAME, measureName);
        args.putFloat(RECIPE_QTY, qty);
        args.putBoolean(EXTRA_IS_PREMIUM, isPremium);
    }

    /**
     * Saved state wins over arguments so the edited Recipe, mode and fetched recipeInfo survive
     * recreation; the presenter is created here, before any view exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle data = (savedInstanceState == null) ? getArguments() : savedInstanceState;
        setStateInfo(data);
        actions = new RecipeDetailsPresenter(this);
        firebaseAnalyticsHelper = Injector.provideFirebaseAnalyticsHelper(getActivity());
    }

    /**
     * The listener is kept only when the attaching context implements InteractionListener;
     * onDetach clears it again.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof InteractionListener) {
            listener = (InteractionListener) context;
        }
    }

    /**
     * Six receivers are registered; five are removed in onPause, while recipeInfoReceiver is
     * removed only in onStop, so a details response arriving after pause but before stop is still
     * applied.
     */
    @Override
    public void onResume() {
        super.onResume();
        localBroadcastManager.registerLocalBroadcastReceiver(recipeInfoReceiver,
                DSLocalBroadcastManager.Action.RECIPE_INFO);

        localBroadcastManager.registerLocalBroadcastReceiver(allRequestsFinished,
                DSLocalBroadcastManager.Action.ALL_REQUESTS_FINISHED);

        localBroadcastManager.registerLocalBroadcastReceiver(addInDiaryReceiver,
                DSLocalBroadcastManager.Action.ADD_FOOD_RECIPE_IN_DIARY);

        localBroadcastManager.registerLocalBroadcastReceiver(editInDiaryReceiver,
                DSLocalBroadcastManager.Action.EDIT_FOOD_RECIPE_IN_DIARY);

        localBroadcastManager.registerLocalBroadcastReceiver(favoriteFoodReceiver,
                DSLocalBroadcastManager.Action.FAVORITE_FOOD_RECIPE);

        localBroadcastManager.registerLocalBroadcastReceiver(removeFromDiaryReceiver,
                DSLocalBroadcastManager.Action.REMOVE_FOOD_RECIPE);

        // Both analytics page views are logged on every resume, not only the first.
        Injector.provideGoogleAnalyticsHelper(getContext())
                .logPageView("/mobile/DS/diario/detalhe_receita/");
        FirebaseAnalyticsHelper.logContentView(getActivity(), "/mobile/DS/diario/detalhe_receita/");
    }

    @Override
    public void onPause() {
        super.onPause();
        localBroadcastManager.unregisterLocalBroadcastReceiver(allRequestsFinished);
        localBroadcastManager.unregisterLocalBroadcastReceiver(addInDiaryReceiver);
        localBroadcastManager.unregisterLocalBroadcastReceiver(editInDiaryReceiver);
        localBroadcastManager.unregisterLocalBroadcastReceiver(favoriteFoodReceiver);
        localBroadcastManager.unregisterLocalBroadcastReceiver(removeFromDiaryReceiver);
    }

    @Override
    public void onStop() {
        super.onStop();
        localBroadcastManager.unregisterLocalBroadcastReceiver(recipeInfoReceiver);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * recipe carries the user's current quantity, meal and favorite flag, while measureQty still
     * holds the starting quantity; because RECIPE_OBJECT is written, the restored state never goes
     * through the Recipe rebuild.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable(RECIPE_DATE, date);
        outState.putLong(RECIPE_ID, recipeId);
        outState.putFloat(RECIPE_QTY, measureQty);
        outState.putString(RECIPE_NAME, recipeName);
        outState.putInt(RECIPE_MEASURE_ID, measureId);
        outState.putString(RECIPE_MEASURE_NAME, measureName);
        outState.putInt(RECIPE_MEAL_TYPE, mealType);
        outState.putParcelable(RECIPE_OBJECT, recipe);
        outState.putParcelable(RECIPE_INFO, recipeInfo);
        outState.putInt(RECIPE_POINTS, points);
        outState.putInt(MODE, mode);
        outState.putBoolean(EXTRA_IS_PREMIUM, isPremium);
        super.onSaveInstanceState(outState);
    }

    /**
     * Reads every key with a fallback; the same method serves both a fresh argument bundle and a
     * saved-state bundle, which share the key names.
     */
    private void setStateInfo(Bundle data) {
        mode = data.getInt(MODE);
        recipeId = data.getLong(RECIPE_ID, 0);
        recipeName = data.getString(RECIPE_NAME, null);
        measureId = data.getInt(RECIPE_MEASURE_ID, 0);
        measureName = data.getString(RECIPE_MEASURE_NAME, null);
        measureQty = data.getFloat(RECIPE_QTY, 0);
        mealType = data.getInt(RECIPE_MEAL_TYPE, 0);
        recipeInfo = data.getParcelable(RECIPE_INFO);
        date = (Date) data.getSerializable(RECIPE_DATE);
        recipe = data.getParcelable(RECIPE_OBJECT);
        points = data.getInt(RECIPE_POINTS);
        isPremium = data.getBoolean(EXTRA_IS_PREMIUM, false);

        // A missing or null date falls back to the current time, so the add and edit requests
        // always get a day.
        if (date == null) date = new Date();

        // The Recipe object is absent when the fragment was built from loose fields or the
        // arguments lacked it. It is then rebuilt from those fields, with the default measure
        // value also serving as the starting quantity and the meal type as the recipe's meal.
        if (recipe == null) {
            recipe = new Recipe();
            recipe.setDescription(recipeName);
            recipe.setIdItem(recipeId);
            recipe.setType(DSHelper.getRecipeTypeAbbr());
            recipe.setIdMeasureDefault(measureId);
            recipe.setMeasureValueDefault(measureQty);
            recipe.setQuantity(measureQty);
            recipe.setMeasureDescriptionDefault(measureName);
            recipe.setMealTypeInt(mealType);
        }
    }

    /**
     * Order matters: assignViews must come first because every setup step uses the view fields,
     * setupMeasuresSpinner sets recipe.getMeasureSelected before setupPoints divides by its value,
     * and the spinners get adapters before enableSaveButton checks them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        thisLayout = inflater.inflate(R.layout.recipe_detail, container, false);
        assignViews();
        setHasOptionsMenu(true);
        setupHealthyRecommendation();
        setupToolbar();
        setupTitle();
        setupQtyEdit();
        setupMeasuresSpinner();
        setupMealsSpinner();
        setupButton();
        setupPoints();
        enableSaveButton();
        setupDetails();
        setupViewsByMode();
        return thisLayout;
    }

    @Override
    protected String getAdsUrl() {
        return "/mobile/DS/diario/detalhe_receita/";
    }

    /**
     * The toolbar lives in the activity layout; without it, or without an action bar after
     * installing it, the method returns and the up arrow is not shown.
     */
    private void setupToolbar() {
        Toolbar toolbar = ((Toolbar) getActivity().findViewById(R.id.toolbar));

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

    /**
     * Tells the host the view exists, after the view hierarchy returned by onCreateView is
     * attached.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(listener != null) listener.onRecipeDetailsViewCreated();
    }

    /**
     * Read-only mode shows the points passed in; other modes derive them from the quantity box and
     * selected measure.
     */
    private void setupPoints() {
        if(mode == 1) {
            Spanned points = getRecipePointsLabel(this.points);
            textRecipeDetailInsertEditPoints.setText(points);
        } else {
            setupPointsOnChange();
        }
    }

    private void assignViews() {
        textRecipeDetailHealthyRecommendation = (TextView) thisLayout.findViewById(R.id.layout_food_recipe_detail_healthy_recommendation);
        textRecipeDetailRecipeTitle = (TextView) thisLayout.findViewById(R.id.text_food_recipe_detail_food_title);
        editRecipeDetailInsertEditQtde = (EditText) thisLayout.findViewById(R.id.edit_food_recipe_detail_insert_edit_qtde);
        spinnerRecipeDetailInsertEditMeasure = (SelectorSpinner) thisLayout.findViewById(R.id.spinner_food_recipe_detail_insert_edit_measure);
        textRecipeDetailInsertEditPoints = (TextView) thisLayout.findViewById(R.id.text_food_recipe_detail_insert_edit_points);
        spinnerRecipeDetailInsertEditMeals = (SelectorSpinner) thisLayout.findViewById(R.id.spinner_food_recipe_detail_insert_edit_meals);
        buttonRecipeDetailInsertEditAdd = (Button) thisLayout.findViewById(R.id.button_food_recipe_detail_insert_edit_add);

        textRecipeDetailsYields = (TextView) thisLayout.findViewById(R.id.text_recipe_details_yields);
        textRecipeDetailsPreparationTime = (TextView) thisLayout.findViewById(R.id.text_recipe_details_preparation_time);
        textRecipeDetailsDifficultLevel = (TextView) thisLayout.findViewById(R.id.text_recipe_details_difficult_level);
        textRecipeDetailsPointsPerPortion = (TextView) thisLayout.findViewById(R.id.text_recipe_details_points_per_portion);
        textRecipeDetailsLabelIngredients = (TextView) thisLayout.findViewById(R.id.text_recipe_details_label_ingredients);
        textRecipeDetailsIngredients = (TextView) thisLayout.findViewById(R.id.text_recipe_details_ingredients);
        textRecipeDetailsLabelHowPrepare = (TextView) thisLayout.findViewById(R.id.text_recipe_details_label_how_prepare);
        textRecipeDetailsHowPrepare = (TextView) thisLayout.findViewById(R.id.text_recipe_details_how_prepare);
        recipeDetailsVGroup = (ViewGroup) thisLayout.findViewById(R.id.recipe_details_vgroup);
    }

    private void setupHealthyRecommendation() {
        // Shown only when the recipe is marked as a healthy recommendation and the user is
        // premium; otherwise the label takes no space.
        if(this.recipe.isHealthyRecommendation() && isPremium) {
            textRecipeDetailHealthyRecommendation.setVisibility(View.VISIBLE);
        } else {
            textRecipeDetailHealthyRecommendation.setVisibility(View.GONE);
        }
    }

    /**
     * A valid quantity disables the button until ALL_REQUESTS_FINISHED re-enables it, so repeat
     * taps do not send duplicate requests; an invalid one such as "0" or "abc" only shows an error
     * on the box and shakes it.
     */
    private void setupButton() {
        buttonRecipeDetailInsertEditAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isValidQuantity()) {
                    ActivityUtils.showProgressBar(getActivity());
                    buttonRecipeDetailInsertEditAdd.setEnabled(false);
                    // Every mode except EDIT_MODE adds a new entry, including mode 0 from a bundle
                    // without MODE.
                    if (mode != EDIT_MODE) {
                        volleyManager.doAddRecipeInDiary(date, recipe);
                        // getMealTypeByOrigin also rewrites the recipe's meal id and name, here
                        // with the meal the spinner already stored, so the logged meal is the
                        // selected one.
                        MealType currentMeal = getMealTypeByOrigin();
                        firebaseAnalyticsHelper.logAddItemToDiaryFromSuggestions(recipe.getType(), currentMeal.getName());
                    } else {
                        volleyManager.doEditRecipeInDiary(date, recipe);
                    }
                } else {
                    ViewUtils.setFloatEditTextError(editRecipeDetailInsertEditQtde, getString(R.string.wrong_quantity_error));
                    ViewUtils.shakeViewAnimation(editRecipeDetailInsertEditQtde);
                }
            }
        });
    }

    private void setupTitle() {
        textRecipeDetailRecipeTitle.setText(recipe.getDescription());
    }

    /**
     * Recomputes points from the current quantity box and writes the label.
     */
    private void setupPointsOnChange() {
        Spanned points = getRecipePointsLabel(getPointsOnChanged());
        textRecipeDetailInsertEditPoints.setText(points);
    }

    private void setupQtyEdit() {
        // The text is set before the watcher is added, so the initial value does not trigger a
        // fetch.
        editRecipeDetailInsertEditQtde.setText(String.valueOf(CommonsUtils.getDefaultNumberFormatter().format(recipe.getQuantity())));
        editRecipeDetailInsertEditQtde.addTextChangedListener(new TextWatcher() {

            // Debounce delay in milliseconds for the details request after a valid edit.
            private final long DELAY = 500;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // A valid edit stores the quantity, updates points at once and restarts the delay, so
            // typing "1" then "15" within 500 ms sends one request for 15. An invalid edit sets
            // quantity to 0 and favorite off and redraws the menu, and schedules no request.
            @Override
            public void afterTextChanged(Editable s) {
                if(isValidQuantity()) {
                    recipe.setQuantity(getFloatNumberFromEditRecipeDetailInsertEditQtd());
                    setupPointsOnChange();
                    handler.removeCallbacks(runnableEditRecipeDetailInsertEditQtde);
                    handler.postDelayed(runnableEditRecipeDetailInsertEditQtde, DELAY);
                } else {
                    recipe.setFavorite(false);
                    recipe.setQuantity(0);
                    setupPointsOnChange();
                    getActivity().supportInvalidateOptionsMenu();

                }
            }
        });

        editRecipeDetailInsertEditQtde.setSelectAllOnFocus(true);
    }

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the fragment.
     */
    private Handler handler = new Handler();
    /**
     * Reads recipe.getQuantity when it runs, so the request uses the last valid quantity rather
     * than the one typed when it was posted.
     */
    final Runnable runnableEditRecipeDetailInsertEditQtde = new Runnable() {
        @Override
        public void run() {
            fetchRecipeDetails(recipeId, recipe.getQuantity());
        }
    };

    /**
     * Lists every meal type except exercise and preselects the recipe's meal or, if unknown, the
     * meal for the current time; each later selection is copied into the recipe as id and name.
     */
    private void setupMealsSpinner() {
        SpinnerAdapter<MealType> mealTypeAdapter = new SpinnerAdapter<MealType>(
                DSApplication.dsApplication().getApplicationContext(),
                MealTypeEnum.getAllMealTypesExceptsExercise());

        mealTypeAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item_food_detail);
        spinnerRecipeDetailInsertEditMeals.setAdapter(mealTypeAdapter);
        MealType mealType = getMealTypeByOrigin();
        spinnerRecipeDetailInsertEditMeals.setSelection(mealTypeAdapter.getPositionById(mealType.getId()));

        spinnerRecipeDetailInsertEditMeals.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
                MealType item = (MealType) spinnerRecipeDetailInsertEditMeals.getSelectedItem();
                if (item != null) {
                    recipe.setMealTypeInt(item.getId());
                    recipe.setMealTypeStr(item.getName());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Offers one measure, the recipe's default, and stores it as the selected measure that
     * getPointsOnChanged divides by.
     */
    private void setupMeasuresSpinner() {
        final Measure measure = new Measure(recipe.getIdMeasureDefault(), recipe.getMeasureDescriptionDefault(), recipe.getMeasureValueDefault());
        recipe.setMeasureSelected(measure);
        ArrayList<Measure> measures = new ArrayList<Measure>();
        measures.add(measure);

        SpinnerAdapter<Measure> measureAdapter = new SpinnerAdapter<Measure>(
                DSApplication.dsApplication().getApplicationContext(),
                measures);

        measureAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item_food_detail);
        spinnerRecipeDetailInsertEditMeasure.setAdapter(measureAdapter);
        spinnerRecipeDetailInsertEditMeasure.setSelection(0);

        spinnerRecipeDetailInsertEditMeasure.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
                Measure item = (Measure) spinnerRecipeDetailInsertEditMeasure.getSelectedItem();
                // Only a measure with a different id than the stored one changes anything; points
                // are then recomputed and details refetched with the starting quantity if the
                // typed quantity is valid.
                if(item != null && item.getId() != recipe.getMeasureSelected().getId()) {
                    recipe.setMeasureSelected(item);
                    if(isValidQuantity()) {
                        setupPointsOnChange();
                        fetchRecipeDetails(recipeId, measureQty);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Mode 0 matches none of the branches, leaving the inputs enabled and the button with its
     * layout text.
     */
    private void setupViewsByMode() {
        if (mode == READ_ONLY_MODE) {
            editRecipeDetailInsertEditQtde.setEnabled(false);
            spinnerRecipeDetailInsertEditMeasure.setEnabled(false);
            spinnerRecipeDetailInsertEditMeals.setEnabled(false);
            buttonRecipeDetailInsertEditAdd.setText(getResources().getString(R.string.button_add_recipe_label));
        } else if (mode == EDIT_MODE) {
            buttonRecipeDetailInsertEditAdd.setText(getResources().getString(R.string.save_changes));
        } else if (mode == PARTIAL_EDIT_MODE) {
            buttonRecipeDetailInsertEditAdd.setText(getResources().getString(R.string.button_add_recipe_label));
        }
    }

    /**
     * Details are requested on every start with the starting quantity, not the last edited one.
     */
    @Override
    public void onStart() {
        super.onStart();
        fetchRecipeDetails(recipeId, measureQty);
    }

    /**
     * Without recipeInfo nothing changes; the ingredients and directions labels become visible
     * only when their text is non-null, and both texts are rendered from HTML.
     */
    public void setupDetails() {
        if(recipeInfo != null) {
            recipeDetailsVGroup.setVisibility(View.VISIBLE);
            if(recipeInfo.getIngredients() != null) {
                textRecipeDetailsLabelIngredients.setVisibility(View.VISIBLE);
                textRecipeDetailsIngredients.setText(Html.fromHtml(recipeInfo.getIngredients()));
            }

            if(recipeInfo.getDirections() != null) {
                textRecipeDetailsLabelHowPrepare.setVisibility(View.VISIBLE);
                textRecipeDetailsHowPrepare.setText(Html.fromHtml(recipeInfo.getDirections()));
            }

            textRecipeDetailsYields.setText(getTimeYieldTextFormatted(getString(R.string.recipe_yields_text), recipeInfo.getPortions(), getString(R.string.portion_plurals_text)));
            textRecipeDetailsPreparationTime.setText(getTimeYieldTextFormatted(getString(R.string.preparation_time_text), recipeInfo.getPreparationTime(), getString(R.string.min_plurals_text)));
            textRecipeDetailsDifficultLevel.setText(getDifficultyTextFormatted(getString(recipeInfo.getDifficultyString())));
            textRecipeDetailsPointsPerPortion.setText(getPointsPerPortionTextFormatted(String.valueOf(recipeInfo.getPointPerPortion())));
        }
    }

    /**
     * Fills the two-part format resource with a colour and label, then a colour and the count
     * inserted into the resource's MessageFormat pattern, and renders the result as HTML.
     */
    private Spanned getTimeYieldTextFormatted(String firstValue, int secondValue, String resource) {
        return Html.fromHtml(getResources().getString(R.string.recipe_time_yield_complex_format,
                "#999999".substring(3), firstValue,
                "#333333".substring(3), MessageFormat.format(resource, secondValue)));
    }

    /**
     * Builds the difficulty line the same way, with the fixed difficulty label and the level text.
     */
    private Spanned getDifficultyTextFormatted(String difficultLevel) {
        return Html.fromHtml(getResources().getString(R.string.recipe_dificulty_complex_format,
                "#999999".substring(3), getString(R.string.difficult_text),
                "#333333".substring(3), difficultLevel));
    }

    /**
     * Uses the fibers wording instead of points when there is no user or the user is on detox, the
     * same rule getRecipePointsLabel uses for its unit.
     */
    private Spanned getPointsPerPortionTextFormatted(String pointPerPortion) {
        Spanned points = Html.fromHtml(getResources().getString(R.string.recipe_points_complex_text,
                "#333333".substring(3), pointPerPortion));

        User user = DSApplication.getProfile().getUser();
        if(user == null || user.isDetox()) {
            points = Html.fromHtml(getResources().getString(R.string.recipe_fibers_complex_text,
                    "#333333".substring(3), pointPerPortion));
        }

        return points;
    }

    /**
     * Runs again after each supportInvalidateOptionsMenu, so the favorite icon follows
     * recipe.isFavorite; delete appears only in EDIT_MODE and dislike is always hidden.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_item_details_old, menu);
        MenuItem menuItem = menu.findItem(R.id.menu_item_details_favorite);
        if (menuItem != null) {
            if (recipe.isFavorite()) {
                menuItem.setIcon(R.drawable.favorite_on);
            } else {
                menuItem.setIcon(R.drawable.favorite_off);
            }
            menuItem.setVisible(true);
        }

        if(mode == EDIT_MODE){
            MenuItem removeMenuItem = menu.findItem(R.id.menu_item_details_delete);
            if(removeMenuItem != null) removeMenuItem.setVisible(true);
        }

        MenuItem dislikeMenuItem = menu.findItem(R.id.menu_dislike_item_details);
        if (dislikeMenuItem != null) {
            dislikeMenuItem.setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up is consumed only when a listener exists; otherwise the item falls through to the
        // later checks and then the superclass.
        if (item.getItemId() == android.R.id.home) {
            if(listener != null) {
                listener.onUpButtonPressed();
                return true;
            }
        }

        // The presenter gets the checked state from before the toggle, then the item flips its
        // checked flag and icon and the matching analytics event is logged.
        if (item.getItemId() == R.id.menu_dislike_item_details) {
            actions.toggleDislike(recipeId, item.isChecked());

            if (item.isChecked()) {
                trackUndoDislike();
                item.setChecked(false);
                item.setIcon(R.drawable.acao_toolbarazul_naogosto_off_icon);
            } else {
                trackDislike();
                item.setChecked(true);
                item.setIcon(R.drawable.acao_toolbar_naogosto_on_icon);
            }
            return true;
        }

        // With a quantity above 0, the favorite flag and icon are flipped locally before the
        // request is sent; with quantity 0 the icon is reset to off and nothing is sent.
        if (item.getItemId() == R.id.menu_item_details_favorite) {
            if(recipe.getQuantity() > 0) {

                if (!recipe.isFavorite()) {
                    recipe.setFavorite(true);
                    item.setIcon(R.drawable.favorite_on);
                } else {
                    recipe.setFavorite(false);
                    item.setIcon(R.drawable.favorite_off);
                }
                ActivityUtils.showProgressBar(getActivity());
                volleyManager.doFavoriteRecipe(recipe);
            } else {
                item.setIcon(R.drawable.favorite_off);
            }
            return true;
        }

        if (item.getItemId() == R.id.menu_item_details_delete) {
            showRemoveDialog();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Uses the description as the dialog title when the recipe has no name, as with a Recipe
     * rebuilt from loose fields.
     */
    public void showRemoveDialog() {
        String title = recipe.getName() == null ? recipe.getDescription() : recipe.getName();
        DialogHelper.buildRemoveFoodRecipeDialog(getActivity(), title, removeCallback);
    }

    /**
     * Confirming removes the diary entry by recipe.getId, not the item id getIdItem used for
     * fetching; the outcome arrives through the REMOVE_FOOD_RECIPE broadcast.
     */
    private MaterialDialog.Callback removeCallback = new MaterialDialog.Callback() {
        @Override
        public void onPositive(MaterialDialog dialog) {
            ActivityUtils.showProgressBar(getActivity());
            volleyManager.doRemoveFoodRecipe(recipe.getId());
            dialog.dismiss();
        }

        @Override
        public void onNegative(MaterialDialog dialog) {
            dialog.dismiss();
        }
    };

    /**
     * On a details response it stores the info, fills the details section, copies the server's
     * favorite flag into the recipe and redraws the menu so the star matches.
     */
    private BroadcastReceiver recipeInfoReceiver = DataBroadcastReceiver.newDataBroadcastReceiver(
            new Command<RecipeInfo>() {

                @Override
                public void execute(Context context, RecipeInfo recipeInfo) {
                    onActionFinished();
                    RecipeDetailsFragment.this.recipeInfo = recipeInfo;
                    setupDetails();
                    recipe.setFavorite(recipeInfo.isFavorite());
                    getActivity().supportInvalidateOptionsMenu();
                }
            });

    /**
     * Every call shows the progress bar before the request goes out.
     */
    public void fetchRecipeDetails(long idRecipe, float quantity) {
        ActivityUtils.showProgressBar(getActivity());
        volleyManager.fetchRecipeDetails(idRecipe, quantity);
    }

    /**
     * The only place the action button is re-enabled after a tap disabled it.
     */
    private BroadcastReceiver allRequestsFinished = VoidBroadcastReceiver.newVoidBroadcastReceiver(
            new VoidCommand() {
                @Override
                public void execute(Context context) {
                    buttonRecipeDetailInsertEditAdd.setEnabled(true);
                }
            });

    /**
     * Skipped when the view, the fragment's attachment or the activity is gone, since the snackbar
     * needs a live view to anchor to.
     */
    @Override
    public void showDislikeSuccessMessage() {
        if (isNullView(textRecipeDetailRecipeTitle)) return;

        Snackbar
                .make(textRecipeDetailRecipeTitle, getString(R.string.item_wont_be_suggested_anymore), Snackbar.LENGTH_LONG)
                .show();
    }

    @Override
    public void showNetworkErrorMessage() {
        if (isNullView(textRecipeDetailRecipeTitle)) return;

        Snackbar
                .make(textRecipeDetailRecipeTitle, getString(R.string.generic_fail), Snackbar.LENGTH_LONG)
                .show();
    }

    /**
     * True when there is nothing valid to show a message on: no view, the fragment detached, or no
     * activity.
     */
    private boolean isNullView(View view) {
        return view == null || isDetached() || getActivity() == null;
    }

    /**
     * The payload must be a numeric string; Long.parseLong throws NumberFormatException otherwise.
     */
    private BroadcastReceiver addInDiaryReceiver = StringBroadcastReceiver.newStringBroadcastReceiver(
            new StringCommand() {
                @Override
                public void execute(Context context, String userRecipeSuggestion) {
                    if(listener != null) {
                        listener.onItemAddedToDiary(Long.parseLong(userRecipeSuggestion));
                    }
                }
            });

    private BroadcastReceiver editInDiaryReceiver = VoidBroadcastReceiver.newVoidBroadcastReceiver(
            new VoidCommand() {
                @Override
                public void execute(Context context) {
                    if(listener != null) {
                        listener.onItemEdited();
                    }
                }
            });

    private BroadcastReceiver removeFromDiaryReceiver = VoidBroadcastReceiver.newVoidBroadcastReceiver(
            new VoidCommand() {
                @Override
                public void execute(Context context) {
                    if(listener != null) {
                        listener.onItemRemoved();
                    }
                }
            });

    private BroadcastReceiver favoriteFoodReceiver = VoidBroadcastReceiver.newVoidBroadcastReceiver(
            new VoidCommand() {
                @Override
                public void execute(Context context) {
                    if(listener != null) {
                        listener.onItemBookmarked();
                    }
                }
            });

    /**
     * Keeps the recipe's meal when MealTypeEnum knows its id and otherwise uses the meal for the
     * current time; e.g. an unknown id 0 becomes the current meal. Either way the result is
     * written back into the recipe.
     */
    public MealType getMealTypeByOrigin() {
        MealType defaultMealType = MealTypeEnum.getMealTypeForNow();

        if (MealTypeEnum.getMealTypeById(recipe.getMealTypeInt()) != null) {
            defaultMealType = MealTypeEnum.getMealTypeById(recipe.getMealTypeInt());
        }

        recipe.setMealTypeInt(defaultMealType.getId());
        recipe.setMealTypeStr(defaultMealType.getName());
        return defaultMealType;
    }

    /**
     * The unit follows the profile: no user or detox gives "g" plus the fiber abbreviation, low
     * carb the net carb abbreviation, anyone else "pts". The int cast truncates, so 7.9 shows as
     * 7.
     */
    private Spanned getRecipePointsLabel(float points) {
        String unitType;
        User user = DSApplication.getProfile().getUser();

        if(user == null || user.isDetox()) {
            unitType = "g " + getResources().getString(R.string.fiber_abbr);
        } else {
            if(user.isLowCarb()) {
                unitType = getResources().getString(R.string.net_carb_abbr);
            } else {
                unitType = "pts";
            }
        }

        return Html.fromHtml(String.format(getString(R.string.points_food_details_complex),
                (String.valueOf((int) points) + " " + unitType)));
    }

    /**
     * Enables the button and makes it fully opaque when either spinner has at least one entry.
     */
    public void enableSaveButton() {
        if(!spinnerRecipeDetailInsertEditMeals.getAdapter().isEmpty() || !spinnerRecipeDetailInsertEditMeasure.getAdapter().isEmpty()) {
            buttonRecipeDetailInsertEditAdd.setEnabled(true);
            buttonRecipeDetailInsertEditAdd.setAlpha(1.0f);
        }
    }

    /**
     * A comma is read as the decimal point, so "1,5" gives 1.5, while "1.000,5" becomes "1.000.5",
     * fails to parse and gives 0, as does empty text.
     */
    public float getFloatNumberFromEditRecipeDetailInsertEditQtd() {
        try {
            return Float.parseFloat(editRecipeDetailInsertEditQtde.getText().toString().trim().replace(",", "."));
        } catch (Exception e) {
            return 0f;
        }
    }

    /**
     * Scales the recipe's base points by the typed quantity over the selected measure's value;
     * base 10 for a measure value of 2 gives 5 per unit, so 3 yields 15. The unrounded value goes
     * into the recipe and the rounded one is returned.
     */
    public int getPointsOnChanged() {
        float basePoints = this.recipe.getBasePoints();
        float basePointsQty = this.recipe.getMeasureSelected().getValue();
        float pointsPerGram = basePoints / basePointsQty;

        float points = pointsPerGram * getFloatNumberFromEditRecipeDetailInsertEditQtd();
        recipe.setPoints(points);
        return Math.round(points);
    }

    /**
     * Accepts quantities above 0 up to 999999; unparseable text already comes back as 0 and so is
     * rejected.
     */
    private boolean isValidQuantity() {
        try {
            Float qty = getFloatNumberFromEditRecipeDetailInsertEditQtd();

            if (qty <= 0f || qty > 999999f) {
                return false;
            } else {
                return true;
            }

        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Logged when an item that was marked as disliked is unmarked.
     */
    private void trackUndoDislike() {
        Injector.provideGoogleAnalyticsHelper(getContext())
                .logEvent("detalhe_alimento", "marcar_receita", "desmarcar_nao_gosto");
    }

    private void trackDislike() {
        Injector.provideGoogleAnalyticsHelper(getContext())
                .logEvent("detalhe_alimento", "marcar_receita", "marcar_nao_gosto");
    }
}
