/*
 * Shows one URL in a WebView and decides where links tapped inside it go. The factory methods put
 * the URL and two flags into the fragment arguments, and onCreate reads them back. onViewCreated
 * builds the request headers, onStart binds the WebView and attaches a new client, and the first
 * onResume after a view is created turns on JavaScript and loads the URL with those headers, so
 * that load depends on both earlier steps. The inner client sends YouTube and PDF links to an
 * external viewer and, when navAsActivity is set, opens other links in a new web-view activity. It
 * also blanks the page on load errors and hides the progress view when a page finishes.
 */
package com.jaldevel.android.base;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.jaldevel.android.Injector;
import com.jaldevel.android.R;
import com.jaldevel.android.helper.GoogleAnalyticsHelper;
import com.jaldevel.android.util.ActivityUtils;
import com.jaldevel.android.util.AppUtils;
import com.google.android.material.tabs.TabLayout;

import java.util.HashMap;
import java.util.Map;

public class GenericWebViewFragment extends BaseFragment {

    /**
     * Argument keys; the URL and navAsActivity keys are also written back in onSaveInstanceState.
     */
    public static final String EXTRA_URL_TO_OPEN = "EXTRA_URL_TO_OPEN";
    public static final String EXTRA_NAV_AS_ACTIVITY = "EXTRA_NAV_AS_ACTIVITY";
    public static final String EXTRA_IS_SPECIALIST = "EXTRA_IS_SPECIALIST";
    private WebView mWebView;
    private Map<String, String> headers;
    private String url;
    /**
     * When true, any in-page link not sent to an external app opens in a separate web-view
     * activity instead of replacing this page.
     */
    private boolean navAsActivity;
    private WebViewContactClient mWebClient;
    private GoogleAnalyticsHelper googleAnalyticsHelper;
    /**
     * Reset to true by each onViewCreated and cleared after the first load, so a recreated view
     * loads the URL again.
     */
    private boolean isFirstTime = true;
    /**
     * When true, overview mode and wide viewport are turned on before the first load.
     */
    private boolean isSpecialists;

    /**
     * Without the specialist flag in the arguments, onCreate reads it as false.
     */
    public static GenericWebViewFragment newInstance(String url, boolean navAsActivity) {
        GenericWebViewFragment f = new GenericWebViewFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_URL_TO_OPEN, url);
        args.putBoolean(EXTRA_NAV_AS_ACTIVITY, navAsActivity);
        f.setArguments(args);
        return f;
    }

    public static GenericWebViewFragment newInstance(String url, boolean navAsActivity, boolean isSpecialist) {
        GenericWebViewFragment f = new GenericWebViewFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_URL_TO_OPEN, url);
        args.putBoolean(EXTRA_NAV_AS_ACTIVITY, navAsActivity);
        args.putBoolean(EXTRA_IS_SPECIALIST, isSpecialist);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, url stays null and both flags stay false.
        Bundle args = getArguments();
        if (args != null) {
            url = args.getString(EXTRA_URL_TO_OPEN);
            navAsActivity = args.getBoolean(EXTRA_NAV_AS_ACTIVITY, false);
            isSpecialists = args.getBoolean(EXTRA_IS_SPECIALIST, false);
        }
        googleAnalyticsHelper = Injector.provideGoogleAnalyticsHelper(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Hides the host activity's main tab bar, if its layout has one, while this page is shown;
        // getActivity() must be non-null at this point.
        TabLayout tabLayout = (TabLayout) getActivity().findViewById(R.id.tab_layout_main);
        if (tabLayout != null) {
            tabLayout.setVisibility(View.GONE);
        }

        return inflater.inflate(R.layout.fragment_generic_web_view, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isFirstTime = true;

        // Headers are rebuilt for each new view and sent only with the initial loadUrl in
        // onResume. Pages the WebView loads by itself afterwards do not get them from here.
        headers = new HashMap<>();
        headers.put("Accept-Language", Injector.getAcceptLanguageHeader());
        headers.put("User-Agent", AppUtils.getUserAgent());
        headers.put("App-Platform", AppUtils.getPlatform());
        headers.put("App-Name", AppUtils.getAppName());
        headers.put("App-Version", AppUtils.getAppVersion());
    }

    @Override
    public void onStart() {
        super.onStart();
        // getView() is non-null because onStart runs after onCreateView has returned a view. Each
        // start replaces the previous client with a new one.
        mWebView = (WebView) getView().findViewById(R.id.webview_generic);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebClient = new WebViewContactClient();
        mWebView.setWebViewClient(mWebClient);

        // Logs a web-view event on every start, not only the first.
        googleAnalyticsHelper.logWebView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onResume() {
        super.onResume();
        // Loads only on the first resume after the view is created, so returning to the fragment keeps the current page
        // instead of reloading it.
        if (isFirstTime) {
            WebSettings webSettings = mWebView.getSettings();
            if (webSettings != null) {
                webSettings.setJavaScriptEnabled(true);
                webSettings.setDomStorageEnabled(true);

                if (isSpecialists) {
                    webSettings.setLoadWithOverviewMode(true);
                    webSettings.setUseWideViewPort(true);
                }
            }

            // Relies on mWebView from onStart and headers from onViewCreated, which both run
            // before this first resume.
            mWebView.loadUrl(url, headers);
            isFirstTime = false;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the URL and flag; onCreate reads them only from the arguments, not from the saved
        // bundle.
        outState.putBoolean(EXTRA_NAV_AS_ACTIVITY, navAsActivity);
        outState.putString(EXTRA_URL_TO_OPEN, url);
        super.onSaveInstanceState(outState);
    }

    /**
     * Routes navigation out of the WebView and handles page end and load errors for the fragment.
     */
    private class WebViewContactClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Once the fragment is detached, startActivity and getContext cannot be used, so the
            // WebView loads the link itself.
            if (!isAdded())
                return false;
            // Example: a link ending in report.pdf, or any URL containing youtube.com, goes to
            // whatever app handles ACTION_VIEW, and returning true stops the WebView from loading
            // it.
            if (url.contains("youtube.com") || url.endsWith(".pdf")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                return true;
            } else if (navAsActivity) {
                // Returning true leaves this page unchanged while the link opens in the new
                // activity.
                ActivityUtils.startGenericWebViewActivity(getContext(), url, false);
                return true;
            }
            return false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Replaces the failing page with an empty one instead of showing the WebView's error
            // page.
            mWebView.loadUrl("about:blank");
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The view may already be gone when a late callback arrives, hence the null checks.
            View rootView = GenericWebViewFragment.this.getView();
            if (rootView != null) {
                View content = rootView.findViewById(R.id.main_progress);
                if (content != null) {
                    content.setVisibility(View.GONE);
                }
            }
            super.onPageFinished(view, url);
        }
    }

}
