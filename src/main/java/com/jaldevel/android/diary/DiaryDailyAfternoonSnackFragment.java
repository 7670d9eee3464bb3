/*
 * Renders the afternoon snack section of the daily diary by filling in the meal-specific hooks of
 * DiaryItemFragment and handing it row models. The newInstance factory packs the diary item, the
 * date and the expanded-state flag into the arguments bundle. Between onStart and onStop a local
 * broadcast receiver listens for the afternoon snack list action. Each DailyFoodItens it receives
 * either clears the section or is turned into rows by prepareItemDiaryToRender, which are then
 * passed with the total points to addItems.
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

public class DiaryDailyAfternoonSnackFragment extends DiaryItemFragment {

    public static final String TAG = "diary_daily_afternoon_snack_fragment";

    /**
     * Replaced by a new receiver on every onStart and unregistered in onStop, so each start/stop
     * cycle registers and removes the same instance; it stays null until the first onStart.
     */
    private BroadcastReceiver mealAfternoonSnackListReceiver;

    public static DiaryDailyAfternoonSnackFragment newInstance(final ItemDiary itemDiary, final Date currentDate, final boolean isExpandableContainerVisible) {
        final DiaryDailyAfternoonSnackFragment fragment = new DiaryDailyAfternoonSnackFragment();
        // The item payload bundle is built first and then given to newDatePayload with the date;
        // the bundle that call returns is the one that also takes the visibility flag and becomes
        // the arguments.
        Bundle args = DSLocalBroadcastManager.newDatePayload(DSLocalBroadcastManager.newPayloadBundle(itemDiary), currentDate);
        args.putBoolean("state_expandable_container_visibility", isExpandableContainerVisible);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected MealType getMealType() {
        return MealTypeEnum.AfternoonSnack.getMealType();
    }

    @Override
    protected String getAddButtonTitle() {
        return getResources().getString(R.string.add_food);
    }

    @Override
    protected String getTitle() {
        return getResources().getString(R.string.afternoon_snack);
    }

    @Override
    protected String getEmptyListMessage() {
        return getResources().getString(R.string.meals_empty_item_list);
    }

    @Override
    protected String getSuggestedPointsMessage(SuggestionMealsPoints suggestedPoints) {
        // Fills the suggested-points template with the snack lower bound and then the upper bound,
        // each passed through formatFloatToNonDecimal, so the placeholder order in the string
        // resource must match.
        return String.format(getResources().getString(getSuggestedPointsStringResourceId()),
                CommonsUtils.formatFloatToNonDecimal(suggestedPoints.getSnackLowerBound()), CommonsUtils.formatFloatToNonDecimal(suggestedPoints.getSnackUpperBound()));
    }

    @Override
    protected boolean isInSuggestedPoints(final float totalPointsIntake, final SuggestionMealsPoints suggestedPoints) {
        return suggestedPoints.isInAfternoonSnackSuggestedPoints(totalPointsIntake);
    }

    @Override
    public void onStart() {
        super.onStart();

        // A null payload is ignored and leaves the current rows unchanged. An empty food list
        // clears the section. Otherwise each recipe becomes one row, so three recipes give three
        // rows, shown with data.getTotalPoints().
        mealAfternoonSnackListReceiver = DataBroadcastReceiver.newDataBroadcastReceiver(new Command<DailyFoodItens>() {
            @Override
            public void execute(final Context context, final DailyFoodItens data) {
                if (data != null && data.getFoodItens().size() == 0) {
                    clearItems();
                } else if (data != null) {
                    addItems(prepareItemDiaryToRender(data.getFoodItens()), data.getTotalPoints());
                }
            }
        });

        // Only broadcasts sent with MEAL_AFTERNOON_SNACK_LIST reach this receiver.
        localBroadcastManager.registerLocalBroadcastReceiver(mealAfternoonSnackListReceiver, DSLocalBroadcastManager.Action.MEAL_AFTERNOON_SNACK_LIST);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Removes the receiver created in onStart, so list updates stop reaching a stopped
        // fragment.
        localBroadcastManager.unregisterLocalBroadcastReceiver(mealAfternoonSnackListReceiver);
    }

    @Override
    protected List<DiaryDailyItemRowModel> prepareItemDiaryToRender(List<Recipe> listData) {
        List<DiaryDailyItemRowModel> list = new ArrayList<DiaryDailyItemRowModel>();

        // Fragment.getResources throws when the fragment is not attached, so a detached fragment
        // returns an empty list instead of formatting rows.
        if (!isAdded() || getActivity() == null) return list;

        for (Recipe item : listData) {
            // Quantity text comes from the shared number formatter. The description fills the
            // diary_item_description template with the default measure first and the recipe
            // description second. Points and the Recipe itself are kept on the row.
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
        return "lanche da tarde";
    }

    @Override
    protected String getAdsPosition() {
        return "diario_lanche_tarde";
    }

    @Override
    protected int getMealTypeId() {
        // Fixed id for this meal, distinct from the 1 returned by the breakfast fragment and the 5
        // returned by the dinner fragment.
        return 4;
    }
}
