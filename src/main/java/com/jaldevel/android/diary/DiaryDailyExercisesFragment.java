/*
 * Shows one collapsible diary card listing the day's exercises, with a title, a total-points
 * badge, an expandable list of rows, an empty-state message, an add button and Google Fit
 * controls. onAttach(Activity) builds two broadcast receivers. onCreate registers the new-item
 * receiver until onDestroy, and onStart registers the exercise-list receiver until onStop. Each
 * incoming exercise list is turned into row models by prepareItemDiaryToRender and drawn by
 * addItems, which also sums the badge total. Every row view carries its ItemDiary as its tag,
 * which the click, long-click and getItemDiaryListFromLayout code read back. Taps go to the parent
 * fragment's InteractionListener, and confirming a long-press dialog asks volleyManager to remove
 * the item.
 */
package com.jaldevel.android.diary;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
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
import androidx.fragment.app.Fragment;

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
import com.jaldevel.android.data.SuggestionMealsPoints;
import com.jaldevel.android.data.User;
import com.jaldevel.android.helper.DialogHelper;
import com.jaldevel.android.helper.Logger;
import com.jaldevel.android.network.DSLocalBroadcastManager;
import com.jaldevel.android.network.receiver.Command;
import com.jaldevel.android.network.receiver.DataBroadcastReceiver;
import com.jaldevel.android.network.receiver.ListBroadcastReceiver;
import com.jaldevel.android.network.receiver.ListCommand;
import com.jaldevel.android.util.ActivityUtils;
import com.jaldevel.android.util.CommonsUtils;
import com.jaldevel.android.util.ViewUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DiaryDailyExercisesFragment extends BaseFragment {

    public static final String TAG = "diary_daily_exercices_fragment";

    // Saved instance state constants
    private static final String STATE_EXPANDABLE_CONTAINER_VISIBILITY = "state_expandable_container_visibility";
    /**
     * Bundle key for the row-model list: onSaveInstanceState writes it and onViewCreated
     * re-renders it through addItems.
     */
    private static final String STATE_ITEMS_LIST = "state_list_item";
    private static final String STATE_SELECTED_DATE = "state_selected_date";

    /**
     * Stays null until onActivityCreated builds it, and that null check stops the flow suffix
     * being appended again on a later call.
     */
    private String analyticsListName;
    private String flowName, flowNameOnWeb;
    /**
     * Host activity cast in onAttach(Context); if the host doesn't implement MainListeners this
     * stays null and the analytics setup in onActivityCreated is skipped.
     */
    private MainListeners mMainListener;


    /**
     * Created in onAttach(Activity) and registered only between onStart and onStop, so list
     * updates reach the card only while the fragment is started.
     */
    private BroadcastReceiver exercisesReceiver;
    /**
     * Set only from the parent fragment; every click handler returns early while it is null.
     */
    private InteractionListener interactionListener;

    /**
     * Created in onAttach(Activity) before onCreate registers it; that order matters because
     * registration reads this field.
     */
    private BroadcastReceiver diaryDailyMealsNewItem;

    private ViewGroup viewGroupDiaryDailyItemContainer;
    private TextView textDiaryDailyItemTitle;
    private TextView textDiaryDailyItemTotalPoints;
    private LinearLayout linearDiaryDailyItemExpandedContainer;
    private Button buttonDiaryDailyItemAdd;
    private LinearLayout viewGroupDiaryDailyItemItemList;
    /**
     * Holds the same list object last given to addItems, not a copy; clearItems sets it to null,
     * and onSaveInstanceState saves whatever it holds.
     */
    private List<DiaryDailyItemRowModel> itemDiaryList;

    protected ViewGroup viewgroupDiaryDailyItemEmptyContainer;
    private TextView textDiaryDailyItemEmptyListMessage;

    private TextView googleFitText;
    private ImageView googleFitTextHeart;
    private Button connectGoogleFitButton;

    @Deprecated
    public void addItem(final DiaryDailyItemRowModel model) {
    }

    @Deprecated
    public void deleteItem(final DiaryDailyItemRowModel model) {
    }

    /**
     * The null check covers calls made before onCreateView has bound the button, and isAdded keeps
     * detached fragments from touching views.
     */
    public void hideGoogleFitButton() {
        if (connectGoogleFitButton != null && isAdded()) {
            connectGoogleFitButton.setVisibility(View.GONE);
        }
    }

    public void showGoogleFitButton() {
        if (connectGoogleFitButton != null && isAdded()) {
            connectGoogleFitButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The text and its heart image are always toggled together; both start hidden in
     * setupGoogleFitText.
     */
    public void showBoundGoogleFitText(){
        if (googleFitText != null && isAdded()) {
            googleFitText.setVisibility(View.VISIBLE);
            googleFitTextHeart.setVisibility(View.VISIBLE);
        }
    }

    public void hideGoogleFitText(){
        if (googleFitText != null && isAdded()) {
            googleFitText.setVisibility(View.GONE);
            googleFitTextHeart.setVisibility(View.GONE);
        }
    }

    /**
     * Binds every view field from the inflated layout; onViewCreated and the other view methods
     * rely on these being set first.
     */
    private void setupUIInicialState(View view) {
        viewGroupDiaryDailyItemContainer = view.findViewById(R.id.viewgroup_diary_daily_item_container);
        textDiaryDailyItemTitle = view.findViewById(R.id.text_diary_daily_item_title);
        textDiaryDailyItemTotalPoints = view.findViewById(R.id.text_diary_daily_item_total_points);
        linearDiaryDailyItemExpandedContainer = view.findViewById(R.id.linear_diary_daily_item_expanded_container);
        buttonDiaryDailyItemAdd = view.findViewById(R.id.button_diary_daily_item_add);
        viewGroupDiaryDailyItemItemList = view.findViewById(R.id.viewgroup_diary_daily_item_item_list);
        viewgroupDiaryDailyItemEmptyContainer = view.findViewById(R.id.viewgroup_diary_daily_item_empty_container);
        textDiaryDailyItemEmptyListMessage = view.findViewById(R.id.text_diary_daily_item_empty_list_message);
        setupGoogleFitText(view);
        setupGoogleFitButton(view);
    }

    private void setupGoogleFitText(View view) {
        googleFitText = view.findViewById(R.id.google_fit_text);
        googleFitTextHeart = view.findViewById(R.id.google_fit_text_image);
        googleFitText.setVisibility(View.GONE);
        googleFitTextHeart.setVisibility(View.GONE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mMainListener = (MainListeners) context;
        }
        catch (ClassCastException e) {
            Logger.logException(e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        localBroadcastManager.registerLocalBroadcastReceiver(diaryDailyMealsNewItem, DSLocalBroadcastManager.Action.DIARY_DAILY_MEALS_NEW_ITEM);
        attachInteractionListener();
    }

    /**
     * Only the parent fragment is checked; a fragment placed directly in an activity gets no
     * interaction listener.
     */
    private void attachInteractionListener() {
        final Fragment fragment = getParentFragment();
        if (fragment != null) {
            if (fragment instanceof DiaryDailyExercisesFragment.InteractionListener) {
                this.interactionListener = (DiaryDailyExercisesFragment.InteractionListener) fragment;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        final View view = inflater.inflate(R.layout.fragment_diary_exercises, container, false);
        setupUIInicialState(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reads the item that newInstance packed into the arguments; when one is present, it goes
        // through the same path as a broadcast new item.
        final ItemDiary item = (ItemDiary) DSLocalBroadcastManager.getPayload(getArguments());
        if (item != null) {
            itemWasAdded(item);
        }

        if (analyticsListName == null && mMainListener != null) {
            analyticsListName = GENERAL.DIARY_SEE_SUGGESTIONS;
            flowName = mMainListener.selectRandomFlow(analyticsListName);
            flowNameOnWeb = Injector.provideRemoteConfigHelper().getFlowOnWebSuggestionsDiary();

            // The list name becomes the analytics constant, a hyphen, and the flow name chosen by
            // mMainListener.
            analyticsListName += "-"+ flowName;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        textDiaryDailyItemTitle.setText(getTitle());
        textDiaryDailyItemEmptyListMessage.setText(getEmptyListMessage());
        viewGroupDiaryDailyItemContainer.setOnClickListener(cardDiaryDailyExercisesContainerOnClickListener);
        buttonDiaryDailyItemAdd.setOnClickListener(buttonDiaryDailyItemAddOnClickListener);
        if (savedInstanceState != null) {
            // A missing key reads as false, so the expanded list starts collapsed (GONE) unless it
            // was saved as visible.
            linearDiaryDailyItemExpandedContainer.setVisibility(savedInstanceState.getBoolean(STATE_EXPANDABLE_CONTAINER_VISIBILITY) ? View.VISIBLE : View.GONE);
            // The saved list may be null; addItems then renders no rows, a total of 0 and the
            // empty message.
            addItems(savedInstanceState.<DiaryDailyItemRowModel>getParcelableArrayList(STATE_ITEMS_LIST));
            setupSuggestedMealsLabels();
        }
        // The empty-state area is made non-clickable and transparent, so it takes no taps itself
        // and doesn't paint over the card.
        viewgroupDiaryDailyItemEmptyContainer.setClickable(false);
        viewgroupDiaryDailyItemEmptyContainer.setBackgroundColor(Color.TRANSPARENT);

        setupSuggestedMealsLabels();
    }

    /**
     * The button starts hidden, and its click is forwarded only while a listener exists and the
     * fragment is added.
     */
    private void setupGoogleFitButton(View view) {
        connectGoogleFitButton = view.findViewById(R.id.connect_google_fit_button);
        connectGoogleFitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (interactionListener != null && isAdded()) {
                    interactionListener.onConnectGoogleFitClick();
                }
            }
        });
        connectGoogleFitButton.setVisibility(View.GONE);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Pairs with the unregister in onStop; the receiver is registered again on every start.
        localBroadcastManager.registerLocalBroadcastReceiver(exercisesReceiver, DSLocalBroadcastManager.Action.EXERCISES_LIST);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        localBroadcastManager.unregisterLocalBroadcastReceiver(exercisesReceiver);
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The cast needs the list given to addItems to be an ArrayList or null;
        // prepareItemDiaryToRender builds an ArrayList.
        outState.putParcelableArrayList(STATE_ITEMS_LIST, (ArrayList<? extends Parcelable>) itemDiaryList);
        // The view may not exist when state is saved, and in that case no visibility flag is
        // written.
        if (linearDiaryDailyItemExpandedContainer != null) {
            outState.putBoolean(STATE_EXPANDABLE_CONTAINER_VISIBILITY, linearDiaryDailyItemExpandedContainer.getVisibility() == View.VISIBLE);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        localBroadcastManager.unregisterLocalBroadcastReceiver(diaryDailyMealsNewItem);
    }

    /**
     * Acts as a toggle: a visible list collapses and any other state expands, so each card tap
     * flips it.
     */
    private void updateExpandableContainer() {
        if (linearDiaryDailyItemExpandedContainer.getVisibility() == View.VISIBLE) {
            ViewUtils.collapseAnimation(linearDiaryDailyItemExpandedContainer);
        }
        else {
            ViewUtils.expandAnimation(linearDiaryDailyItemExpandedContainer);
        }
    }

    /**
     * Clears first so rows aren't duplicated, then sums the points as it adds each row. For
     * example, rows worth 3 and 5 give a badge of 8, and a null list gives 0.
     */
    public void addItems(final List<DiaryDailyItemRowModel> items) {
        clearItems();
        int totalPoints = 0;
        itemDiaryList = items;
        if (items != null) {
            for (final DiaryDailyItemRowModel model : items) {
                totalPoints += model.getPoints();
                addItemIntoLayout(model);
            }
        }

        setTotalPoints(totalPoints);
        checkLayoutItemsState();
    }

    /**
     * Resets the stored list, the badge and the rows, and because the list is now empty the empty
     * message is shown.
     */
    public void clearItems() {
        itemDiaryList = null;
        setTotalPoints(0);
        viewGroupDiaryDailyItemItemList.removeAllViews();
        checkLayoutItemsState();
    }

    /**
     * A non-exercise item is cast to Food, and a failed cast is only logged. Each meal branch
     * fires only when the food's meal type, this card's getMealType and that enum value all share
     * one id. With the Exercise meal type returned here, no food branch can match, and only
     * exercise items reach the last branch.
     */
    protected void itemWasAdded(final ItemDiary item) {
        if (!Exercise.isExerciseType(item.getType())) {
            try {
                final Food food = (Food) item;
                // BREAKFAST
                if (compareMealTypes(food.getMealTypeInt(), MealTypeEnum.Breakfast)) {
                    animateDiaryDailyItem();
                }

                // MORNING_SNACK
                if (compareMealTypes(food.getMealTypeInt(), MealTypeEnum.MorningSnack)) {
                    animateDiaryDailyItem();
                }

                // LUNCH
                if (compareMealTypes(food.getMealTypeInt(), MealTypeEnum.Lunch)) {
                    animateDiaryDailyItem();
                }

                // AFTERNOON_SNACK
                if (compareMealTypes(food.getMealTypeInt(), MealTypeEnum.AfternoonSnack)) {
                    animateDiaryDailyItem();
                }

                // DINNER
                if (compareMealTypes(food.getMealTypeInt(), MealTypeEnum.Dinner)) {
                    animateDiaryDailyItem();
                }

                // NIGHT-SNACK
                if (compareMealTypes(food.getMealTypeInt(), MealTypeEnum.NightSnack)) {
                    animateDiaryDailyItem();
                }
            }
            catch (Exception e) {
                Logger.logException(e);
            }
        }
        else {
            // getMealType here returns the Exercise type, so every exercise item takes this
            // branch.
            if (getMealType().getId() == MealTypeEnum.Exercise.getId()) {
                animateDiaryDailyItem();
            }
        }
    }

    private void animateDiaryDailyItem() { }

    /**
     * Both equalities must hold. For example, a Lunch food on this Exercise card gives false,
     * because getMealType's id is Exercise's.
     */
    private boolean compareMealTypes(final int mealTypeInt, final MealTypeEnum type) {
        return (mealTypeInt == getMealType().getId() && getMealType().getId() == type.getId());
    }

    /**
     * Decides from the rows actually in the layout rather than from itemDiaryList.
     */
    private void checkLayoutItemsState() {
        if (viewGroupDiaryDailyItemItemList.getChildCount() == 0) {
            setEmptyMessageEnabled(true);
        }
        else {
            setEmptyMessageEnabled(false);
        }
    }

    /**
     * Low-carb and detox users get an INVISIBLE badge, which keeps its space in the layout.
     * Otherwise, when suggested points exist, the total is shown on a green background if
     * isInSuggestedPoints accepts it and red if not. With no suggestions, only the background
     * turns white and the text is left as it was.
     */
    private void setTotalPoints(final int totalPoints) {
        final User user = DSApplication.getProfile().getUser();
        if (user.isLowCarb() || user.isDetox()) {
            textDiaryDailyItemTotalPoints.setVisibility(View.INVISIBLE);
        }
        else {
            if (getSuggestionMealsPoints() != null) {
                textDiaryDailyItemTotalPoints.setText(CommonsUtils.formatFloatToNonDecimal(totalPoints));
                if (isInSuggestedPoints(totalPoints, getSuggestionMealsPoints())) {
                    textDiaryDailyItemTotalPoints.setBackgroundResource(R.drawable.green_points);
                } else {
                    textDiaryDailyItemTotalPoints.setBackgroundResource(R.drawable.red_points);
                }
            } else {
                textDiaryDailyItemTotalPoints.setBackgroundColor(getResources().getColor(R.color.white));
            }
        }
    }

    /**
     * Inflated without a parent and then added to the list container. The tag keeps the ItemDiary
     * for click, long-click and getItemDiaryListFromLayout. Unlike the badge, the per-row points
     * are hidden only for low-carb users.
     */
    private void addItemIntoLayout(final DiaryDailyItemRowModel model) {
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.view_diary_daily_item_list_item, null);
        view.setTag(model.getItemDiary());
        ((TextView) view.findViewById(R.id.view_diary_daily_item_list_item_quantity)).setText(model.getQuantity());
        ((TextView) view.findViewById(R.id.view_diary_daily_item_list_item_description)).setText(model.getDescription());
        final User user = DSApplication.getProfile().getUser();
        final TextView pointView = (TextView) view.findViewById(R.id.view_diary_daily_item_list_item_point);
        if (!user.isLowCarb()) {
            pointView.setText(CommonsUtils.formatFloatToNonDecimal(model.getPoints()));
        } else {
            pointView.setVisibility(View.INVISIBLE);
        }
        view.setOnClickListener(dairyDailyItemRowModelOnClickListener);
        view.setOnLongClickListener(dairyDailyItemRowModelLongCLickListener);
        viewGroupDiaryDailyItemItemList.addView(view);
    }

    private void setEmptyMessageEnabled(final boolean enabled) {
        if (enabled) {
            viewgroupDiaryDailyItemEmptyContainer.setVisibility(View.VISIBLE);
        }
        else {
            viewgroupDiaryDailyItemEmptyContainer.setVisibility(View.GONE);
        }
    }

    private final View.OnClickListener cardDiaryDailyExercisesContainerOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            updateExpandableContainer();
        }
    };

    /**
     * Passes the items currently shown, read from the row tags, so the listener sees exactly what
     * the card displays.
     */
    final View.OnClickListener buttonDiaryDailyItemAddOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            if (interactionListener == null)
                return;

            interactionListener.onAddExerciseClick(getItemDiaryListFromLayout());
        }
    };

    private View.OnClickListener dairyDailyItemRowModelOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            if (interactionListener == null)
                return;

            final ItemDiary itemDiary = (ItemDiary) view.getTag();
            // Rows always open as editable, together with this card's meal type.
            interactionListener.onExerciseItemClick(itemDiary, true, getMealType());
        }
    };

    /**
     * Any tagged item that isn't an Exercise is cast to Food. Exercises flagged as Google Fit get
     * no removal dialog, but the long press is still consumed by returning true. A food with a
     * null name uses its description as the dialog label.
     */
    private View.OnLongClickListener dairyDailyItemRowModelLongCLickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(final View view) {
            final ItemDiary itemDiary = (ItemDiary) view.getTag();
            if (itemDiary instanceof Exercise) {
                final Exercise exercise = (Exercise) itemDiary;
                if (!exercise.isGoogleFitExercise())
                    DialogHelper.buildRemoveExerciseDialog(getActivity(), exercise.getName(), setupRemoveCallback(exercise.getId(), exercise.getType()));
            }
            else {
                final Food food = (Food) itemDiary;
                DialogHelper.buildRemoveFoodRecipeDialog(getActivity(), food.getName() == null ? food.getDescription() : food.getName(), setupRemoveCallback(food.getId(), food.getType()));
            }
            return true;
        }
    };

    /**
     * This and the following protected getters are hooks that give this card its meal type, texts
     * and points rule; itemWasAdded and compareMealTypes compare against getMealType.
     */
    protected MealType getMealType() {
        return MealTypeEnum.Exercise.getMealType();
    }

    protected String getAddButtonTitle() {
        return getResources().getString(R.string.add_exercise);
    }

    protected String getTitle() {
        return getResources().getString(R.string.exercises);
    }

    protected String getEmptyListMessage() {
        return getResources().getString(R.string.exercises_empty_item_list);
    }

    protected String getAdsMealName() {
        return "exercício";
    }

    protected String getAdsPosition() {
        return "diario_exercicio";
    }

    /**
     * Delegates to the exercise-specific range check on the user's suggested points.
     */
    protected boolean isInSuggestedPoints(final float totalPoints, final SuggestionMealsPoints suggestionMealsPoints) {
        return suggestionMealsPoints.isInExercisesSuggestedPoints(totalPoints);
    }

    protected String getSuggestedPointsMessage(final SuggestionMealsPoints suggestionMealsPoints) {
        return null;
    }

    /**
     * Get the user's suggested meal points
     */
    private SuggestionMealsPoints getSuggestionMealsPoints() {
        return DSApplication.getProfile().getUser().getSuggestionMealsPoints();
    }

    /**
     * Center the title vertically
     */
    public void setupSuggestedMealsLabels() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textDiaryDailyItemTitle.getLayoutParams();
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        textDiaryDailyItemTitle.setLayoutParams(layoutParams);
    }

    /**
     * Alert dialog callback for removing an exercise or food item
     */
    public MaterialDialog.Callback setupRemoveCallback(final long id, final String type) {
        return new MaterialDialog.Callback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                ActivityUtils.showProgressBar(getActivity());
                if (isExercise(type)) {
                    volleyManager.doRemoveExercise(id);
                }
                else {
                    volleyManager.doRemoveFoodRecipe(id);
                }
            }

            @Override
            public void onNegative(MaterialDialog dialog) {
                dialog.cancel();
            }
        };
    }

    private boolean isExercise(final String type) {
        return Exercise.isExerciseType(type);
    }

    /**
     * Returns items in on-screen order, which is the order addItems added them; child views that
     * are null are skipped.
     */
    public List<ItemDiary> getItemDiaryListFromLayout() {
        final List<ItemDiary> items = new ArrayList<>();
        for (int i = 0; i < viewGroupDiaryDailyItemItemList.getChildCount(); i++) {
            final View itemView = viewGroupDiaryDailyItemItemList.getChildAt(i);
            if (itemView != null) {
                final ItemDiary itemDiary = (ItemDiary) itemView.getTag();
                items.add(itemDiary);
            }
        }
        return items;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        diaryDailyMealsNewItem = DataBroadcastReceiver.newDataBroadcastReceiver(new Command<ItemDiary>() {
            @Override
            public void execute(Context context, final ItemDiary payload) {
                if (payload != null) {
                    itemWasAdded(payload);
                }
            }
        });

        exercisesReceiver = ListBroadcastReceiver.newListBroadcastReceiver(new ListCommand<Exercise>() {
            @Override
            public void execute(final Context context, final List<Exercise> exercises) {
                if (exercises.size() == 0) {
                    clearItems();
                }
                else {
                    addItems(prepareItemDiaryToRender(context, exercises));
                }
            }
        });
    }

    /**
     * Builds the row models shown for the given exercises
     */
    private List<DiaryDailyItemRowModel> prepareItemDiaryToRender(final Context context, final List<Exercise> exercises) {
        final List<DiaryDailyItemRowModel> items = new ArrayList<>();
        final Resources resources = context.getResources();
        for (final Exercise exercicio : exercises) {
            items.add(new DiaryDailyItemRowModel(resources.getQuantityString(R.plurals.minutes, exercicio.getMinutes(),
                    exercicio.getMinutes()),
                    String.format(resources.getString(R.string.diary_item_description), resources.getString(R.string.of),
                            exercicio.getName()), exercicio.getPoints(), exercicio));
        }

        return items;
    }

    /**
     * Packs the optional item as the payload and adds the date to the same arguments bundle;
     * onActivityCreated later reads the item back.
     */
    public static DiaryDailyExercisesFragment newInstance(final ItemDiary item, final Date date) {
        final DiaryDailyExercisesFragment fragment = new DiaryDailyExercisesFragment();
        final Bundle arguments = DSLocalBroadcastManager.newPayloadBundle(item);
        fragment.setArguments(DSLocalBroadcastManager.newDatePayload(arguments, date));
        return fragment;
    }

    /**
     * Implemented by the parent fragment, and attachInteractionListener picks it up in onCreate.
     */
    public interface InteractionListener {
        void onAddExerciseClick(final List<ItemDiary> items);
        void onExerciseItemClick(final ItemDiary item, boolean editable, final MealType mealType);
        void onConnectGoogleFitClick();
    }
}
