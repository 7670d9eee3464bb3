package com.jaldevel.android.diary;

import android.view.View;
import android.widget.TextView;

import com.jaldevel.android.AppTestRunner;
import com.jaldevel.android.MainActivity;
import com.jaldevel.android.R;
import com.jaldevel.android.start.AppDriver;
import com.jaldevel.android.start.BackendRule;
import com.jaldevel.android.start.RecordingJobScheduler;
import com.jaldevel.backend.PaidAccounts;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job for the low-carb method: the diary's bar counts the day's grams of net carbohydrate, and
 * a tap opens LowCarbDetailActivity with the daily limit, what was eaten and what is left.
 */
@RunWith(AppTestRunner.class)
public class LowCarbDetailTest {

    @ClassRule
    public static final BackendRule backend = new BackendRule();

    @Test
    public void theCarbBarOpensTheDaysNetCarbsWithTheExcessInRed() throws Exception {
        AppDriver.freshProcess();
        RecordingJobScheduler.clear();
        String email = "lowcarb-" + System.nanoTime() + "@example.com";
        assertEquals(200, AppDriver.register(backend.baseUrl(), email, DiaryScreens.PASSWORD, "Luiza"));
        // A paying user chose low carb in settings (the server's methodology call).
        PaidAccounts.makePaid(backend.get(), email, "Vip");
        Server server = Server.as(backend.baseUrl(), email, DiaryScreens.PASSWORD);
        server.call("PUT", "v2/programa/methodologies", "{\"methodology\":2}");
        String today = Server.day(0);
        // Two French rolls (2 x 50 g x 56.3 g net carbs per 100 g) and a glass of skimmed milk
        // (200 ml x 4.9 per 100): 66.1 g against the limit of 60; exercise earns no carbs.
        server.addToMeal(today, 1, "ali", 108, 3, 2);
        server.addToMeal(today, 1, "ali", 109, 7, 1);
        server.addExercise(today, 302, 30);
        AppDriver.logIn(email, DiaryScreens.PASSWORD);

        MainActivity main = DiaryScreens.openDiary();
        TextView used = main.findViewById(R.id.ttv_used_points_daily_stats);
        assertTrue("bar: " + used.getText(), AppDriver.waitFor(() -> used.getText().toString().equals("66 de 60"), 20000));

        main.findViewById(R.id.progress_bar_diary_daily_stats).performClick();
        LowCarbDetailActivity detail = DiaryScreens.next(main, LowCarbDetailActivity.class);
        View screen = detail.getWindow().getDecorView();
        assertEquals("60", DiaryScreens.text(screen, R.id.text_pointsavailable_diary));
        assertEquals("66", DiaryScreens.text(screen, R.id.text_pointsused_diary));
        TextView remaining = detail.findViewById(R.id.text_remainingpoints_diary);
        assertEquals("-6", remaining.getText().toString());
        assertEquals(detail.getResources().getColor(R.color.red), remaining.getCurrentTextColor());
    }
}
