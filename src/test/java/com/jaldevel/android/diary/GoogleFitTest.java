package com.jaldevel.android.diary;

import com.jaldevel.android.start.RecordingJobScheduler;
import android.app.Activity;
import android.view.View;

import com.jaldevel.android.AppTestRunner;
import com.jaldevel.android.DSApplication;
import com.jaldevel.android.MainActivity;
import com.jaldevel.android.R;
import com.jaldevel.android.login.AuthIntentService;
import com.jaldevel.android.start.AppDriver;
import com.jaldevel.android.start.BackendRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Job 9: Google Fit from the exercise card. The button shows until the account is connected; the
 * code Google's sign-in hands back goes to the backend through login.AuthIntentService (POST
 * thirdparty/authorizationcode), after which the card says it is connected, also on the next
 * start. Google Play services are not on this host: the sign-in itself ends at their absence.
 */
@RunWith(AppTestRunner.class)
public class GoogleFitTest {

    @ClassRule
    public static final BackendRule backend = new BackendRule();

    @Test
    public void theCodeOfTheSignInConnectsTheAccountAndTheCardSaysSo() throws Exception {
        DiaryScreens.newUserLoggedIn(backend.get(), "paula");
        MainActivity main = DiaryScreens.openDiary();
        DiaryDailyExercisesFragment card = DiaryScreens.find(main, DiaryDailyExercisesFragment.class);
        View button = card.getView().findViewById(R.id.connect_google_fit_button);
        assertTrue("connect button hidden", button.isShown());
        assertFalse(card.getView().findViewById(R.id.google_fit_text).isShown());
        button.performClick();
        AppDriver.settle(500);

        // What the diary does with the server auth code of a successful sign-in.
        AuthIntentService.startSendAuthCode(main, "4/0Adeu5BW-fit", "fit");
        RecordingJobScheduler.runQueuedWork();
        assertTrue(DSApplication.getStorageManager().getGoogleFit());
        assertTrue(AppDriver.waitFor(() -> !button.isShown(), 5000));
        assertTrue(card.getView().findViewById(R.id.google_fit_text).isShown());

        MainActivity again = DiaryScreens.openDiary();
        DiaryDailyExercisesFragment cardAgain = DiaryScreens.find(again, DiaryDailyExercisesFragment.class);
        assertFalse(cardAgain.getView().findViewById(R.id.connect_google_fit_button).isShown());
        assertTrue(cardAgain.getView().findViewById(R.id.google_fit_text).isShown());
    }

    @Test
    public void aCodeTheServerRefusesOrACancelledResolutionSaysTheConnectionFailed() throws Exception {
        DiaryScreens.newUserLoggedIn(backend.get(), "quel");
        MainActivity main = DiaryScreens.openDiary();
        AuthIntentService.startSendAuthCode(main, "", "fit");
        RecordingJobScheduler.runQueuedWork();
        assertFalse(DSApplication.getStorageManager().getGoogleFit());
        String failed = main.getString(R.string.fail_connect_google_fit);
        assertTrue(AppDriver.waitFor(() -> DiaryScreens.shownTexts(main.getWindow().getDecorView()).contains(failed), 5000));
        DiaryDailyExercisesFragment card = DiaryScreens.find(main, DiaryDailyExercisesFragment.class);
        assertTrue(card.getView().findViewById(R.id.connect_google_fit_button).isShown());

        // The host hands the resolution's result to the diary: cancelled is a failure too.
        MainActivity other = DiaryScreens.openDiary();
        java.lang.reflect.Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class,
                android.content.Intent.class);
        result.setAccessible(true);
        result.invoke(other, com.jaldevel.android.diary.base.BaseDiaryFragment.FITNESS_REQUEST_CODE, Activity.RESULT_CANCELED, null);
        assertTrue(AppDriver.waitFor(() -> DiaryScreens.shownTexts(other.getWindow().getDecorView()).contains(failed), 5000));
    }
}
