/*
 * Runs the diary's food and exercise search screen. It shows a toolbar SearchView, a tab strip
 * over a ViewPager of result fragments, an optional ad banner and a meal summary bar. Typed text
 * is debounced by a timer and then passed through doSearch to the result fragment the pager is
 * showing. lastSearchTerm is shared, so switching tabs reruns the same query on the new page. The
 * summary is driven by SearchPresenter through SearchContract: EventBus events for added, removed
 * or edited diary items go to the presenter, which calls back updateSummary or showDiary. onCreate
 * has to run before the menu is built, because onCreateOptionsMenu reads mealType and
 * lastSearchQueryHint.
 */
package com.jaldevel.android.search;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.jaldevel.android.R;
import com.jaldevel.android.foodaddition.MealSummaryFragment;
import com.jaldevel.android.model.ItemDiary;
import com.jaldevel.android.model.ItemDiaryAdded;
import com.jaldevel.android.model.ItemDiaryEdited;
import com.jaldevel.android.model.ItemDiaryRemoved;
import com.jaldevel.android.model.MealType;
import com.jaldevel.android.model.MealTypeEnum;
import com.jaldevel.android.model.SearchScopeEnum;
import com.jaldevel.android.model.SharedPreferencesHelper;
import com.jaldevel.android.model.User;
import com.jaldevel.android.model.config.RemoteConfig;
import com.jaldevel.android.model.meal.SummaryOfflineRepository;
import com.jaldevel.android.model.tracking.FirebaseTracker;
import com.jaldevel.android.model.tracking.GoogleAnalyticsManager;
import com.jaldevel.android.network.DSLocalBroadcastManager;
import com.jaldevel.android.suggestions.Injector;
import com.jaldevel.android.util.AdsHelper;
import com.jaldevel.android.util.FirebaseRemoteConfigHelper;
import com.jaldevel.android.util.FragmentUtils;
import com.jaldevel.android.util.ViewUtils;
import com.jaldevel.android.view.listener.GeneralListeners;
import com.jaldevel.android.view.viewcontroller.VolleyActivity;
import com.jaldevel.android.widget.DiarySummaryView;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class SearchActivity extends VolleyActivity implements
        GeneralListeners ,
        DiarySummaryView.OnSummaryClickListener,
        DiarySummaryView.OnCommitClickListener,
        SearchContract.View,
        MealSummaryFragment.MealSummaryFragmentInteractionListener,
        TabLayout.OnTabSelectedListener {

    /**
     * Extra keys read in onCreate. START_AT carries a SearchScopeEnum value that picks the first
     * tab. createIntent never sets it, so callers start on the first tab unless they add it
     * themselves.
     */
    public static final String MEAL_TYPE = "intent_search_activity_meal_type";
    public static final String START_AT = "intent_search_activity_start_at";
    public static final String MEAL_ITENS = "intent_search_activity_meal_itens";
    private static final String EXTRA_MAIN_SCREEN = "EXTRA_ORIGIN_SCREEN_NAME";
    private static final String EXTRA_IS_PREMIUM = "EXTRA_IS_PREMIUM";
    /**
     * Bundle keys for the query text and hint that onSaveInstanceState keeps across recreation.
     */
    private static String STATE_LAST_SEARCH_TERM = "state_last_search_term";
    private static final String STATE_LAST_SEARCH_QUERY_HINT = "STATE_LAST_SEARCH_QUERY_HINT";
    /**
     * Debounce delay in milliseconds between the last text change and the search it starts.
     */
    private static final int AUTO_SEARCH_REFRESH_TIME = 350;
    private static final String BANNER_PLACE_ID = "/mobile/DS/diario/busca_alimentos/";
    private User user;

    /**
     * Pager indices that setSearchViewPagerPositionBySearchScope jumps to. onCreate sets them to
     * match the order in which fragments are added.
     */
    private int viewPagerFavoritePosition = 0, viewPagerMyItensPosition=2;

    private String lastSearchQueryHint;
    private TabLayout tabLayout;
    private ViewPager viewPagerSearchPager;
    private SearchView searchView;
    private SearchViewPagerAdapter searchViewPagerAdapter;
    /**
     * Last query sent to a fragment. It is replayed when the user switches tabs and is restored
     * from saved state.
     */
    private String lastSearchTerm;

    /**
     * Pending debounce timer. It is replaced on every text change, so only the last one fires.
     */
    private CountDownTimer searchTextTimer;

    private boolean mIsPremium;

    private MoPubView adSearchAdView;
    private AdsHelper mAdManager;


    private SearchContract.UserActionListener actionListener;
    private  MealType mealType;
    private DiarySummaryView mDiarySummaryView;
    private SharedPreferencesHelper sharedPreferencesHelper;


    /**
     * True only when the remote food-insertion value equals the literal checked in onCreate,
     * ignoring case. Otherwise the summary bar is hidden.
     */
    private boolean newInsertionEnabled;
    private FirebaseTracker tracker;
    private FirebaseRemoteConfigHelper configHelper;
    private boolean isABNewInsertionEnabled;

    /**
     * Must run before anything uses the summary view; mDiarySummaryView wraps the shared container
     * found here.
     */
    public void assignViews() {
        tabLayout = (TabLayout) findViewById(R.id.search_tab_layout);
        viewPagerSearchPager = (ViewPager) findViewById(R.id.viewpager_search_pager);
        adSearchAdView  = (MoPubView) findViewById(R.id.ad_search_adview);
        View v = findViewById(R.id.search_and_summary_container);
        mDiarySummaryView = new DiarySummaryView(v);

    }

    /**
     * mealItems is cast to ArrayList for the extra, so a List of any other type throws
     * ClassCastException here. The date is stored in the form that
     * DSLocalBroadcastManager.getPayloadDate reads back.
     */
    public static Intent createIntent(Context context, Date dateDiary, MealType  mealType, List<ItemDiary> mealItems, boolean hasPremium) {
        Intent i = new Intent(context, SearchActivity.class);
        i = DSLocalBroadcastManager.newDatePayloadIntent(i, dateDiary);
        i.putExtra(MEAL_TYPE, mealType);
        i.putParcelableArrayListExtra(MEAL_ITENS, (ArrayList) mealItems);
        i.putExtra(EXTRA_IS_PREMIUM, hasPremium);
        return i;
    }

    private void cleanSearch() {
        if (searchView != null) {
            // Sets an empty CharSequence with submit true. Clearing a field that held text goes
            // through the debounced listener like typing does. The null check covers calls made
            // before onCreateOptionsMenu has assigned searchView.
            searchView.setQuery((" ").subSequence(0, 0), true);
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_search;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        assignViews();
        // Needed before the profile and the ad keywords are read below.
        sharedPreferencesHelper = new SharedPreferencesHelper(this);
        Intent i = getIntent();
        handleActionSearchIntent(i);
        Date dateDiary = DSLocalBroadcastManager.getPayloadDate(i);
        // Read before setAdsHelper, so AdsHelper is built with the real premium flag.
        mIsPremium = i.getBooleanExtra(EXTRA_IS_PREMIUM, false);
        user =  sharedPreferencesHelper.getProfile().getUser();
        mealType = i.getExtras().getParcelable(MEAL_TYPE);
        // Without a MEAL_TYPE extra, the meal is chosen from the current time.
        if(mealType == null){
            mealType = MealTypeEnum.getMealTypeForNow();
        }
        final ArrayList<ItemDiary>  mealItems= i.getExtras().getParcelableArrayList(MEAL_ITENS);

        // The presenter works on a SummaryOfflineRepository built from the passed items, the meal
        // id and the diary date. loadSummary(false) fills the summary bar once at start-up.
        actionListener = new SearchPresenter(this, new SummaryOfflineRepository(mealItems,mealType.getId(),dateDiary));
        mDiarySummaryView.setOnSummaryClickListener(this);
        mDiarySummaryView.setOnCommitClickListener(this);
        actionListener.loadSummary(false);


        ArrayList<BaseSearchResultFragment> searchableFragmentsList = new ArrayList<>();

        setAdsHelper();
        configHelper = Injector.provideFirebaseRemoteConfigHelper();
        tracker = Injector.provideFirebaseTracker(this);
        // When this is set, onStart logs the A/B test key and value each time the screen starts.
        isABNewInsertionEnabled = configHelper.getFoodInsertionAb();
        newInsertionEnabled =  "carrinho".equalsIgnoreCase(configHelper.getFoodInsertion());
        if (!newInsertionEnabled) {
            mDiarySummaryView.setVisibility(View.GONE);
        }
        // Exercise meals get two tabs (search at 0, favorites at 1) and no summary bar. Every
        // other meal gets three tabs: search, favorites and my items.
        if(mealType.getId() == MealTypeEnum.Exercise.getId()){
            mDiarySummaryView.setVisibility(View.GONE);
            // The banner is made visible only from onBannerLoaded. The other callbacks do nothing,
            // so a failed load leaves its visibility unchanged.
            if(mAdManager !=null && mAdManager.shouldShow()) {
                mAdManager.setKeywords(adSearchAdView, getString(R.string.track_value_screen_exercise_search));
                adSearchAdView.setAdUnitId(mAdManager.getAdUnitLeaderboardId());
                adSearchAdView.setBannerAdListener(new MoPubView.BannerAdListener() {
                    @Override
                    public void onBannerLoaded(MoPubView moPubView) {
                        adSearchAdView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onBannerFailed(MoPubView moPubView, MoPubErrorCode moPubErrorCode) {
                    }

                    @Override
                    public void onBannerClicked(MoPubView moPubView) {
                    }

                    @Override
                    public void onBannerExpanded(MoPubView moPubView) {
                    }

                    @Override
                    public void onBannerCollapsed(MoPubView moPubView) {
                    }
                });
                adSearchAdView.loadAd();
            }
            viewPagerFavoritePosition = 1;
            searchableFragmentsList.add( SearchExerciseResultFragment.newInstance(dateDiary));
            searchableFragmentsList.add( SearchExerciseFavoritesResultFragment.newInstance(dateDiary));

        }else{
            if(mAdManager !=null && mAdManager.shouldShow()) {
                // Same ad setup as the exercise branch, except that the keywords also carry the
                // meal type.
                mAdManager.setKeywords(adSearchAdView, getString(R.string.track_value_screen_food_search), mealType);
                adSearchAdView.setAdUnitId(mAdManager.getAdUnitLeaderboardId());
                adSearchAdView.setBannerAdListener(new MoPubView.BannerAdListener() {
                    @Override
                    public void onBannerLoaded(MoPubView moPubView) {
                        adSearchAdView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onBannerFailed(MoPubView moPubView, MoPubErrorCode moPubErrorCode) {
                    }

                    @Override
                    public void onBannerClicked(MoPubView moPubView) {
                    }

                    @Override
                    public void onBannerExpanded(MoPubView moPubView) {
                    }

                    @Override
                    public void onBannerCollapsed(MoPubView moPubView) {
                    }
                });
                adSearchAdView.loadAd();
            }
            viewPagerFavoritePosition = 1;
            viewPagerMyItensPosition = 2;
            searchableFragmentsList.add( SearchResultFragment.newInstance(dateDiary,mealType,user,mealItems));
            searchableFragmentsList.add(SearchFavoritesResultFragment.newInstance(dateDiary, mealType));
            searchableFragmentsList.add( SearchMyItensResultFragment.newInstance(dateDiary, mealType,mIsPremium));
        }

        // The list order is the tab order, and the position fields set above must match it.
        searchViewPagerAdapter = new SearchViewPagerAdapter(getSupportFragmentManager(), searchableFragmentsList);

        viewPagerSearchPager.setAdapter(searchViewPagerAdapter);
        // A limit of 3 covers every page of at most three tabs. That keeps each fragment attached,
        // so getCurrentSearchFragment can find it by tag.
        viewPagerSearchPager.setOffscreenPageLimit(3);

        tabLayout.setupWithViewPager(viewPagerSearchPager);
        // Set after setupWithViewPager. onTabSelected moves the pager itself, so tapping a tab
        // still changes the page with this listener in place.
        tabLayout.setOnTabSelectedListener(this);
        viewPagerSearchPager.addOnPageChangeListener(new ViewPagerPageListener());

        // On a fresh start, jump to the tab named by START_AT, or FOOD when it is absent. On
        // recreation the pager restores its own page, and only the query and hint are read back.
        if (savedInstanceState == null) {
            int searchScopeValue = i.getExtras().getInt(START_AT, SearchScopeEnum.FOOD.getValue());
            setSearchViewPagerPositionBySearchScope(SearchScopeEnum.getSearchScopeByValue(searchScopeValue));

        } else {
            lastSearchTerm = savedInstanceState.getString(STATE_LAST_SEARCH_TERM);
            lastSearchQueryHint = savedInstanceState.getString(STATE_LAST_SEARCH_QUERY_HINT);
        }
        // Registered last and unregistered in onDestroy. The onEventMainThread methods receive
        // diary item events on the main thread.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if(isABNewInsertionEnabled){
            tracker.logABTest(configHelper.getFoodInsertionKey(), configHelper.getFoodInsertion());
        }
        if(mealType!=null && mealType.getTrackingName()!=null) {
            tracker.logSeeSearchScreen(mealType.getTrackingName());
        }
        // Runs on every start, so coming back to this screen empties the query.
        cleanSearch();
    }

    private void setAdsHelper() {
        HashMap<String, String> adsKeywords = sharedPreferencesHelper.getAdsKeywords();
        RemoteConfig config = sharedPreferencesHelper.getRemoteConfig();
        // AdsHelper is built from the stored ad keywords, the remote config and the premium flag
        // read in onCreate.
        mAdManager = new AdsHelper(this, mIsPremium, config, adsKeywords);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A search intent that reaches the running activity puts its query into the field.
        handleActionSearchIntent(intent);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.search, menu);

        final MenuItem searchItem = menu.findItem(R.id.menu_search);
        // Expanded at once so the search field is already open when the screen appears.
        searchItem.expandActionView();

        MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Collapsing the search action closes the screen. Returning false keeps it from
                // collapsing while the activity finishes.
                finish();
                return false;
            }
        });

        SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
        searchView = (SearchView) searchItem.getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setIconified(false);
        searchView.setIconifiedByDefault(false);
        if (lastSearchTerm != null) {
            // Restored before setOnQueryTextListener below, so putting the saved term back does
            // not start a debounced search.
            searchView.setQuery(lastSearchTerm, false);
        }
        searchView.setOnQueryTextListener(searchViewOnQueryTextListener);
        // A large value lets the field use the full toolbar width instead of the default cap.
        searchView.setMaxWidth(10000);

        searchView.clearFocus();
        // The first menu build picks the hint by meal type and remembers it. After recreation, or
        // once a tab change has set a hint, the stored hint is reused.
        if (lastSearchQueryHint == null) {
            if(mealType.getId() == MealTypeEnum.Exercise.getId()){
                lastSearchQueryHint = getResources().getString(R.string.search_exercise_result_query_hint);
                searchView.setQueryHint(getResources().getString(R.string.search_exercise_result_query_hint));
            }else{
                lastSearchQueryHint = getResources().getString(R.string.search_result_query_hint);
                searchView.setQueryHint(getResources().getString(R.string.search_result_query_hint));
            }
        } else {
            searchView.setQueryHint(lastSearchQueryHint);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_search) {
            // The search item works through its action view, so its click is consumed here.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Written before super, so they land in the same bundle that onCreate reads.
        outState.putString(STATE_LAST_SEARCH_TERM, lastSearchTerm);
        outState.putString(STATE_LAST_SEARCH_QUERY_HINT, lastSearchQueryHint);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // The presenter is told first, then the default back handling finishes the activity.
        actionListener.back();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The banner and summary view release their resources. Unregistering stops EventBus from
        // holding a reference to this destroyed activity.
        if (adSearchAdView != null) {
            adSearchAdView.destroy();
        }
        mDiarySummaryView.destroy();
        EventBus.getDefault().unregister(this);
        super.onDestroy();

    }

    /**
     * Maps a scope to a tab. For example, FAVORITES selects index 1 in both layouts and MY_ITENS
     * selects index 2. FOOD and any other value return without moving, which leaves the first tab.
     */
    private void setSearchViewPagerPositionBySearchScope(SearchScopeEnum searchScope) {
        switch (searchScope) {
            case MY_ITENS:
                viewPagerSearchPager.setCurrentItem(viewPagerMyItensPosition);
                searchViewPagerAdapter.notifyDataSetChanged();
                break;
            case FAVORITES:
                viewPagerSearchPager.setCurrentItem(viewPagerFavoritePosition);
                searchViewPagerAdapter.notifyDataSetChanged();
                break;
            case FOOD:
            default:
              return;
        }
    }

    private void handleActionSearchIntent(Intent intent) {
        // Only ACTION_SEARCH intents carry a query. It is set without submitting, and once the
        // listener is attached the text change runs the usual debounced search.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {

            final String query = intent.getStringExtra(SearchManager.QUERY);

            if (searchView != null) {
                searchView.setQuery(query, false);
            }
        }
    }

    private void doSearch(String searchTerm) {

        // Stored first so that a tab switch can replay the term even when no fragment is ready
        // now. A null fragment, before the pager has added it, skips the search.
        lastSearchTerm = searchTerm;
        BaseSearchResultFragment fragment = getCurrentSearchFragment();
        if (fragment != null) {
            fragment.doSearch(searchTerm, false);
        }

    }

    private final SearchView.OnQueryTextListener searchViewOnQueryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String s) {
            // Returning false leaves submission to the SearchView's default handling, which uses
            // the searchable info set in onCreateOptionsMenu.
            return false;
        }

        @Override
        public boolean onQueryTextChange(final String query) {

            // Each change cancels the pending timer, so only text left unchanged for 350 ms is
            // searched. For example, typing a and then ab 200 ms apart searches only ab, 350 ms
            // after the second key.
            if (searchTextTimer != null) {
                searchTextTimer.cancel();
            }

            searchTextTimer = new CountDownTimer(AUTO_SEARCH_REFRESH_TIME, AUTO_SEARCH_REFRESH_TIME) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    doSearch(query);
                }
            };

            searchTextTimer.start();

            return false;
        }
    };


    @Override
    public boolean isPremium() {
        return mIsPremium;
    }

    @Override
    public AdsHelper getAdsHelper() {
        return null;
    }

    @Override
    public void onSummaryClick(View v) {
        // Logs the click to both trackers, then lets the presenter open the summary.
        FirebaseTracker.logOpenDiarySummary(v.getContext());
        GoogleAnalyticsManager.logEvent(getString(R.string.track_category_search_summary), getString(R.string.track_action_search_summary_click), getString(R.string.track_label_search_summary_click_to_open));
        actionListener.openSummaryView();

    }

    @Override
    public void onSummaryCommitClick(View v) {
        // Logs the commit under this meal's tracking name, then asks the presenter to commit the
        // meal.
        tracker.logClickSummaryCommit(mealType.getTrackingName());
        GoogleAnalyticsManager.logEvent(getString(R.string.track_category_search_summary), getString(R.string.track_action_search_summary_click), getString(R.string.track_label_search_summary_checkout_click));
        actionListener.commitMeal();

    }

    @Override
    public void updateSummary(List<ItemDiary> items, boolean shouldBlink) {
        // The null check guards calls made before assignViews. The contract names the blink flag
        // wasAdded, so the summary bar flashes when an item was just added.
        if (mDiarySummaryView != null) {
            mDiarySummaryView.configureWithItems(items);

            if (shouldBlink) {
                mDiarySummaryView.setNeedsBlink();
                mDiarySummaryView.blinkIfNeeded();
            }
        }
    }

    @Override
    public void showSummary() {

    }

    @Override
    public void showDiary(List<ItemDiary> itens) {
       // Closing this screen returns to the caller.
       finish();
    }

    private void saveCurrentCart() {
        actionListener.pauseView();
    }

   // Tab change listeners

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        int position = tab.getPosition();
        // Keeps the pager in step with taps on the tab strip.
        viewPagerSearchPager.setCurrentItem(position);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }


    private class ViewPagerPageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // On a page change, the hint follows the new fragment and the last term is rerun
            // there. lastSearchTerm may still be null if nothing has been searched, and it is
            // passed on unchanged.
            BaseSearchResultFragment fragment = getCurrentSearchFragment();

            if (fragment != null && searchView !=null) {
                lastSearchQueryHint = getResources().getString(fragment.getQueryHint());
                searchView.setQueryHint(getResources().getString(fragment.getQueryHint()));
                doSearch(lastSearchTerm);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Any drag or settle of the pager hides the soft keyboard.
            ViewUtils.hideSoftKeyboard(SearchActivity.this);
        }
    }

    public BaseSearchResultFragment getCurrentSearchFragment() {
        // Looks the fragment up by its pager tag rather than in the adapter's list. After
        // recreation the FragmentManager restores its own instances, while the list holds fresh
        // ones that were never added. Returns null until that page has been added.
        return (BaseSearchResultFragment) FragmentUtils.findFragment(getSupportFragmentManager(), searchViewPagerAdapter.getFragmentTag(viewPagerSearchPager.getCurrentItem()));
    }

    @Override
    public void updateMealItems(List<ItemDiary> items) {
        // Only the food search tab takes meal item updates. On any other tab they are dropped.
        BaseSearchResultFragment fragment = getCurrentSearchFragment();
        if (fragment instanceof SearchResultFragment) {
            SearchResultFragment resultFrag = (SearchResultFragment) fragment;
            resultFrag.updateItems(items);
        }
    }

    /**
     * Diary item events are passed to the presenter, which owns the meal items and calls back
     * updateSummary.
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
     * Serves the result fragments in list order. FragmentPagerAdapter calls getItem only for
     * positions that have no fragment yet.
     */
    private class SearchViewPagerAdapter extends FragmentPagerAdapter {

        private List<BaseSearchResultFragment> fragmentList;

        public SearchViewPagerAdapter(FragmentManager fragmentManager, List<BaseSearchResultFragment> fragmentList) {
            super(fragmentManager);
            this.fragmentList = fragmentList;
        }

        @Override
        public Fragment getItem(int i) {
            return fragmentList.get(i);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return fragmentList.get(position).getPageTitle();
        }

        public String getFragmentTag(int index) {
            // Rebuilds the tag that FragmentPagerAdapter gives a page it adds: the pager's view id
            // plus the item id, which by default is the position.
            return "android:switcher:" + R.id.viewpager_search_pager + ":" + index;
        }
    }

}
