/*
 * Opens ItemDetailActivity from diary rows seeded on the shared backend, then checks what the
 * screen shows and what its actions store on the server. Each test seeds meals or exercises
 * through Server, waits for the row, taps it and takes the started activity with
 * DiaryScreens.next. Results are read back with lunchLines, favourites, preference or direct
 * server gets. The first test recreates the detail screen before removing the item, and listens on
 * the default EventBus through Removed to see which item the removal reports. Only the paid user
 * of the second test is expected to see substitutions.
 */
package com.jaldevel.android.diary;

import com.jaldevel.android.start.RecordingJobScheduler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jaldevel.android.AppTestRunner;
import com.jaldevel.android.MainActivity;
import com.jaldevel.android.R;
import com.jaldevel.android.data.ItemDiary;
import com.jaldevel.android.data.ItemDiaryRemoved;
import com.jaldevel.android.start.AppDriver;
import com.jaldevel.android.start.BackendRule;
import com.jaldevel.backend.PaidAccounts;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job: the item detail screen of a food, a recipe and an exercise, opened from the diary's rows:
 * details, units, quantity and points; edit, favourite, dislike, remove; substitutions only for a
 * paying user.
 */
@RunWith(AppTestRunner.class)
public class ItemDetailTest {

    @ClassRule
    public static final BackendRule backend = new BackendRule();

    @Test
    public void aFoodOfTheDiaryIsShownEditedFavouredDislikedAndRemoved() throws Exception {
        String email = DiaryScreens.newUserLoggedIn(backend.get(), "fabi");
        Server server = Server.as(backend.baseUrl(), email, DiaryScreens.PASSWORD);
        String today = Server.day(0);
        // Meal 3 is lunch, the same meal number that lunchLines reads back.
        server.addToMeal(today, 3, "ali", 101, 11, 4);
        MainActivity main = DiaryScreens.openDiary();
        DiaryDailyLunchFragment lunch = DiaryScreens.find(main, DiaryDailyLunchFragment.class);
        assertTrue(AppDriver.waitFor(() -> DiaryScreens.anyRowContains(lunch, "Arroz branco cozido"), 20000));

        DiaryScreens.tapRow(lunch, "Arroz branco cozido", false);
        ItemDetailActivity detail = DiaryScreens.next(main, ItemDetailActivity.class);
        View screen = detail.getWindow().getDecorView();
        // Details of 4 spoons (100 g): 128 kcal, 4 points; no substitutions for a free user.
        assertTrue("details: " + DiaryScreens.shownTexts(screen), AppDriver.waitFor(
                () -> DiaryScreens.shownTexts(screen).contains("128"), 20000));
        EditText quantity = detail.findViewById(R.id.edit_food_recipe_detail_insert_edit_qtde);
        TextView points = detail.findViewById(R.id.text_food_recipe_detail_insert_edit_points);
        // The quantity field shows the diary line's 4 spoons at 4 points, one point per spoon, so
        // 8 spoons below give 8.
        assertEquals("4", quantity.getText().toString());
        assertTrue("points " + points.getText(), DiaryScreens.showsPoints(points, 4));
        assertFalse(detail.findViewById(R.id.viewgroup_item_detail_substitutions_container).isShown());
        android.widget.Spinner units = detail.findViewById(R.id.spinner_food_recipe_detail_insert_edit_measure);
        // The measure spinner fills asynchronously, and this food is expected to offer three
        // units.
        assertTrue(AppDriver.waitFor(() -> units.getAdapter() != null && units.getAdapter().getCount() == 3, 20000));

        // Favourite: the favourites search finds it. Dislike: the server keeps the preference.
        DiaryScreens.tapMenu(detail, R.id.menu_item_details_favorite);
        // Each menu action reaches the server asynchronously, so these checks poll: one favourite
        // for the term, then a preference of -1 after the dislike.
        assertTrue(AppDriver.waitFor(() -> favourites(server, "arroz") == 1, 20000));
        DiaryScreens.tapMenu(detail, R.id.menu_dislike_item_details);
        assertTrue(AppDriver.waitFor(() -> preference(server, 101) == -1, 20000));

        // Edit: 8 spoons are 8 points.
        quantity.setText("");
        AppDriver.type(quantity, "8");
        assertTrue(AppDriver.waitFor(() -> DiaryScreens.showsPoints(points, 8), 5000));
        detail.findViewById(R.id.button_food_recipe_detail_insert_edit_add).performClick();
        // Saving finishes the detail screen, and only after that are the lunch lines read from the
        // server.
        assertTrue("edit did not close", AppDriver.waitFor(detail::isFinishing, 20000));
        JsonObject line = lunchLines(server, today).get(0).getAsJsonObject();
        assertEquals(8f, line.get("Quantidade").getAsFloat(), 0f);
        assertEquals(8f, line.get("Ponto").getAsFloat(), 0f);

        // Remove, from the detail's menu.
        MainActivity again = DiaryScreens.openDiary();
        DiaryDailyLunchFragment lunchAgain = DiaryScreens.find(again, DiaryDailyLunchFragment.class);
        assertTrue(AppDriver.waitFor(() -> DiaryScreens.anyRowContains(lunchAgain, "Arroz branco cozido"), 20000));
        DiaryScreens.tapRow(lunchAgain, "Arroz branco cozido", false);
        // After a rotation the removal still names the item.
        ActivityController<ItemDetailActivity> controller = Robolectric.buildActivity(ItemDetailActivity.class,
                shadowOf(again).getNextStartedActivity()).setup();
        controller.recreate();
        ItemDetailActivity second = controller.get();
        AppDriver.settle(1000);
        // Registered just before the delete and unregistered after it, so only the event from this
        // removal is caught.
        Removed removed = new Removed();
        EventBus.getDefault().register(removed);
        DiaryScreens.tapMenu(second, R.id.menu_item_details_delete);
        DiaryScreens.confirmLastDialog();
        assertTrue("remove did not close", AppDriver.waitFor(second::isFinishing, 20000));
        EventBus.getDefault().unregister(removed);
        // The lunch meal is empty, and the event carries 101, the food that was seeded.
        assertEquals(0, lunchLines(server, today).size());
        assertEquals(101, removed.item.getIdItem());
    }

    /**
     * EventBus subscriber: the library finds onEvent by its name and calls it for each
     * ItemDiaryRemoved posted, and the item of the last event is kept.
     */
    public static class Removed {
        ItemDiary item;

        public void onEvent(ItemDiaryRemoved event) {
            item = event.getItemDiary();
        }
    }

    @Test
    public void substitutionsAreShownToAPayingUserOnly() throws Exception {
        String email = DiaryScreens.newUserLoggedIn(backend.get(), "gabi");
        PaidAccounts.makePaid(backend.get(), email, "Vip");
        // The profile is read at login: log in again as the paying user.
        AppDriver.freshProcess();
        AppDriver.logIn(email, DiaryScreens.PASSWORD);
        Server server = Server.as(backend.baseUrl(), email, DiaryScreens.PASSWORD);
        server.addToMeal(Server.day(0), 3, "ali", 101, 11, 4);
        MainActivity main = DiaryScreens.openDiary();
        DiaryDailyLunchFragment lunch = DiaryScreens.find(main, DiaryDailyLunchFragment.class);
        assertTrue(AppDriver.waitFor(() -> DiaryScreens.anyRowContains(lunch, "Arroz branco cozido"), 20000));
        DiaryScreens.tapRow(lunch, "Arroz branco cozido", false);
        ItemDetailActivity detail = DiaryScreens.next(main, ItemDetailActivity.class);
        View substitutions = detail.findViewById(R.id.viewgroup_item_detail_substitutions_container);
        // Substitutions arrive after the screen opens, so this waits for the shown container and
        // an expected name together.
        assertTrue("no substitutions", AppDriver.waitFor(() -> substitutions.isShown()
                && DiaryScreens.shownTexts(substitutions).contains("Batata cozida"), 20000));
        assertTrue(DiaryScreens.shownTexts(substitutions).contains("Arroz integral cozido"));
    }

    @Test
    public void aRecipeAndAnExerciseOfTheDiaryAreShownEditedAndRemoved() throws Exception {
        String email = DiaryScreens.newUserLoggedIn(backend.get(), "hana");
        Server server = Server.as(backend.baseUrl(), email, DiaryScreens.PASSWORD);
        String today = Server.day(0);
        // Meal 5 is dinner, which the items endpoint below reads as refeicoes/5.
        server.addToMeal(today, 5, "rec", 203, 21, 2);
        server.addExercise(today, 301, 60);
        MainActivity main = DiaryScreens.openDiary();

        DiaryDailyDinnerFragment dinner = DiaryScreens.find(main, DiaryDailyDinnerFragment.class);
        assertTrue(AppDriver.waitFor(() -> DiaryScreens.anyRowContains(dinner, "Sopa de legumes"), 20000));
        DiaryScreens.tapRow(dinner, "Sopa de legumes", false);
        ItemDetailActivity recipe = DiaryScreens.next(main, ItemDetailActivity.class);
        View recipeScreen = recipe.getWindow().getDecorView();
        assertTrue("recipe: " + DiaryScreens.shownTexts(recipeScreen), AppDriver.waitFor(
                () -> DiaryScreens.shownTexts(recipeScreen).contains("1 abobrinha"), 20000));
        DiaryScreens.tapMenu(recipe, R.id.menu_item_details_favorite);
        assertTrue(AppDriver.waitFor(() -> favourites(server, "sopa") == 1, 20000));
        DiaryScreens.tapMenu(recipe, R.id.menu_item_details_delete);
        // Answers the removal's confirmation dialog; the screen finishes only after that.
        DiaryScreens.confirmLastDialog();
        assertTrue("remove did not close", AppDriver.waitFor(recipe::isFinishing, 20000));
        assertEquals(0, server.get("v2/programa/diariodepontos/refeicoes/5/itens?data=" + today)
                .getAsJsonObject().getAsJsonArray("Itens").size());

        // Back on the same diary: the recipe's detail screen has finished, so the exercise row is
        // tapped from main.
        DiaryDailyExercisesFragment exercises = DiaryScreens.find(main, DiaryDailyExercisesFragment.class);
        assertTrue(AppDriver.waitFor(() -> DiaryScreens.anyRowContains(exercises, "Caminhada leve"), 20000));
        DiaryScreens.tapRow(exercises, "Caminhada leve", false);
        ItemDetailActivity exercise = DiaryScreens.next(main, ItemDetailActivity.class);
        View exerciseScreen = exercise.getWindow().getDecorView();
        assertTrue("exercise: " + DiaryScreens.shownTexts(exerciseScreen), AppDriver.waitFor(
                () -> DiaryScreens.shownTexts(exerciseScreen).contains("Caminhar em ritmo confortável"), 20000));
        DiaryScreens.tapMenu(exercise, R.id.menu_item_details_favorite);
        // Exercises have their own favourites search, and the empty term lets its total count
        // every favourite exercise.
        assertTrue(AppDriver.waitFor(() -> server.getQuietly("v2/programa/busca/exercicios/favoritos?termo=&pagina=1&tamanho=10")
                .getAsJsonObject().get("TotalDeResultados").getAsInt() == 1, 20000));
        EditText minutes = exercise.findViewById(R.id.edit_exercise_detail_insert_edit_minutes);
        minutes.setText("");
        AppDriver.type(minutes, "90");
        AppDriver.settle(1500);
        exercise.findViewById(R.id.button_exercise_detail_insert_edit_add).performClick();
        assertTrue("edit did not close", AppDriver.waitFor(exercise::isFinishing, 20000));
        // The exercises endpoint returns an array, and the single seeded exercise is its first
        // line.
        JsonObject line = server.get("v2/programa/diariodepontos/exercicios?data=" + today).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals(90, line.get("Minutos").getAsInt());
        // 80 kg x 4 points an hour x 1.5 h / 80 = 6.
        assertEquals(6f, line.get("Ponto").getAsFloat(), 0f);
    }

    /**
     * Reads the items of meal 3 for the given day.
     */
    private static JsonArray lunchLines(Server server, String day) throws Exception {
        return server.get("v2/programa/diariodepontos/refeicoes/3/itens?data=" + day).getAsJsonObject().getAsJsonArray("Itens");
    }

    /**
     * Total favourites the server finds for a term. Polled from waitFor lambdas until the
     * favourite lands.
     */
    private static int favourites(Server server, String term) {
        return server.getQuietly("v2/programa/busca/favoritos?termo=" + term + "&pagina=1&tamanho=10")
                .getAsJsonObject().get("TotalDeResultados").getAsInt();
    }

    /**
     * Reads the server's Preferencia for a food, which is -1 once it is disliked.
     */
    private static int preference(Server server, long foodId) {
        return server.getQuietly("v2/programa/diariodepontos/alimentos/" + foodId + "/detalhes")
                .getAsJsonObject().get("Preferencia").getAsInt();
    }
}
