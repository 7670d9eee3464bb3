/*
 * Shows one URL in a WebView with JavaScript enabled. The URL is read from the arguments in
 * onCreate. onStart finds the web view and installs the inner client. onResume turns on JavaScript
 * and loads the URL, so each resume loads the page again. The client keeps link navigation inside
 * this view, swaps a failed load for a blank page, and hides the progress view once a page
 * finishes.
 */
package com.jaldevel.android.view.viewcontroller;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jaldevel.android.R;
import com.jaldevel.android.base.BaseFragment;

public class GenericWebViewFragment extends BaseFragment {

    private static final String URL_TO_OPEN = "URL_TO_OPEN";

    private WebView mWebView;
    private WebViewContactClient mWebClient;
    /**
     * Stays null when the fragment has no arguments.
     */
    private String url;

    public static GenericWebViewFragment newInstance(String urlToOpen) {
        GenericWebViewFragment fragment = new GenericWebViewFragment();
        Bundle args = new Bundle();
        args.putString(URL_TO_OPEN, urlToOpen);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            url = getArguments().getString(URL_TO_OPEN);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_generic_web_view, null);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Looked up in onStart, after onCreateView has built the view; each start installs a fresh
        // client.
        mWebView = (WebView) getView().findViewById(R.id.webview_generic);
        mWebClient = new WebViewContactClient();
        mWebView.setWebViewClient(mWebClient);
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void onResume() {
        super.onResume();

        WebSettings webViewSettings = mWebView.getSettings();
        if (webViewSettings != null) {
            webViewSettings.setJavaScriptEnabled(true);
        }

        // Runs on every resume, so the page reloads and any in-page navigation is lost.
        mWebView.loadUrl(url);
    }

    private class WebViewContactClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true tells the WebView the host handled the link; loading it here keeps it
            // in this view instead of handing it to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Replaces the failing page with a blank one instead of the WebView's error page.
            mWebView.loadUrl("about:blank");
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // getView() is null once the fragment's view is gone, and a late page finish must then
            // do nothing.
            View rootView = getView();
            if (rootView != null) {
                View mainProgress = rootView.findViewById(R.id.main_progress);
                if (mainProgress != null) {
                    mainProgress.setVisibility(View.GONE);
                }
            }
            super.onPageFinished(view, url);
        }
    }
}
