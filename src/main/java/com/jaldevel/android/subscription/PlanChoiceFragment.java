/*
 * Shows one subscription plan and sends every purchase button to a SubscriptionFlowPresenter.
 * newInstance supplies the plan, config, list name and flow names as arguments. When no plan is
 * given, onViewCreated shows a progress bar, registers on the EventBus and queues a GetPlanJob;
 * onEventMainThread later fills the views and builds the presenter from the downloaded plan.
 * setupViews renders either a free-trial layout or a discounted-price layout, with prices
 * formatted as pt-BR currency. Each resume logs ecommerce detail events once a tracker exists, and
 * posts a page view to the tracking API when a web flow name is set.
 */
package com.jaldevel.android.subscription;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jaldevel.android.DSApplication;
import com.jaldevel.android.Injector;
import com.jaldevel.android.R;
import com.jaldevel.android.base.BaseJob;
import com.jaldevel.android.data.GetPlanJob;
import com.jaldevel.android.data.PlanDownloaded;
import com.jaldevel.android.data.Repository;
import com.jaldevel.android.data.User;
import com.jaldevel.android.data.config.RemoteConfig;
import com.jaldevel.android.data.payment.Plan;
import com.jaldevel.android.data.payment.Renewal;
import com.jaldevel.android.helper.AppsFlyerHelper;
import com.jaldevel.android.helper.EcommerceTrackable;
import com.jaldevel.android.helper.EcommerceTracker;
import com.jaldevel.android.helper.FirebaseAnalyticsHelper;
import com.jaldevel.android.helper.Logger;
import com.jaldevel.android.helper.RemoteConfigHelper;
import com.jaldevel.android.network.V2TrackingApi;
import com.jaldevel.android.network.payment.PageGson;
import com.path.android.jobqueue.Params;

import de.greenrobot.event.EventBus;

import java.text.NumberFormat;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PlanChoiceFragment extends Fragment implements EcommerceTrackable {
    /**
     * Serves as both the screen name reported to trackers and the log tag for the page-post
     * message.
     */
    public static final String TAG = "planos";
    public static final String CONFIG = "config";
    /**
     * Fixed 30-day month used to turn a renewal duration into whole months by integer division, so
     * 365 gives 12 and 45 gives 1.
     */
    public static final int MONTH_IN_DAYS = 30;

    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String PAYMENT_PLAN = "plan";
    private static final String FLOW = "FLOW";
    private static final String FLOW_ON_WEB = "FLOW_ON_WEB";
    private static final String LIST_NAME_KEY = EcommerceTracker.LIST_NAME_KEY;

    TextView mTtvPercentDiscount;
    TextView mTtvDurationOffer;
    TextView mTtvFullPriceText;
    TextView mTtvDiscountPrice;
    TextView mTtvInstallments;
    Button mTtvFirstButton;
    Button mTtvSecondButton;
    Button mFreeTrialButton;
    ProgressBar mProgressBar;
    ScrollView mScrollView;

    /**
     * Stays null until a plan is available; it is created either in onViewCreated or after the
     * download event.
     */
    private SubscriptionFlowPresenter mSubscriptionFlowPresenter;
    private String mFlowName;
    private String mFlowNameOnWeb;
    private Plan mPlan;
    private RemoteConfig mConfig;
    private User mUser;
    private RemoteConfigHelper remoteConfigHelper;
    private String mAnalyticsListName;
    private Repository repository;
    private EcommerceTracker mEcommerceTracker;
    /**
     * Set to 3 in onCreate. trackScreenViewed posts a page only while this is above zero.
     */
    private int mScreenTypeId;
    private V2TrackingApi mTrackingApiProxy;

    MaterialDialog mLoadingDialog;

    /**
     * Puts every value in the arguments bundle so it survives fragment recreation. plan and
     * flowOnWeb may be null, and a null plan makes the fragment download one.
     */
    public static PlanChoiceFragment newInstance(@NonNull String listName, @Nullable Plan plan,
            RemoteConfig config, String flow, @Nullable String flowOnWeb) {

        Bundle args = new Bundle();
        args.putParcelable(PAYMENT_PLAN, plan);
        args.putParcelable(CONFIG, config);
        args.putString(LIST_NAME_KEY, listName);
        args.putString(FLOW, flow);
        args.putString(FLOW_ON_WEB, flowOnWeb);

        PlanChoiceFragment fragment = new PlanChoiceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override public void onAttach(Context context) {
        super.onAttach(context);

        // onStart casts the host to AppCompatActivity to reach its support action bar, so any
        // other host is rejected here at attach time.
        if (!(context instanceof AppCompatActivity)) {
            throw new RuntimeException(
                    "PlanChoiceFragment must be attached only to AppCompatActivity objects");
        }
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are expected to come from newInstance; a fragment created without them has
        // a null bundle here.
        Bundle params = getArguments();
        mPlan = params.getParcelable(PAYMENT_PLAN);
        mConfig = params.getParcelable(CONFIG);
        mFlowName = params.getString(FLOW);
        mFlowNameOnWeb = params.getString(FLOW_ON_WEB);
        mAnalyticsListName = params.getString(LIST_NAME_KEY);

        remoteConfigHelper = Injector.provideRemoteConfigHelper();
        mScreenTypeId = 3;
        // The repository must be set before the profile lookup below uses it.
        initStorageManager();

        // A config passed by the caller takes precedence over the one held by the remote config
        // helper.
        if (mConfig == null) {
            mConfig = remoteConfigHelper.getRemoteConfig();
        }

        // mUser stays null when there is no profile, and trackEcommerceActionDetail then reports
        // the user as not premium.
        if (repository.getProfile() != null) {
            mUser = repository.getProfile().getUser();
        }
    }

    @Nullable @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_plan_choice, null);
    }

    @Override public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        assignViews(rootView);

        // With a plan already in hand, the content is set up at once. Otherwise the screen waits
        // for onEventMainThread.
        if (mPlan != null) {
            setupMode(mPlan);
            initEcommerceTracker();
            mSubscriptionFlowPresenter = new SubscriptionFlowPresenter(mConfig, mEcommerceTracker,
                    getActivity(), mPlan, mUser);
        } else {
            // The scroll view stays hidden until setupMode shows it, so only the progress bar is
            // visible during the download.
            mProgressBar.setVisibility(View.VISIBLE);
            downloadPlan(mFlowNameOnWeb);
        }
    }

    private void assignViews(View rootView) {
        mTtvDurationOffer = rootView.findViewById(R.id.plan_choice_duration_offer);
        mTtvPercentDiscount = rootView.findViewById(R.id.plan_choice_percent_discount);
        mTtvFullPriceText = rootView.findViewById(R.id.plan_choice_full_price_text);
        mTtvDiscountPrice = rootView.findViewById(R.id.plan_choice_discount_price_text);
        mTtvInstallments = rootView.findViewById(R.id.plan_choice_installments);
        mTtvFirstButton = rootView.findViewById(R.id.plan_choice_first_button);
        mTtvSecondButton = rootView.findViewById(R.id.plan_choice_second_button);
        mFreeTrialButton = rootView.findViewById(R.id.plan_choice_freetrial_button);
        mProgressBar = rootView.findViewById(R.id.progress_bar_plan_choice);
        mScrollView = rootView.findViewById(R.id.scrollview_plan_choice);
    }

    @Override public void onStart() {
        super.onStart();
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        ActionBar actionBar = activity.getSupportActionBar();
        configureActionBar(actionBar);
    }

    @Override public void onResume() {
        super.onResume();
        trackScreenViewed();
    }

    @Override public void onDestroyView() {
        // The EventBus registration is still active only if the download has not finished.
        // Dropping it here stops a late PlanDownloaded from reaching a fragment whose views are
        // gone.
        if (mSubscriptionFlowPresenter != null) {
            mSubscriptionFlowPresenter.dispose();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mSubscriptionFlowPresenter.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * EventBus calls this on the main thread because of the method's name, so the views can be
     * touched directly. It calls trackEcommerceActionDetail itself because the onResume call ran
     * before the tracker existed. A null plan leaves the content hidden and the presenter unset,
     * but the progress bar is hidden and the subscription is dropped in either case.
     */
    public void onEventMainThread(PlanDownloaded event) {
        if (event.getPlan() != null) {
            mPlan = event.getPlan();
            setupMode(mPlan);
            initEcommerceTracker();
            trackEcommerceActionDetail();
            mSubscriptionFlowPresenter = new SubscriptionFlowPresenter(mConfig, mEcommerceTracker,
                    getActivity(), mPlan, mUser);
        }

        EventBus.getDefault().unregister(this);
        mProgressBar.setVisibility(View.GONE);
    }

    private void configureActionBar(ActionBar actionBar) {
        actionBar.setTitle(getString(R.string.subscription_activity_title));
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void downloadPlan(String flowOnWeb) {
        GetPlanJob job = new GetPlanJob(flowOnWeb, new Params(BaseJob.UI));
        // Registering before the job is queued ensures the subscriber exists before any result
        // event can be posted.
        EventBus.getDefault().register(this);
        DSApplication.getJobManager().addJobInBackground(job);
    }

    /**
     * Fills the views, attaches the listeners and only then reveals the content.
     */
    private void setupMode(Plan plan) {
        setupViews(plan);
        setClickListeners();
        mScrollView.setVisibility(View.VISIBLE);
    }

    private void initEcommerceTracker() {
        mEcommerceTracker = new EcommerceTracker(this, getContext());
    }

    /**
     * Does nothing until initEcommerceTracker has run, so in the download path the onResume call
     * logs nothing and the event handler logs instead.
     */
    private void trackEcommerceActionDetail() {
        if (mEcommerceTracker != null) {
            mEcommerceTracker.logActionDetail(mAnalyticsListName);

            boolean isPremium = mUser != null && mUser.isPremium();
            FirebaseAnalyticsHelper.logPresentOffer(getActivity(), mPlan, mFlowName, isPremium);
            AppsFlyerHelper.logPresentOffer(getActivity(), mPlan, mFlowName, isPremium);
        }
    }

    private void initStorageManager() {
        if (repository == null) {
            repository = Injector.provideRepository(getContext());
        }
    }

    private void setClickListeners() {
        // One listener shared by all three buttons, each starting the same presenter flow. The
        // listener reads mSubscriptionFlowPresenter when clicked, so it picks up the presenter
        // that is assigned just after setupMode returns.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override public void onClick(View v) {
                mSubscriptionFlowPresenter.startActivity(mAnalyticsListName, mFlowName, mFlowNameOnWeb,
                        getScreenName(), null);
            }
        };

        mTtvFirstButton.setOnClickListener(onClickListener);
        mTtvSecondButton.setOnClickListener(onClickListener);
        mFreeTrialButton.setOnClickListener(onClickListener);
    }

    private void trackScreenViewed() {
        trackEcommerceActionDetail();
        // Ecommerce events are logged on every resume. The tracking API post is made only when a
        // positive screen type and a non-empty web flow name are present.
        if (mScreenTypeId > 0 && mFlowNameOnWeb != null && !mFlowNameOnWeb.isEmpty()) {
            PageGson pageGson = new PageGson(mScreenTypeId, mFlowNameOnWeb);
            mTrackingApiProxy = Injector.provideTrackingApi();
            mTrackingApiProxy.postPage(pageGson, new Callback<Void>() {
                @Override public void success(Void aVoid, Response response) {
                    Logger.logMessage(TAG, "pageview template: " + getTemplateType()
                            + " fluxo: " + mFlowNameOnWeb);
                }

                // Failures are ignored; only a successful post is logged.
                @Override public void failure(RetrofitError error) {}
            });
        }
    }

    private void setupViews(Plan plan) {
        View rootView = getView();
        // Has no effect once the view is gone, because every text view is reached through it.
        if (rootView == null) return;
        // The pt-BR locale is used both for the currency formatter and for each String.format call
        // below.
        Locale locale = new Locale("pt", "BR");
        NumberFormat numberFormat = NumberFormat.getCurrencyInstance(locale);

        // Free-trial plans show the trial length and the renewal price instead of the discount
        // layout.
        if (plan.isFreeTrial()) {
            Renewal renewPlan = plan.getRenewal();
            float priceRenewal = renewPlan.getPrice();
            int durationRenewal = renewPlan.getDuration();
            int trialDuration = plan.getTrialDuration();

            String freeTrialText = getString(R.string.plan_choice_freetrial_title, trialDuration);
            TextView title = rootView.findViewById(R.id.plan_choice_freetrial_title);
            title.setText(freeTrialText);

            // For example, a renewal duration of 90 gives 3, and getMonthPeriodText returns the
            // three-month text. A value such as 120 gives 4, which has no case, so it falls back
            // to the one-month text.
            int durationRenewalInMonths = durationRenewal / MONTH_IN_DAYS;
            String durationText = getMonthPeriodText(durationRenewalInMonths);
            String renewalText = getString(R.string.plan_price_per_duration_format,
                    numberFormat.format(priceRenewal), durationText);
            String freeTrialDescription =
                    getString(R.string.plan_choice_freetrial_duration_text, String.valueOf(trialDuration),
                            renewalText);

            TextView description = rootView.findViewById(R.id.plan_choice_freetrial_description);
            description.setText(freeTrialDescription);

            TextView subtitle = rootView.findViewById(R.id.plan_choice_goods_title);
            subtitle.setText(R.string.plan_choice_freetrial_subtitle_text);

            String freeTrialButtonText =
                    String.format(getString(R.string.plan_choice_freetrial_button),
                            String.valueOf(trialDuration));
            mFreeTrialButton.setText(freeTrialButtonText);

            // In free-trial mode both plan buttons and the price container are hidden, so only the
            // free-trial button remains as a way to start the flow.
            mTtvSecondButton.setVisibility(View.GONE);
            mTtvFirstButton.setVisibility(View.GONE);
            rootView.findViewById(R.id.plan_choice_rll_price_container).setVisibility(View.GONE);
            rootView.findViewById(R.id.plan_choice_freetrial_button_container)
                    .setVisibility(View.VISIBLE);
        } else {
            // The month quantity string picks its plural form from the plan's duration in months.
            String monthQuantity =
                    getResources().getQuantityString(R.plurals.month, plan.getDurationInMonths());
            String durationText = String.format(getString(R.string.plan_choice_duration_offer),
                    plan.getDurationInMonths(), monthQuantity, plan.getDiscountInPercentage());
            mTtvDurationOffer.setText(durationText);
            mTtvPercentDiscount.setText(String.valueOf(plan.getDiscountInPercentage()));
            String fullPriceString = String.format(locale,
                    getString(R.string.plan_choice_full_price_text), numberFormat.format(plan.getFullPrice()));
            mTtvFullPriceText.setText(fullPriceString);

            String discountPrice = String.format(locale,
                    getString(R.string.plan_choice_promotion_price), numberFormat.format(plan.getPrice()));
            mTtvDiscountPrice.setText(discountPrice);
            // The free-trial header and its button container are hidden. The free-trial button
            // keeps its listener, but it cannot be tapped while hidden.
            rootView.findViewById(R.id.plan_choice_header_freetrial).setVisibility(View.GONE);
            rootView.findViewById(R.id.plan_choice_freetrial_button_container)
                    .setVisibility(View.GONE);
        }

        // Shown in both modes. The string resource contains HTML markup, which Html.fromHtml
        // renders.
        TextView behaviorTipsTextView =
                rootView.findViewById(R.id.plan_choice_behavior_tips_description);
        behaviorTipsTextView.setText(
                Html.fromHtml(getString(R.string.plan_choice_behavior_tips_description)));

        // Filled in both modes with the instalment count and the per-instalment price.
        String installmentsText =
                String.format(locale, getString(R.string.plan_choice_percent_discount),
                        plan.getInstalments(), numberFormat.format(plan.getPricePerInstallment()));
        mTtvInstallments.setText(installmentsText);
    }

    /**
     * Only 1, 2, 3, 6 and 12 months have their own string. Every other value, including 0, returns
     * the one-month text.
     */
    private String getMonthPeriodText(int durationInMonths) {
        switch (durationInMonths) {
            case 1:
                return getString(R.string.plan_duration_1month);
            case 2:
                return getString(R.string.plan_duration_2months);
            case 3:
                return getString(R.string.plan_duration_3months);
            case 6:
                return getString(R.string.plan_duration_6months);
            case 12:
                return getString(R.string.plan_duration_12months);
            default:
                return getString(R.string.plan_duration_1month);
        }
    }

    /**
     * Implements EcommerceTrackable for the tracker built with this fragment. It returns null
     * until a plan is available.
     */
    @Override public Plan getPlan() {
        return mPlan;
    }

    @Override public String getTrackingScreenType() {
        return EcommerceTracker.SCREEN_TYPE_NATIVE;
    }

    @Override public String getScreenName() {
        return TAG;
    }

    /**
     * In the code here this value appears only in the success log of the page post.
     */
    @Override public int getTemplateType() {
        return 3;
    }
}
