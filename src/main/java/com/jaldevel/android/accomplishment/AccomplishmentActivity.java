/*
 * Hosts the accomplishment screen. It reads an origin string and an Accomplishment from its
 * launching Intent, or from saved state after recreation, and sets up the toolbar. On first
 * creation it puts an AccomplishmentFragment built from those two values into the content frame.
 * The fragment reports back through onShowCommunity. That callback and the back button both close
 * the screen, and when origin is "evolucao" they first set
 * EvolutionFragment.UPDATE_LIST_RESULT_CODE as the result.
 */
package com.jaldevel.android.accomplishment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jaldevel.android.Injector;
import com.jaldevel.android.R;
import com.jaldevel.android.base.BaseActivity;
import com.jaldevel.android.evolution.EvolutionFragment;

public class AccomplishmentActivity extends BaseActivity
        implements AccomplishmentFragment.OnFragmentInteractionListener {

    private Toolbar toolbar;
    private Accomplishment accomplishment;
    private String origin;

    /**
     * Builds the launch Intent. The values go under AccomplishmentFragment's key constants, and
     * setState reads them back with the same keys, so the keys must stay the same in both places.
     */
    public static Intent createIntent(Context context, String origin, Accomplishment accomplishment){
        Bundle extras = new Bundle();
        extras.putString(AccomplishmentFragment.EXTRA_ORIGIN_TRACK, origin);
        extras.putParcelable(AccomplishmentFragment.EXTRA_MEDIA, accomplishment);
        Intent intent = new Intent(context, AccomplishmentActivity.class);
        intent.putExtras(extras);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accomplishment);
        this.toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        // State must be loaded before the fragment is built below, because newInstance takes
        // origin and accomplishment. setTitle then clears any label the action bar would show.
        setState(savedInstanceState);
        setTitle("");

        // Runs only on first creation. After recreation the fragment manager restores the existing
        // fragment, and a new replace here would throw away that fragment's restored state.
        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            AccomplishmentFragment accomplishmentFragment = AccomplishmentFragment.newInstance(origin, accomplishment);
            ft.replace(R.id.content_accomplishment_frame, accomplishmentFragment);
            ft.commit();
        }

    }

    /**
     * Saved state takes priority over the Intent. With neither one, both fields stay null and the
     * fragment is built with null values.
     */
    private void setState(Bundle savedInstanceState) {
        if(savedInstanceState != null){
            this.accomplishment = savedInstanceState.getParcelable(AccomplishmentFragment.EXTRA_MEDIA);
            this.origin = savedInstanceState.getString(AccomplishmentFragment.EXTRA_ORIGIN_TRACK, null);
            return;
        }
        final Bundle extras = getIntent().getExtras();
        if (extras == null) {
            return;
        }
        this.accomplishment = extras.getParcelable(AccomplishmentFragment.EXTRA_MEDIA);
        this.origin = extras.getString(AccomplishmentFragment.EXTRA_ORIGIN_TRACK, null);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString(AccomplishmentFragment.EXTRA_ORIGIN_TRACK, this.origin);
        outState.putParcelable(AccomplishmentFragment.EXTRA_MEDIA, this.accomplishment);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // For origin "evolucao", the screen finishes with UPDATE_LIST_RESULT_CODE and an empty
        // Intent instead of the default back handling. Any other origin, including null, goes to
        // the superclass.
        if("evolucao".equals(origin)) {
            setResult(EvolutionFragment.UPDATE_LIST_RESULT_CODE, new Intent());
            finish();
            return;
        }
        super.onBackPressed();
    }

    /**
     * Reached through the fragment's listener. Both branches finish the activity, and the
     * "evolucao" branch sets the update-list result code first.
     */
    @Override
    public void onShowCommunity() {
        if("evolucao".equals(origin)) {
            setResult(EvolutionFragment.UPDATE_LIST_RESULT_CODE, new Intent());
            finish();
            return;
        }

        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up or close button logs the close event with the origin, then takes
            // the same path as the back button.
            case android.R.id.home:
                Injector.provideFirebaseAnalyticsHelper(this).logCloseShare(origin);
                this.onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
