/*
 * Shared base for paged search-result screens: it switches a ViewFlipper between result, empty and
 * error children by index, sizes pages from the screen height and drives an endless-scroll
 * RecyclerView. Subclasses send the actual requests, and results come back through a local
 * broadcast receiver registered only between onResume and onPause, which hands them to
 * onSearchFinished to append or replace adapter rows. currentPage, pageSize, isEndlessSearch and
 * lastSearchResult are shared by the search entry points, the scroll listener and that receiver,
 * and part of this state is saved and restored across recreation. Tapping a result either loads a
 * meal's foods or opens an item-detail screen.
 */
package com.jaldevel.android.diary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldevel.android.DSApplication;
import com.jaldevel.android.Injector;
import com.jaldevel.android.R;
import com.jaldevel.android.base.BaseFragment;
import com.jaldevel.android.data.Food;
import com.jaldevel.android.data.ItemDiary;
import com.jaldevel.android.data.MealType;
import com.jaldevel.android.data.SearchItem;
import com.jaldevel.android.data.SearchResult;
import com.jaldevel.android.data.SearchService;
import com.jaldevel.android.data.User;
import com.jaldevel.android.network.DSLocalBroadcastManager;
import com.jaldevel.android.network.receiver.Command;
import com.jaldevel.android.network.receiver.DataBroadcastReceiver;
import com.jaldevel.android.network.receiver.VoidBroadcastReceiver;
import com.jaldevel.android.network.receiver.VoidCommand;
import com.jaldevel.android.util.ActivityUtils;
import com.jaldevel.android.util.ViewUtils;
import com.jaldevel.android.widget.EndlessScrollListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class BaseSearchResultFragment extends BaseFragment
        implements SearchResultAdapter.OnItemClickListener {

    /**
     * doSearch ignores terms with fewer than this many characters after trimming.
     */
    private static final int AUTO_SEARCH_MINIMUM_LENGTH = 3;

    /**
     * Child indices passed to showSearchContenByKey; they must match the order of the
     * ViewFlipper's children in the layout.
     */
    public final static int FLIPPER_CHILD_RESULT = 0;
    public final static int FLIPPER_CHILD_EMPTY_RESULT = 1;
    public final static int FLIPPER_CHILD_ERROR_RESULT = 2;

    private final static String EXTRA_LAST_SEARCH_RESULT = "EXTRA_LAST_SEARCH_RESULT";
    private final static String EXTRA_PAGE_INDEX = "EXTRA_PAGE_INDEX";
    private final static String EXTRA_CALCULTED_PAGE_SIZE = "EXTRA_CALCULTED_PAGE_SIZE";
    private final static String EXTRA_ENDLESS_SEARCH = "EXTRA_ENDLESS_SEARCH";
    /**
     * Also read from the fragment arguments; a value above zero routes load-more paging through
     * the recommendation search.
     */
    public static final String EXTRA_SEARCH_RECOMMENDATION = "mSearchRecommendation";

    protected View thisLayout;
    private ViewFlipper viewFlipperSearchContent;
    private RecyclerView recyclerViewSearchResultList;
    private TextView textSearchEmptyListMessage;
    /**
     * Row height in pixels from the widget_height dimension, truncated to an int; the screen
     * height is divided by it to get pageSize.
     */
    private double cellHeight;
    private User user;
    /**
     * 1-based page sent with each request; reset to 1 for a fresh search and incremented by the
     * scroll listener before each follow-up page.
     */
    private int currentPage = 1;
    protected int pageSize;
    protected int mSearchRecommendation;
    /**
     * True while pageSize comes from the screen height; setPageSize clears it so the posted setup
     * keeps a fixed size until recalculatePageSize sets it again.
     */
    private boolean calcultedPageSize = true;
    /**
     * Tells onSearchFinished whether the pending result is a follow-up page to append or a fresh
     * result that replaces the rows.
     */
    private boolean isEndlessSearch;
    /**
     * Latest non-empty result, whose list is replaced by the adapter's list; it supplies the term
     * and page total for paging and is written to the saved state.
     */
    private SearchResult lastSearchResult;
    private EndlessScrollListener endlessScrollListener;
    private MealType mealType;
    protected Date selectedDate;
    private SearchResultAdapter searchResultAdapter;
    protected SearchService mSearchService;
    private GeneralListeners mGeneralListener;


    private void assignViews() {
        viewFlipperSearchContent = (ViewFlipper) thisLayout.findViewById(R.id.viewflipper_search_content);
        recyclerViewSearchResultList = (RecyclerView) thisLayout.findViewById(R.id.recycler_search_result_list);
        textSearchEmptyListMessage = (TextView) thisLayout.findViewById(R.id.text_search_empty_list_message);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement GeneralListeners or this cast throws; it supplies the
        // premium flag when item details open.
        mGeneralListener = (GeneralListeners) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSearchService = Injector.provideSearchService();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        thisLayout = inflater.inflate(R.layout.fragment_search_result, container, false);
        // getDimension returns pixels as a float; the int cast drops the fraction before the value
        // is stored as a double.
        cellHeight = (int) getResources().getDimension(R.dimen.widget_height);
        assignViews();
        showSearchContenByKey(FLIPPER_CHILD_RESULT);
        return thisLayout;
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // getArguments() is dereferenced directly below, so the fragment must be created with an
        // arguments bundle.
        mealType = (MealType) DSLocalBroadcastManager.getPayload(getArguments());
        selectedDate = DSLocalBroadcastManager.getPayloadDate(getArguments());
        mSearchRecommendation = getArguments().getInt(EXTRA_SEARCH_RECOMMENDATION, 0);
        textSearchEmptyListMessage.setText(getResources().getString(getEmptyMessage()));
        textSearchEmptyListMessage.setCompoundDrawablesWithIntrinsicBounds(getEmptyListMessageIcon(), 0, 0, 0);
        // The adapter is created synchronously here, so it already exists when onSearchFinished
        // replays saved results just below.
        setupRecyclerViewSettings(savedInstanceState);
        // After recreation the saved result is replayed through onSearchFinished, so the list
        // reappears without a new request; the page index is restored later, inside the posted
        // setup.
        if (savedInstanceState != null) {
            calcultedPageSize = savedInstanceState.getBoolean(EXTRA_CALCULTED_PAGE_SIZE, false);
            isEndlessSearch = savedInstanceState.getBoolean(EXTRA_ENDLESS_SEARCH, false);
            lastSearchResult = savedInstanceState.getParcelable(EXTRA_LAST_SEARCH_RESULT);
            mSearchRecommendation = savedInstanceState.getInt(EXTRA_SEARCH_RECOMMENDATION, 0);
            onSearchFinished(lastSearchResult);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and removed in onPause, so search results and BAD_REQUEST_ERROR
        // broadcasts reach this fragment only while it is resumed.
        localBroadcastManager.registerLocalBroadcastReceiver(searchResultReceiver, getSearchRequestAction());
        localBroadcastManager.registerLocalBroadcastReceiver(connectionErrorReceiver, DSLocalBroadcastManager.Action.BAD_REQUEST_ERROR);
    }

    @Override
    public void onPause() {
        super.onPause();
        localBroadcastManager.unregisterLocalBroadcastReceiver(searchResultReceiver);
        localBroadcastManager.unregisterLocalBroadcastReceiver(connectionErrorReceiver);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // currentPage is read back inside the posted setup Runnable rather than in onViewCreated.
        outState.putParcelable(EXTRA_LAST_SEARCH_RESULT, lastSearchResult);
        outState.putInt(EXTRA_PAGE_INDEX, currentPage);
        outState.putBoolean(EXTRA_CALCULTED_PAGE_SIZE, calcultedPageSize);
        outState.putInt(EXTRA_SEARCH_RECOMMENDATION, mSearchRecommendation);
        super.onSaveInstanceState(outState);
    }

    private void setupRecyclerViewSettings(final Bundle savedInstanceState) {
        searchResultAdapter = new SearchResultAdapter(this, getContext());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // With no item animator, refills and appends change rows without animation.
        recyclerViewSearchResultList.setItemAnimator(null);
        recyclerViewSearchResultList.setHasFixedSize(false);
        recyclerViewSearchResultList.setLayoutManager(layoutManager);
        recyclerViewSearchResultList.setAdapter(searchResultAdapter);
        // Deferred to the RecyclerView's message queue, so this runs after onViewCreated returns;
        // until then endlessScrollListener is null, which prepareForAdapterToSearch allows for.
        recyclerViewSearchResultList.post(new Runnable() {
            @Override
            public void run() {
                // Skipped when a subclass fixed the size through setPageSize or the restored flag
                // is false.
                if (calcultedPageSize) {
                    recalculatePageSize();
                }
                // pageSize is copied into the listener now, so a later recalculation does not
                // change the value it holds.
                endlessScrollListener = new EndlessScrollListener(pageSize) {
                    @Override
                    public void onDragging() {
                        ViewUtils.hideSoftKeyboard(getActivity());
                    }

                    @Override
                    public void onLoadMore(int page) {
                        // A follow-up page is requested while currentPage does not exceed the
                        // total pages for this pageSize; e.g. with 3 pages in total and
                        // currentPage 2, currentPage becomes 3 and page 3 is requested in endless
                        // mode, so its rows are appended.
                        if (lastSearchResult != null && currentPage <= lastSearchResult.getTotalPages(pageSize)) {
                            currentPage++;
                            // The path is chosen by the current mSearchRecommendation value and
                            // reuses the term of the last non-empty result.
                            if (mSearchRecommendation > 0) {
                                doSearchRecommendation(lastSearchResult.getSearchTerm(), true, mSearchRecommendation);
                            } else {
                                doNormalSearch(lastSearchResult.getSearchTerm(), true);
                            }
                        } else {
                            // No further page is fetched; the adapter's footer row is removed
                            // instead.
                            searchResultAdapter.removeFooter();
                        }
                    }
                };
                if (savedInstanceState != null) {
                    currentPage = savedInstanceState.getInt(EXTRA_PAGE_INDEX);
                }
                recyclerViewSearchResultList.setOnScrollListener(endlessScrollListener);
                // Called last, so subclasses see the scroll listener, pageSize and the restored
                // page already in place.
                onSetupFinished(savedInstanceState);
            }
        });
    }

    /**
     * Empty by default; receives the same saved state as onViewCreated, which is null on a first
     * creation.
     */
    protected void onSetupFinished(Bundle savedInstanceState) {
    }

    /**
     * Switches to the error child whenever a BAD_REQUEST_ERROR broadcast arrives while resumed;
     * the adapter's rows are left as they are.
     */
    public final BroadcastReceiver connectionErrorReceiver = VoidBroadcastReceiver.newVoidBroadcastReceiver(new VoidCommand() {
        @Override
        public void execute(Context context) {
            showSearchContenByKey(FLIPPER_CHILD_ERROR_RESULT);
        }
    });

    /**
     * Receives results for the subclass's request action; every result, including a null or empty
     * one, goes through onSearchFinished.
     */
    private BroadcastReceiver searchResultReceiver = DataBroadcastReceiver.newDataBroadcastReceiver(
            new Command<SearchResult>() {
                @Override
                public void execute(Context context, SearchResult searchResult) {
                    onSearchFinished(searchResult);
                }
            }
    );

    /**
     * Unlike doSearch, a short or null term still searches when a page holds at least 13 rows;
     * e.g. "ab" searches only if pageSize >= 13, while "abc" always does.
     */
    public void doSearchRecommendation(String searchTerm, boolean isEndlessSearch, int searchRecommendation) {
        // Recalculated first, so the row test and the request use the current screen size; this
        // also turns automatic sizing back on.
        recalculatePageSize();
        if ((!isSearchTermHasMinimumLength(searchTerm) && pageSize >= 13)
                || isSearchTermHasMinimumLength(searchTerm)) {
            doNormalSearchRecommendation(searchTerm, isEndlessSearch, searchRecommendation);
        }
    }

    /**
     * No length test here; the header is removed, the progress bar shown and the adapter prepared
     * before the request, so a fresh search sends page 1.
     */
    public void doNormalSearchRecommendation(String searchTerm, boolean isEndlessSearch, int searchRecommendation) {
        removeHeader();
        showProgressBar();
        prepareForAdapterToSearch(isEndlessSearch);
        doNormalSearchRequestRecommendation(searchTerm, currentPage, pageSize, searchRecommendation);
    }

    /**
     * Recalculates pageSize; a null term, or one shorter than three trimmed characters, does
     * nothing and leaves the previous results on screen.
     */
    public void doSearch(String searchTerm, boolean isEndlessSearch) {
        recalculatePageSize();
        if (isSearchTermHasMinimumLength(searchTerm)) {
            doNormalSearch(searchTerm, isEndlessSearch);
        }
    }

    public void doNormalSearch(String searchTerm, boolean isEndlessSearch) {
        if (searchTerm == null) {
            searchTerm = "";
        }
        removeHeader();
        showProgressBar();
        // Must run before the request, because a fresh search resets currentPage to 1 and that is
        // the page sent.
        prepareForAdapterToSearch(isEndlessSearch);
        doNormalSearchRequest(searchTerm, currentPage, pageSize);
    }

    /**
     * Implementations send the request; results are handled only when they are broadcast on
     * getSearchRequestAction.
     */
    public abstract void doNormalSearchRequestRecommendation(String searchTerm, int currentPage, int pageSize, int searchRecommendation);

    public abstract void doNormalSearchRequest(String searchTerm, int currentPage, int pageSize);

    /**
     * Records the mode for onSearchFinished; a fresh search also resets paging and empties the
     * adapter, with null checks because this can run before the posted setup creates the listener.
     */
    protected void prepareForAdapterToSearch(boolean isEndlessSearch) {
        this.isEndlessSearch = isEndlessSearch;
        if (!isEndlessSearch) {
            currentPage = 1;
            if (endlessScrollListener != null) {
                endlessScrollListener.resetEndlessScrollState();
            }
            if (searchResultAdapter != null) {
                searchResultAdapter.clearData();
            }
        }
    }

    /**
     * Only a non-null result with more than zero total results is kept; anything else shows the
     * empty child and leaves lastSearchResult and the adapter unchanged.
     */
    protected void onSearchFinished(SearchResult searchResult) {
        if (searchResult != null && searchResult.getTotalResults() > 0) {
            lastSearchResult = searchResult;
            if (isEndlessSearch) {
                searchResultAdapter.addAllData(searchResult.getSearchResult());
            } else {
                // A fresh result scrolls back to the top before its rows replace the old ones.
                recyclerViewSearchResultList.getLayoutManager().scrollToPosition(0);
                searchResultAdapter.refillData(searchResult.getSearchResult());
            }
            // After this, the saved state carries the adapter's list rather than only the items of
            // this page.
            lastSearchResult.setSearchResult(searchResultAdapter.getList());
            showSearchContenByKey(FLIPPER_CHILD_RESULT);
        } else {
            showSearchContenByKey(FLIPPER_CHILD_EMPTY_RESULT);
        }
    }

    /**
     * Fixes pageSize and clears the flag so the posted setup keeps this value; any later doSearch
     * or doSearchRecommendation recalculates it.
     */
    protected void setPageSize(int pageSize) {
        calcultedPageSize = false;
        this.pageSize = pageSize;
    }

    public abstract int getQueryHint();

    protected abstract DSLocalBroadcastManager.Action getSearchRequestAction();

    protected abstract int getEmptyMessage();

    protected abstract int getEmptyListMessageIcon();

    protected int getCurrentPage() {
        return currentPage;
    }

    public abstract String getPageTitle();

    @Override
    public void onItemClick(SearchItem item) {
        // Only a PredictionSearchResultFragment can mark the item as a prediction, through its
        // isLastPredictionSearch field; every other subclass passes false.
        boolean isPrediction = this instanceof PredictionSearchResultFragment ? ((PredictionSearchResultFragment) this).isLastPredictionSearch : false;
        // Items whose type is exactly "ref" open meal details after a network request; all others
        // go straight to the item-detail screen.
        if (item.getType() != null && item.getType().equals("ref")) {
            showMealDetails(item);
        } else {
            // A meal type with id 0 is replaced by one derived from the current hour of day; a
            // null meal type stays null.
            if (mealType != null && mealType.getId() == 0) {
                mealType = MealType.create(MealType.getMealTypeIdForNow(GregorianCalendar.getInstance().get(GregorianCalendar.HOUR_OF_DAY)));
            }
            // Falls back to the current time when the arguments carried no date.
            if (selectedDate == null) {
                selectedDate = new Date();
            }
            item.setPrediction(isPrediction);
            ItemDiary itemDiary = item.toItemDiary(mealType);
            Intent intent = ActivityUtils.createIntentItemDetailActivity(getActivity(), selectedDate, itemDiary, false, "busca", mealType, mGeneralListener.isPremium(), false);
            startActivity(intent);
        }
    }

    private void showMealDetails(final SearchItem item) {
        // The user is read before the request, and the callback uses its premium flag.
        user = DSApplication.getProfile().getUser();
        Injector.provideDSProgramApi().getMeal(item.getId(), new Callback<ArrayList<Food>>() {
            @Override
            public void success(ArrayList<Food> itemsDiary, Response response) {
                // The reply can arrive after the fragment is detached; this check keeps getContext
                // and startActivity from running on a detached fragment.
                if (!isAdded()) return;
                Intent intent = ActivityUtils.createIntentMealMoreDetailsActivity(getContext(), "busca",
                        itemsDiary, null, mealType.getId(), selectedDate, user
                                .isPremium(), true, item.getId(), item.getName());
                startActivity(intent);
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    protected RecyclerView getRecyclerViewSearchResultList() {
        return recyclerViewSearchResultList;
    }

    /**
     * The flag is set even with no activity attached, in which case pageSize keeps its old value.
     */
    protected void recalculatePageSize() {
        calcultedPageSize = true;
        if (getActivity() != null) {
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            // Partial rows count as whole ones: a 1920-pixel-tall display with 120-pixel cells
            // gives ceil(16.0) = 16, and 1900 pixels gives ceil(15.83) = 16.
            pageSize = (int) Math.ceil(size.y / cellHeight);
        }
    }

    /**
     * Whitespace is trimmed before counting, so "  ab " fails and " abc" passes.
     */
    protected boolean isSearchTermHasMinimumLength(String searchTerm) {
        return searchTerm != null && searchTerm.trim().length() >= AUTO_SEARCH_MINIMUM_LENGTH;
    }

    /**
     * An item count of 0 or 1 shows the empty child, 2 or more shows the results, and with no
     * adapter set the results child is shown.
     */
    protected void changeSearchContentIfCurrentAdapterIsEmpty() {
        RecyclerView.Adapter adapter = recyclerViewSearchResultList.getAdapter();
        if (adapter != null && adapter.getItemCount() <= 1) {
            showSearchContenByKey(FLIPPER_CHILD_EMPTY_RESULT);
        } else {
            showSearchContenByKey(FLIPPER_CHILD_RESULT);
        }
    }

    /**
     * Changes only the displayed child; the adapter's contents are untouched.
     */
    public void showSearchContenByKey(final int key) {
        viewFlipperSearchContent.setDisplayedChild(key);
    }

    public abstract void removeHeader();

    /**
     * Also forces the results child, so an earlier empty or error view is hidden when a new search
     * starts.
     */
    public void showProgressBar() {
        ActivityUtils.showCircularProgressBar(getActivity());
        showSearchContenByKey(FLIPPER_CHILD_RESULT);
    }
}
