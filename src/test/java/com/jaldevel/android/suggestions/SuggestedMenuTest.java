/*
 * Checks that the suggestions fragment shows the server's menu for a day, with as many meals as
 * the server and, per meal type, the same food names in the same order. Free and paying accounts
 * are told apart. A free user's points and names are drawn with a mask filter, and taps on a food
 * or on the day label start PlanChoiceActivity. A paying user sees unmasked points ending in "pts"
 * and a date picker that switches the menu. assertShowsServerMenu is the shared check and takes
 * the date the fragment should be showing. Paying users get emails made from a class-wide counter,
 * because the backend rule lives for all tests.
 */
package com.jaldevel.android.suggestions;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.gson.JsonArray;
import com.jaldevel.android.AppTestRunner;
import com.jaldevel.android.MainActivity;
import com.jaldevel.android.R;
import com.jaldevel.android.start.AppDriver;
import com.jaldevel.android.start.BackendRule;
import com.jaldevel.android.subscription.PlanChoiceActivity;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job: the day's suggested menu, from the suggestions tab of the home screen and from its own
 * screen: the meals the server suggests with their points; a free user sees them locked and is
 * sent to the subscription flow, a paying user sees the points and may change the day.
 */
@RunWith(AppTestRunner.class)
public class SuggestedMenuTest {

    @ClassRule
    public static final BackendRule backend = new BackendRule();
    /**
     * Class-wide counter for unique paying-user emails; incremented before use.
     */
    private static int users;

    @Before
    public void freshProcess() throws Exception {
        AppDriver.freshProcess();
        SuggestionsTestSupport.freshStatics();
    }

    private static String day(Calendar calendar) {
        // yyyy-MM-dd with Locale.US, the form the server menu is queried with.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime());
    }

    /**
     * The server is asked for the given day, so a caller passing the wrong day gets a mismatch
     * even if the fragment is consistent.
     */
    private static void assertShowsServerMenu(SuggestionsFragment suggestions, String day) throws Exception {
        JsonArray menu = SuggestionsTestSupport.serverMenu(backend.baseUrl(), day);
        List<MealFragment> meals = SuggestionsTestSupport.meals(suggestions);
        // The count check comes first, so the loop also covers every server meal, not just a
        // subset.
        assertEquals(menu.size(), meals.size());
        for (MealFragment meal : meals) {
            assertEquals(SuggestionsTestSupport.names(menu, SuggestionsTestSupport.mealType(meal)),
                    SuggestionsTestSupport.foodNames(meal));
        }
    }

    @Test
    public void aFreeUserSeesTheMenuLockedAndIsSentToTheSubscription() throws Exception {
        MainActivity main = SuggestionsTestSupport.home("maria@example.com", "segredo1");
        SuggestionsFragment suggestions = SuggestionsTestSupport.openSuggestionsTab(main);
        // A free user gets the same meals and names as the server; only the drawing differs.
        assertShowsServerMenu(suggestions, day(Calendar.getInstance()));

        // Locked: names and points blurred.
        MealFragment breakfast = SuggestionsTestSupport.meals(suggestions).get(0);
        TextView points = breakfast.getView().findViewById(R.id.suggested_meal_total_points);
        // A non-null mask filter on the paint is the lock; the paying test asserts null on the
        // same view.
        assertNotNull(points.getPaint().getMaskFilter());
        String firstFood = SuggestionsTestSupport.foodNames(breakfast).get(0);
        TextView name = SuggestionsTestSupport.foodRow(breakfast, firstFood).findViewById(R.id.text_suggested_menu_food_name);
        assertNotNull(name.getPaint().getMaskFilter());

        // A tap on a locked food starts the subscription flow instead of the food's details.
        shadowOf(main).clearNextStartedActivities();
        SuggestionsTestSupport.foodRow(breakfast, firstFood).findViewById(R.id.layout_suggested_menu_food_container).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(PlanChoiceActivity.class.getName(), next.getComponent().getClassName());

        // So does the day: a free user gets no date picker.
        suggestions.textSuggestionCalendarLabel.performClick();
        // Gives the click 200 ms to be handled before the started activity is read.
        AppDriver.settle(200);
        next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(PlanChoiceActivity.class.getName(), next.getComponent().getClassName());
        // No picker may be added under the tag the paying test looks it up by.
        assertNull(suggestions.getChildFragmentManager().findFragmentByTag("DatePickerDialogFragment"));
    }

    @Test
    public void aPayingUserSeesThePointsAndChangesTheDay() throws Exception {
        String email = "menu" + (++users) + "@example.com";
        MainActivity main = SuggestionsTestSupport.payingUserHome(backend.get(), email, "Ana");
        SuggestionsFragment suggestions = SuggestionsTestSupport.openSuggestionsTab(main);
        assertShowsServerMenu(suggestions, day(Calendar.getInstance()));

        MealFragment breakfast = SuggestionsTestSupport.meals(suggestions).get(0);
        TextView points = breakfast.getView().findViewById(R.id.suggested_meal_total_points);
        assertNull(points.getPaint().getMaskFilter());
        assertTrue(points.getText().toString().endsWith("pts"));

        // The day label opens the date picker; the menu of the day picked is shown.
        suggestions.textSuggestionCalendarLabel.performClick();
        AppDriver.settle(300);
        DialogFragment picker = (DialogFragment) suggestions.getChildFragmentManager().findFragmentByTag("DatePickerDialogFragment");
        assertNotNull(picker);
        Calendar inTwoDays = Calendar.getInstance();
        // Adding to DAY_OF_YEAR rolls over month and year; for example, the 30th of a 31-day month
        // becomes the 1st of the next month.
        inTwoDays.add(Calendar.DAY_OF_YEAR, 2);
        DatePickerDialog dialog = (DatePickerDialog) picker.getDialog();
        // Calendar.MONTH is zero-based, which is also what updateDate takes.
        dialog.updateDate(inTwoDays.get(Calendar.YEAR), inTwoDays.get(Calendar.MONTH), inTwoDays.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String wanted = day(inTwoDays);
        List<String> today = SuggestionsTestSupport.names(SuggestionsTestSupport.serverMenu(backend.baseUrl(),
                day(Calendar.getInstance())), 3);
        List<String> later = SuggestionsTestSupport.names(SuggestionsTestSupport.serverMenu(backend.baseUrl(), wanted), 3);
        // The check below only shows a change of day if the server's type-3 meals differ between
        // the two days.
        assertFalse(today.equals(later));
        // Polls up to 20 seconds until the type-3 fragment has a view that shows the later day's
        // names; an absent fragment or view counts as not yet.
        assertTrue(AppDriver.waitFor(() -> {
            for (MealFragment meal : SuggestionsTestSupport.meals(suggestions)) {
                if (SuggestionsTestSupport.mealType(meal) == 3 && meal.getView() != null) {
                    return SuggestionsTestSupport.foodNames(meal).equals(later);
                }
            }
            return false;
        }, 20000));
        // Once the type-3 meal matches, the whole menu must match the later day.
        assertShowsServerMenu(suggestions, wanted);
        // The label must also hold the picked date, in the same format.
        assertEquals(wanted, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(suggestions.textSuggestionCalendarLabel.getDateFromLabel()));
    }

    @Test
    public void theSuggestionsScreenShowsTheMenuToo() throws Exception {
        String email = "menu" + (++users) + "@example.com";
        SuggestionsTestSupport.payingUserHome(backend.get(), email, "Bia");
        // SuggestionsActivity is built on its own, after the paying user has logged in through the
        // home screen.
        SuggestionsActivity screen = Robolectric.buildActivity(SuggestionsActivity.class,
                SuggestionsActivity.createIntent(org.robolectric.RuntimeEnvironment.getApplication())).setup().get();
        SuggestionsFragment suggestions = SuggestionsTestSupport.waitForMeals(screen);
        assertShowsServerMenu(suggestions, day(Calendar.getInstance()));
        // The screen finds its fragment, so results of the screens it starts reach it.
        assertTrue(suggestions == screen.getSupportFragmentManager().findFragmentByTag(SuggestionsFragment.TAG));
    }
}
