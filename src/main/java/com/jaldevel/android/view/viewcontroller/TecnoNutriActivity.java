/*
 * Screen that presents recommendation texts for another app and a button that opens that app's
 * store page. onCreate inflates the layout, installs the toolbar as the action bar with an up
 * arrow, and fills the two text views from HTML string resources. A tap on the download button
 * logs the event to two analytics services and then opens the store.
 */
package com.jaldevel.android.view.viewcontroller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jaldevel.android.R;
import com.jaldevel.android.model.tracking.FirebaseTracker;
import com.jaldevel.android.model.tracking.GoogleAnalyticsManager;
import com.jaldevel.android.util.ActivityUtils;

public class TecnoNutriActivity extends VolleyBaseActivity implements View.OnClickListener {

    public static Intent createIntent(Context context) {
        return new Intent(context, TecnoNutriActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tecno_nutri);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar can return null, so the up arrow is enabled only when an action bar
        // is present.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        TextView textTN1 = (TextView) findViewById(R.id.tn_text_activity_tecno_nutri);
        // Html.fromHtml turns the markup inside the string resource into styled text; each view is
        // filled only if the layout contains it.
        if (textTN1 != null) {
            textTN1.setText(Html.fromHtml(getString(R.string.tn_recommendation)));
        }

        TextView textTN3 = (TextView) findViewById(R.id.tn_text_activity_tecno_nutri_3);
        if (textTN3 != null) {
            textTN3.setText(Html.fromHtml(getString(R.string.tn_recommendation_3)));
        }

        Button downloadButton = (Button) findViewById(R.id.goto_store_button_activity_tecno_nutri);
        if (downloadButton != null) {
            downloadButton.setOnClickListener(this);
        }
    }

    /**
     * Every menu item, including the up arrow, acts like the Back key and is reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return true;
    }

    @Override
    public void onClick(View v) {
        // Analytics are sent before the store is opened, so the download intent is counted even if
        // the user never returns.
        GoogleAnalyticsManager.logEvent("cadastro", "download", "download_tn");
        FirebaseTracker.logEvent(this, "download_tn", false);
        ActivityUtils.startStoreActivity(this, getString(R.string.tn_package));
    }
}
