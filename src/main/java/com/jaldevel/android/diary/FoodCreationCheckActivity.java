/*
 * Lets the user search existing foods before creating a new one. The search view is built in the
 * options menu, and each typing pause of AUTO_SEARCH_REFRESH_TIME ms passes the query through
 * doSearch to the search fragment attached on first creation. The create button reads the current
 * query and opens FoodCreationActivity with it as the item name, or shows an alert when it is
 * empty. mLastSearchTerm and mIsPremium are kept across recreation through the saved state bundle,
 * and the premium flag is exposed through isPremium.
 */
package com.jaldevel.android.diary;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.FragmentTransaction;

import com.jaldevel.android.R;
import com.jaldevel.android.base.VolleyActivity;
import com.jaldevel.android.data.MealType;
import com.jaldevel.android.helper.AdsHelper;
import com.jaldevel.android.network.DSLocalBroadcastManager;
import com.jaldevel.android.util.AlertUtils;
import com.jaldevel.android.util.FragmentUtils;

public class FoodCreationCheckActivity extends VolleyActivity implements GeneralListeners {
    /**
     * Used as both the total length and the tick interval of each CountDownTimer, so a timer
     * reaches onFinish once, 350 ms after the last keystroke.
     */
    private static final int AUTO_SEARCH_REFRESH_TIME = 350;
    private static String STATE_LAST_SEARCH_TERM = "state_last_search_term";
    /**
     * One key serves both as the intent extra written by createIntent and as the saved-state key,
     * so onCreate can read the flag from either source.
     */
    private static final String EXTRA_IS_PREMIUM = "EXTRA_IS_PREMIUM";
    private SearchView mSearchView;
    private CountDownTimer mSearchTextTimer;
    /**
     * Set only by doSearch; it is saved in onSaveInstanceState and put back into the search view
     * when the menu is rebuilt.
     */
    private String mLastSearchTerm;

    private boolean mIsPremium;

    /**
     * Copies the date payload, the meal payload and the premium flag from bundle into the intent;
     * onCreate reads them back and casts the payload to MealType.
     */
    public static Intent createIntent(Context context, Bundle bundle) {
        Intent intent = new Intent(context, FoodCreationCheckActivity.class);
        DSLocalBroadcastManager.newDatePayloadIntent(intent, DSLocalBroadcastManager.getPayloadDate(bundle));
        DSLocalBroadcastManager.newPayloadIntent(intent, DSLocalBroadcastManager.<MealType>getPayload(bundle));
        intent.putExtra(EXTRA_IS_PREMIUM, bundle.getBoolean(EXTRA_IS_PREMIUM));
        return intent;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_food_creation_check;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Cancels anything still pending on the inherited Volley manager before this screen starts
        // its own searches.
        volleyManager.cancelAllRequests();
        // mSearchView is assigned only in onCreateOptionsMenu, so at this point it is still null
        // and an ACTION_SEARCH query is not copied into a view here.
        handleActionSearchIntent(getIntent());

        // The fragment is attached only on first creation; after recreation the fragment manager
        // restores it under the same tag that doSearch looks up, and the premium flag comes from
        // the saved bundle instead.
        if (savedInstanceState == null) {
            mIsPremium = getIntent().getBooleanExtra(EXTRA_IS_PREMIUM, false);
            FragmentTransaction ft = FragmentUtils.ensureTransaction(getSupportFragmentManager());
            FragmentUtils.attachFragment(ft, R.id.viewgroup_food_creation_check_container,
                    SearchFoodCreationCheckFragment.newInstance(DSLocalBroadcastManager.getPayloadDate(getIntent()), (MealType) DSLocalBroadcastManager.getPayload(getIntent())),
                    "search_food_creation_check_fragment");
            FragmentUtils.commitTransactions(ft);
        } else {
            mLastSearchTerm = savedInstanceState.getString(STATE_LAST_SEARCH_TERM);
            // Falls back to the current field value, which is false at this point, when the bundle
            // lacks the key.
            mIsPremium = savedInstanceState.getBoolean(EXTRA_IS_PREMIUM, mIsPremium);
        }

        Button mCreateItem = (Button) findViewById(R.id.button_food_creation_check_create_item);
        if (mCreateItem != null) {
            mCreateItem.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    if (mSearchView != null) {
                        // This local variable hides the field, so pressing the button does not
                        // change the saved last search term.
                        String mLastSearchTerm = mSearchView.getQuery().toString();
                        // An empty query shows an alert instead of opening the creation screen; a
                        // query made only of spaces is not empty and goes through as the name.
                        if (!mLastSearchTerm.equals("")) {
                            Intent createItemIntent = FoodCreationActivity.createIntent(FoodCreationCheckActivity.this, mLastSearchTerm, false, mIsPremium);
                            startActivity(createItemIntent);
                        } else {
                            AlertUtils.emptyFoodCreationItemName(FoodCreationCheckActivity.this);
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString(STATE_LAST_SEARCH_TERM, mLastSearchTerm);
        outState.putBoolean(EXTRA_IS_PREMIUM, mIsPremium);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_search, menu);
        final MenuItem searchItem = menu.findItem(R.id.menu_search);
        // Collapsing the search action closes the whole activity, because this screen has no view
        // other than the search.
        MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                finish();
                return false;
            }
        });

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        mSearchView = (SearchView) searchItem.getActionView();
        mSearchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // Both calls keep the search field expanded, so the user can type without first tapping a
        // search icon.
        mSearchView.setIconified(false);
        mSearchView.setIconifiedByDefault(false);
        // Restores the term from before recreation without submitting it; the query listener is
        // attached afterwards, so this does not start a debounced search.
        if (mLastSearchTerm != null) {
            mSearchView.setQuery(mLastSearchTerm, false);
        }
        mSearchView.setOnQueryTextListener(searchViewOnQueryTextListener);
        mSearchView.setQueryHint(getResources().getString(R.string.search_creation_check_hint));

        // These inner SearchView children are looked up by id and their margin and padding are
        // cleared only when they exist; the cast assumes the edit frame sits in a LinearLayout.
        View searchPlate = mSearchView.findViewById(R.id.search_edit_frame);
        if (searchPlate != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) searchPlate.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            searchPlate.setLayoutParams(params);
        }

        View searchTextView = mSearchView.findViewById(R.id.search_src_text);
        if (searchTextView != null) {
            searchTextView.setPadding(0, 0, 0, 0);
        }

        searchItem.setActionView(mSearchView);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The search item is consumed here because it expands in place and needs no other
        // handling.
        if (menuItem.getItemId() == R.id.menu_search) {
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }


    // Debounces typing: the search runs once the query has been stable for AUTO_SEARCH_REFRESH_TIME ms
    private final SearchView.OnQueryTextListener searchViewOnQueryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            // Returning false leaves submit handling to SearchView itself, which can send an
            // ACTION_SEARCH intent through the searchable info set in onCreateOptionsMenu.
            return false;
        }

        @Override
        public boolean onQueryTextChange(final String query) {
            // Each change cancels the pending timer and starts a new one. Example: typing "a" and
            // then "ap" within 350 ms cancels the first timer, so only "ap" reaches doSearch.
            if (mSearchTextTimer != null) {
                mSearchTextTimer.cancel();
            }
            mSearchTextTimer = new CountDownTimer(AUTO_SEARCH_REFRESH_TIME, AUTO_SEARCH_REFRESH_TIME) {
                @Override
                public void onTick(long l) {
                }

                @Override
                public void onFinish() {
                    doSearch(query);
                }
            };
            mSearchTextTimer.start();
            return false;
        }
    };

    private void handleActionSearchIntent(Intent intent) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            if (mSearchView != null) {
                mSearchView.setQuery(query, false);
            }
        }
    }

    private void doSearch(String query) {
        mLastSearchTerm = query;
        // The fragment is found by the tag used in onCreate; if it is not found, the term is still
        // recorded but no search runs.
        BaseSearchResultFragment searchFoodCreationCheckFragment = (BaseSearchResultFragment) FragmentUtils.findFragment(getSupportFragmentManager(), "search_food_creation_check_fragment");
        if (searchFoodCreationCheckFragment != null) {
            searchFoodCreationCheckFragment.doSearch(query, false);
        }
    }

    @Override
    public boolean isPremium() {
        return mIsPremium;
    }

    @Override
    public AdsHelper getAdsHelper() {
        // This screen has no ads helper, so callers receive null.
        return null;
    }

}
