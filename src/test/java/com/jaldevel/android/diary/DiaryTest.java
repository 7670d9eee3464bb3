/*
 * Drives MainActivity's diary screen end to end against one backend held as a class rule, so both
 * tests share it. Each test registers and logs in a new user, seeds that user's data through a
 * Server client with the same credentials, opens the diary, and then polls views with
 * AppDriver.waitFor until the screen matches. The first test covers meal cards, exercise rows, the
 * points label, recommendation faces, the date picker and pull to refresh. The second covers
 * saving water cups and reading them back on a new start. The face helpers and PullToRefresh reach
 * views and listeners that the screen does not expose directly.
 */
package com.jaldevel.android.diary;

import com.jaldevel.android.start.RecordingJobScheduler;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.jaldevel.android.AppTestRunner;
import com.jaldevel.android.MainActivity;
import com.jaldevel.android.R;
import com.jaldevel.android.start.AppDriver;
import com.jaldevel.android.start.BackendRule;
import com.jaldevel.android.widget.DatePickerDialogFragment;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.lang.reflect.Field;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs: the day's diary from the diary tab (meal cards, exercises, points, healthy
 * recommendation faces, other days through the date label, pull to refresh) and the water cups.
 */
@RunWith(AppTestRunner.class)
public class DiaryTest {

    /**
     * The backend outlives each test, so every test starts with its own new user and their diaries
     * do not overlap.
     */
    @ClassRule
    public static final BackendRule backend = new BackendRule();

    @Test
    public void theDayLoadsFromTheBackendAndTheDateLabelAndPullToRefreshChangeIt() throws Exception {
        String email = DiaryScreens.newUserLoggedIn(backend.get(), "ana");
        Server server = Server.as(backend.baseUrl(), email, DiaryScreens.PASSWORD);
        String today = Server.day(0);
        String yesterday = Server.day(-1);
        // Meal numbers as the assertions read them: 1 appears in breakfast, 3 in lunch, 5 in
        // dinner and 6 in the night snack card.
        server.addToMeal(today, 1, "ali", 105, 3, 1);      // banana: 55 g x 3 / 100 = 1.65
        server.addToMeal(today, 3, "ali", 101, 11, 4);     // rice: 4 x 25 g x 4 / 100 = 4
        server.addExercise(today, 302, 30);                // running
        server.addToMeal(yesterday, 5, "rec", 203, 21, 2); // soup: 2 portions x 3 = 6

        MainActivity main = DiaryScreens.openDiary();
        DiaryDailyLunchFragment lunch = DiaryScreens.find(main, DiaryDailyLunchFragment.class);
        DiaryDailyBreakfastFragment breakfast = DiaryScreens.find(main, DiaryDailyBreakfastFragment.class);
        DiaryDailyDinnerFragment dinner = DiaryScreens.find(main, DiaryDailyDinnerFragment.class);
        DiaryDailyExercisesFragment exercises = DiaryScreens.find(main, DiaryDailyExercisesFragment.class);
        assertNotNull(lunch);
        assertNotNull(exercises);
        // Rows come from an asynchronous load, so this polls for up to 20 seconds, and the message
        // prints the rows if it fails.
        assertTrue("lunch " + DiaryScreens.rows(lunch), AppDriver.waitFor(
                () -> DiaryScreens.anyRowContains(lunch, "colher(es) de sopa Arroz branco cozido"), 20000));
        // The row ends in its points: lunch's 4 plus breakfast's 2 gives the 6 consumed points
        // checked below.
        assertEquals("[4 | colher(es) de sopa Arroz branco cozido | 4]", DiaryScreens.rows(lunch).toString());
        assertEquals("[1 | unidade(s) Banana prata | 2]", DiaryScreens.rows(breakfast).toString());
        assertTrue(DiaryScreens.rows(dinner).isEmpty());
        assertTrue("exercises " + DiaryScreens.rows(exercises), AppDriver.waitFor(
                () -> DiaryScreens.anyRowContains(exercises, "Corrida"), 20000));

        // The points bar: consumed of what the day allows, as the server counts them.
        JsonObject points = server.get("v2/programa/diariodepontos/pontos?data=" + today).getAsJsonObject();
        // The server's own count is checked first, so a later failure on the label points at the
        // app and not at the seeded data.
        assertEquals(6, points.get("Consumidos").getAsInt());
        // The label reads the consumed points, then " de ", then the day's allowance, so only the
        // prefix is compared.
        TextView used = main.findViewById(R.id.ttv_used_points_daily_stats);
        assertTrue("points: " + used.getText(), AppDriver.waitFor(
                () -> used.getText().toString().startsWith("6 de "), 20000));

        // Faces: one fruit of 3 to 5 is too little; other groups are locked for a free user.
        assertTrue(AppDriver.waitFor(() -> face(main, "Frutas") != null, 20000));
        // Robolectric's shadow drawable records the resource it was created from, and this
        // compares that resource id.
        assertEquals(R.drawable.smile_yellow, shadowOf(face(main, "Frutas").getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.diario_carinha_bloqueada, shadowOf(face(main, "Cereais").getDrawable()).getCreatedFromResId());

        // The date label opens the picker; yesterday shows yesterday's meals.
        main.findViewById(R.id.text_diary_calendar_label).performClick();
        AppDriver.settle(300);
        DatePickerDialogFragment picker = DiaryScreens.find(main, DatePickerDialogFragment.class);
        assertNotNull("no date picker", picker);
        DatePickerDialog dialog = (DatePickerDialog) picker.getDialog();
        // Calendar months are zero-based, which is what DatePickerDialog.updateDate takes, so the
        // fields pass straight through. Adding to DAY_OF_YEAR also rolls back across month and
        // year boundaries.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, -1);
        dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue("dinner " + DiaryScreens.rows(dinner), AppDriver.waitFor(
                () -> DiaryScreens.anyRowContains(dinner, "Sopa de legumes"), 20000));
        // Lunch and the exercise were seeded only for today, so those cards empty. The points stay
        // at 6 because yesterday's soup alone is 6.
        assertTrue(AppDriver.waitFor(() -> DiaryScreens.rows(lunch).isEmpty(), 20000));
        assertTrue(AppDriver.waitFor(() -> DiaryScreens.rows(exercises).isEmpty(), 20000));
        assertTrue(AppDriver.waitFor(() -> used.getText().toString().startsWith("6 de "), 20000));

        // Pull to refresh reloads the shown day.
        server.addToMeal(yesterday, 6, "ali", 109, 7, 1);
        // The milk is added to yesterday, which is still the shown day, so only a reload can bring
        // it onto the screen.
        PullToRefresh.pull(main);
        DiaryDailyNightSnackFragment night = DiaryScreens.find(main, DiaryDailyNightSnackFragment.class);
        assertTrue("night snack " + DiaryScreens.rows(night), AppDriver.waitFor(
                () -> DiaryScreens.anyRowContains(night, "Leite desnatado"), 20000));
        // Milk raises yesterday from 6 to 8 points, which shows that the points label reloads too.
        assertTrue(AppDriver.waitFor(() -> used.getText().toString().startsWith("8 de "), 20000));
    }

    @Test
    public void tappingACupSavesTheDaysWaterAndTheCupsShowItOnReload() throws Exception {
        String email = DiaryScreens.newUserLoggedIn(backend.get(), "bia");
        Server server = Server.as(backend.baseUrl(), email, DiaryScreens.PASSWORD);
        // The water endpoint takes the day with a midnight time appended to it.
        String waterOfToday = "v2/programa/agua?data=" + Server.day(0) + "T00:00:00";

        MainActivity main = DiaryScreens.openDiary();
        // Runs the work queued on the recording scheduler, so the day's water is fetched before
        // the label is read.
        RecordingJobScheduler.runQueuedWork();
        TextView drank = main.findViewById(R.id.ttv_drank_cups);
        assertTrue("cups: " + drank.getText(), AppDriver.waitFor(() -> drank.getText().toString().equals("0 / 8"), 10000));

        RecyclerView cups = main.findViewById(R.id.rcv_cups);
        // There are eight cups. Clicking index 2 fills cups 0 to 2, so the server total becomes 3.
        assertTrue(AppDriver.waitFor(() -> cups.getChildCount() == 8, 10000));
        cups.getChildAt(2).performClick();
        // Saving goes through scheduled work, so that work is run before the server is queried.
        RecordingJobScheduler.runQueuedWork();
        assertEquals(3, server.get(waterOfToday).getAsJsonObject().get("Total").getAsInt());
        assertTrue(AppDriver.waitFor(() -> drank.getText().toString().equals("3 / 8"), 10000));

        // A new start reads the day's water back.
        MainActivity again = DiaryScreens.openDiary();
        RecordingJobScheduler.runQueuedWork();
        TextView drankAgain = again.findViewById(R.id.ttv_drank_cups);
        assertTrue("cups: " + drankAgain.getText(), AppDriver.waitFor(
                () -> drankAgain.getText().toString().equals("3 / 8"), 10000));
        RecyclerView cupsAgain = again.findViewById(R.id.rcv_cups);
        AppDriver.waitFor(() -> cupsAgain.getChildCount() == 8, 10000);
        // A filled cup shows as the activated flag: index 2 is the last of three filled cups and
        // index 3 the first empty one.
        assertTrue(cupsAgain.getChildAt(2).isActivated());
        assertFalse(cupsAgain.getChildAt(3).isActivated());

        // Tapping a filled cup empties it and the ones after it.
        cupsAgain.getChildAt(1).performClick();
        RecordingJobScheduler.runQueuedWork();
        assertEquals(1, server.get(waterOfToday).getAsJsonObject().get("Total").getAsInt());
        assertTrue(AppDriver.waitFor(() -> drankAgain.getText().toString().equals("1 / 8"), 10000));
    }

    /** The face of a healthy-recommendation group on the diary's pager, by its title. */
    private static ImageView face(MainActivity main, String title) {
        // Starts from the recommendations pager, so only its pages are searched.
        ViewPager pager = main.findViewById(R.id.viewpager_diary_daily_stats_recommendations);
        return face(pager, title);
    }

    /**
     * Depth-first search for the first view whose subtree holds a title equal to the given text
     * and a face image. The id check stops the title TextView from matching itself, because
     * findViewById on a view returns that view when the ids agree. When the first title under a
     * view belongs to another group, the search goes on into the children to reach the right page.
     * Returns null when nothing matches, and the waitFor above keeps polling on that null.
     */
    private static ImageView face(View view, String title) {
        TextView titleView = view.findViewById(R.id.text_healthy_recommendation_title);
        if (titleView != null && titleView.getText().toString().equals(title) && view.getId() != R.id.text_healthy_recommendation_title) {
            ImageView image = view.findViewById(R.id.image_healthy_recommendation_image_face);
            if (image != null) {
                return image;
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ImageView found = face(group.getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The pull-to-refresh gesture's end: the layout's listener is told to refresh. */
    static final class PullToRefresh {
        /**
         * Reads SwipeRefreshLayout's private mListener field by reflection and calls onRefresh
         * directly instead of simulating a swipe. setRefreshing(true) comes first so the layout is
         * in the refreshing state that a real pull leaves behind. getDeclaredField throws
         * NoSuchFieldException if the library has no field by that name.
         */
        static void pull(MainActivity main) throws ReflectiveOperationException {
            SwipeRefreshLayout layout = main.findViewById(R.id.swipe_refresh_diary);
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            layout.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        }
    }
}
