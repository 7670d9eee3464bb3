/*
 * Mediates between an evolution screen and the backend: it fetches paged weighings, switches the
 * user to a maintenance diet, hands weight updates to a background job and reacts to their
 * results. takeView must run before other calls, since it stores the view and creates the API
 * service the fetch methods use; setPageSize then stores the page size and loads the first page.
 * Weight-update results arrive as EventBus events only between start and stop, and a successful
 * one either goes straight to view.showFeedback or passes through the accomplishment interactor,
 * which calls back into this class's EvolutionCallbackAsync methods. currentPage is the paging
 * cursor shared by loadFirstPage, loadNextPage and restartPaging.
 */
package com.jaldevel.android.evolution;

import android.app.Activity;

import com.jaldevel.android.DSApplication;
import com.jaldevel.android.Injector;
import com.jaldevel.android.accomplishment.Accomplishment;
import com.jaldevel.android.accomplishment.AccomplishmentInteractor;
import com.jaldevel.android.accomplishment.WeightlossAccomplishment;
import com.jaldevel.android.base.EvolutionCallbackAsync;
import com.jaldevel.android.data.DietType;
import com.jaldevel.android.data.DietTypeGson;
import com.jaldevel.android.data.EvolutionDescription;
import com.jaldevel.android.data.NetworkFail;
import com.jaldevel.android.data.RecomendationPoints;
import com.jaldevel.android.data.RecomendationPointsGson;
import com.jaldevel.android.data.Repository;
import com.jaldevel.android.data.User;
import com.jaldevel.android.data.Weighing;
import com.jaldevel.android.data.WeighingGson;
import com.jaldevel.android.data.WeightUpdated;
import com.jaldevel.android.helper.FirebaseAnalyticsHelper;
import com.jaldevel.android.helper.RemoteConfigHelper;
import com.jaldevel.android.network.V2ProgramApi;

import de.greenrobot.event.EventBus;

import java.util.Date;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class EvolutionPresenterImpl implements EvolutionCallbackAsync<WeightlossAccomplishment> {

    /**
     * Diet type code compared with the user's getTypeOfDiet and sent to the server when switching
     * to maintenance.
     */
    public static final String DIET_TYPE_MAITENANCE = "M";

    private final FirebaseAnalyticsHelper firebaseAnalyticsHelper;
    private final RemoteConfigHelper configHelper;
    private final AccomplishmentInteractor accomplishmentInteractor;

    private Repository repository;
    private EvolutionView view;
    private V2ProgramApi service;
    private Weighing weighing;
    /**
     * Page size for every weighing request; it stays 0 until setPageSize is called.
     */
    private int pageSize;
    /**
     * Last page requested through loadNextPage; 1 means only the first page is loaded.
     */
    private int currentPage = 1;
    private Activity mActivity;


    /**
     * Collaborators come from Injector; the API service is created lazily by setUpService rather
     * than here.
     */
    public EvolutionPresenterImpl(Activity activity, Repository repository) {
        this.mActivity = activity;
        this.firebaseAnalyticsHelper = Injector.provideFirebaseAnalyticsHelper(activity);
        this.repository = repository;
        this.configHelper = Injector.provideRemoteConfigHelper();
        this.accomplishmentInteractor = Injector.provideAccomplishmentInteractor(activity);
    }


    /**
     * Must be called before any method that touches view; the view is initialized before the
     * service is set up.
     */
    public void takeView(EvolutionView view) {
        this.view = view;
        this.view.initialize();
        setUpService();
    }


    /**
     * Creates the service once and reuses it afterwards, so each request method can call this
     * before using service.
     */
    private void setUpService() {
        if (service == null) {
            service = Injector.provideDSProgramApi();
        }
    }

    /**
     * Order matters: pageSize must be stored before loadFirstPage uses it for the request. Passing
     * -1 as position refills the list, and an index reloads one item.
     */
    public void setPageSize(int pageSize, int position) {
        this.pageSize = pageSize;
        checkMaintenance();
        loadFirstPage(position);
    }

    public void showEvolutionPreferences() {
        view.showEvolutionPreferencesView();
    }

    /**
     * Loads the first page of weighings.
     * position is the index of the updated item, or -1 to refill the whole list.
     */
    public void loadFirstPage(final int position) {
        // A full refill resets to page 1, so a later loadNextPage continues from page 2.
        if (position == -1) {
            currentPage = 1;
        }
        view.showLoading();
        // Always requests page 1 whatever currentPage holds, so reloading a single item leaves
        // paging where it was.
        fetchWeighingList(1, pageSize, new WeighingCallback() {

            @Override
            public void onSuccess(List<Weighing> weighingList) {
                // A position other than -1 means only the edited row needs updating, so the view
                // gets the first page together with that row index.
                if (position != -1) {
                    view.reloadWeighingListItem(weighingList, position);
                } else {
                    view.refillWeighingList(weighingList);
                }
                view.hideLoading();
            }

            @Override
            public void onError(Exception exception) {
                view.showListError();
                view.hideLoading();
            }

        });
    }


    /**
     * Called when the view refills the list with the first page on its own.
     */
    void restartPaging() {
        currentPage = 1;
    }

    /**
     * Example: with currentPage at 2, this requests page 3; on success the items are appended, and
     * on failure currentPage drops back to 2 so the next call asks for page 3 again.
     */
    public void loadNextPage() {
        // The page is advanced before the request and is restored if the request fails.
        currentPage++;
        fetchWeighingList(currentPage, pageSize, new WeighingCallback() {
            @Override
            public void onSuccess(List<Weighing> weighingList) {
                view.addWeighingList(weighingList);
            }

            @Override
            public void onError(Exception exception) {
                currentPage--;
                view.showListError();
                view.hideLoading();
            }
        });
    }


    /**
     * A type of diet equal to "M" shows the alert with the user's recommendation points; any other
     * value hides it. getTypeOfDiet must not be null, since equals is called on its result.
     */
    public void checkMaintenance() {
        User user = DSApplication.getProfile().getUser();
        boolean isUserMaitenance = user.getTypeOfDiet().equals(DIET_TYPE_MAITENANCE);
        if (isUserMaitenance) {
            int recomendationPoints = user.getRecommendationPoints();
            view.showMaintenanceAlert(recomendationPoints);
        } else {
            view.hideMaintenanceAlert();
        }
    }


    public void onNewGoalClicked() {
        view.showEvolutionPreferencesView();
    }

    /**
     * The local profile is changed only after the server answers, so a failed request leaves the
     * user's diet and points as they were and only shows a generic error.
     */
    public void onMaitenanceClicked() {
        DietType dietType = new DietType(DIET_TYPE_MAITENANCE);

        RecomendationPointsCallback recomendationPointCallback = new RecomendationPointsCallback() {

            @Override
            public void onSuccess(RecomendationPoints recomendationPoints) {
                // Points returned by the server replace the stored points before the alert reads
                // them back.
                DSApplication.getProfile().getUser().setTypeOfDiet(DIET_TYPE_MAITENANCE);
                DSApplication.getProfile().getUser().setRecommendationPoints(recomendationPoints.getPoints());
                view.showMaintenanceAlert(DSApplication.getProfile().getUser().getRecommendationPoints());
            }

            @Override
            public void onError(Exception e) {
                view.showGenericErrorMessage();
            }

        };

        updateDietType(dietType, recomendationPointCallback);
    }


    public void onWeighingItemClicked(Weighing weighing, int position) {
        view.showWeightDialog(weighing, position);
    }


    /**
     * Multiplies by 100; for example, an evolution value of 0.42 yields 42.
     */
    public float getStarProgressBarPercent(User user) {
        return user.getEvolutionPercent() * 100;
    }


    public float getDiffenceOfCurrentWeighing(User user) {
        return user.getDifferenceAbsoluteWeight();
    }


    /**
     * Maps the domain diet type to its Gson form, sends it, and maps the server's points reply
     * back to the domain type. Any Retrofit failure becomes a RequestErrorException passed to
     * callback.onError rather than thrown.
     */
    private void updateDietType(DietType dietType, final RecomendationPointsCallback callback) {
        setUpService();

        DietTypeGson dietTypeGson = DietTypeMapper.mapToGson(dietType);
        Callback<RecomendationPointsGson> serverCallback = new Callback<RecomendationPointsGson>() {
            @Override
            public void success(RecomendationPointsGson recomendationPointsGson, Response response) {
                callback.onSuccess(RecomendationPointsMapper.mapFromGson(recomendationPointsGson));
            }

            @Override
            public void failure(RetrofitError error) {
                callback.onError(new RequestErrorException("Error updating dietType"));
            }
        };
        service.updateDietType(dietTypeGson, serverCallback);
    }


    /**
     * Single request path for both paging methods. The server's Gson list is mapped to Weighing
     * objects before callback.onSuccess, and a failure is reported as a RequestErrorException that
     * keeps only a fixed message, not the RetrofitError.
     */
    void fetchWeighingList(int page, int pageSize, final WeighingCallback callback) {
        setUpService();

        Callback<List<WeighingGson>> serverCallback = new Callback<List<WeighingGson>>() {

            @Override
            public void success(List<WeighingGson> weighingGsonList, Response response) {
                List<Weighing> data = WeighingMapper.mapFromGsonList(weighingGsonList);
                callback.onSuccess(data);
            }

            @Override
            public void failure(RetrofitError error) {
                callback.onError(new RequestErrorException("Error fetching Evolution Weighting List"));
            }
        };

        service.getPagedWeighing(page, pageSize, serverCallback);
    }

    /**
     * Registers the onEventMainThread handlers below; EventBus delivers those events on the main
     * thread, so their view calls run there.
     */
    public void start() {
        EventBus.getDefault().register(this);
    }


    /**
     * Unregisters from EventBus and drops the accomplishment listeners, so no further event or
     * accomplishment callback reaches the view after stop.
     */
    public void stop() {
        EventBus.getDefault().unregister(this);
        accomplishmentInteractor.unregisterListeners();
    }


    /**
     * Adds a background job that posts the new weight.
     */
    public void updateWeight(float weight, Date dateWeighingDateReference, int position) {
        // Returns no result; the work runs in the job manager, and the handlers below receive
        // WeightUpdated, NetworkFail and UnknownError events only while start has registered this
        // presenter.
        UpdateWeightJob job = new UpdateWeightJob(weight, dateWeighingDateReference, position);
        DSApplication.getJobManager().addJobInBackground(job);

    }

    /************************************************************
     ***************** Event Bus ********************************
     ************************************************************/

    public void onEventMainThread(WeightUpdated updated) {
        EvolutionDescription data = updated.getData();
        int position = updated.getPosition();
        // A status equal to "perda", ignoring case, sets the repository's lost-weight flag,
        // independently of which feedback path is taken below.
        if ("perda".equalsIgnoreCase(data.getStatus())) {
            setUserLostWeight();
        }

        // The accomplishment path runs only when remote config returns "comemoracao" and the data
        // reports weight loss. Earlier listeners are cleared first so only this registration calls
        // back, through onSuccess, onSuccessWithoutFeedback or onFailure; otherwise feedback is
        // shown at once for the updated position.
        if (configHelper.getWeightAccomplishmentScreen().equals("comemoracao")
                && data.weightLoss()) {
            accomplishmentInteractor.unregisterListeners();
            accomplishmentInteractor.registerAccomplishmentWeightloss(data, this);
        } else {
            view.showFeedback(data, position);
        }
    }


    /**
     * Both failure events mark the update as failed in the view; they differ only in the message
     * shown.
     */
    public void onEventMainThread(NetworkFail event) {
        view.updateEvolutionFail();
        view.showGenericErrorMessage();
    }


    public void onEventMainThread(com.jaldevel.android.data.UnknownError event) {
        view.updateEvolutionFail();
        view.showErrorPostWeightMessage();
    }


    /**
     * Carries a mapped weighing page or the request error back to the caller of fetchWeighingList.
     */
    public interface WeighingCallback {

        void onSuccess(List<Weighing> data);

        void onError(Exception exception);

    }


    /**
     * Carries the server's recommendation points or an error back to the caller of updateDietType.
     */
    public interface RecomendationPointsCallback {

        void onSuccess(RecomendationPoints recomendationPoints);

        void onError(Exception exception);

    }


    /**
     * An accomplishment, when present, replaces the normal feedback; otherwise feedback is shown
     * with position -1, as in every interactor callback.
     */
    @Override
    public void onSuccess(final WeightlossAccomplishment data) {
        Accomplishment accomplishment = data.getAccomplishment();
        if (accomplishment != null) {
            view.showShareAccomplishment(accomplishment);
        } else {
            view.showFeedback(data.getEvolutionDescription(), -1);
        }
    }

    @Override
    public void onSuccessWithoutFeedback(final EvolutionDescription description) {
        view.showFeedback(description, -1);
    }

    /**
     * Even on failure the view is asked for feedback, with null data, so the flow still ends in
     * showFeedback.
     */
    @Override
    public void onFailure(final Throwable error) {
        view.showFeedback(null, -1);
    }

    /**
     * Persists the lost-weight flag through the repository; it is called from the WeightUpdated
     * handler.
     */
    public void setUserLostWeight() {
        repository.setUserLostWeight(true);
    }
}
