/*
 * Wraps AndroidX FragmentManager and FragmentTransaction calls so screens can add, attach, detach,
 * replace and remove fragments, look them up by tag or container id, and open dialogs at most once
 * per tag. The low-level helpers such as attachFragment and detachFragment only stage operations
 * on a transaction the caller got from ensureTransaction, and nothing happens until
 * commitTransactions runs. The replace and remove helpers stage and commit in one call. Every
 * commit goes through commitTransactions, which skips empty transactions and can push an unnamed
 * back-stack entry. The typed find and show methods depend on tag strings matching those used when
 * the fragments were added or shown.
 */
package com.jaldevel.android.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jaldevel.android.data.DiaryStatsPoints;
import com.jaldevel.android.diary.DiaryDailyAfternoonSnackFragment;
import com.jaldevel.android.diary.DiaryDailyBreakfastFragment;
import com.jaldevel.android.diary.DiaryDailyDinnerFragment;
import com.jaldevel.android.diary.DiaryDailyExercisesFragment;
import com.jaldevel.android.diary.DiaryDailyLunchFragment;
import com.jaldevel.android.diary.DiaryDailyMealsFragment;
import com.jaldevel.android.diary.DiaryDailyMorningSnackFragment;
import com.jaldevel.android.diary.DiaryDailyNightSnackFragment;
import com.jaldevel.android.diary.DiaryDetoxFragment;
import com.jaldevel.android.diary.DiaryFragment;
import com.jaldevel.android.diary.ExerciseDetailDescriptionFragment;
import com.jaldevel.android.diary.ExerciseDetailsWrapperFragment;
import com.jaldevel.android.diary.FoodDetailInsertEditFragment;
import com.jaldevel.android.diary.FoodDetailsWrapperFragment;
import com.jaldevel.android.diary.FoodNutritionalTableFragment;
import com.jaldevel.android.diary.FoodSubstitutionsFragment;
import com.jaldevel.android.diary.HowItWorksDialogFragment;
import com.jaldevel.android.diary.PointsInfoDialogFragment;
import com.jaldevel.android.diary.RecipeDetailsFragment;
import com.jaldevel.android.diary.SearchExerciseResultFragment;
import com.jaldevel.android.diary.SearchResultFragment;
import com.jaldevel.android.evolution.EvolutionDetailUpdateWeightFragment;
import com.jaldevel.android.login.ForgotPasswordDialogFragment;
import com.jaldevel.android.settings.SettingsFragment;
import com.jaldevel.android.widget.DatePickerDialogFragment;

import java.util.Date;

public class FragmentUtils {

    /**
     * Returns a new transaction on each call rather than reusing an open one. Staging helpers must
     * all be given the same returned instance to be committed together.
     */
    public static FragmentTransaction ensureTransaction(FragmentManager fm) {
        return fm.beginTransaction();
    }

    /**
     * Same lookup as findFragment(fm, tag); returns null when no fragment with that tag is in fm.
     */
    public static Fragment getFragment(FragmentManager fm, String tag) {
        return fm.findFragmentByTag(tag);
    }

    public static Fragment getFragment(FragmentManager fm, int id) {
        return fm.findFragmentById(id);
    }

    /**
     * Stages, without committing, whichever step makes the fragment visible. A detached fragment
     * is re-attached to its existing container, and a never-added one is added to container id
     * under tag. One already added and attached is left alone, as is a null fragment, so id and
     * tag matter only in the add case.
     */
    public static void attachFragment(FragmentTransaction ft, int id, Fragment fragment, String tag) {
        if (fragment != null) {
            if (fragment.isDetached()) {
                ft.attach(fragment);
            } else if (!fragment.isAdded()) {
                ft.add(id, fragment, tag);
            }
        }
    }

    /**
     * Unlike attachFragment, checks neither for null nor for the fragment's current state, and
     * always stages an attach.
     */
    public static void reAttachFragment(FragmentTransaction ft, Fragment fragment) {
        ft.attach(fragment);
    }

    /**
     * Stages a detach only for a non-null fragment not already detached, so calling it twice does
     * not queue a second detach.
     */
    public static void detachFragment(FragmentTransaction ft, Fragment fragment) {
        if (fragment != null) {
            if (!fragment.isDetached()) {
                ft.detach(fragment);
            }
        }
    }

    /**
     * Opens its own transaction, so the removal is committed apart from anything the caller staged
     * on another transaction.
     */
    public static void removeFragment(FragmentManager fm, Fragment fragment, boolean backstack) {
        FragmentTransaction ft = ensureTransaction(fm);
        ft.remove(fragment);
        commitTransactions(ft, backstack);
    }

    /**
     * Commits the transaction passed in, so any operations the caller had already staged on ft go
     * out in the same commit as the replace.
     */
    public static void replaceFragment(FragmentTransaction ft, Fragment fragment, int containerId ,boolean backstack) {
        ft.replace(containerId, fragment);
        commitTransactions(ft, backstack);
    }

    /**
     * Replaces whatever is in containerId without giving the new fragment a tag, so it can later
     * be found by container id but not through the tag-based find methods.
     */
    public static void replaceFragment(FragmentManager fm, Fragment fragment, int containerId, boolean backstack) {
        FragmentTransaction ft = ensureTransaction(fm);
        ft.replace(containerId, fragment);
        commitTransactions(ft, backstack);
    }

    /**
     * The tag given here is what findFragment(fm, tag) and the typed find methods look up.
     */
    public static void replaceFragment(FragmentManager fm, Fragment fragment, int containerId, boolean backstack, String tag) {
        FragmentTransaction ft = ensureTransaction(fm);
        ft.replace(containerId, fragment, tag);
        commitTransactions(ft, backstack);
    }

    /**
     * Commits without adding a back-stack entry.
     */
    public static void commitTransactions(FragmentTransaction ft) {
        commitTransactions(ft, false);
    }

    public static void commitTransactions(FragmentTransaction ft, boolean backstack) {
        // A null or empty transaction is skipped, so a helper like attachFragment that may stage
        // nothing can be followed by a commit without error.
        if (ft != null && !ft.isEmpty()) {
            if (backstack) {
                // The entry has no name, so back presses pop it one at a time, and resetBackStack
                // clears it along with all other entries.
                ft.addToBackStack(null);
            }
            // Allows committing after the host has saved its state instead of throwing
            // IllegalStateException. Such a commit can be lost if the activity is later restored
            // from that saved state.
            ft.commitAllowingStateLoss();
        }
    }

    public static Fragment findFragment(FragmentManager fm, String tag) {
        return fm.findFragmentByTag(tag);
    }

    /**
     * The cast is unchecked, so a wrong T surfaces as a ClassCastException where the caller
     * assigns the result, not inside this method.
     */
    public static <T extends Fragment> T findFragment(FragmentManager fm, int id) {
        return (T) fm.findFragmentById(id);
    }

    /**
     * A null name with POP_BACK_STACK_INCLUSIVE pops every entry on the back stack. The pop is
     * queued rather than run immediately.
     */
    public static void resetBackStack(FragmentManager fm) {
        fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }


    /**
     * Find methods
     **/

    public static DiaryFragment findDiaryFragment(FragmentManager fm) {
        // Each find method returns null when no fragment holds its tag, and throws
        // ClassCastException if the tagged fragment is of another class. The tag strings are not
        // derived from class names, so a lookup succeeds only if the same literal was used when
        // the fragment was added.
        return (DiaryFragment) findFragment(fm, "diary_fragment");
    }

    public static DiaryDetoxFragment findDiaryDetoxFragment(FragmentManager fm) {
        return (DiaryDetoxFragment) findFragment(fm, "diary_detox_fragment");
    }

    public static SettingsFragment findSettingsFragment(FragmentManager fm) {
        return (SettingsFragment) findFragment(fm, "configuration_settings_alarms_fragment");
    }

    public static DiaryDailyBreakfastFragment findDiaryDailyBreakfastFragment(FragmentManager fm) {
        return (DiaryDailyBreakfastFragment) findFragment(fm, "diary_daily_breakfast_fragment");
    }

    public static DiaryDailyMorningSnackFragment findDiaryDailyMorningSnackFragment(FragmentManager fm) {
        return (DiaryDailyMorningSnackFragment) findFragment(fm, "diary_daily_morning_snack_fragment");
    }

    public static DiaryDailyLunchFragment findDiaryDailyLunchFragment(FragmentManager fm) {
        return (DiaryDailyLunchFragment) findFragment(fm, "diary_daily_lunch_fragment");
    }

    public static DiaryDailyAfternoonSnackFragment findDiaryDailyAfternoonSnackFragment(FragmentManager fm) {
        return (DiaryDailyAfternoonSnackFragment) findFragment(fm, "diary_daily_afternoon_snack_fragment");
    }

    public static DiaryDailyDinnerFragment findDiaryDailyDinnerFragment(FragmentManager fm) {
        return (DiaryDailyDinnerFragment) findFragment(fm, "diary_daily_dinner_fragment");
    }

    public static DiaryDailyNightSnackFragment findDiaryDailyNightSnackFragment(FragmentManager fm) {
        return (DiaryDailyNightSnackFragment) findFragment(fm, "diary_daily_night_snack_fragment");
    }

    public static SearchResultFragment findFoodSearchResultFragment(FragmentManager fm) {
        return (SearchResultFragment) findFragment(fm, "food_search_result_fragment");
    }

    public static SearchExerciseResultFragment findExerciseSearchResultFragment(FragmentManager fm) {
        return (SearchExerciseResultFragment) findFragment(fm, "search_exercise_result_fragment");
    }

    public static FoodNutritionalTableFragment findFoodNutritionalTableFragment(FragmentManager fm) {
        return (FoodNutritionalTableFragment) findFragment(fm, "food_detail_extras_fragment");
    }

    public static FoodSubstitutionsFragment findFoodSubstitutionsFragment(FragmentManager fm) {
        return (FoodSubstitutionsFragment) findFragment(fm, "food_substitutions_fragment");
    }

    public static FoodDetailInsertEditFragment findFoodDetailInsertEditFragment(FragmentManager fm) {
        return (FoodDetailInsertEditFragment) findFragment(fm, "food_detail_insert_edit_fragment");
    }

    public static EvolutionDetailUpdateWeightFragment findEvolutionDetailsUpdateWeightFragment(FragmentManager fm) {
        return (EvolutionDetailUpdateWeightFragment) findFragment(fm, "EvolutionDetailsUpdateWeightFragment");
    }

    public static ExerciseDetailsWrapperFragment findExerciseDetailsWrapperFragment(FragmentManager fm) {
        return (ExerciseDetailsWrapperFragment) findFragment(fm, "exercise_detail_wrapper_fragment");
    }

    public static FoodDetailsWrapperFragment findFoodDetailsWrapperFragment(FragmentManager fm) {
        return (FoodDetailsWrapperFragment) findFragment(fm, "food_detail_wrapper_fragment");
    }

    public static RecipeDetailsFragment findRecipeDetailsWrapperFragment(FragmentManager fm) {
        return (RecipeDetailsFragment) findFragment(fm, "recipe_detail_wrapper_fragment");
    }

    public static ExerciseDetailDescriptionFragment findExerciseDetailDescriptionFragment(FragmentManager fm) {
        return (ExerciseDetailDescriptionFragment) findFragment(fm, "exercise_detail_extras_fragment");
    }

    public static DiaryDailyExercisesFragment findDiaryDailyExercisesFragment(FragmentManager fm) {
        return (DiaryDailyExercisesFragment) findFragment(fm, "diary_daily_exercices_fragment");
    }

    public static DiaryDailyMealsFragment findDiaryDailyMealsFragment(FragmentManager fm) {
        return (DiaryDailyMealsFragment) findFragment(fm, "diary_daily_meals_fragment");
    }

    /**
     * Show methods
     **/
    public static ForgotPasswordDialogFragment showForgotPasswordDialogFragment(FragmentManager fm, String userEmail) {
        // Looking up the tag first means a second call while the dialog is still attached returns
        // the existing one instead of stacking a duplicate. userEmail is used only when a new
        // dialog is created.
        ForgotPasswordDialogFragment fragment = (ForgotPasswordDialogFragment) findFragment(fm, "RecoveryDialogFragment");
        if (fragment == null) {
            fragment =  ForgotPasswordDialogFragment.newInstance(userEmail);
            fragment.show(fm, "RecoveryDialogFragment");
        }
        // Returns either the existing or the newly shown dialog, never null.
        return fragment;
    }

    public static PointsInfoDialogFragment showPointsInfoDialogFragment(FragmentManager fm, DiaryStatsPoints statsMeal) {
        PointsInfoDialogFragment fragment = (PointsInfoDialogFragment) findFragment(fm, "PointsInfoDialogFragment");
        if (fragment == null) {
            // statsMeal only reaches a newly created dialog; an existing one keeps the stats it
            // was opened with.
            fragment =  PointsInfoDialogFragment.newInstance(statsMeal);
            fragment.show(fm, "PointsInfoDialogFragment");
        }
        return fragment;
    }

    public static DatePickerDialogFragment showDatePickerDialogFragment(FragmentManager fm, Fragment caller, Date currentDate) {
        DatePickerDialogFragment fragment = (DatePickerDialogFragment) findFragment(fm, "DatePickerDialogFragment");
        // caller is only checked for null, not passed on. With a null caller and no existing
        // dialog, nothing is shown and null is returned.
        if (fragment == null && caller != null) {
            fragment =  DatePickerDialogFragment.newInstance(currentDate);
            fragment.show(fm, "DatePickerDialogFragment");
        }
        return fragment;
    }

    public static HowItWorksDialogFragment showHowItWorksDialogFragment(FragmentManager fm) {
        HowItWorksDialogFragment fragment = (HowItWorksDialogFragment) findFragment(fm, "HowItWorksDialogFragment");
        if (fragment == null) {
            fragment =  HowItWorksDialogFragment.newInstance();
            fragment.show(fm, "HowItWorksDialogFragment");
        }
        return fragment;
    }
}
