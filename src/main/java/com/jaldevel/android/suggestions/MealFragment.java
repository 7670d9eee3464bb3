/*
 * Shows one suggested meal with a row per food, and for non-premium users it blurs point values
 * and routes taps on locked meals to the subscription flow. newInstance packs the meal and three
 * flow strings into the arguments. onCreate restores the meal from saved state or the arguments
 * and picks the listener. onCreateView builds the user, remote config, tracker and subscription
 * presenter, then wires the buttons, and onStart renders through showMeal, which rebuilds the
 * rows. The inner row views read the fragment's user, suggestedMeal, unlockMeal, listener and
 * presenter directly, so freeUnlockMeal and every click handler work only after onCreateView has
 * set those fields.
 */
package com.jaldevel.android.suggestions;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jaldevel.android.DSApplication;
import com.jaldevel.android.Injector;
import com.jaldevel.android.R;
import com.jaldevel.android.data.Repository;
import com.jaldevel.android.data.SuggestedFood;
import com.jaldevel.android.data.SuggestedMeal;
import com.jaldevel.android.data.User;
import com.jaldevel.android.data.config.RemoteConfig;
import com.jaldevel.android.data.payment.Plan;
import com.jaldevel.android.helper.DSHelper;
import com.jaldevel.android.helper.DialogHelper;
import com.jaldevel.android.helper.EcommerceTrackable;
import com.jaldevel.android.helper.EcommerceTracker;
import com.jaldevel.android.helper.FirebaseAnalyticsHelper;
import com.jaldevel.android.helper.RemoteConfigHelper;
import com.jaldevel.android.subscription.SubscriptionFlowPresenter;
import com.jaldevel.android.util.ActivityUtils;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Date;
import java.util.List;

/**
 * Implements MealView so other code can push meals, messages, progress and focus into it, and
 * EcommerceTrackable so the EcommerceTracker created with this fragment can query plan, screen
 * name and template type.
 */
public class MealFragment extends Fragment implements SuggestionsContract.MealView, EcommerceTrackable {

    public static final int REPLACED_FOOD_IN_MEAL_REQUEST_CODE = 1;
    public static final String DATA_MEAL = "DATA_MEAL";
    public static final String DATA_FOOD_BEFORE = "DATA_FOOD_BEFORE";
    public static final String DATA_FOOD_AFTER = "DATA_FOOD_AFTER";
    /**
     * One key holds the meal in both the creation arguments and the saved instance state, which is
     * what lets onCreate hand either bundle to setStateInfo.
     */
    private static final String SUGGESTED_MEAL_OBJECT = "SUGGESTED_MEAL_OBJECT";
    /**
     * Keys for the three strings passed to every subscription-flow start; onCreateView reads them
     * from the arguments only, never from saved state.
     */
    public static final String ANALYTICSLISTNAME = "ANALYTICSLISTNAME";
    public static final String FLOWNAME = "FLOWNAME";
    public static final String FLOWNAMEONWEB = "FLOWNAMEONWEB";
    private View thisLayout;
    private SuggestedMeal suggestedMeal;
    
    private LinearLayout suggestedMealFoodContainer;
    private ProgressBar progress;
    private TextView suggestedMealName;
    private TextView suggestedMealTotalPoints;
    private TextView suggestedMealSuggested;
    private TextView suggestedMealFrom;
    private TextView buttonSuggestedMealNextSuggestion;
    /**
     * Built in onCreateView and handed to the confirmation dialog, so the meal is added only after
     * the user confirms.
     */
    private DialogInterface.OnClickListener dialogAddMealInDiaryCallback;
    private TextView buttonSuggestedMealAdd;
    /**
     * Set from the host activity in onAttach, then replaced in onCreate when the parent fragment
     * implements the interface, so a parent fragment wins. It stays null when neither implements
     * it, which is why every call through it is guarded.
     */
    private InteractionListener interactionListener;
    private String flowName;
    private String flowNameOnWeb;

    private EcommerceTracker mEcommerceTracker;
    private Repository repository;
    /**
     * Cached by getPlan from storage, but onCreateView overwrites it with the repository's plan
     * before building the tracker and subscription presenter.
     */
    private Plan mPlan;
    private RemoteConfigHelper remoteConfigHelper;
    private RemoteConfig mRemoteConfig;
    private User user;
    private SubscriptionFlowPresenter mSubscriptionFlowPresenter;
    private FirebaseAnalyticsHelper firebaseAnalyticsHelper;
    private String analyticsListName;

    //A/B unlocked menu experiment
    private FirebaseAnalytics fireBaseAnalytics;
    private String experimento_user;
    /**
     * Remote config string parsed as an integer in two places: any non-zero value puts the user in
     * the unlocked group, and the value is compared with the meal's type. It must be a decimal
     * integer string, because Integer.parseInt throws NumberFormatException otherwise.
     */
    private String unlockMeal;

    @Override
    public Plan getPlan() {
        // Falls back to storage only while no plan is cached; once onCreateView has run, the
        // repository's plan is returned instead.
        if (mPlan == null) {
            mPlan = DSApplication.getStorageManager().getSubscriptionPlan();
        }
        return mPlan;
    }

    @Override
    public String getTrackingScreenType() {
        return EcommerceTracker.SCREEN_TYPE_NATIVE;
    }

    /**
     * All four values go into the arguments bundle, which the framework keeps across recreation;
     * onCreate and onCreateView expect this bundle, so creating the fragment without it leaves
     * getArguments null and fails there.
     */
    public static MealFragment newInstance(SuggestedMeal suggestedMeal, String analyticsListName, String flowName, String flowNameOnWeb) {

        Bundle args = new Bundle();
        args.putParcelable(SUGGESTED_MEAL_OBJECT, suggestedMeal);
        args.putString(ANALYTICSLISTNAME, analyticsListName);
        args.putString(FLOWNAME, flowName);
        args.putString(FLOWNAMEONWEB, flowNameOnWeb);
        MealFragment fragment = new MealFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        // Runs before onCreate, so a listener taken from the activity here can still be replaced
        // by attachListener.
        super.onAttach(context);
        if (context instanceof InteractionListener)
            interactionListener = (InteractionListener) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state is preferred because it holds the meal as last shown, which may differ from
        // the argument meal after showMeal replaced it; only the meal is restored this way.
        Bundle args = savedInstanceState;
        if (savedInstanceState == null)
            args = getArguments();
        setStateInfo(args);
        firebaseAnalyticsHelper = Injector.provideFirebaseAnalyticsHelper(getContext());
        attachListener();
    }

    private void attachListener() {
        // Called from onCreate, after onAttach, so a parent fragment that implements
        // InteractionListener overrides the activity set earlier.
        Fragment pf = getParentFragment();
        if (pf != null && pf instanceof InteractionListener)
            interactionListener = (InteractionListener) pf;
    }

    private void setStateInfo(Bundle bundle) {
        // The bundle must be non-null, so the fragment relies on arguments set by newInstance when
        // there is no saved state.
        suggestedMeal = bundle.getParcelable(SUGGESTED_MEAL_OBJECT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Dependencies are created before any button is wired, because the click handlers and
        // showMeal read user, unlockMeal and mSubscriptionFlowPresenter.
        thisLayout = inflater.inflate(R.layout.fragment_suggested_meal, container, false);

        Bundle args = getArguments();
        analyticsListName = args.getString(ANALYTICSLISTNAME);
        flowName = args.getString(FLOWNAME);
        flowNameOnWeb = args.getString(FLOWNAMEONWEB);

        remoteConfigHelper = Injector.provideRemoteConfigHelper();
        repository = Injector.provideRepository(getContext());
        mPlan = repository.getSubscriptionPlan();
        mRemoteConfig = remoteConfigHelper.getRemoteConfig();
        mEcommerceTracker = new EcommerceTracker(this, getContext());
        // Read before setDefaultExperiment and before any freeUnlockMeal call, both of which parse
        // it.
        unlockMeal = remoteConfigHelper.getCardapioFreeUnlockMeal();

        setDefaultExperiment();

        // This user is the one every premium, detox and low-carb check below consults.
        user = DSApplication.getStorageManager().getProfile().getUser();
        mSubscriptionFlowPresenter = new SubscriptionFlowPresenter(mRemoteConfig, mEcommerceTracker, getActivity(), mPlan, user);
        dialogAddMealInDiaryCallback = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The global progress bar is shown before handing the meal to the listener;
                // nothing in this class hides it afterwards.
                ActivityUtils.showProgressBar(getActivity());
                if (interactionListener != null)
                    interactionListener.addMealSelected(suggestedMeal);

            }
        };
        buttonSuggestedMealAdd = thisLayout.findViewById(R.id.button_suggested_meal_add);
        buttonSuggestedMealAdd.setOnClickListener(new View.OnClickListener() {
        @Override
            public void onClick(View v) {
            //Locked meals lead to the subscription flow
            if(freeUnlockMeal()) {
                mSubscriptionFlowPresenter.startActivity(analyticsListName, flowName, flowNameOnWeb, null);
            } else {
                // Only the unlocked path logs the add event; the listener is reached later,
                // through dialogAddMealInDiaryCallback, once the dialog is confirmed.
                firebaseAnalyticsHelper.logSuggestionAddMeal(suggestedMeal.getName());
                DialogHelper.buildConfirmAddMealInDiaryDialog(getActivity(), suggestedMeal.getName(), dialogAddMealInDiaryCallback);
            }
        }
        });
        suggestedMealFoodContainer = thisLayout.findViewById(R.id.suggested_meal_food_container);
        suggestedMealTotalPoints = thisLayout.findViewById(R.id.suggested_meal_total_points);
        suggestedMealSuggested = thisLayout.findViewById(R.id.suggested_meal_suggested);
        suggestedMealFrom = thisLayout.findViewById(R.id.suggested_meal_from);
        buttonSuggestedMealNextSuggestion = thisLayout.findViewById(R.id.button_suggested_meal_next_suggestion);
        // Low-carb users never see the next-suggestion button, although its click listener is
        // still attached below.
        if (DSApplication.getProfile().getUser().isLowCarb()) {
            buttonSuggestedMealNextSuggestion.setVisibility(View.GONE);
        }
            buttonSuggestedMealNextSuggestion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The progress bar is shown before branching, so both the subscription flow
                    // and the listener start with it visible.
                    ActivityUtils.showProgressBar(getActivity());
                    // Premium users always reach anotherSuggestionSelected, because the first
                    // operand is false for them.
                    if (!user.isPremium() && !freeUnlockMeal()) {
                        mSubscriptionFlowPresenter.startActivity(analyticsListName, flowName, flowNameOnWeb, null);
                    } else {
                        if (interactionListener != null)
                            interactionListener.anotherSuggestionSelected(suggestedMeal);
                    }
                }
            });
        suggestedMealName = thisLayout.findViewById(R.id.suggested_meal_name);
        progress = thisLayout.findViewById(R.id.progress_suggested_meal);

        return thisLayout;
    }

    //Reports the A/B unlocked menu group as a user property
    private void setDefaultExperiment() {
        // Example: unlockMeal "0" reports "Locked"; "3" reports "Unlocked". The user property is
        // set again on every onCreateView.
        if (Integer.parseInt(unlockMeal) != 0) {
            experimento_user = "Unlocked";
        } else {
            experimento_user = "Locked";
        }
        fireBaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        fireBaseAnalytics.setUserProperty("experimento_cardapio", experimento_user);
    }


    /**
     * Returns true when the meal must be treated as locked. Example: unlockMeal "2", non-premium
     * user, meal type 3 gives true, so taps open the subscription flow; meal type 2 gives false.
     * For premium users it is always false. Unboxed automatically where used in if conditions.
     */
    public Boolean freeUnlockMeal() {
        int mealType = Integer.parseInt(unlockMeal);
        //Only the configured meal type is unlocked for non-premium users
        if(!user.isPremium() && (suggestedMeal.getType() != mealType)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Renders from the field on every start, rebuilding all food rows, so a meal replaced
        // through showMeal is what reappears after stop and start.
        showMeal(suggestedMeal);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (interactionListener != null)
            interactionListener.onMealResume(suggestedMeal.getType(), suggestedMealFoodContainer);
    }

    private View getMiddleView() {
        int childCount = suggestedMealFoodContainer.getChildCount();
        // Example: with 6 children it returns the child at index 6 / 2 + 1 = 4; with 4 or fewer it
        // falls back to the add button.
        if(childCount != 0 && childCount > 4) {
            int middleViewIndex = childCount / 2 + 1;
            return suggestedMealFoodContainer.getChildAt(middleViewIndex);
        } else {
            return buttonSuggestedMealAdd;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the current field, so a meal pushed later through showMeal survives recreation
        // instead of the argument meal.
        outState.putParcelable(SUGGESTED_MEAL_OBJECT, suggestedMeal);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void showMeal(SuggestedMeal meal) {
        // Returns before the field is assigned, so a meal pushed while the view is gone is not
        // kept; onStart will show the previous one.
        if (isNullView(suggestedMealName))
            return;
        this.suggestedMeal = meal;
        suggestedMealName.setText(String.format("%s %s", getString(R.string.suggestion_of), meal.getName().toLowerCase()));
        // The content description names the meal type instead of the visible "suggestion of" text.
        suggestedMealName.setContentDescription(getString(DSHelper.getMealNameResourceId(meal.getType())));
        // Detox is checked first, then low-carb; only users who are neither reach the premium
        // split for the points display.
        if (user.isDetox()) {
            suggestedMealTotalPoints.setText(String.format(getString(R.string.fibers_format), meal.getPoints()));
            suggestedMealFrom.setVisibility(View.GONE);
            suggestedMealSuggested.setText(String.format(getString(R.string.recommended_points_format_fiber), meal.getMinimumRecommendedPoints(), meal.getMaximumRecommendedPoints()).toLowerCase());
        } else if (user.isLowCarb()) {
            suggestedMealTotalPoints.setText(String.format(getString(R.string.net_carb_format), meal.getPoints()));
            suggestedMealFrom.setVisibility(View.GONE);
            suggestedMealSuggested.setText(String.format(getString(R.string.recommended_points_format_carb), meal.getMinimumRecommendedPoints(), meal.getMaximumRecommendedPoints()).toLowerCase());
        } else {
            if (user.isPremium()) {
                suggestedMealTotalPoints.setText(String.format(getString(R.string.pts_format), meal.getPoints()));
                suggestedMealFrom.setVisibility(View.VISIBLE);
                suggestedMealSuggested.setText(String.format(getString(R.string.recommended_points_format), meal.getMinimumRecommendedPoints(), meal.getMaximumRecommendedPoints()).toLowerCase());
                suggestedMealFrom.setText(getResources().getString(R.string.recommended_points_from));
            } else {
                BlurMaskFilter.Blur myeffect = BlurMaskFilter.Blur.NORMAL;
                // The blur radius equals the text size in pixels, so the blur spreads about one
                // glyph height across the text.
                float radius = suggestedMealTotalPoints.getTextSize();
                BlurMaskFilter blur = new BlurMaskFilter(radius, myeffect);
                //Points blur filter
                suggestedMealTotalPoints.setTextColor(Color.GRAY);
                // A software layer is set because BlurMaskFilter is not drawn under hardware
                // acceleration on older API levels.
                suggestedMealTotalPoints.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                suggestedMealTotalPoints.getPaint().setMaskFilter(blur);
                //Suggested meal blur filter
                suggestedMealFrom.setText(getResources().getString(R.string.suggested_from));
                suggestedMealSuggested.setTextColor(Color.GRAY);
                suggestedMealSuggested.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                suggestedMealSuggested.getPaint().setMaskFilter(blur);
                // Tapping either blurred text opens the subscription flow with the same flow
                // strings as the buttons.
                suggestedMealSuggested.setOnClickListener(new View.OnClickListener() {
                @Override
                    public void onClick(View v) {
                        mSubscriptionFlowPresenter.startActivity(analyticsListName, flowName, flowNameOnWeb, null);
                    }
                });
                suggestedMealTotalPoints.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mSubscriptionFlowPresenter.startActivity(analyticsListName, flowName, flowNameOnWeb, null);
                    }
                });
            }

        }
        // Rows are rebuilt after the field is updated, since each row reads suggestedMeal through
        // freeUnlockMeal when it is built.
        showMealItems(meal.getItems());
    }

    private boolean isNullView(View view) {
        // True before onCreateView has found the view, once the fragment is detached, or when no
        // activity is attached; MealView methods return early then, so late callbacks are dropped.
        return view == null || isDetached() || getActivity() == null;
    }


    /**
     * Implemented by the host activity or parent fragment; every action the user takes on an
     * unlocked meal or food is forwarded here.
     */
    public interface InteractionListener {
        void addMealSelected(SuggestedMeal suggestedMeal);

        void anotherSuggestionSelected(SuggestedMeal suggestedMeal);

        void foodSelected(SuggestedMeal suggestedMeal, SuggestedFood suggestedFood);

        void addFoodToDiarySelected(SuggestedMeal suggestedMeal, SuggestedFood suggestedFood);

        void dontLikeSelected(SuggestedMeal suggestedMeal, SuggestedFood suggestedFood);

        void showFoodOptionsSelected(SuggestedMeal suggestedMeal, SuggestedFood suggestedFood);

        void undoUnlikeSelected(SuggestedMeal suggestedMeal, SuggestedFood suggestedFood);

        void onMealResume(int mealType, View mealFoodContainer);

        void fetchData(Date date);

        void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth);

    }

    @Override
    public void showMealItems(List<SuggestedFood> items) {
        // Clears the container first, so repeated calls replace the rows rather than append; an
        // empty list leaves it empty.
        if (isNullView(suggestedMealFoodContainer))
            return;

        suggestedMealFoodContainer.removeAllViews();
        for (SuggestedFood suggestedFood : items) {
            SuggestedMenuMealFoodView view = new SuggestedMenuMealFoodView(getActivity(), suggestedFood);
            suggestedMealFoodContainer.addView(view);
        }
    }

    @Override
    public void showGenericFailMessage() {
        if (isNullView(suggestedMealName))
            return;

        // The snackbar is anchored to the meal name view, which is why the guard checks that view.
        Snackbar.make(suggestedMealName, getString(R.string.generic_fail), Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void showProgress() {
        if (isNullView(progress))
            return;

        progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        if (isNullView(progress))
            return;

        progress.setVisibility(View.GONE);
    }

    @Override
    public void focus() {
        // The guard checks the container, but focus goes to the next-suggestion button; making it
        // focusable in touch mode lets requestFocus succeed while the device is in touch mode.
        if (isNullView(suggestedMealFoodContainer))
            return;
        buttonSuggestedMealNextSuggestion.setFocusableInTouchMode(true);
        buttonSuggestedMealNextSuggestion.requestFocus();
    }

    /**
     * A non-static inner class, so each row reads the fragment's user, suggestedMeal, listener and
     * subscription presenter at the moment it is built or clicked.
     */
    private class SuggestedMenuMealFoodView extends LinearLayout implements PopupMenu.OnMenuItemClickListener, View.OnClickListener {
        final SuggestedFood suggestedFood;
        ImageView icReplaceableImage;
        ViewGroup itemLayout;
        TextView textSuggestedMenuFoodQuantityPts;
        TextView textSuggestedMenuFoodName;
        TextView textSuggestedMenuFoodQuantity;
        ImageView icRecipe;
        ImageView icRecommended;
        ImageButton imageButton;

        public SuggestedMenuMealFoodView(Context context, SuggestedFood suggestedFood) {
            // The views must be looked up in assignViews before setupViews fills them.
            super(context);
            this.suggestedFood = suggestedFood;
            assignViews();
            setupViews();
        }

        private void assignViews()  {
            // Inflates meal_item with this row as the parent and attaches it, so the findViewById
            // calls below search only this row's children.
            thisLayout = inflate(getContext(), R.layout.meal_item, this);

            textSuggestedMenuFoodName = findViewById(R.id.text_suggested_menu_food_name);
            textSuggestedMenuFoodQuantity = findViewById(R.id.text_suggested_menu_food_quantity);
            textSuggestedMenuFoodQuantityPts = findViewById(R.id.text_suggested_menu_food_quantity_pts);
            icReplaceableImage = findViewById(R.id.ic_replaceable_suggested_menu_image);
            icRecipe = findViewById(R.id.ic_recipe_suggested_menu_image);
            icRecommended = findViewById(R.id.ic_recomend_food_suggested_menu_image);
            imageButton = findViewById(R.id.image_suggested_menu_food_overflow);
            itemLayout = findViewById(R.id.layout_suggested_menu_food_container);
        }

        private void setupViews() {
            textSuggestedMenuFoodName.setText(suggestedFood.getName());

            // A locked meal blurs each food name, on top of any points blurring below.
            if (freeUnlockMeal()) {
                BlurMaskFilter.Blur myeffect = BlurMaskFilter.Blur.NORMAL;
                float radius = textSuggestedMenuFoodName.getTextSize();
                BlurMaskFilter blur = new BlurMaskFilter(radius, myeffect);
                textSuggestedMenuFoodName.setTextColor(Color.GRAY);
                textSuggestedMenuFoodName.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                textSuggestedMenuFoodName.getPaint().setMaskFilter(blur);
            }

            String measure;
            if (user.isDetox()) {
                // Each format receives quantity, scale name and points, in that order.
                measure = String.format(getString(R.string.food_measure_format_fiber), suggestedFood.getQuantity(), suggestedFood.getScaleName(), suggestedFood.getPoints());
                textSuggestedMenuFoodQuantityPts.setVisibility(View.GONE);
                textSuggestedMenuFoodQuantity.setText(measure);
            } else if (user.isLowCarb()) {
                measure = String.format(getString(R.string.food_measure_format_carb), suggestedFood.getQuantity(), suggestedFood.getScaleName(), suggestedFood.getPoints());
                textSuggestedMenuFoodQuantityPts.setVisibility(View.GONE);
                textSuggestedMenuFoodQuantity.setText(measure);
            } else {
                measure = getString(R.string.food_measure_format);
                getString(R.string.food_measure_format_pts);
                measure = String.format(measure, suggestedFood.getQuantity(), suggestedFood.getScaleName(), suggestedFood.getPoints());
                textSuggestedMenuFoodQuantityPts.setVisibility(View.VISIBLE);
                textSuggestedMenuFoodQuantity.setText(measure);
                // Only the points view is blurred for non-premium users; the quantity text stays
                // readable.
                if (!user.isPremium()) {
                    BlurMaskFilter.Blur myeffect = BlurMaskFilter.Blur.NORMAL;
                    float radius = textSuggestedMenuFoodQuantityPts.getTextSize();
                    BlurMaskFilter blur = new BlurMaskFilter(radius, myeffect);
                    textSuggestedMenuFoodQuantityPts.setTextColor(Color.GRAY);
                    textSuggestedMenuFoodQuantityPts.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    textSuggestedMenuFoodQuantityPts.getPaint().setMaskFilter(blur);
                }
            }

            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Locked rows open the subscription flow instead of the food details, and then
                    // skip the analytics events.
                    if(freeUnlockMeal()) {
                        mSubscriptionFlowPresenter.startActivity(analyticsListName, flowName, flowNameOnWeb, null);
                    } else {
                        Injector.provideGoogleAnalyticsHelper(getContext()).logEvent("cardapio_configuracoes", "escolher_acao", "botao_ver-detalhes");
                        firebaseAnalyticsHelper.logEvent("clicar_ver_detalhes", true);

                        if (interactionListener != null)
                            interactionListener.foodSelected(suggestedMeal, suggestedFood);
                    }
                }
            });
            // Low-carb users get no overflow menu; otherwise the row itself handles the click in
            // onClick.
            if (!DSApplication.getProfile().getUser().isLowCarb()) {
                imageButton.setOnClickListener(this);
            } else {
                imageButton.setVisibility(View.GONE);
            }
            // These two icons are only ever hidden here, so when the flags are true they keep the
            // visibility set in the layout.
            if (!suggestedFood.getReplaceable())
                icReplaceableImage.setVisibility(GONE);
            if (!suggestedFood.getRecommendable())
                icRecommended.setVisibility(GONE);
            // The type abbreviation is lowercased before comparing, so the recipe icon shows for
            // any casing of "rec".
            if (suggestedFood.getTypeAbbr().toLowerCase().equals("rec"))
                icRecipe.setVisibility(VISIBLE);
            else
                icRecipe.setVisibility(GONE);
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // Returning true marks the item as handled; any other id returns false. Only the add
            // action shows the progress bar.
            switch (item.getItemId()) {
                case R.id.menu_suggestion_item_add:
                    ActivityUtils.showProgressBar(getActivity());
                    firebaseAnalyticsHelper.logSuggestionOptionsClick("adicionar", suggestedMeal.getName());
                    Injector.provideGoogleAnalyticsHelper(getContext()).logEvent("cardapio_configuracoes", "escolher_acao", "botao_adicionar");
                    if (interactionListener != null)
                        interactionListener.addFoodToDiarySelected(suggestedMeal, suggestedFood);
                    return true;
                case R.id.menu_suggestion_item_dontlike:
                    firebaseAnalyticsHelper.logSuggestionOptionsClick("nao_gosto", suggestedMeal.getName());
                    Injector.provideGoogleAnalyticsHelper(getContext()).logEvent("cardapio_configuracoes", "escolher_acao", "botao_nao-gosto");
                    if (interactionListener != null)
                        interactionListener.dontLikeSelected(suggestedMeal, suggestedFood);
                    return true;
                case R.id.menu_suggestion_item_replace:
                    firebaseAnalyticsHelper.logSuggestionOptionsClick("substituir", suggestedMeal.getName());
                    Injector.provideGoogleAnalyticsHelper(getContext()).logEvent("cardapio_configuracoes", "escolher_acao", "botao_substituir");
                    if (interactionListener != null)
                        interactionListener.showFoodOptionsSelected(suggestedMeal, suggestedFood);
                    return true;
            }
            return false;
        }

        @Override
        public void onClick(View v) {
            // Reached from the overflow button; the popup is anchored to the tapped view v.
            if(freeUnlockMeal()) {
                mSubscriptionFlowPresenter.startActivity(analyticsListName, flowName, flowNameOnWeb, null);
            } else {
                Injector.provideGoogleAnalyticsHelper(getContext()).logEvent("cardapio_configuracoes", "escolher_acao", "ver_opcoes_cardapio");
                firebaseAnalyticsHelper.logEvent("ver_opcoes_cardapio", true);
                PopupMenu popupMenu = new PopupMenu(getActivity(), v);
                popupMenu.inflate(R.menu.menu_suggestions_item);
                Menu menu = popupMenu.getMenu();
                MenuItem replaceMenuItem = menu.findItem(R.id.menu_suggestion_item_replace);
                MenuItem dontLikeMenuItem = menu.findItem(R.id.menu_suggestion_item_dontlike);
                // Menu items are null-checked before hiding; replace is hidden for foods that
                // cannot be replaced.
                if (replaceMenuItem != null && !suggestedFood.getReplaceable())
                    replaceMenuItem.setVisible(false);
                // Recipes cannot be disliked, so that option is hidden when the abbreviation
                // matches the recipe type.
                if (dontLikeMenuItem != null && suggestedFood.getTypeAbbr().equals(DSHelper.getRecipeTypeAbbr()))
                    dontLikeMenuItem.setVisible(false);
                // This row receives the menu choice in onMenuItemClick, where suggestedFood
                // identifies the food.
                popupMenu.setOnMenuItemClickListener(this);
                popupMenu.show();
            }
        }
    }

    @Override
    public void showItemAddedSuccessMessage() {
        if (isNullView(suggestedMealName))
            return;

        Snackbar.make(suggestedMealName, getString(R.string.item_added), Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void showUndoUnlikeSucessMessage() {
        if (isNullView(suggestedMealName))
            return;

        Snackbar.make(suggestedMealName, getString(R.string.item_will_be_suggested), Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void showFoodOptions(SuggestedMeal suggestedMeal, SuggestedFood suggestedFood) {
        // Adds no UI of its own: the request goes straight to the listener, and nothing happens
        // when there is none.
        if (interactionListener != null)
            interactionListener.showFoodOptionsSelected(suggestedMeal, suggestedFood);
    }

    @Override
    public void showUnlikedItemSuccessMessage(final SuggestedFood suggestedFood) {
        if (isNullView(suggestedMealName))
            return;

        // The undo action passes the meal held in the field when it is tapped, together with the
        // food captured by this call.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (interactionListener != null)
                    interactionListener.undoUnlikeSelected(suggestedMeal, suggestedFood);
            }
        };
        Snackbar.make(suggestedMealName, getString(R.string.item_wont_be_suggested_anymore), Snackbar.LENGTH_LONG).setAction(getString(R.string.undo).toUpperCase(), onClickListener).show();
    }

    @Override
    public String getScreenName() {
        return "Menu";
    }

    @Override
    public int getTemplateType() {
        return 1;
    }
}
