package com.jaldevel.android;

import android.app.Activity;

import com.jaldevel.android.model.Profile;
import com.jaldevel.android.model.SharedPreferencesHelper;
import com.jaldevel.android.model.User;
import com.jaldevel.android.model.tracking.FirebaseTracker;
import com.jaldevel.android.network.MobileServiceApi;
import com.jaldevel.android.suggestions.Injector;
import com.jaldevel.android.util.FirebaseRemoteConfigHelper;

import java.util.HashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MainPresenter implements MainContract.Actions {

    private final Activity activity;
    private final MainContract.View view;
    private final SharedPreferencesHelper preferencesHelper;
    private final FirebaseRemoteConfigHelper configHelper;
    private final FirebaseTracker tracker;

    public MainPresenter(SharedPreferencesHelper preferencesHelper, FirebaseRemoteConfigHelper configHelper, MainContract.View view, Activity activity) {
        this.activity = activity;
        this.view = view;
        this.preferencesHelper = preferencesHelper;
        this.configHelper = configHelper;
        this.tracker = Injector.provideFirebaseTracker(activity);
    }

    @Override
    public void startView() {
        // Um índice de view explícito tem prioridade sobre a escolha da view principal
        if (view.getStartViewIndex() >= 0) {
            view.show(view.getStartViewIndex());
            return;
        }

        // Primeiro a view principal vinda da intent
        String mainScreen = view.getMainScreen();
        // Se a main view nao tem valor, então olhamos a shared preferences
        if (mainScreen == null || mainScreen.isEmpty()) if (mainScreen == null || mainScreen.isEmpty()) {
            mainScreen = preferencesHelper.getMainScreen();
        }
        //Se ainda não temos valor válido, então vamos no firebase remote config
        if (mainScreen == null || mainScreen.isEmpty()) {
            mainScreen = configHelper.getMainScreen();
            // Se é AB test logamos o evento do AB test também.
            if (configHelper.getMainScreenAb()) {
                tracker.logABTest(configHelper.getMainScreenKey(), mainScreen);
            }
        }
        //Mostra tela de explicação sobre o app se usuário nunca viu
        if (!DSApplication.getStorageManager().containSeeHowWorks()) {
            view.showHowItWorks();
        }
        if (mainScreen.equals("cardapio") && view.isPremium()) {
            view.showSuggestions(mainScreen);
        } else {
            view.showDiary(mainScreen);
        }
    }

    @Override
    public void stopView() {

    }

    @Override
    public void onNewStart() {
        if (view.getReloadUserProfile()) reloadProfile();
        else if (view.getSubscriptionSuccess() > 0) showMainScreen();
    }

    @Override
    public void onHowItWorksClosed() {

    }

    private void reloadProfile() {
        final MobileServiceApi.MobileServiceApiProxy apiProxy = MobileServiceApi.getInstance();
        Callback<Profile> getProfileCallBack = new Callback<Profile>() {
            @Override
            public void success(Profile profile, Response response) {
                if (view != null) {
                    DSApplication.setProfile(profile);
                    DSApplication.getStorageManager().putProfile(profile);
                    DSApplication.getStorageManager().putAdsKeywords(profile.getAdsProfile());
                    User user = profile.getUser();
                    HashMap<String, String> adsKeywords = profile.getAdsProfile();
                    view.setUser(user);
                    view.setAdsProfile(adsKeywords);
                    view.setSubscriptionSuccess(1);
                    view.setupNavigationDrawerByUserPermission();

                    showMainScreen();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (view != null) {
                    showMainScreen();
                }
            }
        };
        apiProxy.getProfile(getProfileCallBack);
    }

    private void showMainScreen() {
        String mainScreen = preferencesHelper.getMainScreen();
        // Se ainda não temos valor válido, então vamos no firebase remote config
        if (mainScreen == null || mainScreen.isEmpty()) {
            mainScreen = configHelper.getMainScreen();
            // Se é AB test logamos o evento do AB test também.
            if (configHelper.getMainScreenAb()) {
                tracker.logABTest(configHelper.getMainScreenKey(), mainScreen);
            }
        }
        if (mainScreen.equals("cardapio") && view.isPremium())
            view.showSuggestions(mainScreen);
        else
            view.showDiary(mainScreen);
    }
}
