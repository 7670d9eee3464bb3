/*
 * Sends an authorization code and API name to the server and reports the result through EventBus.
 * The API proxy is created lazily on the first saveAuthCode call, using the token in preferences
 * at that moment, and is reused afterward. On success it sets the Google Fit flag in preferences
 * and posts AuthCodeSaveSuccess. Any exception instead posts AuthCodeSaveFail with its cause, and
 * the finish log line runs either way.
 */
package com.jaldevel.android.model;

import android.content.Context;

import com.jaldevel.android.network.V2ProgramApi;
import com.jaldevel.android.network.auth.AuthCode;
import com.jaldevel.android.suggestions.Injector;
import com.jaldevel.android.util.Logger;

import de.greenrobot.event.EventBus;

public class AuthService {

    private static final String TAG = AuthService.class.getName();
    private final SharedPreferencesHelper preferencesHelper;
    private final Logger logger;
    private V2ProgramApi.V2ProgramApiProxy dsProgramApi;
    public AuthService(Context context) {
        this.preferencesHelper = Injector.providePreferencesHelper(context);
        this.logger = Injector.provideLogger();
    }

    public void saveAuthCode(String authCode, String apiName){
        try {

            logger.log(TAG, "saveAuthCode start");

            // Later token changes in preferences do not reach an already built proxy.
            if (this.dsProgramApi == null) {
                final String token = this.preferencesHelper.getToken();
                this.dsProgramApi = Injector.provideDSProgramApi(token);
            }
            this.dsProgramApi.postAuthCode(new AuthCode(authCode, apiName));
            logger.log(TAG, "auth code sent to server");

            this.preferencesHelper.putGoogleFit(true);
            EventBus.getDefault().post(new AuthCodeSaveSuccess());

        } catch (Exception e) {
            logger.log(TAG, "saveAuthCode fail: " + e.getMessage());
            EventBus.getDefault().post(new AuthCodeSaveFail(e));
            logger.log(e);
        } finally {
            logger.log(TAG, "saveAuthCode finish");
        }
    }



}
