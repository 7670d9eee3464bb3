/*
 * Shows a menu of suggested meals for a chosen date and serves as the view of a
 * SuggestionsPresenter, which it builds in onCreate, starts in onStart and stops in onStop. The
 * presenter calls back into the show/hide methods here, while taps in the child meal cards come
 * back through the listener methods and are passed straight to the presenter. Each child
 * MealFragment is tagged by its meal type, so later presenter callbacks can find the card for one
 * meal and update only that card. The meal list, focus id and subscription flag are saved in
 * onSaveInstanceState and read back by setStateInfo. A date label is put on the activity's toolbar
 * in onCreateView, removed in onDestroyView, and picking a new date reloads the suggestions
 * through fetchData.
 */
package com.jaldevel.android.suggestions;

import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jaldevel.android.DSApplication;
import com.jaldevel.android.Injector;
import com.jaldevel.android.MainActivity;
import com.jaldevel.android.R;
import com.jaldevel.android.base.GENERAL;
import com.jaldevel.android.data.Profile;
import com.jaldevel.android.data.RemoteUpdated;
import com.jaldevel.android.data.Repository;
import com.jaldevel.android.data.RepositoryImpl;
import com.jaldevel.android.data.SuggestedFood;
import com.jaldevel.android.data.SuggestedMeal;
import com.jaldevel.android.data.SuggestionServiceImpl;
import com.jaldevel.android.data.User;
import com.jaldevel.android.data.config.RemoteConfig;
import com.jaldevel.android.data.payment.Plan;
import com.jaldevel.android.diary.FoodDetailsActivity;
import com.jaldevel.android.diary.MainListeners;
import com.jaldevel.android.diary.RecipeDetailsActivity;
import com.jaldevel.android.helper.AppsFlyerHelper;
import com.jaldevel.android.helper.DialogHelper;
import com.jaldevel.android.helper.EcommerceTrackable;
import com.jaldevel.android.helper.EcommerceTracker;
import com.jaldevel.android.helper.FirebaseAnalyticsHelper;
import com.jaldevel.android.helper.RemoteConfigHelper;
import com.jaldevel.android.network.DSLocalBroadcastManager;
import com.jaldevel.android.network.DSVolleyManager;
import com.jaldevel.android.network.payment.PageGson;
import com.jaldevel.android.network.receiver.VoidBroadcastReceiver;
import com.jaldevel.android.network.receiver.VoidCommand;
import com.jaldevel.android.subscription.FreeTrialCardFragment;
import com.jaldevel.android.subscription.SubscriptionFailFragment;
import com.jaldevel.android.subscription.SubscriptionFlowPresenter;
import com.jaldevel.android.subscription.WelcomeSubscriberFragment;
import com.jaldevel.android.util.ActivityUtils;
import com.jaldevel.android.util.DateUtils;
import com.jaldevel.android.util.DeviceUtils;
import com.jaldevel.android.util.FragmentUtils;
import com.jaldevel.android.widget.DSTextViewCalendarLabel;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Implements the presenter's view contract and the listener interfaces of its child cards (meal,
 * add-all, welcome, sync-fail, free trial) and of the date picker, so all of these report back to
 * this one fragment.
 */
public class SuggestionsFragment extends Fragment implements SuggestionsContract.View, MealFragment.InteractionListener, DatePickerDialog.OnDateSetListener, WelcomeSubscriberFragment.InteractionListener, SubscriptionFailFragment.InteractionListener, AddAllMealsFragment.InteractionListener, EcommerceTrackable, FreeTrialCardFragment.InteractionListener {

    /**
     * Besides naming the fragment, this value is given to FreeTrialCardFragment.newInstance to
     * tell the card which screen hosts it.
     */
    public static final String TAG = "com.jaldevel.android.suggestions.SuggestionsFragment";

    private static final String SUGGESTED_MEAL_LIST_STATE = "SUGGESTED_MEAL_LIST_STATE";
    /**
     * Prefix of every child meal card tag; the meal type is appended to it, so type 3 gives the
     * tag "MEAL_FRAGMENT_TAG_PATTERN3".
     */
    private static final String MEAL_FRAGMENT_TAG_PATTERN = "MEAL_FRAGMENT_TAG_PATTERN";
    /**
     * The same key is read from the creation arguments and from saved state, because setStateInfo
     * reads both kinds of bundle the same way.
     */
    public static final String MEAL_TYPE_ID_TO_FOCUS = "MEAL_TYPE_ID_TO_FOCUS";
    private static final String EXTRA_NEW_SUBSCRIPTION = "EXTRA_NEW_SUBSCRIPTION";
    public static final String EXTRA_IS_PREMIUM = "EXTRA_IS_PREMIUM";
    public static final String ANALYTICSLISTNAME = "ANALYTICSLISTNAME";
    public static final String FLOWNAME = "FLOWNAME";

    /**
     * These codes go to the activity's startActivityForResult; any result that reaches
     * onActivityResult here is handed to the presenter together with its code.
     */
    public static final int REPLACE_FOOD_REQUEST_CODE = 1001;
    public static final int CONSUME_FOOD_REQUEST_CODE = 1002;
    public static final int CONSUME_RECIPE_REQUEST_CODE = 1003;

    /**
     * Bound in onCreateView and null before then, which is why several show/hide methods check
     * them through isNull first.
     */
    protected LinearLayout loadingSuggestionsLinear;
    protected LinearLayout suggestedMenuMealsContainer;

    private DSLocalBroadcastManager mLocalBroadcastManager;

    /**
     * Holds the list now on screen. While it is non-null, showSuggestedMeals returns early without
     * rendering. It is also written to and read from saved state, so a recreated fragment does not
     * rebuild cards that the fragment manager restores on its own.
     */
    private ArrayList<SuggestedMeal> suggestedMealArrayList;
    /**
     * Meal type to scroll to once its card resumes; onMealResume uses it minus one as the child
     * index in the meals container.
     */
    private int mealTypeIdToFocus;
    private int suggestedMealPoints;
    /**
     * A value above zero turns off the automatic scroll in onMealResume; onCardClick sets it back
     * to 0 when the welcome card is dismissed.
     */
    private int subscriptionSuccess;
    /**
     * Comes from the stored profile or from the bundle read in setStateInfo. It decides whether
     * onResume posts page tracking and is passed on to the food and recipe detail screens.
     */
    private boolean isPremium;

    private SuggestionsPresenter presenter;

    private ProgressBar mainProgress;

    private MaterialDialog loadingDialog;
    private MaterialDialog failSyncDialog;
    private AlertDialog importantItemDialog;

    private String analyticsListName;
    private String flowName;
    private String flowNameOnWeb;

    public DSTextViewCalendarLabel textSuggestionCalendarLabel;
    private Date userSettedDate;
    public Date startWithDate;

    public DSVolleyManager volleyManager;
    private String appVersion;

    /**
     * Shows the item-added snackbar when the add-food-or-recipe-in-diary broadcast arrives; it
     * only listens between onResume and onPause.
     */
    private BroadcastReceiver addSuggestedFoodInDiaryReceiver =
            VoidBroadcastReceiver.newVoidBroadcastReceiver(new VoidCommand() {
                @Override
                public void execute(Context context) {
                    showItemAddedSuccessMessage();
                }
            });

    /**
     * Counts calls to showSuggestedMeals. It is only compared with zero, to tell the first render
     * apart from later ones.
     */
    private int suggestionsShownCount = 0;

    private String mFlowSubscribeOnWeb;
    /**
     * Source of the web flow names and of the trial switch copied into fields by setRemoteData.
     */
    private RemoteConfigHelper remoteConfigHelper;
    private RepositoryImpl preferencesHelper;

    private View cardsContainerFrame;
    private String mAnalyticsListNameFreeTrialCard;
    private String mFlowFreeTrialCard;
    private String mFlowFreeTrialOnWeb;

    private String mAnalyticsListNameSubscribe;
    private String mFlowSubscribe;
    private MainListeners mMainListeners;

    private RemoteConfig mRemoteConfig;
    private EcommerceTracker mEcommerceTracker;
    private User user;
    private Plan mPlan;
    private Repository repository;

    /**
     * Copied from remote config by setRemoteData. It decides which subscription flow
     * onPositiveClick starts and how the free trial card is built.
     */
    private boolean mIsTrialEnabled = false;
    public SuggestionServiceImpl programApiProxy;

    /**
     * Arguments made here carry only the analytics list name and flow name. Because onCreate reads
     * them as a state bundle, isPremium then falls back to false rather than being read from the
     * profile.
     */
    public static SuggestionsFragment newInstance(String analyticsListName, String flowname) {
        Bundle extras = new Bundle();
        extras.putString(ANALYTICSLISTNAME, analyticsListName);
        extras.putString(FLOWNAME, flowname);

        SuggestionsFragment fragment = newInstance();
        fragment.setArguments(extras);
        return fragment;
    }

    public static SuggestionsFragment newInstance() {
        SuggestionsFragment fragment = new SuggestionsFragment();
        return fragment;
    }

    /**
     * Arguments made here carry the meal type to focus and the new-subscription flag; a positive
     * flag stops the automatic scroll to that meal.
     */
    public static SuggestionsFragment newInstance(int newSuggestionIdToFocus, int isNewSubscription) {
        Bundle extras = new Bundle();
        extras.putInt(MEAL_TYPE_ID_TO_FOCUS, newSuggestionIdToFocus);
        extras.putInt(EXTRA_NEW_SUBSCRIPTION, isNewSubscription);
        SuggestionsFragment fragment = newInstance();
        fragment.setArguments(extras);
        return fragment;
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state wins over the creation arguments. Both go through the same reader, so the
        // argument keys must match the saved-state keys.
        Bundle stateBundle;
        if (savedInstanceState == null) {
            stateBundle = getArguments();
        } else {
            stateBundle = savedInstanceState;
        }

        mLocalBroadcastManager = Injector.provideLocalBroadcastManager();
        // Must exist before setStateInfo, which reads the profile from it when there is no bundle
        // at all.
        preferencesHelper = new RepositoryImpl(getActivity());
        remoteConfigHelper = Injector.provideRemoteConfigHelper();
        setStateInfo(stateBundle);
        presenter = new SuggestionsPresenter(
                this,
                Injector.provideDSProgramApi(),
                mLocalBroadcastManager,
                Injector.provideFoodService(),
                Injector.provideSuggestionService(),
                getActivity()
        );
    }

    /**
     * Renders one MealFragment per meal that has items, then one AddAllMealsFragment with the
     * day's points, all in a single transaction. Empty meals get no card, so the container's child
     * positions follow only the meals that have items.
     */
    @Override
    public void showSuggestedMeals(ArrayList<SuggestedMeal> meals, int points, int focusMealTypeId) {
        // Force a reload if it's not the first time.
        if (suggestionsShownCount != 0) {
            // Any call after the first clears the stored list so the early return below does not
            // block a reload. The count goes up here and again after the commit; for example, the
            // first call leaves it at 1 and the second at 3.
            suggestedMealArrayList = null;
            suggestionsShownCount++;
        }

        if (suggestedMealArrayList != null) {
            // On the first call after recreation the restored list is non-null, so the cards the
            // fragment manager restored are kept and nothing is added twice.
            return;
        }

        // skip if UI is not created
        if (suggestedMenuMealsContainer == null) {
            return;
        }

        //salva para nao executar novamente depois de destruido
        suggestedMealArrayList = meals;
        mealTypeIdToFocus = focusMealTypeId;

        // Clears old card views before the new child fragments are attached to the same container.
        suggestedMenuMealsContainer.removeAllViews();

        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        FragmentTransaction transaction = FragmentUtils.ensureTransaction(getChildFragmentManager());
        for (SuggestedMeal meal : meals) {
            String mealTag = String.valueOf(meal.getType());
            // A meal with a null or empty item list is skipped and gets no card, so later lookups
            // by its type return null.
            if (meal.getItems() == null || meal.getItems().size() == 0) {
                continue;
            }
            FragmentUtils.attachFragment(transaction, R.id.suggested_menu_meals_container,
                    MealFragment.newInstance(meal, analyticsListName, flowName, flowNameOnWeb),
                    getMealFragmentTagByMealType(mealTag));
        }

        // Add pontos sugeridos hoje view.
        suggestedMealPoints = points;
        // The add-all card is always added last, so it sits after every meal card in the
        // container.
        FragmentUtils.attachFragment(transaction, R.id.suggested_menu_meals_container,
                AddAllMealsFragment.newInstance(points, analyticsListName, flowName, flowNameOnWeb), AddAllMealsFragment.TAG);

        FragmentUtils.commitTransactions(transaction);

        suggestionsShownCount++;
    }

    /*
     *  Utils
     *
     */
    @NonNull private String getMealFragmentTagByMealType(String mealTag) {
        return MEAL_FRAGMENT_TAG_PATTERN + mealTag;
    }

    private String getMealFragmentTagByMealType(int mealTag) {
        return getMealFragmentTagByMealType(String.valueOf(mealTag));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // When the host is not a MainListeners, the field stays null. onCreateView and the free
        // trial card callbacks call it without checking.
        if (context instanceof MainListeners) {
            mMainListeners = (MainListeners) context;
        }
    }

    @Override public void showLoadingSuggestionsProgress() {
        if (isNull(loadingSuggestionsLinear)) return;
        loadingSuggestionsLinear.setVisibility(View.VISIBLE);
    }

    @Override public void hideLoadingSuggestionsProgress() {
        if (isNull(loadingSuggestionsLinear)) return;
        loadingSuggestionsLinear.setVisibility(View.GONE);
    }

    @Override
    public void showFoodOptions(SuggestedMeal meal, SuggestedFood food) {
        FragmentActivity fragmentActivity = getActivity();
        Intent intent = ReplaceFoodActivity.createIntent(fragmentActivity, food, meal);
        // Started from the activity, not from this fragment, so the result goes first to the
        // activity under REPLACE_FOOD_REQUEST_CODE.
        fragmentActivity.startActivityForResult(intent, REPLACE_FOOD_REQUEST_CODE);
    }

    @Override public void showGenericFailMessage() {
        Snackbar.make(loadingSuggestionsLinear, getString(R.string.generic_fail), Snackbar.LENGTH_LONG).show();
    }

    /**
     * Returns the card for a meal type only while both this fragment and the card are added.
     * Otherwise it returns null, and every caller then does nothing.
     */
    @Nullable private MealFragment getMealFragment(String tag) {
        if (isAdded()) {
            Fragment fragment = getChildFragmentManager()
                    .findFragmentByTag(getMealFragmentTagByMealType(tag));
            if (fragment != null && fragment.isAdded()) {
                return (MealFragment) fragment;
            }
        }
        return null;
    }

    @Nullable private AddAllMealsFragment getAddAllMealFragment() {
        if (isAdded()) {
            Fragment fragment = getChildFragmentManager().findFragmentByTag(AddAllMealsFragment.TAG);
            if (fragment != null && fragment.isAdded()) {
                return (AddAllMealsFragment) fragment;
            }
        }
        return null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // On a first creation with no chosen date, the label shows tomorrow when MainActivity.date
        // is set and today when it is not. After recreation, the label is changed only when
        // startWithDate is known.
        if (savedInstanceState == null) {
            if (startWithDate == null) {
                if (MainActivity.date != null) {
                    textSuggestionCalendarLabel.setDateLabelForTomorrow();
                } else {
                    textSuggestionCalendarLabel.setDateLabelToToday();
                }
            } else {
                textSuggestionCalendarLabel.setDateLabel(startWithDate);
            }
        } else {
            if (startWithDate != null) {
                textSuggestionCalendarLabel.setDateLabel(startWithDate);
            }
        }
        // The label lives on the activity's toolbar, so its click listener must be set again every
        // time a new view is created.
        textSuggestionCalendarLabel.setOnClickListener(textSuggestionCalendarLabelOnClickListener);
    }

    /**
     * Free users are sent into the subscription flow; only premium users get the date picker. The
     * picker opens on the label's current date and reports back to onDateSet, because this
     * fragment is passed as its listener.
     */
    private View.OnClickListener textSuggestionCalendarLabelOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Relies on user, mPlan, mRemoteConfig and mEcommerceTracker, which are all loaded in
            // onCreateView before the label can be tapped.
            SubscriptionFlowPresenter presenter = new SubscriptionFlowPresenter(mRemoteConfig, mEcommerceTracker, getActivity(), mPlan, user);
            if (!user.isPremium()) {
                presenter.startActivity(analyticsListName, flowName, flowNameOnWeb, null);
            } else {
                FragmentManager fragmentManager = getChildFragmentManager();
                FragmentUtils.showDatePickerDialogFragment(fragmentManager, SuggestionsFragment.this, textSuggestionCalendarLabel.getDateFromLabel());
            }
        }
    };

    @Override
    public void onDestroyView() {
        // Runs before super so the toolbar can still be reached. Without it, every new
        // onCreateView would put one more label on the same toolbar.
        removeCalendarLabelOnToolbar();
        super.onDestroyView();
    }

    @Override public void onStart() {
        super.onStart();
        // Refreshes the flow fields before the presenter starts, so anything it triggers sees
        // current remote values.
        setRemoteData();
        remoteConfigHelper.refreshRemoteConfig();
        presenter.start();
        // From here until onStop, RemoteUpdated events reach onEventMainThread.
        EventBus.getDefault().register(this);
    }

    @Override public void onStop() {
        presenter.stop();
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * greenrobot EventBus delivers events on the main thread to a method with this name, so the
     * fields can be updated without further thread handling.
     */
    public void onEventMainThread(RemoteUpdated remoteUpdated) {
        setRemoteData();
    }

    /**
     * Called from onCreateView, onStart, fetchData and each RemoteUpdated event, so these three
     * fields follow the latest remote config.
     */
    private void setRemoteData() {
        mFlowSubscribeOnWeb = remoteConfigHelper.getFlowOnWebSubscribeDiary();
        flowNameOnWeb = remoteConfigHelper.getFlowOnWebSuggestionsDiary();
        mIsTrialEnabled = remoteConfigHelper.isTrialEnabled();
    }

    @Override public void onResume() {
        super.onResume();

        Injector.provideGoogleAnalyticsHelper(getContext()).logPageView("/mobile/DS/cardapio/");
        FirebaseAnalyticsHelper.logContentView(getActivity(), "/mobile/DS/cardapio/");
        // Only free users get a page record. It is posted with the current flowNameOnWeb, and both
        // callbacks are empty, so success and failure are both ignored.
        if (!isPremium) {
            PageGson pg = new PageGson(3, flowNameOnWeb);
            Injector.provideTrackingApi().postPage(pg, new Callback<Void>() {
                @Override
                public void success(Void o, Response response) {
                }

                @Override
                public void failure(RetrofitError error) {
                }
            });
        }
        // Paired with the unregister in onPause, so the snackbar can only appear while the
        // fragment is resumed.
        mLocalBroadcastManager.registerLocalBroadcastReceiver(addSuggestedFoodInDiaryReceiver,
                DSLocalBroadcastManager.Action.ADD_FOOD_RECIPE_IN_DIARY);
    }

    @Override public void onPause() {
        super.onPause();
        mLocalBroadcastManager.unregisterLocalBroadcastReceiver(addSuggestedFoodInDiaryReceiver);
    }

    @Override public void onSaveInstanceState(Bundle outState) {
        // Saves the date shown on the label when there is one, and otherwise falls back to the
        // last date the user picked.
        if (textSuggestionCalendarLabel != null){
            DSLocalBroadcastManager.newDatePayload(outState, textSuggestionCalendarLabel.getDateFromLabel());
        } else {
            DSLocalBroadcastManager.newDatePayload(outState, startWithDate);
        }
        // The saved list makes the next showSuggestedMeals call return early after recreation, as
        // described there.
        outState.putParcelableArrayList(SUGGESTED_MEAL_LIST_STATE, suggestedMealArrayList);
        outState.putBoolean(EXTRA_IS_PREMIUM, isPremium);
        outState.putInt(MEAL_TYPE_ID_TO_FOCUS, mealTypeIdToFocus);
        outState.putInt(EXTRA_NEW_SUBSCRIPTION, subscriptionSuccess);
        outState.putString(ANALYTICSLISTNAME, this.analyticsListName);
        outState.putString(FLOWNAME, this.flowName);

        super.onSaveInstanceState(outState);
    }

    /* Private workers
    *
    */

    private void setStateInfo(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            Profile profile = preferencesHelper.getProfile();
            if (profile != null && profile.getUser() != null) {
                isPremium = profile.getUser().isPremium();
            }
        } else {
            suggestedMealArrayList = savedInstanceState.getParcelableArrayList(SUGGESTED_MEAL_LIST_STATE);
            isPremium = savedInstanceState.getBoolean(EXTRA_IS_PREMIUM, false);
            mealTypeIdToFocus = savedInstanceState.getInt(MEAL_TYPE_ID_TO_FOCUS);
            subscriptionSuccess = savedInstanceState.getInt(EXTRA_NEW_SUBSCRIPTION, subscriptionSuccess);
            analyticsListName = savedInstanceState.getString(ANALYTICSLISTNAME);
            flowName = savedInstanceState.getString(FLOWNAME);
        }
    }

    @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Loads the web flow name before any meal card is built with it.
        setRemoteData();
        View rootView = inflater.inflate(R.layout.suggestions, container, false);

        // setupProgress must run before setUIInitialState, because hideProgress and
        // hideLoadingSuggestionsProgress use the views it binds.
        setupProgress(rootView);
        setupMealsContainer(rootView);
        setUIInitialState();
        // Must run before onViewCreated, which sets the date on this label and attaches its
        // listener.
        addCalendarLabelOnToolbar();

        AppCompatActivity activity = ((AppCompatActivity) getActivity());
        activity.getSupportActionBar().setTitle(R.string.suggest_menu);

        // The tab bar belongs to the activity; hiding it here gives this screen the full height.
        TabLayout tabLayout = getActivity().findViewById(R.id.tab_layout_main);
        if (tabLayout != null) {
            tabLayout.setVisibility(View.GONE);
        }

        cardsContainerFrame = rootView.findViewById(R.id.foreign_cards_container_suggestions_frame_lock);
        // Stays hidden until showFreeTrialCard fills the container and shows it.
        cardsContainerFrame.setVisibility(View.GONE);

        // Loaded on every view creation and used by the calendar click listener, onMealResume and
        // the free trial check below.
        user = DSApplication.getStorageManager().getProfile().getUser();
        repository = Injector.provideRepository(getContext());
        mPlan = repository.getSubscriptionPlan();
        mRemoteConfig = remoteConfigHelper.getRemoteConfig();
        mEcommerceTracker = new EcommerceTracker(this, getContext());

        mAnalyticsListNameSubscribe = GENERAL.DIARY_SUBSCRIBE;
        mFlowSubscribe = mMainListeners.selectRandomFlow(mAnalyticsListNameSubscribe);
        // The subscribe list name ends with the chosen flow; for a flow "B" it becomes
        // DIARY_SUBSCRIBE + "-B". The free trial list name below gets no such suffix.
        mAnalyticsListNameSubscribe = mAnalyticsListNameSubscribe + "-" + mFlowSubscribe;

        mAnalyticsListNameFreeTrialCard = GENERAL.DIARY_FREE_TRIAL_CARD;
        mFlowFreeTrialCard = mMainListeners.selectRandomFlow(mAnalyticsListNameFreeTrialCard);

        mFlowSubscribeOnWeb = remoteConfigHelper.getFlowOnWebSubscribeDiary();
        // The free trial card's web flow is the diary subscribe web flow; there is no separate
        // remote value for it.
        mFlowFreeTrialOnWeb = mFlowSubscribeOnWeb;

        // Used as the key when the repository records that the card was seen or answered.
        appVersion = DeviceUtils.getAppVersion(getContext());

        if (!user.isPremium()) {
            showFreeTrialCard();
        }

        return rootView;
    }

    /**
     * Swaps any card in the locked container for a new free trial card, shows the container and
     * records the card as seen for this app version. The trial switch is read once, at creation,
     * so a later remote change does not alter a card already shown.
     */
    public void showFreeTrialCard(){
        FreeTrialCardFragment tempFragment = FreeTrialCardFragment.newInstance(TAG, mIsTrialEnabled);
        FragmentUtils.replaceFragment(getChildFragmentManager(), tempFragment, R.id.foreign_cards_container_suggestions_frame_lock, false);
        cardsContainerFrame.setVisibility(View.VISIBLE);
        repository.setSeenFreeTrialCard(appVersion, true);
    }

    /**
     * Both loaders start hidden until the presenter asks for them.
     */
    private void setUIInitialState() {
        hideProgress();
        hideLoadingSuggestionsProgress();
    }

    private void setupMealsContainer(View rootView) {
        suggestionScroll = (NestedScrollView) rootView.findViewById(R.id.suggestions_scroll);
        suggestedMenuMealsContainer = (LinearLayout) rootView.findViewById(R.id.suggested_menu_meals_container);
    }

    private void setupProgress(View rootView) {
        loadingSuggestionsLinear = (LinearLayout) rootView.findViewById(R.id.loading_suggestions_linear);
        mainProgress = (ProgressBar) rootView.findViewById(R.id.main_progress);
    }

    /* Meal listener
    *
    */
    @Override public void addMealSelected(SuggestedMeal meal) {
        presenter.addToDiary(meal);
    }

    @Override
    public void showFoodOptionsSelected(SuggestedMeal meal, SuggestedFood food) {
        presenter.showOptions(meal, food);
    }

    @Override public void undoUnlikeSelected(SuggestedMeal meal, SuggestedFood suggestedFood) {
        presenter.removeFromBlackList(meal, suggestedFood);
    }

    @Override
    public void foodSelected(SuggestedMeal meal, SuggestedFood suggestedFood) {
        presenter.showItemDetails(meal, suggestedFood);
    }

    @Override public void dontLikeSelected(SuggestedMeal meal, SuggestedFood suggestedFood) {
        presenter.addToBlackList(meal, suggestedFood);
    }

    @Override public void anotherSuggestionSelected(SuggestedMeal meal) {
        presenter.fetchNewSuggestion(meal);
    }

    @Override public void addFoodToDiarySelected(SuggestedMeal meal, SuggestedFood food) {
        presenter.addItemToDiary(meal, food);
    }

    /**
     * Free users have the focus cleared to 0, so no card of a positive meal type matches and no
     * scroll takes place. The scroll is also skipped while subscriptionSuccess is positive.
     */
    @Override
    public void onMealResume(int mealType, View mealView) {
        if (!user.isPremium()) {
            mealTypeIdToFocus = 0;
        }

        // Scroll all scrollView for complete update the scrollY
        if ((subscriptionSuccess <= 0) && (mealTypeIdToFocus == mealType)) {
            // Posted so it runs after the scroll view has laid out the cards. Focus first goes to
            // the last child, which scrolls to the bottom, and then to the target. For a focus of
            // 3 the target is getChildAt(2); that is the third card only when every earlier meal
            // type has a card.
            suggestionScroll.post(new Runnable() {
                @Override public void run() {
                    if (suggestedMenuMealsContainer != null) {
                        View beforeMealLayout = suggestedMenuMealsContainer.getChildAt(mealTypeIdToFocus - 1);
                        View lastChildView = suggestedMenuMealsContainer.getChildAt(
                                suggestedMenuMealsContainer.getChildCount() - 1);
                        if (beforeMealLayout != null && lastChildView != null) {
                            suggestedMenuMealsContainer.requestChildFocus(lastChildView, lastChildView);
                            suggestedMenuMealsContainer.requestChildFocus(beforeMealLayout, beforeMealLayout);
                        }
                    }
                }
            });
        }
    }

    /**
     * Bound in setupMealsContainer; onMealResume posts its scroll work through it.
     */
    private NestedScrollView suggestionScroll;

    /* Food listener
    *
    */
    @Override
    public void showImportantItemMessage(SuggestedFood item) {
        // Built once and then cached, so the message keeps the item name from the first call.
        // Later calls show the same dialog again.
        if (importantItemDialog == null) {
            importantItemDialog = new AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Light_Dialog_Alert)
                    .setMessage(String.format(getString(R.string.important_item), item.getName()))
                    .setCancelable(true)
                    .setPositiveButton(getString(R.string.got_it).toUpperCase(), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    })
                    .create();
        }
        importantItemDialog.show();
    }

    /* Add all meal listener
    *
    */
    @Override
    public void onAddMealsClicked() {
        // Passes whatever list is on screen; before the first render this is the restored list or
        // null.
        presenter.addMealsToDiary(suggestedMealArrayList);
    }

    /* Presenter callbacks
     *
     */
    @Override
    public void showAllMealsAddedMessage() {
        // Unlocks the button before the success message, so the card can be used again once the
        // meals have been added.
        AddAllMealsFragment addAllMealsFragment = getAddAllMealFragment();
        if (addAllMealsFragment != null) {
            SuggestionsContract.AddAllView addAllView = (SuggestionsContract.AddAllView) addAllMealsFragment;
            addAllView.unlockButton();
            addAllView.showSucessMessage();
        }
    }

    @Override
    public void lockAddMealsButton() {
        AddAllMealsFragment addAllMealsFragment = getAddAllMealFragment();
        if (addAllMealsFragment != null) {
            ((SuggestionsContract.AddAllView) addAllMealsFragment).lockButton();
        }
    }

    @Override
    public void unlockMealsButton() {
        AddAllMealsFragment addAllMealsFragment = getAddAllMealFragment();
        if (addAllMealsFragment != null) {
            ((SuggestionsContract.AddAllView) addAllMealsFragment).unlockButton();
        }
    }

    @Override
    public void showMealAddedMessage() {
        Snackbar.make(loadingSuggestionsLinear, getString(R.string.meal_added), Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void showMeal(SuggestedMeal meal) {
        // A meal whose card was never created, or has been removed, is ignored silently, because
        // the lookup returns null.
        MealFragment fragment = getMealFragment(String.valueOf(meal.getType()));
        if (fragment != null) {
            fragment.showMeal(meal);
        }
    }

    @Override public void showDiary() {
        ActivityUtils.startHomeActivity(getActivity());
    }

    @Override public void showMealProgress(int mealType) {
        // Checked here and again inside getMealFragment; the first check avoids building the tag
        // when the fragment is not attached.
        if (isAdded()) {
            MealFragment fragment = getMealFragment(String.valueOf(mealType));
            if (fragment != null) {
                fragment.showProgress();
            }
        }
    }

    @Override public void hideMealProgress(SuggestedMeal meal) {
        MealFragment fragment = getMealFragment(String.valueOf(meal.getType()));
        if (fragment != null) {
            fragment.hideProgress();
        }
    }

    @Override public void showProgress() {
        // Needs the view to exist; mainProgress is bound in setupProgress during onCreateView.
        mainProgress.setVisibility(View.VISIBLE);
    }

    @Override public void hideProgress() {
        mainProgress.setVisibility(View.GONE);
    }

    @Override
    public void showMealItems(SuggestedMeal meal, List<SuggestedFood> items) {
        MealFragment fragment = getMealFragment(String.valueOf(meal.getType()));
        if (fragment != null) {
            fragment.showMealItems(items);
        }
    }

    @Override
    public void showUndoUnlikeSucessMessage(SuggestedMeal meal) {
        MealFragment fragment = getMealFragment(String.valueOf(meal.getType()));
        if (fragment != null) {
            fragment.showUndoUnlikeSucessMessage();
        }
    }

    @Override
    public void showFoodDetails(long foodId, String foodDescription, int scaleId, float quantity, int mealId) {
        FragmentActivity fragmentActivity = getActivity();
        Intent intent = FoodDetailsActivity.createIntent(fragmentActivity, foodId,
                foodDescription, scaleId, quantity, new Date(), mealId, "cardapio", isPremium);
        fragmentActivity.startActivityForResult(intent, CONSUME_FOOD_REQUEST_CODE);
    }

    @Override
    public void showRecipeDetails(long recipeId, String foodDescription, int scaleId,
                                  String scaleName, float quantity, int mealType, int points) {
        FragmentActivity fragmentActivity = getActivity();
        Intent intent = RecipeDetailsActivity.createIntent(fragmentActivity, recipeId,
                foodDescription, scaleId, scaleName, quantity, mealType,
                1, points, new Date(), "cardapio", isPremium);
        // As with foods, the result goes first to the activity, here under
        // CONSUME_RECIPE_REQUEST_CODE.
        fragmentActivity.startActivityForResult(intent, CONSUME_RECIPE_REQUEST_CODE);
    }

    @Override
    public void showUnlikedItemSuccessMessage(SuggestedMeal meal, SuggestedFood item) {
        MealFragment fragment = getMealFragment(String.valueOf(meal.getType()));
        if (fragment != null) {
            fragment.showUnlikedItemSuccessMessage(item);
        }
    }

    @Override public void showItemAddedSuccessMessage() {
        showItemAddedToDiaryMessage();
    }

    @Override
    public ArrayList<SuggestedMeal> getSuggestedMeals() {
        return suggestedMealArrayList;
    }

    @Override public int getMealIdtoFocus() {
        return mealTypeIdToFocus;
    }

    @Override public int getSuggestedMealsPoints() {
        return suggestedMealPoints;
    }

    @Override public int getSubscriptionSuccess() {
        return subscriptionSuccess;
    }

    @Override public void setSubscriptionSuccess(int flag) {
        subscriptionSuccess = flag;
    }

    @Override public void showSyncFailDialog() {
        // A null mainProgress means the view has not been created, so no dialog is shown. The
        // dialog is then built once and reused.
        if (mainProgress == null) return;
        if (failSyncDialog == null) {
            failSyncDialog = DialogHelper.newInstanceFailSyncDialog(getActivity());
        }
        failSyncDialog.show();
    }

    @Override public void showSubscriptionSuccessCard() {
        WelcomeSubscriberFragment fragment = WelcomeSubscriberFragment.newInstance();
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Adds to the unlocked card container, not the one used by the free trial card. Each call
        // adds a new instance under the same tag.
        transaction.add(R.id.foreign_cards_container_suggestions_frame, fragment, WelcomeSubscriberFragment.TAG);
        transaction.commit();
    }

    @Override public void showSubscriptionSyncFailCard() {
        SubscriptionFailFragment fragment = SubscriptionFailFragment.newInstance();
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.foreign_cards_container_suggestions_frame, fragment, SubscriptionFailFragment.TAG);
        transaction.commit();
    }

    @Override public void hideSubscriptionSyncFailCard() {
        FragmentManager fragmentManager = getChildFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(SubscriptionFailFragment.TAG);

        // Removes the card only when it is found and still added, so repeated calls do nothing.
        if (fragment != null && fragment.isAdded()) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(fragment);
            transaction.commit();
        }
    }

    /**
     * Argument-free form required by the view contract; it does nothing here, and rendering
     * happens in the overload that takes the meals.
     */
    @Override
    public void showSuggestedMeals() {

    }

    @Override
    public void showItemAddedToDiaryMessage() {
        if (isNull(loadingSuggestionsLinear)) return;
        Snackbar.make(loadingSuggestionsLinear, getString(R.string.item_added), Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = DialogHelper.newInstanceLoadingDialog(getActivity());
        }
        loadingDialog.show();
    }

    @Override
    public void hideLoadingDialog() {
        if (loadingDialog != null) {
            // Hidden rather than dismissed, so the same dialog instance can be shown again by
            // showLoadingDialog.
            loadingDialog.hide();
        }
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The presenter tells the results apart by the request codes declared at the top of the
        // class.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    private boolean isNull(View view) {
        // Also true after detach, so snackbars and loaders are skipped once the fragment has left
        // its activity.
        return (view == null) || isDetached();
    }

    @Override
    public void onCardClick() {
        // Tapping the welcome card removes it, when present, and clears the subscription flag so
        // meal focus scrolling works again.
        Fragment fragment = getChildFragmentManager().findFragmentByTag(WelcomeSubscriberFragment.TAG);

        if (fragment != null && isAdded()) {
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(fragment);
            transaction.commit();
        }
        this.subscriptionSuccess = 0;
    }

    @Override
    public void onCardWelcomeSubscriberResume(View view) {

    }

    @Override
    public void onSyncClick() {
        presenter.onSyncClick();
    }

    @Override
    public int getTemplateType() {
        return 1;
    }

    public void setMealTypeIdToFocus(int mealTypeIdToFocus) {
        // Read by onMealResume and written to saved state, so a value set here also survives
        // recreation.
        this.mealTypeIdToFocus = mealTypeIdToFocus;
    }

    private void addCalendarLabelOnToolbar() {
        final Toolbar toolbar = ActivityUtils.getToolbar(getActivity());

        if (toolbar != null) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            // Inflated straight into the toolbar and then found by id. Without a toolbar the label
            // field is not assigned here.
            inflater.inflate(R.layout.text_diary_calendary_suggestion, toolbar, true);
            textSuggestionCalendarLabel = (DSTextViewCalendarLabel) toolbar.findViewById(R.id.text_diary_calendar_label_suggestion);
        }
    }

    private void removeCalendarLabelOnToolbar() {
        final Toolbar toolbar = ActivityUtils.getToolbar(getActivity());
        if (toolbar != null && textSuggestionCalendarLabel != null) {
            toolbar.removeView(textSuggestionCalendarLabel);
        }
    }

    /**
     * Atualiza as sugestões para a data informada.
     *
     * @param date passa a data a ser apresentdada.
     */
    @Override
    public void fetchData(Date date) {
        // Hands the presenter the ISO 8601 form of the date, then repeats the refresh and the
        // presenter.start() call that onStart makes.
        SuggestionsPresenter.updateLayoutDate(DateUtils.formatToISO8601Date(date));
        setRemoteData();
        remoteConfigHelper.refreshRemoteConfig();
        presenter.start();
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // DatePicker and Calendar both count months from 0, so the month passes straight through.
        // Only the date fields are set, so the current time of day is kept.
        calendar.set(year, month, day);
        userSettedDate = calendar.getTime();
        startWithDate = userSettedDate;
        textSuggestionCalendarLabel.setDateLabel(startWithDate);
        // Shows the activity's progress bar before the reload begins.
        ActivityUtils.showProgressBar(getActivity());
        fetchData(startWithDate);
    }

    @Override
    public Plan getPlan() {
        // Falls back to the stored plan when onCreateView has not yet loaded one.
        if (mPlan == null) {
            mPlan = DSApplication.getStorageManager().getSubscriptionPlan();
        }
        return mPlan;
    }

    @Override public String getTrackingScreenType() {
        return EcommerceTracker.SCREEN_TYPE_NATIVE;
    }

    @Override
    public void onPositiveClick(Fragment currentFragment) {
        // With trials on, the trial card's list and flow are used; otherwise the diary subscribe
        // ones are. Both branches log a free trial card click with the chosen flow, and both
        // record the answer for this app version.
        if (mIsTrialEnabled) {
            mMainListeners.startSubscriptionFlow(mAnalyticsListNameFreeTrialCard, mFlowFreeTrialCard,
                    mFlowFreeTrialOnWeb);
            FirebaseAnalyticsHelper.logFreeTrialCardClick(getContext(), mFlowFreeTrialCard);
            AppsFlyerHelper.logFreeTrialCardClick(getContext(), mFlowFreeTrialCard);
        } else {
            mMainListeners.startSubscriptionFlow(mAnalyticsListNameSubscribe, mFlowSubscribe,
                    mFlowSubscribeOnWeb);
            FirebaseAnalyticsHelper.logFreeTrialCardClick(getContext(), mFlowSubscribe);
            AppsFlyerHelper.logFreeTrialCardClick(getContext(), mFlowSubscribe);
        }
        repository.setFreeTrialCardAnswer(appVersion, false);
    }

    @Override
    public void onNegativeClick(Fragment currentFragment) {
        // Records the answer and removes only this card; the container frame stays visible.
        repository.setFreeTrialCardAnswer(appVersion, false);
        FragmentUtils.removeFragment(getChildFragmentManager(), currentFragment, false);
    }

    @Override
    public String getScreenName() {
        return "Menu";
    }
}
