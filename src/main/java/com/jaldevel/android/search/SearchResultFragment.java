/*
 * Runs the main "all foods" search tab on top of the prediction search base class. The arguments
 * carry the meal type, date, the meal's current items and the user. The items and user are
 * restored from saved state when there is one, and are saved again in onSaveInstanceState.
 * Predictions go to the search service with the meal id, the item ids joined by commas, the day of
 * week, gender and recommendation points. Results are rebroadcast under the prediction action, and
 * any failure under BAD_REQUEST_ERROR. The fragment subscribes to EventBus between onViewCreated
 * and onDestroyView, so each ItemDiaryAdded event requests predictions again.
 */
package com.jaldevel.android.search;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.jaldevel.android.R;
import com.jaldevel.android.model.ItemDiary;
import com.jaldevel.android.model.ItemDiaryAdded;
import com.jaldevel.android.model.MealType;
import com.jaldevel.android.model.SearchResult;
import com.jaldevel.android.model.SearchService;
import com.jaldevel.android.model.User;
import com.jaldevel.android.model.tracking.FirebaseTracker;
import com.jaldevel.android.model.tracking.GoogleAnalyticsManager;
import com.jaldevel.android.network.DSLocalBroadcastManager;
import com.jaldevel.android.view.listener.GeneralListeners;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SearchResultFragment
        extends PredictionSearchResultFragment
{

    public static final String TAG = "food_search_result_fragment";
    private static final String PAGE_TITLE = "Todos";
    private static final String DATA_USER = "DATA_USER";
    /**
     * The items already in the meal. They feed the prediction request and can be replaced through
     * updateItems.
     */
    private ArrayList<ItemDiary> mMealItems;
    private MealType mealType;
    private User user;
    private GeneralListeners mGeneralListeners;
    /**
     * Set to true once a prediction request has been sent.
     */
    private boolean mIsPredicitonRequested = false;

    public static SearchResultFragment newInstance(Date date, MealType mealType, User user, List<ItemDiary> mealItens) {

        SearchResultFragment f = new SearchResultFragment();

        Bundle args = DSLocalBroadcastManager.newPayloadBundle(mealType);
        args = DSLocalBroadcastManager.newDatePayload(args, date);
        // The cast requires an ArrayList; any other List implementation throws ClassCastException
        // here.
        args.putParcelableArrayList("extra_meal_itens", (ArrayList<ItemDiary>) mealItens);
        args.putParcelable(DATA_USER, user);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mGeneralListeners = (GeneralListeners) context;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle argument = getArguments();

        mealType = (MealType) DSLocalBroadcastManager.getPayload(argument);

        // Saved state wins over the arguments, so items set through updateItems survive recreation
        // instead of going back to the list passed at creation.
        if (savedInstanceState != null) {
            mMealItems = savedInstanceState.getParcelableArrayList("extra_meal_itens");
            user = savedInstanceState.getParcelable(DATA_USER);
        } else {
            mMealItems = argument.getParcelableArrayList("extra_meal_itens");

            user = argument.getParcelable(DATA_USER);
        }

        // Paired with the unregister in onDestroyView; EventBus throws if the same subscriber is
        // registered twice while still registered.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        String screen = getString(R.string.track_value_screen_food_search);
        GoogleAnalyticsManager.logPageView(screen);
        FirebaseTracker.logContentView(getActivity(), screen);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The current list is written here, so the savedInstanceState branch in onViewCreated
        // reads it back.
        outState.putParcelableArrayList("extra_meal_itens", mMealItems);
        outState.putParcelable(DATA_USER, user);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override public void removeHeader() {
    }

    @Override public String getPageTitle() {
        return PAGE_TITLE;
    }

    @Override protected int getEmptyMessage() {
        return R.string.empty_search_list_message;
    }

    @Override
    protected int getEmptyListMessageIcon() {
        return R.drawable.search_feedback_icon_food_not_found;
    }

    @Override public int getQueryHint() {
        return R.string.search_result_query_hint;
    }

    @Override
    protected DSLocalBroadcastManager.Action getPredictionSearchRequestAction() {
        return DSLocalBroadcastManager.Action.PREDICTION_FOOD_SEARCH_RESULT;
    }

    @Override
    protected DSLocalBroadcastManager.Action getSearchRequestAction() {
        return DSLocalBroadcastManager.Action.SEARCH_RESULTS;
    }

    @Override
    protected void doPredictionSearchRequest(int pageSize) {
        List<ItemDiary> itemDiaryList = mMealItems;
        // Calendar gives 1 for Sunday through 7 for Saturday, in the device's default time zone.
        int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        // user must be non-null here; it comes from the arguments or the saved state.
        int pontuation = user.getRecommendationPoints();
        String gender = user.getGender();
        String mealItens = parseMealItensToPrediction(itemDiaryList);
        mIsPredicitonRequested = true;
        // The callback does not check whether the fragment is still attached before it broadcasts
        // through localBroadcastManager.
        mSearchService.fetchPrediction(mealType.getId(), mealItens, dayOfWeek, gender, pontuation, new SearchService.OnSearchFetchCallback() {
            @Override
            public void onSearchFetchSuccess(SearchResult result) {
                // Success results are sent under the prediction action, not the normal search
                // action, so receivers can tell predictions from typed results.
                localBroadcastManager.sendLocalBroadcast(getPredictionSearchRequestAction(), result);
            }

            @Override
            public void onSearchFetchFailed(Exception e) {
                // Every failure becomes the same bad-request broadcast, and the exception itself
                // is dropped.
                localBroadcastManager.sendLocalBroadcast(DSLocalBroadcastManager.Action.BAD_REQUEST_ERROR);
            }
        });
    }

    @Override
    public void doNormalSearchRequest(String query, int currentPage, int pageSize) {
        volleyManager.fetchSearch(query, currentPage, pageSize);
    }

    /**
     * Each added diary item triggers a new prediction, built from whatever mMealItems holds at
     * that moment.
     */
    public void onEventMainThread(ItemDiaryAdded itemDiary) {
        doPredictionSearchRequest(pageSize);
    }

    /**
     * Joins item ids with commas: ids 12, 7 and 40 give "12,7,40". The delimiter starts empty, so
     * there is no leading comma. A null or empty list gives "0".
     */
    protected String parseMealItensToPrediction(List<ItemDiary> itemDiaryList) {
        String delim = "";
        StringBuilder sb = new StringBuilder();
        String result;
        if (itemDiaryList != null && itemDiaryList.size() > 0) {
            for (ItemDiary item : itemDiaryList) {
                sb.append(delim).append(item.getIdItem());
                delim = ",";
            }
            result = sb.toString();
        } else {
            result = "0";
        }
        return result;
    }

    public void updateItems(List<ItemDiary> items) {
        // The cast requires an ArrayList. The list is kept by reference and is the one written out
        // at the next onSaveInstanceState.
        this.mMealItems = (ArrayList<ItemDiary>) items;
    }
}
