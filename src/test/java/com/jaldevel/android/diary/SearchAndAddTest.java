/*
 * Adds a food and an exercise through the search screen and checks the result both on screen and
 * on the server. The food test runs from the lunch card. It checks the empty-query predictions,
 * the minimum query length and an exact result list, then changes the quantity on the detail
 * screen. It checks the stored line, the cart and the commit, and finally the lunch row in a fresh
 * diary. The exercise test searches, adds with edited minutes and uses the favourites tab. The
 * last test calls the search endpoints directly for paging, accent-insensitive matching, the
 * recipe scope and an empty favourites list.
 */
package com.jaldevel.android.diary;

import com.jaldevel.android.start.RecordingJobScheduler;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jaldevel.android.AppTestRunner;
import com.jaldevel.android.MainActivity;
import com.jaldevel.android.R;
import com.jaldevel.android.start.AppDriver;
import com.jaldevel.android.start.BackendRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Job: search and add from a meal card (SearchActivity): the prediction list, a search by term,
 * the item added through its detail screen, the cart committed; the diary then lists the item with
 * its points. Exercises and their favourites search the same way from the exercise card.
 */
@RunWith(AppTestRunner.class)
public class SearchAndAddTest {

    @ClassRule
    public static final BackendRule backend = new BackendRule();

    @Test
    public void searchFromTheLunchCardAddsTheFoodToLunch() throws Exception {
        String email = DiaryScreens.newUserLoggedIn(backend.get(), "carla");
        Server server = Server.as(backend.baseUrl(), email, DiaryScreens.PASSWORD);
        MainActivity main = DiaryScreens.openDiary();
        DiaryDailyLunchFragment lunch = DiaryScreens.find(main, DiaryDailyLunchFragment.class);
        lunch.getView().findViewById(R.id.button_diary_daily_item_add).performClick();
        SearchActivity search = DiaryScreens.next(main, SearchActivity.class);

        // An empty query lists what is usual at lunch.
        SearchResultFragment all = DiaryScreens.find(search, SearchResultFragment.class);
        RecyclerView results = all.getView().findViewById(R.id.recycler_search_result_list);
        assertTrue("predictions " + DiaryScreens.resultTitles(results), AppDriver.waitFor(
                () -> DiaryScreens.resultTitles(results).contains("Feijão carioca cozido"), 20000));
        // The predictions are meal-specific: a lunch staple is listed while "Banana prata" is not.
        assertFalse(DiaryScreens.resultTitles(results).contains("Banana prata"));

        // Two letters are under the minimum: the list stays.
        SearchView searchView = DiaryScreens.searchView(search);
        searchView.setQuery("ar", false);
        // The settle gives a search the chance to run before the list is checked, so an unchanged
        // list means the two-letter query was ignored.
        AppDriver.settle(1500);
        assertTrue(DiaryScreens.resultTitles(results).contains("Feijão carioca cozido"));

        searchView.setQuery("arroz", false);
        // The whole list is compared, so extra matches or a different order fail the test.
        assertTrue("results " + DiaryScreens.resultTitles(results), AppDriver.waitFor(
                () -> DiaryScreens.resultTitles(results).equals(Arrays.asList("Arroz branco cozido", "Arroz integral cozido")), 20000));

        // The detail screen adds two spoons to lunch.
        DiaryScreens.tapResult(results, "Arroz integral cozido");
        ItemDetailActivity detail = DiaryScreens.next(search, ItemDetailActivity.class);
        EditText quantity = detail.findViewById(R.id.edit_food_recipe_detail_insert_edit_qtde);
        TextView points = detail.findViewById(R.id.text_food_recipe_detail_insert_edit_points);
        // The detail screen first shows a quantity of 4; the field is cleared before typing so
        // that "6" replaces that value instead of being appended to it.
        assertTrue(AppDriver.waitFor(() -> quantity.getText().toString().equals("4"), 20000));
        quantity.setText("");
        AppDriver.type(quantity, "6");
        // Six spoons are worth 5.25 points on the server (checked below); the screen is expected
        // to show them as 5.
        assertTrue("points " + points.getText(), AppDriver.waitFor(() -> DiaryScreens.showsPoints(points, 5), 5000));
        detail.findViewById(R.id.button_food_recipe_detail_insert_edit_add).performClick();
        assertTrue("detail did not close", AppDriver.waitFor(detail::isFinishing, 20000));

        JsonArray stored = server.get("v2/programa/diariodepontos/refeicoes/3/itens?data=" + Server.day(0))
                .getAsJsonObject().getAsJsonArray("Itens");
        assertEquals(1, stored.size());
        JsonObject line = stored.get(0).getAsJsonObject();
        assertEquals("Arroz integral cozido", line.get("Nome").getAsString());
        assertEquals(6f, line.get("Quantidade").getAsFloat(), 0f);
        // The stored points keep their fraction, 5.25 for six spoons, while the diary row below
        // shows 5.
        assertEquals(5.25f, line.get("Ponto").getAsFloat(), 0.001f);

        // The cart holds it; committing opens the meal's details and leaves the search.
        java.util.List<String> cart = new java.util.ArrayList<>();
        // Each cart item is cast to Food, and its name, id and item id are joined only to make a
        // readable failure message.
        for (com.jaldevel.android.data.ItemDiary item : search.getAddedItems()) {
            cart.add(((com.jaldevel.android.data.Food) item).getName() + "#" + item.getId() + "/" + item.getIdItem());
        }
        assertTrue("cart " + cart, cart.size() >= 1 && cart.get(0).startsWith("Arroz integral cozido"));
        // Committing the cart must open the meal's details and finish the search screen.
        search.findViewById(R.id.button_diary_summary_commit).performClick();
        DiaryScreens.next(search, MealDetailsActivity.class);
        assertTrue(search.isFinishing());

        MainActivity again = DiaryScreens.openDiary();
        DiaryDailyLunchFragment lunchAgain = DiaryScreens.find(again, DiaryDailyLunchFragment.class);
        assertTrue("lunch " + DiaryScreens.rows(lunchAgain), AppDriver.waitFor(
                () -> DiaryScreens.rows(lunchAgain).equals(Arrays.asList("6 | colher(es) de sopa Arroz integral cozido | 5")), 20000));
    }

    @Test
    public void exercisesAndTheirFavouritesAreSearchedFromTheExerciseCard() throws Exception {
        String email = DiaryScreens.newUserLoggedIn(backend.get(), "dora");
        Server server = Server.as(backend.baseUrl(), email, DiaryScreens.PASSWORD);
        // The favourite is posted before the diary opens, so the favourites tab has an entry to
        // find later.
        server.call("POST", "v2/programa/diariodepontos/exercicios/favoritos", "{\"CodigoExercicio\":\"306\",\"Minutos\":\"30\"}");
        MainActivity main = DiaryScreens.openDiary();
        DiaryDailyExercisesFragment card = DiaryScreens.find(main, DiaryDailyExercisesFragment.class);
        card.getView().findViewById(R.id.button_diary_daily_item_add).performClick();
        SearchActivity search = DiaryScreens.next(main, SearchActivity.class);

        SearchExerciseResultFragment exercises = DiaryScreens.find(search, SearchExerciseResultFragment.class);
        RecyclerView results = exercises.getView().findViewById(R.id.recycler_search_result_list);
        SearchView searchView = DiaryScreens.searchView(search);
        searchView.setQuery("caminhada", false);
        assertTrue("results " + DiaryScreens.resultTitles(results), AppDriver.waitFor(
                () -> DiaryScreens.resultTitles(results).equals(Arrays.asList("Caminhada leve", "Caminhada rápida")), 20000));

        DiaryScreens.tapResult(results, "Caminhada rápida");
        ItemDetailActivity detail = DiaryScreens.next(search, ItemDetailActivity.class);
        EditText minutes = detail.findViewById(R.id.edit_exercise_detail_insert_edit_minutes);
        minutes.setText("");
        AppDriver.type(minutes, "40");
        // The settle lets the points for the new minutes be recomputed before they are read.
        AppDriver.settle(1500);
        TextView points = detail.findViewById(R.id.text_exercise_detail_insert_edit_points);
        // 80 kg x 6 points an hour x 40 min / 80 = 4.
        assertTrue("points " + points.getText(), AppDriver.waitFor(() -> DiaryScreens.showsPoints(points, 4), 5000));
        detail.findViewById(R.id.button_exercise_detail_insert_edit_add).performClick();
        assertTrue("detail did not close", AppDriver.waitFor(detail::isFinishing, 20000));
        // Unlike the meal endpoint, the exercises endpoint returns a bare array, and a single
        // stored exercise with 40 minutes is expected.
        JsonArray stored = server.get("v2/programa/diariodepontos/exercicios?data=" + Server.day(0)).getAsJsonArray();
        assertEquals(1, stored.size());
        assertEquals("Caminhada rápida", stored.get(0).getAsJsonObject().get("NomeExercicio").getAsString());
        assertEquals(40, stored.get(0).getAsJsonObject().get("Minutos").getAsInt());

        // The favourites tab lists the exercises marked as favourite.
        search.<com.google.android.material.tabs.TabLayout>findViewById(R.id.tab_layout_main).getTabAt(1).select();
        SearchExerciseFavoritesResultFragment favourites = DiaryScreens.find(search, SearchExerciseFavoritesResultFragment.class);
        RecyclerView favouriteResults = favourites.getView().findViewById(R.id.recycler_search_result_list);
        searchView.setQuery("yog", false);
        assertTrue("favourites " + DiaryScreens.resultTitles(favouriteResults), AppDriver.waitFor(
                () -> DiaryScreens.resultTitles(favouriteResults).equals(Arrays.asList("Yoga")), 20000));
    }

    @Test
    public void theServerPagesAndFiltersResultsAsTheListAsksForThem() throws Exception {
        String email = DiaryScreens.newUserLoggedIn(backend.get(), "eva");
        Server server = Server.as(backend.baseUrl(), email, DiaryScreens.PASSWORD);
        // With 5 matches for "cozido" and a page size of 4, page 1 holds 4 results and page 2 the
        // remaining 1.
        JsonObject first = server.get("v2/programa/busca?termo=cozido&pagina=1&escopo=1&tamanho=4").getAsJsonObject();
        JsonObject second = server.get("v2/programa/busca?termo=cozido&pagina=2&escopo=1&tamanho=4").getAsJsonObject();
        assertEquals(5, first.get("TotalDeResultados").getAsInt());
        assertEquals(4, first.getAsJsonArray("Resultados").size());
        assertEquals(1, second.getAsJsonArray("Resultados").size());
        // Accents and case do not matter; every word must be in the name.
        List<String> names = Arrays.asList(
                server.get("v2/programa/busca?termo=FEIJAO%20carioca&pagina=1&escopo=1&tamanho=10").getAsJsonObject()
                        .getAsJsonArray("Resultados").get(0).getAsJsonObject().get("Nome").getAsString());
        assertEquals(Arrays.asList("Feijão carioca cozido"), names);
        // Recipes only in the recipe scope; nothing in the favourites of a new user.
        assertEquals(4, server.get("v2/programa/busca?termo=&pagina=1&escopo=3&tamanho=10").getAsJsonObject()
                .get("TotalDeResultados").getAsInt());
        assertEquals(0, server.get("v2/programa/busca/favoritos?termo=arroz&pagina=1&tamanho=10").getAsJsonObject()
                .get("TotalDeResultados").getAsInt());
    }
}
