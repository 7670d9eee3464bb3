/*
 * Renders the night-snack section of the diary. It supplies the base DiaryItemFragment with this
 * meal's type, titles, suggested-points wording and ad labels, and fills its rows from local
 * broadcasts. In onStart a receiver is created and registered for MEAL_NIGHT_SNACK_LIST. Each
 * received DailyFoodItens either clears the rows when its list is empty, or is turned into row
 * models and handed to addItems with its total points. onStop unregisters the receiver created by
 * the matching onStart, so the two calls must stay paired.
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

public class DiaryDailyNightSnackFragment extends DiaryItemFragment {


	public static final String TAG = "diary_daily_night_snack_fragment";
	private BroadcastReceiver mealNightSnackListReceiver;

	/**
	 * Builds the arguments by wrapping the item diary in a payload bundle, then adding the date to
	 * it. It also stores the expandable-container flag under the key the base class is expected to
	 * read.
	 */
	public static DiaryDailyNightSnackFragment newInstance(ItemDiary itemDiary, Date date,
														   boolean isExpandableContainerVisible) {

		DiaryDailyNightSnackFragment fragment = new DiaryDailyNightSnackFragment();

		Bundle args = DSLocalBroadcastManager.newDatePayload(DSLocalBroadcastManager.newPayloadBundle(itemDiary), date);
		args.putBoolean("state_expandable_container_visibility", isExpandableContainerVisible);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	protected MealType getMealType() {
		return MealTypeEnum.NightSnack.getMealType();
	}

	@Override
	protected String getAddButtonTitle() {
		return getResources().getString(R.string.add_food);
	}

	@Override
	protected String getTitle() {
		return getResources().getString(R.string.night_snack);
	}

	@Override
	protected String getEmptyListMessage() {
		return getResources().getString(R.string.meals_empty_item_list);
	}

	@Override
	protected String getSuggestedPointsMessage(SuggestionMealsPoints suggestionMealsPoints) {
		// Fills the string resource chosen by getSuggestedPointsStringResourceId with the snack
		// lower bound and then the upper bound. Each bound is formatted with
		// CommonsUtils.formatFloatToNonDecimal.
		return String.format(getResources().getString(getSuggestedPointsStringResourceId()),
				                    CommonsUtils.formatFloatToNonDecimal(suggestionMealsPoints.getSnackLowerBound()),
				                    CommonsUtils.formatFloatToNonDecimal(suggestionMealsPoints.getSnackUpperBound()));
	}

	@Override
	protected boolean isInSuggestedPoints(float totalPoints, SuggestionMealsPoints suggestionMealsPoints) {
		return suggestionMealsPoints.isInNightSnackSuggestedPoints(totalPoints);
	}

	@Override
	public void onStart() {
		super.onStart();

		// A fresh receiver is built on every start. A null payload is ignored and leaves the
		// current rows untouched. An empty list clears the rows instead of rendering an empty
		// batch.
		mealNightSnackListReceiver = DataBroadcastReceiver.newDataBroadcastReceiver(new Command<DailyFoodItens>() {
			@Override
			public void execute(Context context,  DailyFoodItens dailyFoodItens) {
				if (dailyFoodItens != null && dailyFoodItens.getFoodItens().size() == 0) {
					clearItems();
				} else if (dailyFoodItens != null) {
					addItems(prepareItemDiaryToRender(dailyFoodItens.getFoodItens()), dailyFoodItens.getTotalPoints());
				}
			}
		});
		localBroadcastManager.registerLocalBroadcastReceiver(mealNightSnackListReceiver, DSLocalBroadcastManager.Action.MEAL_NIGHT_SNACK_LIST);

	}

	@Override
	public void onStop() {
		super.onStop();
		localBroadcastManager.unregisterLocalBroadcastReceiver(mealNightSnackListReceiver);
	}

	@Override
	protected List<DiaryDailyItemRowModel> prepareItemDiaryToRender(List<Recipe> recipes) {
		List<DiaryDailyItemRowModel> aux = new ArrayList<>();
		// Returns an empty list while the fragment is detached, because the getResources calls
		// below need a host activity.
		if (!isAdded() || getActivity() == null) {
			return aux;
		}
		for (Recipe aRecipe : recipes) {
			// Each row holds the quantity formatted by the default number formatter and the
			// diary_item_description template filled with the measure description and then the
			// recipe description. It also carries the points and the recipe itself.
			aux.add(new DiaryDailyItemRowModel(String.valueOf(CommonsUtils.getDefaultNumberFormatter().format(aRecipe.getQuantity())),
					                                  String.format(getResources().getString(R.string.diary_item_description), aRecipe.getMeasureDescriptionDefault(), aRecipe.getDescription()), aRecipe.getPoints(), aRecipe));
		}


		return aux;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	protected String getAdsMealName() {
		return "lanche da noite";
	}

	@Override
	protected String getAdsPosition() {
		return "diario_lanche_noite";
	}

	@Override
	protected int getMealTypeId() {
		return 6;
	}
}
