/*
 * Drives a weighing through to the accomplishment screen under Robolectric, against a backend
 * shared by the whole class. The test types a lower weight in the weight dialog and waits on the
 * event bus for the WeightUpdated result. Robolectric's job scheduler only records enqueued work,
 * so the test runs the accomplishment analysis itself on a background thread. It then drains the
 * home activity's started-for-result intents until one targets AccomplishmentActivity. Finally it
 * starts that screen and looks for the weight-loss gallery's category text.
 */
package com.jaldevel.android.evolution;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;
import androidx.fragment.app.DialogFragment;

import com.jaldevel.android.AppTestRunner;
import com.jaldevel.android.Injector;
import com.jaldevel.android.MainActivity;
import com.jaldevel.android.R;
import com.jaldevel.android.accomplishment.AccomplishmentActivity;
import com.jaldevel.android.accomplishment.AccomplishmentIntentService;
import com.jaldevel.android.data.EvolutionDescription;
import com.jaldevel.android.data.WeightUpdated;
import com.jaldevel.android.start.AppDriver;
import com.jaldevel.android.start.BackendRule;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Method;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job: with the remote config's "comemoracao" weight screen, a weighing that loses weight opens
 * the accomplishment screen with a weight-loss media of the gallery.
 */
@RunWith(AppTestRunner.class)
public class WeightLossAccomplishmentTest {

    @ClassRule
    public static final BackendRule backend = new BackendRule();

    @Before
    public void freshProcess() throws Exception {
        AppDriver.freshProcess();
    }

    /** Keeps the result of the weighing the update job posts. */
    public static class Results {
        /**
         * Volatile because the event bus writes this field while the test thread polls it in
         * waitFor, and the write has to become visible to that loop.
         */
        volatile EvolutionDescription last;

        /**
         * Greenrobot's EventBus finds subscribers by public methods named onEvent, keyed by
         * parameter type, so each WeightUpdated post lands here and the latest one overwrites any
         * earlier one.
         */
        public void onEvent(WeightUpdated updated) {
            last = updated.getData();
        }
    }

    /**
     * The system's part of JobIntentService.enqueueWork, which Robolectric's job scheduler only
     * records (without the work): the analysis of the weighing's result is handed to the service
     * on a background thread.
     */
    private static void runAnalysisJob(Context app, EvolutionDescription description) throws Exception {
        // The service receives the weighing's result under this action and this extra key, just as
        // the work item that enqueueWork would carry.
        Intent work = new Intent(app, AccomplishmentIntentService.class)
                .setAction("com.jaldevel.android.intent.ACTION_ACCOMPLISHMENT_EVOLUTION_ANALYSIS")
                .putExtra("EXTRA_EVOLUTION_DESCRIPTION", description);
        AccomplishmentIntentService service = Robolectric.buildService(AccomplishmentIntentService.class).create().get();
        // onHandleWork is declared protected on JobIntentService, so it is looked up there and
        // made accessible; invoke still dispatches to the service's override.
        Method handle = JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
        handle.setAccessible(true);
        // The work runs off the main thread, as JobIntentService would run it. The thread is not
        // joined; the test instead polls for the activity the analysis starts.
        new Thread(() -> {
            try {
                handle.invoke(service, work);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }).start();
    }

    @Test
    public void aWeightLossOpensTheAccomplishmentScreen() throws Exception {
        // Fails early if the remote config does not pick the comemoracao screen, since the rest of
        // the flow depends on that choice.
        assertEquals("comemoracao", Injector.provideRemoteConfigHelper().getWeightAccomplishmentScreen());
        MainActivity main = EvolutionTestSupport.newUserHome(backend.get(), "conquista@example.com", "Lia", 14);
        // The weight-loss gallery as the app keeps it once downloaded.
        Injector.provideRepository(RuntimeEnvironment.getApplication()).putMediaGallery("emagreceu",
                "[{\"id\":7,\"type\":\"meme\",\"category\":\"emagreceu\",\"categoryDescription\":\"Emagreceu\","
                        + "\"description\":\"Menos peso, mais vida\",\"lang\":\"pt\",\"mediaName\":\"emagreceu-7.png\","
                        + "\"mimeType\":\"image/png\",\"orientation\":\"portrait\",\"value\":\"" + backend.baseUrl()
                        + "midia/emagreceu-7.png\",\"height\":400,\"width\":400}]");
        EvolutionFragment evolution = EvolutionTestSupport.openEvolutionTab(main);

        EvolutionTestSupport.header(evolution).findViewById(R.id.button_evolution_update_weight).performClick();
        DialogFragment dialog = UpdateWeightTest.weightDialog(main);
        Results results = new Results();
        // Registered before the weight is confirmed so the WeightUpdated post cannot be missed.
        EventBus.getDefault().register(results);
        UpdateWeightTest.typeAndConfirm(dialog, "78");
        assertTrue(AppDriver.waitFor(() -> results.last != null, 20000));
        // Unregistered so this subscriber does not stay on the default bus, which the next test's
        // process reuses.
        EventBus.getDefault().unregister(results);
        // The screen's presenter gets the same event on the main thread and asks for the analysis.
        AppDriver.settle(500);
        assertEquals("perda", results.last.getStatus());
        runAnalysisJob(RuntimeEnvironment.getApplication(), results.last);

        // A one-element array, because the lambda below may only capture effectively final locals
        // but has to hand the match back.
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        assertTrue(AppDriver.waitFor(() -> {
            // Screens the home screen opened before (the subscription offer) are passed over.
            ShadowActivity.IntentForResult next;
            // Each call removes the next recorded intent, so the loop drains the queue on every
            // poll and keeps only the AccomplishmentActivity one.
            while ((next = shadowOf(main).getNextStartedActivityForResult()) != null) {
                if (next.intent.getComponent().getClassName().equals(AccomplishmentActivity.class.getName())) {
                    started[0] = next;
                }
            }
            return started[0] != null;
        }, 20000));
        assertEquals(AccomplishmentActivity.class.getName(), started[0].intent.getComponent().getClassName());
        // FragmentActivity packs the fragment's index into the upper 16 bits of a request code
        // started from a fragment, so masking with 0xffff recovers the fragment's own code.
        assertEquals(EvolutionFragment.UPDATE_LIST_REQUEST_CODE, started[0].requestCode & 0xffff);
        AccomplishmentActivity screen = (AccomplishmentActivity) AppDriver.start(started[0].intent);
        assertNotNull(screen);
        // The message lists every visible text, so a failure shows what the screen held instead of
        // "Emagreceu".
        assertTrue(AppDriver.visibleTexts(screen.getWindow().getDecorView()).toString(),
                AppDriver.visibleTexts(screen.getWindow().getDecorView()).contains("Emagreceu"));
    }
}
