package com.jaldevel.android.view.viewcontroller;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.jaldevel.android.R;
import com.jaldevel.android.util.FragmentUtils;

/**
 * Hosts a GenericWebViewFragment that opens the URL passed under URL_TO_OPEN.
 */
public class GenericWebViewActivity extends VolleyActivity {

    private String url;

    public static final String URL_TO_OPEN = "URL_TO_OPEN";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives null, which is passed on to the fragment as is.
        url = getIntent().getStringExtra(URL_TO_OPEN);

        // Runs on every onCreate, including after recreation.
        FragmentTransaction fragmentTransaction = FragmentUtils.ensureTransaction(getSupportFragmentManager());
        FragmentUtils.attachFragment(fragmentTransaction, R.id.frame_generic_web_wrapper, GenericWebViewFragment.newInstance(url), "webview");
        FragmentUtils.commitTransactions(fragmentTransaction);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_generic_web_view;
    }
}
