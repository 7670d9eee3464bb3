package com.jaldevel.android.base;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.jaldevel.android.R;

/**
 * A VolleyBaseActivity that sets its own content: the layout the subclass names, whose
 * R.id.toolbar becomes the support action bar.
 */
public abstract class VolleyActivity extends VolleyBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResource());
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
    }

    protected abstract int getLayoutResource();
}
