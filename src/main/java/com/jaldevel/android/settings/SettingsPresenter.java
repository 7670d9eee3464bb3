/*
 * Ties the settings view to SettingsInteractorImpl. create registers the presenter as the
 * interactor's callback before asking for settings, so the result returns through onSettings to
 * view.showSettings; stop unregisters it. The toggle and language methods forward to the
 * interactor. signout clears the local state, then connects a GoogleApiClient to turn off
 * credential auto sign-in before the view shows login.
 */
package com.jaldevel.android.settings;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jaldevel.android.Injector;
import com.jaldevel.android.data.Repository;
import com.jaldevel.android.data.User;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

public class SettingsPresenter
        implements SettingsContract.Actions, SettingsInteractorImpl.InteractorCallbacks {

    private final SettingsContract.View view;
    private final SettingsInteractorImpl interactor;

    private GoogleApiClient googleApiClient;
    private Repository repository;

    public SettingsPresenter(Context context, SettingsContract.View view) {
        repository = Injector.provideRepository(context);
        this.interactor = Injector.provideSettingsInteractor(context);
        this.view = view;
    }

    /**
     * Registration must come before getSettings, or the result broadcast has no receiver.
     */
    @Override
    public void create(boolean isPremium) {
        this.interactor.registerListeners(this);
        this.interactor.getSettings();
    }

    @Override
    public void stop() {
        this.interactor.unregisterListeners();
    }
    /**
     * Clears the meal alarms and data, resets the methodology to score control, and cancels all
     * shown notifications before the sign-in client connects.
     */
    public void signout(Context context){
        interactor.clearAlarms();
        interactor.eraseData();
        repository.updateMethodologyTheme(User.Metodologia.SCORE_CONTROL.getCodMetodologia());
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // Kept in a field so that onGoogleApiConnected can use it and later disconnect it.
        this.googleApiClient = new GoogleApiClient.Builder(context)
                .addApi(Auth.CREDENTIALS_API)
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    public void onConnected(@Nullable Bundle bundle) {
                        SettingsPresenter.this.onGoogleApiConnected();
                    }

                    public void onConnectionSuspended(int reason) {
                    }
                })
                .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    // Login is still shown when the connection fails, so sign-out finishes either
                    // way.
                    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                        SettingsPresenter.this.view.showLogin();
                    }
                }).build();
        googleApiClient.connect();
    }

    public void toggleComments(boolean enabled) {
        if (enabled) {
            this.interactor.enableCommentNotifications();
        } else {
            this.interactor.disableCommentNotifications();
        }
    }

    public void toggleLike(boolean enabled) {
        if (enabled) {
            this.interactor.enableLikeNotifications();
        } else {
            this.interactor.disableLikeNotifications();
        }
    }

    /**
     * The refresh does not wait for the server update, which is only queued as a task.
     */
    public void selectLanguage(String language) {
        this.interactor.changeLanguage(language);
        this.view.refresh();
    }
    public void selectMethodology(){
        this.view.refresh();
    }

    public void toggleNotification(int optinCode, boolean optinEnabled) {
        this.interactor.toggleNotification(optinCode, optinEnabled);
    }

    /**
     * Whatever status comes back, the view shows login and the client is disconnected.
     */
    private void onGoogleApiConnected() {
        Auth.CredentialsApi.disableAutoSignIn(googleApiClient)
                .setResultCallback(new ResultCallback<Status>() {
                    public void onResult(@NonNull Status status) {
                        SettingsPresenter.this.view.showLogin();
                        googleApiClient.disconnect();
                    }
                });
    }


    public void onSettings(Settings settings) {
        this.view.showSettings(settings);
    }
}
