/*
 * Follows one own food from creation to edit for a paying user. The search screen's my-items tab
 * leads to a check screen and then to the creation form, whose computed points are verified before
 * the item is read back through the server's search. That item is then added to breakfast through
 * the server, opened from its diary row, and edited from the detail menu, after which the server
 * is polled until its points change. Each step takes the activity the previous click started
 * through DiaryScreens.next, so the steps must run in this order. selectMeasure and fill set the
 * form the same way for both creation and edit.
 */
package com.jaldevel.android.diary;

import com.jaldevel.android.start.RecordingJobScheduler;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.jaldevel.android.AppTestRunner;
import com.jaldevel.android.MainActivity;
import com.jaldevel.android.R;
import com.jaldevel.android.data.Measure;
import com.jaldevel.android.start.AppDriver;
import com.jaldevel.android.start.BackendRule;
import com.jaldevel.backend.PaidAccounts;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job: an own food from the search's "my items" tab: FoodCreationCheckActivity searches first,
 * FoodCreationActivity creates it with a measure, search finds it; the detail screen's edit
 * changes it.
 */
@RunWith(AppTestRunner.class)
public class FoodCreationTest {

    @ClassRule
    public static final BackendRule backend = new BackendRule();

    @Test
    public void anOwnFoodIsCreatedFoundAndEdited() throws Exception {
        String email = DiaryScreens.newUserLoggedIn(backend.get(), "lara");
        // A paying user: the premium flag reaches the creation screens.
        PaidAccounts.makePaid(backend.get(), email, "Vip");
        // The account is made paid before a fresh process and a new login, so the app reads the
        // profile again with the premium flag.
        AppDriver.freshProcess();
        AppDriver.logIn(email, DiaryScreens.PASSWORD);
        Server server = Server.as(backend.baseUrl(), email, DiaryScreens.PASSWORD);

        MainActivity main = DiaryScreens.openDiary();
        DiaryScreens.find(main, DiaryDailyBreakfastFragment.class).getView()
                .findViewById(R.id.button_diary_daily_item_add).performClick();
        SearchActivity search = DiaryScreens.next(main, SearchActivity.class);
        // isPremium is checked again on the next screen to show that the flag travels from search
        // to check.
        assertTrue(search.isPremium());
        // Index 2 is the third tab: the my-items list that holds the create button.
        search.<TabLayout>findViewById(R.id.tab_layout_main).getTabAt(2).select();
        AppDriver.settle(300);
        SearchMyItensResultFragment mine = DiaryScreens.find(search, SearchMyItensResultFragment.class);
        mine.getView().findViewById(R.id.button_search_result_create_item).performClick();
        FoodCreationCheckActivity check = DiaryScreens.next(search, FoodCreationCheckActivity.class);
        assertTrue("premium lost on the way", check.isPremium());

        // The check searches first; then the typed name becomes the new item's name.
        SearchView searchView = DiaryScreens.searchView(check);
        searchView.setQuery("Bolo de fubá", false);
        // Settles for 1.5 s so the check screen's search for the typed name runs before create is
        // clicked.
        AppDriver.settle(1500);
        check.findViewById(R.id.button_food_creation_check_create_item).performClick();
        FoodCreationActivity creation = DiaryScreens.next(check, FoodCreationActivity.class);
        // The creation screen's name field comes prefilled with the query typed on the check
        // screen.
        assertEquals("Bolo de fubá", DiaryScreens.text(creation.getWindow().getDecorView(), R.id.text_food_creation_name));
        Spinner measures = creation.findViewById(R.id.spinner_food_creation_measures);
        // Measures load asynchronously, and a count of seven is taken to mean the list is
        // complete.
        assertTrue(AppDriver.waitFor(() -> measures.getAdapter() != null && measures.getAdapter().getCount() == 7, 20000));
        selectMeasure(measures, "fatia(s)");
        // Values fill, in order: measure quantity, default quantity, calories, carbohydrates,
        // proteins, total, saturated and trans fats, fibers and sodium. The points use calories
        // 200, saturated 2, trans 0 and fibers 4.
        fill(creation, "1", "1", "200", "20", "5", "10", "2", "0", "4", "100");
        // 200 / 40 + (2 + 0) / 4 - 4 / 8 = 5.
        assertEquals("5", DiaryScreens.text(creation.getWindow().getDecorView(), R.id.label_food_creation_points));
        creation.findViewById(R.id.button_food_creation_add_edit).performClick();
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below can
        // still read it. The check confirms that saving returns to MainActivity.
        assertTrue(AppDriver.waitFor(() -> org.robolectric.Shadows.shadowOf(creation).peekNextStartedActivity() != null, 20000));
        assertEquals(MainActivity.class.getName(),
                org.robolectric.Shadows.shadowOf(creation).getNextStartedActivity().getComponent().getClassName());

        // The term has no accent, yet exactly one result, the accented name, is expected.
        JsonObject found = server.get("v2/programa/busca/meusitens?termo=fuba&pagina=1&tamanho=10").getAsJsonObject();
        assertEquals(1, found.get("TotalDeResultados").getAsInt());
        JsonObject item = found.getAsJsonArray("Resultados").get(0).getAsJsonObject();
        assertEquals("Bolo de fubá", item.get("Nome").getAsString());
        assertEquals("fatia(s)", item.get("Medida").getAsString());
        assertEquals(5, item.get("Ponto").getAsInt());
        assertTrue(item.get("ItemUsuario").getAsBoolean());
        // The server's code for the new item is used to put it into today's breakfast, which is
        // meal 1.
        long id = item.get("Codigo").getAsLong();

        // From the diary, the detail's edit changes it: 400 kcal are 10 points.
        server.addToMeal(Server.day(0), 1, "ali", id, 6, 1);
        MainActivity again = DiaryScreens.openDiary();
        DiaryDailyBreakfastFragment breakfast = DiaryScreens.find(again, DiaryDailyBreakfastFragment.class);
        assertTrue(AppDriver.waitFor(() -> DiaryScreens.anyRowContains(breakfast, "Bolo de fubá"), 20000));
        DiaryScreens.tapRow(breakfast, "Bolo de fubá", false);
        ItemDetailActivity detail = DiaryScreens.next(again, ItemDetailActivity.class);
        AppDriver.settle(1000);
        DiaryScreens.tapMenu(detail, R.id.menu_food_details_edit);
        FoodCreationActivity edit = DiaryScreens.next(detail, FoodCreationActivity.class);
        Spinner editMeasures = edit.findViewById(R.id.spinner_food_creation_measures);
        assertTrue(AppDriver.waitFor(() -> editMeasures.getAdapter() != null && editMeasures.getAdapter().getCount() == 7, 20000));
        selectMeasure(editMeasures, "fatia(s)");
        // Same form with calories at 400 this time: 400 / 40 + (2 + 0) / 4 - 4 / 8 = 10 + 0.5 -
        // 0.5 = 10.
        fill(edit, "1", "1", "400", "20", "5", "10", "2", "0", "4", "100");
        edit.findViewById(R.id.button_food_creation_add_edit).performClick();
        // The server is polled from inside the lambda until the first result's points read 10.
        assertTrue(AppDriver.waitFor(() -> server.getQuietly("v2/programa/busca/meusitens?termo=fuba&pagina=1&tamanho=10")
                .getAsJsonObject().getAsJsonArray("Resultados").get(0).getAsJsonObject().get("Ponto").getAsInt() == 10, 20000));
    }

    /**
     * Selects the adapter entry whose Measure name equals the given name, casting every entry to
     * Measure. If no entry matches, it throws an AssertionError naming the measure, so a changed
     * list fails loudly.
     */
    private static void selectMeasure(Spinner spinner, String name) {
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (name.equals(((Measure) spinner.getAdapter().getItem(i)).getName())) {
                spinner.setSelection(i);
                AppDriver.settle(300);
                return;
            }
        }
        throw new AssertionError("no measure " + name);
    }

    /**
     * ids and values are parallel arrays, so the i-th value goes into the i-th field, and both
     * must keep the same order and length.
     */
    private static void fill(android.app.Activity screen, String measureQuantity, String defaultQuantity, String calories,
                             String carbohydrates, String proteins, String totalFats, String saturatedFats,
                             String transFats, String fibers, String sodium) {
        int[] ids = {R.id.edit_food_creation_measure_quantity, R.id.edit_food_creation_default_quantity,
                R.id.edit_food_creation_calories, R.id.edit_food_creation_carbohydrates, R.id.edit_food_creation_proteins,
                R.id.edit_food_creation_total_fats, R.id.edit_food_creation_saturated_fats,
                R.id.edit_food_creation_trans_fats, R.id.edit_food_creation_fibers, R.id.edit_food_creation_sodium};
        String[] values = {measureQuantity, defaultQuantity, calories, carbohydrates, proteins, totalFats,
                saturatedFats, transFats, fibers, sodium};
        for (int i = 0; i < ids.length; i++) {
            EditText field = screen.findViewById(ids[i]);
            // Each field is cleared first, so the edit screen's prefilled values are replaced
            // rather than appended to.
            field.setText("");
            AppDriver.type(field, values[i]);
        }
    }
}
