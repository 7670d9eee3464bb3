/*
 * Shows the about-the-app screen with four buttons, and logs a page view to both analytics
 * trackers each time it resumes. The visit-our-site button opens a web page in an embedded
 * fragment. Its layout comes from getLayoutResource. onCreate looks up the buttons after
 * super.onCreate and registers the activity itself as the click listener for all four. Clicks are
 * dispatched by view id in onClick.
 */
package com.jaldevel.android.view.viewcontroller;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import com.jaldevel.android.R;
import com.jaldevel.android.model.tracking.FirebaseTracker;
import com.jaldevel.android.model.tracking.GoogleAnalyticsManager;
import com.jaldevel.android.util.FragmentUtils;

public class AboutAppActivity extends VolleyActivity implements View.OnClickListener {
    /**
     * Address loaded into the embedded web view by the visit-our-site button.
     */
    private static final String URL_VISIT_OUR_SITE = "http://www.company-site.example";

    //views
    private Button visitOurSiteButton;
    private Button seeOurAppsButton;
    private Button contactUsButton;
    private Button seeWelcomeButton;
    //constants
    private static final String TAG = "about_app_activity";

    /**
     * Binds the button fields by id, so it must run after the content view exists. Otherwise each
     * lookup returns null, and the setOnClickListener calls in onCreate throw.
     */
    private void assignViews() {
        visitOurSiteButton = (Button) findViewById(R.id.visitOurSiteButton);
        seeOurAppsButton = (Button) findViewById(R.id.seeOurAppsButton);
        contactUsButton = (Button) findViewById(R.id.contactUsButton);
        seeWelcomeButton = (Button) findViewById(R.id.seeWelcomeButton);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(getString(R.string.configuration_settings_about_app));
        assignViews();
        //Listeners
        visitOurSiteButton.setOnClickListener(this);
        seeOurAppsButton.setOnClickListener(this);
        contactUsButton.setOnClickListener(this);
        seeWelcomeButton.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        //Analytics --------------------------------
        final String screen = getString(R.string.track_value_screen_about_app);
        // Runs on every resume, not only the first, so each return to this screen counts as a new
        // page view in both trackers.
        GoogleAnalyticsManager.logPageView(screen);
        FirebaseTracker.logContentView(this, screen);
        //Fim analytics --------------------------------
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_about_app;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.visitOurSiteButton:
                // ensureTransaction supplies the transaction that attachFragment fills with the
                // web view fragment for about_app_container, and that this case then commits.
                FragmentTransaction fragmentTransaction = FragmentUtils.ensureTransaction(getSupportFragmentManager());
                FragmentUtils.attachFragment(
                        fragmentTransaction,//fragment transaction
                        R.id.about_app_container, //containerId
                        GenericWebViewFragment.newInstance(URL_VISIT_OUR_SITE),//fragment
                        TAG);//tag
                // Adding to the back stack means Back first pops this transaction, removing the
                // web page, instead of finishing the activity.
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;
        }
    }
}
