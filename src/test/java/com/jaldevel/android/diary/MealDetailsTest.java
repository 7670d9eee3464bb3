/*
 * Drives one meal from the lunch card to a saved, reusable meal against a live backend, checking
 * both the screens and the server's stored items. Two foods are put into lunch through the server,
 * the details screen removes one by a long press, and the remaining meal is saved under a name. A
 * second diary then opens the search from the dinner card, finds that name among the own items,
 * opens it and adds it to dinner. The dinner items on the server must then hold only the food that
 * survived the removal. The search is then torn down while a tap is still loading, and nothing may
 * open afterwards.
 */
package com.jaldevel.android.diary;

import com.jaldevel.android.start.RecordingJobScheduler;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jaldevel.android.AppTestRunner;
import com.jaldevel.android.MainActivity;
import com.jaldevel.android.R;
import com.jaldevel.android.data.Food;
import com.jaldevel.android.start.AppDriver;
import com.jaldevel.android.start.BackendRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job: a meal's details from its diary card (items, faces), an item removed by a long press, the
 * meal saved under a name, and the saved meal found among the own items and added to another meal.
 */
@RunWith(AppTestRunner.class)
public class MealDetailsTest {

    @ClassRule
    public static final BackendRule backend = new BackendRule();

    @Test
    public void theMealIsShownTrimmedSavedAndAddedAgainToDinner() throws Exception {
        String email = DiaryScreens.newUserLoggedIn(backend.get(), "iris");
        Server server = Server.as(backend.baseUrl(), email, DiaryScreens.PASSWORD);
        String today = Server.day(0);
        // Both items are stored through the server before the diary opens, so the lunch card must
        // load them from the backend rather than from local input.
        server.addToMeal(today, 3, "ali", 101, 11, 4);
        server.addToMeal(today, 3, "ali", 104, 14, 1);
        MainActivity main = DiaryScreens.openDiary();
        DiaryDailyLunchFragment lunch = DiaryScreens.find(main, DiaryDailyLunchFragment.class);
        // The card fills in asynchronously, so the test waits for both rows before pressing the
        // card's details button.
        assertTrue(AppDriver.waitFor(() -> DiaryScreens.rows(lunch).size() == 2, 20000));

        lunch.getView().findViewById(R.id.button_diary_daily_item_more_details).performClick();
        MealDetailsActivity details = DiaryScreens.next(main, MealDetailsActivity.class);
        ViewGroup items = details.findViewById(R.id.more_details_food_list_container);
        assertEquals(2, items.getChildCount());
        assertTrue(DiaryScreens.shownTexts(items).contains("Feijão carioca cozido"));
        // A free user gets the free faces area.
        assertTrue(details.findViewById(R.id.layout_free_or_no_faces).isShown());

        // A long press removes the beans.
        row(items, "Feijão carioca cozido").performLongClick();
        // A short settle lets the confirmation dialog appear before the last dialog is confirmed.
        AppDriver.settle(200);
        DiaryScreens.confirmLastDialog();
        // The removal is checked on the server, not only on screen: lunch must drop from two items
        // to one.
        assertTrue(AppDriver.waitFor(() -> lunchNames(server, today).size() == 1, 20000));
        assertEquals("[Arroz branco cozido]", lunchNames(server, today).toString());

        // Save the meal under a name.
        DiaryScreens.tapMenu(details, R.id.menu_item_save_meal);
        // The save action shows its name prompt as the latest dialog; it must be an AppCompat
        // AlertDialog so its positive button can be fetched.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AlertDialog);
        EditText name = dialog.findViewById(R.id.userInputDialog);
        name.setText("Almoço leve");
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The own-items search uses "almoco" without the cedilla, yet must find exactly one
        // result, the meal just saved as "Almoço leve".
        assertTrue(AppDriver.waitFor(() -> server.getQuietly("v2/programa/busca/meusitens?termo=almoco&pagina=1&tamanho=10")
                .getAsJsonObject().get("TotalDeResultados").getAsInt() == 1, 20000));

        // From the dinner card, the own-items tab finds the saved meal and adds it to dinner.
        MainActivity again = DiaryScreens.openDiary();
        DiaryDailyDinnerFragment dinner = DiaryScreens.find(again, DiaryDailyDinnerFragment.class);
        dinner.getView().findViewById(R.id.button_diary_daily_item_add).performClick();
        // The search screen is built through an ActivityController rather than the shared helper,
        // so the test keeps a handle to pause, stop and destroy it at the end.
        ActivityController<SearchActivity> searchScreen = Robolectric.buildActivity(SearchActivity.class,
                shadowOf(again).getNextStartedActivity()).setup();
        SearchActivity search = searchScreen.get();
        AppDriver.settle(300);
        // Tab index 2 is the own-items tab; the settles give the tab switch and its fragment time
        // to attach before it is looked up.
        search.<TabLayout>findViewById(R.id.tab_layout_main).getTabAt(2).select();
        AppDriver.settle(300);
        SearchMyItensResultFragment mine = DiaryScreens.find(search, SearchMyItensResultFragment.class);
        RecyclerView results = mine.getView().findViewById(R.id.recycler_search_result_list);
        DiaryScreens.searchView(search).setQuery("almoço", false);
        assertTrue("results " + DiaryScreens.resultTitles(results), AppDriver.waitFor(
                () -> DiaryScreens.resultTitles(results).contains("Almoço leve"), 20000));
        DiaryScreens.tapResult(results, "Almoço leve");
        // Opening a saved meal loads it first, so the test waits until an activity has actually
        // been started before taking it.
        assertTrue(AppDriver.waitFor(() -> org.robolectric.Shadows.shadowOf(search).peekNextStartedActivity() != null, 20000));
        MealDetailsActivity saved = DiaryScreens.next(search, MealDetailsActivity.class);
        ViewGroup savedItems = saved.findViewById(R.id.more_details_food_list_container);
        assertTrue("saved meal: " + savedItems.getChildCount() + " rows, " + DiaryScreens.shownTexts(saved.getWindow().getDecorView()),
                AppDriver.waitFor(() -> DiaryScreens.shownTexts(savedItems).contains("Arroz branco cozido"), 5000));
        saved.findViewById(R.id.button_add_meal).performClick();
        assertTrue(AppDriver.waitFor(() -> {
            // Dinner is read from meal 5; only the rice is expected because the beans were removed
            // before the meal was saved.
            JsonArray dinnerItems = server.getQuietly("v2/programa/diariodepontos/refeicoes/5/itens?data=" + today)
                    .getAsJsonObject().getAsJsonArray("Itens");
            return dinnerItems.size() == 1 && dinnerItems.get(0).getAsJsonObject().get("Nome").getAsString().equals("Arroz branco cozido");
        }, 20000));

        // The search is left while the saved meal loads: nothing opens.
        results.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The search is destroyed right after the row tap, while the saved meal is still loading;
        // after two seconds no activity may have been started.
        searchScreen.pause().stop().destroy();
        AppDriver.settle(2000);
        assertNull(shadowOf(search).getNextStartedActivity());
    }

    /**
     * Finds a detail row by the Food set as its view tag, comparing names exactly; a missing row
     * throws an AssertionError so the test fails with the name.
     */
    private static View row(ViewGroup items, String name) {
        for (int i = 0; i < items.getChildCount(); i++) {
            Object tag = items.getChildAt(i).getTag();
            if (tag instanceof Food && name.equals(((Food) tag).getName())) {
                return items.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    /**
     * Reads lunch (meal 3) for the given day from the server and returns the item names in the
     * server's order; an empty meal gives an empty list.
     */
    private static List<String> lunchNames(Server server, String day) {
        List<String> names = new ArrayList<>();
        for (com.google.gson.JsonElement line : server.getQuietly("v2/programa/diariodepontos/refeicoes/3/itens?data=" + day)
                .getAsJsonObject().getAsJsonArray("Itens")) {
            names.add(((JsonObject) line).get("Nome").getAsString());
        }
        return names;
    }
}
