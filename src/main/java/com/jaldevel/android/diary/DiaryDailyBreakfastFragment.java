/*
 * Renders the breakfast section of the daily diary by supplying the title, messages, point checks
 * and row formatting that DiaryItemFragment asks for. The newInstance factory stores the diary
 * item, the date and the expanded-state flag as arguments. A receiver created in onStart and
 * removed in onStop takes breakfast list broadcasts. It clears the section on an empty list or
 * converts the recipes with prepareItemDiaryToRender and passes them, with the point total, to
 * addItems.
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

public class DiaryDailyBreakfastFragment extends DiaryItemFragment {

    public static final String TAG = "diary_daily_breakfast_fragment";

    /**
     * Recreated in each onStart, so onStop must unregister this field's current value before the
     * next onStart overwrites it.
     */
    private BroadcastReceiver mealBreakfastListReceiver;

    public static DiaryDailyBreakfastFragment newInstance(final ItemDiary itemDiary, final Date currentDate, final boolean isExpandableContainerVisible) {
        final DiaryDailyBreakfastFragment fragment = new DiaryDailyBreakfastFragment();

        // newDatePayload receives the bundle from newPayloadBundle together with the date, and the
        // returned bundle also gets the boolean under "state_expandable_container_visibility".
        Bundle args = DSLocalBroadcastManager.newDatePayload(DSLocalBroadcastManager.newPayloadBundle(itemDiary), currentDate);
        args.putBoolean("state_expandable_container_visibility", isExpandableContainerVisible);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected MealType getMealType() {
        return MealTypeEnum.Breakfast.getMealType();
    }

    @Override
    protected String getAddButtonTitle() {
        return getResources().getString(R.string.add_food);
    }

    @Override
    protected String getTitle() {
        return getResources().getString(R.string.breakfast);
    }

    @Override
    protected String getSuggestedPointsMessage(SuggestionMealsPoints suggestedPoints) {
        // Uses the breakfast lower and upper bounds, in that order, each formatted by
        // formatFloatToNonDecimal, as the two arguments of the suggested-points template.
        return String.format(getResources().getString(getSuggestedPointsStringResourceId()),
                CommonsUtils.formatFloatToNonDecimal(suggestedPoints.getBreakfastLowerBound()), CommonsUtils.formatFloatToNonDecimal(suggestedPoints.getBreakfastUpperBound()));
    }

    @Override
    protected String getEmptyListMessage() {
        return getResources().getString(R.string.meals_empty_item_list);
    }

    @Override
    protected boolean isInSuggestedPoints(final float totalPointsIntake, final SuggestionMealsPoints suggestedPoints) {
        // The in-range decision is delegated entirely to SuggestionMealsPoints for the breakfast
        // range.
        return suggestedPoints.isInBreakfastSuggestedPoints(totalPointsIntake);
    }


    @Override
    public void onStart() {
        super.onStart();

        // A null payload does nothing. A payload with zero foods calls clearItems. A payload with,
        // say, two recipes yields two rows passed to addItems along with the total points.
        mealBreakfastListReceiver = DataBroadcastReceiver.newDataBroadcastReceiver(new Command<DailyFoodItens>() {
            @Override
            public void execute(final Context context, final DailyFoodItens data) {
                if (data != null && data.getFoodItens().size() == 0) {
                    clearItems();
                } else if (data != null) {
                    addItems(prepareItemDiaryToRender(data.getFoodItens()), data.getTotalPoints());
                }
            }
        });

        // Only broadcasts with the MEAL_BREAKFAST_LIST action reach this receiver.
        localBroadcastManager.registerLocalBroadcastReceiver(mealBreakfastListReceiver, DSLocalBroadcastManager.Action.MEAL_BREAKFAST_LIST);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregisters the receiver from onStart so updates stop while the fragment is stopped.
        localBroadcastManager.unregisterLocalBroadcastReceiver(mealBreakfastListReceiver);
    }

    @Override
    protected List<DiaryDailyItemRowModel> prepareItemDiaryToRender(List<Recipe> listData) {
        List<DiaryDailyItemRowModel> list = new ArrayList<DiaryDailyItemRowModel>();

        // Without this guard getResources would throw on a fragment that is no longer attached; an
        // empty list is returned instead.
        if (!isAdded() || getActivity() == null) return list;

        for (Recipe item : listData) {
            // The row's first field is the quantity from the shared number formatter. Its text is
            // the diary_item_description template filled with the default measure and then the
            // description, and it also carries the points and the source Recipe.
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
        return "café da manhã";
    }

    @Override
    protected String getAdsPosition() {
        return "diario_cafe_manha";
    }

    @Override
    protected int getMealTypeId() {
        // Fixed id for breakfast, different from the 4 used by the afternoon snack fragment and
        // the 5 used by the dinner fragment.
        return 1;
    }
}
