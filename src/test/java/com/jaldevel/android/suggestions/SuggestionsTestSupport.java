package com.jaldevel.android.suggestions;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jaldevel.android.DSApplication;
import com.jaldevel.android.MainActivity;
import com.jaldevel.android.R;
import com.jaldevel.android.start.AppDriver;
import com.jaldevel.backend.Backend;
import com.jaldevel.backend.PaidAccounts;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** What the suggestion tests share: reaching the suggested menu and reading the server's menu. */
final class SuggestionsTestSupport {

    private SuggestionsTestSupport() {
    }

    /** What a new process gives the screens' static state (the day asked for last, the start count). */
    static void freshStatics() {
        SuggestionsPresenter.dateUpdate = null;
        SuggestionsPresenter.i = 0;
        MainActivity.date = null;
    }

    /** Taps the suggested menu's tab and waits until its meals are shown. */
    static SuggestionsFragment openSuggestionsTab(MainActivity main) {
        TabLayout tabs = main.findViewById(R.id.tab_layout_main);
        tabs.getTabAt(1).select();
        return waitForMeals(main);
    }

    static SuggestionsFragment waitForMeals(FragmentActivity activity) {
        AppDriver.settle(300);
        SuggestionsFragment[] found = new SuggestionsFragment[1];
        assertTrue("no suggested meals shown", AppDriver.waitFor(() -> {
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof SuggestionsFragment && !meals((SuggestionsFragment) fragment).isEmpty()) {
                    found[0] = (SuggestionsFragment) fragment;
                    return true;
                }
            }
            return false;
        }, 20000));
        AppDriver.settle(300);
        return found[0];
    }

    /** The meal fragments shown (their views in the meals container), in screen order. */
    static List<MealFragment> meals(SuggestionsFragment suggestions) {
        List<MealFragment> meals = new ArrayList<>();
        if (!suggestions.isAdded() || suggestions.getView() == null) {
            return meals;
        }
        ViewGroup container = suggestions.getView().findViewById(R.id.suggested_menu_meals_container);
        for (int i = 0; i < container.getChildCount(); i++) {
            for (Fragment fragment : suggestions.getChildFragmentManager().getFragments()) {
                if (fragment instanceof MealFragment && fragment.getView() == container.getChildAt(i)) {
                    meals.add((MealFragment) fragment);
                }
            }
        }
        return meals;
    }

    /** The food names a meal fragment shows. */
    static List<String> foodNames(MealFragment meal) {
        List<String> names = new ArrayList<>();
        ViewGroup container = meal.getView().findViewById(R.id.suggested_meal_food_container);
        for (int i = 0; i < container.getChildCount(); i++) {
            names.add(((TextView) container.getChildAt(i).findViewById(R.id.text_suggested_menu_food_name)).getText().toString());
        }
        return names;
    }

    /** The food row of a meal fragment showing the given name. */
    static View foodRow(MealFragment meal, String name) {
        ViewGroup container = meal.getView().findViewById(R.id.suggested_meal_food_container);
        for (int i = 0; i < container.getChildCount(); i++) {
            View row = container.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.text_suggested_menu_food_name)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("No row " + name);
    }

    /** The server's menu of a day for the logged-in user, as the app's token reads it. */
    static JsonArray serverMenu(String baseUrl, String day) throws Exception {
        return get(baseUrl + "v2/programa/cardapio?data=" + day + "&refeicoes=1").getAsJsonObject().getAsJsonArray("Itens");
    }

    static JsonElement get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestProperty("Authorization", "Token " + DSApplication.getToken());
        try (InputStream in = connection.getInputStream()) {
            return new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8));
        } finally {
            connection.disconnect();
        }
    }

    /** The item names of the server meal of a type. */
    static List<String> names(JsonArray menu, int mealType) {
        List<String> names = new ArrayList<>();
        for (JsonElement element : menu) {
            JsonObject meal = element.getAsJsonObject();
            if (meal.get("TipoRefeicao").getAsInt() == mealType) {
                for (JsonElement item : meal.getAsJsonArray("Itens")) {
                    names.add(item.getAsJsonObject().get("Nome").getAsString());
                }
            }
        }
        return names;
    }

    static int mealType(MealFragment meal) {
        return ((com.jaldevel.android.data.SuggestedMeal) meal.getArguments().getParcelable("SUGGESTED_MEAL_OBJECT")).getType();
    }

    /**
     * Logs in through the login screen, then opens the app again from the launcher: the home
     * screen (the login may leave for a subscription offer first).
     */
    static MainActivity home(String email, String password) throws ClassNotFoundException {
        AppDriver.logIn(email, password);
        return (MainActivity) AppDriver.start(AppDriver.launcherIntent());
    }

    /** Registers a user, makes her a paying one (Vip) and goes {@link #home}. */
    static MainActivity payingUserHome(Backend backend, String email, String name) throws Exception {
        assertEquals(200, AppDriver.register(backend.baseUrl(), email, "segredo123", name));
        PaidAccounts.makePaid(backend, email, "Vip");
        return home(email, "segredo123");
    }
}
