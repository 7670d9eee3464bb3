/*
 * Adds suggested meals to today's diary through the home screen's suggestions tab, then checks the
 * result by reading the backend's diary endpoints for today's date. Before each test the app
 * process and the suggestion statics are reset, and each test registers its own user, since the
 * backend rule is shared by the whole class. The first test adds one meal through its add button
 * and a confirmation dialog, then compares its foods and its rounded points with the server's
 * menu. The second taps add-all and compares every meal fragment with the diary meal of the same
 * type.
 */
package com.jaldevel.android.suggestions;

import android.app.Dialog;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jaldevel.android.AppTestRunner;
import com.jaldevel.android.MainActivity;
import com.jaldevel.android.R;
import com.jaldevel.android.start.AppDriver;
import com.jaldevel.android.start.BackendRule;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job: add suggested meals to the diary: one meal from its button, or all of the day's meals;
 * the diary of today then holds their foods and points.
 */
@RunWith(AppTestRunner.class)
public class AddSuggestionToDiaryTest {

    @ClassRule
    public static final BackendRule backend = new BackendRule();
    /**
     * Class-wide counter, incremented before use, so the first user is diario1 and no two tests
     * share a diary.
     */
    private static int users;

    @Before
    public void freshProcess() throws Exception {
        // Runs before every test, so screens or statics left by one test cannot leak into the
        // next.
        AppDriver.freshProcess();
        SuggestionsTestSupport.freshStatics();
    }

    private static String today() {
        // Locale.US keeps the digits ASCII whatever the default locale is, so the query string
        // matches the yyyy-MM-dd form the URLs pass as data.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /** The food names of a meal of today's diary, as the diary reads them from the server. */
    private static List<String> diaryMeal(int mealType) throws Exception {
        // Asks the server for one meal type on today's date; the names are read from its Itens
        // array in the order the server returns them.
        JsonObject meal = SuggestionsTestSupport.get(backend.baseUrl() + "v2/programa/diariodepontos/refeicoes/"
                + mealType + "/itens?data=" + today()).getAsJsonObject();
        List<String> names = new ArrayList<>();
        for (JsonElement item : meal.getAsJsonArray("Itens")) {
            names.add(item.getAsJsonObject().get("Nome").getAsString());
        }
        return names;
    }

    private static int consumedPoints() throws Exception {
        return SuggestionsTestSupport.get(backend.baseUrl() + "v2/programa/diariodepontos/pontos?data=" + today())
                .getAsJsonObject().get("Consumidos").getAsInt();
    }

    private static MainActivity payingUserOnTheMenu() throws Exception {
        String email = "diario" + (++users) + "@example.com";
        return SuggestionsTestSupport.payingUserHome(backend.get(), email, "Eva");
    }

    @Test
    public void aSuggestedMealGoesToTheDiary() throws Exception {
        MainActivity main = payingUserOnTheMenu();
        SuggestionsFragment suggestions = SuggestionsTestSupport.openSuggestionsTab(main);
        // The last fragment of type 3 wins; if there is none, lunch stays null.
        MealFragment lunch = null;
        for (MealFragment meal : SuggestionsTestSupport.meals(suggestions)) {
            if (SuggestionsTestSupport.mealType(meal) == 3) {
                lunch = meal;
            }
        }
        List<String> foods = SuggestionsTestSupport.foodNames(lunch);
        // The new user's type-3 diary meal must start empty, so the equality checked after the add
        // shows what the add put there.
        assertTrue(diaryMeal(3).isEmpty());

        lunch.getView().findViewById(R.id.button_suggested_meal_add).performClick();
        // The add button only opens a confirmation dialog; the add happens on its positive button.
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((AlertDialog) confirm).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits up to 20 seconds for the fragment's progress view to be gone, which the test takes
        // as the add having finished.
        assertTrue(AppDriver.waitFor(() -> suggestions.getView().findViewById(R.id.main_progress).getVisibility() == View.GONE, 20000));

        assertEquals(foods, diaryMeal(3));
        JsonArray menu = SuggestionsTestSupport.serverMenu(backend.baseUrl(), today());
        // Stays 0 if the server menu has no type-3 meal.
        float lunchPoints = 0;
        for (JsonElement meal : menu) {
            if (meal.getAsJsonObject().get("TipoRefeicao").getAsInt() == 3) {
                lunchPoints = meal.getAsJsonObject().get("TotalDePontos").getAsFloat();
            }
        }
        // The menu total is a float and the consumed count an int, so they are compared after
        // rounding, for example 7.5 to 8.
        assertEquals(Math.round(lunchPoints), consumedPoints());
        // Only the chosen meal is added, so the type-1 diary meal stays empty.
        assertTrue(diaryMeal(1).isEmpty());
    }

    @Test
    public void allTheDaysMealsGoToTheDiary() throws Exception {
        MainActivity main = payingUserOnTheMenu();
        SuggestionsFragment suggestions = SuggestionsTestSupport.openSuggestionsTab(main);
        List<MealFragment> meals = SuggestionsTestSupport.meals(suggestions);

        main.findViewById(R.id.add_all_suggestions_button).performClick();
        // The add-all button is disabled while the add runs; once it is enabled again, 500 ms more
        // let the last requests land.
        assertTrue(AppDriver.waitFor(() -> main.findViewById(R.id.add_all_suggestions_button).isEnabled(), 20000));
        AppDriver.settle(500);
        for (MealFragment meal : meals) {
            // List equality is ordered, so each diary meal must hold the fragment's foods in the
            // same order.
            assertEquals(SuggestionsTestSupport.foodNames(meal), diaryMeal(SuggestionsTestSupport.mealType(meal)));
        }
    }
}
