/*
 * Renders the dinner section of the daily diary for DiaryItemFragment, supplying its title,
 * messages, point-range check and row formatting. The newInstance factory stores the diary item,
 * the date and the expanded-state flag in the arguments. While the fragment is started, a local
 * broadcast receiver takes dinner list updates. An empty list clears the section, and otherwise
 * the recipes are converted by prepareItemDiaryToRender and given to addItems with the total
 * points.
 */
package com.jaldevel.android.diary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Bundle;

import com.jaldevel.android.R;
import com.jaldevel.android.data.DailyFoodItens;
import com.jaldevel.android.data.DiaryDailyItemRowModel;
import com.jaldevel.android.data.ItemDiary;
import com.jaldevel.android.data.MealType;
import com.jaldevel.android.data.MealTypeEnum;
import com.jaldevel.android.data.Recipe;
import com.jaldevel.android.data.SuggestionMealsPoints;
import com.jaldevel.android.network.DSLocalBroadcastManager;
import com.jaldevel.android.network.receiver.Command;
import com.jaldevel.android.network.receiver.DataBroadcastReceiver;
import com.jaldevel.android.util.CommonsUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DiaryDailyDinnerFragment extends DiaryItemFragment {

    public static final String TAG = "diary_daily_dinner_fragment";

    /**
     * Holds the receiver built in the latest onStart so onStop can unregister that same instance.
     */
    private BroadcastReceiver mealDinnerListReceiver;

    public static DiaryDailyDinnerFragment newInstance(final ItemDiary itemDiary, final Date currentDate, final boolean isExpandableContainerVisible) {
        final DiaryDailyDinnerFragment fragment = new DiaryDailyDinnerFragment();

        // The payload bundle built from the item is passed with the date to newDatePayload, and
        // the visibility flag is stored on the bundle that call returns.
        Bundle args = DSLocalBroadcastManager.newDatePayload(DSLocalBroadcastManager.newPayloadBundle(itemDiary), currentDate);
        args.putBoolean("state_expandable_container_visibility", isExpandableContainerVisible);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected MealType getMealType() {
        return MealTypeEnum.Dinner.getMealType();
    }

    @Override
    protected String getAddButtonTitle() {
        return getResources().getString(R.string.add_food);
    }

    @Override
    protected String getTitle() {
        return getResources().getString(R.string.dinner);
    }

    @Override
    protected String getEmptyListMessage() {
        return getResources().getString(R.string.meals_empty_item_list);
    }

    @Override
    protected String getSuggestedPointsMessage(SuggestionMealsPoints suggestedPoints) {
        // The message uses the shared lunch/dinner lower and upper bounds, while
        // isInSuggestedPoints below asks isInDinnerSuggestedPoints; both values go through
        // formatFloatToNonDecimal.
        return String.format(getResources().getString(getSuggestedPointsStringResourceId()),
                CommonsUtils.formatFloatToNonDecimal(suggestedPoints.getLunchDinnerLowerBound()), CommonsUtils.formatFloatToNonDecimal(suggestedPoints.getLunchDinnerUpperBound()));
    }

    @Override
    protected boolean isInSuggestedPoints(final float totalPointsIntake, final SuggestionMealsPoints suggestedPoints) {
        return suggestedPoints.isInDinnerSuggestedPoints(totalPointsIntake);
    }

    @Override
    public void onStart() {
        super.onStart();

        mealDinnerListReceiver = DataBroadcastReceiver.newDataBroadcastReceiver(new Command<DailyFoodItens>() {
            @Override
            public void execute(Context context, DailyFoodItens data) {
                // Null data is skipped and leaves the rows as they were. Zero foods clears the
                // section. Otherwise every recipe becomes one row; for example, four recipes give
                // four rows shown with the payload's total points.
                if (data != null && data.getFoodItens().size() == 0) {
                    clearItems();
                } else if (data != null) {
                    addItems(prepareItemDiaryToRender(data.getFoodItens()), data.getTotalPoints());
                }
            }
        });

        // Subscribes only to the MEAL_DINNER_LIST action.
        localBroadcastManager.registerLocalBroadcastReceiver(mealDinnerListReceiver, DSLocalBroadcastManager.Action.MEAL_DINNER_LIST);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Removing the receiver here stops dinner updates from reaching a stopped fragment.
        localBroadcastManager.unregisterLocalBroadcastReceiver(mealDinnerListReceiver);
    }

    @Override
    protected List<DiaryDailyItemRowModel> prepareItemDiaryToRender(List<Recipe> listData) {
        List<DiaryDailyItemRowModel> list = new ArrayList<DiaryDailyItemRowModel>();

        // Returns an empty list when the fragment is detached, because getResources would throw
        // there.
        if (!isAdded() || getActivity() == null) return list;

        for (Recipe item : listData) {
            // Each row gets the formatted quantity, the diary_item_description text built from the
            // default measure and the description in that order, the points and the Recipe.
            DiaryDailyItemRowModel diaryItem = new DiaryDailyItemRowModel(String.valueOf(CommonsUtils.getDefaultNumberFormatter().format(item.getQuantity())),
                    String.format(getResources().getString(R.string.diary_item_description), item.getMeasureDescriptionDefault(), item.getDescription()), item.getPoints(), item);

            list.add(diaryItem);
        }

        return list;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected String getAdsMealName() {
        return "jantar";
    }

    @Override
    protected String getAdsPosition() {
        return "diario_jantar";
    }

    @Override
    protected int getMealTypeId() {
        // Fixed id for dinner, distinct from the 1 used by the breakfast fragment and the 4 used
        // by the afternoon snack fragment.
        return 5;
    }
}
