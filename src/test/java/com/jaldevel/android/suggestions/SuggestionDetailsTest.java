/*
 * Follows a paying user's suggested food or recipe from its menu row into FoodDetailsActivity or
 * RecipeDetailsActivity, where it is favourited and added to today's diary, and then follows the
 * screen's result back to the home screen, where an "item added" text must appear. A third test
 * adds one food straight from its row's popup menu. openDetails sets the home controller, the
 * chosen item and the started intent into fields that favourite and addReturnsToTheMenu read
 * afterwards, so it must run first in a test. What the screens show is compared with the backend's
 * endpoints for details, diary lines, favourites and points. Each user is new, so the diary and
 * favourites start empty.
 */
package com.jaldevel.android.suggestions;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jaldevel.android.AppTestRunner;
import com.jaldevel.android.MainActivity;
import com.jaldevel.android.R;
import com.jaldevel.android.data.MealTypeEnum;
import com.jaldevel.android.diary.FoodDetailsActivity;
import com.jaldevel.android.diary.RecipeDetailsActivity;
import com.jaldevel.android.start.AppDriver;
import com.jaldevel.android.start.BackendRule;
import com.jaldevel.backend.PaidAccounts;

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
 * Jobs: a suggested food or recipe of the menu: its details screen (food or recipe details from
 * the diary's catalogue), favourite and add to the diary, whose result returns to the suggested
 * menu; and adding one suggested food (not its meal) from its menu.
 */
@RunWith(AppTestRunner.class)
public class SuggestionDetailsTest {

    /**
     * Values compared with each server item's Tipo field.
     */
    private static final int FOOD = 1;
    private static final int RECIPE = 2;

    /**
     * Class-wide counter for unique emails; incremented before use.
     */
    private static int users;

    @ClassRule
    public static final BackendRule backend = new BackendRule();

    @Before
    public void freshProcess() throws Exception {
        AppDriver.freshProcess();
        SuggestionsTestSupport.freshStatics();
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /** A paying user's home screen, its controller kept to pause it while another screen is on top. */
    private static ActivityController<MainActivity> payingUsersHome() throws Exception {
        String email = "detalhes" + (++users) + "@example.com";
        // Registration must answer 200, and makePaid marks the account paid before logIn, so the
        // home built below belongs to a paying user.
        assertEquals(200, AppDriver.register(backend.baseUrl(), email, "segredo123", "Rui"));
        PaidAccounts.makePaid(backend.get(), email, "Vip");
        AppDriver.logIn(email, "segredo123");
        // Returns the controller rather than the activity, so a test can pause and resume the home
        // screen.
        return Robolectric.buildActivity(MainActivity.class, AppDriver.launcherIntent()).setup();
    }

    /**
     * An item of today's server menu of a kind (Tipo 1 food, 2 recipe) worth points, with its
     * meal's type; one of a meal other than the one of this hour where the menu has one.
     */
    private static JsonObject suggested(int kind) throws Exception {
        // Scans every item of every meal, but a later match replaces found only while found is
        // null or lies in the current hour's meal (MealTypeEnum.getMealTypeForNow). For example,
        // with the hour's meal at type 3 and matches in types 3, 5 and 7, found ends in type 5; if
        // only type 3 has a match, it is kept.
        JsonObject found = null;
        for (JsonElement meal : SuggestionsTestSupport.serverMenu(backend.baseUrl(), today())) {
            for (JsonElement item : meal.getAsJsonObject().getAsJsonArray("Itens")) {
                int type = meal.getAsJsonObject().get("TipoRefeicao").getAsInt();
                if (item.getAsJsonObject().get("Tipo").getAsInt() == kind && item.getAsJsonObject().get("Pontos").getAsInt() > 0
                        && (found == null || found.get("meal").getAsInt() == MealTypeEnum.getMealTypeForNow().getId())) {
                    // The copy takes the extra meal property, so the parsed menu element is left
                    // as it was.
                    found = item.getAsJsonObject().deepCopy();
                    found.addProperty("meal", type);
                }
            }
        }
        assertNotNull("no suggestion of kind " + kind, found);
        return found;
    }

    private static MealFragment meal(SuggestionsFragment suggestions, int type) {
        for (MealFragment meal : SuggestionsTestSupport.meals(suggestions)) {
            if (SuggestionsTestSupport.mealType(meal) == type) {
                return meal;
            }
        }
        // Fails the test when no fragment has the given meal type.
        throw new AssertionError("no meal " + type);
    }

    /**
     * These three fields are set by openDetails and read by favourite and addReturnsToTheMenu in
     * the same test.
     */
    private ActivityController<MainActivity> home;
    private JsonObject item;
    private ShadowActivity.IntentForResult started;

    /** A paying user's menu: its item of a kind tapped starts the details screen for a result. */
    private <T extends Activity> T openDetails(int kind, int requestCode, Class<T> screen) throws Exception {
        home = payingUsersHome();
        MainActivity main = home.get();
        SuggestionsFragment suggestions = SuggestionsTestSupport.openSuggestionsTab(main);
        item = suggested(kind);
        // Clears earlier starts, so the intent read next comes from this tap.
        shadowOf(main).clearNextStartedActivities();
        SuggestionsTestSupport.foodRow(meal(suggestions, item.get("meal").getAsInt()), item.get("Nome").getAsString())
                .findViewById(R.id.layout_suggested_menu_food_container).performClick();
        started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        // Pauses home as it would be under another screen; addReturnsToTheMenu delivers the result
        // and then resumes it.
        home.pause();
        return Robolectric.buildActivity(screen, started.intent).setup().get();
    }

    /** Favourite: the server keeps the item among the user's favourites. */
    private void favourite(Activity screen) throws Exception {
        String name = item.get("Nome").getAsString();
        // The item must not be a favourite before the click, so the server change is caused by it.
        assertFalse(favourites().contains(name));
        shadowOf(screen).clickMenuItem(R.id.menu_item_details_favorite);
        // Polls the server up to 20 seconds; a failed request is rethrown as an AssertionError
        // inside the lambda and fails the test.
        assertTrue(AppDriver.waitFor(() -> {
            try {
                return favourites().contains(name);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }, 20000));
    }

    /**
     * Add: the item goes into the suggestion's meal of today's diary (whatever the hour) and the
     * screen closes with this result, which returns to the menu: it tells the item was added.
     */
    private void addReturnsToTheMenu(Activity screen, int addButton, int resultCode) throws Exception {
        int mealType = item.get("meal").getAsInt();
        // The diary meal must be empty first, so the single line checked after the add is the
        // added item.
        assertTrue(diaryMeal(mealType).isEmpty());
        screen.findViewById(addButton).performClick();
        assertTrue(AppDriver.waitFor(screen::isFinishing, 20000));
        assertEquals(resultCode, shadowOf(screen).getResultCode());
        // Expects exactly one line, "name quantity", with the quantity printed as a Java float;
        // for example, a quantity of 1 prints as 1.0.
        assertEquals("[" + item.get("Nome").getAsString() + " " + item.get("Quantidade").getAsFloat() + "]",
                diaryMeal(mealType).toString());

        MainActivity main = home.get();
        String added = main.getString(R.string.item_added);
        // The text must be absent before the result arrives, so its later appearance is caused by
        // the result.
        assertFalse(shows(main, added));
        shadowOf(main).receiveResult(started.intent, resultCode, shadowOf(screen).getResultIntent());
        // Resumes home after the result is delivered, in the order an activity sees them when the
        // screen on top closes.
        home.resume();
        assertTrue(AppDriver.waitFor(() -> shows(main, added), 5000));
    }

    /** The diary lines of a meal of today, as "name quantity" (the diary reads them from the server). */
    private static List<String> diaryMeal(int mealType) throws Exception {
        JsonObject meal = SuggestionsTestSupport.get(backend.baseUrl() + "v2/programa/diariodepontos/refeicoes/"
                + mealType + "/itens?data=" + today()).getAsJsonObject();
        List<String> lines = new ArrayList<>();
        for (JsonElement line : meal.getAsJsonArray("Itens")) {
            // Quantity as a float, matching the form the expected strings are built with.
            lines.add(line.getAsJsonObject().get("Nome").getAsString() + " "
                    + line.getAsJsonObject().get("Quantidade").getAsFloat());
        }
        return lines;
    }

    /** The names of the user's favourites, as the search's favourites tab reads them. */
    private static List<String> favourites() throws Exception {
        List<String> names = new ArrayList<>();
        // Empty termo, page 1, size 50: only the first 50 favourites are read.
        JsonArray rows = SuggestionsTestSupport.get(backend.baseUrl() + "v2/programa/busca/favoritos?termo=&pagina=1&tamanho=50")
                .getAsJsonObject().getAsJsonArray("Resultados");
        for (JsonElement row : rows) {
            names.add(row.getAsJsonObject().get("Nome").getAsString());
        }
        return names;
    }

    /** Whether a text is shown anywhere in an activity's window (a snackbar's message). */
    private static boolean shows(Activity activity, String text) {
        // Starts at the decor view, so text attached anywhere in the window, such as a snackbar,
        // is found.
        return contains(activity.getWindow().getDecorView(), text);
    }

    /**
     * Depth-first walk that returns true at the first TextView whose whole text equals the given
     * text.
     */
    private static boolean contains(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (contains(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void aSuggestedFoodsDetailsFavouriteAndAddReturnToTheMenu() throws Exception {
        FoodDetailsActivity screen = openDetails(FOOD, SuggestionsFragment.CONSUME_FOOD_REQUEST_CODE, FoodDetailsActivity.class);

        // The details are the catalogue's for the suggested portion.
        assertTrue(AppDriver.waitFor(() -> screen.findViewById(R.id.btn_add_food_detail).getVisibility() == View.VISIBLE
                && ((android.widget.Spinner) screen.findViewById(R.id.spinner_measures_food_detail)).getAdapter() != null, 20000));
        AppDriver.settle(300);
        assertEquals(item.get("Nome").getAsString(), ((TextView) screen.findViewById(R.id.text_food_title_food_detail)).getText().toString());
        // Asks the server for the same food, measure and quantity the suggestion carries.
        JsonObject details = SuggestionsTestSupport.get(backend.baseUrl() + "v2/programa/diariodepontos/alimentos/"
                + item.get("Codigo").getAsInt() + "/detalhes?itemUsuario=false&idMedida=" + item.get("CodigoMedida").getAsInt()
                + "&quantidade=" + item.get("Quantidade").getAsFloat()).getAsJsonObject();
        // String.format uses the default locale and two decimals; for example, 123.456 becomes
        // "123.46 kcal".
        assertEquals(String.format("%.2f kcal", details.get("Calorias").getAsFloat()),
                ((TextView) screen.findViewById(R.id.text_calories_food_detail)).getText().toString());
        // The spinner's selected measure must be the suggested one.
        assertEquals(item.get("NomeMedida").getAsString(),
                ((android.widget.Spinner) screen.findViewById(R.id.spinner_measures_food_detail)).getSelectedItem());

        favourite(screen);
        addReturnsToTheMenu(screen, R.id.btn_add_food_detail, Activity.RESULT_OK);
    }

    @Test
    public void aSuggestedRecipesDetailsFavouriteAndAddReturnToTheMenu() throws Exception {
        RecipeDetailsActivity screen = openDetails(RECIPE, SuggestionsFragment.CONSUME_RECIPE_REQUEST_CODE, RecipeDetailsActivity.class);

        // The recipe's details (ingredients, directions) are the catalogue's.
        TextView ingredients = screen.findViewById(R.id.text_recipe_details_ingredients);
        assertTrue(AppDriver.waitFor(() -> ingredients.getText().length() > 0, 20000));
        AppDriver.settle(300);
        assertEquals(item.get("Nome").getAsString(), ((TextView) screen.findViewById(R.id.text_food_recipe_detail_food_title)).getText().toString());
        JsonObject info = SuggestionsTestSupport.get(backend.baseUrl() + "v2/programa/diariodepontos/receitas/"
                + item.get("Codigo").getAsInt() + "?quantidade=" + item.get("Quantidade").getAsFloat()).getAsJsonObject();
        // Both server texts are HTML, so they are compared as the plain text Html.fromHtml gives.
        assertEquals(Html.fromHtml(info.get("Ingredientes").getAsString()).toString(), ingredients.getText().toString());
        assertEquals(Html.fromHtml(info.get("ModoDePreparo").getAsString()).toString(),
                ((TextView) screen.findViewById(R.id.text_recipe_details_how_prepare)).getText().toString());

        // The recipe screen closes with "added" (1).
        favourite(screen);
        // The recipe screen's result code is 1, not RESULT_OK.
        addReturnsToTheMenu(screen, R.id.button_food_recipe_detail_insert_edit_add, 1);
    }

    @Test
    public void oneSuggestedFoodGoesToTheDiaryFromItsMenu() throws Exception {
        MainActivity main = payingUsersHome().get();
        SuggestionsFragment suggestions = SuggestionsTestSupport.openSuggestionsTab(main);
        JsonObject food = suggested(FOOD);
        int mealType = food.get("meal").getAsInt();
        MealFragment meal = meal(suggestions, mealType);
        // The diary meal starts empty, so the consumed points checked below come from this one
        // food.
        assertTrue(diaryMeal(mealType).isEmpty());

        SuggestionsTestSupport.foodRow(meal, food.get("Nome").getAsString())
                .findViewById(R.id.image_suggested_menu_food_overflow).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's listener with the add item directly, as a tap would; this adds the
        // food without opening any screen.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.menu_suggestion_item_add));
        String added = main.getString(R.string.item_added);
        assertTrue(AppDriver.waitFor(() -> shows(main, added), 20000));

        // Only that food, in its suggested portion, is in the meal of today's diary.
        assertEquals("[" + food.get("Nome").getAsString() + " " + food.get("Quantidade").getAsFloat() + "]",
                diaryMeal(mealType).toString());
        JsonObject points = SuggestionsTestSupport.get(backend.baseUrl() + "v2/programa/diariodepontos/pontos?data="
                + today()).getAsJsonObject();
        // With only this food in today's diary, the consumed total must equal the food's Pontos.
        assertEquals(food.get("Pontos").getAsInt(), points.get("Consumidos").getAsInt());
    }
}
