/*
 * Lets the user search existing foods before creating a new one, and opens the creation screen
 * with the typed name. onCreate cancels pending volley requests, applies any search intent, and on
 * first launch attaches a results fragment built from the intent's date and meal-type payload;
 * after recreation it restores the last term and premium flag instead. onCreateOptionsMenu builds
 * a search view that stays expanded and shows the last term, and typing in it is debounced into
 * doSearch, which forwards the term to the fragment found by its tag. Collapsing the search view
 * finishes the activity.
 */
package com.jaldevel.android.foodcreation;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.jaldevel.android.R;
import com.jaldevel.android.model.MealType;
import com.jaldevel.android.network.DSLocalBroadcastManager;
import com.jaldevel.android.search.BaseSearchResultFragment;
import com.jaldevel.android.search.SearchFoodCreationCheckFragment;
import com.jaldevel.android.util.AdsHelper;
import com.jaldevel.android.util.AlertUtils;
import com.jaldevel.android.util.FragmentUtils;
import com.jaldevel.android.view.listener.GeneralListeners;
import com.jaldevel.android.view.viewcontroller.VolleyActivity;

public class FoodCreationCheckActivity extends VolleyActivity implements GeneralListeners {

	private static final String EXTRA_IS_PREMIUM = "EXTRA_IS_PREMIUM";

	private SearchView mSearchView;
	private CountDownTimer mSearchTextTimer;

	private static final int AUTO_SEARCH_REFRESH_TIME = 350;
	private String mLastSearchTerm;
	private static String STATE_LAST_SEARCH_TERM = "state_last_search_term";

	private boolean mIsPremium;

	/**
	 * Copies the date and then the generic payload out of the given bundle into the intent;
	 * onCreate reads both back and casts the payload to MealType, so the payload must be a
	 * MealType.
	 */
	public static Intent createIntent(Context context, Bundle payload) {
		Intent intent = new Intent(context, FoodCreationCheckActivity.class);
		intent = DSLocalBroadcastManager.newDatePayloadIntent(intent, DSLocalBroadcastManager.getPayloadDate(payload));

		return DSLocalBroadcastManager.newPayloadIntent(intent, DSLocalBroadcastManager.getPayload(payload));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		volleyManager.cancelAllRequests();

		// This runs before the options menu exists, so mSearchView is still null here and any
		// search query is stored in mLastSearchTerm for onCreateOptionsMenu.
		handleActionSearchIntent(getIntent());

		// The fragment is added only on first creation; after recreation the fragment manager
		// restores it under the same tag, and adding it again would stack a second copy.
		if (savedInstanceState == null) {
			// Without the extra this defaults to false.
			mIsPremium = getIntent().getBooleanExtra(EXTRA_IS_PREMIUM, false);
			FragmentTransaction fragmentManager = FragmentUtils.ensureTransaction(getSupportFragmentManager());
			BaseSearchResultFragment fragment = SearchFoodCreationCheckFragment.newInstance(
					DSLocalBroadcastManager.getPayloadDate(getIntent()),
					(MealType) DSLocalBroadcastManager.getPayload(getIntent()));
			FragmentUtils.attachFragment(fragmentManager, R.id.viewgroup_food_creation_check_container, fragment,
					"search_food_creation_check_fragment");
			FragmentUtils.commitTransactions(fragmentManager);
		} else {
			mLastSearchTerm = savedInstanceState.getString(STATE_LAST_SEARCH_TERM);
			// Falls back to the current mIsPremium, which is false at this point, when the key is
			// absent.
			mIsPremium = savedInstanceState.getBoolean(EXTRA_IS_PREMIUM, mIsPremium);
		}

		final Button buttonFootCreationCheckCreateItem = (Button) findViewById(R.id.button_food_creation_check_create_item);

		if (buttonFootCreationCheckCreateItem != null) {
			buttonFootCreationCheckCreateItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mSearchView != null) {
						String foodName = mSearchView.getQuery().toString();

						// Only the exact empty string triggers the alert; a query of spaces is
						// passed on to the creation screen.
						if (!foodName.equals("")) {
							Intent intent = FoodCreationActivity.createIntent(FoodCreationCheckActivity.this, foodName,
									false, mIsPremium);
							startActivity(intent);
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
	protected int getLayoutResource() {
		return R.layout.activity_food_creation_check;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		getMenuInflater().inflate(R.menu.search, menu);

		final MenuItem searchItem = menu.findItem(R.id.menu_search);
		// The action view is expanded at once and, together with setIconified(false) below, the
		// field stays open; collapsing it is treated as leaving the screen.
		searchItem.expandActionView();
		MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
			@Override
			public boolean onMenuItemActionExpand(MenuItem item) {
				return true;
			}

			@Override
			public boolean onMenuItemActionCollapse(MenuItem item) {
				FoodCreationCheckActivity.this.finish();
				// Returning false refuses the collapse, but the activity is already finishing.
				return false;
			}
		});

		final SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
		mSearchView = (SearchView) searchItem.getActionView();
		mSearchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
		mSearchView.setIconified(false);
		mSearchView.setIconifiedByDefault(false);
		// The term comes from saved state or from a search intent; the text listener is attached
		// only afterwards, so restoring the text does not start a debounce timer.
		if (mLastSearchTerm != null) {
			mSearchView.setQuery(mLastSearchTerm, false);
		}
		mSearchView.setOnQueryTextListener(searchViewOnQueryTextListener);
		// A large max width lets the field take the whole toolbar.
		mSearchView.setMaxWidth(10000);

		mSearchView.setQueryHint(getResources().getString(R.string.search_creation_check_hint));

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Selecting the search item is consumed here so the base class does not act on it.
		if (item.getItemId() == R.id.menu_search) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	// Debounces typing: the search runs once the query has been stable for AUTO_SEARCH_REFRESH_TIME ms
	private final SearchView.OnQueryTextListener searchViewOnQueryTextListener = new SearchView.OnQueryTextListener() {
		@Override
		public boolean onQueryTextSubmit(String query) {
			// Submitting is not handled here; the search is driven by text changes through the
			// debounce below.
			return false;
		}

		@Override
		public boolean onQueryTextChange(final String query) {
			// Each change cancels the pending timer, so only the last query within the window
			// runs: typing "egg" quickly gives a single search for "egg" 350 ms after the last
			// letter.
			if (mSearchTextTimer != null) {
				mSearchTextTimer.cancel();
			}
			// Duration and interval are equal, so all the work is in onFinish, which runs on the
			// thread that created the timer, here the UI thread.
			mSearchTextTimer = new CountDownTimer(AUTO_SEARCH_REFRESH_TIME, AUTO_SEARCH_REFRESH_TIME) {
				@Override
				public void onTick(long millisUntilFinished) {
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
			} else {
				// The search view is created later in onCreateOptionsMenu, which restores this term
				mLastSearchTerm = query;
			}
		}
	}

	private void doSearch(String searchTerm) {
		// Stored so onSaveInstanceState can carry the term across recreation.
		mLastSearchTerm = searchTerm;

		BaseSearchResultFragment fragment = (BaseSearchResultFragment) FragmentUtils.findFragment(
				getSupportFragmentManager(), "search_food_creation_check_fragment");
		// Nothing happens if the fragment is not attached under that tag.
		if (fragment != null) {
			fragment.doSearch(searchTerm, false);
		}
	}


	@Override
	public boolean isPremium() {
		return mIsPremium;
	}

	@Override
	public AdsHelper getAdsHelper() {
		return null;
	}
}
