/*
 * Checks the two explanation screens reached from the diary's daily stats. One test stores a food
 * and an exercise for a new user and fetches the server's points for the day. It then opens the
 * breakdown from the points bar and compares it with those server values and the points that were
 * added. The other finds a recommendation face by its group title, opens its explanation and waits
 * for the hint texts that the backend supplies.
 */
package com.jaldevel.android.diary;

import com.jaldevel.android.start.RecordingJobScheduler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.jaldevel.android.AppTestRunner;
import com.jaldevel.android.MainActivity;
import com.jaldevel.android.R;
import com.jaldevel.android.start.AppDriver;
import com.jaldevel.android.start.BackendRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Job: the points breakdown from the diary's points bar, and the explanation of a healthy
 * recommendation (its hint from the backend) from its face.
 */
@RunWith(AppTestRunner.class)
public class PointsAndRecommendationTest {

    @ClassRule
    public static final BackendRule backend = new BackendRule();

    @Test
    public void thePointsBarOpensTheDaysBreakdown() throws Exception {
        String email = DiaryScreens.newUserLoggedIn(backend.get(), "julia");
        Server server = Server.as(backend.baseUrl(), email, DiaryScreens.PASSWORD);
        String today = Server.day(0);
        server.addToMeal(today, 3, "ali", 101, 11, 4);
        server.addExercise(today, 302, 30);
        // The day's points are fetched before the diary opens, so the breakdown's explanation can
        // be compared with the server's RecomendacaoDiaria text instead of a fixed string.
        JsonObject points = server.get("v2/programa/diariodepontos/pontos?data=" + today).getAsJsonObject();
        MainActivity main = DiaryScreens.openDiary();
        TextView used = main.findViewById(R.id.ttv_used_points_daily_stats);
        // Only the prefix is checked: 4 points used, whatever the daily total after "de" is.
        assertTrue(AppDriver.waitFor(() -> used.getText().toString().startsWith("4 de "), 20000));

        main.findViewById(R.id.progress_bar_diary_daily_stats).performClick();
        PointsDetailActivity detail = DiaryScreens.next(main, PointsDetailActivity.class);
        assertEquals(points.get("RecomendacaoDiaria").getAsString(), DiaryScreens.text(detail.getWindow().getDecorView(), R.id.text_pointsexplanations_diary));
        // The exercise stored above must show as a gain of 5 points, with the plus sign, while the
        // food still counts as 4 used.
        assertEquals("+5", DiaryScreens.text(detail.getWindow().getDecorView(), R.id.text_pointsexercises_diary));
        assertEquals("4", DiaryScreens.text(detail.getWindow().getDecorView(), R.id.text_pointsused_diary));
    }

    @Test
    public void aFaceOpensTheExplanationOfItsGroupFromTheBackend() throws Exception {
        DiaryScreens.newUserLoggedIn(backend.get(), "karen");
        MainActivity main = DiaryScreens.openDiary();
        ViewPager pager = main.findViewById(R.id.viewpager_diary_daily_stats_recommendations);
        // The faces arrive asynchronously inside the pager, so the test polls until the face
        // titled "Verduras e legumes" can be found.
        assertTrue(AppDriver.waitFor(() -> faceItem(pager, "Verduras e legumes") != null, 20000));
        faceItem(pager, "Verduras e legumes").performClick();
        RecommendationActivity explanation = DiaryScreens.next(main, RecommendationActivity.class);
        View screen = explanation.getWindow().getDecorView();
        // The hint texts come from the backend after the screen opens, so the first is waited for;
        // the second is then expected to be shown too.
        assertTrue("hint: " + DiaryScreens.shownTexts(screen), AppDriver.waitFor(
                () -> DiaryScreens.shownTexts(screen).contains("Legumes cozidos no vapor"), 20000));
        assertTrue(DiaryScreens.shownTexts(screen).contains("Conservas com muito sal"));
        assertEquals("Verduras e legumes", DiaryScreens.text(screen, R.id.title));
    }

    /** The tappable item of a face, by its group's title. */
    private static View faceItem(View root, String title) {
        // A match needs both the title view's id and exact text; from there the walk climbs to the
        // child directly under the HealthyRecommendationsView, which is what takes the tap.
        if (root instanceof TextView && root.getId() == R.id.text_healthy_recommendation_title
                && ((TextView) root).getText().toString().equals(title)) {
            View item = root;
            ViewParent parent = item.getParent();
            while (parent != null && !(parent instanceof HealthyRecommendationsView)) {
                item = (View) parent;
                parent = item.getParent();
            }
            // A matching title that is not inside a HealthyRecommendationsView yields null, so the
            // depth-first search goes on with the next sibling.
            return parent == null ? null : item;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = faceItem(group.getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
