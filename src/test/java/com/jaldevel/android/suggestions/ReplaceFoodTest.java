/*
 * Replaces one food of a suggested meal, from the food row's overflow menu to ReplaceFoodActivity,
 * which is started for a result, and back to the server and the menu fragment. The first test
 * checks that the screen lists exactly the substitutions the server's endpoint gives for that meal
 * and food, in count and in its first entry. It then picks the first option and expects the
 * server's meal, and after the result is delivered the fragment, to hold that name where the old
 * food was. The second test recreates the screen, as a rotation does, and checks that the title
 * and the options come back. Robolectric runs the screens, and the backend rule lives for the
 * whole class.
 */
package com.jaldevel.android.suggestions;

import android.app.Activity;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPopupMenu;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job: replace a food of a suggested meal: the substitutions the server offers for it, and the
 * one chosen takes its place in the meal, on the server and on the menu.
 */
@RunWith(AppTestRunner.class)
public class ReplaceFoodTest {

    @ClassRule
    public static final BackendRule backend = new BackendRule();

    @Before
    public void freshProcess() throws Exception {
        AppDriver.freshProcess();
        SuggestionsTestSupport.freshStatics();
    }

    @Test
    public void aChosenSubstitutionReplacesTheFood() throws Exception {
        MainActivity main = SuggestionsTestSupport.payingUserHome(backend.get(), "troca@example.com", "Gil");
        SuggestionsFragment suggestions = SuggestionsTestSupport.openSuggestionsTab(main);
        MealFragment lunch = null;
        for (MealFragment meal : SuggestionsTestSupport.meals(suggestions)) {
            if (SuggestionsTestSupport.mealType(meal) == 3) {
                lunch = meal;
            }
        }
        List<String> before = SuggestionsTestSupport.foodNames(lunch);
        // The last food is replaced, so the expected list below is built by overwriting the last
        // index.
        String old = before.get(before.size() - 1);

        // The food's menu offers "replace", which opens the replacement screen for a result.
        SuggestionsTestSupport.foodRow(lunch, old).findViewById(R.id.image_suggested_menu_food_overflow).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's listener directly with the replace item, as a tap on that item would.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.menu_suggestion_item_replace));
        // Takes the latest startActivityForResult made by the home activity; null would mean the
        // replace action started nothing.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(SuggestionsFragment.REPLACE_FOOD_REQUEST_CODE, started.requestCode);

        // Builds the screen from the exact intent the fragment sent, so it gets the same extras.
        ReplaceFoodActivity screen = Robolectric.buildActivity(ReplaceFoodActivity.class, started.intent).setup().get();
        RecyclerView options = screen.findViewById(R.id.replace_food_options_recycle);
        // The options load asynchronously; the test waits up to 20 seconds for at least one.
        assertTrue(AppDriver.waitFor(() -> options.getAdapter() != null && options.getAdapter().getItemCount() > 0, 20000));
        assertEquals(old, ((TextView) screen.findViewById(R.id.replace_food_title_text)).getText().toString());

        // The substitutions are the server's for this food of this meal.
        JsonObject serverLunch = lunchOnServer();
        // Code of the server item whose Nome equals old; if names repeat, the last match wins.
        int foodCode = 0;
        for (JsonElement item : serverLunch.getAsJsonArray("Itens")) {
            if (item.getAsJsonObject().get("Nome").getAsString().equals(old)) {
                foodCode = item.getAsJsonObject().get("Codigo").getAsInt();
            }
        }
        // The substitutions are keyed by the meal's Codigo and the food's Codigo, the pair the
        // screen is expected to have asked for.
        JsonArray offered = SuggestionsTestSupport.get(backend.baseUrl() + "v2/programa/cardapio/substituicoes?codigoRefeicao="
                + serverLunch.get("Codigo").getAsInt() + "&codigoAlimento=" + foodCode).getAsJsonArray();
        assertEquals(offered.size(), options.getAdapter().getItemCount());
        // RecyclerView only binds view holders after measure and layout; without them
        // findViewHolderForAdapterPosition(0) would return null.
        options.measure(0, 0);
        options.layout(0, 0, 480, 800);
        RecyclerView.ViewHolder first = options.findViewHolderForAdapterPosition(0);
        String chosen = ((TextView) first.itemView.findViewById(R.id.replace_food_item_title)).getText().toString();
        assertEquals(offered.get(0).getAsJsonObject().get("Nome").getAsString(), chosen);

        // Choosing one: the server's meal changes and the screen returns it to the menu.
        first.itemView.performClick();
        // Picking an option makes the screen finish, and it must finish with RESULT_OK.
        assertTrue(AppDriver.waitFor(screen::isFinishing, 20000));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        List<String> expected = new ArrayList<>(before);
        // For example, before [a, b, c] with x chosen gives [a, b, x], the order the server must
        // now return.
        expected.set(expected.size() - 1, chosen);
        List<String> onServer = new ArrayList<>();
        for (JsonElement item : lunchOnServer().getAsJsonArray("Itens")) {
            onServer.add(item.getAsJsonObject().get("Nome").getAsString());
        }
        assertEquals(expected, onServer);

        // Delivers the screen's result intent to the home activity under the original request, as
        // onActivityResult would; the menu then gets 300 ms to refresh.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        AppDriver.settle(300);
        assertEquals(expected, SuggestionsTestSupport.foodNames(lunch));
        // The old name must be gone from the fragment altogether, not just moved.
        assertFalse(SuggestionsTestSupport.foodNames(lunch).contains(old));
    }

    @Test
    public void theReplacementScreenSurvivesRotation() throws Exception {
        MainActivity main = SuggestionsTestSupport.payingUserHome(backend.get(), "gira@example.com", "Rui");
        // Uses the first meal of the menu and its first food.
        MealFragment meal = SuggestionsTestSupport.meals(SuggestionsTestSupport.openSuggestionsTab(main)).get(0);
        String food = SuggestionsTestSupport.foodNames(meal).get(0);
        SuggestionsTestSupport.foodRow(meal, food).findViewById(R.id.image_suggested_menu_food_overflow).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.menu_suggestion_item_replace));
        ActivityController<ReplaceFoodActivity> controller =
                Robolectric.buildActivity(ReplaceFoodActivity.class, shadowOf(main).getNextStartedActivityForResult().intent).setup();

        // After a rotation the screen still shows the food and its substitutions.
        controller.recreate();
        // The controller now holds the new instance; any reference taken before recreate would
        // point at the destroyed one.
        ReplaceFoodActivity screen = controller.get();
        RecyclerView options = screen.findViewById(R.id.replace_food_options_recycle);
        assertTrue(AppDriver.waitFor(() -> options.getAdapter() != null && options.getAdapter().getItemCount() > 0, 20000));
        assertEquals(food, ((TextView) screen.findViewById(R.id.replace_food_title_text)).getText().toString());
    }

    private static JsonObject lunchOnServer() throws Exception {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        for (JsonElement meal : SuggestionsTestSupport.serverMenu(backend.baseUrl(), today)) {
            if (meal.getAsJsonObject().get("TipoRefeicao").getAsInt() == 3) {
                return meal.getAsJsonObject();
            }
        }
        // Fails the test when the server's menu for today has no type-3 meal.
        throw new AssertionError("no lunch");
    }
}
