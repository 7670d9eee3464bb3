/*
 * Shows food search results for one meal and date. Text searches and recommendation requests go
 * through the inherited request manager. Prediction requests are built from the meal's current
 * diary items, the meal type, today's weekday, and the user's gender and recommendation points.
 * The factory packs the meal type, date, items, user and recommendation mode into the arguments;
 * onViewCreated reads them back, preferring saved state for items and user, and subscribes to the
 * event bus so that each ItemDiaryAdded event triggers a fresh prediction. Prediction results and
 * failures go out as local broadcasts.
 */
package com.jaldevel.android.diary;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import androidx.annotation.Nullable;

import com.jaldevel.android.R;
import com.jaldevel.android.data.ItemDiary;
import com.jaldevel.android.data.ItemDiaryAdded;
import com.jaldevel.android.data.MealType;
import com.jaldevel.android.data.SearchResult;
import com.jaldevel.android.data.SearchService;
import com.jaldevel.android.data.User;
import com.jaldevel.android.network.DSLocalBroadcastManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SearchResultFragment extends PredictionSearchResultFragment {


    private ArrayList<ItemDiary> mMealItems;
    private User user;
    private MealType mealType;
    private GeneralListeners mGeneralListeners;

    //key name
    private static final String DATA_USER = "DATA_USER";
    //names
    private static final String PAGE_TITLE = "Todos";

    public static final String TAG = "food_search_result_fragment";

    private boolean mIsPredicitonRequested = false;

    /**
     * diaryItems must actually be an ArrayList, since it is cast to one to be stored as
     * parcelables; it goes under the same key that onViewCreated and onSaveInstanceState use.
     */
    public static SearchResultFragment newInstance(Date selectedDate, MealType mealType, User user, int searchRecommendation, List<ItemDiary> diaryItems) {

        SearchResultFragment fragment = new SearchResultFragment();

        Bundle args = DSLocalBroadcastManager.newPayloadBundle(mealType);
        args = DSLocalBroadcastManager.newDatePayload(args, selectedDate);
        args.putParcelableArrayList("extra_meal_itens", (ArrayList<? extends Parcelable>) diaryItems);
        args.putParcelable(DATA_USER, user);
        args.putInt("mSearchRecommendation", searchRecommendation);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement GeneralListeners, otherwise this cast throws
        // ClassCastException during attachment.
        mGeneralListeners = (GeneralListeners) context;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final Bundle args = getArguments();
        mealType = (MealType) DSLocalBroadcastManager.getPayload(args);

        // After recreation the saved copy wins, so a list replaced through updateItems survives
        // instead of the factory's original list; the meal type always comes from the arguments.
        if (savedInstanceState != null) {
            mMealItems = savedInstanceState.getParcelableArrayList("extra_meal_itens");
            user = savedInstanceState.getParcelable(DATA_USER);
        } else {
            mMealItems = args.getParcelableArrayList("extra_meal_itens");
            user = args.getParcelable(DATA_USER);
        }

        // Paired with the unregister in onDestroyView, so events reach this fragment only while
        // its view exists.
        EventBus.getDefault().register(this);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Written under the same keys as the arguments so the restore branch in onViewCreated can
        // read them back.
        outState.putParcelableArrayList("extra_meal_itens", mMealItems);
        outState.putParcelable(DATA_USER, user);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public int getQueryHint() {
        return R.string.search_result_query_hint;
    }

    @Override
    protected int getEmptyListMessageIcon() {
        return R.drawable.search_feedback_icon_food_not_found;
    }

    @Override
    protected int getEmptyMessage() {
        return R.string.empty_search_list_message;
    }

    @Override
    public String getPageTitle() {
        return PAGE_TITLE;
    }

    @Override
    public void removeHeader() {
    }

    @Override
    public void doNormalSearchRequest(String foodQuery, int page, int pageSize) {
        volleyManager.fetchSearch(foodQuery, page, pageSize);

    }

    @Override
    public void doNormalSearchRequestRecommendation(String foodQuery, int page, int pageSize) {
        // Do nothing.
    }

    @Override
    public void doNormalSearchRequestRecommendation(int page, int pageSize) {
        volleyManager.fetchRecommendationItemSearch("", getCurrentPage(), page, pageSize);
    }

    @Override
    public void doNormalSearchRequestRecommendation(String foodQuery, int page, int pageSize, int SearchRecommendation) {
        // A null query is sent as an empty string.
        if (foodQuery == null) foodQuery = "";
        volleyManager.fetchRecommendationItemSearch(foodQuery, getCurrentPage(), pageSize, SearchRecommendation);
    }

    /**
     * Needs user and mealType, which are only set in onViewCreated, so calling this before the
     * view is created throws NullPointerException.
     */
    @Override
    protected void doPredictionSearchRequest(int page) {
        final ArrayList<ItemDiary> mealItems = mMealItems;

        Calendar mCalendar = Calendar.getInstance();
        // Calendar numbers weekdays from Sunday as 1 to Saturday as 7.
        int mDayWeek = mCalendar.get(Calendar.DAY_OF_WEEK);
        int mPoints = user.getRecommendationPoints();
        String mGender = user.getGender();
        String mItensCurrentDiary = parseMealItensToPrediction(mealItems);

        mIsPredicitonRequested = true;

        // Success is rebroadcast under the prediction action with the result attached; any failure
        // becomes a BAD_REQUEST_ERROR broadcast.
        mSearchService.fetchPrediction(mealType.getId(), mItensCurrentDiary, mDayWeek, mGender, mPoints, new SearchService.OnSearchFetchCallback() {
            @Override
            public void onSearchFetchSuccess(SearchResult result) {
                localBroadcastManager.sendLocalBroadcast(getPredictionSearchRequestAction(), result);
            }

            @Override
            public void onSearchFetchFailed(Exception e) {
                localBroadcastManager.sendLocalBroadcast(DSLocalBroadcastManager.Action.BAD_REQUEST_ERROR);
            }
        });


    }

    /**
     * EventBus calls this on the main thread for each ItemDiaryAdded while registered, rerunning
     * the prediction with the current meal items.
     */
    public void onEventMainThread(ItemDiaryAdded event) {
        doPredictionSearchRequest(pageSize);
    }

    @Override
    protected DSLocalBroadcastManager.Action getSearchRequestAction() {
        return DSLocalBroadcastManager.Action.SEARCH_RESULTS;
    }

    /**
     * Joins the item ids with commas; for example, ids 12, 7 and 30 give "12,7,30", while a null
     * or empty list gives "0". The separator is empty for the first item and a comma afterwards,
     * so there is no leading or trailing comma.
     */
    protected String parseMealItensToPrediction(List<ItemDiary> mealItems) {
        StringBuilder FORMATPEDIDO = new StringBuilder();
        String VIRGULA = "";
        if (mealItems != null && mealItems.size() > 0) {
            for (ItemDiary item : mealItems) {
                FORMATPEDIDO
                        .append(VIRGULA)
                        .append(item.getIdItem())
                        ;
                VIRGULA = ",";
            }
        } else {
            FORMATPEDIDO.append("0");
        }
        return FORMATPEDIDO.toString();
    }
    /**
     * Replaces the list used by later prediction requests and by saved state; it must be an
     * ArrayList or the cast throws.
     */
    public void updateItems(List<ItemDiary> mealItems) {
        this.mMealItems = (ArrayList<ItemDiary>) mealItems;
    }

    @Override
    protected DSLocalBroadcastManager.Action getSearchRecommendationRequestAction() {
        return DSLocalBroadcastManager.Action.SEARCH_RECOMMENDATION_RESULTS;
    }

    /**
     * Returns the same action as getSearchRecommendationRequestAction, so prediction results reach
     * receivers of recommendation results.
     */
    @Override
    protected DSLocalBroadcastManager.Action getPredictionSearchRequestAction() {
        return DSLocalBroadcastManager.Action.SEARCH_RECOMMENDATION_RESULTS;
    }
}
