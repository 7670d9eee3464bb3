/*
 * Shows the morning snack section of the daily diary as a DiaryItemFragment, giving the base class
 * its title, snack point range, ad names and meal id. While started, it listens for the
 * MEAL_MORNING_SNACK_LIST local broadcast. Each DailyFoodItens it receives clears the list when
 * empty, or otherwise becomes rows through prepareItemDiaryToRender that go to addItems with the
 * total points.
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

public class DiaryDailyMorningSnackFragment extends DiaryItemFragment {

  public static final String TAG = "diary_daily_morning_snack_fragment";

  private BroadcastReceiver mealMorningSnackListReceiver;

  /**
   * The parent meals fragment passes true only when the current meal type id is 2, so this section
   * starts expanded during that meal.
   */
  public static DiaryDailyMorningSnackFragment newInstance(ItemDiary itemDiary, Date currentDate,
                                                           boolean openExpandableContainerState) {
    DiaryDailyMorningSnackFragment fragment = new DiaryDailyMorningSnackFragment();
    Bundle args = DSLocalBroadcastManager.newPayloadBundle(itemDiary);
    args = DSLocalBroadcastManager.newDatePayload(args, currentDate);
    args.putBoolean("state_expandable_container_visibility", openExpandableContainerState);
    fragment.setArguments(args);
    return fragment;
  }

  @Override protected MealType getMealType() {
    return MealTypeEnum.MorningSnack.getMealType();
  }

  @Override protected String getAddButtonTitle() {
    return getResources().getString(R.string.add_food);
  }

  @Override protected String getTitle() {
    return getResources().getString(R.string.morning_snack);
  }

  @Override protected String getEmptyListMessage() {
    return getResources().getString(R.string.meals_empty_item_list);
  }

  /**
   * The message shows the general snack bounds, while the range check below calls the
   * morning-specific isInMorningSnackSuggestedPoints.
   */
  @Override protected String getSuggestedPointsMessage(SuggestionMealsPoints points) {
    String suggestedPointsMessage = String.format(getResources().getString(getSuggestedPointsStringResourceId()),
            CommonsUtils.formatFloatToNonDecimal(points.getSnackLowerBound()),
            CommonsUtils.formatFloatToNonDecimal(points.getSnackUpperBound()));
    return suggestedPointsMessage;
  }

  @Override protected boolean isInSuggestedPoints(float availablePoints, SuggestionMealsPoints points) {
    return points.isInMorningSnackSuggestedPoints(availablePoints);
  }

  /**
   * A fresh receiver is created on each start and unregistered in onStop, so list updates only
   * reach a started fragment. An empty list clears the rows, a non-empty one is rendered through
   * addItems, and null is ignored.
   */
  @Override public void onStart() {
    super.onStart();
    mealMorningSnackListReceiver = DataBroadcastReceiver.newDataBroadcastReceiver(new Command<DailyFoodItens>() {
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
    localBroadcastManager.registerLocalBroadcastReceiver(mealMorningSnackListReceiver,
            DSLocalBroadcastManager.Action.MEAL_MORNING_SNACK_LIST);
  }

  @Override public void onStop() {
    super.onStop();
    localBroadcastManager.unregisterLocalBroadcastReceiver(mealMorningSnackListReceiver);
  }

  /**
   * Returns no rows when the fragment is detached or has no activity, since building a row reads
   * string resources. Each Recipe maps to one row: formatted quantity, diary_item_description
   * filled with measure and description, points, and the recipe itself.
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
        return "lanche da manhã";
    }

    @Override
    protected String getAdsPosition() {
        return "diario_lanche_manha";
    }

    /**
     * 2 is the id the parent meals fragment maps to the morning snack container for expansion and
     * focus.
     */
    @Override
    protected int getMealTypeId() {
        return 2;
    }
}
