package com.jaldevel.android.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.jaldevel.android.Injector;
import com.jaldevel.android.data.Repository;

/**
 * Base of the app's screens: an AppCompatActivity that holds the app's repository. Subclasses may
 * replace it after super.onCreate.
 */
public class BaseActivity extends AppCompatActivity {

    protected Repository repository;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        repository = Injector.provideRepository(this);
    }
}
