/*
 * Hosts the six meal sections of a diary day, breakfast through night snack, each as a child
 * fragment in its own FrameLayout. On first creation, onViewCreated finds or builds each child
 * with the shared diary item and date from its own arguments. A flag opens only the section for
 * the meal of the current moment, and the InteractionListener is then told which container was
 * expanded. Item events from the children are relayed to the parent fragment, and onAddItemClicked
 * records the meal id. That id survives recreation through the saved state and lets
 * onActivityCreated report that meal's container.
 */
package com.jaldevel.android.diary;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jaldevel.android.R;
import com.jaldevel.android.base.BaseFragment;
import com.jaldevel.android.data.DiaryDailyItemRowModel;
import com.jaldevel.android.data.ItemDiary;
import com.jaldevel.android.data.MealType;
import com.jaldevel.android.data.MealTypeEnum;
import com.jaldevel.android.network.DSLocalBroadcastManager;
import com.jaldevel.android.util.FragmentUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DiaryDailyMealsFragment extends BaseFragment implements DiaryItemFragment.InteractionListener {
  private static final String MEAL_TO_FOCUS = "MEAL_TO_FOCUS";
  public static final String TAG = "diary_daily_meals_fragment";
  private View thisLayout;
  private FrameLayout frameDiaryDialyMealsBreakfastContainer;
  private FrameLayout frameDiaryDialyMealsMorningSnackContainer;
  private FrameLayout frameDiaryDialyMealsLunchContainer;
  private FrameLayout frameDiaryDialyMealsAfternoonSnackContainer;
  private FrameLayout frameDiaryDialyMealsDinnerContainer;
  private FrameLayout frameDiaryDialyMealsNightSnackContainer;
  /**
   * Meal type id, 1 to 6, of the last section whose add button was clicked. It is 0 on a fresh
   * instance until a click, and is kept across recreation under MEAL_TO_FOCUS.
   */
  private int mealToFocus;
  /**
   * Receives the layout callbacks. It is set from the parent fragment in onCreateView, or from
   * outside through setInteractionListener.
   */
  private InteractionListener interactionListener;
  /**
   * The parent fragment that receives the children's item events. It stays null when the parent
   * does not implement the interface, and every relayed event is then dropped.
   */
  private DiaryItemFragment.InteractionListener itemInteractionListener;


  /**
   * Every child section receives the diary item and date stored in these arguments, unchanged, in
   * onViewCreated.
   */
  public static DiaryDailyMealsFragment newInstance(ItemDiary item, Date currentDate) {
    DiaryDailyMealsFragment fragment = new DiaryDailyMealsFragment();
    Bundle args = DSLocalBroadcastManager.newPayloadBundle(item);
    args = DSLocalBroadcastManager.newDatePayload(args, currentDate);
    fragment.setArguments(args);
    return fragment;
  }

  public void setInteractionListener(InteractionListener interactionListener) {
    this.interactionListener = interactionListener;
  }

  /**
   * Must run after inflation. The ids of these six containers become the targets of the child
   * fragment transactions in onViewCreated.
   */
  private void assignViews() {
    this.frameDiaryDialyMealsBreakfastContainer =
            (FrameLayout) thisLayout.findViewById(R.id.frame_diary_dialy_meals_breakfast_container);
    this.frameDiaryDialyMealsMorningSnackContainer =
            (FrameLayout) thisLayout.findViewById(R.id.frame_diary_dialy_meals_morning_snack_container);
    this.frameDiaryDialyMealsLunchContainer =
            (FrameLayout) thisLayout.findViewById(R.id.frame_diary_dialy_meals_lunch_container);
    this.frameDiaryDialyMealsAfternoonSnackContainer =
            (FrameLayout) thisLayout.findViewById(R.id.frame_diary_dialy_meals_afternoon_snack_container);
    this.frameDiaryDialyMealsDinnerContainer =
            (FrameLayout) thisLayout.findViewById(R.id.frame_diary_dialy_meals_dinner_container);
    this.frameDiaryDialyMealsNightSnackContainer =
            (FrameLayout) thisLayout.findViewById(R.id.frame_diary_dialy_meals_night_snack_container);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    this.thisLayout = inflater.inflate(R.layout.fragment_diary_daily_meals, container, false);
    // Reads the parent fragment on every view creation, so both listeners are in place before
    // onViewCreated and onActivityCreated use them.
    attachInteractionListener();
    assignViews();

    // This must happen here because onActivityCreated, which runs after this method, reads
    // mealToFocus to choose the container it reports.
    if (savedInstanceState != null) {
      setState(savedInstanceState);
    }
    return thisLayout;
  }

  private void setState(Bundle savedState) {
    this.mealToFocus = savedState.getInt(MEAL_TO_FOCUS);
  }

  @Override public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // On recreation the child FragmentManager brings the sections back itself. The attach steps
    // and the expanded-view callback therefore run only on first creation.
    if (savedInstanceState != null) {
      return;
    }

    // The meal type for the current moment decides which single section opens expanded; its id is
    // compared with 1 to 6 below.
    MealType mealType = MealTypeEnum.getMealTypeForNow();
    View extendedView = null;
    // isBreakfast is reused for every section to mean "this section is the current meal". For
    // example, with an id of 3 it is true only for lunch, and extendedView ends as the lunch
    // container.
    boolean isBreakfast = mealType.getId() == 1;
    FragmentManager fm = getChildFragmentManager();
    Bundle fragmentArgs = getArguments();

    // Looking up the tag first reuses an existing child instead of adding a second copy. The same
    // find-or-create, attach and commit steps repeat for each of the six sections.
    Fragment fragment = fm.findFragmentByTag(DiaryDailyBreakfastFragment.TAG);
    if (fragment==null){
      fragment =
              DiaryDailyBreakfastFragment.newInstance((ItemDiary) DSLocalBroadcastManager.getPayload(fragmentArgs),
                      DSLocalBroadcastManager.getPayloadDate(fragmentArgs), isBreakfast);
    }
    // Each section gets its own transaction, attached into its container and committed before the
    // next section is handled.
    FragmentTransaction transaction = FragmentUtils.ensureTransaction(fm);
    FragmentUtils.attachFragment(transaction, frameDiaryDialyMealsBreakfastContainer.getId(), fragment,
            DiaryDailyBreakfastFragment.TAG);
    FragmentUtils.commitTransactions(transaction, false);
    if (isBreakfast) {
      extendedView = frameDiaryDialyMealsBreakfastContainer;
    }

    isBreakfast = mealType.getId() == 2;
    fragment = fm.findFragmentByTag(DiaryDailyMorningSnackFragment.TAG);
    if (fragment==null){
      fragment =
              DiaryDailyMorningSnackFragment.newInstance((ItemDiary) DSLocalBroadcastManager.getPayload(fragmentArgs),
                      DSLocalBroadcastManager.getPayloadDate(fragmentArgs), isBreakfast);
    }
    transaction = FragmentUtils.ensureTransaction(fm);
    FragmentUtils.attachFragment(transaction, frameDiaryDialyMealsMorningSnackContainer.getId(),
            fragment, DiaryDailyMorningSnackFragment.TAG);
    FragmentUtils.commitTransactions(transaction, false);
    if (isBreakfast) {
      extendedView = frameDiaryDialyMealsMorningSnackContainer;
    }

    isBreakfast = mealType.getId() == 3;
    fragment = fm.findFragmentByTag(DiaryDailyLunchFragment.TAG);
    if (fragment==null){
      fragment = DiaryDailyLunchFragment.newInstance((ItemDiary) DSLocalBroadcastManager.getPayload(fragmentArgs),
              DSLocalBroadcastManager.getPayloadDate(fragmentArgs), isBreakfast);
    }

    transaction = FragmentUtils.ensureTransaction(fm);
    FragmentUtils.attachFragment(transaction, frameDiaryDialyMealsLunchContainer.getId(), fragment,
            DiaryDailyLunchFragment.TAG);
    FragmentUtils.commitTransactions(transaction, false);
    if (isBreakfast) {
      extendedView = frameDiaryDialyMealsLunchContainer;
    }

    isBreakfast = mealType.getId() == 4;
    fragment = fm.findFragmentByTag(DiaryDailyAfternoonSnackFragment.TAG);
    if (fragment==null){
      fragment = DiaryDailyAfternoonSnackFragment
              .newInstance((ItemDiary) DSLocalBroadcastManager.getPayload(fragmentArgs),
                      DSLocalBroadcastManager.getPayloadDate(fragmentArgs), isBreakfast);
    }
    transaction = FragmentUtils.ensureTransaction(fm);
    FragmentUtils.attachFragment(transaction, frameDiaryDialyMealsAfternoonSnackContainer.getId(),
            fragment, DiaryDailyAfternoonSnackFragment.TAG);
    FragmentUtils.commitTransactions(transaction, false);
    if (isBreakfast) {
      extendedView = frameDiaryDialyMealsAfternoonSnackContainer;
    }

    isBreakfast = mealType.getId() == 5;
    fragment = fm.findFragmentByTag(DiaryDailyDinnerFragment.TAG);
    if (fragment==null){
      fragment = DiaryDailyDinnerFragment.newInstance((ItemDiary) DSLocalBroadcastManager.getPayload(fragmentArgs),
              DSLocalBroadcastManager.getPayloadDate(fragmentArgs), isBreakfast);
    }
    transaction = FragmentUtils.ensureTransaction(fm);
    FragmentUtils.attachFragment(transaction, frameDiaryDialyMealsDinnerContainer.getId(), fragment,
            DiaryDailyDinnerFragment.TAG);
    FragmentUtils.commitTransactions(transaction, false);
    if (isBreakfast) {
      extendedView = frameDiaryDialyMealsDinnerContainer;
    }

    isBreakfast = mealType.getId() == 6;
    fragment = fm.findFragmentByTag(DiaryDailyNightSnackFragment.TAG);
    if (fragment==null) {
       fragment = DiaryDailyNightSnackFragment.newInstance((ItemDiary) DSLocalBroadcastManager.getPayload(fragmentArgs),
              DSLocalBroadcastManager.getPayloadDate(fragmentArgs), isBreakfast);
    }

    transaction = FragmentUtils.ensureTransaction(fm);
    FragmentUtils.attachFragment(transaction, frameDiaryDialyMealsNightSnackContainer.getId(),
            fragment, DiaryDailyNightSnackFragment.TAG);
    FragmentUtils.commitTransactions(transaction, false);
    if (isBreakfast) {
      extendedView = frameDiaryDialyMealsNightSnackContainer;
    }

    // Posting runs the callback later on the UI thread instead of inside view creation. The
    // listener receives null when the current meal id matched none of 1 to 6.
    if (interactionListener != null) {
      // The copy is needed because the anonymous Runnable can only capture a final or effectively
      // final local.
      final View finalExtendedView = extendedView;
      view.post(new Runnable() {
        @Override public void run() {
          interactionListener.loadedMealsWithExpandedView(finalExtendedView);
        }
      });
    }
  }

  @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Runs after onCreateView, so mealToFocus already holds any value restored from the saved
    // state.
    FrameLayout focusedView = null;
    if (interactionListener != null) {
      // Ids 1 to 6 map to a container. 0, meaning nothing was clicked, produces no callback.
      switch (mealToFocus) {
        case 1:
          focusedView = frameDiaryDialyMealsBreakfastContainer;
          break;
        case 2:
          focusedView = frameDiaryDialyMealsMorningSnackContainer;
          break;
        case 3:
          focusedView = frameDiaryDialyMealsLunchContainer;
          break;
        case 4:
          focusedView = frameDiaryDialyMealsAfternoonSnackContainer;
          break;
        case 5:
          focusedView = frameDiaryDialyMealsDinnerContainer;
          break;
        case 6:
          focusedView = frameDiaryDialyMealsNightSnackContainer;
          break;
      }
      if (focusedView != null) {
        interactionListener.onLastMealAddItemClicked(focusedView);
      }
    }
  }

  @Override public void onSaveInstanceState(Bundle outState) {
    // Saves the last clicked meal id so a recreated fragment can report the same container in
    // onActivityCreated.
    outState.putInt(MEAL_TO_FOCUS, this.mealToFocus);
    super.onSaveInstanceState(outState);
  }

  /**
   * Like the other relay methods below, this passes a child's event unchanged to the parent's
   * listener. It returns quietly when the parent does not implement that interface.
   */
  @Override public void onSeeSuggestionSeen(String analyticsListName, String flowName, int mealType) {
    if (itemInteractionListener == null) {
      return;
    }
    itemInteractionListener.onSeeSuggestionSeen(analyticsListName, flowName, mealType);
  }

  @Override
  public void onSeeSuggestionsClick(String analyticsListName, String flowName, String flowNameOnWeb, int mealType) {
    if (itemInteractionListener == null) {
      return;
    }
    itemInteractionListener.onSeeSuggestionsClick(analyticsListName, flowName, flowNameOnWeb, mealType);
  }

  @Override public void onAddItemClicked(MealType mealType, List<ItemDiary> existingItems) {
    // The id is recorded before the listener check, so the focused meal is remembered even with no
    // parent listener. For example, a click in the lunch section stores 3.
    this.mealToFocus = mealType.getId();
    if (itemInteractionListener == null) {
      return;
    }
    itemInteractionListener.onAddItemClicked(mealType, existingItems);
  }

  @Override public void onItemClicked(ItemDiary selectedItem, boolean alreadySelected, MealType mealType) {
    if (itemInteractionListener == null) {
      return;
    }
    itemInteractionListener.onItemClicked(selectedItem, alreadySelected, mealType);
  }

  @Override public void onMoreDetailsClick(MealType mealType, ArrayList<ItemDiary> itemDiariesList,
                                           ArrayList<DiaryDailyItemRowModel> itemRows) {
    if (itemInteractionListener == null) {
      return;
    }
    itemInteractionListener.onMoreDetailsClick(mealType, itemDiariesList, itemRows);
  }

  /**
   * A parent may implement either interface, both or neither. A listener set earlier through
   * setInteractionListener is replaced only when the parent implements InteractionListener.
   */
  private void attachInteractionListener() {
    Fragment receiverFragment = getParentFragment();
    if (receiverFragment != null) {
      if (receiverFragment instanceof DiaryItemFragment.InteractionListener) {
        this.itemInteractionListener = (DiaryItemFragment.InteractionListener) receiverFragment;
      }
      if (receiverFragment instanceof InteractionListener) {
        setInteractionListener((InteractionListener) receiverFragment);
      }
    }
  }

  /**
   * Looks up each of the six sections by tag and calls destroyAd only on those present in the
   * child FragmentManager, so sections never added are skipped.
   */
  public void destroyAds(){
    FragmentManager fm = getChildFragmentManager();
    DiaryItemFragment
            nightSnackFragment = ((DiaryItemFragment) fm.findFragmentByTag(DiaryDailyNightSnackFragment.TAG));
    DiaryItemFragment
            dinnerFragment = ((DiaryItemFragment) fm.findFragmentByTag(DiaryDailyDinnerFragment.TAG));
    DiaryItemFragment
            afternoonSnackFragment = ((DiaryItemFragment) fm.findFragmentByTag(DiaryDailyAfternoonSnackFragment.TAG));
    DiaryItemFragment
            lunchFragment = ((DiaryItemFragment) fm.findFragmentByTag(DiaryDailyLunchFragment.TAG));
    DiaryItemFragment
            morningSnackFragment = ((DiaryItemFragment) fm.findFragmentByTag(DiaryDailyMorningSnackFragment.TAG));
    DiaryItemFragment
            breakfastFragment = ((DiaryItemFragment) fm.findFragmentByTag(DiaryDailyBreakfastFragment.TAG));

    if ((nightSnackFragment)!=null)
      nightSnackFragment.destroyAd();
    if ((dinnerFragment)!=null)
      dinnerFragment.destroyAd();
    if ((afternoonSnackFragment)!=null)
      afternoonSnackFragment.destroyAd();
    if ((lunchFragment)!=null)
      lunchFragment.destroyAd();
    if ((morningSnackFragment)!=null)
      morningSnackFragment.destroyAd();
    if ((breakfastFragment)!=null)
      breakfastFragment.destroyAd();
  }

  /**
   * Implemented by the hosting fragment. The first callback gets the container opened expanded on
   * first creation, or null if none. The second gets the container of the meal whose add button
   * was last clicked.
   */
  public interface InteractionListener {
    void loadedMealsWithExpandedView(View extendedView);

    void onLastMealAddItemClicked(FrameLayout mealAddItemButtonContainer);
  }
}
