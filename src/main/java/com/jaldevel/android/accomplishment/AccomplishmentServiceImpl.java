/*
 * Chooses a media item (from stored galleries typed meme or badge) after a food-ingestion or
 * weight-evolution analysis, announces it through local broadcasts and posts it to the program
 * API. It also keeps a JSON gallery per category, with images cached on disk. Both handle methods
 * reach getMediaFromGallery through getMediaAndUpdateData: the first reads a category's stored
 * gallery and filters it by the remotely configured type, and the second records per-type counters
 * and dates in the repository. downloadMediaGallery fetches, caches and swaps each category's
 * gallery. scheduleGalleryUpdates chooses between a one-off download and a periodic refresh,
 * depending on whether two key galleries are empty. The date gates, counters and galleries all
 * live in the repository, so they persist between calls.
 */
package com.jaldevel.android.accomplishment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jaldevel.android.GCMIntentService;
import com.jaldevel.android.Injector;
import com.jaldevel.android.data.EvolutionDescription;
import com.jaldevel.android.data.HealthyRecommendation;
import com.jaldevel.android.data.Repository;
import com.jaldevel.android.helper.Logger;
import com.jaldevel.android.helper.RemoteConfigHelper;
import com.jaldevel.android.network.V2ProgramApi;
import com.jaldevel.android.network.V2ProgramApiEntities;
import com.jaldevel.android.util.DateUtils;
import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.OneoffTask;
import com.google.android.gms.gcm.PeriodicTask;
import com.google.android.gms.gcm.Task;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class AccomplishmentServiceImpl {

    private static final String TAG = AccomplishmentServiceImpl.class.getName();

    private final LocalBroadcastManager localBroadcastManager;
    private final Repository repository;
    private final RemoteConfigHelper configHelper;
    private final Logger logger;
    private final GcmNetworkManager gcmNetworkManager;
    private final Gson gson;
    /**
     * Captured once at construction, so later changes to the device locale are not seen here; it
     * is read only as the language fallback in downloadMediaGallery.
     */
    private final Locale locale;
    private final Context context;

    public AccomplishmentServiceImpl(Context context) {
        this.localBroadcastManager = LocalBroadcastManager.getInstance(context);
        this.repository = Injector.provideRepository(context);
        this.configHelper = Injector.provideRemoteConfigHelper();
        this.logger = Injector.provideLogger();
        this.gcmNetworkManager = Injector.provideGcmNetworkManager(context);
        this.gson = Injector.provideGson();
        this.locale = Locale.getDefault();
        this.context = context;
    }

    /**
     * Walks the recommendation ids in a fixed priority order and awards the media for the first
     * recommendation that is at its maximum quantity and whose type is not in its own cooldown,
     * all behind one shared date gate.
     */
    public void handleFoodIngestionAnalysis(Intent intent) {
        ArrayList<HealthyRecommendation> healthyRecommendationList =
                intent.getParcelableArrayListExtra("EXTRA_HEALTHY_RECOMMENDATION_LIST");

        Date todayDate = Calendar.getInstance().getTime();

        try {
            String lastAccomplishmentDate = repository.getDateLastAccomplishment();
            // Global gate shared by every food category: with no stored date the check passes,
            // otherwise DateUtils must report more than zero days between today and the last
            // award.
            if (lastAccomplishmentDate == null ||
                    DateUtils.calculateDaysPassed(todayDate, DateUtils.parseToCommunityDate(lastAccomplishmentDate)) > 0) {
                Accomplishment accomplishment = null;
                // recommendation ids, checked in order of priority
                int recommendationPriority[] = {7, 3, 5, 2, 4, 1, 6};

                // Example: if id 7 is at its maximum but its type is still in cooldown, the lookup
                // returns null and the search moves on to id 3; if id 3 is at 2 of 3 it is
                // skipped, and so on until some id yields media or the order runs out.
                for (int priority : recommendationPriority) {
                    if (accomplishment != null) {
                        break;
                    }
                    for (HealthyRecommendation healthyRecommendation : healthyRecommendationList) {
                        if (healthyRecommendation.getId() == priority) {
                            if (healthyRecommendation.getQuantity() == healthyRecommendation.getMaxQuantity()) {
                                accomplishment = getFoodIngestionAccomplishmentImage(priority);
                            }
                            // Stops scanning the list at the first entry with this id whether or
                            // not it qualified, so a later entry with the same id is never
                            // examined.
                            break;
                        }
                    }
                }

                // The global date is written only when an award is found, so an analysis without
                // any media leaves the gate open for the next one.
                if (accomplishment != null) {
                    String todayDateParsed = DateUtils.formatToCommunityDate(todayDate);
                    repository.updateDateLastAccomplishment(todayDateParsed);

                    Intent intentAnalysisSuccess = new Intent("com.jaldevel.android.intent.ACTION_ACCOMPLISHMENT_FOOD_INGESTION_ANALYSIS_SUCCESS");
                    intentAnalysisSuccess.putExtra("EXTRA_MEDIA", accomplishment);
                    localBroadcastManager.sendBroadcast(intentAnalysisSuccess);

                    // Posted after the broadcast, so the screen receives the media before the API
                    // call is made.
                    postAccomplishment(accomplishment);
                }
            }
        } catch (Exception e) {
            // Any failure, including a null list when the intent carries no recommendation extra,
            // is only logged and no broadcast is sent.
            logger.log(e);
        }
    }

    /**
     * Copies the media back into the API body type and sends it through the program API from the
     * Injector, unlike fetchGallery, which uses the variant without token.
     */
    private void postAccomplishment(Accomplishment accomplishment) {
        V2ProgramApiEntities.MediaFromGalleryBody mediaFromGalleryBody = new V2ProgramApiEntities.MediaFromGalleryBody();
        map(accomplishment, mediaFromGalleryBody);
        Injector.provideDSProgramApi().postAccomplishment(mediaFromGalleryBody);
    }

    /**
     * Maps a recommendation id to the repository key used for its counter and date and to the
     * gallery category holding its media; the result is null for an unlisted id or when
     * getAccomplishmentMedia declines.
     */
    private Accomplishment getFoodIngestionAccomplishmentImage(int recommendation) {
        Accomplishment accomplishment = null;
        switch (recommendation) {
            case 1:
                accomplishment = getAccomplishmentMedia(
                        "ACCOMPLISHMENT_FRUIT",
                        "frutas"
                );
                break;
            case 7:
                accomplishment = getAccomplishmentMedia(
                        "ACCOMPLISHMENT_HEALTHY_FAT",
                        "gorduras-boas"
                );
                break;
            case 3:
                accomplishment = getAccomplishmentMedia(
                        "ACCOMPLISHMENT_CEREALS",
                        "cereais"
                );
                break;
            case 4:
                accomplishment = getAccomplishmentMedia(
                        "ACCOMPLISHMENT_MILK",
                        "leites"
                );
                break;
            case 5:
                accomplishment = getAccomplishmentMedia(
                        "ACCOMPLISHMENT_BEANS",
                        "feijoes"
                );
                break;
            case 6:
                accomplishment = getAccomplishmentMedia(
                        "ACCOMPLISHMENT_MEAT",
                        "carnes"
                );
                break;
            case 2:
                accomplishment = getAccomplishmentMedia(
                        "ACCOMPLISHMENT_VEGETABLES",
                        "legumes"
                );
                break;

        }
        return accomplishment;
    }

    /**
     * Applies a per-type cooldown on top of the global gate: a type never awarded gets counter 1,
     * otherwise the next counter only once the configured number of days has been exceeded.
     */
    private Accomplishment getAccomplishmentMedia(String type, String category) {
        Date todayDate = Calendar.getInstance().getTime();
        String lastAccomplishmentDate = repository.getAccomplishmentDate(type);
        Accomplishment accomplishment = null;

        if (lastAccomplishmentDate == null || lastAccomplishmentDate.isEmpty()) {
            accomplishment = getMediaAndUpdateData(type, category, todayDate, 1);
        } else {
            long days = DateUtils.calculateDaysPassed(
                    todayDate,
                    DateUtils.parseToCommunityDate(lastAccomplishmentDate)
            );

            // Strictly greater: with a configured value of 3, a reported 3 days returns null while
            // 4 days awards the media and stores counter + 1.
            if (days > configHelper.getDaysAccomplishmentRecommendation()) {
                accomplishment = getMediaAndUpdateData(type, category, todayDate, repository.getAccomplishmentCounter(type) + 1);
            }
        }

        return accomplishment;
    }

    /**
     * Returns the picked media or null; the counter and date for the type are stored only on
     * success, so an empty gallery never starts a cooldown or advances the counter.
     */
    @Nullable
    private Accomplishment getMediaAndUpdateData(String type, String category, Date todayDate, int newCounter) {
        Accomplishment accomplishment;
        accomplishment = getMediaFromGallery(category);
        if (accomplishment != null) {
            String todayDateParsed = DateUtils.formatToCommunityDate(todayDate);
            repository.updateAccomplishmentCounter(type, newCounter);
            repository.updateAccomplishmentDate(type, todayDateParsed);
        }
        return accomplishment;
    }

    /**
     * Unlike the food path there is no date gate here: each call with media available awards it
     * and raises the weight-loss counter, and the outcome is reported by broadcast as success,
     * success without feedback, or fail.
     */
    public void handleEvolutionAnalysis(Intent intent) {
        EvolutionDescription evolutionDescription = intent.getParcelableExtra("EXTRA_EVOLUTION_DESCRIPTION");
        try {
            int newCounter = repository.getAccomplishmentCounter("ACCOMPLISHMENT_WEIGHT_LOSS") + 1;
            Date todayDate = Calendar.getInstance().getTime();
            Accomplishment media = getMediaAndUpdateData(
                    "ACCOMPLISHMENT_WEIGHT_LOSS",
                    "emagreceu",
                    todayDate,
                    newCounter
            );
            if (media != null) {
                WeightlossAccomplishment weighLossAccomplishment = new WeightlossAccomplishment(media, evolutionDescription);
                Intent intentAnalysisSuccess = new Intent("com.jaldevel.android.intent.ACTION_ACCOMPLISHMENT_EVOLUTION_ANALYSIS_SUCCESS");
                intentAnalysisSuccess.putExtra("EXTRA_WEIGH_LOSS_ACCOMPLISHMENT", weighLossAccomplishment);
                localBroadcastManager.sendBroadcast(intentAnalysisSuccess);

                postAccomplishment(media);
            } else {
                // Routes the no-media case into its own catch so listeners still get the evolution
                // description, without an accomplishment.
                throw new NullAccomplishmentException();
            }
        } catch (NullAccomplishmentException e) {
            Intent intentAnalysisEmpty = new Intent("com.jaldevel.android.intent.ACTION_ACCOMPLISHMENT_EVOLUTION_ANALYSIS_SUCCESS_WITHOUT_FEEDBACK");
            intentAnalysisEmpty.putExtra("EXTRA_EVOLUTION_DESCRIPTION", evolutionDescription);
            localBroadcastManager.sendBroadcast(intentAnalysisEmpty);
        } catch (Exception e) {
            logger.log(e);
            // Carries both the throwable and the description; if postAccomplishment throws after
            // the success broadcast has gone out, this fail broadcast is sent as well.
            Intent intentAnalysisFail = new Intent("com.jaldevel.android.intent.ACTION_ACCOMPLISHMENT_EVOLUTION_ANALYSIS_FAIL");
            intentAnalysisFail.putExtra("EXTRA_THROWABLE", e);
            intentAnalysisFail.putExtra("EXTRA_EVOLUTION_DESCRIPTION", evolutionDescription);
            localBroadcastManager.sendBroadcast(intentAnalysisFail);
        }
    }

    /**
     * The download result is discarded, so the scheduler is always told the run succeeded.
     */
    public int updateMediaGallery() {
        downloadMediaGallery();
        return GcmNetworkManager.RESULT_SUCCESS;
    }

    /**
     * Refreshes ten categories in turn, asking for up to 10 items per media type in each, and
     * returns RESULT_RESCHEDULE if anything throws.
     */
    public int downloadMediaGallery() {
        int result = GcmNetworkManager.RESULT_SUCCESS;

        try {
            String language = repository.getLanguagePref();
            // A stored language preference wins; the device locale captured at construction is the
            // fallback.
            if (language == null) {
                language = locale.getLanguage();
            }
            downloadCategory(10, language, "emagreceu");
            downloadCategory(10, language, "frutas");
            downloadCategory(10, language, "feijoes");
            downloadCategory(10, language, "leites");
            downloadCategory(10, language, "exercicio");
            downloadCategory(10, language, "pontos");
            downloadCategory(10, language, "cereais");
            downloadCategory(10, language, "carnes");
            downloadCategory(10, language, "legumes");
            downloadCategory(10, language, "gorduras-boas");

        } catch (Exception e) {
            // An exception stops the remaining categories; those already processed keep their new
            // galleries.
            result = GcmNetworkManager.RESULT_RESCHEDULE;
        }
        return result;
    }

    /**
     * Order matters: the old JSON is read before the new gallery is saved so its cached files can
     * still be found, and deletion runs only after the replacement has been saved.
     */
    private void downloadCategory(int maxAccomplishments, String language, String category) {
        List<Accomplishment> accomplishments = fetchGallery(maxAccomplishments, category, language);
        // An empty fetch, such as both requests failing, leaves the current gallery and its files
        // untouched.
        if (accomplishments.isEmpty()) {
            return;
        }
        String oldJson = repository.getMediaGallery(category);
        downloadAndCacheMedias(accomplishments);
        saveGallery(accomplishments, category);
        deleteCachedMedias(oldJson);
    }

    /**
     * Deletes the cached files of a replaced gallery, so old images do not pile up on refresh.
     */
    private void deleteCachedMedias(String json) {
        try {
            if (json == null || json.isEmpty()) {
                return;
            }
            Type type = new TypeToken<List<Accomplishment>>() {
            }.getType();
            List<Accomplishment> accomplishments = gson.fromJson(json, type);
            for (Accomplishment media : accomplishments) {
                // Only entries whose image was cached carry a local Uri; the boolean from delete
                // is not checked, so a file that is already gone is passed over.
                if (media.getLocalUri() != null) {
                    new File(media.getLocalUri().getPath()).delete();
                }
            }
        } catch (Exception e) {
            logger.log(e);
        }
    }

    //retorna aleatoriamente uma midia, caso não exista, retorna nulo
    public Accomplishment getMediaFromGallery(String category) {
        // The configured type uses the name comemoracao while stored items use meme, the media
        // type fetchGallery requests, so it is translated before filtering.
        String medaType = configHelper.getAccomplishmentType();
        if (medaType.equals("comemoracao")) {
            medaType = "meme";
        }
        Accomplishment accomplishment = null;

        try {
            String json = repository.getMediaGallery(category);
            if (json == null || json.isEmpty()) {
                return null;
            }
            Type type = new TypeToken<List<Accomplishment>>() {
            }.getType();
            List<Accomplishment> accomplishments = gson.fromJson(json, type);
            List<Accomplishment> accomplishmentsByType = new ArrayList<>();
            for (Accomplishment media : accomplishments) {
                if (media.getType().equals(medaType)) {
                    accomplishmentsByType.add(media);
                }
            }
            // With no stored gallery or no item of the type the result is null; a parse or
            // repository failure is logged and also ends in null.
            int size = accomplishmentsByType.size();
            if (size == 0) {
                return null;
            } else if (size > 1) {
                Random random = new Random();
                int index = random.nextInt(size);
                accomplishment = accomplishmentsByType.get(index);
                accomplishments.remove(accomplishment);
                saveGallery(accomplishments, category); //removes downloaded accomplishment if required
            } else {
                // A lone candidate is returned but kept, so the same item is offered each time
                // until a refresh brings more.
                accomplishment = accomplishmentsByType.get(0);
            }

        } catch (Exception e) {
            logger.log(e);
        }

        // Every null outcome, whether from an empty gallery, no matching type or a failure, is
        // logged with the type and category.
        if (accomplishment == null) {
            logger.log(TAG, "getMediaFromGallery returned null : type: " + medaType + " / Category: " + category);
        }

        return accomplishment;
    }

    /**
     * Uses the emagreceu and gorduras-boas galleries as a readiness check: if either is missing,
     * empty or the empty JSON array, an immediate one-off download is scheduled, otherwise a
     * periodic refresh.
     */
    public void scheduleGalleryUpdates() {
        String lostWeightGallery = repository.getMediaGallery("emagreceu");
        String goodFatsGallery = repository.getMediaGallery("gorduras-boas");


        if (lostWeightGallery == null || lostWeightGallery.isEmpty() || lostWeightGallery.equals("[]") ||
                goodFatsGallery == null || goodFatsGallery.isEmpty() || goodFatsGallery.equals("[]")) {

            // Both tags are cancelled in each branch so only the task chosen here remains
            // scheduled.
            gcmNetworkManager.cancelTask("com.jaldevel.android.intent.ACTION_ACCOMPLISHMENT_DOWNLOAD_GALLERY", GCMIntentService.class);
            gcmNetworkManager.cancelTask("com.jaldevel.android.intent.ACTION_ACCOMPLISHMENT_UPDATE_GALLERY", GCMIntentService.class);

            // An execution window of 0 to 1 second asks for the download as soon as any connection
            // is available; the task is persisted across reboots.
            long defaultExecutionWindow = 1;
            OneoffTask oneoffTask = new OneoffTask.Builder()
                    .setService(GCMIntentService.class)
                    .setPersisted(true)
                    .setUpdateCurrent(true)
                    .setExecutionWindow(0, defaultExecutionWindow)
                    .setRequiredNetwork(Task.NETWORK_STATE_CONNECTED)
                    .setTag("com.jaldevel.android.intent.ACTION_ACCOMPLISHMENT_DOWNLOAD_GALLERY")
                    .build();
            gcmNetworkManager.schedule(oneoffTask);

        } else {
            gcmNetworkManager.cancelTask("com.jaldevel.android.intent.ACTION_ACCOMPLISHMENT_UPDATE_GALLERY", GCMIntentService.class);
            gcmNetworkManager.cancelTask("com.jaldevel.android.intent.ACTION_ACCOMPLISHMENT_DOWNLOAD_GALLERY", GCMIntentService.class);

            // Refresh every 259200 seconds, only on unmetered networks and while charging.
            long periodInSecs = 3 * 24 * 60 * 60; //3 days
            PeriodicTask periodicTask = new PeriodicTask.Builder()
                    .setService(GCMIntentService.class)
                    .setPersisted(true)
                    .setRequiredNetwork(Task.NETWORK_STATE_UNMETERED)
                    .setRequiresCharging(true)
                    .setUpdateCurrent(true)
                    .setPeriod(periodInSecs)
                    .setTag("com.jaldevel.android.intent.ACTION_ACCOMPLISHMENT_UPDATE_GALLERY") // unique tag for this task
                    .build();
            gcmNetworkManager.schedule(periodicTask);
        }
    }

    /**
     * Serialises first, so a serialisation failure leaves the stored gallery in place; the
     * delete-then-put pair replaces the category's JSON, and any failure is logged rather than
     * thrown.
     */
    private void saveGallery(List<Accomplishment> accomplishments, String category) {
        try {
            String json = gson.toJson(accomplishments);
            repository.deleteMediaGallery(category);
            repository.putMediaGallery(category, json);
        } catch (Exception e) {
            logger.log(e);
        }
    }

    /**
     * Downloads each item's image into the app's private accomplishments directory and records the
     * file on the item as its local Uri, which saveGallery then persists.
     */
    private void downloadAndCacheMedias(List<Accomplishment> accomplishments) {
        File dir = context.getDir("accomplishments", Context.MODE_PRIVATE);

        for (Accomplishment a : accomplishments) {
            if (a.getValue() != null) {
                FileOutputStream fos = null;
                ByteArrayOutputStream bos = null;
                try {
                    Uri uri = Uri.parse(a.getValue());
                    // Appends a resize and format query to the item's URL before loading it.
                    String uriImageResized = uri.toString() + "?ims=360x360/filters:quality(100),format(webp)";

                    // The temp file takes the last path segment as prefix plus a unique part, so
                    // items with the same file name do not overwrite each other.
                    File outFile = File.createTempFile(uri.getLastPathSegment(), null, dir);

                    // Picasso's get() loads synchronously, blocking this thread until the bitmap
                    // is decoded.
                    Bitmap bm = Picasso.get().load(uriImageResized).get();

                    bos = new ByteArrayOutputStream();
                    bm.compress(Bitmap.CompressFormat.WEBP, 100, bos);

                    fos = new FileOutputStream(outFile);
                    fos.write(bos.toByteArray());

                    // Set only after the write completed; an IOException leaves the item without a
                    // local Uri, but it is still saved with the gallery.
                    a.setLocalUri(Uri.fromFile(outFile));

                } catch (IOException e) {
                    // Failures are handled per item, so one bad image does not stop the rest.
                    logger.log(e);
                } finally {
                    try {
                        if (bos != null) {
                            bos.close();
                        }
                    } catch (IOException e) {
                        logger.log(e);
                    }
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                        logger.log(e);
                    }
                }
            }
        }
    }

    /**
     * Makes two independent requests, meme and badge, each guarded separately so one failing still
     * keeps the other's items.
     */
    private List<Accomplishment> fetchGallery(int maxAccomplishments, String category, String language) {
        List<Accomplishment> accomplishments = new ArrayList<>();
        V2ProgramApi dsProgramApi = Injector.provideDSProgramApiWithoutToken();
        try {
            List<V2ProgramApiEntities.MediaFromGalleryBody> memes = dsProgramApi.getMediaGallery("meme", category, maxAccomplishments, language);
            if (memes != null && !memes.isEmpty()) {
                map(memes, accomplishments);
            }
        } catch (Exception e) {
            logger.log(e);
        }

        try {
            List<V2ProgramApiEntities.MediaFromGalleryBody> badges = dsProgramApi.getMediaGallery("badge", category, maxAccomplishments, language);
            if (badges != null && !badges.isEmpty()) {
                map(badges, accomplishments);
            }
        } catch (Exception e) {
            logger.log(e);
        }

        return accomplishments;
    }

    /**
     * Converts each API body, skipping and logging any that fail to map instead of dropping the
     * whole list.
     */
    private void map(List<V2ProgramApiEntities.MediaFromGalleryBody> mediaFromGalleryBodyList,
                     List<Accomplishment> accomplishments) {

        for (V2ProgramApiEntities.MediaFromGalleryBody mediaFromGalleryBody : mediaFromGalleryBodyList) {
            try {
                Accomplishment media = new Accomplishment();
                map(mediaFromGalleryBody, media);
                accomplishments.add(media);
            } catch (Exception e) {
                logger.log(e);
            }
        }
    }

    /**
     * Field-by-field copy from API body to stored item; the local Uri is not part of the body and
     * stays unset.
     */
    private void map(V2ProgramApiEntities.MediaFromGalleryBody mediaFromGalleryBody, Accomplishment accomplishment) {
        accomplishment.setType(mediaFromGalleryBody.getType());
        accomplishment.setCategory(mediaFromGalleryBody.getCategory());
        accomplishment.setHeight(mediaFromGalleryBody.getHeight());
        accomplishment.setId(mediaFromGalleryBody.getId());
        accomplishment.setLang(mediaFromGalleryBody.getLang());
        accomplishment.setMediaName(mediaFromGalleryBody.getMediaName());
        accomplishment.setMimeType(mediaFromGalleryBody.getMimeType());
        accomplishment.setOrientation(mediaFromGalleryBody.getOrientation());
        accomplishment.setWidth(mediaFromGalleryBody.getWidth());
        accomplishment.setValue(mediaFromGalleryBody.getValue());
        accomplishment.setDescription(mediaFromGalleryBody.getDescription());
        accomplishment.setCategoryDescription(mediaFromGalleryBody.getCategoryDescription());
    }

    /**
     * Reverse copy used when posting; the local Uri is left out.
     */
    private void map(Accomplishment accomplishment, V2ProgramApiEntities.MediaFromGalleryBody mediaFromGalleryBody) {
        mediaFromGalleryBody.setType(accomplishment.getType());
        mediaFromGalleryBody.setCategory(accomplishment.getCategory());
        mediaFromGalleryBody.setHeight(accomplishment.getHeight());
        mediaFromGalleryBody.setId(accomplishment.getId());
        mediaFromGalleryBody.setLang(accomplishment.getLang());
        mediaFromGalleryBody.setMediaName(accomplishment.getMediaName());
        mediaFromGalleryBody.setMimeType(accomplishment.getMimeType());
        mediaFromGalleryBody.setOrientation(accomplishment.getOrientation());
        mediaFromGalleryBody.setWidth(accomplishment.getWidth());
        mediaFromGalleryBody.setValue(accomplishment.getValue());
        mediaFromGalleryBody.setDescription(accomplishment.getDescription());
        mediaFromGalleryBody.setCategoryDescription(accomplishment.getCategoryDescription());
    }

    /**
     * Signals the no-media case in handleEvolutionAnalysis; as a non-static inner class it needs
     * an enclosing instance, which that method has.
     */
    public class NullAccomplishmentException extends Exception {

        public NullAccomplishmentException() {
        }

        public NullAccomplishmentException(String message) {
            super(message);
        }
    }
}
