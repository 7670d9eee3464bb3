/*
 * Hosts ReplaceFoodFragment. createIntent stores the food and meal under the fragment's own keys,
 * so onCreate can hand the intent extras to the fragment unchanged as its arguments. As the
 * fragment's InteractionListener it turns the up button into a back press, while the updated meal
 * reaches the caller through the result the fragment sets.
 */
package com.jaldevel.android.foodreplacement;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.jaldevel.android.R;
import com.jaldevel.android.base.BaseActivity;
import com.jaldevel.android.model.SuggestedFood;
import com.jaldevel.android.model.SuggestedMeal;

public class ReplaceFoodActivity extends BaseActivity implements ReplaceFoodFragment.InteractionListener {

    public static Intent createIntent(Context context, SuggestedFood foodToReplace, SuggestedMeal meal) {
        Intent intent = new Intent(context, ReplaceFoodActivity.class);

        intent.putExtra(ReplaceFoodFragment.FOOD_TO_REPLACE, foodToReplace);
        intent.putExtra(ReplaceFoodFragment.MEAL, meal);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.container_layout);

        Bundle bundle = getIntent().getExtras();

        ReplaceFoodFragment foodFragment = ReplaceFoodFragment.newInstance(bundle);

        FragmentManager manager = getSupportFragmentManager();
        // replace runs on every onCreate, including recreation, so a fresh fragment built from the
        // intent extras takes the place of the restored one.
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.content_container, foodFragment);
        transaction.commit();
    }

    @Override
    public void replaceItemSelected(SuggestedFood foodAfter, SuggestedFood foodBefore, SuggestedMeal meal) {

    }

    @Override
    public void onUpButtonPressed() {
        onBackPressed();
    }
}
