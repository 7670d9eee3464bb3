/*
 * Follows a workout from the open plan's days, through the video player, to the diary, with the
 * backend's training server supplying plans, days and placeholder clips. The helpers chain:
 * daysOfTheOpenPlan logs in and taps the first plan, returning the days intent, and playerOfDayOne
 * starts that and taps day one, returning the player intent. The player test builds two players
 * from the same intent to show the clips are downloaded to the cache only once. It steps the
 * timeline by passing elapsed milliseconds to update, then checks the energy and the diary entry
 * that completion produces. Each test resets the process and sets the training server up first.
 */
package com.jaldevel.android.fitness;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaldevel.android.AppTestRunner;
import com.jaldevel.android.MainActivity;
import com.jaldevel.android.R;
import com.jaldevel.android.fitness.models.Training;
import com.jaldevel.android.fitness.utils.FitnessCalculator;
import com.jaldevel.android.start.AppDriver;
import com.jaldevel.android.start.AndroidRetrofit;
import com.jaldevel.android.start.BackendRule;
import com.jaldevel.backend.TrainingServer;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs: the days of a plan, and the workout player of a day: its videos downloaded
 * into the cache once, the exercise and rest timeline, the energy and the workout posted to the
 * diary, which then shows it.
 */
@RunWith(AppTestRunner.class)
public class TrainingWorkoutTest {

    @ClassRule
    public static final BackendRule backend = new BackendRule();

    @Before
    public void newProcess() throws Exception {
        AndroidRetrofit.install();
        AppDriver.freshProcess();
        TrainingServer.setDown(backend.get(), false);
        // The clips and beeps are placeholders: every media source plays for a second.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** From the fitness tab to the days of the open plan "Primeiros passos". */
    private static Intent daysOfTheOpenPlan() throws Exception {
        TrainingPlansTest.logInNewUser(backend.get());
        MainActivity main = TrainingPlansTest.openFitnessTab();
        RecyclerView plans = TrainingPlansTest.waitForList(TrainingPlansTest.fitnessFragment(main).getView(), R.id.recycler, 3);
        // Row 0 is the open plan, the same position TrainingPlansTest names OPEN.
        TrainingPlansTest.row(plans, 0).performClick();
        Intent days = shadowOf(main).getNextStartedActivity();
        assertEquals(TrainingWorkoutsActivity.class.getName(), days.getComponent().getClassName());
        return days;
    }

    private static Intent playerOfDayOne(Intent daysIntent) throws Exception {
        Activity days = AppDriver.start(daysIntent);
        RecyclerView list = TrainingPlansTest.waitForList(days.getWindow().getDecorView(), R.id.recycler, 3);
        // Row 1 opens day one, as the first test confirms by checking that the extra's getDay() is
        // 1.
        TrainingPlansTest.row(list, 1).performClick();
        Intent player = shadowOf(days).getNextStartedActivity();
        assertEquals(TrainingVideoActivity.class.getName(), player.getComponent().getClassName());
        return player;
    }

    @Test
    public void theDaysOfAPlanOpenThePlayerAndAnErrorDoesNotCrash() throws Exception {
        Intent daysIntent = daysOfTheOpenPlan();
        Intent player = playerOfDayOne(daysIntent);
        // The extra key comes from the Kotlin companion object, so Java reaches it through
        // Companion and a getter.
        Training day = player.getParcelableExtra(TrainingVideoActivity.Companion.getEXTRA_TRAINING());
        assertEquals(1, day.getDay());
        assertEquals(3, day.getDuration());

        // The same days intent is reopened with the server down: the progress view must hide, the
        // screen must stay open and a toast must carry the generic error.
        TrainingServer.setDown(backend.get(), true);
        Activity days = AppDriver.start(daysIntent);
        View progress = days.findViewById(R.id.progress);
        assertTrue(AppDriver.waitFor(() -> progress.getVisibility() == View.GONE, 20000));
        assertFalse(days.isFinishing());
        assertEquals(days.getString(R.string.error_not_expected), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thePlayerDownloadsOnceRunsTheTimelineAndPostsTheWorkoutToTheDiary() throws Exception {
        Intent playerIntent = playerOfDayOne(daysOfTheOpenPlan());
        // Built through an ActivityController rather than AppDriver.start, so the test can take
        // this player through pause, stop and destroy before the second one is created.
        ActivityController<TrainingVideoActivity> first = Robolectric.buildActivity(TrainingVideoActivity.class, playerIntent).setup();
        TrainingVideoActivity player = first.get();
        View loading = player.findViewById(R.id.relative_loading);
        assertTrue(AppDriver.waitFor(() -> loading.getVisibility() == View.GONE, 20000));
        View play = player.findViewById(R.id.button_play_start_video);
        // Before any download, the download panel shows and the play button stays hidden.
        assertEquals(View.VISIBLE, player.findViewById(R.id.relative_download_video).getVisibility());
        assertEquals(View.GONE, play.getVisibility());

        player.findViewById(R.id.button_download).performClick();
        assertTrue(AppDriver.waitFor(() -> play.getVisibility() == View.VISIBLE, 20000));
        File clip = new File(player.getCacheDir(), "agachamento.mp4");
        // The cached file holds the backend's placeholder bytes under the clip's own name, which
        // shows the download wrote it into getCacheDir.
        assertTrue(new String(Files.readAllBytes(clip.toPath()), StandardCharsets.UTF_8).startsWith("placeholder video agachamento.mp4"));
        assertTrue(new File(player.getCacheDir(), "polichinelo.mp4").exists());

        // Energy of the 135 s after the get-ready clip: MET 8, the user's 80 kg.
        int total = (int) FitnessCalculator.calcEnergyUsed(8f, 80f, 135f / 60f);
        assertEquals(25, total);
        // The label is built from the total and kcal string resources around the number, for
        // example "<total>: 25 <kcal>".
        assertEquals(player.getString(R.string.total) + ": 25 " + player.getString(R.string.kcal), text(player, R.id.textview_total_calories));

        // A second player of the same day finds the clips in the cache.
        first.pause().stop().destroy();
        ActivityController<TrainingVideoActivity> second = Robolectric.buildActivity(TrainingVideoActivity.class, playerIntent).setup();
        player = second.get();
        View again = player.findViewById(R.id.button_play_start_video);
        assertTrue(AppDriver.waitFor(() -> again.getVisibility() == View.VISIBLE, 20000));
        // The download panel stays hidden because both clips are already in the cache.
        assertEquals(View.GONE, player.findViewById(R.id.relative_download_video).getVisibility());

        // The timeline: get ready (10 s), exercise (60 s), rest (15 s), exercise (60 s).
        again.performClick();
        // The elapsed total after each update is 5000 (inside the 10 s get-ready), 11000 (first
        // exercise, which starts at 10000), 71000 (rest, 70000 to 85000), 86000 (second exercise,
        // 85000 to 145000) and 146000 (complete). Each step therefore lands one second past a
        // boundary.
        player.update(5000);
        assertEquals("1/2", text(player, R.id.textView_step_exercise_in_rest));
        assertEquals("6", text(player, R.id.textExerciseTimer));
        player.update(6000);
        assertEquals(View.VISIBLE, player.findViewById(R.id.relative_exercise).getVisibility());
        assertEquals("Agachamento", text(player, R.id.textView_name_exercise));
        player.update(60000);
        assertEquals(View.VISIBLE, player.findViewById(R.id.relative_rest_container).getVisibility());
        assertEquals("2/2", text(player, R.id.textView_step_exercise_in_rest));
        assertEquals("Polichinelo", text(player, R.id.textView_name_next_exercise));
        player.update(15000);
        assertEquals("Polichinelo", text(player, R.id.textView_name_exercise));
        player.update(60000);
        assertEquals(View.VISIBLE, player.findViewById(R.id.relative_training_complete).getVisibility());
        // The completion message ends with the same 25 kcal the total label showed.
        assertTrue(text(player, R.id.textView_congratulations_training_complete).endsWith(" 25 " + player.getString(R.string.kcal)));

        // The diary button returns home on the diary, which shows the workout the player posted.
        player.findViewById(R.id.button_training_complete_diary).performClick();
        Intent home = shadowOf(player).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Menu 0 is the diary tab that the home screen is asked to open.
        assertEquals(0, home.getIntExtra("key_menu_to_open", -1));
        // The player is destroyed before home starts, so the diary is the only screen still alive.
        second.pause().stop().destroy();
        Activity diary = AppDriver.start(home);
        View root = diary.getWindow().getDecorView();
        // shownTexts is used instead of visibleTexts so that diary rows scrolled out of the window
        // still count. The failure message lists everything found.
        assertTrue(shownTexts(root).toString(), AppDriver.waitFor(() -> shownTexts(root).stream()
                .anyMatch(t -> t.contains("Treino funcional em casa")), 20000));
        // The entry's duration must read as the minutes plural formatted for a quantity of 2.
        assertTrue(shownTexts(root).toString(), shownTexts(root).contains(
                diary.getResources().getQuantityString(R.plurals.minutes, 2, 2)));
    }

    /** The texts of the TextViews shown under root, also those scrolled out of the window. */
    private static List<String> shownTexts(View root) {
        List<String> texts = new ArrayList<>();
        // isShown is true only when this view and all its ancestors are visible and attached to a
        // window. Children of a hidden group therefore add nothing, even though the recursion
        // still visits them.
        if (root.isShown() && root instanceof TextView) {
            texts.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                texts.addAll(shownTexts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return texts;
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if the
     * activity has no view with that id.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
