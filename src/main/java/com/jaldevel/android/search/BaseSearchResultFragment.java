/*
 * Base for search screens that show paged results in a RecyclerView inside a ViewFlipper with
 * results, empty and error children. A search goes doSearch, then doNormalSearch, then the
 * subclass's doNormalSearchRequest; results come back as a local broadcast on the subclass's
 * action and reach onSearchFinished, which either appends a page or replaces the list and then
 * picks the flipper child. Page size follows screen height over row height unless a subclass fixes
 * it, and a scroll listener installed after view setup asks for the next page. The last result,
 * page index and page-size mode are saved in the instance Bundle.
 */
package com.jaldevel.android.search;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.jaldevel.android.R;
import com.jaldevel.android.base.BaseFragment;
import com.jaldevel.android.model.ItemDiary;
import com.jaldevel.android.model.MealType;
import com.jaldevel.android.model.SearchItem;
import com.jaldevel.android.model.SearchResult;
import com.jaldevel.android.model.SearchService;
import com.jaldevel.android.network.DSLocalBroadcastManager;
import com.jaldevel.android.network.receiver.Command;
import com.jaldevel.android.network.receiver.DataBroadcastReceiver;
import com.jaldevel.android.network.receiver.VoidBroadcastReceiver;
import com.jaldevel.android.network.receiver.VoidCommand;
import com.jaldevel.android.suggestions.Injector;
import com.jaldevel.android.util.ActivityUtils;
import com.jaldevel.android.util.ViewUtils;
import com.jaldevel.android.view.listener.GeneralListeners;
import com.jaldevel.android.widget.EndlessScrollListener;
import com.jaldevel.android.widget.adapter.SearchResultAdapter;

import java.util.Date;

public abstract class BaseSearchResultFragment extends BaseFragment implements SearchResultAdapter.OnItemClickListener{

    /**
     * Passed to setDisplayedChild, so each value is a child index and depends on the child order
     * in the flipper's layout.
     */
    public static final int FLIPPER_CHILD_RESULT = 0;
    public static final int FLIPPER_CHILD_EMPTY_RESULT = 1;
    public static final int FLIPPER_CHILD_ERROR_RESULT = 2;
    private static final String STATE_LAST_SEARCH_RESULT = "state_last_search_result";
    private static final String STATE_PAGE_INDEX = "state_page_index";
    private static final String STATE_CALCULTED_PAGE_SIZE = "state_calculted_page_size";
    private static final String STATE_ENDLESS_SEARCH = "state_endless_search";
    /**
     * Terms whose trimmed length is below this are ignored by doSearch.
     */
    private static final int AUTO_SEARCH_MINIMUM_LENGTH = 3;


    private ViewFlipper viewFlipperSearchContent;
    private RecyclerView recyclerViewSearchResultList;
    private TextView textSearchEmptyListMessage;
    protected SearchService mSearchService;
    /**
     * 1-based page index; reset to 1 by each non-endless search and increased by the scroll
     * listener before it asks for the next page.
     */
    private int currentPage = 1;
    /**
     * Items per request: derived from screen height in recalculatePageSize, or set directly
     * through setPageSize.
     */
    protected int pageSize;
    protected Date selectedDate;

    protected View thisLayout;
    /**
     * Row height in pixels, truncated to an int when read; the divisor when deriving the page
     * size.
     */
    private double cellHeight;

    /**
     * True while the page size follows the screen; setPageSize clears it, and recalculatePageSize
     * sets it again.
     */
    private boolean calcultedPageSize = true;

    private MealType mealType;
    private EndlessScrollListener endlessScrollListener;
    private SearchResultAdapter searchResultAdapter;
    /**
     * Result last given to onSearchFinished; its item list is replaced by the adapter's full list,
     * so it covers every loaded page and supplies the term and page count for paging.
     */
    private SearchResult lastSearchResult;
    /**
     * Chooses in onSearchFinished between appending to the adapter and replacing its data.
     */
    private boolean isEndlessSearch;
    private GeneralListeners mGeneralListener;


    private void assignViews() {

        viewFlipperSearchContent = (ViewFlipper) thisLayout.findViewById(R.id.viewflipper_search_content);
        recyclerViewSearchResultList = (RecyclerView) thisLayout.findViewById(R.id.recycler_search_result_list);
        textSearchEmptyListMessage = (TextView) thisLayout.findViewById(R.id.text_search_empty_list_message);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement GeneralListeners, or this cast throws ClassCastException on
        // attach.
        mGeneralListener = (GeneralListeners) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        mSearchService = Injector.provideSearchService();

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {

        thisLayout = inflater.inflate(R.layout.fragment_search_result, container, false);
        // getDimension returns pixels as a float; the int cast drops the fraction before the value
        // is stored.
        cellHeight = (int) getResources().getDimension(R.dimen.widget_height);

        assignViews();
        showSearchContenByKey(FLIPPER_CHILD_RESULT);
        return thisLayout;
    }

    public abstract String getPageTitle();

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The meal type and date come from the arguments; the adapter gets the meal type, and item
        // clicks pass both on.
        mealType = (MealType) DSLocalBroadcastManager.getPayload(getArguments());
        selectedDate = DSLocalBroadcastManager.getPayloadDate(getArguments());
        textSearchEmptyListMessage.setText(getResources().getString(getEmptyMessage()));
        textSearchEmptyListMessage.setCompoundDrawablesWithIntrinsicBounds(getEmptyListMessageIcon(), 0, 0, 0);

        // Must come before restoring state, because onSearchFinished below fills the adapter
        // created here.
        setupRecyclerViewSettings(savedInstanceState);

        if (savedInstanceState != null) {

            calcultedPageSize = savedInstanceState.getBoolean(STATE_CALCULTED_PAGE_SIZE, false);
            isEndlessSearch = savedInstanceState.getBoolean(STATE_ENDLESS_SEARCH, false);

            // Replaying the saved result refills the list and sets the flipper child without a new
            // request.
            lastSearchResult = savedInstanceState.getParcelable(STATE_LAST_SEARCH_RESULT);
            onSearchFinished(lastSearchResult);
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // Active only between onResume and onPause; broadcasts sent while paused do not reach this
        // fragment.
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
    public void onSaveInstanceState(final Bundle outState) {

        // The saved result already holds every loaded item, since onSearchFinished copies the
        // adapter list into it.
        outState.putParcelable(STATE_LAST_SEARCH_RESULT, lastSearchResult);
        outState.putInt(STATE_PAGE_INDEX, currentPage);
        outState.putBoolean(STATE_CALCULTED_PAGE_SIZE, calcultedPageSize);
        super.onSaveInstanceState(outState);

    }

    private void setupRecyclerViewSettings(final Bundle savedInstanceState) {

        searchResultAdapter = new SearchResultAdapter(getActivity(), mealType, this);

        final LinearLayoutManager recyclerLayoutManager = new LinearLayoutManager(getActivity());
        recyclerViewSearchResultList.setItemAnimator(null);
        recyclerViewSearchResultList.setHasFixedSize(false);
        recyclerViewSearchResultList.setLayoutManager(recyclerLayoutManager);
        recyclerViewSearchResultList.setAdapter(searchResultAdapter);

        // Deferred with post so it runs on a later pass of the UI thread, after view creation has
        // returned; subclass setup runs in the same step.
        recyclerViewSearchResultList.post(new Runnable() {
            @Override
            public void run() {

                // Skipped when a subclass has fixed the size with setPageSize, so that size is
                // kept.
                if (calcultedPageSize) {
                    recalculatePageSize();
                }

                // Built only here, once pageSize is settled, because its constructor takes the
                // page size.
                endlessScrollListener = new EndlessScrollListener(pageSize) {
                    @Override
                    public void onDragging() {
                        ViewUtils.hideSoftKeyboard(getActivity());
                    }

                    @Override
                    public void onLoadMore(int totalItemsCount) {

                        // With 3 total pages, calls at pages 1, 2 and 3 ask for pages 2, 3 and 4;
                        // at page 4 the loading footer is removed. lastSearchResult must be set
                        // before the first load-more call.
                        if (currentPage <= lastSearchResult.getTotalPages(pageSize)) {
                            currentPage++;
                            // The endless flag is true, so the new page is appended to the current
                            // list.
                            doSearch(lastSearchResult.getSearchTerm(), true);
                        } else {
                            searchResultAdapter.removeFooter();
                        }
                    }
                };


                if (savedInstanceState != null) {
                    // Restored before the listener is attached, so the first load-more continues
                    // from the saved page.
                    currentPage = savedInstanceState.getInt(STATE_PAGE_INDEX);
                }

                recyclerViewSearchResultList.setOnScrollListener(endlessScrollListener);

                onSetupFinished(savedInstanceState);
            }
        });

    }

    /**
     * Hook for subclasses; called once the scroll listener and page size are in place, with the
     * same saved state.
     */
    protected void onSetupFinished(final Bundle savedInstanceState) {

    }

    protected RecyclerView getRecyclerViewSearchResultList() {
        return recyclerViewSearchResultList;
    }

    protected void recalculatePageSize() {

        // Marks the size as screen-derived again, undoing any earlier setPageSize.
        calcultedPageSize = true;


        if (getActivity() != null) {

            Display display = getActivity().getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int height = size.y;

            // Rows needed to fill the screen, rounded up: a 1920-pixel height with 144-pixel rows
            // gives ceil(13.33) = 14. pageSize stays unchanged while the fragment is detached.
            pageSize = (int) Math.ceil(height / cellHeight);
        }

    }

    protected boolean isSearchTermHasMinimumLength(String searchTerm) {

        // Length is counted after trimming: "  ab " gives 2 and is rejected, "abc" passes.
        return searchTerm != null && searchTerm.trim().length() >= AUTO_SEARCH_MINIMUM_LENGTH;
    }

    protected abstract int getEmptyListMessageIcon();

    protected abstract int getEmptyMessage();

    public abstract void removeHeader();


    protected void changeSearchContentIfCurrentAdapterIsEmpty() {

        final RecyclerView.Adapter adapter = recyclerViewSearchResultList.getAdapter();

        // Zero or one item shows the empty child; only two or more show the results.
        if (adapter != null && adapter.getItemCount() <= 1) {
            showSearchContenByKey(FLIPPER_CHILD_EMPTY_RESULT);
        } else {
            showSearchContenByKey(FLIPPER_CHILD_RESULT);
        }

    }

    public void showSearchContenByKey(final int keyContent) {
        viewFlipperSearchContent.setDisplayedChild(keyContent);
    }

    public void showProgressBar() {


        ActivityUtils.showCircularProgressBar(getActivity());
        // Also leaves the empty or error child so the results child is on screen while loading.
        showSearchContenByKey(FLIPPER_CHILD_RESULT);

    }

    public abstract int getQueryHint();

    public void doNormalSearch(String searchTerm, final boolean endlessSearch) {

        // The adapter is reset before the request, so the subclass gets the currentPage that
        // prepareForAdapterToSearch may just have set back to 1.
        removeHeader();
        showProgressBar();
        prepareForAdapterToSearch(endlessSearch);
        doNormalSearchRequest(searchTerm, currentPage, pageSize);

    }

    public abstract void doNormalSearchRequest(String searchTerm, int currentPage, int pageSize);

    public void doSearch(String searchTerm, final boolean isEndlessSearch) {

        // This sets calcultedPageSize back to true, so a size fixed by setPageSize is replaced by
        // the screen-based one.
        recalculatePageSize();

        // Shorter terms are ignored with no change to the view.
        if(isSearchTermHasMinimumLength(searchTerm)) {
            doNormalSearch(searchTerm, isEndlessSearch);
        }

    }

    /**
     * Any BAD_REQUEST_ERROR broadcast received while resumed shows the error child, whatever
     * request sent it.
     */
    public final BroadcastReceiver connectionErrorReceiver = VoidBroadcastReceiver.newVoidBroadcastReceiver(new VoidCommand() {
        @Override
        public void execute(final Context context) {
            showSearchContenByKey(FLIPPER_CHILD_ERROR_RESULT);
        }
    });

    protected abstract DSLocalBroadcastManager.Action getSearchRequestAction();

    private BroadcastReceiver searchResultReceiver = DataBroadcastReceiver.newDataBroadcastReceiver(new Command<SearchResult>() {
        @Override
        public void execute(final Context context, final SearchResult searchResult) {

            onSearchFinished(searchResult);
        }
    });

    protected void onSearchFinished(final SearchResult searchResult) {

        // A null result leaves the adapter untouched but still clears lastSearchResult and
        // refreshes the flipper child.
        if (searchResult != null) {
            if (isEndlessSearch) {
                searchResultAdapter.addAllData(searchResult.getSearchResult());
            } else {
                // Replacing data starts from the top so the new list is not shown mid-scroll.
                recyclerViewSearchResultList.getLayoutManager().scrollToPosition(0);
                searchResultAdapter.refillData(searchResult.getSearchResult());
            }
        }

        lastSearchResult = searchResult;

        if (lastSearchResult != null) {
            // After appending, the stored result holds the adapter's full list across pages, which
            // is what gets saved.
            lastSearchResult.setSearchResult(searchResultAdapter.getList());
        }


        changeSearchContentIfCurrentAdapterIsEmpty();
    }

    protected void prepareForAdapterToSearch(boolean endlessSearch) {

        this.isEndlessSearch = endlessSearch;

        // A new search starts over: page 1, scroll state reset, data cleared; the null checks
        // cover calls made before the deferred setup has built the listener.
        if (isEndlessSearch == false) {
            currentPage = 1;
            if (endlessScrollListener != null) endlessScrollListener.resetEndlessScrollState();
            if (searchResultAdapter != null) searchResultAdapter.clearData();
        }

    }

    protected void setPageSize(int pageSize) {

        // Clearing the flag keeps the deferred setup from overwriting this size.
        calcultedPageSize = false;
        this.pageSize = pageSize;
    }

    protected int getCurrentPage() {
        return currentPage;
    }

    @Override
    public void onItemClick(final SearchItem searchItem) {

        // Items count as predictions only in a prediction fragment whose last search was a
        // prediction search.
        boolean isPredictionItem = (this instanceof PredictionSearchResultFragment && ((PredictionSearchResultFragment) this).isLastPredictionSearch);

        searchItem.setPrediction(isPredictionItem);

        final ItemDiary itemDiary = searchItem.toItemDiary(mealType);
        final Intent intent = ActivityUtils.createIntentItemDetailActivity(getActivity(), selectedDate, itemDiary, false, "busca", mealType,mGeneralListener.isPremium());
        startActivity(intent);

    }


}
