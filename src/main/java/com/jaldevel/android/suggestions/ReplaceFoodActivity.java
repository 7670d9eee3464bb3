/*
 * Hosts ReplaceFoodFragment in a plain container and passes it the food to replace and its meal
 * from the launch intent. The fragment returns the updated meal through setResult and finishes
 * this activity, and the up button behaves as back.
 */
package com.jaldevel.android.suggestions;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jaldevel.android.R;
import com.jaldevel.android.base.BaseActivity;
import com.jaldevel.android.data.SuggestedFood;
import com.jaldevel.android.data.SuggestedMeal;

public class ReplaceFoodActivity extends BaseActivity
        implements ReplaceFoodFragment.InteractionListener {

    /**
     * Uses the fragment's own key constants, so the extras bundle can serve directly as the
     * fragment's arguments.
     */
    public static Intent createIntent(Context context, SuggestedFood food, SuggestedMeal meal) {
        Intent intent = new Intent(context, ReplaceFoodActivity.class);
        intent.putExtra(ReplaceFoodFragment.FOOD_TO_REPLACE, food);
        intent.putExtra(ReplaceFoodFragment.MEAL, meal);

        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.container_layout);

        // The intent extras (food and meal) become the fragment's arguments, on first launch and
        // on recreation alike.
        Bundle extras = getIntent().getExtras();
        ReplaceFoodFragment replaceFoodFragment = ReplaceFoodFragment.newInstance(extras);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // replace rather than add means that after recreation, the fragment the manager restored
        // is swapped for a new instance built from the extras.
        transaction.replace(R.id.content_container, replaceFoodFragment);
        transaction.commit();
    }

    @Override
    public void onUpButtonPressed() {
        onBackPressed();
    }

    @Override
    public void replaceItemSelected(SuggestedFood foodSelected, SuggestedFood foodToReplace, SuggestedMeal meal) {

    }

}
