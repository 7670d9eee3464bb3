/*
 * Checks end to end that a weight-loss accomplishment becomes a community post carrying a gallery
 * medium. Maria logs in through openCommunity, and the scheduled GCM tasks are then run so that
 * the "emagreceu" gallery lands in the repository. The accomplishment interactor is called with an
 * evolution description, and its result is caught through the async callback. The chosen medium is
 * built into the share screen and the share button is clicked. Maria's timeline is then read
 * straight from the server until her newest post carries the same medium.
 */
package com.jaldevel.android.community;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.jaldevel.android.AppTestRunner;
import com.jaldevel.android.Injector;
import com.jaldevel.android.R;
import com.jaldevel.android.accomplishment.Accomplishment;
import com.jaldevel.android.accomplishment.AccomplishmentActivity;
import com.jaldevel.android.accomplishment.WeightlossAccomplishment;
import com.jaldevel.android.base.EvolutionCallbackAsync;
import com.jaldevel.android.data.EvolutionDescription;
import com.jaldevel.android.data.Repository;
import com.jaldevel.android.start.AppDriver;
import com.jaldevel.android.start.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.io.IOException;

import static com.jaldevel.android.community.CommunityDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Job: accomplishments. The app's start downloads the media gallery (a GCM task); the weight-loss
 * analysis picks a medium from it; the share screen posts the accomplishment to the community.
 */
@RunWith(AppTestRunner.class)
public class AccomplishmentTest {

    @Rule
    public final BackendRule backend = CommunityDriver.backend;

    @Test
    public void weightLossPicksAGalleryMediumAndTheShareScreenPostsIt() throws Exception {
        FragmentActivity main = openCommunity(MARIA, MARIA_PASSWORD);
        Repository repository = Injector.provideRepository(main);
        // Without this the download stays queued as a started service, the gallery never fills and
        // the 30 s wait fails.
        runGcmTasks();
        assertTrue(AppDriver.waitFor(() -> repository.getMediaGallery("emagreceu") != null
                && repository.getMediaGallery("emagreceu").contains("emagreceu-"), 30000));

        // A one-element array lets the anonymous callback hand its result out, because it can only
        // capture effectively final locals; the wait below polls it.
        WeightlossAccomplishment[] result = new WeightlossAccomplishment[1];
        Injector.provideAccomplishmentInteractor(main).registerAccomplishmentWeightloss(
                new EvolutionDescription("-2", "", "", "", 65f, 27f, false, "", 78f, 78f, -2f, null, 2f, true, 10f),
                new EvolutionCallbackAsync<WeightlossAccomplishment>() {
                    // Only onSuccess records anything, so a failure or a no-feedback outcome shows
                    // up as the 15 s timeout below.
                    @Override
                    public void onSuccessWithoutFeedback(EvolutionDescription summary) {
                    }

                    @Override
                    public void onSuccess(WeightlossAccomplishment accomplishment) {
                        result[0] = accomplishment;
                    }

                    @Override
                    public void onFailure(Throwable t) {
                    }
                });
        assertTrue(AppDriver.waitFor(() -> result[0] != null, 15000));
        Accomplishment medium = result[0].getAccomplishment();
        assertEquals("emagreceu", medium.getCategory());
        // A value under the backend's base URL proves the medium came from the gallery the test
        // backend served.
        assertTrue(medium.getValue().startsWith(backend.baseUrl() + "cdn/img/emagreceu-"));

        Activity share = Robolectric.buildActivity(AccomplishmentActivity.class,
                AccomplishmentActivity.createIntent(main, "diario", medium)).setup().get();
        share.findViewById(R.id.share_accomplishment_button).performClick();
        String maria = token(MARIA, MARIA_PASSWORD);
        // Polled because the click posts asynchronously.
        assertTrue(AppDriver.waitFor(() -> medium.getValue().equals(newestMedia(maria)), 15000));
    }

    /**
     * Reads Maria's profile id, then a timeline of one post, and returns its first media value, or
     * null when the post has none; an IOException also gives null, so the caller's wait keeps
     * polling.
     */
    private static String newestMedia(String token) {
        try {
            String id = api("GET", "profiles/me", token, null).getAsJsonObject().get("_id").getAsString();
            JsonObject post = api("GET", "timeline/" + id + "?limit=1", token, null).getAsJsonArray().get(0).getAsJsonObject();
            return post.getAsJsonArray("medias").size() == 0 ? null
                    : post.getAsJsonArray("medias").get(0).getAsJsonObject().get("value").getAsString();
        } catch (IOException e) {
            return null;
        }
    }
}
