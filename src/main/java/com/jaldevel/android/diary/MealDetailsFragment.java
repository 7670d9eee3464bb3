/*
 * Shows one diary meal as ordered food rows plus a food-group face summary, and lets the user save
 * the meal under a name. onAttach reads the arguments from newInstance and gets the presenter and
 * its item list; onCreateView assigns views, renders and sets the title. showMealItemsList
 * reorders items by workout flag, builds rows, wires presenter listeners and, outside save-meal
 * mode, calls showFaces to count each food's first recommendation per group. Edits from
 * onActivityResult and removals from a broadcast both pass through updateList before redrawing;
 * the menu item opens a naming dialog that posts the meal through the program API.
 */
package com.jaldevel.android.diary;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jaldevel.android.DSApplication;
import com.jaldevel.android.Injector;
import com.jaldevel.android.R;
import com.jaldevel.android.base.BaseFragment;
import com.jaldevel.android.data.Food;
import com.jaldevel.android.data.ItemDiary;
import com.jaldevel.android.data.MealType;
import com.jaldevel.android.data.MealTypeEnum;
import com.jaldevel.android.data.RepositoryImpl;
import com.jaldevel.android.data.User;
import com.jaldevel.android.helper.DialogHelper;
import com.jaldevel.android.helper.FirebaseAnalyticsHelper;
import com.jaldevel.android.network.receiver.StringBroadcastReceiver;
import com.jaldevel.android.network.receiver.StringCommand;
import com.jaldevel.android.util.ActivityUtils;
import com.jaldevel.android.util.AnimationUtils;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.snackbar.Snackbar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.toptas.fancyshowcase.FancyShowCaseView;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MealDetailsFragment extends BaseFragment implements MealDetailsView {


    /**
     * Passed to startActivityForResult in startItemDetailActivity and matched in onActivityResult,
     * so the two uses must stay equal.
     */
    public static final int REQUEST_EDIT_MEAL_ITEM = 2010;
    public static final String TAG = "MEAL_DETAILS_FRAGMENT";

    /**
     * Result extras read in onActivityResult: the edited item as a Parcelable, and whether that
     * item was removed.
     */
    public static final String EXTRA_ITEM_DETAIL = "EXTRA_ITEM_DETAIL";
    public static final String EXTRA_ITEM_REMOVED = "EXTRA_ITEM_REMOVED";

    LinearLayout mLinearItemsList;
    Button mAddFoodButton;
    Button mSeeSuggestionsButton;
    LinearLayout mCarinhasPremiumView;
    FlexboxLayout mCarinhasPremiumLayout;
    TextView mCarinhasPremiumTitle;
    LinearLayout mCarinhasFreeNoView;
    FlexboxLayout mCarinhasFreeNoLayout;
    TextView mCarinhasFreeNoTitle;
    RelativeLayout mLockLayout;

    private View mView;
    private LinearLayout addMeal;
    private LinearLayout addOrView;
    private Button buttonAddMeal;
    /**
     * True in save-meal mode: rows are not clickable, long-press removal is ignored, faces and the
     * save menu item are skipped, and the add-meal view is shown instead.
     */
    private boolean saveMeal;
    String origin;
    private EditText saveMealText;
    /**
     * Created on the first valid save in dialogSaveMeal and reused for every later save.
     */
    private SaveMealCallback saveMealCallback;
    /**
     * repository and user are set in onCreateView and used by the options menu and
     * SaveMealCallback, so those paths run only after the view exists.
     */
    private RepositoryImpl repository;
    private User user;
    private String nameMeal;
    private int idMeal;
    private ProgressBar bottomProgress;
    /**
     * Set in onOptionsItemSelected before dialogSaveMeal runs; the dialog handlers and validation
     * uncheck it.
     */
    private MenuItem itemMenu;
    MealDetailsPresenter mPresenter;

    /**
     * showMealItemsList replaces this with a new reordered list, so after the first render it is a
     * separate list from the presenter's; updateList keeps the two in step through
     * updateMealItemsList.
     */
    private ArrayList<ItemDiary> mItemDiaries;

    public MealDetailsFragment() {
    }

    /**
     * onAttach reads these values back under the same keys, so a fragment built without this
     * factory has null arguments and fails there.
     */
    public static MealDetailsFragment newInstance(String origin, boolean saveMeal, int idMeal, String nameMeal) {
        Bundle args = new Bundle();
        args.putString("EXTRA_ORIGIN_TRACK", origin);
        args.putBoolean("EXTRA_SAVE_MEAL", saveMeal);
        args.putString("EXTRA_NAME_MEAL", nameMeal);
        args.putInt("EXTRA_ID_MEAL", idMeal);
        MealDetailsFragment fragment = new MealDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // When a key is missing, getInt gives 0 and getString gives null.
        origin = getArguments().getString("EXTRA_ORIGIN_TRACK");
        saveMeal = getArguments().getBoolean("EXTRA_SAVE_MEAL");
        idMeal = getArguments().getInt("EXTRA_ID_MEAL");
        nameMeal = getArguments().getString("EXTRA_NAME_MEAL");
        // The hosting activity must implement MealDetailsPresenter.MealDetailsInteractor,
        // otherwise this cast throws ClassCastException.
        mPresenter = Injector.provideMealDetailsPresenter(this, getContext(), (MealDetailsPresenter.MealDetailsInteractor) getActivity());
        mItemDiaries = mPresenter.getMealItemsList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_meal_details, container, false);
        setHasOptionsMenu(true);
        // assignViews must run before showMealItemsList, which uses every view it looks up.
        assignViews();
        showMealItemsList();
        // showMealItemsList does not read repository or user, so creating them after the first
        // render is enough.
        repository = new RepositoryImpl(getContext());
        user = repository.getProfile().getUser();
        // The title is set only when the presenter's meal type id maps to a known MealTypeEnum;
        // otherwise the activity keeps its current title.
        if (MealTypeEnum.getMealTypeById(mPresenter.getMealTypeId()) != null) {
            if (saveMeal) {
                // In save-meal mode the button text is the add-food string followed by " ao " and
                // the meal type name, and the title is the saved meal's name.
                buttonAddMeal.setText(getString(R.string.add_food) + " ao " + MealTypeEnum.getMealTypeById(mPresenter.getMealTypeId()).getName());
                getActivity().setTitle(nameMeal);
            } else {
                // Any item whose meal type differs from the presenter's marks the list as mixed,
                // and every item is cast to Food. For example, items of types 1, 1 and 3 under
                // meal type 1 give the added-meal title instead of the type's name.
                boolean temMaisDeUmTipo = false;
                if (mItemDiaries != null) {
                    for (int i = 0; i < mItemDiaries.size(); i++) {
                        if (((Food) mItemDiaries.get(i)).getMealTypeInt() != mPresenter.getMealTypeId()) {
                            temMaisDeUmTipo = true;
                        }
                    }
                }
                if (temMaisDeUmTipo) {
                    getActivity().setTitle(R.string.added_meal);
                } else {
                    getActivity().setTitle(MealTypeEnum.getMealTypeById(mPresenter.getMealTypeId()).getName());
                }
            }
        }
        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
        mPresenter.start();
    }

    @Override
    public void onStop() {
        mPresenter.stop();
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same receiver instance goes to the presenter on resume and on pause, so the pause
        // call refers to the object passed at resume.
        mPresenter.resume(removeFromDiaryReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();
        mPresenter.pause(removeFromDiaryReceiver);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void assignViews() {
        // Every view the fragment uses is looked up by id in mView. The results are used without
        // null checks, so the layout must contain each id.
        mLinearItemsList = mView.findViewById(R.id.more_details_food_list_container);
        mAddFoodButton = mView.findViewById(R.id.button_more_details_add_food_item);
        mSeeSuggestionsButton = mView.findViewById(R.id.button_more_details_see_suggestions);
        mCarinhasPremiumView = mView.findViewById(R.id.layout_premium_faces);
        mCarinhasPremiumLayout = mView.findViewById(R.id.meal_details_carinhas_premium_layout);
        mCarinhasPremiumTitle = mView.findViewById(R.id.meal_details_carinhas_premium_title);
        mCarinhasFreeNoView = mView.findViewById(R.id.layout_free_or_no_faces);
        mCarinhasFreeNoLayout = mView.findViewById(R.id.meal_details_carinhas_free_or_no_layout);
        mCarinhasFreeNoTitle = mView.findViewById(R.id.meal_details_carinhas_free_or_no_title);
        mLockLayout = mView.findViewById(R.id.rll_blocking_layer_diary_recommendation);
        addOrView = mView.findViewById(R.id.addOrView);
        addMeal = mView.findViewById(R.id.viewOfSaveMeal);
        buttonAddMeal = mView.findViewById(R.id.button_add_meal);
    }
    private void showMealItemsList() {
        // Old rows are cleared first because this method runs again after every edit and every
        // removal.
        mLinearItemsList.removeAllViews();
        // Items go into four buckets, which are joined in this order: pre- and post-workout, pre
        // only, post only, then neither. Items keep their order within a bucket. For example,
        // [plain A, post B, pre C, both D] becomes [D, C, B, A].
        List<ItemDiary> mFoodsPrePos = new ArrayList<>();
        List<ItemDiary> mFoodsPre = new ArrayList<>();
        List<ItemDiary> mFoodsPos = new ArrayList<>();
        List<ItemDiary> mFoodsNormal = new ArrayList<>();
        for (ItemDiary food : mItemDiaries) {
            if (food.isPreTreino() && food.isPosTreino()) {
                mFoodsPrePos.add(food);
            } else if (food.isPreTreino()) {
                mFoodsPre.add(food);
            } else if (food.isPosTreino()) {
                mFoodsPos.add(food);
            } else {
                mFoodsNormal.add(food);
            }
        }
        mItemDiaries = new ArrayList<>(mFoodsPrePos);
        mItemDiaries.addAll(mFoodsPre);
        mItemDiaries.addAll(mFoodsPos);
        mItemDiaries.addAll(mFoodsNormal);

        for (ItemDiary item: mItemDiaries) {
            // Every item is cast to Food, so the list may hold only Food instances.
            Food food = (Food) item;
            MealItemViewHolder itemViewHolder = new MealItemViewHolder();
            bindMealItem(itemViewHolder, food);
            mLinearItemsList.addView(itemViewHolder.view);
        }
        // Listeners are attached again on each render. The add-meal listener is built from the
        // current meal type, meal id, presenter date and meal name.
        mAddFoodButton.setOnClickListener(mPresenter.provideAddFoodClickListener());
        mSeeSuggestionsButton.setOnClickListener(mPresenter.provideSeeSuggestionsClickListener());
        buttonAddMeal.setOnClickListener(mPresenter.provideAddMealClickListener(mPresenter.getMealTypeId(), idMeal, mPresenter.startWithDate(), nameMeal));
        mPresenter.updateToolbarText(mItemDiaries);
        // The save-meal view is shown by default; showFaces swaps the two views back when the
        // fragment is not in save-meal mode.
        addOrView.setVisibility(View.GONE);
        addMeal.setVisibility(View.VISIBLE);
        if (!saveMeal) {
            showFaces();
        }
    }

    private void showFaces() {
        // Both face containers are cleared because this runs on every redraw. The LinkedHashMap
        // keeps insertion order, so faces appear in the order FRUIT to FAT.
        mCarinhasFreeNoLayout.removeAllViews();
        mCarinhasPremiumLayout.removeAllViews();
        addOrView.setVisibility(View.VISIBLE);
        addMeal.setVisibility(View.GONE);
        Map<FoodType, Integer> mapa = new LinkedHashMap<>();

        if (DSApplication.getProfile().getUser().isFree()) {
            mLockLayout.setOnClickListener(mPresenter.provideLockClickListener());
            mCarinhasFreeNoView.setVisibility(View.VISIBLE);
            mCarinhasPremiumView.setVisibility(View.GONE);

            // Free users: only fruits are counted; the groups seeded with 1 are always shown
            mapa.put(FoodType.FRUIT, 0);
            mapa.put(FoodType.VEGETABLE, 1);
            mapa.put(FoodType.CEREAL, 1);
            mapa.put(FoodType.MILK, 1);
            mapa.put(FoodType.BEAN, 0);
            mapa.put(FoodType.EGG, 0);
            mapa.put(FoodType.FAT, 0);

            // Only a food's first recommendation id counts. FoodType.getFromId maps unknown ids to
            // FRUIT, so those ids raise the fruit count too.
            for (ItemDiary item : mItemDiaries) {
                if (item instanceof Food) {
                    Food food = (Food) item;
                    if (food.getRecommendations() != null && food.getRecommendations().size() > 0) {
                        FoodType foodType = FoodType.getFromId(food.getRecommendations().get(0));
                        if (foodType == FoodType.FRUIT) {
                            FoodType type = FoodType.getFromId(food.getRecommendations().get(0));
                            int quantity = mapa.get(type) + 1;
                            mapa.put(type, quantity);
                        }
                    }
                }
            }

            // The fruit face uses the int constructor: a count of 0 gives the grey layout with its
            // overlay hidden, and any other count gives the coloured face without a quantity
            // label. Other groups with a value above 0 are drawn grey without hiding the overlay,
            // and MILK shows an ellipsis in bindMealFaces. BEAN, EGG and FAT stay at 0 and are
            // skipped.
            for (Map.Entry<FoodType, Integer> entry : mapa.entrySet()) {
                if (entry.getKey().equals(FoodType.FRUIT)) {
                    MealFacesViewHolder facesViewHolder = new MealFacesViewHolder(entry.getValue());
                    bindMealFaces(facesViewHolder, entry, true,  false);
                    mCarinhasFreeNoLayout.addView(facesViewHolder.view);

                } else {
                    if (entry.getValue() > 0) {
                        MealFacesViewHolder facesViewHolder = new MealFacesViewHolder(true);
                        bindMealFaces(facesViewHolder, entry, true, false);
                        mCarinhasFreeNoLayout.addView(facesViewHolder.view);
                    }
                }
            }
            mCarinhasFreeNoTitle.setText(getText(R.string.meal_free_faces_message));
        } else {
            // Here every group is seeded with 0 and every first recommendation is counted.
            // mapa.get never returns null, because all seven FoodType values are seeded and
            // getFromId returns only those.
            mLockLayout.setVisibility(View.GONE);
            mCarinhasFreeNoView.setVisibility(View.GONE);
            mCarinhasPremiumView.setVisibility(View.VISIBLE);

            mapa.put(FoodType.FRUIT, 0);
            mapa.put(FoodType.VEGETABLE, 0);
            mapa.put(FoodType.CEREAL, 0);
            mapa.put(FoodType.MILK, 0);
            mapa.put(FoodType.BEAN, 0);
            mapa.put(FoodType.EGG, 0);
            mapa.put(FoodType.FAT, 0);

            for (ItemDiary item : mItemDiaries) {
                if (item instanceof Food) {
                    Food food = (Food) item;
                    if (food.getRecommendations() != null && food.getRecommendations().size() > 0) {
                        FoodType type = FoodType.getFromId(food.getRecommendations().get(0));
                        int quantity = mapa.get(type) + 1;
                        mapa.put(type, quantity);
                    }
                }
            }

            // Each group with a count above 0 becomes a coloured face. For example, two fruits and
            // one bean give a fruit face labelled 2x and a bean face with no label, and
            // carinhas_preenchidas ends at 2.
            int carinhas_preenchidas = 0;
            for (Map.Entry<FoodType, Integer> entry : mapa.entrySet()) {
                if (entry.getValue() > 0) {
                    MealFacesViewHolder facesViewHolder = new MealFacesViewHolder(false);
                    bindMealFaces(facesViewHolder, entry, false, false);
                    mCarinhasPremiumLayout.addView(facesViewHolder.view);
                    carinhas_preenchidas++;
                }
            }

            // When no group was counted, all seven groups are drawn grey in the free-or-none
            // container instead, with overlays hidden by bindMealFaces, and that container
            // replaces the premium one.
            if (carinhas_preenchidas == 0) {
                for (Map.Entry<FoodType, Integer> entry : mapa.entrySet()) {
                    MealFacesViewHolder facesViewHolder = new MealFacesViewHolder(true);
                    bindMealFaces(facesViewHolder, entry, false, true);
                    mCarinhasFreeNoLayout.addView(facesViewHolder.view);
                }
                mCarinhasFreeNoView.setVisibility(View.VISIBLE);
                mCarinhasPremiumView.setVisibility(View.GONE);
                mCarinhasFreeNoTitle.setText(getText(R.string.meal_occupy_no_faces));
            } else {
                // The count is formatted into the message, and an s is appended to the whole
                // string unless the count is 1. A count of 1 gets no suffix; a count of 3 does.
                mCarinhasPremiumTitle.setText(String.format((String) getText(R.string.meal_occupy_faces), Integer.toString(carinhas_preenchidas)) + (carinhas_preenchidas == 1 ? "" : "s"));
            }

        }
    }

    /**
     * The format depends on the stored user: low-carb is checked first, then detox, else the
     * default, and a missing profile or user uses the default. Points are cast to int, so callers
     * round first: 2.6 points arrive as 3.0 and print as 3.
     */
    private String formatMeasureString(float quantity, String measure, float points) {
        User u = DSApplication.getProfile() == null ? null : DSApplication.getProfile().getUser();
        String format = u != null && u.isLowCarb() ? getString(R.string.food_measure_format_carb) : (u != null && u.isDetox() ? getString(R.string.food_measure_format_detox) : getString(R.string.food_measure_format));
        return String.format(format , quantity, measure, (int) points);
    }

    /**
     * free selects the free-user rules and nofaces selects the all-grey fallback. The quantity and
     * face views exist only in the coloured layout, so they are touched only for paid entries,
     * which always get a coloured holder here, or for a counted fruit. The grey layout only has
     * its text set and, in the fallback, its overlay hidden.
     */
    private void bindMealFaces(MealFacesViewHolder holder, Map.Entry<FoodType, Integer> mapa, boolean free, boolean nofaces) {
        if (!nofaces) {
            if (!free || (mapa.getKey().equals(FoodType.FRUIT) && mapa.getValue() > 0)) {
                // The count label is hidden for free users and for a count of 1; otherwise it
                // shows the count with an x, such as 3x.
                if (free || mapa.getValue() == 1) {
                    holder.quantity.setVisibility(View.GONE);
                } else {
                    holder.quantity.setText(mapa.getValue() + "x");
                }
                holder.face.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.alimento_carinha_icon));
            }
            // For free users MILK shows "..." at 28sp instead of its group name.
            if (mapa.getKey().equals(FoodType.MILK) && free) {
                holder.text.setText("...");
                holder.text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
            } else {
                holder.text.setText(mapa.getKey().getText(getContext()));
            }
        } else {
            holder.text.setText(mapa.getKey().getText(getContext()));
            holder.transparentLayer.setVisibility(View.GONE);
        }
    }

    private void bindMealItem(MealItemViewHolder holder, Food food) {
        String quantity;
        // Without a selected measure, the description and the default measure are used. With one,
        // the name is preferred over the description, and the selected measure's description is
        // shown.
        if (food.getMeasureSelected() == null) {
            holder.name.setText(food.getDescription());
            quantity = formatMeasureString(food.getQuantity(), food.getMeasureDescriptionDefault(), Math.round(food.getPoints()));
        } else {
            if(food.getName() != null) {
                holder.name.setText(food.getName());
            } else {
                holder.name.setText(food.getDescription());
            }
            quantity = formatMeasureString(food.getQuantity(), food.getMeasureSelected().getDescription(), Math.round(food.getPoints()));
        }
        // The label follows the same four-way split used to order the list; items with neither
        // flag hide it.
        holder.prePosTreino.setVisibility(View.VISIBLE);
        if (food.isPreTreino() && food.isPosTreino()) {
            holder.prePosTreino.setText(getText(R.string.pre_pos_workout));
        } else if (food.isPreTreino()) {
            holder.prePosTreino.setText(getText(R.string.pre_workout));
        } else if (food.isPosTreino()) {
            holder.prePosTreino.setText(getText(R.string.pos_workout));
        } else {
            holder.prePosTreino.setVisibility(View.GONE);
        }
        holder.quantity.setText(quantity);
        // The receipt icon shows when the type is rec in any letter case.
        if (food.getType() != null && food.getType().toLowerCase().equals("rec")){
            holder.receipt.setVisibility(View.VISIBLE);
        } else {
            holder.receipt.setVisibility(View.GONE);
        }
        // The face icon is hidden for items without recommendations and for every item of a free
        // user; otherwise it is left as inflated.
        if (food.getRecommendations() == null || food.getRecommendations().size() < 1 || DSApplication.getProfile().getUser().isFree()) {
            holder.face.setVisibility(View.GONE);
        }
        // The Food is stored as the row's tag, so listeners that receive the clicked view can
        // reach the item.
        holder.view.setTag(food);

        if (!saveMeal) {
            holder.view.setOnClickListener(mPresenter.provideMealItemClickListener());
            holder.view.setOnLongClickListener(mPresenter.provideMealItemLongClickListener());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both the request code and RESULT_OK must match; data and its extras are then used
        // without null checks.
        boolean requestOK = requestCode == REQUEST_EDIT_MEAL_ITEM;
        boolean resultOK = (Activity.RESULT_OK == resultCode);

        if (requestOK & resultOK) {
            Bundle extras = data.getExtras();
            ItemDiary mealItem = extras.getParcelable(EXTRA_ITEM_DETAIL);
            boolean removed = extras.getBoolean(EXTRA_ITEM_REMOVED);

            // The list and the presenter are updated, then the rows are rebuilt from the list.
            updateList(mealItem.getId(), mealItem, removed);
            showMealItemsList();
        }
    }

    @Override
    public void startSearchActivity() {
        // Opens search with the presenter's date, meal type, current item list and premium flag.
        this.startActivity(SearchActivity.createIntent(getActivity(), mPresenter.startWithDate(),
                mPresenter.getMealTypeId(),
                mPresenter.getMealItemsList(),
                mPresenter.isPremium()));
    }

    @Override
    public void startItemDetailActivity(ItemDiary mealItem) {
        // The result returns to onActivityResult under REQUEST_EDIT_MEAL_ITEM.
        Intent intent = ActivityUtils.createIntentItemDetailActivity(getActivity(),
                mPresenter.startWithDate(),
                mealItem,
                true,
                "detalhes_da_refei\u00e7\u00e3o",
                MealType.create(mPresenter.getMealTypeId()),
                mPresenter.isPremium(),
                false);
        startActivityForResult(intent, REQUEST_EDIT_MEAL_ITEM);
    }

    /**
     * Cancel only closes the dialog. Confirm shows a progress bar and asks volleyManager to remove
     * the item by id; removeFromDiaryReceiver dismisses that progress bar when the removal
     * broadcast arrives.
     */
    public MaterialDialog.Callback setupRemoveCallback(final long recipeId, final String type) {
        return new MaterialDialog.Callback() {
            @Override
            public void onNegative(MaterialDialog dialog) {
                dialog.cancel();
            }

            @Override
            public void onPositive(MaterialDialog dialog) {
                ActivityUtils.showProgressBar(getActivity());
                volleyManager.doRemoveFoodRecipe(recipeId);
            }
        };
    }

    @Override
    public void onItemMealLongClick(Food mealItem) {
        // Long-press removal is ignored in save-meal mode. The dialog shows the item's name, or
        // its description when the name is null.
        if (!saveMeal) {
            String name;
            if (mealItem.getName() == null) {
                name = mealItem.getDescription();
            } else {
                name = mealItem.getName();
            }
            DialogHelper.buildRemoveFoodRecipeDialog(getActivity(), name, setupRemoveCallback(mealItem.getId(), mealItem.getType()));
        }
    }

    @Override
    public void showSnackBarAddMealToDiary() {
        // Each snackbar needs a view to anchor to, so it does nothing once the fragment is
        // detached or its view is gone.
        if (isAdded() && getView() != null) {
            Snackbar.make(getView(), getString(R.string.add_meal_to_diary), Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void showSnackBarAddMealToDiaryFailure() {
        if (isAdded() && getView() != null) {
            Snackbar.make(getView(), getString(R.string.failure_add_meal_to_diary), Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Shows the save-meal-sorry dialog layout. The positive button logs the click, closes the
     * dialog and calls provideSubscriberLockMeal on the presenter; the negative button only closes
     * the dialog. A view event is logged before the dialog is shown.
     */
    private void showSnackBarLockMeal() {
        if (isAdded()) {
            AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
            View v = LayoutInflater.from(getContext()).inflate(R.layout.dialog_save_meal_sorry, null);
            alertDialog.setView(v);
            Button positive = v.findViewById(R.id.button_save_meal_dialog_sorry_positive);
            Button negative = v.findViewById(R.id.button_save_meal_dialog_sorry_negative);

            positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FirebaseAnalyticsHelper.logClickSaveMealSorry(getContext());
                    alertDialog.dismiss();
                    mPresenter.provideSubscriberLockMeal();
                }
            });

            negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                }
            });

            FirebaseAnalyticsHelper.logSeeSaveMealSorry(getContext());
            alertDialog.show();
        }
    }

    /**
     * Formats the saved name into the success message and shows it in a dialog with one OK button;
     * nothing happens when the fragment is not added.
     */
    private void showSnackBarSaveMealSucess(String nomeCadastro) {
        if (isAdded() ) {
            String message = String.format(getString(R.string.save_sucess_meal), nomeCadastro);
            AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
            alertDialog.setTitle(getString(R.string.saved_meal));
            alertDialog.setMessage(message);
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            alertDialog.show();
        }
    }

    /**
     * Replaces the first item with the given id by item, or removes it when removed is true, then
     * passes the list to the presenter. The method returns right after the match, so removing by
     * index skips nothing. When no id matches, neither the list nor the presenter changes. item
     * may be null when removed is true.
     */
    private void updateList(long itemId, ItemDiary item, boolean removed) {
        for (int i = 0; i < mItemDiaries.size(); i++) {
            if (mItemDiaries.get(i).getId() == itemId) {
                if (!removed) {
                    mItemDiaries.set(i, item);
                } else {
                    mItemDiaries.remove(i);
                }

                mPresenter.updateMealItemsList(mItemDiaries);
                return;
            }
        }
    }

    /**
     * The broadcast value is the removed item's id as a string and must parse as a long, or
     * parseLong throws NumberFormatException. The update is skipped while the fragment is
     * detached. The receiver is created once with the fragment, so resume and pause get the same
     * instance.
     */
    private BroadcastReceiver removeFromDiaryReceiver = StringBroadcastReceiver.newStringBroadcastReceiver(new StringCommand() {
        @Override
        public void execute(Context context, String value) {
            if (getActivity() != null && isAdded()){
                long itemId = Long.parseLong(value);
                updateList(itemId, null, true);
                showMealItemsList();
                ActivityUtils.dismissProgressBar(getActivity());
            }
        }
    });

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The save-meal menu item exists only outside save-meal mode.
        if (!saveMeal) {
            inflater.inflate(R.menu.menu_item_save_meals, menu);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // This runs on every menu preparation; the stored flag in showSaveShowcase keeps the
        // highlight from repeating.
        showSaveShowcase();
    }

    /**
     * Shows a one-time highlight on the save-meal menu item. It appears only outside save-meal
     * mode, when the stored flag is not "show" and the stored install version code is below
     * 4000507. The highlight is posted 100 ms later so that the toolbar's menu item view can be
     * found. The flag is saved at once, before the highlight appears. Installs at or above the
     * threshold never show the highlight and never store the flag.
     */
    public void showSaveShowcase() {
        RepositoryImpl repository = new RepositoryImpl(getContext());
        if (!saveMeal && (repository.getShowCaseMeal() == null || !repository.getShowCaseMeal().equals("show"))) {
            if (repository.getAppInstallVersionCode()<4000507) {
                final Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
                toolbar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        View v = toolbar.findViewById(R.id.menu_item_save_meal);
                        new FancyShowCaseView.Builder(getActivity())
                                .focusOn(v)
                                .customView(R.layout.show_case_save_meal, null)
                                .build()
                                .show();
                    }
                }, 100);
                repository.saveShowCaseMeal("show");
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        itemMenu = item;
        int id = item.getItemId();
        // The checked state marks an open save. A checked item is simply unchecked. An unchecked
        // item opens the naming dialog, unless the user is free and the stored lock value is 3, in
        // which case the lock dialog appears instead. A lock value that is not a number makes
        // parseInt throw.
        if (id == R.id.menu_item_save_meal) {
            if (item.isChecked()) {
                item.setChecked(false);
            } else {
                if (user.isFree() && repository.getLockAddMealFreeUser() != null && Integer.parseInt(repository.getLockAddMealFreeUser()) == 3) {
                    showSnackBarLockMeal();
                    item.setChecked(false);
                } else {
                    dialogSaveMeal();
                    item.setChecked(true);
                }
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private void dialogSaveMeal() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_save_meal, null);
        boolean temMaisDeUmTipo = false;
        if (mItemDiaries != null) {
            for (int i = 0; i < mItemDiaries.size(); i++) {
                if (((Food) mItemDiaries.get(i)).getMealTypeInt() != mPresenter.getMealTypeId()) {
                    temMaisDeUmTipo = true;
                }
            }
        }
        // A mixed list, found the same way as in onCreateView, replaces the dialog message with an
        // alert that names the presenter's meal type.
        if (temMaisDeUmTipo) {
            TextView message = view.findViewById(R.id.tv_dialog_save_meal_message);
            message.setText(String.format(getString(R.string.message_meal_alert), MealTypeEnum.getMealTypeById(mPresenter.getMealTypeId()).getName()));
        }
        // The positive button gets no listener here. onShow replaces its click handler, so a
        // failed validation leaves the dialog open.
        AlertDialog alertDialog = new AlertDialog.Builder(getContext())
                .setView(view)
                .setPositiveButton(getString(R.string.save), null)
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        itemMenu.setChecked(false);
                        dialog.cancel();
                    }
                })
                .create();

        // Any cancel, including the dialog.cancel after a valid save, unchecks the menu item.
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                itemMenu.setChecked(false);
            }
        });

        FirebaseAnalyticsHelper.logClickIconSaveMeal(getContext());

        saveMealText = view.findViewById(R.id.userInputDialog);
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialog) {
                Button positiveButton = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (validation()) {
                            FirebaseAnalyticsHelper.logClickSaveMeal(getContext());
                            if (saveMealCallback == null) {
                                saveMealCallback = new SaveMealCallback();
                            }
                            // A missing presenter date falls back to now. Dashes are replaced by
                            // slashes, so the API receives the date in MM/dd/yyyy form.
                            Date date = mPresenter.startWithDate();
                            if (date == null) date = new Date();
                            SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd-yyyy");
                            String saveDate = dateFormat.format(date).replace("-", "/");
                            SaveMealParams saveMealParams = new SaveMealParams(saveDate, saveMealText.getText().toString(), false, mPresenter.getMealTypeId());
                            // The Retrofit call runs asynchronously; the dialog is cancelled at
                            // once, before SaveMealCallback reports success or failure.
                            Injector.provideDSProgramApi().saveMeal(saveMealParams, saveMealCallback);
                            dialog.cancel();
                        }
                    }
                });
            }
        });

        // The soft keyboard is requested on any focus change, gained or lost. The request is
        // posted to the text field's queue rather than run inside the listener.
        saveMealText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                saveMealText.post(new Runnable() {
                    public void run() {
                        InputMethodManager imm = (InputMethodManager)
                                getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(saveMealText, InputMethodManager.SHOW_IMPLICIT);
                    }
                });
            }
        });
        saveMealText.requestFocus();

        alertDialog.show();
    }

    private boolean validation() {

        // An empty name sets an error, shakes the field and unchecks the menu item; the caller
        // then sends nothing and the dialog stays open.
        if (saveMealText.getText().toString() == null || saveMealText.getText().toString().isEmpty()) {
            AnimationUtils.setFloatEditTextError(saveMealText, getString(R.string.insert_name_meal));
            AnimationUtils.shakeViewAnimation(saveMealText);
            itemMenu.setChecked(false);
            return false;
        } else {
            return true;
        }
    }

    /**
     * On success, a free user's lock value is stored as 1, and the confirmation dialog shows the
     * text still in saveMealText. On any failure, the add-to-diary failure snackbar is shown.
     */
    private class SaveMealCallback implements Callback<List<SaveMealParams>> {
        @Override
        public void success(List<SaveMealParams> params, Response response) {
            if (user.isFree()) {
                repository.saveLockAddMealFreeUser(String.valueOf(1));
            }
            showSnackBarSaveMealSucess(saveMealText.getText().toString());
        }
        @Override
        public void failure(RetrofitError error) {
            showSnackBarAddMealToDiaryFailure();
        }
    }

    /**
     * Food groups keyed by recommendation ids 1 to 7. getFromId falls back to FRUIT for any other
     * id, so an out-of-range recommendation counts as a fruit.
     */
    public enum FoodType {
        FRUIT(1),
        VEGETABLE(2),
        CEREAL(3),
        MILK(4),
        BEAN(5),
        EGG(6),
        FAT(7);

        private final int id;

        FoodType(int id) {
            this.id = id;
        }

        /**
         * Maps the group to its display string. The default branch is never reached, because each
         * of the seven constants has an id from 1 to 7.
         */
        public String getText(Context context) {
            switch (id) {
                case 1: {
                    return context.getString(R.string.fruits);
                }
                case 2: {
                    return context.getString(R.string.vegetables_leaves);
                }
                case 3: {
                    return context.getString(R.string.cereals_roots_and_tubers);
                }
                case 4: {
                    return context.getString(R.string.milk);
                }
                case 5: {
                    return context.getString(R.string.beans_like);
                }
                case 6: {
                    return context.getString(R.string.meat_and_eggs);
                }
                case 7: {
                    return context.getString(R.string.good_fats);
                }
                default: {
                    return context.getString(R.string.fruits);
                }
            }
        }

        public static FoodType getFromId(int id) {
            switch (id) {
                case 1: {
                    return FRUIT;
                }
                case 2: {
                    return VEGETABLE;
                }
                case 3: {
                    return CEREAL;
                }
                case 4: {
                    return MILK;
                }
                case 5: {
                    return BEAN;
                }
                case 6: {
                    return EGG;
                }
                case 7: {
                    return FAT;
                }
                default: {
                    return FRUIT;
                }
            }
        }
    }

    /**
     * The field initializer inflates the row before the constructor body runs, so ButterKnife.bind
     * finds all five views. The fragment must be attached, since getActivity supplies the
     * inflater.
     */
    public class MealItemViewHolder {
        View view = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.row_meal_item_food, null, false);
        @BindView(R.id.text_menu_food_name)
        TextView name;
        @BindView(R.id.text_menu_food_training)
        TextView prePosTreino;
        @BindView(R.id.ic_recomend_food_menu_image)
        ImageView face;
        @BindView(R.id.ic_receipt_menu_image)
        ImageView receipt;
        @BindView(R.id.text_menu_food_quantity)
        TextView quantity;

        MealItemViewHolder() {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * The boolean constructor picks the grey layout with its overlay when grey is true, and the
     * coloured layout with quantity and face image otherwise. The int constructor makes the same
     * choice for 0 versus any other count, but hides the overlay. ButterKnife binds only text, so
     * both layouts must contain it; the fields of the layout not chosen stay null.
     */
    public class MealFacesViewHolder {
        View view;
        ImageView face;
        @BindView(R.id.meal_details_carinha_item_text)
        TextView text;
        TextView quantity;
        FrameLayout transparentLayer;

        MealFacesViewHolder(boolean grey) {
            LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (grey) {
                view = layoutInflater.inflate(R.layout.meal_details_carinha_cinza_item, null, false);
                transparentLayer = view.findViewById(R.id.meal_details_carinha_item_transparent_layer);
            } else {
                view = layoutInflater.inflate(R.layout.meal_details_carinha_item, null, false);
                quantity = view.findViewById(R.id.meal_details_carinha_item_quantity);
                face = view.findViewById(R.id.meal_details_carinha_item_image);
            }

            ButterKnife.bind(this, view);
        }

        MealFacesViewHolder(int id) {
            LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (id == 0) {
                view = layoutInflater.inflate(R.layout.meal_details_carinha_cinza_item, null, false);
                transparentLayer = view.findViewById(R.id.meal_details_carinha_item_transparent_layer);
                transparentLayer.setVisibility(View.GONE);
            } else {
                view = layoutInflater.inflate(R.layout.meal_details_carinha_item, null, false);
                quantity = view.findViewById(R.id.meal_details_carinha_item_quantity);
                face = view.findViewById(R.id.meal_details_carinha_item_image);
            }

            ButterKnife.bind(this, view);
        }
    }
}
