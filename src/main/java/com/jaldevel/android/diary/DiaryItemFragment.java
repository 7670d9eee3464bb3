/*
 * Abstract fragment that draws one diary card for a meal or exercise section: a header with title,
 * suggested points and total points, a collapsible empty-state area, and one row per diary item.
 * Subclasses supply the texts, the meal type and the rule for whether a total is within the
 * suggestion. Clicks go to the parent fragment when it implements InteractionListener, while the
 * host activity, cast to MainListeners, picks the analytics flow and reports the unlock state.
 * Data enters through addItems, which stores the row list, inflates a row for each entry and
 * refreshes the header, and clearItems resets the card. A broadcast receiver, registered in
 * onCreate and unregistered in onDestroy, scrolls the card into view when a new item of its meal
 * type is added.
 */
package com.jaldevel.android.diary;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jaldevel.android.DSApplication;
import com.jaldevel.android.Injector;
import com.jaldevel.android.R;
import com.jaldevel.android.base.BaseFragment;
import com.jaldevel.android.base.GENERAL;
import com.jaldevel.android.data.DiaryDailyItemRowModel;
import com.jaldevel.android.data.Exercise;
import com.jaldevel.android.data.Food;
import com.jaldevel.android.data.ItemDiary;
import com.jaldevel.android.data.MealType;
import com.jaldevel.android.data.MealTypeEnum;
import com.jaldevel.android.data.Recipe;
import com.jaldevel.android.data.SuggestionMealsPoints;
import com.jaldevel.android.data.User;
import com.jaldevel.android.helper.DialogHelper;
import com.jaldevel.android.helper.Logger;
import com.jaldevel.android.helper.RemoteConfigHelper;
import com.jaldevel.android.network.DSLocalBroadcastManager;
import com.jaldevel.android.network.receiver.Command;
import com.jaldevel.android.network.receiver.DataBroadcastReceiver;
import com.jaldevel.android.util.ActivityUtils;
import com.jaldevel.android.util.CommonsUtils;
import com.jaldevel.android.util.FragmentUtils;
import com.jaldevel.android.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class DiaryItemFragment extends BaseFragment {

	/**
	 * Bundle key for the row models kept across recreation; onSaveInstanceState writes it and
	 * onViewCreated reads it back.
	 */
	private static final String STATE_ITEMS_LIST = "state_list_item";

	/**
	 * Public so that callers can put the initial expanded or collapsed state into the fragment
	 * arguments, which onViewCreated reads when there is no saved state.
	 */
	public static final String STATE_EXPANDABLE_CONTAINER_VISIBILITY = "state_expandable_container_visibility";

	public static final String TAG = "diary_daily_exercices_fragment";

	private ViewGroup viewGroupDiaryDailyItemContainer;
	private TextView textDiaryDailyItemTitle;
	private TextView textDiaryDailyPrePosWorkout;
	private TextView textDiaryDailyItemSuggestedPoints;
	private TextView textDiaryDailyItemSuggestedFrom;
	private TextView textDiaryDailyItemTotalPoints;
	private ImageView imageArrowDiaryDailyItem;
	private LinearLayout linearDiaryDailyItemExpandedContainer;
	private Button buttonDiaryDailyItemAdd;
	private Button buttonDiaryDailyMoreDetails;
	private LinearLayout viewGroupDiaryDailyItemItemList;
	private LinearLayout linearMoreDetails;
	private LinearLayout linearNoDetails;
	private TextView textDiaryDailyItemEmptyListMessage;
    protected Button buttonDiaryDailyItemEmptySuggestions;
    private ViewGroup headerContainerVGroup;

	private InteractionListener interactionListener;

	/**
	 * Row models currently shown; null or empty means the card is in its empty state, and the
	 * click listeners and onSaveInstanceState read it.
	 */
	private List<DiaryDailyItemRowModel> itemDiaryList;
	private SuggestionMealsPoints suggestionMealsPoints;

	/**
	 * Tapping the card header toggles the empty-state area when there are no rows; with rows it
	 * opens the details screen with a copy of the list, so the receiver cannot change this
	 * fragment's list.
	 */
	private View.OnClickListener cardDiaryDailyExercisesContainerOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (itemDiaryList == null || itemDiaryList.size() == 0) {
				updateExpandableContainer();
			} else {
				interactionListener.onMoreDetailsClick(getMealType(), null, new ArrayList<>(itemDiaryList));
			}
		}
	};

	/**
	 * Passes the ItemDiary objects read back from the row views, not the row models, so the list
	 * matches exactly what is drawn.
	 */
	final View.OnClickListener buttonDiaryDailyItemAddOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (null != interactionListener) {
				interactionListener.onAddItemClicked(getMealType(), getItemDiaryListFromLayout());
			}
		}
	};

    protected abstract String getAdsPosition();

	protected abstract String getAdsMealName();

    protected abstract String getTitle();

    protected abstract String getEmptyListMessage();

    protected abstract String getAddButtonTitle();

    protected  abstract MealType getMealType();

	protected abstract int getMealTypeId();

	protected abstract String getSuggestedPointsMessage(SuggestionMealsPoints suggestionMealsPoints);

    protected abstract boolean isInSuggestedPoints(float currentPoints, SuggestionMealsPoints suggestionMealsPoints);

	protected abstract List<DiaryDailyItemRowModel> prepareItemDiaryToRender(List<Recipe> recipeList);

	final View.OnClickListener buttonDiaryDailyMoreDetailsOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (null != interactionListener) {
				interactionListener.onMoreDetailsClick(getMealType(),null, new ArrayList<>(itemDiaryList));
			}
		}
	};


    /**
     * Uses the analytics name and flows computed in onActivityCreated, so a click before that
     * point sends null values.
     */
    private View.OnClickListener buttonDiaryDailyItemEmptyListOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (interactionListener == null) {
                return;
            }
            interactionListener.onSeeSuggestionsClick(analyticsListName, flowName, flowNameOnWeb, getMealType().getId());
        }
    };

    /**
     * Built once per instance as the base suggestions name plus "-" plus the chosen flow, for
     * example base "x" and flow "a" give "x-a".
     */
    private String analyticsListName;

    private String flowName;
    private String flowNameOnWeb;

	/**
	 * Must run before onViewCreated, because every later view access uses these fields.
	 */
	private void assignViews(View view) {
		viewGroupDiaryDailyItemContainer = (ViewGroup) view.findViewById(R.id.viewgroup_diary_daily_item_container);
		textDiaryDailyItemTitle = (TextView) view.findViewById(R.id.text_diary_daily_item_title);
		textDiaryDailyPrePosWorkout = (TextView) view.findViewById(R.id.text_menu_food_training);
		textDiaryDailyItemSuggestedPoints = (TextView) view.findViewById(R.id.text_diary_daily_item_suggested_points);
        textDiaryDailyItemSuggestedFrom = (TextView) view.findViewById(R.id.text_diary_daily_item_suggested_from);
		textDiaryDailyItemTotalPoints = (TextView) view.findViewById(R.id.text_diary_daily_item_total_points);
		imageArrowDiaryDailyItem = (ImageView) view.findViewById(R.id.image_arrow_diary_daily_item);
		linearDiaryDailyItemExpandedContainer = (LinearLayout) view.findViewById(R.id.linear_diary_daily_item_expanded_container);
		buttonDiaryDailyItemAdd = (Button) view.findViewById(R.id.button_diary_daily_item_add);
		buttonDiaryDailyMoreDetails = (Button) view.findViewById(R.id.button_diary_daily_item_more_details);
		viewGroupDiaryDailyItemItemList = (LinearLayout) view.findViewById(R.id.viewgroup_diary_daily_item_item_list);
		linearMoreDetails = (LinearLayout) view.findViewById(R.id.linear_expanded_more_details);
		linearNoDetails = (LinearLayout) view.findViewById(R.id.linear_expanded_no_details);
		textDiaryDailyItemEmptyListMessage = (TextView) view.findViewById(R.id.text_diary_daily_item_empty_list_message);
        buttonDiaryDailyItemEmptySuggestions = (Button) view.findViewById(R.id.button_diary_daily_item_empty_suggestions);
		headerContainerVGroup = (ViewGroup) view.findViewById(R.id.viewgroup_diary_daily_item_header);
	}

	/**
	 * Host activity seen as MainListeners; stays null when the activity does not implement it, and
	 * the ClassCastException is only logged.
	 */
	private MainListeners mMainListener;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			mMainListener = (MainListeners) context;
		} catch (ClassCastException ce) {
			Logger.logException(ce);
		}
	}

	/**
	 * The receiver is registered here and removed in onDestroy, so it lives for the whole fragment
	 * instance, not just while the view exists.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		localBroadcastManager.registerLocalBroadcastReceiver(
				diaryDailyMealsNewItem, DSLocalBroadcastManager.Action.DIARY_DAILY_MEALS_NEW_ITEM);

        attachInteractionListener();
	}

    /**
     * Only a parent fragment can be the listener; when the fragment is hosted directly by an
     * activity, interactionListener stays null and the null-checking listeners do nothing.
     */
    private void attachInteractionListener() {
        Fragment fragment = getParentFragment();
        if(fragment != null && fragment instanceof InteractionListener) {
            interactionListener = (InteractionListener) fragment;
        }
    }

    @Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_diary_daily_item, container,
				false);
		assignViews(view);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// An item handed in through the arguments is handled like one received by broadcast, so
		// the card scrolls into view on first show.
		ItemDiary itemDiary = (ItemDiary) DSLocalBroadcastManager.getPayload(getArguments());

		if (itemDiary != null) {
			itemWasAdded(itemDiary);
		}

        // The null check keeps the random flow choice fixed for the life of this instance, since
        // onActivityCreated can run again while the instance is kept.
        if(analyticsListName == null) {
            RemoteConfigHelper remoteConfigHelper = Injector.provideRemoteConfigHelper();
            analyticsListName = GENERAL.DIARY_SEE_SUGGESTIONS;
            flowName = mMainListener.selectRandomFlow(analyticsListName);
            flowNameOnWeb = remoteConfigHelper.getFlowOnWebSuggestionsDiary();
            analyticsListName = analyticsListName + "-" + flowName;
        }

	}

    /**
     * Wraps a Command so each broadcast delivers its ItemDiary payload typed; null payloads are
     * ignored.
     */
    private BroadcastReceiver diaryDailyMealsNewItem = DataBroadcastReceiver
			.newDataBroadcastReceiver(new Command<ItemDiary>() {
				@Override
				public void execute(Context context, ItemDiary itemDiary) {
					if (itemDiary != null) {
						itemWasAdded(itemDiary);
					}
				}
			});


	/**
	 * Method called after onCreateView where the View is ready, so adjust screen display of a fragment here.
	 */
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		textDiaryDailyItemTitle.setText(getTitle());
		textDiaryDailyItemEmptyListMessage.setText(getEmptyListMessage());
		buttonDiaryDailyItemAdd.setText(getAddButtonTitle());
		viewGroupDiaryDailyItemContainer.setOnClickListener(cardDiaryDailyExercisesContainerOnClickListener);
		buttonDiaryDailyMoreDetails.setOnClickListener(buttonDiaryDailyMoreDetailsOnClickListener);
		buttonDiaryDailyItemAdd.setOnClickListener(buttonDiaryDailyItemAddOnClickListener);
		buttonDiaryDailyItemEmptySuggestions.setOnClickListener(buttonDiaryDailyItemEmptyListOnClickListener);

		// When a saved state exists, it decides the arrow and expansion; otherwise the arguments
		// do, so the arguments must not be null on first creation.
		if (savedInstanceState != null) {

			if (savedInstanceState.getBoolean(STATE_EXPANDABLE_CONTAINER_VISIBILITY)) {
				imageArrowDiaryDailyItem.setImageDrawable(ContextCompat.getDrawable(getContext(),
						R.drawable.ic_arrow_up));
				linearDiaryDailyItemExpandedContainer.setVisibility(View.VISIBLE);
			} else {
				imageArrowDiaryDailyItem.setImageDrawable(ContextCompat.getDrawable(getContext(),
						R.drawable.ic_arrow_down));
				linearDiaryDailyItemExpandedContainer.setVisibility(View.GONE);
			}

			// Restored rows are drawn with zero points. When the list is not empty, addItems then
			// collapses the container again, overriding the restored expanded flag; for example,
			// two restored rows always end collapsed, with the total showing 0.
			List<DiaryDailyItemRowModel> itens = savedInstanceState
					.getParcelableArrayList(STATE_ITEMS_LIST);

			addItems(itens, 0D);
		} else {
			Bundle args = getArguments();
			if (args.getBoolean(STATE_EXPANDABLE_CONTAINER_VISIBILITY)) {
				imageArrowDiaryDailyItem.setImageDrawable(ContextCompat.getDrawable(getContext(),
						R.drawable.ic_arrow_up));
				linearDiaryDailyItemExpandedContainer.setVisibility(View.VISIBLE);
			} else {
				imageArrowDiaryDailyItem.setImageDrawable(ContextCompat.getDrawable(getContext(),
						R.drawable.ic_arrow_down));
				linearDiaryDailyItemExpandedContainer.setVisibility(View.GONE);
			}
		}

		// Runs last so the header is set up after the rows and the total.
		setupSuggestedMeals();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// A null list is stored as null and comes back as null, which addItems treats as empty.
		outState.putParcelableArrayList(STATE_ITEMS_LIST,
				(ArrayList<? extends Parcelable>) itemDiaryList);

		// The expanded flag is saved only while a view exists; without it, the key is absent and
		// reads as false on restore.
		if (getView() != null) {
			outState.putBoolean(STATE_EXPANDABLE_CONTAINER_VISIBILITY,
					ViewUtils.isViewVisible(getView(),
							R.id.linear_diary_daily_item_expanded_container));
		}

		super.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		localBroadcastManager.unregisterLocalBroadcastReceiver(diaryDailyMealsNewItem);
	}

	private void showAd() {
	}

    @SuppressWarnings("WeakerAccess")
    public void destroyAd() {
	}

	/**
	 * Toggles with an animation based on the current visibility, and only the expanding branch
	 * reports that the suggestions area was seen.
	 */
	private void updateExpandableContainer() {
		if (ViewUtils.isViewVisible(getView(),
				R.id.linear_diary_daily_item_expanded_container)) {
			ViewUtils.collapseAnimation(linearDiaryDailyItemExpandedContainer);
			imageArrowDiaryDailyItem.setImageDrawable(ContextCompat.getDrawable(getContext(),
					R.drawable.ic_arrow_down));
		} else {
			ViewUtils.expandAnimation(linearDiaryDailyItemExpandedContainer);
			imageArrowDiaryDailyItem.setImageDrawable(ContextCompat.getDrawable(getContext(),
					R.drawable.ic_arrow_up));

			//Only in order to track view
			trackSeeSuggestions();
		}
	}

	private void trackSeeSuggestions() {
		if (interactionListener == null) {
			return;
		}
		interactionListener.onSeeSuggestionSeen(analyticsListName, flowName, getMealType().getId());
	}

	/**
	 * Método que será chamado para atualizar a lista de itens com os novos itens.
	 */
	public void addItems(List<DiaryDailyItemRowModel> itemDiaryList, Double points) {

        if (itemDiaryList == null || itemDiaryList.size() == 0) {
            clearItems();
        }

		LayoutInflater inflater = LayoutInflater.from(getContext());

		// Kept as the same reference the caller passed, so later changes by the caller show up in
		// saved state and in the details click.
		this.itemDiaryList = itemDiaryList;

		if (itemDiaryList != null && itemDiaryList.size() > 0) {

			boolean hasPreWorkOut = false;
			boolean hasPosWorkOut = false;

			for (DiaryDailyItemRowModel diaryExercisePartial : itemDiaryList) {
				if (diaryExercisePartial.getItemDiary().isPreTreino()) {
					hasPreWorkOut = true;
				}
				if (diaryExercisePartial.getItemDiary().isPosTreino()) {
					hasPosWorkOut = true;
				}

				//Monta a cada linha
				addItemIntoLayout(diaryExercisePartial, inflater);
			}

			linearNoDetails.setVisibility(View.GONE);
			linearMoreDetails.setVisibility(View.GONE);

			linearDiaryDailyItemExpandedContainer.setVisibility(View.GONE);
			imageArrowDiaryDailyItem
					.setImageDrawable(ContextCompat.getDrawable(getContext(),
							R.drawable.ic_arrow_down));
			// INVISIBLE rather than GONE keeps the arrow's space, so the header layout does not
			// shift between the empty and filled states.
			imageArrowDiaryDailyItem.setVisibility(View.INVISIBLE);
			textDiaryDailyItemTotalPoints.setVisibility(View.VISIBLE);

			textDiaryDailyPrePosWorkout.setVisibility(View.VISIBLE);
			if (hasPreWorkOut && hasPosWorkOut) {
				textDiaryDailyPrePosWorkout.setText(getText(R.string.pre_pos_workout));
			} else if (hasPreWorkOut) {
				textDiaryDailyPrePosWorkout.setText(getText(R.string.pre_workout));
			} else if (hasPosWorkOut) {
				textDiaryDailyPrePosWorkout.setText(getText(R.string.pos_workout));
			} else {
				textDiaryDailyPrePosWorkout.setVisibility(View.GONE);
			}

		} else {
			linearNoDetails.setVisibility(View.VISIBLE);
			linearMoreDetails.setVisibility(View.GONE);

			imageArrowDiaryDailyItem.setVisibility(View.VISIBLE);
			textDiaryDailyItemTotalPoints.setVisibility(View.INVISIBLE);
		}

		setTotalPoints((int) Math.round(points));

		// Uses the number of row views, not the list, to decide whether the empty message shows.
		checkLayoutItemsState();
	}

    /**
     * Resets to the empty state: no list, no workout label, arrow visible, total 0, and all row
     * views removed, so the empty message is shown afterwards.
     */
    public void clearItems() {

        itemDiaryList = null;

        linearNoDetails.setVisibility(View.VISIBLE);
        linearMoreDetails.setVisibility(View.GONE);

        textDiaryDailyPrePosWorkout.setVisibility(View.GONE);

        imageArrowDiaryDailyItem.setVisibility(View.VISIBLE);
        textDiaryDailyItemTotalPoints.setVisibility(View.INVISIBLE);

        setTotalPoints(0);

        viewGroupDiaryDailyItemItemList.removeAllViews();

        checkLayoutItemsState();
    }

    public interface InteractionListener {
        void onItemClicked(ItemDiary itemDiary, boolean isEditable, MealType mealType);
        void onAddItemClicked(MealType mealType, List<ItemDiary> itemDiaryList);
        void onSeeSuggestionsClick(String analyticsListName, String flowName, String flowNameOnWeb, int mealType);
        void onMoreDetailsClick(MealType mealType, ArrayList<ItemDiary> itemDiaryList, ArrayList<DiaryDailyItemRowModel> itemRowModels);
		void onSeeSuggestionSeen(String analyticsListName, String flowName, int mealType);
	}

    /**
     * It will be called when an {@link ItemDiary} is added to Diary.
     * The {@link ItemDiary} can be a Exercise or not, so we gotta get Exercise mealType or
     * the Food and Recipe mealType
     */
    protected void itemWasAdded(ItemDiary itemDiary) {
        if (Exercise.isExerciseType(itemDiary.getType())) {
            if (getMealType().getId() == MealTypeEnum.Exercise.getId())
                animateDiaryDailyItem();
        } else {
            Food food = ((Food) itemDiary);
            if (compareMealTypes(food.getMealTypeInt(), MealTypeEnum.Breakfast))
                animateDiaryDailyItem();
            if (compareMealTypes(food.getMealTypeInt(), MealTypeEnum.MorningSnack))
                animateDiaryDailyItem();
            if (compareMealTypes(food.getMealTypeInt(), MealTypeEnum.Lunch))
                animateDiaryDailyItem();
            if (compareMealTypes(food.getMealTypeInt(), MealTypeEnum.AfternoonSnack))
                animateDiaryDailyItem();
            if (compareMealTypes(food.getMealTypeInt(), MealTypeEnum.Dinner))
                animateDiaryDailyItem();
            if (compareMealTypes(food.getMealTypeInt(), MealTypeEnum.NightSnack))
                animateDiaryDailyItem();
        }
    }

	private void animateDiaryDailyItem() {
		scrollToThisView();
	}

	/**
	 * True only when the food's meal type, this card's meal type and the given enum all share one
	 * id.
	 */
	private boolean compareMealTypes(int foodMealType, MealTypeEnum mealTypeEnum) {
		return foodMealType == getMealType().getId() && getMealType().getId() == mealTypeEnum.getId();
	}

	/**
	 * Guarded because broadcasts can arrive while the fragment is detached or before its view
	 * exists; the diary fragment found in the activity's manager does the scrolling.
	 */
	private void scrollToThisView() {
		if (isAdded() && getActivity() != null && viewGroupDiaryDailyItemContainer != null) {
			FragmentManager fm = getActivity().getSupportFragmentManager();
			FragmentUtils.findDiaryFragment(fm).scrollToView(viewGroupDiaryDailyItemContainer);
		}
	}

	/**
	 * The empty message follows the row view count, so it is right after both addItems and
	 * clearItems.
	 */
	private void checkLayoutItemsState() {
		if (viewGroupDiaryDailyItemItemList.getChildCount() == 0) {
			setEmptyMessageEnabled(true);
		} else {
			setEmptyMessageEnabled(false);
		}
	}

	/**
	 * With suggestions, the total is shown with a green background when the subclass says it is
	 * within the suggestion, and red otherwise; without suggestions, only the background turns
	 * white and the text is left as it was.
	 */
	private void setTotalPoints(int points) {
		if (getSuggestionMealsPoints() != null) {
			textDiaryDailyItemTotalPoints.setText(CommonsUtils.formatFloatToNonDecimal(points));
			if (isInSuggestedPoints(points, getSuggestionMealsPoints())) {
				textDiaryDailyItemTotalPoints.setBackgroundResource(R.drawable.green_points);
			} else {
				textDiaryDailyItemTotalPoints.setBackgroundResource(R.drawable.red_points);
			}
		} else {
			textDiaryDailyItemTotalPoints.setBackgroundColor(getResources().getColor(R.color.white));
		}
	}

	/**
	 * Each row view carries its ItemDiary as its tag; the click, long-click and
	 * getItemDiaryListFromLayout all read it back from there.
	 */
	private void addItemIntoLayout(final DiaryDailyItemRowModel itemRow, LayoutInflater inflater) {
		View itemLayout = inflater.inflate(
				R.layout.view_diary_daily_item_list_item, null);
		itemLayout.setTag(itemRow.getItemDiary());

		((TextView) itemLayout
				.findViewById(R.id.view_diary_daily_item_list_item_quantity))
				.setText(itemRow.getQuantity());

		((TextView) itemLayout
				.findViewById(R.id.view_diary_daily_item_list_item_description))
				.setText(itemRow.getDescription());

		((TextView) itemLayout
				.findViewById(R.id.view_diary_daily_item_list_item_point))
				.setText(CommonsUtils.formatFloatToNonDecimal(itemRow.getPoints()));

		itemLayout.setOnClickListener(dairyDailyItemRowModelOnClickListener);
		itemLayout.setOnLongClickListener(dairyDailyItemRowModelLongCLickListener);

		viewGroupDiaryDailyItemItemList.addView(itemLayout);
	}
    private View.OnClickListener dairyDailyItemRowModelOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

			if (interactionListener == null) {
				return;
			}

			// The tag set in addItemIntoLayout gives back the clicked item; rows are always
			// reported as editable.
			ItemDiary item = (ItemDiary) v.getTag();
			interactionListener.onItemClicked(item, true, getMealType());
        }
    };

	/**
	 * A long press asks for confirmation before removal; exercises show their name, and foods or
	 * recipes show their name, or their description when the name is null.
	 */
	private View.OnLongClickListener dairyDailyItemRowModelLongCLickListener = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View view) {

			ItemDiary item = (ItemDiary) view.getTag();

			if (item instanceof Exercise) {
				Exercise exercise = (Exercise) item;
				DialogHelper.buildRemoveExerciseDialog(getActivity(),
						exercise.getName(),
						setupRemoveCallback(exercise.getId(), exercise.getType()));
			} else {
				Food food = (Food) item;
				DialogHelper.buildRemoveFoodRecipeDialog(getActivity(),
						food.getName() == null ? food.getDescription() : food
								.getName(),
						setupRemoveCallback(food.getId(), food.getType()));
			}

			// Returning true consumes the long press, so the normal click does not fire after it.
			return true;
		}
	};

	/**
	 * Shows the suggested-points line only when the user has suggestions and the subclass gives a
	 * message for them. Low-carb users see the line without the "suggested from" label; other
	 * non-premium users see a locked text instead of the points. Without suggestions, both texts
	 * are hidden and the title is centred vertically.
	 */
	@SuppressLint("SetTextI18n")
	public void setupSuggestedMeals() {

		// Null before the view is inflated, so calls made too early do nothing.
		if (headerContainerVGroup == null) {
			return;
		}

		User user = DSApplication.getProfile() == null ? null : DSApplication.getProfile().getUser();

		if (getSuggestionMealsPoints() != null &&
				getSuggestedPointsMessage(getSuggestionMealsPoints()) != null) {
            textDiaryDailyItemSuggestedFrom.setVisibility(View.VISIBLE);
			ViewUtils.showView(headerContainerVGroup, R.id.text_diary_daily_item_suggested_points, true);
			ViewUtils.showView(headerContainerVGroup, R.id.text_diary_daily_item_suggested_from, true);
            textDiaryDailyItemSuggestedFrom.setText(getResources().getString(R.string.suggested_from));
			textDiaryDailyItemSuggestedPoints.setText(getSuggestedPointsMessage(getSuggestionMealsPoints()));

            if (user != null && user.isLowCarb()) {
                textDiaryDailyItemSuggestedFrom.setVisibility(View.GONE);
            } else if (user != null && !user.isPremium())  {
                textDiaryDailyItemSuggestedFrom.setVisibility(View.GONE);
                textDiaryDailyItemSuggestedPoints.setText(getResources().getString(R.string.locked_suggestions) + " \uD83D\uDD12");
            }

		} else {
			ViewUtils.hideView(headerContainerVGroup, R.id.text_diary_daily_item_suggested_points, false);
			ViewUtils.hideView(headerContainerVGroup, R.id.text_diary_daily_item_suggested_from, false);
			if (textDiaryDailyItemTitle.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textDiaryDailyItemTitle.getLayoutParams();
				// -1 is RelativeLayout.TRUE, which turns the vertical centring rule on for the
				// title.
				params.addRule(RelativeLayout.CENTER_VERTICAL, -1);
				textDiaryDailyItemTitle.setLayoutParams(params);
			}
		}
	}

	/**
	 * Unlike setupSuggestedMeals, this does not check for a missing profile or user.
	 */
	private SuggestionMealsPoints getSuggestionMealsPoints() {
		return DSApplication.getProfile().getUser().getSuggestionMealsPoints();
	}

	/**
	 * When the empty message shows, the suggestions button gets a padlock icon on its left unless
	 * the host activity reports the app as unlocked.
	 */
	private void setEmptyMessageEnabled(boolean enabled) {
		if (enabled) {
			if ((mMainListener).isAppUnlocked()) {
				buttonDiaryDailyItemEmptySuggestions.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			} else {
				buttonDiaryDailyItemEmptySuggestions.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.gaveta_cadeado, 0, 0, 0);
			}
			textDiaryDailyItemEmptyListMessage.setVisibility(View.VISIBLE);
		} else {
			textDiaryDailyItemEmptyListMessage.setVisibility(View.GONE);
		}
	}

	/**
	 * On confirmation, a progress bar is shown and the matching removal request is sent; the
	 * result is handled outside this fragment. Cancelling just closes the dialog.
	 */
	public MaterialDialog.Callback setupRemoveCallback(final long id, final String type) {
		return new MaterialDialog.Callback() {
			@Override
			public void onNegative(MaterialDialog dialog) {
				dialog.cancel();
			}

			@Override
			public void onPositive(MaterialDialog dialog) {
				ActivityUtils.showProgressBar(getActivity());
				if (!isExercise(type)) {
					volleyManager.doRemoveFoodRecipe(id);
				} else {
					volleyManager.doRemoveExercise(id);
				}
			}
		};
	}

	/**
	 * A null type is treated as an exercise, so removal goes through doRemoveExercise for it and
	 * through doRemoveFoodRecipe for any non-null type.
	 */
	private boolean isExercise(String type) {
		return type == null;
	}

	/**
	 * Rebuilds the items in on-screen order from the row tags, so it reflects the views even if
	 * itemDiaryList has been replaced since.
	 */
	public List<ItemDiary> getItemDiaryListFromLayout() {
		List<ItemDiary> list = new ArrayList<>();
		int childCount = viewGroupDiaryDailyItemItemList.getChildCount();
		for (int i = 0; i < childCount; i++) {

			View child = viewGroupDiaryDailyItemItemList.getChildAt(i);
			if (child != null) {
                list.add((ItemDiary) child.getTag());
            }
		}
		return list;
	}

	/**
	 * Detox users and the case with no profile or user get the fiber text; other users get the
	 * carb text when low-carb, or the plain points text otherwise.
	 */
	protected int getSuggestedPointsStringResourceId() {
		User user = DSApplication.getProfile() == null ? null : DSApplication.getProfile().getUser();
		if (user != null && !user.isDetox()) {
			return user.isLowCarb() ? R.string.suggested_points_carb : R.string.suggested_points;
		} else {
			return R.string.suggested_points_fiber;
		}
	}

	@Deprecated
	public void addItem(DiaryDailyItemRowModel itemRow) {
	}
	@Deprecated
	public void deleteItem(DiaryDailyItemRowModel itemRow) {
	}
}
