/*
 * Shows the about-app screen with four buttons that all report to one click handler, and logs a
 * page view to both Google Analytics and Firebase on every resume. A click on the visit-our-site
 * button places a web view fragment into about_app_container and records that step on the back
 * stack. The page address is the PORTAL_URL_PROPERTY system property when it is set, otherwise
 * URL_VISIT_OUR_SITE.
 */
package com.jaldevel.android.content;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jaldevel.android.Injector;
import com.jaldevel.android.R;
import com.jaldevel.android.base.GenericWebViewFragment;
import com.jaldevel.android.base.VolleyActivity;
import com.jaldevel.android.helper.FirebaseAnalyticsHelper;
import com.jaldevel.android.util.FragmentUtils;

public class AboutAppActivity extends VolleyActivity implements View.OnClickListener {

    /**
     * Tag given to the web view fragment that onClick adds.
     */
    private static final String TAG = "about_app_activity";

    /**
     * Java system property with the address of the "visit our site" page, read on each use; runs
     * and tests point it at another machine.
     */
    public static final String PORTAL_URL_PROPERTY = "ds.portal.url";
    /**
     * Fallback address, used when the system property is not set.
     */
    private static final String URL_VISIT_OUR_SITE = "http://www.portal.example";

    private Button visitOurSiteButton;
    private Button seeOurAppsButton;
    private Button contactUsButton;
    private Button seeWelcomeButton;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_about_app;
    }

    private void assignViews() {
        visitOurSiteButton = (Button) findViewById(R.id.visitOurSiteButton);
        seeOurAppsButton = (Button) findViewById(R.id.seeOurAppsButton);
        contactUsButton = (Button) findViewById(R.id.contactUsButton);
        seeWelcomeButton = (Button) findViewById(R.id.seeWelcomeButton);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setTitle(getString(R.string.configuration_settings_about_app));

        // This activity never sets its own content view, so the buttons only exist once
        // super.onCreate has applied the layout. That is why assignViews must come after it.
        assignViews();
        visitOurSiteButton.setOnClickListener(this);
        seeOurAppsButton.setOnClickListener(this);
        contactUsButton.setOnClickListener(this);
        seeWelcomeButton.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same path goes to both analytics services once per resume, so each return to this
        // screen is counted again.
        String url = "/mobile/DS/contato/";
        Injector.provideGoogleAnalyticsHelper(this)
                .logPageView(url);
        FirebaseAnalyticsHelper.logContentView(this, url);
    }

    @Override
    public void onClick(View v) {
        // Only the "visit our site" button has an action; the other buttons do nothing.
        switch (v.getId()) {
            case R.id.visitOurSiteButton:
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = FragmentUtils.ensureTransaction(fragmentManager);
                // The property is read at click time, so a value set while the activity is open
                // applies to the next click.
                FragmentUtils.attachFragment(transaction, R.id.about_app_container, GenericWebViewFragment.newInstance(System.getProperty(PORTAL_URL_PROPERTY, URL_VISIT_OUR_SITE), true), TAG);
                // With this step on the back stack, pressing back removes the web page and shows
                // the buttons again.
                transaction.addToBackStack(null);
                // commit only schedules the change; the fragment appears once the main thread runs
                // the transaction.
                transaction.commit();
                break;
        }
    }

}
