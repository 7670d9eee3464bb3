/*
 * Two tests open EvolutionDetailActivity directly for one weighing taken from the evolution
 * adapter. They pass the profile's user, its free-trial flag and the weighing, then press the
 * picker's save button and wait for a feedback title. `weigh` posts a weight for a given day
 * straight to the server with the app's token, before the tab is opened, so the list's first load
 * includes it. The first test checks the 64 kg weighing, its 16,0 loss, the goal feedback, and
 * that its action starts a chooser wrapping ACTION_SEND. The second saves today's weighing at the
 * unchanged 80 kg and checks that its action starts MainActivity and finishes the detail.
 */
package com.jaldevel.android.evolution;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaldevel.android.AppTestRunner;
import com.jaldevel.android.DSApplication;
import com.jaldevel.android.MainActivity;
import com.jaldevel.android.R;
import com.jaldevel.android.data.Weighing;
import com.jaldevel.android.start.AppDriver;
import com.jaldevel.android.start.BackendRule;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job: the detail of a weighing: its information, updating its weight, the feedback by the result
 * (goal reached: share; weight kept: ask a question).
 */
@RunWith(AppTestRunner.class)
public class WeighingDetailTest {

    @ClassRule
    public static final BackendRule backend = new BackendRule();

    @Before
    public void freshProcess() throws Exception {
        // Each test starts from a fresh process, while the class rule keeps the backend, so the
        // two tests use different e-mails.
        AppDriver.freshProcess();
    }

    /** POST atualizapeso as the app sends it (WeightDateGson). */
    private static void weigh(float weight, java.util.Date day) throws Exception {
        // `Float.toString` writes the weight (64f gives "64.0"), and the quoted T00:00:00 is a
        // literal, so every day is sent at midnight.
        String body = "{\"Peso\":" + weight + ",\"Data\":\""
                + new SimpleDateFormat("yyyy-MM-dd'T'00:00:00", Locale.US).format(day) + "\"}";
        HttpURLConnection connection = (HttpURLConnection) new URL(backend.baseUrl() + "v2/programa/evolucao/atualizapeso").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        // Reuses the logged-in app's token, so `newUserHome` must have run first.
        connection.setRequestProperty("Authorization", "Token " + DSApplication.getToken());
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // `getResponseCode` sends the request; anything but 200 fails the test.
        assertEquals(200, connection.getResponseCode());
        connection.disconnect();
    }

    @Test
    public void aWeighingAtTheGoalIsShownUpdatedAndShared() throws Exception {
        MainActivity main = EvolutionTestSupport.newUserHome(backend.get(), "detalhe@example.com", "Iris", 14);
        // Last week's weighing: 64 kg, sixteen less than at the start and below the goal (65).
        weigh(64f, EvolutionTestSupport.day(-7));
        // The tab is opened after `weigh`, so the first page already holds last week's 64 kg.
        EvolutionFragment evolution = EvolutionTestSupport.openEvolutionTab(main);
        RecyclerView list = EvolutionTestSupport.list(evolution);
        // Index 0 of the adapter's list is today's weighing still to do; index 1 is last week's.
        Weighing lastWeek = (Weighing) ((EvolutionListAdapter) list.getAdapter()).get(1);
        assertEquals(64f, lastWeek.getWeight(), 0.001f);

        // `setup()` takes the activity through create, start and resume.
        EvolutionDetailActivity detail = Robolectric.buildActivity(EvolutionDetailActivity.class,
                EvolutionDetailActivity.createIntent(main, DSApplication.getProfile().getUser(),
                        DSApplication.getProfile().getPayingFreeTrial(), lastWeek, "evolucao")).setup().get();
        AppDriver.settle(500);

        // The information: the weight and the loss of the week.
        String weight = ((TextView) detail.findViewById(R.id.text_weighing_informations_weight)).getText().toString();
        assertTrue(weight, weight.startsWith("64"));
        String message = ((TextView) detail.findViewById(R.id.text_weighing_informations)).getText().toString();
        // 80 − 64 gives 16, shown with one decimal and a comma separator.
        assertTrue(message, message.contains("16,0"));

        // "Modify" opens the weight picker on the weighing's weight; saving posts it again.
        detail.findViewById(R.id.button_weighing_informations_weight_modify).performClick();
        AppDriver.settle(500);
        // The picker opens on the weighing's own 64 kg, so saving posts the same weight again.
        assertTrue(((TextView) detail.findViewById(R.id.text_weight_picker_weight)).getText().toString().startsWith("64"));
        detail.findViewById(R.id.button_weighing_update_modify).performClick();

        // The server says the goal is reached: its feedback, and sharing it.
        assertTrue(AppDriver.waitFor(() -> detail.findViewById(R.id.text_evolution_details_feedback_title) != null
                && ((TextView) detail.findViewById(R.id.text_evolution_details_feedback_title)).getText().length() > 0, 20000));
        assertEquals("Parabéns, você chegou à sua meta!", ((TextView) detail.findViewById(R.id.text_evolution_details_feedback_title)).getText().toString());
        String description = ((TextView) detail.findViewById(R.id.text_evolution_details_feedback_description)).getText().toString();
        assertTrue(description, description.contains("16,0 kg"));
        TextView action = detail.findViewById(R.id.button_evolution_details_feedback_action);
        assertEquals(detail.getString(R.string.share), action.getText().toString());
        action.performClick();
        // Returns the intent the click started, or null if none was started.
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertNotNull(chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the send intent in EXTRA_INTENT.
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    @Test
    public void anUnchangedWeightAsksForAQuestion() throws Exception {
        MainActivity main = EvolutionTestSupport.newUserHome(backend.get(), "mantido@example.com", "Joana", 14);
        EvolutionFragment evolution = EvolutionTestSupport.openEvolutionTab(main);
        // Index 0 is today's weighing, which is still to be done for a user 14 days in.
        Weighing today = (Weighing) ((EvolutionListAdapter) EvolutionTestSupport.list(evolution).getAdapter()).get(0);

        // A weighing still to do opens on the picker, at the current weight.
        EvolutionDetailActivity detail = Robolectric.buildActivity(EvolutionDetailActivity.class,
                EvolutionDetailActivity.createIntent(main, DSApplication.getProfile().getUser(),
                        DSApplication.getProfile().getPayingFreeTrial(), today, "evolucao")).setup().get();
        AppDriver.settle(500);
        // The picker starts at the current 80 kg, so saving it leaves the weight unchanged.
        assertTrue(((TextView) detail.findViewById(R.id.text_weight_picker_weight)).getText().toString().startsWith("80"));
        detail.findViewById(R.id.button_weighing_update_modify).performClick();

        assertTrue(AppDriver.waitFor(() -> detail.findViewById(R.id.text_evolution_details_feedback_title) != null
                && ((TextView) detail.findViewById(R.id.text_evolution_details_feedback_title)).getText().length() > 0, 20000));
        assertEquals("Peso mantido", ((TextView) detail.findViewById(R.id.text_evolution_details_feedback_title)).getText().toString());
        TextView action = detail.findViewById(R.id.button_evolution_details_feedback_action);
        assertEquals(detail.getString(R.string.ask_question), action.getText().toString());
        action.performClick();
        Intent home = shadowOf(detail).getNextStartedActivity();
        // The question action opens MainActivity, checked by the component's class name.
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The detail screen finishes itself after starting the home screen.
        assertTrue(detail.isFinishing());
    }
}
