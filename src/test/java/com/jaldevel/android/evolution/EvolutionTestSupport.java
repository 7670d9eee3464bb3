/*
 * Helpers shared by the evolution tests drive the app and reach into the in-process backend.
 * `newUserHome` registers a user over HTTP, moves her program start back by reflection on the
 * backend's member record, logs in through the UI and relaunches to the home screen.
 * `openEvolutionTab` then selects the third tab and polls until the evolution list has items.
 * `list` forces a fixed 480×800 measure and layout on every access, and `header`, `weighingCount`
 * and `text` all build on it. `serverWeighings` reads the paging endpoint with the app's current
 * token, so tests can compare rows with server data.
 */
package com.jaldevel.android.evolution;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.jaldevel.android.DSApplication;
import com.jaldevel.android.MainActivity;
import com.jaldevel.android.R;
import com.jaldevel.android.start.AppDriver;
import com.jaldevel.backend.Backend;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** What the evolution tests share: reaching the evolution tab and the server's state. */
final class EvolutionTestSupport {

    private EvolutionTestSupport() {
    }

    /**
     * Registers a user who started the program that many days ago, logs her in through the login
     * screen, then opens the app again from the launcher: the home screen (the login may leave for
     * a subscription offer first).
     */
    static MainActivity newUserHome(Backend backend, String email, String name, int daysInProgram) throws Exception {
        // Registration must answer 200; the same password is used by `logIn` on the next lines.
        assertEquals(200, AppDriver.register(backend.baseUrl(), email, "segredo123", name));
        // The server record is changed before the app logs in, so whatever the app reads after
        // login sees the moved start.
        startedDaysAgo(backend, email, daysInProgram);
        AppDriver.logIn(email, "segredo123");
        // Starting again from the launcher reaches the home screen even if the login left for
        // another screen. The cast fails if the launcher resolves to something else.
        return (MainActivity) AppDriver.start(AppDriver.launcherIntent());
    }

    /** Taps the evolution tab and waits for the weighings. */
    static EvolutionFragment openEvolutionTab(MainActivity main) {
        TabLayout tabs = main.findViewById(R.id.tab_layout_main);
        // Tab indexes are zero-based, so 2 is the third tab.
        tabs.getTabAt(2).select();
        return waitForList(main);
    }

    static EvolutionFragment waitForList(MainActivity main) {
        // A one-element array lets the lambda hand the fragment out, because lambdas can only
        // capture effectively final locals.
        EvolutionFragment[] found = new EvolutionFragment[1];
        assertTrue("no weighings shown", AppDriver.waitFor(() -> {
            for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof EvolutionFragment) {
                    RecyclerView list = fragment.getView().findViewById(R.id.recycler_evolution_list);
                    // Needs an adapter with at least one item, that is, after the first data has
                    // been bound.
                    if (list.getAdapter() != null && list.getAdapter().getItemCount() > 0) {
                        found[0] = (EvolutionFragment) fragment;
                        return true;
                    }
                }
            }
            return false;
        }, 20000));
        AppDriver.settle(300);
        // Set whenever the assertion above passed.
        return found[0];
    }

    static RecyclerView list(EvolutionFragment fragment) {
        RecyclerView list = fragment.getView().findViewById(R.id.recycler_evolution_list);
        // Measuring and laying out again on every call makes the RecyclerView bind its children
        // for the current adapter contents. Without a layout pass,
        // `findViewHolderForAdapterPosition` returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    /** The weighings the list holds (the first one is drawn inside the header). */
    static int weighingCount(EvolutionFragment fragment) {
        // Counts weighings through the adapter's `size()`, which is not the row count from
        // `getItemCount`.
        return ((EvolutionListAdapter) list(fragment).getAdapter()).size();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The header (adapter position 0), which also shows the newest weighing. */
    static View header(EvolutionFragment fragment) {
        RecyclerView list = list(fragment);
        // `scrollToPosition` only requests the scroll; the layout that follows applies it, so
        // position 0 has a view holder.
        list.scrollToPosition(0);
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    /** Moves a server member's program start back, as if the user had begun weeks ago. */
    static void startedDaysAgo(Backend backend, String email, int days) throws Exception {
        Object member = member(backend, email);
        Calendar start = Calendar.getInstance();
        // For example, 140 days is exactly 20 weeks, so the start falls on today's weekday.
        start.add(Calendar.DAY_OF_YEAR, -days);
        set(member, "startDate", start.getTime());
        set(member, "lastWeighing", start.getTime());
        // The weighing day is Calendar's DAY_OF_WEEK of the start (Sunday is 1, Saturday is 7).
        // With a multiple of 7 days, that makes today a weighing day.
        Calendar weekday = Calendar.getInstance();
        weekday.setTime(start.getTime());
        set(member, "weighingDay", weekday.get(Calendar.DAY_OF_WEEK));
    }

    static Object member(Backend backend, String email) throws Exception {
        // Reads Backend's private `store` field; a rename on the backend side throws
        // NoSuchFieldException here.
        Field storeField = Backend.class.getDeclaredField("store");
        storeField.setAccessible(true);
        Object store = storeField.get(backend);
        // `getDeclaredMethod` finds only methods declared on the store's own runtime class, not
        // inherited ones.
        Method find = store.getClass().getDeclaredMethod("findByEmail", String.class);
        find.setAccessible(true);
        return find.invoke(store, email);
    }

    static Object field(Object object, String name) throws Exception {
        // `getDeclaredField` looks only at the runtime class, so fields declared in a superclass
        // are not found.
        Field field = object.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }

    static void set(Object object, String name, Object value) throws Exception {
        Field field = object.getClass().getDeclaredField(name);
        field.setAccessible(true);
        // `Field.set` unwraps a boxed value for a primitive field, as with the Integer weighing
        // day.
        field.set(object, value);
    }

    /** The server's weighings page, as the app's token reads it. */
    static JsonArray serverWeighings(String baseUrl, int page, int size) throws Exception {
        // Pages are numbered from 1, as the tests ask for page 1 first.
        HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + "v2/programa/evolucao?currentPage="
                + page + "&pageSize=" + size).openConnection();
        // Uses the app's stored token, so the app must already be logged in.
        connection.setRequestProperty("Authorization", "Token " + DSApplication.getToken());
        // `getInputStream` throws an IOException on an error status; there is no other status
        // check.
        try (InputStream in = connection.getInputStream()) {
            // The top-level value of the reply must be a JSON array.
            return new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonArray();
        } finally {
            connection.disconnect();
        }
    }

    static Date day(int daysFromToday) {
        // Returns a Date that keeps the current time of day, shifted by whole days.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, daysFromToday);
        return calendar.getTime();
    }
}
