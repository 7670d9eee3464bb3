/*
 * Shows the plan choice web page in a WebView and turns taps on its payment links into a native
 * purchase flow. The page is loaded with app headers on every start, and each page start reads the
 * flow from the URL and queues a plan download for it. When a PlanDownloaded event arrives through
 * EventBus, the fragment stores the plan, logs tracking and builds a SubscriptionFlowPresenter. A
 * payment link tapped before any plan has arrived is held in mUri and the STARTPLAN flag until the
 * event handler can start it. Pages that report a finished subscription or a diary redirect send
 * the user home and close the activity.
 */
package com.jaldevel.android.subscription;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.jaldevel.android.DSApplication;
import com.jaldevel.android.Injector;
import com.jaldevel.android.R;
import com.jaldevel.android.base.BaseFragment;
import com.jaldevel.android.base.BaseJob;
import com.jaldevel.android.base.IdentifiableFragment;
import com.jaldevel.android.data.GetPlanJob;
import com.jaldevel.android.data.PlanDownloaded;
import com.jaldevel.android.data.Repository;
import com.jaldevel.android.data.User;
import com.jaldevel.android.data.config.RemoteConfig;
import com.jaldevel.android.data.payment.Plan;
import com.jaldevel.android.helper.AppsFlyerHelper;
import com.jaldevel.android.helper.EcommerceTrackable;
import com.jaldevel.android.helper.EcommerceTracker;
import com.jaldevel.android.helper.FirebaseAnalyticsHelper;
import com.jaldevel.android.helper.Logger;
import com.jaldevel.android.helper.SubscriptionHelper;
import com.jaldevel.android.network.payment.PageGson;
import com.jaldevel.android.util.ActivityUtils;
import com.jaldevel.android.util.AppUtils;
import com.google.android.material.tabs.TabLayout;
import com.path.android.jobqueue.Params;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PlanChoiceWebViewFragment extends BaseFragment implements EcommerceTrackable, IdentifiableFragment {
    public static final String TAG = "planos-webview";

    public static final String URL_TO_OPEN = "EXTRA_URL_TO_OPEN";
    public static final String TITLE = "TITLE";
    public static final String PAGE_VIEW_TRACK_ID = "PAGE_VIEW_TRACK_ID";
    public static final String CONFIG = "config";
    public static final String ANOTHER_TRACK_ID = "ANOTHER_TRACK_ID";
    private static final String FLOW = "FLOW";
    private static final String FLOW_ON_WEB = "FLOW_ON_WEB";

    /**
     * Static, so it is shared by all instances of this fragment. It is set when a payment link is
     * tapped with no plan yet and cleared when the next plan arrives and the held link is started.
     */
    private static boolean STARTPLAN = false;

    private WebView mWebView;

    private WebViewContactClient mWebClient;

    private String mPageViewTrackId;
    private String mFlowOnWeb;
    private String mTag;
    private String mFlowName;
    private String mAnalyticsListName;
    private String mTitle;
    private Plan mPlan;
    private RemoteConfig mConfig;
    /**
     * The last payment choice link that was tapped, kept so the plan event handler can start it
     * after a download.
     */
    private Uri mUri;

    private SubscriptionFlowPresenter mSubscriptionFlowPresenter;
    private SubscriptionHelper mSubscriptionHelper;
    private EcommerceTracker mEcommerceTracker;
    private Repository repository;
    private User mUser;
    private String url;
    private int mAnotherTrackId;
    /**
     * Built in onViewCreated and sent with the page load in onStart.
     */
    private Map<String, String> headers;

    /**
     * All the values needed later travel in the arguments, so a fragment the system recreates gets
     * the same state. The activity's TAG arrives here as tag.
     */
    public static PlanChoiceWebViewFragment newInstance(String ecommerceListName,
                                                        String flowOnWeb,
                                                        String flow,
                                                        String url,
                                                        String title,
                                                        String pageViewTrackId,
                                                        String tag,
                                                        RemoteConfig config) {
        PlanChoiceWebViewFragment f = new PlanChoiceWebViewFragment();
        Bundle b = new Bundle();
        b.putString(URL_TO_OPEN, url);
        b.putString(EcommerceTracker.LIST_NAME_KEY, ecommerceListName);
        b.putString(TITLE, title);
        b.putString(PAGE_VIEW_TRACK_ID, pageViewTrackId);
        b.putString(TAG, tag);
        b.putString(FLOW, flow);
        b.putString(FLOW_ON_WEB, flowOnWeb);
        b.putParcelable(CONFIG, config);
        f.setArguments(b);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        if (b != null) {
            url = b.getString(URL_TO_OPEN);
            mFlowName = b.getString(FLOW);
            mAnalyticsListName = b.getString(EcommerceTracker.LIST_NAME_KEY);
            // Adds the flow as a suffix: list "plans" with flow "annual" gives "plans-annual". A
            // missing value shows up as the text "null" through string concatenation.
            mAnalyticsListName += "-" + mFlowName;
            mTitle = b.getString(TITLE);
            mPageViewTrackId = b.getString(PAGE_VIEW_TRACK_ID);
            mAnotherTrackId = b.getInt(ANOTHER_TRACK_ID);
            mTag = b.getString(TAG);
            mFlowOnWeb = b.getString(FLOW_ON_WEB);
            mConfig = b.getParcelable(CONFIG);
        }

        // Must come before the profile lookup below, which reads from the repository.
        initStorageManager();

        // mUser stays null when there is no profile, and the presenter is then built with a null
        // user.
        if (repository.getProfile() != null) {
            mUser = repository.getProfile().getUser();
        }

        mSubscriptionHelper = new SubscriptionHelper();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Hides the host's main tab bar when the host layout has one.
        TabLayout tabLayout = (TabLayout) getActivity().findViewById(R.id.tab_layout_main);
        if (tabLayout != null) {
            tabLayout.setVisibility(View.GONE);
        }

        View v = inflater.inflate(R.layout.fragment_generic_web_view, null);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mWebView = (WebView) getView().findViewById(R.id.webview_generic);
        mWebClient = new WebViewContactClient();
        mWebView.setWebViewClient(mWebClient);

        WebSettings webSettings = mWebView.getSettings();
        if (webSettings != null) {
            webSettings.setJavaScriptEnabled(true);
        }

        // These headers go with the page load in onStart.
        headers = new HashMap<>();
        headers.put("User-Agent", AppUtils.getUserAgent());
        headers.put("App-Platform", AppUtils.getPlatform());
        headers.put("App-Name", AppUtils.getAppName());
        headers.put("App-Version", AppUtils.getAppVersion());
        headers.put("Accept-Language", Injector.getAcceptLanguageHeader());
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Uses the title from the arguments. The activity replaces it with the subscribe string
        // for free login entries.
        getActivity().setTitle(mTitle);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads on every start, so coming back to this screen resets the page and runs
        // onPageStarted again, which queues another plan download.
        mWebView.loadUrl(url, headers);
        // Registered only between onStart and onStop, so PlanDownloaded events posted while the
        // fragment is stopped do not reach it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Decides where navigation goes: YouTube and payment links are handled natively, and
     * everything else loads in the WebView. Each page start and finish also drives plan downloads
     * and the exit checks.
     */
    private class WebViewContactClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Without a host, returning false lets the WebView load the URL itself instead of
            // calling startActivity.
            if (getActivity() == null || !isAdded()) {
                return false;
            }
            // Any URL containing youtube.com opens in an external viewer. Returning true keeps the
            // WebView on the current page.
            if (url.contains("youtube.com")) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            } else {
                Uri uri = Uri.parse(url);
                // With no plan yet, the link is held and a download is started for the current web
                // flow, and onEventMainThread starts the link later. Either way, returning true
                // blocks the navigation.
                if (mSubscriptionHelper.isPaymentChoice(uri)) {
                    mUri = uri;
                    if(mPlan == null) {
                        STARTPLAN = true;
                        downloadPlan(mFlowOnWeb);
                    } else {
                        startPlanActivity(uri);
                    }
                    return true;
                }
            }

            return false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Logger.logWebViewError(errorCode, description, failingUrl);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Uri uri = Uri.parse(url);
            String flow;
            // getQueryParameter throws UnsupportedOperationException on opaque URIs such as
            // mailto: ones, so those are treated as having no flow.
            if (uri.isHierarchical()) {
                flow = uri.getQueryParameter("fluxo");
            } else {
                flow = null;
            }

            // With no flow parameter, the current flow's plan is downloaded again on every page
            // start. A new flow or a missing plan switches mFlowOnWeb and downloads that flow. For
            // example, with mFlowOnWeb "a" and a plan loaded, "?fluxo=a" does nothing while
            // "?fluxo=b" downloads "b".
            if(flow == null) {
                downloadPlan(mFlowOnWeb);
            } else  if (!flow.equals(mFlowOnWeb) || mPlan == null) {
                mFlowOnWeb = flow;
                downloadPlan(mFlowOnWeb);
            }
        }

        @Override
        public void onPageFinished(final WebView view, String url) {
            if (getActivity() == null || !isAdded()) {
                return;
            }
            Uri uri = Uri.parse(url);
            View v = getView();
            if (v != null) {
                // Hides the loading indicator once the page has finished.
                View progress = v.findViewById(R.id.main_progress);
                if (progress != null) {
                    progress.setVisibility(View.GONE);
                }

                // When the URL shows a completed subscription, it goes home asking for a user
                // reload, then closes this screen.
                if (mSubscriptionHelper.isSubscribed(uri)) {
                    ActivityUtils.startHomeActivityWithReloadUser(getActivity(), true);
                    finishActivity();
                }

                if (mSubscriptionHelper.isToRedirectToDiary(url)) {
                    ActivityUtils.startHomeActivity(getActivity());
                    finishActivity();
                }

                super.onPageFinished(view, url);
            }
        }
    }

    /**
     * getActivity is null when the fragment is detached. The calls in the client come after its
     * isAdded check.
     */
    public void finishActivity() {
        getActivity().finish();
    }

    /**
     * Called from the plan event, so it logs once per downloaded plan, which can be once per page
     * start. The page view goes to Google Analytics, Firebase and the tracking API with the
     * template type and current flow. API failures are ignored.
     */
    private void trackScreenViewed() {
        trackEcommerceActionDetail();
        Injector.provideGoogleAnalyticsHelper(getContext()).logPageView(mPageViewTrackId);
        FirebaseAnalyticsHelper.logContentView(getActivity(), mPageViewTrackId);
        Injector.provideTrackingApi().postPage(new PageGson(getTemplateType(), mFlowOnWeb), new Callback<Void>() {
            @Override
            public void success(Void aVoid, Response response) {
                Logger.logMessage(TAG, "pageview template: " + getTemplateType() + " fluxo: " + mFlowOnWeb);
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    /**
     * Queues a GetPlanJob for the given flow id with BaseJob.UI params. Nothing is returned here,
     * and onEventMainThread handles PlanDownloaded events.
     */
    private void downloadPlan(String idPlan) {
        GetPlanJob job = new GetPlanJob(idPlan, new Params(BaseJob.UI));
        DSApplication.getJobManager().addJobInBackground(job);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The presenter is created in onEventMainThread or startPlanActivity.
        mSubscriptionFlowPresenter.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * EventBus delivers to onEventMainThread methods on the main thread. Events without a plan are
     * ignored. Each plan rebuilds the tracker and the presenter, runs tracking, and then starts
     * any held payment link.
     */
    public void onEventMainThread(PlanDownloaded planDownloaded) {
        if (planDownloaded.getPlan() != null) {
            this.mPlan = planDownloaded.getPlan();
            mEcommerceTracker = new EcommerceTracker(this, getContext());

            trackScreenViewed();

            createSubscriptionPresenter();

            // The flag is cleared before starting, so a later plan event does not start the same
            // link again.
            if(STARTPLAN) {
                STARTPLAN = false;
                startPlanActivity(mUri);
            }
        }
    }

    /**
     * The presenter holds the current plan, so rebuilding it after each download keeps it in step
     * with mPlan.
     */
    public void createSubscriptionPresenter() {
        mSubscriptionFlowPresenter = new SubscriptionFlowPresenter(mConfig, mEcommerceTracker, getActivity(), mPlan, mUser);
    }

    /**
     * Fetched once. Later calls keep the same repository.
     */
    private void initStorageManager() {
        if (repository == null) {
            repository = Injector.provideRepository(this.getContext());
        }
    }

    /**
     * Does nothing until a tracker exists, which is after the first plan download. Offer events
     * for Firebase and AppsFlyer are sent only when a profile exists, along with the user's
     * premium status.
     */
    private void trackEcommerceActionDetail() {
        if (null != mEcommerceTracker) {
            mEcommerceTracker.logActionDetail(mAnalyticsListName);
            if (repository.getProfile() != null) {
                boolean isPremiumUser = repository.getProfile().getUser().isPremium();
                FirebaseAnalyticsHelper.logPresentOffer(getActivity(), mPlan, mFlowName, isPremiumUser);
                AppsFlyerHelper.logPresentOffer(getActivity(), mPlan, mFlowName, isPremiumUser);
            }
        }
    }

    @Override
    public String getFragmentTag() {
        // Falls back to the arguments when onCreate has not yet copied the tag.
        return mTag != null ? mTag : getArguments().getString(TAG);
    }

    @Override
    public Plan getPlan() {
        return mPlan;
    }

    @Override
    public String getScreenName() {
        return TAG;
    }

    @Override
    public String getTrackingScreenType() {
        return EcommerceTracker.SCREEN_TYPE_WEBVIEW;
    }

    @Override
    public int getTemplateType() {
        // A fixed template type, sent with the page view in trackScreenViewed.
        return 3;
    }

    /**
     * Reached from the client only with a plan loaded, or from the plan event. The presenter is
     * built here if none exists yet.
     */
    public void startPlanActivity(Uri uri) {
        if(mSubscriptionFlowPresenter == null) {
            createSubscriptionPresenter();
        }

        // The plan id comes Base64-encoded in the "p" query parameter
        byte[] data = Base64.decode(uri.getQueryParameter("p"), Base64.DEFAULT);
        // Decoded text that is not a plain integer makes parseInt throw NumberFormatException.
        Integer idPlan = Integer.parseInt(new String(data));
        mSubscriptionFlowPresenter.startActivity(mAnalyticsListName, mFlowName, mFlowOnWeb, getScreenName(), idPlan);
    }
}
