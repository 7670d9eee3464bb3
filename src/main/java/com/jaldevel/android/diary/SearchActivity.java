/*
 * Runs a tabbed search screen for adding foods or exercises to one meal on a chosen date. onCreate
 * reads the date, meal type id, items already chosen and start scope from the intent, builds a
 * SearchPresenter over a SummaryOfflineRepository holding that item list, and fills a ViewPager
 * with two exercise pages or three food pages. Typed text is debounced by a timer and then sent to
 * the fragment of the current page. EventBus events for added, removed and edited items go to the
 * presenter, which answers through this class's SearchContract.View methods. EventBus registration
 * in onCreate is matched by unregistration in onDestroy.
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

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jaldevel.android.Injector;
import com.jaldevel.android.R;
import com.jaldevel.android.base.VolleyActivity;
import com.jaldevel.android.data.Exercise;
import com.jaldevel.android.data.ItemDiary;
import com.jaldevel.android.data.ItemDiaryAdded;
import com.jaldevel.android.data.ItemDiaryEdited;
import com.jaldevel.android.data.ItemDiaryRemoved;
import com.jaldevel.android.data.MealType;
import com.jaldevel.android.data.MealTypeEnum;
import com.jaldevel.android.data.RepositoryImpl;
import com.jaldevel.android.data.SearchScopeEnum;
import com.jaldevel.android.data.User;
import com.jaldevel.android.data.meal.SummaryOfflineRepository;
import com.jaldevel.android.helper.AdsHelper;
import com.jaldevel.android.helper.AppsFlyerHelper;
import com.jaldevel.android.helper.FirebaseAnalyticsHelper;
import com.jaldevel.android.network.DSLocalBroadcastManager;
import com.jaldevel.android.util.ActivityUtils;
import com.jaldevel.android.util.FragmentUtils;
import com.google.android.material.tabs.TabLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SearchActivity extends VolleyActivity implements GeneralListeners, DiarySummaryView.OnSummaryClickListener, DiarySummaryView.OnCommitClickListener, SearchContract.View, MealSummaryFragment.MealSummaryFragmentInteractionListener, TabLayout.OnTabSelectedListener {

    private static final String EXTRA_IS_PREMIUM = "EXTRA_IS_PREMIUM";
    private static final String STATE_LAST_SEARCH_QUERY_HINT = "STATE_LAST_SEARCH_QUERY_HINT";
    public static final String EXTRA_MEAL_TYPE_ID = "EXTRA_MEAL_TYPE_ID";
    /**
     * Copied from EXTRA_SHOW_KEYBOARD in onCreate and not read anywhere else in this class.
     */
    public boolean fromSearch =false;

    public static final String START_AT = "intent_search_activity_start_at";
    public static final String MEAL_ITENS = "intent_search_activity_meal_itens";

    public static final String MEAL_ROWS = "intent_search_activity_meal_itens_2";
    public static final String EXTRA_SHOW_KEYBOARD = "EXTRA_SHOW_KEYBOARD";
    public static final String EXTRA_SEARCH_RECOMMENDATION = "isSearchRecommendation";
    private RepositoryImpl repositoryImpl;

    /**
     * Used as both the countdown length and the tick interval, so a search starts only after
     * typing has paused for this many milliseconds.
     */
    private static final int AUTO_SEARCH_REFRESH_TIME = 350;// 0.35 sec
    private static String STATE_LAST_SEARCH_TERM = "state_last_search_term";

    private String lastSearchTerm;
    private String lastSearchQueryHint;
    private boolean mIsPremium;
    private boolean mShowKeyboard;
    private SearchView searchView;
    private SearchContract.UserActionListener actionListener;
    private ViewPager viewPagerSearchPager;
    private SearchViewPagerAdapter searchViewPagerAdapter;
    private TabLayout tabLayout;

    /**
     * Page indexes used to open the pager on a given scope; both layouts put favorites at 1, and
     * only the food layout has a page at 2.
     */
    private int viewPagerFavoritePosition = 0;
    private int viewPagerMyItensPosition = 2;
    /**
     * Same list the pager adapter serves, so a tab position is also an index into this list.
     */
    private ArrayList<BaseSearchResultFragment> searchableFragmentsList;

    /**
     * Pending debounced search, cancelled and replaced on every text change.
     */
    private CountDownTimer searchTextTimer;
    private DiarySummaryView mDiarySummaryView;
    private MealType mealType;
    /**
     * The cart for this meal: starts as the intent's list, then updateMealItems replaces it with a
     * copy of each list the presenter reports.
     */
    ArrayList<ItemDiary> mealItems = null;
    private Date selectedDate;
    private User user;
    private int mSearchRecommendation;
    private FirebaseAnalyticsHelper tracker;
    private AppsFlyerHelper appsFlyerHelper;

    /**
     * Must run before onCreate touches mDiarySummaryView; the summary view wraps the summary frame
     * and its commit button.
     */
    public void assignViews() {
        tabLayout = (TabLayout) findViewById(R.id.tab_layout_main);
        viewPagerSearchPager = (ViewPager) findViewById(R.id.viewpager_search_pager);

        View mealSummaryFrame = findViewById(R.id.search_and_summary_container);
        Button buttonCommitMeal = (Button) findViewById(R.id.button_diary_summary_commit);
        mDiarySummaryView = new DiarySummaryView(mealSummaryFrame, buttonCommitMeal);
    }

    /**
     * mealItens must really be an ArrayList, since it is cast before being stored; START_AT and
     * EXTRA_SHOW_KEYBOARD are not set here, so such an intent opens on the first page with the
     * keyboard hidden.
     */
    public static Intent createIntent(
        Context context, Date selectedDate, int mealType, List<ItemDiary> mealItens, boolean isPremium) {
        Intent intent = DSLocalBroadcastManager.newDatePayloadIntent(new Intent(context, SearchActivity.class), selectedDate);
        intent.putExtra(EXTRA_MEAL_TYPE_ID, mealType);
        intent.putParcelableArrayListExtra(MEAL_ITENS, (ArrayList<ItemDiary>) mealItens);
        intent.putExtra(EXTRA_IS_PREMIUM, isPremium);
        return intent;
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Replaces any query text with an empty one and submits it; does nothing while searchView is
     * still null, that is before onCreateOptionsMenu has built it.
     */
    private void cleanSearch() {
        if (searchView != null) {
            CharSequence text = " ".subSequence(0, 0);
            searchView.setQuery(text, true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        assignViews();

        repositoryImpl = new RepositoryImpl(this);

        final Intent intent = getIntent();

        handleActionSearchIntent(intent);

        // The date travels in the intent through DSLocalBroadcastManager's payload helpers,
        // matching how createIntent stores it.
        selectedDate = DSLocalBroadcastManager.getPayloadDate(intent);
        mIsPremium = intent.getBooleanExtra(EXTRA_IS_PREMIUM, false);

        user = repositoryImpl.getProfile().getUser();

        mSearchRecommendation = intent.getIntExtra(EXTRA_SEARCH_RECOMMENDATION, 0);
        mShowKeyboard = intent.getBooleanExtra(EXTRA_SHOW_KEYBOARD, false);
        fromSearch = mShowKeyboard;
        Bundle bundle = intent.getExtras();
        int start_at = SearchScopeEnum.FOOD.getValue();
        int meal_type_id = -1;
        mealItems = null;

        if (bundle != null) {
            meal_type_id = bundle.getInt(EXTRA_MEAL_TYPE_ID);
            mealItems = bundle.getParcelableArrayList(MEAL_ITENS);
            start_at = bundle.getInt(START_AT, SearchScopeEnum.FOOD.getValue());
        }
        // With no extras at all, the meal type is chosen from the current hour of the day.
        if (meal_type_id == -1) {
            meal_type_id = MealType.getMealTypeIdForNow(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
        }
        this.mealType = MealType.create(meal_type_id);

        // Guarantees the presenter, repository and fragments all get a non-null list, even an
        // empty one.
        if (mealItems == null) {
            mealItems = new ArrayList<>();
        }

        // The repository receives the cart, meal type id and date; the presenter talks back to the
        // screen through the SearchContract.View methods this activity implements.
        actionListener = new SearchPresenter(this, new SummaryOfflineRepository(mealItems, mealType.getId(), selectedDate));

        mDiarySummaryView.setOnSummaryClickListener(this);
        mDiarySummaryView.setOnCommitClickListener(this);

        //Load summary view
        actionListener.loadSummary(false);

        searchableFragmentsList = new ArrayList<>();
        tracker = Injector.provideFirebaseAnalyticsHelper(this);
        appsFlyerHelper = Injector.provideAppsFlyerTracker(this);

        // Exercise mode hides the cart summary and builds only two pages, so the pager adapter
        // shows just the first two tab titles.
        if (mealType.getId()==MealTypeEnum.Exercise.getId()){
            mDiarySummaryView.setVisibility(View.GONE);
            viewPagerFavoritePosition = 1;

            searchableFragmentsList.add(SearchExerciseResultFragment.newInstance(selectedDate));
            searchableFragmentsList.add(SearchExerciseFavoritesResultFragment.newInstance(selectedDate));

        }else {
            viewPagerFavoritePosition = 1;
            viewPagerMyItensPosition = 2;

            searchableFragmentsList.add(SearchResultFragment.newInstance(selectedDate, mealType, user, mSearchRecommendation, mealItems));
            searchableFragmentsList.add(SearchFavoritesResultFragment.newInstance(selectedDate, mSearchRecommendation, mealType));
            searchableFragmentsList.add(SearchMyItensResultFragment.newInstance(selectedDate, mealType, mIsPremium, mSearchRecommendation));
        }

        searchViewPagerAdapter = new SearchViewPagerAdapter(getSupportFragmentManager(), searchableFragmentsList);
        viewPagerSearchPager.setAdapter(searchViewPagerAdapter);
        //Set the offscreen page limit to the ViewPager, so all fragments are maintained alive in the memory
        viewPagerSearchPager.setOffscreenPageLimit(3);

        tabLayout.setupWithViewPager(viewPagerSearchPager);
        // onTabSelected moves the pager itself, so tab taps still change pages and are tracked.
        tabLayout.setOnTabSelectedListener(this);
        // On recreation the pager restores its own page, so the intent's start scope applies only
        // on first creation.
        if (savedInstanceState == null) {
            setSearchViewPagerPositionBySearchScope(SearchScopeEnum.getSearchScopeByValue(start_at));
        }

        // Read here and applied later in onCreateOptionsMenu, which fills the SearchView from
        // these fields.
        if (savedInstanceState != null) {
            //Restore last search
            lastSearchTerm = savedInstanceState.getString(STATE_LAST_SEARCH_TERM);
            lastSearchQueryHint = savedInstanceState.getString(STATE_LAST_SEARCH_QUERY_HINT);
        }

        // Needed for the onEventMainThread handlers below to receive cart events.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (mealType != null && mealType.getTrackingName() != null) {
            tracker.logSeeSearchScreen(mealType.getTrackingName());
        }

        // dispara tambem o evento da aba atualmente selecionada
        int position = tabLayout.getSelectedTabPosition();
        // getSelectedTabPosition gives -1 when no tab is selected, so tracking is skipped then.
        if (position >= 0) {
            trackSearch(searchableFragmentsList.get(position));

        }

        cleanSearch();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleActionSearchIntent(intent);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Inflate menu resource file.
        getMenuInflater().inflate(R.menu.menu_search, menu);
        // Get the SearchView and set the searchable configuration
        MenuItem searchMenuItem = menu.findItem(R.id.menu_search);

        // Expanding is allowed; collapsing the search field closes the whole screen.
        MenuItemCompat.setOnActionExpandListener(searchMenuItem, new MenuItemCompat.OnActionExpandListener() {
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

        searchView = (SearchView) searchMenuItem.getActionView();
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setIconified(false);
        searchView.setIconifiedByDefault(false);
        // Set before the listener is attached a few lines below, so restoring the saved term
        // starts no debounced search.
        if (lastSearchTerm != null) {
            searchView.setQuery(lastSearchTerm, false);
        }
        searchView.setOnQueryTextListener(searchViewOnQueryTextListener);

        //Clear focused view, to avoid keyboard opening when SearchActivity starts
        if (!mShowKeyboard) {
            searchView.clearFocus();
        }

        //Change margins form SearchView to avoid clipped views
        View searchEditFrame = searchView.findViewById(R.id.search_edit_frame);

        // Zeroing margins and padding keeps the search text from being clipped inside the action
        // bar.
        if (searchEditFrame != null) {
            LinearLayout.LayoutParams searchEditFrameParams = (LinearLayout.LayoutParams) searchEditFrame.getLayoutParams();
            searchEditFrameParams.setMargins(0, 0, 0, 0);
            searchEditFrame.setLayoutParams(searchEditFrameParams);
        }

        View txtView = searchView.findViewById(R.id.search_src_text);
        if (txtView != null) {
            int paddings = 0;
            txtView.setPadding(paddings, paddings, paddings, paddings);

            // Assumes the search_src_text view is the SearchAutoComplete text field.
            SearchView.SearchAutoComplete autoComplete = (SearchView.SearchAutoComplete) txtView;
            autoComplete.setTextColor(getResources().getColor(R.color.white));
        }

        searchMenuItem.setActionView(searchView);

        // The hint is chosen once from the meal type and kept in lastSearchQueryHint so it
        // survives recreation through onSaveInstanceState.
        if (lastSearchQueryHint == null) {
            if (mealType.getId() == MealTypeEnum.Exercise.getId()){
                this.lastSearchQueryHint = getResources().getString(R.string.search_exercise_result_query_hint);
                searchView.setQueryHint(getResources().getString(R.string.search_exercise_result_query_hint));
            }else{
                this.lastSearchQueryHint = getResources().getString(R.string.search_result_query_hint);
                searchView.setQueryHint(getResources().getString(R.string.search_result_query_hint));
            }
        } else {
            searchView.setQueryHint(lastSearchQueryHint);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.menu_search) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the last debounced term and hint, which onCreate reads back into the same fields.
        outState.putString(STATE_LAST_SEARCH_TERM, lastSearchTerm);
        outState.putString(STATE_LAST_SEARCH_QUERY_HINT, lastSearchQueryHint);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {

        // With food items in the cart, back commits the meal and does not call super, so the
        // screen stays open unless a callback that finishes follows, such as showDiary or
        // showMealDetails; an empty cart or one whose first item is an Exercise takes the normal
        // back path.
        if (mealItems != null && mealItems.size() > 0 && !(mealItems.get(0) instanceof Exercise)) {
            actionListener.commitMeal();
        } else {
            actionListener.back();
            super.onBackPressed();
        }

    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops cart events from reaching a destroyed
        // activity.
        mDiarySummaryView.destroy();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * FOOD matches no case, so the pager stays on page 0; for example start_at FAVORITES moves it
     * to page 1.
     */
    private void setSearchViewPagerPositionBySearchScope(SearchScopeEnum searchScopeEnum) {

        switch (searchScopeEnum) {
            case MY_ITENS:
                viewPagerSearchPager.setCurrentItem(viewPagerMyItensPosition);
                searchViewPagerAdapter.notifyDataSetChanged();
                break;
            case FAVORITES:
                viewPagerSearchPager.setCurrentItem(viewPagerFavoritePosition);
                searchViewPagerAdapter.notifyDataSetChanged();
                break;
        }
    }


    /**
     * The query is placed without submitting; once the listener is attached, the text change
     * schedules the debounced search.
     */
    private void handleActionSearchIntent(final Intent intent) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            //Set the text to the searchView
            if (searchView != null) {
                searchView.setQuery(query, false);
            }
        }
    }

    /**
     * Each change cancels the pending timer and starts a new one, so typing "apple" quickly gives
     * one search for "apple" 350 ms after the last key.
     */
    private final SearchView.OnQueryTextListener searchViewOnQueryTextListener = new SearchView.OnQueryTextListener() {

        @Override public boolean onQueryTextChange(final String query) {
            if (searchTextTimer != null) {
                searchTextTimer.cancel();
            }

            searchTextTimer = new CountDownTimer(AUTO_SEARCH_REFRESH_TIME, AUTO_SEARCH_REFRESH_TIME) {

                @Override public void onTick(final long millisUntilFinished) {

                }

                @Override public void onFinish() {

                    doSearch(query);
                }
            };

            searchTextTimer.start();
            // Returning false leaves SearchView's own handling of text changes in place.
            return false;
        }

        @Override
        public boolean onQueryTextSubmit(String s) {

            // Returning false leaves submission to SearchView's default handling through the
            // searchable configuration set in onCreateOptionsMenu.
            return false;
        }
    };

    /**
     * The term is recorded even when no fragment is found, so it is still saved and restored into
     * the SearchView.
     */
    private void doSearch(String query) {
        this.lastSearchTerm = query;

        final BaseSearchResultFragment fragmentForCurrentPage = getCurrentSearchFragment();

        if (fragmentForCurrentPage != null) {
            fragmentForCurrentPage.doSearch(query, false);
        }
    }

    @Override
    public boolean isPremium() {
        return mIsPremium;
    }

    @Override
    public void onSummaryClick(View v) {

        // Both tracking calls run before the presenter opens the summary.
        FirebaseAnalyticsHelper.logOpenDiarySummary(v.getContext());
        Injector.provideGoogleAnalyticsHelper(this).logEvent("carrinho", "click", "abrir");


        actionListener.openSummaryView();
    }

    @Override
    public void onSummaryCommitClick(View v) {
        // Commit taps are logged to Firebase, AppsFlyer and Google Analytics before the presenter
        // commits the meal.
        tracker.logClickSummaryCommit(mealType.getTrackingName());
        appsFlyerHelper.logClickSummaryCommit(mealType.getTrackingName());

        Injector.provideGoogleAnalyticsHelper(this).logEvent("carrinho", "click", "finalizar");

        actionListener.commitMeal();
    }

    @Override
    public void updateSummary(List<ItemDiary> items, boolean setBlinking) {
        // Refreshes the summary from the given items; the blink only plays when the caller asks
        // for it.
        if (mDiarySummaryView != null) {
            mDiarySummaryView.configureWithItems(items);
            if (setBlinking) {
                mDiarySummaryView.setNeedsBlink();
                mDiarySummaryView.blinkIfNeeded();
            }
        }
    }

    @Override
    public void showDiary(final List<ItemDiary> items) {
        // The items are not used; finishing returns to the screen that opened the search.
        finish();
    }

    @Override
    public void showMealDetails() {
        // Passes a copy of the cart, the meal type and the date to the details screen, then
        // finishes so back from there does not return here.
        startActivity(ActivityUtils.createIntentMealMoreDetailsActivity(this, "busca", getAddedItems(), null, mealType.getId(), selectedDate,isPremium(),false,0,null));

        finish();
    }

    @Override
    public void showSummary() {

    }

    @Override
    public ArrayList<ItemDiary> getAddedItems() {
        // Hands out a copy so callers cannot change the cart, and an empty list when the cart is
        // null.
        return mealItems == null ? new ArrayList<ItemDiary>() : new ArrayList<>(mealItems);
    }

    private void saveCurrentCart() {
        actionListener.pauseView();

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The tab position also indexes searchableFragmentsList, since the adapter serves that
        // same list.
        int position = tab.getPosition();

        viewPagerSearchPager.setCurrentItem(position);
        trackSearch(searchableFragmentsList.get(position));
    }

    private void trackSearch(BaseSearchResultFragment currentFragment) {
        // This check stands apart from the chain below, which logs one favorites path for both the
        // food and the exercise favorites pages.
        if (currentFragment instanceof SearchResultFragment) {
            Injector.provideGoogleAnalyticsHelper(this).logPageView("/mobile/DS/diario/busca_alimentos/");
            FirebaseAnalyticsHelper.logContentView(this, "/mobile/DS/diario/busca_alimentos/");
        }

        if(currentFragment instanceof  SearchExerciseResultFragment){
            Injector.provideGoogleAnalyticsHelper(this).logPageView("/mobile/DS/diario/busca_exercicios/");
            FirebaseAnalyticsHelper.logContentView(this, "/mobile/DS/diario/busca_exercicios/");

        }else  if(currentFragment instanceof  SearchExerciseFavoritesResultFragment){
            Injector.provideGoogleAnalyticsHelper(this).logPageView("/mobile/DS/diario/favoritos/");
            FirebaseAnalyticsHelper.logContentView(this, "/mobile/DS/diario/favoritos/");

        }else  if(currentFragment instanceof  SearchFavoritesResultFragment){
            Injector.provideGoogleAnalyticsHelper(this).logPageView("/mobile/DS/diario/favoritos/");
            FirebaseAnalyticsHelper.logContentView(this, "/mobile/DS/diario/favoritos/");

        }else  if(currentFragment instanceof SearchMyItensResultFragment){
            Injector.provideGoogleAnalyticsHelper(this).logPageView("/mobile/DS/diario/meus_itens/");
            FirebaseAnalyticsHelper.logContentView(this, "/mobile/DS/diario/meus_itens/");
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }


    /**
     * Finds the page fragment by the tag FragmentPagerAdapter gives it; the result can be null if
     * that page is not attached, and doSearch checks for it.
     */
    public BaseSearchResultFragment getCurrentSearchFragment() {
        return (BaseSearchResultFragment) FragmentUtils.findFragment
            (getSupportFragmentManager(), searchViewPagerAdapter.getFragmentTag
                (viewPagerSearchPager.getCurrentItem()));
    }

    @Override
    public void updateMealItems(List<ItemDiary> items) {
        // Stores a copy of the presenter's list; only the food results page is told about the new
        // items.
        mealItems = new ArrayList<>(items);

        final BaseSearchResultFragment currentFragment = getCurrentSearchFragment();

        if (currentFragment instanceof SearchResultFragment) {
            ((SearchResultFragment) currentFragment).updateItems(items);
        }
    }

    /**
     * EventBus delivers onEventMainThread handlers on the main thread, so the presenter is always
     * called from the UI thread.
     */
    public void onEventMainThread(ItemDiaryAdded event) {
        actionListener.addItem(event.getItemDiary());
    }

    public void onEventMainThread(ItemDiaryRemoved event) {
        actionListener.removeItem(event.getItemDiary());
    }

    public void onEventMainThread(ItemDiaryEdited event) {
        actionListener.updateItem(event.getItemDiary());
    }
    /**
     * Serves the activity's fragment list as is; titles go by position, 0 being all, 1 favorites
     * and any other my items.
     */
    private class SearchViewPagerAdapter extends FragmentPagerAdapter {

        private List<BaseSearchResultFragment> fragmentList;

        public SearchViewPagerAdapter(final FragmentManager fm, List<BaseSearchResultFragment> list) {
            super(fm);
            this.fragmentList = list;
        }

        @Override public Fragment getItem(final int position) {
            return fragmentList.get(position);
        }

        @Override public int getCount() {
            return fragmentList.size();
        }

        @Override public CharSequence getPageTitle(int position) {
            if (position == 0) {
                return getString(R.string.all);
            } else if (position == 1) {
                return getString(R.string.favorite);
            }

            return getString(R.string.my_items);

        }

        // Tag that FragmentPagerAdapter gives to the fragments it attaches to the pager
        public  String getFragmentTag(int position){
            // Depends on FragmentPagerAdapter naming fragments with the pager id and item id,
            // which by default equals the position, for example page 1 of this pager gets the
            // suffix ":1".
            return "android:switcher:" + R.id.viewpager_search_pager + ":" + position;
        }
    }

    @Override
    public AdsHelper getAdsHelper() {
        // This screen provides no ads helper, so callers through the base class get null.
        return null;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_search;
    }
}
