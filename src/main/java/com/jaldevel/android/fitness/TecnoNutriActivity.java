/*
 * Screen that shows recommendation text for another app and a button that opens that app's store
 * page. The two texts are parsed as HTML from string resources. A button tap logs one event to
 * each of two analytics services, then opens the store for a fixed package id.
 */
package com.jaldevel.android.fitness;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.jaldevel.android.Injector;
import com.jaldevel.android.R;
import com.jaldevel.android.base.VolleyBaseActivity;
import com.jaldevel.android.helper.FirebaseAnalyticsHelper;
import com.jaldevel.android.util.ActivityUtils;

public class TecnoNutriActivity extends VolleyBaseActivity implements View.OnClickListener {

    public static Intent createIntent (Context context) {
        return new Intent(context, TecnoNutriActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tecno_nutri);


        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        TextView text = (TextView) findViewById(R.id.tn_text_activity_tecno_nutri);
        // Each view is null-checked, so a layout without it simply skips that step.
        if (text != null)
            text.setText(Html.fromHtml(getString(R.string.tn_recommendation)));

        TextView text3 = (TextView) findViewById(R.id.tn_text_activity_tecno_nutri_3);
        if (text3 != null)
            text3.setText(Html.fromHtml(getString(R.string.tn_recommendation_3)));

        Button download = (Button) findViewById(R.id.goto_store_button_activity_tecno_nutri);

        if(download != null)
            download.setOnClickListener(this);

    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        onBackPressed();
        return true;
    }

    @Override
    public void onClick(View v) {
        Injector.provideGoogleAnalyticsHelper(this).logEvent("cadastro",
                "download",
                "download_tn");

        // Logged before leaving the app, so the event is recorded even though the store opens
        // next.
        FirebaseAnalyticsHelper.logEvent(this, "download_tn", false);
        ActivityUtils.startStoreActivity(this, "br.com.tecnonutri.app");
    }
}
