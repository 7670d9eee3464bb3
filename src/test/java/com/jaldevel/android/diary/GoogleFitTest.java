package com.jaldevel.android.diary;

import com.jaldevel.android.start.RecordingJobScheduler;
import android.app.Activity;
import android.view.View;

import com.jaldevel.android.AppTestRunner;
import com.jaldevel.android.MainActivity;
import com.jaldevel.android.R;
import com.jaldevel.android.start.AppDriver;
import com.jaldevel.android.start.BackendRule;
import com.jaldevel.backend.Members;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Job: Google Fit from the exercise card. The button shows until the account is connected; its
 * click signs in silently with the Google account of the device and sends the sign-in's server
 * auth code to the backend (POST thirdparty/authorizationcode), after which the card says it is
 * connected, also on the next start. Without a Google account on the device the card says the
 * connection failed.
 */
@RunWith(AppTestRunner.class)
public class GoogleFitTest {

    @ClassRule
    public static final BackendRule backend = new BackendRule();

    @Test
    public void theConnectClickSendsTheCodeOfTheDevicesGoogleAccountAndTheCardSaysSo() throws Exception {
        String email = DiaryScreens.newUserLoggedIn(backend.get(), "paula");
        MainActivity main = DiaryScreens.openDiary();
        DiaryDailyExercisesFragment card = DiaryScreens.find(main, DiaryDailyExercisesFragment.class);
        View button = card.getView().findViewById(R.id.connect_google_fit_button);
        assertTrue("connect button hidden", button.isShown());
        assertFalse(card.getView().findViewById(R.id.google_fit_text).isShown());

        // No Google account on the device yet: the silent sign-in fails.
        button.performClick();
        String failed = main.getString(R.string.fail_connect_google_fit);
        assertTrue(AppDriver.waitFor(() -> DiaryScreens.shownTexts(main.getWindow().getDecorView()).contains(failed), 5000));
        assertTrue(button.isShown());
        assertNull(Members.authorizationCode(backend.get(), email, "fit"));

        // The user signs in to Google on the device; where Play services keep the account, with a server auth code.
        main.getSharedPreferences("com.google.android.gms.signin", 0).edit()
                .putString("defaultGoogleSignInAccount", "paula")
                .putString("googleSignInAccount:paula", new JSONObject().put("obfuscatedIdentifier", "paula")
                        .put("email", email).put("serverAuthCode", "4/0Adeu5BW-fit").put("grantedScopes", new JSONArray())
                        .put("expirationTime", System.currentTimeMillis() / 1000 + 3600).toString())
                .commit();
        button.performClick();
        AppDriver.settle(500);
        RecordingJobScheduler.runQueuedWork();
        assertTrue(AppDriver.waitFor(() -> !button.isShown(), 5000));
        assertTrue(card.getView().findViewById(R.id.google_fit_text).isShown());
        assertEquals("4/0Adeu5BW-fit", Members.authorizationCode(backend.get(), email, "fit"));

        MainActivity again = DiaryScreens.openDiary();
        DiaryDailyExercisesFragment cardAgain = DiaryScreens.find(again, DiaryDailyExercisesFragment.class);
        assertFalse(cardAgain.getView().findViewById(R.id.connect_google_fit_button).isShown());
        assertTrue(cardAgain.getView().findViewById(R.id.google_fit_text).isShown());
    }

    @Test
    public void aCancelledResolutionSaysTheConnectionFailed() throws Exception {
        DiaryScreens.newUserLoggedIn(backend.get(), "quel");
        // The host hands the resolution's result to the diary: cancelled is a failure.
        MainActivity main = DiaryScreens.openDiary();
        java.lang.reflect.Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class,
                android.content.Intent.class);
        result.setAccessible(true);
        result.invoke(main, com.jaldevel.android.diary.base.BaseDiaryFragment.FITNESS_REQUEST_CODE, Activity.RESULT_CANCELED, null);
        String failed = main.getString(R.string.fail_connect_google_fit);
        assertTrue(AppDriver.waitFor(() -> DiaryScreens.shownTexts(main.getWindow().getDecorView()).contains(failed), 5000));
    }
}
