/*
 * Drives an EvolutionDetailView for a single weighing: setWeighing chooses between the weight
 * update form and the information view, the share and tweet methods build outgoing intents, and
 * weight or configuration changes go either straight to a lazily created V2ProgramApi with result
 * callbacks or onto a background job queue. start registers the presenter on the default EventBus,
 * and stop unregisters it and releases the accomplishment interactor's listeners, so the
 * onEventMainThread handlers for WeightUpdated, NetworkFail and UnknownError only run between
 * those calls. On a WeightUpdated event the remote config value decides whether the accomplishment
 * interactor is consulted, in which case its answer returns through the EvolutionCallbackAsync
 * methods, or whether feedback is shown directly.
 */
package com.jaldevel.android.evolution;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;

import com.jaldevel.android.DSApplication;
import com.jaldevel.android.Injector;
import com.jaldevel.android.R;
import com.jaldevel.android.accomplishment.Accomplishment;
import com.jaldevel.android.accomplishment.AccomplishmentInteractor;
import com.jaldevel.android.accomplishment.WeightlossAccomplishment;
import com.jaldevel.android.base.EvolutionCallbackAsync;
import com.jaldevel.android.data.ConfigEvolution;
import com.jaldevel.android.data.ConfigEvolutionGson;
import com.jaldevel.android.data.ConfigurationResult;
import com.jaldevel.android.data.ConfigurationResultGson;
import com.jaldevel.android.data.EvolutionDescription;
import com.jaldevel.android.data.EvolutionDescriptionGson;
import com.jaldevel.android.data.NetworkFail;
import com.jaldevel.android.data.Repository;
import com.jaldevel.android.data.Weighing;
import com.jaldevel.android.data.WeightDate;
import com.jaldevel.android.data.WeightDateGson;
import com.jaldevel.android.data.WeightUpdated;
import com.jaldevel.android.helper.FirebaseAnalyticsHelper;
import com.jaldevel.android.helper.Logger;
import com.jaldevel.android.helper.RemoteConfigHelper;
import com.jaldevel.android.network.V2ProgramApi;
import com.jaldevel.android.util.IOUtils;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class EvolutionDetailPresenterImpl implements EvolutionCallbackAsync<WeightlossAccomplishment> {

    private final FirebaseAnalyticsHelper firebaseAnalyticsHelper;
    private final RemoteConfigHelper configHelper;
    /**
     * Its listeners are released in stop, alongside the EventBus unregistration.
     */
    private final AccomplishmentInteractor accomplishmentInteractor;

    public interface EmptyCallback {
        void onSuccess();
        void onError(Exception e);
    }
    /**
     * Used by the WeightDate overload of updateWeight. onError always receives a
     * RequestErrorException with a fixed message, and the RetrofitError detail is dropped.
     */
    public interface UpdateWeightCallback {
        void onSuccess(EvolutionDescription evolutionDescription);
        void onError(Exception e);
    }
    /**
     * Used by updateConfigs. Errors are reported the same way as in UpdateWeightCallback.
     */
    public interface UpdateConfigurationsCallback {
        void onSuccess(ConfigurationResult configurationResult);
        void onError(Exception e);
    }

    /**
     * Stays null until the first network call, when setUpService fills it.
     */
    private V2ProgramApi service;
    private Activity mActivity;
    /**
     * Set only by setWeighing. onModifyWeightClicked and showWeightingWeek dereference it, so
     * setWeighing must run before either of them.
     */
    private Weighing weighing;
    private EvolutionDetailView view;
    /**
     * getWeight can replace this with a fresh instance from the Injector.
     */
    private Repository repository;

    public EvolutionDetailPresenterImpl(EvolutionDetailView view, Activity activity, Repository repository) {
        this.mActivity = activity;
        this.firebaseAnalyticsHelper = Injector.provideFirebaseAnalyticsHelper(mActivity);
        this.repository = repository;
        this.view = view;
        this.configHelper = Injector.provideRemoteConfigHelper();
        this.accomplishmentInteractor = Injector.provideAccomplishmentInteractor(activity);
    }

    private void setUpService() {
        if (service == null) service = Injector.provideDSProgramApi();
    }

    /**
     * The first render after setting the weighing is animated. Manual modification later uses the
     * non-animated path.
     */
    public void setWeighing(Weighing weighing) {
        this.weighing = weighing;
        showViewsByWeighing(weighing, true);
        showWeightingWeek();
    }

    /**
     * Opens the update form even when the weighing already has data, so an existing weight can be
     * edited.
     */
    public void onModifyWeightClicked() {
        view.loadWeightFace(false);
        view.showWeighingUpdateView(weighing);
    }

    public void showWeightingWeek() {
        view.setWeightingWeekTitle(weighing.getInitialInterval(), weighing.getFinalInterval());
    }

    /**
     * The update form appears only when both the weight and the difference are null. If either is
     * present, the read-only information view is used instead.
     */
    private void showViewsByWeighing(Weighing weighing, boolean animated) {
        if (weighing.getWeight() == null && weighing.getDifference() == null) {
            view.loadWeightFace(animated);
            view.showWeighingUpdateView(weighing);
        } else {
            view.showWeighingInformationsView(weighing);
        }
    }

    public void tweetWeightLoss() {
        new TweetComposer.Builder(mActivity)
                .text(mActivity.getString(R.string.twitter_weight_loss_tweet))
                .show();
    }

    /**
     * Starts as a text-only ACTION_SEND. The type becomes image/png and EXTRA_STREAM is attached
     * only after the image copy finishes. If an IOException occurs, it is logged and the chooser
     * still opens with text only.
     */
    public void shareWeighLoss() {

        String[] feedbacks = mActivity.getResources().getStringArray(R.array.ds_feedback_evolution_messages);
        // The same index picks both the message and the share image, so each message is always
        // paired with the same picture. With 5 messages, Math.random() * 5 truncates to 0..4. An
        // empty array yields index 0, and the lookup then throws.
        int index = (int) (Math.random() * feedbacks.length);

        String chosenFeedback = getAleatoryFeedbackMessage(feedbacks, index);
        String choiceTitle = mActivity.getString(R.string.choose_where_to_share);

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, chosenFeedback);

        if (IOUtils.isExternalStorageWritable()) {
            // The file name is fixed, so each share overwrites the previous image in the app's
            // external files directory.
            File outputFile = new File(mActivity.getExternalFilesDir(null), "shareWeighLoss.png");

            try {
                int resourceId = getAleatoryShareImageId(index);
                InputStream inputStream = mActivity.getResources().openRawResource(resourceId);
                OutputStream outputStream = null;
                try {
                    outputStream = new FileOutputStream(outputFile);
                    byte[] buffer = new byte[inputStream.available()];
                    inputStream.read(buffer);
                    outputStream.write(buffer);
                } finally {
                    try {
                        inputStream.close();
                    } finally {
                        if (outputStream != null) outputStream.close();
                    }
                }

                Uri outputUri = Uri.fromFile(outputFile);
                sendIntent.setType("image/png");
                sendIntent.putExtra(Intent.EXTRA_STREAM, outputUri);
            } catch (IOException e) {
                Logger.logException(e);
            }
        }

        // The analytics event is logged before the chooser opens, whatever the user picks.
        Injector.provideGoogleAnalyticsHelper(mActivity)
                .logEvent("menu_evolucao", "atualizar_peso", "botao_compartilhar");

        mActivity.startActivity(Intent.createChooser(sendIntent, choiceTitle));
    }

    /**
     * Does no bounds check. The caller's index must be within the array.
     */
    private String getAleatoryFeedbackMessage(String[] feedbacks, int randomIndex) {
        return feedbacks[randomIndex];
    }

    private void buildFacebookShareDialog(String title) {
        ShareDialog shareDialog = new ShareDialog(mActivity);

        ShareLinkContent linkContent = new ShareLinkContent.Builder()
                .setContentDescription(mActivity.getString(R.string.app_name))
                .setContentTitle(title)
                .setContentUrl(Uri.parse("http://share-link.example/app"))
                .setImageUrl(Uri.parse("https://www.app-host.example/content/images/facebook/ds_smile.png"))
                .build();

        shareDialog.show(linkContent);
    }

    /**
     * Maps the domain WeightDate to its Gson form and posts it. On success, the response is mapped
     * back to an EvolutionDescription for the callback.
     */
    public void updateWeight(WeightDate weightDate, final UpdateWeightCallback callback) {
        setUpService();
        WeightDateGson weightDateGson = WeightDateMapper.mapToGson(weightDate);

        service.updateWeight(weightDateGson, new Callback<EvolutionDescriptionGson>() {
            @Override
            public void success(EvolutionDescriptionGson evolutionGson, Response response) {
                callback.onSuccess(EvolutionDescriptionMapper.mapFromGson(evolutionGson));
            }

            @Override
            public void failure(RetrofitError error) {
                callback.onError(new RequestErrorException("Error updating evolution weight"));
            }
        });
    }

    public void updateConfigs(ConfigEvolution configEvolution, final UpdateConfigurationsCallback callback) {
        setUpService();

        ConfigEvolutionGson configEvolutionGson = ConfigEvolutionMapper.mapToGson(configEvolution);

        service.updateConfigs(configEvolutionGson, new Callback<ConfigurationResultGson>() {

            @Override
            public void success(ConfigurationResultGson configurationResultGson, Response response) {
                callback.onSuccess(ConfigurationResultMapper.mapFromGson(configurationResultGson));
            }

            @Override
            public void failure(RetrofitError error) {
                callback.onError(new RequestErrorException("Error updating configurations"));
            }
        });
    }

    /**
     * Fills a missing weight from the stored profile's current weighing, but only when an activity
     * is present. Mutates and returns the same object it was given.
     */
    public Weighing getWeight(Weighing weight) {
        if (weight.getWeight() == null && mActivity != null) {
            repository = Injector.provideRepository(mActivity);
            weight.setWeight(repository.getProfile().getUser().getCurrentWeighing());
        }
        return weight;
    }

    /**
     * Queues the update in the background and returns immediately. The presenter does not observe
     * the job itself.
     */
    public void updateWeight(float weight, Date dateOfWeighing, int evolutionId) {
        UpdateWeightJob updateWeightJob = new UpdateWeightJob(weight, dateOfWeighing, evolutionId);
        DSApplication.getJobManager().addJobInBackground(updateWeightJob);
    }

    /**
     * Only a boolean flag is written to the repository.
     */
    public void setUserLostWeight(float weight) {
        this.repository.setUserLostWeight(true);
    }

    public void create() {
        view.initialize();
    }

    public void start() {
        EventBus.getDefault().register(this);
    }

    public void stop() {
        EventBus.getDefault().unregister(this);
        accomplishmentInteractor.unregisterListeners();
    }

    /**
     * Only the home item is handled, and only for analytics. It logs the share close when the
     * accomplishment share screen is visible, and otherwise does nothing.
     */
    public void optionsMenuSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                if (view.isShowingShareAccomplishment()) {
                    firebaseAnalyticsHelper.logCloseShare("evolucao");
                }
                break;
        }
    }

    public void onEventMainThread(WeightUpdated updated) {
        EvolutionDescription data = updated.getData();

        // The status comparison ignores case. The lost-weight flag is recorded before the display
        // path is chosen.
        if ("perda".equalsIgnoreCase(data.getStatus())) {
            setUserLostWeight(data.getCurrentWeight());
        }

        // The accomplishment flow needs both the remote config value "comemoracao" and
        // data.weightLoss(). If either is false, feedback is shown directly.
        if (this.configHelper.getWeightAccomplishmentScreen().equals("comemoracao") && data.weightLoss()) {
            accomplishmentInteractor.registerAccomplishmentWeightloss(data, this);
        } else {

            view.showFeedback(data);
        }
    }

    /**
     * Both failure events reset the evolution view. They differ only in the message shown.
     */
    public void onEventMainThread(NetworkFail networkFail) {
        view.updateEvolutionFail();
        view.showGenericErrorMessage();
    }

    public void onEventMainThread(com.jaldevel.android.data.UnknownError unknownError) {
        view.updateEvolutionFail();
        view.showErrorPostWeightMessage();
    }

    /**
     * A non-null accomplishment opens the share screen. Otherwise the evolution description
     * carried in the payload is shown as ordinary feedback.
     */
    @Override
    public void onSuccess(WeightlossAccomplishment payload) {
        Accomplishment accomplishment = payload.getAccomplishment();

        if(accomplishment != null) {
            view.showShareAccomplishment(accomplishment);
        } else {
            EvolutionDescription evolutionDescription = payload.getEvolutionDescription();
            view.showFeedback(evolutionDescription);
        }
    }

    @Override
    public void onSuccessWithoutFeedback(EvolutionDescription payload) {
        view.showFeedback(payload);
    }

    @Override
    public void onFailure(Throwable error) {

    }

    /**
     * Indices 0 to 3 map to images 01 to 04. Index 4, and any other value, falls to 05; for
     * example, with seven messages, index 6 also yields weight_loss_05.
     */
    private int getAleatoryShareImageId(int index) {
        switch (index) {
            case 0:
                return R.drawable.weight_loss_01;
            case 1:
                return R.drawable.weight_loss_02;
            case 2:
                return R.drawable.weight_loss_03;
            case 3:
                return R.drawable.weight_loss_04;
            default:
                return R.drawable.weight_loss_05;
        }
    }
}
