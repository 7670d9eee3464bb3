/*
 * Reads feature values from Firebase Remote Config and gives each getter a fixed fallback. Every
 * getter calls setupAndFetch, which creates and configures the singleton instance on first use and
 * then starts an asynchronous fetch. The getter reads the currently active value right away, so a
 * fetch started now only affects later reads. When an exception is thrown, the getter returns its
 * fallback instead.
 */
package com.jaldevel.android.util;

import android.support.annotation.NonNull;

import com.jaldevel.android.R;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public class FirebaseRemoteConfigHelper {
    private FirebaseRemoteConfig firebaseRemoteConfig;
    private int cacheExpiration;
    /**
     * Runs its body only while the field is null, so the settings and in-app defaults from
     * R.xml.remote_config are applied once per helper instance. Those defaults answer reads until
     * a fetch is activated. If getInstance throws, the field stays null, the getters' later calls
     * throw inside their try, and they return fallbacks.
     */
    private void setupFirebaseRemoteConfig() {
        if(firebaseRemoteConfig == null) {
            try {
                firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

                FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                        .setDeveloperModeEnabled(false)
                        .build();

                firebaseRemoteConfig.setConfigSettings(configSettings);

                firebaseRemoteConfig.setDefaults(R.xml.remote_config);
                // Fetched values are cached for 3600 seconds. The zero expiry below applies only
                // if the stored settings report developer mode, which is disabled just above.
                cacheExpiration = 3600; // 1 hour in seconds.

                if (firebaseRemoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
                    cacheExpiration = 0;
                }
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
    }

    private static String MAIN_SCREEN = "tela_principal";
    private static String MAIN_SCREEN_AB = "ab_tela_principal";

    private static String FOOD_INSERTION = "insercao_alimento";
    private static String FOOD_INSERTION_AB = "ab_insercao_alimento";

    private static String DEFAULT = "default";

    /**
     * Falls back to true on any exception. getFoodInsertion falls back to "default", getMainScreen
     * to "diario", getMainScreenAb to false and getPushSender to "parse".
     */
    public boolean getFoodInsertionAb() {
        boolean value;
        try {
            setupAndFetch();
            value = firebaseRemoteConfig.getBoolean(FOOD_INSERTION_AB);
        } catch (Exception e) {
            Logger.logException(e);
            value = true;
        }

        return value;
    }

    public String getFoodInsertion() {
        String value;
        try {
            setupAndFetch();
            value = firebaseRemoteConfig.getString(FOOD_INSERTION);
        } catch (Exception e) {
            value = DEFAULT;
        }

        return value;
    }

    public String getFoodInsertionKey() {
        return FOOD_INSERTION;
    }

    public String getMainScreen() {
        String value;
        try {
            setupAndFetch();
            value = firebaseRemoteConfig.getString(MAIN_SCREEN);
        } catch (Exception e) {
            Logger.logException(e);
            value = "diario";
        }

        return value;
    }

    public String getMainScreenKey() {
        return MAIN_SCREEN;
    }

    /**
     * An exception here is swallowed without logging, and the value stays false.
     */
    public boolean getMainScreenAb() {
        boolean value = false;
        try {
            setupAndFetch();
            value = firebaseRemoteConfig.getBoolean(MAIN_SCREEN_AB);
        } catch (Exception e) {
        }

        return value;
    }

    private void setupAndFetch() {
        setupFirebaseRemoteConfig();
        fetchConfig();
    }

    public String getPushSender() {
        String value;
        try {
            setupAndFetch();
            value = firebaseRemoteConfig.getString("push_sender");
        } catch (Exception e) {
            Logger.logException(e);
            value = "parse";

        }
        return value;
    }

    /**
     * The fetch honours cacheExpiration. On success, activateFetched makes the new values visible
     * to later getString and getBoolean calls. A failure is ignored, which keeps the previously
     * active or default values.
     */
    private void fetchConfig() {
        firebaseRemoteConfig.fetch(cacheExpiration)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        firebaseRemoteConfig.activateFetched();
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                    }
                });
    }
}
