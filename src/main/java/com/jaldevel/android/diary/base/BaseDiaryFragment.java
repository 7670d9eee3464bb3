/*
 * Drives one diary day on screen: a points bar, a pager of healthy recommendations, a row of water
 * cups, child fragments for meals and exercises, toolbar widgets, subscription and free-trial
 * cards, and the Google Fit link. The lifecycle sets the order. onCreate reads the user, plan,
 * config and day from arguments or saved state. onCreateView binds views and toolbar widgets,
 * onViewCreated adds the meal and exercise children, and onStart registers receivers and fetches
 * data. fetchData sends requests for the day in startWithDate, and results come back as local
 * broadcasts (points, recommendations, removals, end of requests) and EventBus events (water, auth
 * code, profile, remote config). onStop drops all of these again. Free users see parts of the
 * screen locked behind an overlay that leads into the subscription flow.
 */
package com.jaldevel.android.diary.base;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.percentlayout.widget.PercentFrameLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jaldevel.android.DSApplication;
import com.jaldevel.android.Injector;
import com.jaldevel.android.MainActivity;
import com.jaldevel.android.R;
import com.jaldevel.android.accomplishment.Accomplishment;
import com.jaldevel.android.accomplishment.AccomplishmentActivity;
import com.jaldevel.android.accomplishment.AccomplishmentInteractor;
import com.jaldevel.android.base.BaseFragment;
import com.jaldevel.android.base.CallbackAsync;
import com.jaldevel.android.base.GENERAL;
import com.jaldevel.android.base.IdentifiableFragment;
import com.jaldevel.android.data.AuthCodeSaveFail;
import com.jaldevel.android.data.AuthCodeSaveSuccess;
import com.jaldevel.android.data.DBHelper;
import com.jaldevel.android.data.DiaryDailyItemRowModel;
import com.jaldevel.android.data.DiaryStatsPoints;
import com.jaldevel.android.data.HealthyRecommendation;
import com.jaldevel.android.data.ItemDiary;
import com.jaldevel.android.data.MealType;
import com.jaldevel.android.data.Profile;
import com.jaldevel.android.data.RemoteUpdated;
import com.jaldevel.android.data.Repository;
import com.jaldevel.android.data.User;
import com.jaldevel.android.data.config.RemoteConfig;
import com.jaldevel.android.data.payment.Plan;
import com.jaldevel.android.data.water.FetchWaterFail;
import com.jaldevel.android.data.water.FetchWaterSuccess;
import com.jaldevel.android.data.water.WaterConsumptionSaveFail;
import com.jaldevel.android.data.water.WaterConsumptionSaveSuccess;
import com.jaldevel.android.data.water.WaterCup;
import com.jaldevel.android.diary.CupsAdapter;
import com.jaldevel.android.diary.DiaryContract;
import com.jaldevel.android.diary.DiaryDailyExercisesFragment;
import com.jaldevel.android.diary.DiaryDailyMealsFragment;
import com.jaldevel.android.diary.DiaryItemFragment;
import com.jaldevel.android.diary.EcommerceTrackingBundle;
import com.jaldevel.android.diary.HealthyRecommendationPagerAdapter;
import com.jaldevel.android.diary.LowCarbDetailActivity;
import com.jaldevel.android.diary.MainListeners;
import com.jaldevel.android.diary.PointsDetailActivity;
import com.jaldevel.android.diary.RecommendationActivity;
import com.jaldevel.android.diary.SearchActivity;
import com.jaldevel.android.diary.UpdateWeightFragment;
import com.jaldevel.android.diary.WaterCupsLayoutManager;
import com.jaldevel.android.diary.WaterIntentService;
import com.jaldevel.android.helper.AppsFlyerHelper;
import com.jaldevel.android.helper.DialogHelper;
import com.jaldevel.android.helper.EcommerceTrackable;
import com.jaldevel.android.helper.EcommerceTracker;
import com.jaldevel.android.helper.FirebaseAnalyticsHelper;
import com.jaldevel.android.helper.Logger;
import com.jaldevel.android.helper.RemoteConfigHelper;
import com.jaldevel.android.login.AuthIntentService;
import com.jaldevel.android.network.DSLocalBroadcastManager;
import com.jaldevel.android.network.agua.WaterConsumptionAnalysisGson;
import com.jaldevel.android.network.receiver.Command;
import com.jaldevel.android.network.receiver.DataBroadcastReceiver;
import com.jaldevel.android.network.receiver.ListBroadcastReceiver;
import com.jaldevel.android.network.receiver.ListCommand;
import com.jaldevel.android.network.receiver.VoidBroadcastReceiver;
import com.jaldevel.android.network.receiver.VoidCommand;
import com.jaldevel.android.rating.HandleRatingForAccomplishmentAsyncTask;
import com.jaldevel.android.subscription.AfterSubscriptionContract;
import com.jaldevel.android.subscription.FreeTrialCardFragment;
import com.jaldevel.android.subscription.SubscriptionFailFragment;
import com.jaldevel.android.subscription.SubscriptionFlowPresenter;
import com.jaldevel.android.subscription.WelcomeSubscriberFragment;
import com.jaldevel.android.util.ActivityUtils;
import com.jaldevel.android.util.AppUtils;
import com.jaldevel.android.util.CommonsUtils;
import com.jaldevel.android.util.DeviceUtils;
import com.jaldevel.android.util.FragmentUtils;
import com.jaldevel.android.util.ViewUtils;
import com.jaldevel.android.widget.DSTextViewCalendarLabel;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.fitness.Fitness;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

public abstract class BaseDiaryFragment extends
        BaseFragment implements EcommerceTrackable,
        IdentifiableFragment,
        SwipeRefreshLayout.OnRefreshListener,
        CupsAdapter.CupInteractionListener,
        DiaryItemFragment.InteractionListener,
        DiaryDailyMealsFragment.InteractionListener,
        DiaryDailyExercisesFragment.InteractionListener,
        DatePickerDialog.OnDateSetListener,
        WelcomeSubscriberFragment.InteractionListener,
        SubscriptionFailFragment.InteractionListener,
        FreeTrialCardFragment.InteractionListener,
        DiaryContract.View,
        CallbackAsync<Accomplishment> {
    /**
     * Bundle keys for the config, plan and user parcelables. getBundle and onSaveInstanceState
     * write them, and setStateInfo reads them back, so all three places must use the same keys.
     */
    protected static final String DATA_CONFIG = "DATA_CONFIG";
    protected static final String DATA_PLAN = "DATA_PLAN";
    protected static final String DATA_USER = "DATA_USER";
    public static final String TAG = "diary_fragment";
    /**
     * Number of water cups. setupCups creates exactly this many WaterCup entries, and every cups
     * label uses it as the denominator, so a count coming from the server must not exceed it.
     */
    protected static final int mMaxCups = 8;
    public static final String EXTRA_SUBSCRIPTION_SUCCESS = "EXTRA_SUBSCRIPTION_SUCCESS";
    protected static final String GOOGLE_FIT_STARTED = "GOOGLE_FIT_STARTED";
    protected static final String EXTRA_INTERSTITIAL_SHOWN = "INTERSTITIAL_SHOWN";
    /**
     * Request code passed to startResolutionForResult when Google Fit needs the user to resolve a
     * connection problem. handleGoogleFitRequest acts only on results carrying this code.
     */
    public static final int FITNESS_REQUEST_CODE = 3000;
    /**
     * When set to true in the arguments or saved state, it fills showUpdateWeightCard, which makes
     * shouldUpdateWeight return true whatever the stored seen date.
     */
    public static final String KEY_FORCE_SHOW_UPDATE_WEIGHING_ALERT = "key_force_show_update_weighing_alert";
    protected static final String BANNER_PLACE_ID = "/mobile/GENERAL/diario/";
    /**
     * Keys under which the recommendations list and the points are saved in onSaveInstanceState
     * and read back in onCreateView, so a recreated screen shows them before the next fetch
     * finishes.
     */
    protected static final String STATE_DIARY_HEALTHY_RECOMMENDATIONS_LIST = "state_diary_healthy_recommendations_list";
    protected static final String STATE_DIARY_STATS_POINTS = "state_diary_stats_points";
    protected String appVersion;
    CircleIndicator indicator;
    ViewPager viewPagerDiaryDailyStatsRecommendations;
    FrameLayout mFlTransparencyLayer;
    RelativeLayout mRlTextLayer;
    Button mSubscribeButtonDiaryRecommendation;
    ImageView mPointsInfoImage;
    TextView mPointsTitleText;
    TextView mTtvUsedPoints;
    ProgressBar mDailyPointsProgressBar;
    FrameLayout frameDiaryDailyStatsHealthyRecommendationContainer;
    protected DecimalFormat weighFormatter;
    /**
     * Created with the fragment, so it posts to the thread that built it. onDestroyView clears all
     * of its pending callbacks and messages so none runs after the view is gone.
     */
    protected Handler handler = new Handler();
    /**
     * The diary day being shown. fetchData, water saves, searches and item details all use it. It
     * starts from the argument date, onStart resets it to now when the day has rolled over and the
     * user picked none, and onDateSet replaces it.
     */
    protected Date startWithDate;
    protected InteractionListener interactionListener;
    protected View thisLayout;
    protected Repository repository;
    protected NestedScrollView scrollDiary;
    protected CardView cardDiaryDialyExercisesContainer;
    protected CardView cardDiaryDialyMealsContainer;
    protected TextView textDiaryHowItWorks;
    protected TextView textDrankCups;
    protected DSTextViewCalendarLabel textDiaryCalendarLabel;
    protected ImageView imageToolbarSearchIcon;
    protected TextView buttonCornerButtonToolbar;
    protected Button buttonCornerButtonToolbarSubscribe;
    protected SwipeRefreshLayout swipeRefreshDiary;
    protected RecyclerView recyclerViewCups;
    protected User user;
    protected ItemDiary itemDiary;
    /**
     * Always holds mMaxCups entries after setupCups. Only the checked flags change later, through
     * showWaterConsumption, and the cups adapter shares this same list.
     */
    protected ArrayList<WaterCup> mWaterCupsDataSet;
    protected Plan plan;
    /**
     * Carried through arguments and saved state, and exposed through the contract getter and
     * setter. onCardClick sets it back to 0 once the welcome card is dismissed.
     */
    protected int subscriptionSuccess;
    protected MainListeners mMainListeners;
    protected CupsAdapter mCupsAdapter;
    protected RemoteConfigHelper remoteConfigHelper;
    /**
     * Latch that stops handleRatingByHealthyRecommendation from starting the rating task more than
     * once. It is not saved in state, so a recreated fragment can start the task again.
     */
    protected boolean mFirstFaceReached;
    protected ImageView imageToolbarWeightingAlertIcon;
    protected Logger logger;
    /**
     * Saved in state. Once true, onStart skips the Google Fit button setup, so the button state is
     * worked out only once per saved lifetime.
     */
    protected boolean googleFitStarted;
    /**
     * The first client asks for Fitness History consent, and the second does the silent sign-in
     * that yields a server auth code. onStop disconnects both.
     */
    protected GoogleApiClient googleFitClient;
    protected GoogleApiClient googleFitTokenClient;
    public FirebaseAnalytics mFirebaseAnalytics;
    protected FirebaseAnalyticsHelper firebaseAnalyticsHelper;
    protected AfterSubscriptionContract.Actions afterSubscriptionPresenter;
    protected RemoteConfig config;
    protected AppsFlyerHelper appsFlyerHelper;
    /**
     * Forces the update-weight card to show. It comes from KEY_FORCE_SHOW_UPDATE_WEIGHING_ALERT
     * and is saved back under the same key.
     */
    protected boolean showUpdateWeightCard;
    protected View cardsContainerFrame;
    protected AccomplishmentInteractor interactor;
    protected MaterialDialog mLoadingDialog;
    protected MaterialDialog mFailSyncDialog;
    protected DBHelper mdbHelper;
    protected EcommerceTracker mEcommerceTracker;
    protected SubscriptionFlowPresenter subscriptionFlowPresenter;
    protected String mFlowSubscribeOnWeb;
    protected String mFlow;
    protected String mFlowOnWeb;
    protected String mAnalyticsListNameFreeTrialCard;
    protected String mAnalyticsListNameSubscribe;
    protected String mAnalyticsListName;
    protected String mFlowFreeTrialOnWeb;
    protected String mFlowFreeTrialCard;
    protected String mFlowSubscribe;
    public DiaryStatsPoints diaryStatsPoints;
    protected List<HealthyRecommendation> healthyRecommendationList;
    boolean mIsShowingWeighingCard;
    protected WaterConsumptionAnalysisGson mWaterComsumptionAnalysis;
    /**
     * Non-null only after the user picked a date in onDateSet, or when one is restored from
     * "EXTRA_DATE". While set, onStart keeps the chosen day and does not jump to today.
     */
    protected Date userSettedDate;
    /**
     * Restored in setStateInfo and onViewStateRestored and saved in onSaveInstanceState under
     * EXTRA_INTERSTITIAL_SHOWN.
     */
    boolean mOpenDiaryInterstitialShowed = false;
    /**
     * Read from remote config in setRemoteData. onPositiveClick uses it to pick the free-trial
     * flow or the plain subscribe flow, and FreeTrialCardFragment receives it too.
     */
    protected boolean mIsTrialEnabled = false;
    // Click
    protected View.OnClickListener buttonCornerButtonToolbarSubscribeOnClickListener;
    protected View.OnClickListener textDiaryCalendarLabelOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The picker is shown on the child fragment manager, with this fragment as the
            // OnDateSetListener, starting at the date the toolbar label shows. The chosen day
            // comes back through onDateSet.
            FragmentManager childFragmentManager = getChildFragmentManager();
            FragmentUtils.showDatePickerDialogFragment(childFragmentManager, BaseDiaryFragment.this, textDiaryCalendarLabel.getDateFromLabel());
        }
    };
    protected View.OnClickListener buttonCornerButtonToolbarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Goes to navigation item 2 when AppUtils.isUolDieta() is true, or otherwise only for
            // premium users. For a free user outside that case the click does nothing, and nothing
            // happens when the host is gone.
            final MainActivity mainActivity = (MainActivity) getActivity();
            if (mainActivity != null) {
                if(AppUtils.isUolDieta()) {
                    mainActivity.selectNavigationItem(2);
                } else if(user.isPremium()) {
                    mainActivity.selectNavigationItem(2);
                }
            }
        }
    };
    protected View.OnClickListener textDiaryHowItWorksOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The host activity may not implement InteractionListener, in which case the field
            // stays null and the click is ignored.
            if (interactionListener == null) return;
            interactionListener.onShowHowItWorksClick();
        }
    };
    protected View.OnClickListener mFlTransparencyLayerFreeUser = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Tapping the translucent overlay that setBlockingLayer puts over the locked area has
            // the same effect as the subscribe button under it.
            setUserForSubscribe();
        }
    };
    ///////////////////////////////////////////////////////////////////////////
    //
    //  On Broadcast Receivers
    //
    ///////////////////////////////////////////////////////////////////////////
    protected BroadcastReceiver diaryPointsReceiver = DataBroadcastReceiver.newDataBroadcastReceiver(new Command<DiaryStatsPoints>() {
        @Override
        public void execute(Context context, DiaryStatsPoints diaryStatsPoints) {
            // The points are kept so the points click listeners,
            // toggleDiaryLockBySubscriptionState and onSaveInstanceState can reuse the latest
            // values without another request.
            BaseDiaryFragment.this.diaryStatsPoints = diaryStatsPoints;
            loadBarPoints(diaryStatsPoints);
        }
    });
    protected BroadcastReceiver healthyRecommendationReceiver = ListBroadcastReceiver.newListBroadcastReceiver(new ListCommand<HealthyRecommendation>() {
        @Override
        public void execute(Context context, List<HealthyRecommendation> healthyRecommendationList) {
            // Kept for onSaveInstanceState. The rating check runs on every new list, but its own
            // latch lets it act at most once.
            BaseDiaryFragment.this.healthyRecommendationList = healthyRecommendationList;
            loadRecommendations(healthyRecommendationList);
            handleRatingByHealthyRecommendation(healthyRecommendationList);
        }
    });
    protected BroadcastReceiver removeFoodOrRecipeFromDiaryReceiver = VoidBroadcastReceiver.newVoidBroadcastReceiver(new VoidCommand() {
        @Override
        public void execute(Context context) {
            // Removing a food or recipe changes points, recommendations and meals alike, so the
            // whole current day is fetched again rather than a single section.
            fetchData(startWithDate);
        }
    });
    protected BroadcastReceiver removeExerciseFromDiaryReceiver = VoidBroadcastReceiver.newVoidBroadcastReceiver(new VoidCommand() {
        @Override
        public void execute(Context context) {
            fetchData(startWithDate);
        }
    });
    protected BroadcastReceiver allRequestsFinishedReceiver = VoidBroadcastReceiver.newVoidBroadcastReceiver(new VoidCommand() {
        @Override
        public void execute(Context context) {
            // Sent once all outstanding requests are done. It ends through onActionFinished, which
            // stops the swipe-refresh spinner.
            BaseDiaryFragment.this.onActionFinished();
        }
    });

    protected void setEcommerceTracker() {
        // Created lazily because onCreate needs a tracker before it builds
        // SubscriptionFlowPresenter. toggleDiaryLockBySubscriptionState later swaps in a
        // plan-specific tracker for free users.
        if (mEcommerceTracker == null) {
            mEcommerceTracker = new EcommerceTracker(this, getContext());
        }
    }

    protected void setUserForSubscribe() {
        // Both analytics services get the same event: the faces flow, the "carinhas" label,
        // premium status and the current button text. Then the subscription flow starts with the
        // list name and flow picked in onCreateView and the web flow from remote config.
        FirebaseAnalyticsHelper.logFacesButtonClicked(getActivity(), mFlow, "carinhas", user.isPremium(), mSubscribeButtonDiaryRecommendation.getText().toString());
        AppsFlyerHelper.logFacesButtonClicked(getActivity(), mFlow, "carinhas", user.isPremium(), mSubscribeButtonDiaryRecommendation.getText().toString());
        mMainListeners.startSubscriptionFlow(mAnalyticsListName, mFlow, mFlowOnWeb);
    }

    protected void handleRatingByHealthyRecommendation(List<HealthyRecommendation> recommendationList) {
        // Looks for the first recommendation whose quantity has reached its maximum. With
        // quantities 2/3 and 3/3, the second one matches, the latch is set, and the rating task
        // starts once with a lazily created DBHelper. The break stops the scan after the first
        // match.
        if (!mFirstFaceReached) {
            for (int x = 0; x < recommendationList.size(); x++) {
                HealthyRecommendation recommendation = recommendationList.get(x);
                if (recommendation.getQuantity() >= recommendation.getMaxQuantity()) {
                    mFirstFaceReached = true;
                    if (mdbHelper == null) {
                        mdbHelper = new DBHelper(getActivity());
                    }
                    new HandleRatingForAccomplishmentAsyncTask(getActivity(), mdbHelper, appVersion).execute();
                    break;
                }
            }
        }
    }

    public void loadRecommendations(List<HealthyRecommendation> recommendations) {
        // The pager adapter is set in onCreateView before any call, so the cast and the restore
        // path rely on that order. The click listener is set again on each load and opens
        // RecommendationActivity with the id and maximum quantity. The indicator is bound again
        // after notifyDataSetChanged so its dot count matches the new page count.
        HealthyRecommendationPagerAdapter healthyRecommendationPagerAdapter = (HealthyRecommendationPagerAdapter) viewPagerDiaryDailyStatsRecommendations.getAdapter();
        healthyRecommendationPagerAdapter.setRecommendations(recommendations, user.isPremium(), true);
        healthyRecommendationPagerAdapter.setListener(new HealthyRecommendationPagerAdapter.RecommendationClickListener() {
            @Override
            public void onRecommendationClick(View view, HealthyRecommendation recommendation) {
                Intent intent = new Intent(getContext(), RecommendationActivity.class);
                intent.putExtra("recommendationId", recommendation.getId());
                intent.putExtra("recommendationQuantity", recommendation.getMaxQuantity());
                startActivity(intent);
            }
        });
        viewPagerDiaryDailyStatsRecommendations.getAdapter().notifyDataSetChanged();
        indicator.setViewPager(viewPagerDiaryDailyStatsRecommendations);
    }

    protected void setBlockingLayer() {
        // Width 0 lets the percent width take over, so the translucent layer covers 72% and the
        // text layer 70% of the width, both aligned to the end edge, leaving the start side
        // visible. The overlay click also starts the subscription flow.
        PercentFrameLayout.LayoutParams transparencyLayoutParams = (PercentFrameLayout.LayoutParams) mFlTransparencyLayer.getLayoutParams();
        mFlTransparencyLayer.setOnClickListener(mFlTransparencyLayerFreeUser);
        PercentFrameLayout.LayoutParams textLayoutParams = (PercentFrameLayout.LayoutParams) mRlTextLayer.getLayoutParams();
        transparencyLayoutParams.width = 0;
        transparencyLayoutParams.getPercentLayoutInfo().widthPercent = 0.72f;
        transparencyLayoutParams.gravity = Gravity.END;
        textLayoutParams.width = 0;
        textLayoutParams.getPercentLayoutInfo().widthPercent = 0.7f;
        textLayoutParams.gravity = Gravity.END;
        mFlTransparencyLayer.setVisibility(View.VISIBLE);
        mRlTextLayer.setVisibility(View.VISIBLE);
    }

    protected void loadBarPoints(DiaryStatsPoints diaryStatsPoints) {
        // The bar's maximum is the allowance and its progress is the points used. When consumption
        // goes over, for example 35 used of 30 allowed, the "exploded" drawable shows. Otherwise a
        // low-carb or default drawable is used. The drawables and the "used / allowed" text need
        // resources, so that part runs only while the fragment is added.
        int canConsume = diaryStatsPoints.getCanConsume();
        int consumedPoints = diaryStatsPoints.getConsumedPoints();
        mDailyPointsProgressBar.setMax(canConsume);
        mDailyPointsProgressBar.setProgress(consumedPoints);
        if(isAdded()) {
            if (consumedPoints > canConsume) {
                Drawable progressDrawable = getResources().getDrawable(R.drawable.daily_stats_progress_bar_horizontal_exploded);
                mDailyPointsProgressBar.setProgressDrawable(progressDrawable);
            } else {
                if (user.isLowCarb()) {
                    Drawable progressDrawable = getResources().getDrawable(R.drawable.daily_stats_progress_bar_horizontal_lowcarb);
                    mDailyPointsProgressBar.setProgressDrawable(progressDrawable);
                } else {
                    Drawable progressDrawable = getResources().getDrawable(R.drawable.daily_stats_progress_bar_horizontal);
                    mDailyPointsProgressBar.setProgressDrawable(progressDrawable);
                }
            }
            String pointsText = String.format(getString(R.string.format_used_points_diary_daily_stats), String.valueOf(consumedPoints), String.valueOf(canConsume));
            mTtvUsedPoints.setText(pointsText);
        }
    }

    @Override
    public void showWaterConsumption(WaterConsumptionAnalysisGson waterComsumptionAnalysis) {
        // Ignored before the cup label is bound or while detached. The cups are rewritten only
        // when the local checked count differs from the server total. With 3 checked and a total
        // of 5, all are cleared, cups 0 to 4 are checked, and the adapter is notified. The total
        // must not exceed the list size.
        if(textDrankCups == null || !isAdded()) return;
        mWaterComsumptionAnalysis = waterComsumptionAnalysis;
        int cupsChecked = 0;
        for (int x = 0; x < mWaterCupsDataSet.size(); x++) {
            boolean cupChecked = mWaterCupsDataSet.get(x).getChecked();
            if (cupChecked) {
                cupsChecked++;
            }
        }
        if (cupsChecked != waterComsumptionAnalysis.getTotal()) {
            for (int x = 0; x < mWaterCupsDataSet.size(); x++) {
                mWaterCupsDataSet.get(x).setChecked(false);
            }
            for (int x = 0; x < waterComsumptionAnalysis.getTotal(); x++) {
                mWaterCupsDataSet.get(x).setChecked(true);
            }
            mCupsAdapter.notifyDataSetChanged();
        }
        String text = String.format("%s / %s", String.valueOf(waterComsumptionAnalysis.getTotal()), mMaxCups);
        textDrankCups.setText(text);
    }

    @Override
    public void showDrunkCups(int drunkCups, int maxCups) {
        // Formats the label as "drunk / mMaxCups", the same shape setupCups and
        // showWaterConsumption use.
        String text = String.format("%s / %s", drunkCups, mMaxCups);
        textDrankCups.setText(text);
    }

    @Override
    public void fetchData(Date date) {
        // Water, points and recommendations are asked for startWithDate, while exercises and the
        // six meals use the date argument. The shown callers pass startWithDate or getDate(), so
        // both are the same day. Results come back through EventBus water events and through the
        // local broadcasts registered in onStart.
        WaterIntentService.startFetchWater(getContext(), startWithDate);
        volleyManager.doDiaryPoints(startWithDate);
        volleyManager.doDiaryHealthyRecommendation(startWithDate);
        volleyManager.fetchDiaryExercises(date);
        volleyManager.fetchDiaryMealBreakfast(date);
        volleyManager.fetchDiaryMealMorningSnack(date);
        volleyManager.fetchDiaryMealLunch(date);
        volleyManager.fetchDiaryMealAfternoonSnack(date);
        volleyManager.fetchDiaryMealDinner(date);
        volleyManager.fetchDiaryMealNightSnack(date);
    }

    @Override
    public void showSaveWaterFailMessage() {
        // getString needs the fragment attached and Snackbar needs a view to anchor on, so the
        // message is dropped when either is missing.
        if (isAdded() && textDrankCups != null) {
            String message = getString(R.string.fail_save_water);
            Snackbar.make(textDrankCups, message, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void showFetchWaterFailMessage() {
        if (isAdded() && textDrankCups != null) {
            String message = getString(R.string.fail_fetch_water);
            Snackbar.make(textDrankCups, message, Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Add success subscription card.
     */
    @Override
    public void showSubscriptionSuccessCard() {
        // An existing card with the same tag is reused, so repeated calls do not stack new
        // instances in the cards container, which is then made visible.
        FragmentManager childFragmentManager = getChildFragmentManager();
        Fragment welcomeSubscriber = childFragmentManager
                .findFragmentByTag(WelcomeSubscriberFragment.TAG);
        if (welcomeSubscriber == null) {
            welcomeSubscriber = WelcomeSubscriberFragment.newInstance();
        }
        FragmentUtils.replaceFragment(getChildFragmentManager(),
                welcomeSubscriber,
                R.id.foreign_cards_container_diary_frame, false);
        cardsContainerFrame.setVisibility(View.VISIBLE);
    }

    /**
     * Add sync subscription fail card.
     */
    @Override
    public void showSubscriptionSyncFailCard() {
        // Mirrors showSubscriptionSuccessCard. Both use the same container, so whichever card was
        // put there is replaced by this one.
        FragmentManager childFragmentManager = getChildFragmentManager();
        Fragment subscriptionFailFragment = childFragmentManager.findFragmentByTag(SubscriptionFailFragment.TAG);
        if (subscriptionFailFragment == null) {
            subscriptionFailFragment = SubscriptionFailFragment.newInstance();
        }
        FragmentUtils.replaceFragment(childFragmentManager,
                subscriptionFailFragment, R.id.foreign_cards_container_diary_frame, false);
        cardsContainerFrame.setVisibility(View.VISIBLE);
    }

    /**
     * Remove sync subscription fail card
     */
    @Override
    public void hideSubscriptionSyncFailCard() {
        // Only the fragment is removed. The cards container keeps whatever visibility it had.
        FragmentManager childFragmentManager = getChildFragmentManager();
        Fragment findFragmentByTag = childFragmentManager
                .findFragmentByTag(SubscriptionFailFragment.TAG);
        if (findFragmentByTag != null) {
            FragmentTransaction beginTransaction = childFragmentManager.beginTransaction();
            beginTransaction.remove(findFragmentByTag);
            beginTransaction.commit();
        }
    }

    @Override
    public Date getDate() {
        return startWithDate;
    }

    @Override
    public int getSubscriptionSuccess() {
        return subscriptionSuccess;
    }

    @Override
    public void setSubscriptionSuccess(int subscriptionSuccess) {
        this.subscriptionSuccess = subscriptionSuccess;
    }

    @Override
    public void hideGoogleFitButton() {
        // Does nothing while the exercises child is not yet added, so early contract calls are
        // safe to ignore.
        DiaryDailyExercisesFragment exercisesFragment = findAddedExercisesFragment();
        if(exercisesFragment == null) return;
        exercisesFragment.hideGoogleFitButton();
    }

    protected DiaryDailyExercisesFragment findAddedExercisesFragment() {
        // The tag must match the one used in onViewCreated and toggleDiaryLockBySubscriptionState.
        // Returns null when the child is missing or not yet added, so callers can skip work.
        Fragment exercisesFragment = getChildFragmentManager().findFragmentByTag("diary_daily_exercices_fragment");
        return exercisesFragment == null || !exercisesFragment.isAdded() ? null :
                (DiaryDailyExercisesFragment) exercisesFragment;
    }

    @Override
    public void showGoogleFitConnectedText() {
        DiaryDailyExercisesFragment exercisesFragment = findAddedExercisesFragment();
        if(exercisesFragment == null) return;
        exercisesFragment.showBoundGoogleFitText();
    }

    @Override
    public void showGoogleFitButton() {
        DiaryDailyExercisesFragment exercisesFragment = findAddedExercisesFragment();
        if(exercisesFragment == null) return;
        // In the AppUtils.isUolDieta() case the connect button is never shown, even though the
        // hide and connected-text paths still run.
        if(AppUtils.isUolDieta()) return;
        exercisesFragment.showGoogleFitButton();
    }

    @Override
    public void showConnectGoogleFitFailMessage() {
        // Only scrollDiary is checked, as the anchor view. getString still requires the fragment
        // to be attached.
        if(scrollDiary == null) return;
        String message = getString(R.string.fail_connect_google_fit);
        Snackbar.make(scrollDiary, message, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public boolean getGoogleFitStarted() {
        return googleFitStarted;
    }

    @Override
    public void setGoogleFitStarted(boolean googleFitStarted) {
        this.googleFitStarted = googleFitStarted;
    }

    @Override
    public void showAccomplishment(Accomplishment accomplishment) {
        // Opens the accomplishment screen with "diario" as the source label. It is reached through
        // onSuccess, the callback registered with the interactor in onStart.
        Intent intent = AccomplishmentActivity.createIntent(getContext(), "diario", accomplishment);
        startActivity(intent);
    }

    @NonNull
    public static Bundle getBundle(boolean forceShowUpdateWeight, Plan plan, RemoteConfig config, User user, Bundle payloadBundle) {
        // Builds the arguments that setStateInfo expects. The date payload is always the moment of
        // the call, so a new diary screen starts on today unless saved state overrides it.
        Bundle bundle = DSLocalBroadcastManager.newDatePayload(payloadBundle, new Date());
        bundle.putBoolean(KEY_FORCE_SHOW_UPDATE_WEIGHING_ALERT, forceShowUpdateWeight);
        bundle.putParcelable(DATA_USER, user);
        bundle.putParcelable(DATA_CONFIG, config);
        bundle.putParcelable(DATA_PLAN, plan);
        return bundle;
    }

    protected void assignStaticEventListeners() {
        View.OnClickListener pointsClickListener;
        // Both listeners open a detail screen only after points have arrived, so taps before the
        // first DIARY_POINTS broadcast or restore are ignored. The low-carb variant is chosen once
        // here, from the user at view creation.
        if (user.isLowCarb()) {
            pointsClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (diaryStatsPoints != null) {
                        Intent intent = LowCarbDetailActivity.createIntent(getContext(), diaryStatsPoints);
                        startActivity(intent);
                        FirebaseAnalyticsHelper.logClickPoints(getContext());
                    }
                }
            };
        } else {
            pointsClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (diaryStatsPoints != null) {
                        Intent intent = PointsDetailActivity.createIntent(getContext(), diaryStatsPoints);
                        startActivity(intent);
                        FirebaseAnalyticsHelper.logClickPoints(getContext());
                    }
                }
            };
        }
        mPointsInfoImage.setOnClickListener(pointsClickListener);
        mPointsTitleText.setOnClickListener(pointsClickListener);
        mDailyPointsProgressBar.setOnClickListener(pointsClickListener);
    }

    protected void assignLabels() {
        // Detox is checked first, so a user flagged as both detox and low-carb gets the detox
        // title and keeps the default info icon.
        if (user.isDetox()) {
            mPointsTitleText.setText(getString(R.string.title_diary_daily_stats_detox));
        } else if (user.isLowCarb()) {
            mPointsTitleText.setText(getString(R.string.title_diary_daily_stats_low_carb));
            mPointsInfoImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_info_lowcarb));
        } else {
            mPointsTitleText.setText(getString(R.string.title_diary_daily_stats));
        }
    }

    protected boolean shouldOnboardToCommunity() {
        // True until the repository records that the community screen was seen.
        return !repository.getCommunitySeen();
    }

    public boolean isAnotherDay() {
        // A null day counts as another day. Otherwise it is true only when the stored day is
        // earlier than today. The stored day of year 100 against today's 101 gives true, while a
        // day in the same year at 101 or later, including a future date, gives false.
        if (startWithDate == null) return true;
        Calendar from = Calendar.getInstance();
        from.setTime(startWithDate);
        Calendar now = Calendar.getInstance();
        return from.get(Calendar.YEAR) < now.get(Calendar.YEAR)
                || (from.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && from.get(Calendar.DAY_OF_YEAR) < now.get(Calendar.DAY_OF_YEAR));
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    //  Life Cycle
    //
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both host interfaces are optional casts, and each field stays null when the activity
        // lacks it. onCreateView and the subscription clicks call mMainListeners without a check.
        if (context instanceof MainListeners) {
            mMainListeners = (MainListeners) context;
        }
        if (context instanceof InteractionListener) {
            interactionListener = (InteractionListener) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read on first creation and the saved state after recreation. This must run
        // before the presenters below, because SubscriptionFlowPresenter takes config, plan and
        // user from it.
        setStateInfo(savedInstanceState == null ? getArguments() : savedInstanceState);
        firebaseAnalyticsHelper = Injector.provideFirebaseAnalyticsHelper(getContext());
        appsFlyerHelper = Injector.provideAppsFlyerTracker(getContext());
        setEcommerceTracker();
        // Relies on setEcommerceTracker on the line above, so the presenter never gets a null
        // tracker.
        subscriptionFlowPresenter = new SubscriptionFlowPresenter(config, mEcommerceTracker, getActivity(), plan, user);
        afterSubscriptionPresenter = Injector.provideAfterSubscriptionPresenter(this, getContext());
        logger = Injector.provideLogger();
        repository = Injector.providePreferencesHelper(getContext());
        firebaseAnalyticsHelper = Injector.provideFirebaseAnalyticsHelper(getContext());
        interactor = Injector.provideAccomplishmentInteractor(getContext());
        appVersion = DeviceUtils.getAppVersion(getContext());
        weighFormatter = CommonsUtils.getWeightFormatter();

    }

    protected void setStateInfo(Bundle args) {
        // Reads everything that getBundle or onSaveInstanceState wrote. A missing DATA_USER leaves
        // user null, which later calls dereference, so every bundle given here must carry it.
        plan = args.getParcelable(DATA_PLAN);
        config = args.getParcelable(DATA_CONFIG);
        user = args.getParcelable(DATA_USER);
        showUpdateWeightCard = args.getBoolean(KEY_FORCE_SHOW_UPDATE_WEIGHING_ALERT, false);
        startWithDate = DSLocalBroadcastManager.getPayloadDate(args);
        itemDiary = (ItemDiary) DSLocalBroadcastManager.getPayload(args);
        subscriptionSuccess = args.getInt(EXTRA_SUBSCRIPTION_SUCCESS);
        googleFitStarted = args.getBoolean(GOOGLE_FIT_STARTED);
        mOpenDiaryInterstitialShowed = args.getBoolean(EXTRA_INTERSTITIAL_SHOWN, false);
        args.getParcelable("EXTRA_LOCATION");
        // Only a non-null "EXTRA_DATE" replaces userSettedDate, so a bundle without a picked date
        // keeps the field null and onStart may move the day to today.
        Serializable chosenDate = args.getSerializable("EXTRA_DATE");
        if (chosenDate != null) {
            userSettedDate = (Date) chosenDate;
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Restored again at this point so the saved flag wins over anything set since
        // setStateInfo.
        if (savedInstanceState != null) {
            mOpenDiaryInterstitialShowed = savedInstanceState.getBoolean(EXTRA_INTERSTITIAL_SHOWN, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Must be set before setRemoteData just below. onStart also depends on it through
        // setRemoteData and refreshRemoteConfig.
        remoteConfigHelper = Injector.provideRemoteConfigHelper();
        setRemoteData();
        mAnalyticsListNameSubscribe = GENERAL.DIARY_SUBSCRIBE;
        // Each list name gets the randomly picked flow appended. If selectRandomFlow returns "B",
        // the subscribe name becomes "<DIARY_SUBSCRIBE>-B", and the recommendations name below
        // becomes "<DIARY_HEALTHY_RECOMMENDATIONS>-B-frutas".
        mFlowSubscribe = mMainListeners.selectRandomFlow(mAnalyticsListNameSubscribe);
        mAnalyticsListNameSubscribe = mAnalyticsListNameSubscribe + "-" + mFlowSubscribe;
        mAnalyticsListNameFreeTrialCard = GENERAL.DIARY_FREE_TRIAL_CARD;
        mFlowFreeTrialCard = mMainListeners.selectRandomFlow(mAnalyticsListNameFreeTrialCard);
        mAnalyticsListNameFreeTrialCard = mAnalyticsListNameFreeTrialCard + "-" + mFlowFreeTrialCard;
        // Copies the subscribe web flow that setRemoteData just loaded. setRemoteData does not
        // write this field, so a later RemoteUpdated event leaves it unchanged.
        mFlowFreeTrialOnWeb = mFlowSubscribeOnWeb;
        mAnalyticsListName = GENERAL.DIARY_HEALTHY_RECOMMENDATIONS;
        mFlow = mMainListeners.selectRandomFlow(mAnalyticsListName);
        mAnalyticsListName = mAnalyticsListName + "-" + mFlow + "-frutas";
        // The list must exist before setupCups fills it further down.
        mWaterCupsDataSet = new ArrayList<>();
        thisLayout = inflater.inflate(R.layout.fragment_diary, container, false);
        AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
        // Casts the host to AppCompatActivity and clears the action bar title, so the host must
        // have a support action bar.
        appCompatActivity.getSupportActionBar().setTitle("");
        TabLayout tabLayout = (TabLayout) getActivity().findViewById(R.id.tab_layout_main);
        if (tabLayout != null) tabLayout.setVisibility(View.GONE);
        // Order matters here: the views must be bound before the listeners, labels, pager adapter
        // and cups use them. The corner button reads the user's weight, so user must already be
        // set.
        assignViews();
        assignStaticEventListeners();
        assignLabels();
        HealthyRecommendationPagerAdapter healthyRecommendationPagerAdapter = new HealthyRecommendationPagerAdapter();
        viewPagerDiaryDailyStatsRecommendations.setAdapter(healthyRecommendationPagerAdapter);
        setupCups();
        addCalendarLabelOnToolbar();
        addCornerButtonOnToolbar();
        swipeRefreshDiary.setOnRefreshListener(this);
        swipeRefreshDiary.setColorSchemeColors(getResources().getIntArray(R.array.ds_progressbar_colors));
        // Click
        textDiaryHowItWorks.setOnClickListener(textDiaryHowItWorksOnClickListener);
        // Restore diary stats
        if (savedInstanceState != null) {
            // Recommendations are shown at once only when the restored list is non-empty. Restored
            // points are only stored here, and toggleDiaryLockBySubscriptionState draws them later
            // in onStart.
            healthyRecommendationList = savedInstanceState.getParcelableArrayList(STATE_DIARY_HEALTHY_RECOMMENDATIONS_LIST);
            if (healthyRecommendationList != null && healthyRecommendationList.size() > 0) {
                loadRecommendations(healthyRecommendationList);
            }
            diaryStatsPoints = savedInstanceState.getParcelable(STATE_DIARY_STATS_POINTS);
        }
        return thisLayout;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Child fragments are created only on a fresh start. After recreation the child fragment
        // manager restores them itself, so adding them again would duplicate the cards.
        if (savedInstanceState == null) {
            if (startWithDate == null) {
                textDiaryCalendarLabel.setDateLabelToToday();
            } else {
                textDiaryCalendarLabel.setDateLabel(startWithDate);
            }
            // Add exercises and meals
            FragmentManager childFragmentManager = getChildFragmentManager();
            // Existing children are looked up by tag first, and only missing ones are created for
            // the label's date. Both are then attached in one transaction.
            Fragment exercisesFragment = FragmentUtils.findFragment(childFragmentManager, "diary_daily_exercices_fragment");
            Fragment mealsFragment = FragmentUtils.findFragment(childFragmentManager, "diary_daily_meals_fragment");
            if(exercisesFragment == null) {
                exercisesFragment = DiaryDailyExercisesFragment.newInstance(itemDiary, textDiaryCalendarLabel.getDateFromLabel());
            }
            if(mealsFragment == null) {
                mealsFragment = DiaryDailyMealsFragment.newInstance(itemDiary, textDiaryCalendarLabel.getDateFromLabel());
            }
            FragmentTransaction transaction = FragmentUtils.ensureTransaction(childFragmentManager);
            FragmentUtils.attachFragment(transaction, cardDiaryDialyExercisesContainer.getId(), exercisesFragment, "diary_daily_exercices_fragment");
            FragmentUtils.attachFragment(transaction, cardDiaryDialyMealsContainer.getId(), mealsFragment, "diary_daily_meals_fragment");
            FragmentUtils.commitTransactions(transaction);
        } else {
            // After recreation the toolbar label is rebuilt from the layout, so it is set back to
            // the saved day when one exists.
            if (startWithDate != null) {
                textDiaryCalendarLabel.setDateLabel(startWithDate);
            }
        }
        textDiaryCalendarLabel.setOnClickListener(textDiaryCalendarLabelOnClickListener);
        buttonCornerButtonToolbar.setOnClickListener(buttonCornerButtonToolbarClickListener);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Every receiver registered here is unregistered in onStop, so they only work while the
        // fragment is started.
        localBroadcastManager.registerLocalBroadcastReceiver(diaryPointsReceiver, DSLocalBroadcastManager.Action.DIARY_POINTS);
        localBroadcastManager.registerLocalBroadcastReceiver(healthyRecommendationReceiver, DSLocalBroadcastManager.Action.DIARY_HEALTHY_RECOMMENDATION);
        localBroadcastManager.registerLocalBroadcastReceiver(removeFoodOrRecipeFromDiaryReceiver, DSLocalBroadcastManager.Action.REMOVE_FOOD_RECIPE);
        localBroadcastManager.registerLocalBroadcastReceiver(removeExerciseFromDiaryReceiver, DSLocalBroadcastManager.Action.REMOVE_EXERCISE);
        localBroadcastManager.registerLocalBroadcastReceiver(allRequestsFinishedReceiver, DSLocalBroadcastManager.Action.ALL_REQUESTS_FINISHED);
        EventBus.getDefault().register(this);
        interactor.registerAccomplishmentListener(this);
        // The user is read again from the application profile each time, so the subscription state
        // picked up from arguments may be replaced by a newer one.
        user = DSApplication.getProfile().getUser();
        setRemoteData();
        remoteConfigHelper.refreshRemoteConfig();
        // Free users get an impression for the recommendations list and a "faces seen" event. The
        // tracker check covers the case where none was created.
        if (user.isFree()) {
            if (mEcommerceTracker != null) {
                mEcommerceTracker.logImpression(mAnalyticsListName);
            }
            FirebaseAnalyticsHelper.logFacesButtonSeen(getActivity(), mFlow, "carinhas", user.isPremium(), mSubscribeButtonDiaryRecommendation.getText().toString());
        }
        // When the shown day is before today and the user never picked one, the screen moves to
        // today. A diary left open past midnight shows the new day when started again.
        if (isAnotherDay() && userSettedDate == null) {
            textDiaryCalendarLabel.setDateLabelToToday();
            startWithDate = Calendar.getInstance().getTime();
        }
        if (user != null) {
            fetchData(getDate());
            // A pending or forced weighing shows the update-weight card. Otherwise non-premium
            // users get the free-trial card. Both use the same cards container.
            if (shouldUpdateWeight(user.isWeighingPending())) {
                showUpdateWeightCard();
            } else if(!user.isPremium()){
                showFreeTrialCard();
            }
            if (!getGoogleFitStarted()) {
                // Runs once per saved lifetime because the flag is set straight away. A bound
                // Google Fit account shows the connected text, otherwise the connect button.
                boolean fitIsBound = repository.getGoogleFit();
                setGoogleFitStarted(true);
                if (fitIsBound) {
                    hideGoogleFitButton();
                    showGoogleFitConnectedText();
                    return;
                } else {
                    showGoogleFitButton();
                }
            }
        }
        // Starts the after-subscription presenter, paired with stop() in onStop, and then applies
        // the lock state for the current user.
        afterSubscriptionPresenter.start();
        toggleDiaryLockBySubscriptionState();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A page view and a content view are logged each time the screen resumes.
        Injector.provideGoogleAnalyticsHelper(getContext()).logPageView("/mobile/DS/diario/");
        FirebaseAnalyticsHelper.logContentView(getActivity(), "/mobile/DS/diario/");
        if(buttonCornerButtonToolbar != null) {
            // The weight label is rebuilt on resume so a weight changed elsewhere shows without
            // rebuilding the toolbar.
            weighFormatter = CommonsUtils.getWeightFormatter();
            String currentWeight = weighFormatter.format(user.getCurrentWeighing());
            String s =
                    getString(R.string.diary_weight) +
                            String.format(getString(R.string.weight), currentWeight);
            buttonCornerButtonToolbar.setText(s);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The label's date is preferred because it follows the picker directly. startWithDate is
        // the fallback when the label was never bound.
        if (textDiaryCalendarLabel != null) {
            DSLocalBroadcastManager.newDatePayload(outState, textDiaryCalendarLabel.getDateFromLabel());
        } else {
            DSLocalBroadcastManager.newDatePayload(outState, startWithDate);
        }
        outState.putSerializable("EXTRA_DATE", userSettedDate);
        outState.putParcelable(DATA_USER, user);
        outState.putParcelable(DATA_CONFIG, config);
        outState.putParcelable(DATA_PLAN, plan);
        outState.putBoolean(KEY_FORCE_SHOW_UPDATE_WEIGHING_ALERT, showUpdateWeightCard);
        outState.putInt(EXTRA_SUBSCRIPTION_SUCCESS, subscriptionSuccess);
        outState.putBoolean(GOOGLE_FIT_STARTED, googleFitStarted);
        DSLocalBroadcastManager.newPayloadBundle(outState, itemDiary);
        outState.putParcelable(STATE_DIARY_STATS_POINTS, diaryStatsPoints);
        // The raw cast needs the field to hold an ArrayList or null, as the list broadcast and the
        // restore path supply it.
        outState.putParcelableArrayList(STATE_DIARY_HEALTHY_RECOMMENDATIONS_LIST, (ArrayList) healthyRecommendationList);
        outState.putBoolean(EXTRA_INTERSTITIAL_SHOWN, mOpenDiaryInterstitialShowed);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        // Undoes what onStart did. The Google Fit clients are disconnected here, so a connection
        // still pending when the fragment stops is dropped.
        EventBus.getDefault().unregister(this);
        interactor.unregisterListeners();
        afterSubscriptionPresenter.stop();
        if (googleFitClient != null) {
            googleFitClient.disconnect();
        }
        if (googleFitTokenClient != null) {
            googleFitTokenClient.disconnect();
        }
        localBroadcastManager.unregisterLocalBroadcastReceiver(allRequestsFinishedReceiver);
        localBroadcastManager.unregisterLocalBroadcastReceiver(diaryPointsReceiver);
        localBroadcastManager.unregisterLocalBroadcastReceiver(healthyRecommendationReceiver);
        localBroadcastManager.unregisterLocalBroadcastReceiver(removeFoodOrRecipeFromDiaryReceiver);
        localBroadcastManager.unregisterLocalBroadcastReceiver(removeExerciseFromDiaryReceiver);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // These widgets live in the activity's toolbar, which outlives this view. Without removal,
        // each recreation would inflate another copy next to the old one.
        removeCalendarLabelOnToolbar();
        removeCornerButtonOnToolbar();
        removeSearchFromToolbar();
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    protected void assignViews() {
        // Binds views from the inflated layout only. Toolbar widgets are added separately by the
        // add...OnToolbar methods, because they live in the activity.
        recyclerViewCups = (RecyclerView) thisLayout.findViewById(R.id.rcv_cups);
        swipeRefreshDiary = (SwipeRefreshLayout) thisLayout.findViewById(R.id.swipe_refresh_diary);
        scrollDiary = (NestedScrollView) thisLayout.findViewById(R.id.scroll_diary);
        cardDiaryDialyExercisesContainer = (CardView) thisLayout.findViewById(R.id.card_diary_dialy_exercises_container);
        cardDiaryDialyMealsContainer = (CardView) thisLayout.findViewById(R.id.card_diary_dialy_meals_container);
        textDiaryHowItWorks = (TextView) thisLayout.findViewById(R.id.text_diary_how_it_works);
        if ("prod".equals("uolDieta")) {
            textDiaryHowItWorks.setVisibility(View.INVISIBLE);
        }
        textDrankCups = (TextView) thisLayout.findViewById(R.id.ttv_drank_cups);
        cardsContainerFrame = thisLayout.findViewById(R.id.foreign_cards_container_diary_frame);
        // The cards container starts hidden, and each show...Card method makes it visible.
        cardsContainerFrame.setVisibility(View.GONE);
        mDailyPointsProgressBar = (ProgressBar) thisLayout.findViewById(R.id.progress_bar_diary_daily_stats);
        mPointsTitleText = (TextView) thisLayout.findViewById(R.id.ttv_title_diary_daily_stats);
        mPointsInfoImage = (ImageView) thisLayout.findViewById(R.id.icon_points_info_image);
        frameDiaryDailyStatsHealthyRecommendationContainer = (FrameLayout) thisLayout.findViewById(R.id.frame_diary_daily_stats_healthy_recommendation_container);
        viewPagerDiaryDailyStatsRecommendations = (ViewPager) thisLayout.findViewById(R.id.viewpager_diary_daily_stats_recommendations);
        indicator = (CircleIndicator) thisLayout.findViewById(R.id.circle_page_indicator_diary_daily_stats_recommendations);
        mFlTransparencyLayer = (FrameLayout) thisLayout.findViewById(R.id.rll_transparent_blocking_layer_diary_recommendation);
        mRlTextLayer = (RelativeLayout) thisLayout.findViewById(R.id.rll_blocking_layer_diary_recommendation);
        mSubscribeButtonDiaryRecommendation = (Button) thisLayout.findViewById(R.id.btn_subscribe_diary_recommendation);
        mTtvUsedPoints = (TextView) thisLayout.findViewById(R.id.ttv_used_points_daily_stats);
    }

    @Override
    public void showLoadingDialog() {
        // The dialog is built on first use and kept. Hiding it keeps the instance for the next
        // show.
        if (mLoadingDialog == null) {
            mLoadingDialog = DialogHelper.newInstanceLoadingDialog(getActivity());
        }
        mLoadingDialog.show();
    }

    @Override
    public void hideLoadingDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.hide();
        }
    }

    @Override
    public void showSyncFailDialog() {
        // A null cup label means the view is not bound, so no dialog is shown.
        if(textDrankCups == null) return;
        if (mFailSyncDialog == null) {
            mFailSyncDialog = DialogHelper.newInstanceFailSyncDialog(getActivity());
        }
        mFailSyncDialog.show();
    }


    protected void setupCups() {
        // The label starts at "0 / 8" and the list gets mMaxCups unchecked cups. Real counts come
        // later from showWaterConsumption.
        String text = String.format("%s / %s", 0, mMaxCups);
        textDrankCups.setText(text);
        for (int x = 0; x < mMaxCups; x++) {
            WaterCup waterCup = new WaterCup();
            mWaterCupsDataSet.add(waterCup);
        }
        // 0: horizontal orientation
        RecyclerView.LayoutManager layoutManager = new WaterCupsLayoutManager(getContext(), 0, false);
        // The adapter gets the same list object, so changes in showWaterConsumption reach it after
        // notifyDataSetChanged. Cup taps come back through OnCupClicked on this fragment.
        mCupsAdapter = new CupsAdapter(getActivity(), R.layout.view_water_cup, mWaterCupsDataSet, mMaxCups, this);
        recyclerViewCups.setHasFixedSize(true);
        recyclerViewCups.setLayoutManager(layoutManager);
        recyclerViewCups.setAdapter(mCupsAdapter);
    }

    @Override
    public void onRefresh() {
        // Pull to refresh fetches the current day again. The spinner stops when
        // ALL_REQUESTS_FINISHED arrives.
        fetchData(startWithDate);
    }

    @Override
    public void toggleDiaryLockBySubscriptionState() {
        // Called from onStart and on every Profile event. It does nothing until views are bound,
        // and it first draws any stored points so the bar matches before new data arrives.
        if(scrollDiary == null) return;
        setEcommerceTracker();
        Toolbar toolbar = ActivityUtils.getToolbar(getActivity());
        if (diaryStatsPoints != null) {
            loadBarPoints(diaryStatsPoints);
        }
        // Free users get the toolbar subscribe button in place of the weight button, the overlay
        // on recommendations, and a subscribe call to action. Paying users get the overlay
        // removed, the meal ads destroyed, and the weight button shown only when remote config
        // enables chat.
        if (user.isFree()) {
            if (toolbar != null) {
                buttonCornerButtonToolbarSubscribeOnClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FirebaseAnalyticsHelper.logSubscribeButtonClicked(getActivity(), mFlowSubscribe, buttonCornerButtonToolbarSubscribe.getText().toString(), "diario", user.isPremium());
                        AppsFlyerHelper.logSubscribeButtonClicked(getActivity(), mFlowSubscribe, buttonCornerButtonToolbarSubscribe.getText().toString(), "diario", user.isPremium());
                        mMainListeners.startSubscriptionFlow(mAnalyticsListNameSubscribe, mFlowSubscribe, mFlowSubscribeOnWeb);
                    }
                };
                buttonCornerButtonToolbarSubscribe.setOnClickListener(buttonCornerButtonToolbarSubscribeOnClickListener);
                ViewUtils.showView(
                        toolbar,
                        buttonCornerButtonToolbarSubscribe.getId(),
                        false);
                ViewUtils.hideView(
                        toolbar,
                        buttonCornerButtonToolbar.getId(),
                        false);
                mEcommerceTracker.logImpression(mAnalyticsListNameSubscribe);
                FirebaseAnalyticsHelper.logSubscribeButtonSeen(getActivity(), mFlowSubscribe, "assine", buttonCornerButtonToolbarSubscribe.getText().toString(), user.isPremium());
            }
            // The tracker is replaced with one built for the current plan on the native "Diario"
            // screen. The impression above was logged on the previous tracker.
            Plan plan = getPlan();
            EcommerceTrackingBundle bundle = new EcommerceTrackingBundle(plan, EcommerceTracker.SCREEN_TYPE_NATIVE, "Diario", 1);
            mEcommerceTracker = new EcommerceTracker(bundle, getContext());
            setBlockingLayer();
            mSubscribeButtonDiaryRecommendation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setUserForSubscribe();
                }
            });
            mSubscribeButtonDiaryRecommendation.setText(R.string.diary_recommendation_subscribe_cta);
        } else {
            // The cast assumes the meals child exists under this tag, which onViewCreated ensures
            // before onStart runs.
            DiaryDailyMealsFragment mealsFragment = (DiaryDailyMealsFragment) FragmentUtils.findFragment(getChildFragmentManager(), "diary_daily_meals_fragment");
            mealsFragment.destroyAds();
            mFlTransparencyLayer.setVisibility(View.GONE);
            mRlTextLayer.setVisibility(View.GONE);
            if (toolbar != null) {
                // The weight button doubles as the entry point reached through navigation item 2,
                // so remote config decides whether paying users see it.
                if(remoteConfigHelper.isChatEnabled()) {
                    ViewUtils.showView(
                            toolbar,
                            buttonCornerButtonToolbar.getId(),
                            false);
                } else {
                    ViewUtils.hideView(
                            toolbar,
                            buttonCornerButtonToolbar.getId(),
                            false);
                }
                ViewUtils.hideView(
                        toolbar,
                        buttonCornerButtonToolbarSubscribe.getId(),
                        false);
            }
        }
    }


    protected boolean shouldUpdateWeight(boolean showUpdateWeight) {
        // Compares today with the last day the weighing card was seen. When nothing is stored,
        // both seen values stay -1, so any pending weighing passes the check.
        Calendar now = Calendar.getInstance();
        int currentDayOfYear = now.get(Calendar.DAY_OF_YEAR);
        int currentYear = now.get(Calendar.YEAR);
        Calendar lastYearWeighingSeenIn;
        int seenYearOfDayWeighingSeenIn = -1;
        int seenDayOfYearWeighingSeenIn = -1;
        if (DSApplication.getStorageManager().containWeighingSeenIn()) {
            lastYearWeighingSeenIn = Calendar.getInstance();
            lastYearWeighingSeenIn.setTime(DSApplication.getStorageManager().getWeighingSeenIn());
            seenDayOfYearWeighingSeenIn = lastYearWeighingSeenIn.get(Calendar.DAY_OF_YEAR);
            seenYearOfDayWeighingSeenIn = lastYearWeighingSeenIn.get(Calendar.YEAR);
        }
        // A pending weighing shows when last seen on an earlier day of this year, or in any
        // earlier year. Seen today gives false, and day 300 of the previous year against today's
        // day 10 gives true through the year check. A forced showUpdateWeightCard always gives
        // true.
        boolean shouldShowUpdateWeight = ((showUpdateWeight && (seenDayOfYearWeighingSeenIn
                < currentDayOfYear || seenYearOfDayWeighingSeenIn
                < currentYear)) || showUpdateWeightCard);
        return shouldShowUpdateWeight;
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    //  Update Weight Behavior
    //
    ///////////////////////////////////////////////////////////////////////////
    public void showUpdateWeightCard() {
        // A new UpdateWeightFragment is attached on each call, with card enter and exit
        // animations, and the weighing flag is set.
        FragmentTransaction tx = FragmentUtils.ensureTransaction(getChildFragmentManager());
        tx.setCustomAnimations(R.anim.vertical_card_enter, R.anim.vertical_card_exit);
        UpdateWeightFragment fragment = UpdateWeightFragment.newInstance();
        FragmentUtils.attachFragment(tx, R.id.foreign_cards_container_diary_frame, fragment, "update_weight_fragment_tag");
        FragmentUtils.commitTransactions(tx);
        cardsContainerFrame.setVisibility(View.VISIBLE);
        mIsShowingWeighingCard = true;
    }

    /**
     * Clears the weighing flag set by showUpdateWeightCard, for callers that remove the card.
     */
    public void setUpdateWeightCardRemoved() {
        mIsShowingWeighingCard = false;
    }

    protected void showSearchOnToolbar() {
        final Toolbar toolbar = ActivityUtils.getToolbar(getActivity());
        // The icon field doubles as a guard, so a second call while the icon is present inflates
        // nothing. removeSearchFromToolbar sets it back to null so it can be added again.
        if (toolbar != null && imageToolbarSearchIcon == null) {
            LayoutInflater.from(getActivity()).inflate(R.layout.image_toolbar_search, toolbar, true);
            imageToolbarSearchIcon = (ImageView) toolbar.findViewById(R.id.image_toolbar_search_icon);
            imageToolbarSearchIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FirebaseAnalyticsHelper.logClickSearchFood(getContext());
                    Intent intent = new Intent(getActivity(), SearchActivity.class);
                    // These extras open search outside any meal: -1 as meal type, the current
                    // diary day, and the keyboard shown.
                    intent.putExtra("isSearchRecommendation", 0);
                    intent.putExtra("EXTRA_MEAL_TYPE_ID", -1);
                    intent.putExtra("date", startWithDate);
                    intent.putExtra("EXTRA_SHOW_KEYBOARD", true);
                    startActivity(intent);
                }
            });
        }
    }

    protected void removeSearchFromToolbar() {
        Toolbar toolbar = ActivityUtils.getToolbar(getActivity());
        if (toolbar != null && imageToolbarSearchIcon != null) {
            toolbar.removeView(imageToolbarSearchIcon);
            imageToolbarSearchIcon = null;
        }
    }

    protected void addCalendarLabelOnToolbar() {
        final Toolbar toolbar = ActivityUtils.getToolbar(getActivity());
        if (toolbar != null) {
            // Inflated straight into the activity toolbar. Calling this twice without
            // removeCalendarLabelOnToolbar leaves two labels, and findViewById returns the first
            // match.
            LayoutInflater.from(getActivity()).inflate(R.layout.text_diary_calendar, toolbar, true);
            textDiaryCalendarLabel = (DSTextViewCalendarLabel) toolbar.findViewById(R.id.text_diary_calendar_label);
        }
    }

    protected void removeCalendarLabelOnToolbar() {
        Toolbar toolbar = ActivityUtils.getToolbar(getActivity());
        if (toolbar != null && textDiaryCalendarLabel != null) {
            // The field is not cleared, so later code may still hold the detached label.
            toolbar.removeView(textDiaryCalendarLabel);
        }
    }

    protected void addCornerButtonOnToolbar() {
        Toolbar toolbar = ActivityUtils.getToolbar(getActivity());
        if (toolbar != null) {
            // The inflated layout carries three toolbar buttons. Only the weight and subscribe
            // ones are kept, and the weight text uses the formatter on the user's current
            // weighing.
            LayoutInflater.from(getActivity()).inflate(R.layout.view_corner_button_toolbar, toolbar, true);
            // The count-on-us button is the community's: the diary has none.
            toolbar.removeView(toolbar.findViewById(R.id.image_button_corner_button_toolbar_count_on_us));
            buttonCornerButtonToolbar = (TextView) toolbar.findViewById(R.id.button_corner_button_toolbar_weight);
            weighFormatter = CommonsUtils.getWeightFormatter();
            String currentWeight = weighFormatter.format(user.getCurrentWeighing());
            String s =
                    getString(R.string.diary_weight) +
                            String.format(getString(R.string.weight), currentWeight);
            buttonCornerButtonToolbar.setText(s);
            buttonCornerButtonToolbarSubscribe = (Button) toolbar.findViewById(R.id.button_corner_button_toolbar_subscribe);
        }
    }

    protected void removeCornerButtonOnToolbar() {
        Toolbar toolbar = ActivityUtils.getToolbar(getActivity());
        if (toolbar != null) {
            // Each button is removed only if it was bound, because addCornerButtonOnToolbar skips
            // everything when there is no toolbar.
            if (buttonCornerButtonToolbar != null) {
                toolbar.removeView(buttonCornerButtonToolbar);
            }
            if(buttonCornerButtonToolbarSubscribe != null) {
                toolbar.removeView(buttonCornerButtonToolbarSubscribe);
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    //  Overrides
    //
    ///////////////////////////////////////////////////////////////////////////

    @Override
    protected void onActionFinished() {
        super.onActionFinished();
        // The view may be gone when the broadcast arrives, hence the null check.
        if (swipeRefreshDiary != null) {
            swipeRefreshDiary.setRefreshing(false);
        }
    }

    @Override
    public void OnCupClicked(View view, int position) {
        // The tapped position goes to both analytics services and is sent as the cup index for the
        // current day. The result comes back as WaterConsumptionSave events.
        firebaseAnalyticsHelper.logWaterConsumption(position);
        appsFlyerHelper.logWaterConsumption(position);
        WaterIntentService.startSaveWater(getContext(), startWithDate, position);
    }

    @Override
    public Plan getPlan() {
        // Falls back to the plan kept in storage and caches it, so later calls return the same
        // object.
        if(plan == null) {
            plan = DSApplication.getStorageManager().getSubscriptionPlan();
        }
        return plan;
    }

    @Override
    public String getTrackingScreenType() {
        return EcommerceTracker.SCREEN_TYPE_NATIVE;
    }

    public void showFreeTrialCard() {
        // The card is replaced in the shared container, its impression and "seen" event are
        // logged, and the repository records that this app version showed it.
        FreeTrialCardFragment fragment = FreeTrialCardFragment.newInstance(TAG, mIsTrialEnabled);
        FragmentUtils.replaceFragment(getChildFragmentManager(), fragment,
                R.id.foreign_cards_container_diary_frame, false);
        cardsContainerFrame.setVisibility(View.VISIBLE);
        mEcommerceTracker.logImpression(mAnalyticsListNameFreeTrialCard);
        FirebaseAnalyticsHelper.logFreeTrialCardSeen(getContext(), mFlowFreeTrialCard);
        repository.setSeenFreeTrialCard(appVersion, true);
    }

    @Override
    public void onSeeSuggestionSeen(String analyticsListName, String flow, int templateType) {
        // Only free users count as an impression of a meal suggestion.
        if(user.isFree()) {
            mEcommerceTracker.logImpression(analyticsListName);
            FirebaseAnalyticsHelper.logSuggestionOnMealSeen(getContext(), flow, templateType);
        }
    }

    @Override
    public void onSeeSuggestionsClick(String analyticsListName, String flow, String listOnWeb, int templateType) {
        // No null check here, so the host activity must implement InteractionListener for this
        // click.
        interactionListener.onSeeSuggestionsClick(analyticsListName, flow, listOnWeb, templateType);
    }

    @Override
    public void onAddItemClicked(MealType mealType, List<ItemDiary> itemDiaries) {
        startSearchActivity(mealType, itemDiaries);
    }

    protected void startSearchActivity(MealType mealType, List<ItemDiary> itemDiaries) {
        // Search opens for the current diary day and the tapped meal type, with the meal's
        // existing items passed along.
        Intent intent = SearchActivity.createIntent(getActivity(), startWithDate, mealType.getId(), itemDiaries, user.isPremium());
        startActivity(intent);
    }

    @Override
    public void onItemClicked(ItemDiary itemDiary, boolean ignored, MealType mealType) {
        if (itemDiary != null) {
            // Item details open for the current diary day with the "diario" source label. The same
            // call serves exercise items below.
            Intent intent = ActivityUtils.createIntentItemDetailActivity(getActivity(), startWithDate, itemDiary, true, "diario", mealType, user.isPremium(), false);
            startActivity(intent);
        }
    }

    @Override
    public void onMoreDetailsClick(MealType mealType, ArrayList<ItemDiary> mealItemDiaries, ArrayList<DiaryDailyItemRowModel> additionalItems) {
        startActivity(ActivityUtils.createIntentMealMoreDetailsActivity(getActivity(), "diario", mealItemDiaries, additionalItems, mealType.getId(), startWithDate, user.isPremium(), false, 0, null));
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Calendar.getInstance() keeps the current time of day, and the month is zero-based as
        // DatePicker reports it. Picking year Y, month 0, day 15 gives January 15 of Y at the
        // current clock time. Setting userSettedDate stops onStart from jumping back to today.
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, monthOfYear, dayOfMonth);
        userSettedDate = calendar.getTime();
        startWithDate = userSettedDate;
        textDiaryCalendarLabel.setDateLabel(startWithDate);
        ActivityUtils.showProgressBar(getActivity());
        fetchData(startWithDate);
    }

    @Override
    public void onConnectGoogleFitClick() {
        // Logs the connect click with premium status, then starts the consent connection on the
        // host activity.
        firebaseAnalyticsHelper.logConnectGoogleFit(user.isPremium());
        connectGoogleFit(getActivity());
    }

    @Override
    public void onAddExerciseClick(List<ItemDiary> exercisesResources) {
        // Meal type id 0 opens exercise search for the current day.
        Intent intent = SearchActivity.createIntent(getActivity(), startWithDate, 0, exercisesResources, user.isPremium());
        startActivity(intent);
    }

    @Override
    public void onExerciseItemClick(ItemDiary itemDiary, boolean ignored, MealType mealType) {
        if (itemDiary != null) {
            Intent intent = ActivityUtils.createIntentItemDetailActivity(getActivity(), startWithDate, itemDiary, true, "diario", mealType, user.isPremium(), false);
            startActivity(intent);
        }
    }

    @Override
    public void onLastMealAddItemClicked(FrameLayout addMealFrame) {
        // NOOP
    }

    @Override
    public void onCardWelcomeSubscriberResume(View view) {
        // NOOP
    }

    public void scrollToView(View view) {
        // NOOP
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    //  GoogleFit Connection
    //
    ///////////////////////////////////////////////////////////////////////////
    public void handleGoogleFitRequest(int requestCode, int resultCode, Intent data) {
        // Handles only the result of the resolution started with FITNESS_REQUEST_CODE. RESULT_OK
        // moves on to the server token request, and any other result shows the failure message.
        if (requestCode == FITNESS_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                if(scrollDiary == null){
                    return;
                }
                FragmentActivity activity = getActivity();
                requestServerToken(activity);
            } else {
                showConnectGoogleFitFailMessage();
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    //  Welcome Subscriber Interface Implementation
    //
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public void onCardClick() {
        // The welcome card is removed only while the fragment is added, but subscriptionSuccess is
        // set back to 0 either way.
        Fragment fragment = getChildFragmentManager().findFragmentByTag(WelcomeSubscriberFragment.TAG);
        if (fragment != null) {
            if (isAdded()) {
                FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
                fragmentTransaction.remove(fragment);
                fragmentTransaction.commit();
            }
        }
        subscriptionSuccess = 0;
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    //  Subscription Fail Interface Implementation
    //
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public void onSyncClick() {
        // Hands the sync retry from the failure card to the after-subscription presenter.
        afterSubscriptionPresenter.onSyncClick();
    }

    @Override
    public void loadedMealsWithExpandedView(View view) {
        // Forwards to scrollToView, which does nothing here.
        if (view != null) {
            scrollToView(view);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    //  Events
    //
    ///////////////////////////////////////////////////////////////////////////


    public void onEventMainThread(Profile profile) {
        // EventBus calls methods named onEventMainThread on the main thread. A new profile
        // replaces the user and applies the lock state again.
        user = profile.getUser();
        toggleDiaryLockBySubscriptionState();
    }

    public void onEventMainThread(WaterConsumptionSaveSuccess event) {
        // Both water results are ignored until views are bound. Success for a save and for a fetch
        // lead to the same showWaterConsumption update.
        if (scrollDiary == null) {
            return;
        }
        showWaterConsumption(event.getWaterConsumptionAnalysisGson());
    }

    public void onEventMainThread(WaterConsumptionSaveFail event) {
        if (scrollDiary == null) {
            return;
        }
        showSaveWaterFailMessage();
    }

    public void onEventMainThread(FetchWaterSuccess event) {
        if (scrollDiary == null) {
            return;
        }
        showWaterConsumption(event.getWaterConsumptionAnalysisGson());
    }

    public void onEventMainThread(FetchWaterFail event) {
        if (scrollDiary == null) {
            return;
        }
        showFetchWaterFailMessage();
    }

    public void onEventMainThread(AuthCodeSaveSuccess event) {
        // Sent after the auth code is stored, which completes the Google Fit link started in
        // onGoogleSigningResult.
        hideGoogleFitButton();
        showGoogleFitConnectedText();
    }

    public void onEventMainThread(AuthCodeSaveFail event) {
        showConnectGoogleFitFailMessage();
    }

    public void onEventMainThread(RemoteUpdated event) {
        // New remote config refreshes the web flows, the trial flag and the config.
        setRemoteData();
    }

    protected void setRemoteData() {
        // Does not touch mFlowFreeTrialOnWeb, which only onCreateView copies from the subscribe
        // web flow.
        mFlowSubscribeOnWeb = remoteConfigHelper.getFlowOnWebSubscribeDiary();
        mFlowOnWeb = remoteConfigHelper.getFlowOnWebFacesDiary();
        mIsTrialEnabled = remoteConfigHelper.isTrialEnabled();
        config = remoteConfigHelper.getRemoteConfig();
    }


    ///////////////////////////////////////////////////////////////////////////
    //
    //  GoogleFit Interface
    //
    ///////////////////////////////////////////////////////////////////////////

    protected void onGoogleFitConnected(final FragmentActivity activity) {
        // A successful consent connection leads to the server auth code request.
        requestServerToken(activity);
    }

    protected void connectGoogleFit(final FragmentActivity fragmentActivity) {
        // Any earlier client is disconnected before a new one is built with the Fitness History
        // API and the activity and body read-write scopes. Failures that offer a resolution start
        // it, and those without one are ignored. An exception while building or connecting hides
        // the connect button.
        try {
            if (googleFitClient != null) {
                googleFitClient.disconnect();
            }
            googleFitClient = new GoogleApiClient.Builder(fragmentActivity)
                    .addApi(Fitness.HISTORY_API)
                    .addScope(new Scope(Scopes.FITNESS_ACTIVITY_READ_WRITE))
                    .addScope(new Scope(Scopes.FITNESS_BODY_READ_WRITE))
                    .addConnectionCallbacks(
                            new GoogleApiClient.ConnectionCallbacks() {
                                @Override
                                public void onConnected(Bundle bundle) {
                                    onGoogleFitConnected(fragmentActivity);
                                }

                                @Override
                                public void onConnectionSuspended(int reasonCode) {
                                    // NOOP
                                }
                            }
                    )
                    .addOnConnectionFailedListener(
                            new GoogleApiClient.OnConnectionFailedListener() {
                                @Override
                                public void onConnectionFailed(@NonNull ConnectionResult result) {
                                    if (!result.hasResolution()) {
                                        return;
                                    }
                                    onGoogleFitConnectionFailedWithResolution(result, fragmentActivity);
                                }
                            }
                    )
                    .build();
            googleFitClient.connect();
        } catch (Exception e) {
            hideGoogleFitButton();
        }
    }

    protected void onGoogleFitConnectionFailedWithResolution(ConnectionResult result, FragmentActivity fragmentActivity) {
        // Does nothing when the view is not bound. If starting the resolution throws, the failure
        // message shows and the water fetch for the current day starts again.
        try {
            if(scrollDiary == null) {
                return;
            }
            result.startResolutionForResult(fragmentActivity, FITNESS_REQUEST_CODE);
        } catch (Exception e) {
            showConnectGoogleFitFailMessage();
            WaterIntentService.startFetchWater(getContext(), getDate());
        }
    }

    protected void requestServerToken(final FragmentActivity fragmentActivity) {
        // The sign-in client is built once and kept, and each call only connects it again. On
        // connect, a silent sign-in gives the result at once or through a callback, and both paths
        // end in onGoogleSigningResult.
        if (googleFitTokenClient == null) {
            String serverClientId = "YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com";
            // With false, Google Sign-In does not force a new consent just to issue a fresh
            // refresh token.
            boolean forceCodeForRefreshToken = false;
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder()
                    .requestScopes(new Scope(Scopes.FITNESS_BODY_READ_WRITE),
                            new Scope(Scopes.FITNESS_ACTIVITY_READ_WRITE))
                    .requestServerAuthCode(serverClientId, forceCodeForRefreshToken)
                    .build();
            googleFitTokenClient = new GoogleApiClient.Builder(fragmentActivity)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                    .addConnectionCallbacks(
                            new GoogleApiClient.ConnectionCallbacks() {
                                @Override
                                public void onConnected(@Nullable Bundle bundle) {
                                    OptionalPendingResult<GoogleSignInResult> opr = Auth.GoogleSignInApi.silentSignIn(googleFitTokenClient);
                                    if (opr.isDone()) {
                                        GoogleSignInResult result = opr.get();
                                        onGoogleSigningResult(result, fragmentActivity);
                                    } else {
                                        opr.setResultCallback(new ResultCallback<GoogleSignInResult>() {
                                            @Override
                                            public void onResult(@NonNull GoogleSignInResult googleSignInResult) {
                                                onGoogleSigningResult(googleSignInResult, fragmentActivity);
                                            }
                                        });
                                    }
                                }

                                @Override
                                public void onConnectionSuspended(int reasonCode) {
                                    // NOOP
                                }
                            }
                    )
                    .addOnConnectionFailedListener(
                            new GoogleApiClient.OnConnectionFailedListener() {
                                @Override
                                public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                                    // NOOP
                                }
                            }
                    )
                    .build();
        }
        googleFitTokenClient.connect();
    }

    protected void onGoogleSigningResult(@NonNull GoogleSignInResult result, FragmentActivity fragmentActivity) {
        // A server auth code is required. When present it is sent through AuthIntentService tagged
        // "fit", and the result comes back as AuthCodeSaveSuccess or AuthCodeSaveFail. A missing
        // code or a failed sign-in shows the failure message. Every path disconnects the token
        // client.
        if (result.isSuccess()) {
            GoogleSignInAccount googleSignInAccount = result.getSignInAccount();
            if (googleSignInAccount == null || googleSignInAccount.getServerAuthCode() == null) {
                logger.log(TAG, "signing account ou server auth code nulo");
                googleFitTokenClient.disconnect();
                showConnectGoogleFitFailMessage();
            } else {
                String code = googleSignInAccount.getServerAuthCode();
                AuthIntentService.startSendAuthCode(fragmentActivity, code, "fit");
                googleFitTokenClient.disconnect();
            }
        } else {
            logger.log(TAG, "google signing result fail: " + result.getStatus());
            showConnectGoogleFitFailMessage();
            googleFitTokenClient.disconnect();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    //  Callbacks
    //
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public void onSuccess(Accomplishment accomplishment) {
        // Called by the accomplishment interactor registered in onStart. Failures are ignored.
        showAccomplishment(accomplishment);
    }

    @Override
    public void onFailure(Throwable throwable) {
        //no op
    }

    @Override
    public void onPositiveClick(Fragment fragment) {
        // With a trial enabled in remote config, the card starts the free-trial flow and logs the
        // click under that flow. Otherwise it starts the plain subscribe flow. Either way the
        // answer is stored for this app version.
        if (mIsTrialEnabled) {
            mMainListeners.startSubscriptionFlow(mAnalyticsListNameFreeTrialCard, mFlowFreeTrialCard, mFlowFreeTrialOnWeb);
            FirebaseAnalyticsHelper.logFreeTrialCardClick(getContext(), mFlowFreeTrialCard);
            AppsFlyerHelper.logFreeTrialCardClick(getContext(), mFlowFreeTrialCard);
        } else {
            mMainListeners.startSubscriptionFlow(mAnalyticsListNameSubscribe, mFlowSubscribe, mFlowSubscribeOnWeb);
            FirebaseAnalyticsHelper.logFreeTrialCardClick(getContext(), mFlowSubscribe);
            AppsFlyerHelper.logFreeTrialCardClick(getContext(), mFlowSubscribe);
        }
        repository.setFreeTrialCardAnswer(appVersion, false);
    }

    @Override
    public void onNegativeClick(Fragment fragment) {
        // Declining logs the event, stores the answer for this app version and removes the card
        // fragment.
        Injector.provideGoogleAnalyticsHelper(getContext()).logEvent("diario-freetrial", "ver_free-trial", "botao_nao");
        repository.setFreeTrialCardAnswer(appVersion, false);
        FragmentUtils.removeFragment(getChildFragmentManager(), fragment, false);
    }

    /**
     * Implemented by the host activity and picked up in onAttach. It carries the clicks this
     * fragment cannot handle itself.
     */
    public interface InteractionListener {
        void onShowHowItWorksClick();
        void onSeeSuggestionsClick(String analyticsListName, String flow, String flowOnWeb, int templateType);
        void onSeeCommunityClick(String community);
    }

    @Override
    public String getFragmentTag() {
        // Fixed tag, screen name "Diario" and template type 1 used by analytics and the e-commerce
        // tracker for this screen.
        return BaseDiaryFragment.TAG;
    }

    @Override
    public String getScreenName() {
        return "Diario";
    }

    @Override
    public int getTemplateType() {
        return 1;
    }
}
