package com.jaldevel.android.community;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.JsonObject;
import com.jaldevel.android.AppTestRunner;
import com.jaldevel.android.Injector;
import com.jaldevel.android.MainActivity;
import com.jaldevel.android.accomplishment.Accomplishment;
import com.jaldevel.android.accomplishment.AccomplishmentActivity;
import com.jaldevel.android.accomplishment.AccomplishmentFragment;
import com.jaldevel.android.data.Repository;
import com.jaldevel.android.start.AppDriver;
import com.jaldevel.android.start.BackendRule;
import com.jaldevel.android.start.RecordingJobScheduler;
import com.jaldevel.android.util.DateUtils;
import com.jaldevel.backend.CommunityRecords;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import static com.jaldevel.android.community.CommunityDriver.runGcmTasks;
import static com.jaldevel.android.community.CommunityDriver.token;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job: the diary's food-ingestion accomplishment. A healthy recommendation of the day at its
 * maximum makes the analysis pick a media of that group's downloaded gallery; the diary opens the
 * accomplishment screen with it and the accomplishment is posted to the server.
 */
@RunWith(AppTestRunner.class)
public class FoodIngestionAccomplishmentTest {

    private static final String PASSWORD = "segredo123";
    private static int users;

    /** Healthy-recommendation broadcasts the diary's requests brought (what starts an analysis). */
    private final AtomicInteger recommendations = new AtomicInteger();
    private int seen;

    @Rule
    public final BackendRule backend = CommunityDriver.backend;

    @Test
    public void aFullGroupOpensTheAccomplishmentWithAMediaOfItsGallery() throws Exception {
        String email = newUserWithGallery("bia");
        String gallery = repository().getMediaGallery("feijoes");
        // Beans: two ladles, the group's maximum of 2 portions.
        addToLunch(email, 104, 14, 2);

        Activity main = openDiary().get();
        Intent shown = accomplishmentAfterAnalysis(main);
        assertNotNull("no accomplishment screen", shown);
        Accomplishment media = shown.getParcelableExtra(AccomplishmentFragment.EXTRA_MEDIA);
        assertEquals("feijoes", media.getCategory());
        assertEquals("meme", media.getType());
        assertTrue(media.getValue(), gallery.contains("\"" + media.getValue() + "\""));

        Activity screen = AppDriver.start(shown);
        assertTrue(AppDriver.visibleTexts(screen.getWindow().getDecorView()).toString(),
                AppDriver.visibleTexts(screen.getWindow().getDecorView()).contains("Feijões na medida"));
        assertTrue(AppDriver.waitFor(() -> CommunityRecords.accomplishments(backend.get(), email).size() == 1, 15000));
        JsonObject posted = CommunityRecords.accomplishments(backend.get(), email).get(0);
        assertEquals(media.getValue(), posted.get("value").getAsString());
        assertEquals("feijoes", posted.get("category").getAsString());
    }

    /**
     * A group below its maximum gives nothing; a group at its maximum inside its cooldown (7 days)
     * gives way to the next full group by priority; after one accomplishment the day gives no other.
     */
    @Test
    public void onlyAFullGroupOutOfItsCooldownCountsAndOnlyOnceADay() throws Exception {
        String email = newUserWithGallery("caio");
        Repository repository = repository();
        addToLunch(email, 104, 14, 1);
        ActivityController<MainActivity> home = openDiary();
        assertNull(accomplishmentAfterAnalysis(home.get()));
        assertNull(repository.getDateLastAccomplishment());

        // The app's state after a beans accomplishment three days ago.
        Calendar threeDaysAgo = Calendar.getInstance();
        threeDaysAgo.add(Calendar.DAY_OF_YEAR, -3);
        repository.updateAccomplishmentCounter("ACCOMPLISHMENT_BEANS", 1);
        repository.updateAccomplishmentDate("ACCOMPLISHMENT_BEANS", DateUtils.formatToCommunityDate(threeDaysAgo.getTime()));
        repository.updateDateLastAccomplishment(DateUtils.formatToCommunityDate(threeDaysAgo.getTime()));
        home.pause().stop();
        addToLunch(email, 104, 14, 1);
        // Milk: three glasses, its maximum; beans (full again) come first by priority.
        addToLunch(email, 109, 7, 3);
        home.restart().resume();
        Intent shown = accomplishmentAfterAnalysis(home.get());
        assertNotNull("no accomplishment screen", shown);
        assertEquals("leites", ((Accomplishment) shown.getParcelableExtra(AccomplishmentFragment.EXTRA_MEDIA)).getCategory());
        assertEquals(1, (int) repository.getAccomplishmentCounter("ACCOMPLISHMENT_BEANS"));

        // Back from the accomplishment screen with fruit at its maximum too.
        home.pause().stop();
        addToLunch(email, 105, 3, 5);
        home.restart().resume();
        assertNull(accomplishmentAfterAnalysis(home.get()));
        assertEquals(0, (int) repository.getAccomplishmentCounter("ACCOMPLISHMENT_FRUIT"));
        assertTrue(AppDriver.waitFor(() -> CommunityRecords.accomplishments(backend.get(), email).size() == 1, 15000));
    }

    /**
     * A new account, logged in; then the app's start with the account (the end of
     * DSApplication.onCreate) schedules the gallery download, which GCM runs.
     */
    private String newUserWithGallery(String name) throws Exception {
        AppDriver.freshProcess();
        RecordingJobScheduler.runAtOnce();
        String email = name + (++users) + "-" + System.nanoTime() + "@example.com";
        assertEquals(200, AppDriver.register(backend.baseUrl(), email, PASSWORD, name));
        AppDriver.logIn(email, PASSWORD);
        CommunityDriver.startWithAccount();
        runGcmTasks();
        assertTrue(AppDriver.waitFor(() -> {
            String gallery = repository().getMediaGallery("feijoes");
            return gallery != null && gallery.contains("feijoes-meme-");
        }, 30000));
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                recommendations.incrementAndGet();
            }
        }, new IntentFilter("diary_healthy_recommendation"));
        return email;
    }

    private static Repository repository() {
        return Injector.provideRepository(RuntimeEnvironment.getApplication());
    }

    /** The launcher's start: MainActivity on its diary. */
    private static ActivityController<MainActivity> openDiary() {
        return Robolectric.buildActivity(MainActivity.class, AppDriver.launcherIntent()).setup();
    }

    /**
     * Waits for the diary's recommendations and the analysis they start; the accomplishment
     * screen the diary then opened, or null (other screens it opened are passed over).
     */
    private Intent accomplishmentAfterAnalysis(Activity main) {
        assertTrue("no recommendations", AppDriver.waitFor(() -> recommendations.get() > seen, 20000));
        seen = recommendations.get();
        assertTrue(AppDriver.waitFor(() -> !RecordingJobScheduler.busy(), 20000));
        AppDriver.settle(1000);
        Intent found = null;
        Intent next;
        while ((next = shadowOf(main).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && AccomplishmentActivity.class.getName().equals(next.getComponent().getClassName())) {
                found = next;
            }
        }
        return found;
    }

    /** What the user adds to today's lunch elsewhere (the site): a catalogue food, measure, quantity. */
    private void addToLunch(String email, long foodId, int measureId, int quantity) throws IOException {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().getTime());
        HttpURLConnection connection = (HttpURLConnection) new URL(backend.baseUrl()
                + "v2/programa/diariodepontos/refeicoes/itens").openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Authorization", "Token " + token(email, PASSWORD));
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(String.format(Locale.US, "{\"Data\":\"%s\",\"TipoRefeicao\":\"3\",\"AbbrNomeTipoItem\":\"ali\","
                                + "\"ItemCodigo\":\"%d\",\"MedidaEscolhida\":\"%d\",\"Quantidade\":\"%d\",\"PreTreino\":false,\"PosTreino\":false}",
                        today, foodId, measureId, quantity).getBytes(StandardCharsets.UTF_8));
            }
            assertEquals(200, connection.getResponseCode());
        } finally {
            connection.disconnect();
        }
    }
}
