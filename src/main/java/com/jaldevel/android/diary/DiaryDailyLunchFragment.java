/*
 * Shows the lunch section of the daily diary as a DiaryItemFragment, giving the base class lunch
 * titles, point ranges, ad names and a meal id. While started, it listens for the MEAL_LUNCH_LIST
 * local broadcast. Each DailyFoodItens it receives either clears the list, when empty, or is
 * turned into rows by prepareItemDiaryToRender and passed to addItems with its point total.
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

public class DiaryDailyLunchFragment extends DiaryItemFragment {

  public static final String TAG = "diary_daily_lunch_fragment";

  private BroadcastReceiver mealLunchListReceiver;

  /**
   * The parent meals fragment passes true only when the current meal type id is 3. The flag goes
   * under the same argument key the morning snack fragment uses.
   */
  public static DiaryDailyLunchFragment newInstance(ItemDiary itemDiary, Date currentDate,
                                                    boolean openExpandableContainerState) {
    DiaryDailyLunchFragment fragment = new DiaryDailyLunchFragment();
    Bundle args = DSLocalBroadcastManager.newPayloadBundle(itemDiary);
    args = DSLocalBroadcastManager.newDatePayload(args, currentDate);
    fragment.setArguments(args);
    args.putBoolean("state_expandable_container_visibility", openExpandableContainerState);
    return fragment;
  }

  @Override protected MealType getMealType() {
    return MealTypeEnum.Lunch.getMealType();
  }

  @Override protected String getAddButtonTitle() {
    return getResources().getString(R.string.add_food);
  }

  @Override protected String getTitle() {
    return getResources().getString(R.string.lunch);
  }

  @Override protected String getEmptyListMessage() {
    return getResources().getString(R.string.meals_empty_item_list);
  }

  /**
   * Lunch shares its bounds with dinner, so the message shows the lunch/dinner range, each bound
   * formatted without decimals.
   */
  @Override protected String getSuggestedPointsMessage(SuggestionMealsPoints points) {
    String suggestedPointsMessage = String.format(getResources().getString(getSuggestedPointsStringResourceId()),
            CommonsUtils.formatFloatToNonDecimal(points.getLunchDinnerLowerBound()),
            CommonsUtils.formatFloatToNonDecimal(points.getLunchDinnerUpperBound()));
    return suggestedPointsMessage;
  }

  @Override protected boolean isInSuggestedPoints(float availablePoints, SuggestionMealsPoints points) {
    return points.isInLunchSuggestedPoints(availablePoints);
  }

  /**
   * A new receiver is built on every start and removed in onStop, so broadcasts only reach a
   * started fragment. An empty list clears the rows, a non-empty one goes to addItems, and a null
   * payload is ignored.
   */
  @Override public void onStart() {
    super.onStart();
    mealLunchListReceiver = DataBroadcastReceiver.newDataBroadcastReceiver(new Command<DailyFoodItens>() {
      @Override public void execute(Context context, DailyFoodItens foodItens) {
        if (foodItens != null && foodItens.getFoodItens().size() == 0) {
          clearItems();
          return;
        }
        if (foodItens != null) {
          addItems(prepareItemDiaryToRender(foodItens.getFoodItens()), foodItens.getTotalPoints());
        }
      }
    });
    localBroadcastManager.registerLocalBroadcastReceiver(mealLunchListReceiver,
            DSLocalBroadcastManager.Action.MEAL_LUNCH_LIST);
  }

  @Override public void onStop() {
    super.onStop();
    localBroadcastManager.unregisterLocalBroadcastReceiver(mealLunchListReceiver);
  }

  /**
   * Returns an empty list when the fragment is detached or has no activity, because each row reads
   * string resources. Each Recipe becomes one row: its quantity from the default number formatter,
   * diary_item_description filled with measure and description, its points, and the recipe itself.
   */
  @Override protected List<DiaryDailyItemRowModel> prepareItemDiaryToRender(List<Recipe> foodItens) {
    List<DiaryDailyItemRowModel> rows = new ArrayList<>();
    if (!isAdded() || getActivity() == null) {
      return rows;
    }

    Recipe f;
    DiaryDailyItemRowModel row;
    for (Recipe foodItem : foodItens) {
      f = foodItem;
      row = new DiaryDailyItemRowModel(
              String.valueOf(CommonsUtils.getDefaultNumberFormatter().format(f.getQuantity())),
              String.format(getResources().getString(R.string.diary_item_description), f.getMeasureDescriptionDefault(),
                      f.getDescription()), f.getPoints(), f);
      rows.add(row);
    }
    return rows;
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
  }

    @Override
    protected String getAdsMealName() {
        return "almoço";
    }

    @Override
    protected String getAdsPosition() {
        return "diario_almoco";
    }

    /**
     * 3 is the id the parent meals fragment maps to the lunch container when it picks the expanded
     * or focused meal.
     */
    @Override
    protected int getMealTypeId() {
        return 3;
    }
}
