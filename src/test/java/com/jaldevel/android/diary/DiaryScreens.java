package com.jaldevel.android.diary;

import com.jaldevel.android.start.RecordingJobScheduler;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.jaldevel.android.MainActivity;
import com.jaldevel.android.R;
import com.jaldevel.android.start.AppDriver;
import com.jaldevel.backend.Backend;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Where the diary's tests go as the user, and what they read off its screens. */
final class DiaryScreens {

    static final String PASSWORD = "segredo123";
    private static int users;

    private DiaryScreens() {
    }

    /** A new account (80 kg, F) logged in through the login screen; the e-mail. */
    static String newUserLoggedIn(Backend backend, String name) throws Exception {
        AppDriver.freshProcess();
        RecordingJobScheduler.clear();
        String email = name + (++users) + "-" + System.nanoTime() + "@example.com";
        assertEquals(200, AppDriver.register(backend.baseUrl(), email, PASSWORD, name));
        AppDriver.logIn(email, PASSWORD);
        return email;
    }

    /** The launcher's start: MainActivity on its diary tab, the day's requests answered. */
    static MainActivity openDiary() throws Exception {
        Activity activity = AppDriver.follow(AppDriver.start(AppDriver.launcherIntent()));
        assertTrue(activity.getClass().getName(), activity instanceof MainActivity);
        MainActivity main = (MainActivity) activity;
        assertTrue("diary not shown", AppDriver.waitFor(() -> find(main, DiaryFragment.class) != null, 10000));
        AppDriver.settle(500);
        return main;
    }

    /** The first fragment of the type among the activity's fragments and their children. */
    static <T extends Fragment> T find(FragmentActivity activity, Class<T> type) {
        return find(activity.getSupportFragmentManager(), type);
    }

    static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
            if (fragment.isAdded()) {
                T child = find(fragment.getChildFragmentManager(), type);
                if (child != null) {
                    return child;
                }
            }
        }
        return null;
    }

    /** The rows a meal or exercise card lists: "quantity | description | points". */
    static List<String> rows(Fragment card) {
        List<String> rows = new ArrayList<>();
        if (card == null || card.getView() == null) {
            return rows;
        }
        ViewGroup list = card.getView().findViewById(R.id.viewgroup_diary_daily_item_item_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(text(row, R.id.view_diary_daily_item_list_item_quantity) + " | "
                    + text(row, R.id.view_diary_daily_item_list_item_description) + " | "
                    + text(row, R.id.view_diary_daily_item_list_item_point));
        }
        return rows;
    }

    static boolean anyRowContains(Fragment card, String text) {
        for (String row : rows(card)) {
            if (row.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** The activity the given one started last, started as the system would. */
    static <T extends Activity> T next(Activity from, Class<T> type) throws ClassNotFoundException {
        android.content.Intent intent = org.robolectric.Shadows.shadowOf(from).getNextStartedActivity();
        assertTrue("nothing started from " + from.getClass().getSimpleName(), intent != null);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        Activity started = AppDriver.start(intent);
        AppDriver.settle(300);
        return type.cast(started);
    }

    /** The first view of the type under the root. */
    static <T extends View> T findView(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = findView(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The titles of the search result list (its adapter's items, on screen or below it). */
    static List<String> resultTitles(androidx.recyclerview.widget.RecyclerView list) {
        List<String> titles = new ArrayList<>();
        if (list.getAdapter() instanceof com.jaldevel.android.widget.HeaderFooterRecyclerViewAdapter) {
            for (Object item : ((com.jaldevel.android.widget.HeaderFooterRecyclerViewAdapter) list.getAdapter()).getList()) {
                titles.add(((com.jaldevel.android.data.SearchItem) item).getName());
            }
        }
        return titles;
    }

    /** Scrolls the result row with the given title into view and taps it. */
    static void tapResult(androidx.recyclerview.widget.RecyclerView list, String title) {
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            AppDriver.settle(100);
            androidx.recyclerview.widget.RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            if (holder != null && title.equals(text(holder.itemView, R.id.search_item_title))) {
                holder.itemView.performClick();
                AppDriver.settle(200);
                return;
            }
        }
        throw new AssertionError("no result " + title + " in " + resultTitles(list));
    }

    /** The search field of the toolbar, opened as the user opens it. */
    static androidx.appcompat.widget.SearchView searchView(Activity activity) {
        androidx.appcompat.widget.Toolbar toolbar = findView(activity.getWindow().getDecorView(),
                androidx.appcompat.widget.Toolbar.class);
        android.view.MenuItem item = toolbar.getMenu().findItem(R.id.menu_search);
        assertTrue("no search in the toolbar", item != null);
        item.expandActionView();
        AppDriver.settle(100);
        return (androidx.appcompat.widget.SearchView) item.getActionView();
    }

    /** Whether a points label shows the number, as "4", "4 pts" or "vale 4 pts". */
    static boolean showsPoints(TextView label, int points) {
        return java.util.regex.Pattern.compile("(^|\\D)" + points + "($|\\D)").matcher(label.getText()).find();
    }

    /** Every text under the root that is shown, joined by new lines. */
    static String shownTexts(View root) {
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        return texts.toString();
    }

    private static void collect(View view, StringBuilder texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Taps an item of the activity's toolbar menu, as the user does. */
    static android.view.MenuItem tapMenu(Activity activity, int id) {
        androidx.appcompat.widget.Toolbar toolbar = findView(activity.getWindow().getDecorView(),
                androidx.appcompat.widget.Toolbar.class);
        android.view.MenuItem item = toolbar.getMenu().findItem(id);
        assertTrue("no menu item " + activity.getResources().getResourceEntryName(id), item != null && item.isVisible());
        activity.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, item);
        AppDriver.settle(200);
        return item;
    }

    /** Confirms the dialog shown last (the app's MaterialDialog). */
    static void confirmLastDialog() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue("no dialog", dialog instanceof com.afollestad.materialdialogs.MaterialDialog);
        ((com.afollestad.materialdialogs.MaterialDialog) dialog)
                .getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).performClick();
        AppDriver.settle(200);
    }

    /** Taps the row of a meal or exercise card whose description holds the text. */
    static void tapRow(Fragment card, String text, boolean longPress) {
        ViewGroup list = card.getView().findViewById(R.id.viewgroup_diary_daily_item_item_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (text(row, R.id.view_diary_daily_item_list_item_description).contains(text)) {
                if (longPress) {
                    row.performLongClick();
                } else {
                    row.performClick();
                }
                AppDriver.settle(200);
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + rows(card));
    }

    static String text(View root, int id) {
        TextView view = root.findViewById(id);
        return view == null ? null : view.getText().toString();
    }
}
