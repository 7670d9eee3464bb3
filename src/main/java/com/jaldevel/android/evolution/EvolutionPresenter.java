/*
 * Backs the weight evolution screen with sharing, calls to the program API and filling in weight
 * data. Sharing picks one random index that selects both a message from a string array and one of
 * five images. The image is copied to a file and attached to a send intent; a separate method
 * posts a fixed tweet through the Twitter composer. Each callback-based API method first creates
 * the shared service proxy if needed and converts its model argument with a mapper. It then
 * answers the caller's callback with a mapped model or a RequestErrorException. Weight updates can
 * also be queued as a background job on the application's job manager.
 */
package com.jaldevel.android.evolution;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.jaldevel.android.DSApplication;
import com.jaldevel.android.R;
import com.jaldevel.android.model.ConfigEvolution;
import com.jaldevel.android.model.ConfigEvolutionGson;
import com.jaldevel.android.model.ConfigurationResult;
import com.jaldevel.android.model.ConfigurationResultGson;
import com.jaldevel.android.model.DietType;
import com.jaldevel.android.model.DietTypeGson;
import com.jaldevel.android.model.EvolutionDescription;
import com.jaldevel.android.model.EvolutionDescriptionGson;
import com.jaldevel.android.model.RecomendationPoints;
import com.jaldevel.android.model.RecomendationPointsGson;
import com.jaldevel.android.model.SharedPreferencesHelper;
import com.jaldevel.android.model.Weighing;
import com.jaldevel.android.model.WeighingGson;
import com.jaldevel.android.model.WeightDate;
import com.jaldevel.android.model.WeightDateGson;
import com.jaldevel.android.model.tracking.GoogleAnalyticsManager;
import com.jaldevel.android.model.tracking.TrackingManager;
import com.jaldevel.android.network.V2ProgramApi;
import com.jaldevel.android.util.IOUtils;
import com.jaldevel.android.util.Logger;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@SuppressWarnings("unused")
public class EvolutionPresenter {

    /**
     * This field is null after the no-argument constructor. The sharing methods then cannot run,
     * and getWeight() returns its argument without filling in a missing weight.
     */
    private Activity mActivity;
    private TrackingManager mTrackingManager;
    private SharedPreferencesHelper mPreferencesManager;
    /**
     * Created on demand by setUpService() and then shared by every API call of this instance.
     */
    private V2ProgramApi.V2ProgramApiProxy service;
    private float userLostWeight;

    /**
     * Leaves the activity, tracker and preferences helper null. The API methods still work,
     * because they create the service themselves.
     */
    public EvolutionPresenter() {

    }

    public EvolutionPresenter(Activity activity, SharedPreferencesHelper preferencesManager) {
        this.mActivity = activity;
        this.mTrackingManager = new TrackingManager(activity);
        this.mPreferencesManager = preferencesManager;
    }

    /**
     * Called at the start of each callback-based API method, so the proxy is created on first use
     * and reused after that.
     */
    private void setUpService() {
        if (service == null) {
            service = V2ProgramApi.getInstance("");
        }
    }

    /**
     * The tap is logged before the composer opens, so the event counts even if the user never
     * posts.
     */
    public void tweetWeightLoss() {
        GoogleAnalyticsManager.logEvent("menu_evolucao", "atualizar_peso", "botao_tweet");

        TweetComposer.Builder builder = new TweetComposer.Builder(mActivity)
                .text(mActivity.getString(R.string.twitter_weight_loss_tweet));
        builder.show();
    }

    /**
     * Only records that the user declined the tweet; no other state changes.
     */
    public void logCancelWeighLossTweet() {
        GoogleAnalyticsManager.logEvent("menu_evolucao", "atualizar_peso", "botao_nao");
    }

    @SuppressWarnings("ConstantConditions")
    public void shareWeighLoss() {

        String[] messagesList = mActivity.getResources().getStringArray(R.array.ds_feedback_evolution_messages);
        // The index runs from 0 to length - 1, so every message can be picked. For example, 5
        // messages give 0..4. A one-message array always yields 0. The same index also picks the
        // image.
        int random = (int) (Math.random() * messagesList.length);
        String messageToShare = getAleatoryFeedbackMessage(messagesList, random);
        String chooserTitle = mActivity.getString(R.string.choose_where_to_share);
        Intent shareWeightLossIntent = new Intent(Intent.ACTION_SEND);
        shareWeightLossIntent.setType("text/plain");
        shareWeightLossIntent.putExtra(Intent.EXTRA_TEXT, messageToShare);

        // Without writable external storage, the intent stays text/plain and carries only the
        // message.
        if (IOUtils.isExternalStorageWritable()) {
            // The file name is fixed, so each share overwrites the previous image instead of
            // adding a new file.
            File file = new File(mActivity.getExternalFilesDir(null), "shareWeighLoss.png");

            try {
                int imageId = getAleatoryShareImageId(random);
                InputStream is = mActivity.getResources().openRawResource(imageId);
                try {
                    OutputStream os = new FileOutputStream(file);
                    try {
                        byte[] data = new byte[is.available()];
                        is.read(data);
                        os.write(data);
                    } finally {
                        // The nested finally blocks close the output stream and then the input
                        // stream, even when the copy throws.
                        os.close();
                    }
                } finally {
                    is.close();
                }
                Uri uri = Uri.fromFile(file);
                // The type changes to image only after the file is written, and the text extra
                // stays in the intent either way.
                shareWeightLossIntent.setType("image/png");
                shareWeightLossIntent.putExtra(Intent.EXTRA_STREAM, uri);
            } catch (IOException e) {
                // An IO failure is logged, and the share still goes ahead with text only.
                Logger.logException(e);
            }
        }

        GoogleAnalyticsManager.logEvent("menu_evolucao", "atualizar_peso", "botao_compartilhar");

        // A chooser with a title from resources is always shown, whether or not an image was
        // attached.
        mActivity.startActivity(Intent.createChooser(shareWeightLossIntent, chooserTitle));
    }

    /**
     * Maps the shared random index to an image. For example, 0 gives weight_loss_01 and 2 gives
     * weight_loss_03. Any index of 4 or higher falls through to weight_loss_05, so arrays longer
     * than five messages reuse the last image.
     */
    private int getAleatoryShareImageId(int random) {
        int imageId;
        switch (random) {
            case 0:
                imageId = R.drawable.weight_loss_01;
                break;
            case 1:
                imageId = R.drawable.weight_loss_02;
                break;
            case 2:
                imageId = R.drawable.weight_loss_03;
                break;
            case 3:
                imageId = R.drawable.weight_loss_04;
                break;
            default:
                imageId = R.drawable.weight_loss_05;
                break;
        }
        return imageId;
    }

    /**
     * The caller derives the index from this same array's length, which keeps it in range.
     */
    private String getAleatoryFeedbackMessage(String[] messagesList, int random) {
        String messageToShare;
        messageToShare = messagesList[random];

        return messageToShare;
    }

    @SuppressWarnings("unused")
    private void buildFacebookShareDialog(String message) {
        mTrackingManager.doEvolutionShareTracking();

        ShareDialog shareDialog = new ShareDialog(mActivity);

        ShareLinkContent shareLinkContent = new ShareLinkContent.Builder()
                .setContentDescription(mActivity.getString(R.string.app_name))
                .setContentTitle(message)
                .setContentUrl(Uri.parse(mActivity.getString(R.string.evolution_feedback_share_url)))
                .setImageUrl(Uri.parse(mActivity.getString(R.string.evolution_feedback_image_url)))
                .build();

        shareDialog.show(shareLinkContent);
    }

    /**
     * page and size go to the API unchanged. On success the list is mapped to model objects. Any
     * Retrofit error becomes a RequestErrorException with a fixed message, so the caller never
     * sees the original error.
     */
    public void fetchWeighingList(final int page, final int size, final WeighingCallback callback) {
        setUpService();

        service.getPagedWeighing(page, size, new Callback<List<WeighingGson>>() {
            @Override
            public void success(List<WeighingGson> weighingGson, Response response) {
                callback.onSuccess(WeighingMapper.mapFromGsonList(weighingGson));
            }

            @Override
            public void failure(RetrofitError exception) {
                callback.onError(new RequestErrorException("Error fetching Evolution Weighting List"));
            }
        });
    }

    /**
     * Sends the weight in its Gson form and returns the server's evolution description mapped back
     * to the model.
     */
    public void updateWeight(WeightDate weightDate, final UpdateWeightCallback callback) {
        setUpService();

        WeightDateGson converted = WeightDateMapper.mapToGson(weightDate);
        service.updateWeight(converted, new Callback<EvolutionDescriptionGson>() {
            @Override
            public void success(EvolutionDescriptionGson description, Response response) {
                callback.onSuccess(EvolutionDescriptionMapper.mapFromGson(description));
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                callback.onError(new RequestErrorException("Error updating evolution weight"));
            }
        });
    }

    /**
     * Follows the same steps as the other API calls: model to Gson, response from Gson to model,
     * and failure to a fixed-message exception.
     */
    public void updateConfigs(ConfigEvolution configEvolution, final UpdateConfigurationsCallback callback) {
        setUpService();

        ConfigEvolutionGson converted = ConfigEvolutionMapper.mapToGson(configEvolution);

        service.updateConfigs(converted, new Callback<ConfigurationResultGson>() {

            @Override
            public void success(ConfigurationResultGson configurationResultGson, Response response) {
                callback.onSuccess(ConfigurationResultMapper.mapFromGson(configurationResultGson));
            }

            @Override
            public void failure(RetrofitError error) {
                callback.onError(new RequestErrorException("Error updating evolution configurations"));
            }


        });

    }

    /**
     * Changing the diet type is answered with recommendation points, which are mapped to the model
     * before they reach the callback.
     */
    public void updateDietType(DietType dietType, final RecomendationPointsCallback callback) {
        setUpService();

        DietTypeGson converted = DietTypeMapper.mapToGson(dietType);

        service.updateDietType(converted, new Callback<RecomendationPointsGson>() {

            @Override
            public void success(RecomendationPointsGson recomendationPointsGson, Response response) {
                callback.onSuccess(RecomendationPointsMapper.mapFromGson(recomendationPointsGson));
            }

            @Override
            public void failure(RetrofitError error) {
                callback.onError(new RequestErrorException("Error updating dietType"));
            }
        });
    }

    /**
     * Fills a missing weight in place with the current weighing from the stored profile. The
     * argument is returned unchanged when a weight is already set or there is no activity.
     */
    public Weighing getWeight(Weighing weighing) {
        if (weighing.getWeight() == null && this.mActivity != null) {
            SharedPreferencesHelper preferenceStorageManager = this.getPreferencesManager();
            float currentWeight = preferenceStorageManager.getProfile().getUser().getCurrentWeighing();
            weighing.setWeight(currentWeight);
        }
        return weighing;
    }

    /**
     * Builds a new helper over the "ds_preferences" file on every call, separate from the helper
     * given to the constructor.
     */
    private SharedPreferencesHelper getPreferencesManager() {
        SharedPreferences sharedPreferences = mActivity.getSharedPreferences("ds_preferences", Context.MODE_PRIVATE);
        SharedPreferencesHelper preferenceStorageManager = new SharedPreferencesHelper(sharedPreferences);

        return preferenceStorageManager;
    }

    /**
     * Unlike the callback overload, this queues an UpdateWeightJob in the background and returns
     * at once with no result.
     */
    public void updateWeight(float newWeight, Date weighingDate) {
        UpdateWeightJob job = new UpdateWeightJob(newWeight, weighingDate);
        DSApplication.getJobManager().addJobInBackground(job);
    }

    /**
     * Only stores the lost-weight flag through the constructor's helper, so it needs the
     * two-argument constructor.
     */
    public void setUserLostWeight(float newWeight) {
        mPreferencesManager.setUserLostWeight(true);
    }

    /**
     * Receives the mapped weighings from fetchWeighingList(), or the RequestErrorException built
     * on failure.
     */
    public interface WeighingCallback {
        void onSuccess(List<Weighing> weighings);

        void onError(Exception exception);
    }

    public interface EmptyCallback {
        void onSuccess();

        void onError(Exception exception);
    }

    public interface UpdateWeightCallback {
        void onSuccess(EvolutionDescription evolutionDescription);

        void onError(Exception exception);
    }

    public interface UpdateConfigurationsCallback {
        void onSuccess(ConfigurationResult configurationResult);

        void onError(Exception exception);
    }

    public interface RecomendationPointsCallback {
        void onSuccess(RecomendationPoints recomendationPoints);

        void onError(Exception exception);
    }
}
