/*
 * Shows one recipe's details and lets the user add it to the food diary, edit or remove a diary
 * entry, favorite it or dislike it. Static factories pack either a Recipe or its loose fields into
 * the arguments Bundle. onCreate rebuilds state from the saved Bundle or from those arguments, and
 * onCreateView fills the views in a fixed order. Changing the quantity recomputes points locally
 * by proportion and, after a short pause, asks the inherited volleyManager for fresh details.
 * Server results come back as local broadcasts whose receivers update the views or pass outcomes
 * to the host's InteractionListener, and mode decides which inputs are editable, the button label,
 * whether delete shows and whether the button adds or edits.
 */
package com.jaldevel.android.foodaddition;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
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

import com.afollestad.materialdialogs.MaterialDialog;
import com.jaldevel.android.DSApplication;
import com.jaldevel.android.R;
import com.jaldevel.android.base.BaseFragment;
import com.jaldevel.android.model.MealType;
import com.jaldevel.android.model.MealTypeEnum;
import com.jaldevel.android.model.Measure;
import com.jaldevel.android.model.Recipe;
import com.jaldevel.android.model.RecipeInfo;
import com.jaldevel.android.model.tracking.FirebaseTracker;
import com.jaldevel.android.model.tracking.GoogleAnalyticsManager;
import com.jaldevel.android.network.DSLocalBroadcastManager;
import com.jaldevel.android.network.receiver.Command;
import com.jaldevel.android.network.receiver.DataBroadcastReceiver;
import com.jaldevel.android.network.receiver.VoidBroadcastReceiver;
import com.jaldevel.android.network.receiver.VoidCommand;
import com.jaldevel.android.suggestions.Injector;
import com.jaldevel.android.util.ActivityUtils;
import com.jaldevel.android.util.CommonsUtils;
import com.jaldevel.android.util.DSHelper;
import com.jaldevel.android.util.DialogUtils;
import com.jaldevel.android.util.ViewUtils;
import com.jaldevel.android.widget.adapter.SelectorSpinner;
import com.jaldevel.android.widget.adapter.SpinnerAdapter;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;

public class RecipeDetailsFragment extends BaseFragment implements RecipeDetailsContract.View {

    /**
     * Tag do arquivo
     */
    public static final String TAG = "recipe_detail_wrapper_fragment";

    public static final int RESULT_ITEM_ADDED_TO_DIARY = 1;
    public static final int RESULT_ITEM_BOOKMARKED = 2;
    public static final int RESULT_ITEM_REMOVED = 3;
    public static final int RESULT_ITEM_EDITED = 4;
    public static final String MODE = "MODE";
    public static final String RECIPE_ID = "RECIPE_ID";
    public static final String RECIPE_DATE = "RECIPE_DATE";
    public static final String RECIPE_NAME = "RECIPE_NAME";
    public static final String RECIPE_QTY = "RECIPE_QTY";
    public static final String RECIPE_MEASURE_NAME = "RECIPE_MEASURE_NAME";
    public static final String RECIPE_MEASURE_ID = "RECIPE_MEASURE_ID";
    public static final String RECIPE_MEAL_TYPE = "RECIPE_MEAL_TYPE";
    public static final String RECIPE_OBJECT = "Recipe_Info_Object";

    public static final String RECIPE_INFO = "RECIPE_INFO";
    public static final String EXTRA_IS_PREMIUM = "EXTRA_IS_PREMIUM";
    /**
     * Values stored under MODE. READ_ONLY_MODE locks the quantity field and both spinners.
     * EDIT_MODE labels the button as save, shows the delete action and sends an edit request.
     * PARTIAL_EDIT_MODE keeps the inputs editable but still adds a new diary entry, as read-only
     * mode does.
     */
    public static final int READ_ONLY_MODE = 1;
    public static final int EDIT_MODE = 2;
    public static final int PARTIAL_EDIT_MODE = 3;
    /**
     * Written only by the loose-field createBundle and by onSaveInstanceState. A Bundle from the
     * Recipe-based factory lacks this key and RECIPE_MEAL_TYPE, so points and mealType read as 0.
     */
    private static final String RECIPE_POINTS = "RECIPE_POINTS";
    private static final String EXTRA_ORIGIN_SCREEN = "EXTRA_ORIGIN_SCREEN";
    private View thisLayout;
    private int mode;
    /**
     * Loose values read from the Bundle. They keep the values first passed in; measureQty in
     * particular stays the starting quantity, not what the user types. They are what
     * onSaveInstanceState writes back and what onStart uses to fetch details.
     */
    private long recipeId;
    private float measureQty;
    private Date date;
    private String recipeName;

    private String measureName;
    private int measureId;
    private int mealType;
    /**
     * Details returned by the server. This stays null until the first response arrives unless it
     * was restored from saved state, and setupDetails draws nothing while it is null.
     */
    private RecipeInfo recipeInfo;
    /**
     * Working copy changed by the views. Quantity, selected measure, meal type and favorite flag
     * are all set here, and this object is passed as-is to the add, edit and favorite requests.
     */
    private Recipe recipe;
    /**
     * Points shown only in READ_ONLY_MODE. Every other mode computes points from the typed
     * quantity through getPointsOnChanged.
     */
    private int points;
    private boolean isPremium;
    private InteractionListener listener;

    private TextView textRecipeDetailHealthyRecommendation;
    private TextView textRecipeDetailRecipeTitle;
    private EditText editRecipeDetailInsertEditQtde;
    private SelectorSpinner spinnerRecipeDetailInsertEditMeasure;
    private TextView textRecipeDetailInsertEditPoints;
    private SelectorSpinner spinnerRecipeDetailInsertEditMeals;
    private Button buttonRecipeDetailInsertEditAdd;
    private TextView textRecipeDetailsYields;
    private TextView textRecipeDetailsPreparationTime;
    private TextView textRecipeDetailsDifficultLevel;
    private TextView textRecipeDetailsPointsPerPortion;
    private TextView textRecipeDetailsIngredients;
    private TextView textRecipeDetailsHowPrepare;
    private TextView textRecipeDetailsLabelIngredients;
    private TextView textRecipeDetailsLabelHowPrepare;
    /**
     * Handles the dislike toggle. showDislikeSuccessMessage and showNetworkErrorMessage are this
     * fragment's side of RecipeDetailsContract.View.
     */
    private RecipeDetailsPresenter actions;
    private FirebaseTracker firebaseTracker;
    private ViewGroup recipeDetailsGroup;
    /**
     * Debounces detail fetches while the quantity is typed. Each valid edit cancels the pending
     * runnable and posts it again, so only the last edit in a burst fetches.
     */
    private Handler handler = new Handler();

    /**
     * Confirmation handler for the delete dialog built in showRemoveDialog. Both buttons close the
     * dialog, but only the positive one sends a request.
     */
    private MaterialDialog.Callback removeCallback =
            new MaterialDialog.Callback() {

                @Override
                public void onPositive(MaterialDialog materialDialog) {
                    ActivityUtils.showProgressBar(getActivity());
                    // Removes by recipe.getId(), not by the recipeId used to fetch details. The
                    // outcome arrives through removeFromDiaryReceiver.
                    volleyManager.doRemoveFoodRecipe(recipe.getId());
                    materialDialog.dismiss();
                }

                @Override
                public void onNegative(MaterialDialog materialDialog) {
                    materialDialog.dismiss();
                }
            };

    /**
     * Create a new instance
     */
    public static RecipeDetailsFragment newInstance(Recipe recipe, Date date,
                                                    int mode,
                                                    boolean mIsPremium) {

        Bundle args = createBundle(recipe, date, mode, mIsPremium);

        RecipeDetailsFragment fragment = new RecipeDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Packs the recipe both as loose fields and as the RECIPE_OBJECT parcelable. setStateInfo then
     * uses the parcelable as the working copy, while the loose fields feed saving state and
     * fetching details.
     */
    @NonNull
    public static Bundle createBundle(final Recipe recipe, final Date date, final int mode,
                                      final boolean mIsPremium) {
        Bundle args = new Bundle();
        fillBundle(recipe.getIdItem(), recipe.getName(), recipe.getIdMeasureDefault(),
                recipe.getMeasureDescriptionDefault(), recipe.getMeasureValueDefault(),
                date, args, mIsPremium);
        args.putParcelable(RECIPE_OBJECT, recipe);
        args.putInt(MODE, mode);
        return args;
    }

    public static RecipeDetailsFragment newInstance(long mIdRecipe, String recipeName,
                                                    int measureId,
                                                    String measureName,
                                                    float quantity,
                                                    int mealType,
                                                    int mode, int points, Date date,
                                                    boolean mIsPremium) {
        Bundle args =
                createBundle(mIdRecipe, recipeName, measureId, measureName, quantity, mealType,
                        mode, points, date, mIsPremium);
        RecipeDetailsFragment fragment = new RecipeDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Leaves RECIPE_OBJECT out, so setStateInfo has to build a Recipe from these fields. This is
     * the factory path that stores points and meal type.
     */
    @NonNull
    public static Bundle createBundle(final long mIdRecipe, final String recipeName,
                                      final int measureId, final String measureName,
                                      final float quantity, final int mealType, final int mode,
                                      final int points, final Date date, final boolean mIsPremium) {
        Bundle args = new Bundle();
        fillBundle(mIdRecipe, recipeName, measureId, measureName, quantity, date, args, mIsPremium);
        args.putInt(RECIPE_POINTS, points);
        args.putInt(RECIPE_MEAL_TYPE, mealType);
        args.putInt(MODE, mode);
        return args;
    }

    /**
     * Writes the keys that both createBundle variants share. setStateInfo reads them back with
     * defaults of 0, null or false when a key is absent.
     */
    private static void fillBundle(final long mIdRecipe, final String recipeName, final int
            measureId, final String measureName, final float quantity, final Date date, final Bundle
                                           args, final boolean mIsPremium) {
        args.putLong(RECIPE_ID, mIdRecipe);
        args.putString(RECIPE_NAME, recipeName);
        args.putSerializable(RECIPE_DATE, date);
        args.putInt(RECIPE_MEASURE_ID, measureId);
        args.putString(RECIPE_MEASURE_NAME, measureName);
        args.putFloat(RECIPE_QTY, quantity);
        args.putBoolean(EXTRA_IS_PREMIUM, mIsPremium);
    }

    /**
     * Takes a Bundle prepared elsewhere, such as one from either createBundle. Its keys must match
     * what setStateInfo reads.
     */
    public static RecipeDetailsFragment newInstance(Bundle bundle) {

        RecipeDetailsFragment fragment = new RecipeDetailsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Must run right after inflation and before any setup method, because every setup method reads
     * these fields.
     */
    private void assignViews() {
        textRecipeDetailHealthyRecommendation =
                (TextView) thisLayout.findViewById(R.id
                        .text_food_recipe_detail_healthy_recommendation);
        textRecipeDetailRecipeTitle =
                (TextView) thisLayout.findViewById(R.id.text_food_recipe_detail_food_title);
        editRecipeDetailInsertEditQtde =
                (EditText) thisLayout.findViewById(R.id.edit_food_recipe_detail_insert_edit_qtde);
        spinnerRecipeDetailInsertEditMeasure =
                (SelectorSpinner) thisLayout.findViewById(R.id
                        .spinner_food_recipe_detail_insert_edit_measure);
        textRecipeDetailInsertEditPoints =
                (TextView) thisLayout.findViewById(R.id.text_food_recipe_detail_insert_edit_points);
        spinnerRecipeDetailInsertEditMeals =
                (SelectorSpinner) thisLayout.findViewById(R.id
                        .spinner_food_recipe_detail_insert_edit_meals);
        buttonRecipeDetailInsertEditAdd =
                (Button) thisLayout.findViewById(R.id.button_food_recipe_detail_insert_edit_add);

        textRecipeDetailsYields =
                (TextView) thisLayout.findViewById(R.id.text_recipe_details_yields);
        textRecipeDetailsPreparationTime =
                (TextView) thisLayout.findViewById(R.id.text_recipe_details_preparation_time);
        textRecipeDetailsDifficultLevel =
                (TextView) thisLayout.findViewById(R.id.text_recipe_details_difficult_level);
        textRecipeDetailsPointsPerPortion =
                (TextView) thisLayout.findViewById(R.id.text_recipe_details_points_per_portion);
        textRecipeDetailsLabelIngredients =
                (TextView)
                        thisLayout.findViewById(R.id.text_recipe_details_label_ingredients);
        textRecipeDetailsIngredients =
                (TextView) thisLayout.findViewById(R.id.text_recipe_details_ingredients);
        textRecipeDetailsLabelHowPrepare =
                (TextView)
                        thisLayout.findViewById(R.id.text_recipe_details_label_how_prepare);
        textRecipeDetailsHowPrepare =
                (TextView) thisLayout.findViewById(R.id.text_recipe_details_how_prepare);

        recipeDetailsGroup = (ViewGroup) thisLayout.findViewById(R.id.recipe_details_vgroup);

    }

    @Override
    protected String getAdsUrl() {
        return getString(R.string.track_value_screen_recipe_detail);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins over the original arguments. A recreated fragment therefore keeps the
        // edited recipe, the fetched recipeInfo and the current mode instead of the values it was
        // created with.
        Bundle bundle = savedInstanceState;

        if (bundle == null) {
            bundle = getArguments();
        }

        setStateInfo(bundle);
        actions = new RecipeDetailsPresenter(this);
        firebaseTracker = Injector.provideFirebaseTracker(getActivity());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement InteractionListener is accepted. Every call site checks
        // listener for null, so such a host simply gets no notifications.
        if (context instanceof InteractionListener) {
            listener = (InteractionListener) context;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // All these receivers are registered in onResume. All but recipeInfoReceiver are removed
        // in onPause, while recipeInfoReceiver stays until onStop, so a detail response from
        // onStart can still be received while the fragment is started but paused.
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
        // Logs the screen view to both analytics services on each resume.
        String screen = getString(R.string.track_value_screen_recipe_detail);
        GoogleAnalyticsManager.logPageView(screen);
        FirebaseTracker.logContentView(getActivity(), screen);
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
        // Cleared so later callbacks cannot reach a host the fragment has left. Each use of
        // listener checks it for null.
        listener = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the current recipe and recipeInfo together with the loose fields, so setStateInfo
        // can restore everything without a new fetch. super is called after the fragment's own
        // keys are written.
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

    private void setStateInfo(final Bundle bundle) {

        // getInt without a default returns 0 when MODE is absent, which matches none of the three
        // modes. In that case setupViewsByMode changes nothing and the button adds to the diary.
        mode = bundle.getInt(MODE);
        recipeId = bundle.getLong(RECIPE_ID, 0L);
        recipeName = bundle.getString(RECIPE_NAME, null);
        measureId = bundle.getInt(RECIPE_MEASURE_ID, 0);
        measureName = bundle.getString(RECIPE_MEASURE_NAME, null);
        measureQty = bundle.getFloat(RECIPE_QTY, 0);
        mealType = bundle.getInt(RECIPE_MEAL_TYPE, 0);
        recipeInfo = bundle.getParcelable(RECIPE_INFO);
        date = (Date) bundle.getSerializable(RECIPE_DATE);
        recipe = bundle.getParcelable(RECIPE_OBJECT);
        points = bundle.getInt(RECIPE_POINTS);
        isPremium = bundle.getBoolean(EXTRA_IS_PREMIUM, false);

        // A missing date falls back to the current moment, so add and edit requests always carry a
        // date.
        if (date == null) {
            date = new Date();
        }

        // Reached when no Recipe was passed in, as with the loose-field factory. The name goes
        // into the description, which setupTitle shows, and the starting quantity becomes both the
        // default measure value and the current quantity.
        if (recipe == null) {
            recipe = new Recipe();
            recipe.setDescription(recipeName);
            recipe.setIdItem(recipeId);
            recipe.setType(DSHelper.getRecipeTypeAbbr());
            recipe.setIdMeasureDefault(measureId);
            recipe.setMeasureValueDefault(measureQty);
            recipe.setQuantity(measureQty);
            recipe.setMeasureDescriptionDefault(measureName);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The setup order matters. Views are bound first. The measure spinner sets recipe's
        // selected measure before setupPoints reads it through getPointsOnChanged.
        // enableSaveButton needs both spinner adapters, and setupViewsByMode runs last so its
        // locking and labels apply on top of everything else.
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

    private void setupToolbar() {
        // The toolbar belongs to the host activity. When present, it becomes the support action
        // bar with an up arrow and an empty title, and the cast requires an AppCompatActivity
        // host.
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
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Tells the host once the view hierarchy exists, for example so it can adjust its own
        // chrome.
        if (listener != null) {
            listener.onRecipeDetailsViewCreated();
        }
    }

    private void setupPoints() {

        // Read-only mode shows the points stored in the Bundle. The editable modes derive them
        // from the typed quantity and the selected measure.
        if (mode == READ_ONLY_MODE) {
            Spanned recipePointsLabel = getRecipePointsLabel(points);
            textRecipeDetailInsertEditPoints.setText(recipePointsLabel);
        } else {
            setupPointsOnChange();
        }
    }

    private void setupHealthyRecommendation() {
        // The badge appears only when the recipe is flagged as a healthy recommendation and the
        // user is premium. In every other case it is removed from the layout with GONE.
        if (recipe.isHealthyRecommendation() && isPremium) {
            textRecipeDetailHealthyRecommendation.setVisibility(View.VISIBLE);
        } else {
            textRecipeDetailHealthyRecommendation.setVisibility(View.GONE);
        }
    }

    /**
     * Configura o clique do botao acessando o volley para inserir ou editar a receita no diario
     */
    private void setupButton() {
        buttonRecipeDetailInsertEditAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The quantity must parse to a value above 0 and at most 999999. Otherwise the
                // field shows an error and shakes, and no request is sent.
                if (isValidQuantity()) {
                    ActivityUtils.showProgressBar(getActivity());
                    // Disabled to block repeated taps while the request runs. allRequestsFinished
                    // re-enables it when the ALL_REQUESTS_FINISHED broadcast arrives.
                    buttonRecipeDetailInsertEditAdd.setEnabled(false);

                    // Every mode other than EDIT_MODE, including READ_ONLY_MODE, PARTIAL_EDIT_MODE
                    // and an unset mode, adds a new diary entry. EDIT_MODE updates the existing
                    // one.
                    if (mode != EDIT_MODE) {
                        volleyManager.doAddRecipeInDiary(date, recipe);
                        // getMealTypeByOrigin also writes the resolved meal type back into recipe.
                        // getPointsOnChanged, called for tracking, stores the recalculated points
                        // on recipe as well.
                        MealType meal = getMealTypeByOrigin();
                        firebaseTracker.logAddItemToDiaryFromSuggestions(recipe.getType(),
                                meal.getName());
                        mTrackingManager.doInsertInDiaryTracking(R.string.generic_type_recipe_track_value,
                                meal.getName(), recipe.getDescription(), getPointsOnChanged(),
                                recipe.isHealthyRecommendation());
                    } else {
                        volleyManager.doEditRecipeInDiary(date, recipe);
                    }
                } else {
                    ViewUtils.setFloatEditTextError(editRecipeDetailInsertEditQtde, getString(R
                            .string.wrong_quantity_error));
                    ViewUtils.shakeViewAnimation(editRecipeDetailInsertEditQtde);
                }
            }
        });
    }

    private void setupTitle() {
        textRecipeDetailRecipeTitle.setText(recipe.getDescription());
    }

    private void setupPointsOnChange() {
        Spanned recipePointsLabel = getRecipePointsLabel(getPointsOnChanged());
        textRecipeDetailInsertEditPoints.setText(recipePointsLabel);
    }

    /**
     * Configura o campo de quantidade para atualizar o view de pontos dinamicamente
     */
    private void setupQtyEdit() {
        // The field is filled before the watcher is attached, so this initial text triggers no
        // recalculation or fetch.
        editRecipeDetailInsertEditQtde.setText(String.valueOf(CommonsUtils.getDefaultNumberFormatter
                ().format(recipe.getQuantity())));

        editRecipeDetailInsertEditQtde.addTextChangedListener(new TextWatcher() {

            // Quiet period before a fetch. Typing 1,5 with keystrokes 200 ms apart gives three
            // valid values, but only one fetch, 500 ms after the last change.
            private final long DELAY = 500; // milliseconds


            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A valid edit updates the quantity and points at once, while the network fetch
                // waits for the debounce.
                if (isValidQuantity()) {
                    recipe.setQuantity(getFloatNumberFromEditRecipeDetailInsertEditQtd());
                    setupPointsOnChange();
                    // Atualiza os dados nutricionais depois do delay
                    handler.removeCallbacks(runnableEditRecipeDetailInsertEditQtde);
                    handler.postDelayed(runnableEditRecipeDetailInsertEditQtde, DELAY);
                } else {
                    //if quantity is invalid then it couldn't be favorite
                    recipe.setFavorite(false);
                    // Quantity 0 makes getPointsOnChanged return 0 and makes the favorite menu
                    // action refuse to toggle. The menu is then rebuilt so the favorite icon shows
                    // off.
                    recipe.setQuantity(0);
                    setupPointsOnChange();
                    getActivity().supportInvalidateOptionsMenu();
                }
            }
        });

        editRecipeDetailInsertEditQtde.setSelectAllOnFocus(true);

    }

    /**
     * Reads recipe's quantity when it runs, not when it was posted, so the fetch uses the last
     * valid value typed.
     */
    final Runnable runnableEditRecipeDetailInsertEditQtde = new Runnable() {
        @Override
        public void run() {
            fetchRecipeDetails(recipeId, recipe.getQuantity());
        }
    };

    private void setupMealsSpinner() {
        // Offers every meal type except exercise and preselects the one getMealTypeByOrigin picks,
        // which also stores it on recipe.
        SpinnerAdapter<MealType> spinnerAdapterFoodDetailInsertEditMeals =
                new SpinnerAdapter<>(DSApplication
                        .dsApplication().getApplicationContext(),
                        MealTypeEnum.getAllMealTypesExceptsExercise());

        spinnerAdapterFoodDetailInsertEditMeals.setDropDownViewResource(R.layout
                .spinner_dropdown_item_food_detail);

        spinnerRecipeDetailInsertEditMeals.setAdapter(spinnerAdapterFoodDetailInsertEditMeals);

        spinnerRecipeDetailInsertEditMeals.setSelection(spinnerAdapterFoodDetailInsertEditMeals
                .getPositionById(getMealTypeByOrigin().getId()));

        // Later selections update recipe's meal id and name, which then travel with the add or
        // edit request.
        spinnerRecipeDetailInsertEditMeals.setOnItemSelectedListener(new AdapterView
                .OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                MealType mealType = (MealType) spinnerRecipeDetailInsertEditMeals
                        .getSelectedItem();
                if (mealType != null) {
                    recipe.setMealTypeInt(mealType.getId());
                    recipe.setMealTypeStr(mealType.getName());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


    }

    private void setupMeasuresSpinner() {
        // Offers only the recipe's default measure, built from its id, description and value, and
        // makes it the selected measure. getPointsOnChanged divides by this measure's value.
        Measure measure = new Measure(recipe.getIdMeasureDefault(),
                recipe.getMeasureDescriptionDefault(), recipe.getMeasureValueDefault());
        recipe.setMeasureSelected(measure);

        ArrayList<Measure> arrayMeasure = new ArrayList<>();
        arrayMeasure.add(measure);
        final SpinnerAdapter<Measure> spinnerAdapter =
                new SpinnerAdapter<>(DSApplication.dsApplication().getApplicationContext(),
                        arrayMeasure);
        spinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item_food_detail);

        spinnerRecipeDetailInsertEditMeasure.setAdapter(spinnerAdapter);

        spinnerRecipeDetailInsertEditMeasure.setSelection(0);

        spinnerRecipeDetailInsertEditMeasure.setOnItemSelectedListener(new AdapterView
                .OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Measure measure =
                        (Measure) spinnerRecipeDetailInsertEditMeasure.getSelectedItem();
                // The id check ignores a reselection of the current measure. That includes the
                // callback a Spinner sends for its first selection, so startup triggers no extra
                // recalculation or fetch.
                if (measure != null && measure.getId() != recipe.getMeasureSelected().getId()) {
                    recipe.setMeasureSelected(measure);

                    if (isValidQuantity()) {
                        setupPointsOnChange();
                        fetchRecipeDetails(recipeId, measureQty);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });


    }

    private void setupViewsByMode() {
        // Only READ_ONLY_MODE locks the inputs. The other branches just change the button label,
        // and an unknown mode keeps the label from the layout.
        if (mode == READ_ONLY_MODE) {
            editRecipeDetailInsertEditQtde.setEnabled(false);
            spinnerRecipeDetailInsertEditMeasure.setEnabled(false);
            spinnerRecipeDetailInsertEditMeals.setEnabled(false);
            buttonRecipeDetailInsertEditAdd.setText(getResources().getString(R.string
                    .button_add_recipe_label));

        } else if (mode == EDIT_MODE) {
            buttonRecipeDetailInsertEditAdd.setText(getResources().getString(R.string.save_changes));
        } else if (mode == PARTIAL_EDIT_MODE) {
            buttonRecipeDetailInsertEditAdd.setText(getResources().getString(R.string
                    .button_add_recipe_label));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, including a return to this screen, using the starting quantity
        // measureQty. The answer arrives through recipeInfoReceiver.
        fetchRecipeDetails(recipeId, measureQty);

    }

    /**
     * Recebe os detalhes da receita
     */
    private BroadcastReceiver recipeInfoReceiver =
            DataBroadcastReceiver.newDataBroadcastReceiver(new Command<RecipeInfo>() {
                @Override
                public void execute(Context context, RecipeInfo data) {
                    // Stores the response and redraws the details. It then takes the favorite flag
                    // from the server and rebuilds the menu so the favorite icon follows it.
                    onActionFinished();
                    recipeInfo = data;
                    setupDetails();
                    recipe.setFavorite(data.isFavorite());
                    getActivity().supportInvalidateOptionsMenu();
                    mTrackingManager.doSeeRecipeTracking(recipe.getDescription(),
                            data.getPreparationTime(),
                            data.getDifficulty());
                }
            });


    /**
     * Called from onCreateView, for restored state, and from recipeInfoReceiver. It does nothing
     * while recipeInfo is null. The ingredient and direction labels become visible only when that
     * text is non-null, and the text is rendered as HTML.
     */
    public void setupDetails() {

        if (recipeInfo != null) {

            recipeDetailsGroup.setVisibility(View.VISIBLE);

            if (recipeInfo.getIngredients() != null) {
                textRecipeDetailsLabelIngredients.setVisibility(View.VISIBLE);
                textRecipeDetailsIngredients.setText(
                        Html.fromHtml(recipeInfo.getIngredients()));

            }
            if (recipeInfo.getDirections() != null) {
                textRecipeDetailsLabelHowPrepare.setVisibility(View.VISIBLE);
                textRecipeDetailsHowPrepare.setText(
                        Html.fromHtml(recipeInfo.getDirections()));

            }
            textRecipeDetailsYields.setText(getTimeYieldTextFormatted
                    (getString(R.string.recipe_yields_text), recipeInfo.getPortions(),
                            getString(R.string.portion_plurals_text)));
            textRecipeDetailsPreparationTime.setText(getTimeYieldTextFormatted
                    (getString(R.string.preparation_time_text),
                            recipeInfo.getPreparationTime(),
                            getString(R.string.min_plurals_text)));

            textRecipeDetailsDifficultLevel.setText(getDifficultyTextFormatted(getString
                    (recipeInfo.getDifficultyString())));

            // The int cast truncates the points per portion, so 7.9 shows as 7.
            textRecipeDetailsPointsPerPortion.
                    setText(getPointsPerPortionTextFormatted(String.valueOf((int) recipeInfo
                            .getPointPerPortion())));
        }
    }


    /**
     * Fills the HTML template with a gray title and a black value. substring(3) keeps what follows
     * the first three characters of each color string, turning an #AARRGGBB value into RRGGBB. The
     * value is substituted into the unit pattern from resources through MessageFormat.
     */
    private Spanned getTimeYieldTextFormatted(final String title, final int value, final String
            unity) {
        return Html.fromHtml(getResources().getString(R.string
                .recipe_time_yield_complex_format, getString(R.color.gray).substring(3), title,
                getString(R.color.black).substring(3), MessageFormat.format(unity, value)));
    }

    /**
     * Same color handling as getTimeYieldTextFormatted. The caller has already resolved the
     * difficulty text from its string resource id.
     */
    private Spanned getDifficultyTextFormatted(final String difficulty) {
        return Html.fromHtml(getResources().getString
                (R.string.recipe_dificulty_complex_format,
                        getString(R.color.gray).substring(3),
                        getString(R.string.difficult_text),
                        getString(R.color.black).substring(3), difficulty));
    }

    /**
     * Fills only the black color and the already-truncated points value into the template.
     */
    private Spanned getPointsPerPortionTextFormatted(final String value) {
        return Html.fromHtml(getResources().getString
                (R.string.recipe_points_complex_text, getString(R.color.black).substring(3), value));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Runs again on each supportInvalidateOptionsMenu call, so the favorite icon always
        // reflects recipe.isFavorite at that moment.
        inflater.inflate(R.menu.menu_item_details_old, menu);

        // verificar se foi favoritado ou não
        MenuItem favoriteOption = menu.findItem(R.id.menu_item_details_favorite);
        if (favoriteOption != null) {
            if (recipe.isFavorite()) {
                favoriteOption.setIcon(R.drawable.favorite_on);
            } else {
                favoriteOption.setIcon(R.drawable.favorite_off);
            }
            favoriteOption.setVisible(true);
        }

        // se for em modo de edição, mostrar o botão de excluir
        if (mode == EDIT_MODE) {
            MenuItem item = menu.findItem(R.id.menu_item_details_delete);
            if (item != null) {
                item.setVisible(true);
            }
        }

        // ocultar botão de não gosto
        MenuItem item = menu.findItem(R.id.menu_dislike_item_details);
        if (item != null) {
            item.setVisible(false);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // When no listener is attached, the home action falls through to the later checks and
        // finally to super. Every branch handled here returns true.
        boolean handled = true;
        if (item.getItemId() == android.R.id.home && listener != null) {
            listener.onUpButtonPressed();
        } else if (item.getItemId() == R.id.menu_dislike_item_details) {
            // The presenter gets the checked state before it is flipped. true means the item is
            // currently disliked and the user is undoing that, which matches trackUndoDislike in
            // that branch.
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
        } else if (item.getItemId() == R.id.menu_item_details_favorite) {
            // Favoriting needs a positive quantity. With quantity 0, which is set when the field
            // holds an invalid value, the icon is forced off and nothing is sent.
            if (recipe.getQuantity() > 0) {
                if (!recipe.isFavorite()) {
                    recipe.setFavorite(true);
                    item.setIcon(R.drawable.favorite_on);
                    mTrackingManager.doFavoriteTracking(R.string.generic_type_recipe_track_value,
                            recipe.getDescription(), recipe.isHealthyRecommendation());
                } else {
                    recipe.setFavorite(false);
                    item.setIcon(R.drawable.favorite_off);
                }
                // Chama o serviço para favoritar ou desfavoritar
                ActivityUtils.showProgressBar(getActivity());
                // The flag is flipped locally before the request is sent. favoriteFoodReceiver
                // notifies the host when FAVORITE_FOOD_RECIPE is broadcast.
                volleyManager.doFavoriteRecipe(recipe);
            } else {
                item.setIcon(R.drawable.favorite_off);
            }
        } else if (item.getItemId() == R.id.menu_item_details_delete) {
            // excluir a receita
            showRemoveDialog();
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    private BroadcastReceiver allRequestsFinished =
            VoidBroadcastReceiver.newVoidBroadcastReceiver(new VoidCommand() {
                @Override
                public void execute(Context context) {
                    // Re-enables the add/save button that the click handler disabled.
                    buttonRecipeDetailInsertEditAdd.setEnabled(true);
                }
            });

    /**
     * This receiver and the three that follow only pass outcomes on to the host. They do nothing
     * when no listener is attached.
     */
    private BroadcastReceiver addInDiaryReceiver =
            VoidBroadcastReceiver.newVoidBroadcastReceiver(new VoidCommand() {
                @Override
                public void execute(Context context) {
                    if (listener != null) {
                        listener.onItemAddedToDiary();
                    }
                }
            });

    private BroadcastReceiver editInDiaryReceiver =
            VoidBroadcastReceiver.newVoidBroadcastReceiver(new VoidCommand() {
                @Override
                public void execute(Context context) {
                    if (listener != null) {
                        listener.onItemEdited();
                    }
                }
            });

    private BroadcastReceiver removeFromDiaryReceiver =
            VoidBroadcastReceiver.newVoidBroadcastReceiver(new VoidCommand() {
                @Override
                public void execute(Context context) {
                    if (listener != null) {
                        listener.onItemRemoved();
                    }
                }
            });

    private BroadcastReceiver favoriteFoodReceiver =
            VoidBroadcastReceiver.newVoidBroadcastReceiver(new VoidCommand() {
                @Override
                public void execute(Context context) {
                    if (listener != null) {
                        listener.onItemBookmarked();
                    }
                }
            });


    /**
     * Mostra um dialog para confirmar a exclusão da receita do diario
     */
    public void showRemoveDialog() {
        // Recipes built in setStateInfo from loose fields have only a description, so the dialog
        // title falls back to it. Confirming runs removeCallback.
        DialogUtils
                .buildRemoveFoodRecipeDialog(getActivity(), recipe.getName() == null ? recipe
                        .getDescription()
                        : recipe.getName(), removeCallback);

    }

    /**
     * Shows progress and requests details for the given quantity. The response is delivered to
     * recipeInfoReceiver as a RECIPE_INFO broadcast.
     */
    public void fetchRecipeDetails(long id, float qty) {
        ActivityUtils.showProgressBar(getActivity());
        volleyManager.fetchRecipeDetails(id, qty);
    }

    @Override
    public void showDislikeSuccessMessage() {
        // Skipped when the title view is gone, the fragment is detached or there is no activity,
        // because a Snackbar needs an attached view.
        if (!isNullView(textRecipeDetailRecipeTitle)) {
            Snackbar.make(textRecipeDetailRecipeTitle, getString(R.string
                    .item_wont_be_suggested_anymore), Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void showNetworkErrorMessage() {
        if (!isNullView(textRecipeDetailRecipeTitle)) {
            Snackbar.make(textRecipeDetailRecipeTitle, getString(R.string.generic_fail), Snackbar
                    .LENGTH_LONG).show();
        }
    }

    private boolean isNullView(View view) {
        // The view argument only guards against null. The other two checks test the fragment
        // itself.
        return view == null || isDetached() || getActivity() == null;
    }

    /**
     * Defaults to the meal type MealTypeEnum picks for the current time. It uses recipe's own meal
     * id instead when that id maps to a known meal type. Either way, the choice is written back to
     * recipe, so calling this changes state.
     */
    public MealType getMealTypeByOrigin() {
        MealType mealType = MealTypeEnum.getMealTypeForNow();
        if (MealTypeEnum.getMealTypeById(recipe.getMealTypeInt()) != null) {
            mealType = MealTypeEnum.getMealTypeById(recipe.getMealTypeInt());
        }

        recipe.setMealTypeInt(mealType.getId());
        recipe.setMealTypeStr(mealType.getName());

        return mealType;
    }

    private Spanned getRecipePointsLabel(float points) {

        // The float is truncated, not rounded, so 3.9 points shows as 3. getPointsOnChanged has
        // already rounded before passing an int here.
        String completeLabel = String.format(getString(R.string
                .points_food_details_complex), String.valueOf((int) points));

        return Html.fromHtml(completeLabel);
    }

    public void enableSaveButton() {
        // Enables the button when either spinner has entries. setupMeasuresSpinner always puts one
        // measure in its adapter, so this check passes in onCreateView.
        if (!spinnerRecipeDetailInsertEditMeals.getAdapter().isEmpty() ||
                !spinnerRecipeDetailInsertEditMeasure.getAdapter().isEmpty()) {
            buttonRecipeDetailInsertEditAdd.setEnabled(true);
            buttonRecipeDetailInsertEditAdd.setAlpha(1);
        }
    }

    public float getFloatNumberFromEditRecipeDetailInsertEditQtd() {
        float calculatedValue = 0;

        try {

            // Accepts a comma as the decimal separator by turning it into a dot, so "1,5" gives
            // 1.5. Text that still fails to parse, such as empty text or "1.000,5", yields 0.
            calculatedValue = Float.parseFloat(editRecipeDetailInsertEditQtde.getText()
                    .toString().trim().replace(",", "."));

        } catch (Exception ignored) {

        }

        return calculatedValue;
    }

    /**
     * Metodo utilizado para obter os pontos novos apos a mudanca da quantidade
     */
    public int getPointsOnChanged() {
        // obtem o value da measureSelect
        // obtem o value da quantidade
        float points = recipe.getBasePoints();
        // Requires a selected measure, which setupMeasuresSpinner sets during onCreateView.
        float measureValue = recipe.getMeasureSelected().getValue();
        float quantidade = getFloatNumberFromEditRecipeDetailInsertEditQtd();

        // Regra de 3: pontos / measureValue * quantidade
        float landmarkPoints =
                points / measureValue * quantidade;

        recipe.setPoints(landmarkPoints);

        int pointsResult = Math.round(landmarkPoints);

        return pointsResult;
    }

    private boolean isValidQuantity() {
        boolean isValid = false;
        try {
            Float quantidade = getFloatNumberFromEditRecipeDetailInsertEditQtd();
            // Valid means 0 < quantity <= 999999. Unparsable text has already been turned into 0
            // and so fails.
            if (!(quantidade <= 0) && !(quantidade > 999999)) {
                isValid = true;
            }
        } catch (Exception ignored) {

        }

        return isValid;
    }

    private void trackUndoDislike() {
        // Logs the same category and action as trackDislike and differs only in the label.
        GoogleAnalyticsManager.logEvent(
                getString(R.string.track_category_food_detail),
                getString(R.string.track_action_tag_recipe),
                getString(R.string.track_label_tag_undo_dislike));
    }

    private void trackDislike() {
        GoogleAnalyticsManager.logEvent(
                getString(R.string.track_category_food_detail),
                getString(R.string.track_action_tag_recipe),
                getString(R.string.track_label_tag_dislike));
    }


    /**
     * Callbacks to the hosting activity, which receives them only if it implements this interface.
     * The receivers call the first four. The up action calls onUpButtonPressed, and onViewCreated
     * calls onRecipeDetailsViewCreated.
     */
    public interface InteractionListener {

        void onItemAddedToDiary();

        void onItemEdited();

        void onItemBookmarked();

        void onItemRemoved();

        void onUpButtonPressed();

        void onRecipeDetailsViewCreated();
    }
}
