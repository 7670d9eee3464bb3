/*
 * Places the suggestions fragment in a container under a toolbar. In onCreate it either keeps a
 * restored fragment or adds a new one, optionally with a meal type to focus. Activity results for
 * the fragment's request codes are passed on to it by tag, and the same tagged fragment serves as
 * the e-commerce tracker for the base activity.
 */
package com.jaldevel.android.suggestions;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.jaldevel.android.R;
import com.jaldevel.android.base.MainListenersActivity;
import com.jaldevel.android.helper.EcommerceTrackable;

/**
 * Hosts the suggested menu on its own. It is the MainListeners host the suggestions fragment
 * needs: the subscription flows; the settings callbacks have no screen here.
 */
public class SuggestionsActivity extends MainListenersActivity {

    public static Intent createIntent(Context context) {
        return new Intent(context, SuggestionsActivity.class);
    }

    /**
     * The extra key here must match the one onCreate reads back; the fragment then gets this id as
     * its first argument.
     */
    public static Intent createIntent(Context context, final int mealTypeIdToFocus) {
        final Intent intent = createIntent(context);
        intent.putExtra("MEAL_TYPE_ID_TO_FOCUS", mealTypeIdToFocus);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.container_layout);
        setSupportActionBar((androidx.appcompat.widget.Toolbar) findViewById(R.id.toolbar));

        // On recreation, the fragment the fragment manager restored is kept as it is.
        if (savedInstanceState != null
                && getSupportFragmentManager().findFragmentByTag(SuggestionsFragment.TAG) != null) {
            return;
        }

        // On a fresh start the launch intent's extras take the place of saved state, so one Bundle
        // variable drives the branch below. Example: createIntent(context, 3) gives extras holding
        // 3, which leads to newInstance(3, 0); plain createIntent(context) puts no extras, so
        // getExtras returns null and newInstance() is used.
        if (savedInstanceState == null) {
            savedInstanceState = getIntent().getExtras();
        }

        // Otherwise a new fragment is placed in the container.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (savedInstanceState == null) {
            SuggestionsFragment suggestionsFragment = SuggestionsFragment.newInstance();
            transaction.replace(R.id.content_container, suggestionsFragment, SuggestionsFragment.TAG);
            transaction.commit();
        } else {
            // getInt returns 0 when the key is absent, for example in saved state that lacks it,
            // so the fragment then gets 0.
            final int mealTypeIdToFocus = savedInstanceState.getInt(
                    "MEAL_TYPE_ID_TO_FOCUS");
            SuggestionsFragment suggestionsFragment =
                    SuggestionsFragment.newInstance(mealTypeIdToFocus, 0);
            transaction.replace(R.id.content_container, suggestionsFragment, SuggestionsFragment.TAG);
            transaction.commit();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of these request codes are forwarded to the suggestions fragment
        if (requestCode == SuggestionsFragment.REPLACE_FOOD_REQUEST_CODE) {
            handleResult(requestCode, resultCode, data);
        } else if (requestCode == SuggestionsFragment.CONSUME_FOOD_REQUEST_CODE) {
            handleResult(requestCode, resultCode, data);
        } else if (requestCode == SuggestionsFragment.CONSUME_RECIPE_REQUEST_CODE) {
            handleResult(requestCode, resultCode, data);
        }
    }

    /**
     * Looks the fragment up by the same tag used when it was added; if none is attached the result
     * is dropped.
     */
    private void handleResult(int requestCode, int resultCode, Intent data) {
        Fragment frag = getSupportFragmentManager().findFragmentByTag(SuggestionsFragment.TAG);
        if (frag != null) {
            frag.onActivityResult(requestCode, resultCode, data);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    //  MainListeners
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onGoalChange(float goalWeight) {
    }

    /**
     * This and the other empty MainListeners callbacks here accept the call and do nothing.
     */
    @Override
    public void onRestoreClick() {
    }

    @Override
    public void onEnableMaintenanceChecked(String dietType) {
    }

    @Override
    public void onHeightChange(float userHeight) {
    }

    @Override
    public void onInitialWeightChange(float initialWeight) {
    }

    @Override
    public void onWeighingCardWeightNowClick() {
    }

    @Override
    public void onWeighingDayChange(int day) {
    }

    @Override
    protected EcommerceTrackable getEcommerceTrackable() {
        // The fragment under the tag is cast to EcommerceTrackable, so it must implement that
        // interface; when no fragment is found the cast of null returns null.
        return (EcommerceTrackable) getSupportFragmentManager().findFragmentByTag(SuggestionsFragment.TAG);
    }
}
