/*
 * Drives the diary screen: it shows meals and water intake for the view's date, reacts to water
 * and Google Fit auth events from the default EventBus, and links the user's Google Fit account.
 * startView() registers for events, and stopView() unregisters and disconnects both API clients,
 * so the two calls must pair up. Fit linking runs as a chain. onGoogleFitClick() connects a
 * Fitness client, and its connection triggers requestServerToken(). A silent sign-in there yields
 * a server auth code that is handed to AuthIntentService. If the Fitness connection needs user
 * action, the result returns through onHandleResult(), which resumes the chain at the token
 * request.
 */
package com.jaldevel.android.diary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.jaldevel.android.R;
import com.jaldevel.android.model.AuthCodeSaveFail;
import com.jaldevel.android.model.AuthCodeSaveSuccess;
import com.jaldevel.android.model.SharedPreferencesHelper;
import com.jaldevel.android.model.tracking.FirebaseTracker;
import com.jaldevel.android.model.water.FetchWaterFail;
import com.jaldevel.android.model.water.FetchWaterSuccess;
import com.jaldevel.android.model.water.WaterConsumptionSaveFail;
import com.jaldevel.android.model.water.WaterConsumptionSaveSuccess;
import com.jaldevel.android.service.AuthIntentService;
import com.jaldevel.android.service.WaterIntentService;
import com.jaldevel.android.subscription.AfterSubscriptionContract;
import com.jaldevel.android.suggestions.Injector;
import com.jaldevel.android.util.Logger;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.fitness.Fitness;

import de.greenrobot.event.EventBus;

import java.util.Date;

public class DiaryPresenter implements DiaryContract.Actions {

    /**
     * Request code passed to startResolutionForResult(). onHandleResult() acts only on activity
     * results that carry this value, so the host activity must forward its results there.
     */
    public static final int FITNESS_REQUEST_CODE = 3000;

    private static final String TAG = DiaryPresenter.class.getName();
    private final Context context;
    private final DiaryContract.View view;
    private final AfterSubscriptionContract.Actions afterSubscriptionPresenter;
    private final SharedPreferencesHelper preferencesHelper;
    private final FirebaseTracker firebaseTracker;
    private final Logger logger;
    /**
     * Fitness history client. It is replaced on every connect attempt and disconnected in
     * stopView().
     */
    private GoogleApiClient googleFitClient;
    /**
     * Sign-in client used only to obtain the server auth code. It is built once, connected again
     * on each token request and disconnected after each sign-in result.
     */
    private GoogleApiClient googleFitTokenClient;

    public DiaryPresenter(DiaryContract.View view, Context context) {
        this.view = view;
        this.context = context;
        afterSubscriptionPresenter = Injector.provideAfterSubscriptionPresenter(view, context);
        logger = Injector.provideLogger();
        preferencesHelper = Injector.providePreferencesHelper(context);
        firebaseTracker = Injector.provideFirebaseTracker(context);
    }

    @Override
    public void seeSuggestions(boolean isPremium, String analyticsListName, String flowName, String flowNameOnWeb, int mealTypeId) {
        // Every tap is logged under the diary screen with the meal type before the premium check
        // chooses between suggestions and the subscription offer.
        firebaseTracker.logSuggestionOnMealClick("diario", mealTypeId);
        if (isPremium) {
            view.showSuggestions(mealTypeId);
        } else {
            firebaseTracker.logLockedSuggestionOnMealClick(flowName);
            view.showSubscripeOptions(analyticsListName, flowName, flowNameOnWeb);
        }
    }

    /**
     * EventBus calls methods named onEventMainThread on the main thread for events of the
     * parameter type, and only while the presenter is registered between startView() and
     * stopView().
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(WaterConsumptionSaveSuccess waterConsumptionUpdated) {
        if (view != null) {
            view.showWaterConsumption(waterConsumptionUpdated.getWaterConsumptionAnalysisGson());
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(WaterConsumptionSaveFail fail) {
        if (view != null) {
            view.showSaveWaterFailMessage();
        }
    }

    /**
     * A fetch success and a save success both end in the same view update, so the intake shown is
     * the latest analysis received.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(FetchWaterSuccess fetchWaterSuccess) {
        if (view != null) {
            view.showWaterConsumption(fetchWaterSuccess.getWaterConsumptionAnalysisGson());
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(FetchWaterFail fail) {
        if (view != null) {
            view.showFetchWaterFailMessage();
        }
    }

    /**
     * Auth code events mark Fit linking as done or failed. Success swaps the button for the
     * connected text, the same state startView() shows when the stored flag is set.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(AuthCodeSaveSuccess event) {
        view.hideGoogleFitButton();
        view.showGoogleFitConnectedText();
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(AuthCodeSaveFail event) {
        view.showConnectGoogleFitFailMessage();
    }

    @Override
    public void startView() {
        // Registration comes first, so the presenter is already listening when the water fetch
        // below starts.
        EventBus.getDefault().register(this);
        // With no user, no screen content or Fit state is set up, and only the subscription
        // presenter starts.
        if (view.getUser() != null) {
            view.showMealItens(view.getDate());
            view.update();
            view.showFreetrialOfferIfNeeded();
            WaterIntentService.startFetchWater(context, view.getDate());

            // The view keeps a started flag, so the Fit state is read from preferences only on the
            // first startView() for that view, not on every restart.
            if (!view.getGoogleFitStarted()) {
                boolean googleFit = preferencesHelper.getGoogleFit();
                view.setGoogleFitStarted(true);

                if (googleFit) {
                    view.hideGoogleFitButton();
                    view.showGoogleFitConnectedText();
                } else {
                    view.showGoogleFitButton();
                }
            }
        }
        afterSubscriptionPresenter.startView();
    }

    /**
     * A connected Fitness client is only the first step; the auth code comes from the separate
     * sign-in client.
     */
    private void onGoogleFitConnected(final FragmentActivity fragmentActivity) {
        requestServerToken(fragmentActivity);
    }

    /**
     * Each call disconnects the previous client, builds a new one and replaces the field, so
     * stopView() disconnects the latest one. The scopes match those asked for in requestServerToken().
     */
    private void connectGoogleFit(final FragmentActivity fragmentActivity) {
        try {
            if (googleFitClient != null) {
                googleFitClient.disconnect();
            }
            googleFitClient = new GoogleApiClient.Builder(fragmentActivity)
                    .addApi(Fitness.HISTORY_API)
                    .addScope(new Scope("https://www.googleapis.com/auth/fitness.activity.write"))
                    .addScope(new Scope("https://www.googleapis.com/auth/fitness.body.write"))
                    .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                        @Override
                        public void onConnected(Bundle bundle) {
                            onGoogleFitConnected(fragmentActivity);
                        }

                        // Suspension is ignored and nothing is retried here.
                        @Override
                        public void onConnectionSuspended(int i) {
                        }
                    })
                    .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                        @Override
                        public void onConnectionFailed(@NonNull ConnectionResult result) {
                            // Failures without a resolution are dropped silently and leave the
                            // button as it is.
                            if (result.hasResolution()) {
                                // If our error cause has a resolution, we redirect the user to connect
                                onGoogleFitConnectionFailedWithResolution(result, fragmentActivity);
                            }
                        }
                    })
                    .build();

            googleFitClient.connect();

        } catch (Exception e) {
            // Any exception while building or connecting only hides the Fit button; no message is
            // shown.
            view.hideGoogleFitButton();
        }
    }

    private void onGoogleFitConnectionFailedWithResolution(ConnectionResult result, FragmentActivity fragmentActivity) {
        try {
            if(view != null) {
                // Opens the system flow that resolves the problem. Its outcome reaches the
                // activity with FITNESS_REQUEST_CODE and must be passed on to onHandleResult().
                result.startResolutionForResult(fragmentActivity, FITNESS_REQUEST_CODE);
            }
        } catch (Exception e) {
            // If the resolution cannot start, the user sees the failure message and the water data
            // for the view's date is fetched again.
            view.showConnectGoogleFitFailMessage();
            WaterIntentService.startFetchWater(context, view.getDate());
        }
    }

    @Override
    public void stopView() {
        // Unregistering keeps the bus from calling into a stopped view, and the disconnects end
        // any Fit chain still in progress.
        EventBus.getDefault().unregister(this);
        afterSubscriptionPresenter.stopView();
        if (googleFitClient != null) {
            googleFitClient.disconnect();
        }
        if (googleFitTokenClient != null) {
            googleFitTokenClient.disconnect();
        }
    }

    @Override
    public void onCupClicked(Date startWithDate, int cups, Context context) {
        WaterIntentService.startSaveWater(context, startWithDate, cups);
    }

    @Override
    public void onDateChanged(Date startWithDate, Context context) {
        WaterIntentService.startFetchWater(context, startWithDate);
    }

    @Override
    public void refresh(Date startWithDate, Context context) {
        // Refresh reloads both the water data and the meal items for the date, while
        // onDateChanged() fetches only water.
        WaterIntentService.startFetchWater(context, startWithDate);
        view.showMealItens(startWithDate);
    }

    @Override
    public void onSyncClick() {
        afterSubscriptionPresenter.onSyncClick();
    }

    @Override
    public void onGoogleFitClick(FragmentActivity fragmentActivity) {
        // Requires a logged-in user, because getUser() is dereferenced before the connection
        // starts.
        firebaseTracker.logConnectGoogleFit(view.getUser().isPremium());
        connectGoogleFit(fragmentActivity);
    }

    private void requestServerToken(final FragmentActivity fragmentActivity) {
        // The options and client are built only on the first call and reused after that, so the
        // callbacks keep the activity passed on that first call.
        if (googleFitTokenClient == null) {
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder()
                    .requestScopes(
                            new Scope("https://www.googleapis.com/auth/fitness.body.write"),
                            new Scope("https://www.googleapis.com/auth/fitness.activity.write"))
                    .requestServerAuthCode(fragmentActivity.getString(R.string.google_oauth_server_client_id), false)
                    .build();

            googleFitTokenClient = new GoogleApiClient.Builder(fragmentActivity)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                    .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                        @Override
                        public void onConnected(@Nullable Bundle bundle) {
                            // Silent sign-in needs no UI. Its result may be ready at once or
                            // arrive later, and both paths end in onGoogleSigningResult().
                            OptionalPendingResult<GoogleSignInResult> opr = Auth.GoogleSignInApi.silentSignIn(googleFitTokenClient);
                            if (opr.isDone()) {
                                GoogleSignInResult googleSignInResult = opr.get();
                                onGoogleSigningResult(googleSignInResult, fragmentActivity);
                            } else {
                                opr.setResultCallback(new ResultCallback<GoogleSignInResult>() {
                                    @Override
                                    public void onResult(@NonNull GoogleSignInResult googleSignInResult) {
                                        onGoogleSigningResult(googleSignInResult, fragmentActivity);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onConnectionSuspended(int i) {

                        }
                    })
                    .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                        // Connection failures of the token client are ignored, so the user gets no
                        // message in that case.
                        @Override
                        public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                        }
                    })
                    .build();
        }
        googleFitTokenClient.connect();
    }

    /**
     * Each outcome disconnects the token client, so the next requestServerToken() connects it
     * again and repeats the silent sign-in. Only a success with a non-null auth code sends that
     * code under the "fit" type, and every other case shows the failure message.
     */
    private void onGoogleSigningResult(@NonNull GoogleSignInResult googleSignInResult, FragmentActivity fragmentActivity) {
        if (googleSignInResult.isSuccess()) {
            GoogleSignInAccount signInAccount = googleSignInResult.getSignInAccount();
            if (signInAccount != null && signInAccount.getServerAuthCode() != null) {
                String token = signInAccount.getServerAuthCode();
                AuthIntentService.startSendAuthCode(fragmentActivity, token, "fit");

                googleFitTokenClient.disconnect();
            } else {
                logger.log(TAG, "signing account ou server auth code nulo");
                googleFitTokenClient.disconnect();
                view.showConnectGoogleFitFailMessage();
            }
        } else {
            logger.log(TAG, "google signing result fail: " + googleSignInResult.getStatus());
            view.showConnectGoogleFitFailMessage();
            googleFitTokenClient.disconnect();
        }
    }

    @Override
    public void onHandleResult(int requestCode, int resultCode, Intent data, FragmentActivity fragmentActivity) {
        // Results for other request codes are ignored here.
        if (requestCode == FITNESS_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // the connection problem was resolved, request the server token
                if (view != null) {
                    requestServerToken(fragmentActivity);
                }
            } else {
                // if not, then we should indicate to the user that it's not possible to do it
                view.showConnectGoogleFitFailMessage();
            }
        }
    }
}
