/*
 * Sends an auth code and its service name through V2ProgramApi, flags Google Fit as enabled in
 * preferences, and reports the result on the default EventBus. A call runs synchronously on the
 * caller's thread and ends by posting AuthCodeSaveSuccess or AuthCodeSaveFail.
 */
package com.jaldevel.android.data;

import android.content.Context;

import com.jaldevel.android.Injector;
import com.jaldevel.android.helper.Logger;
import com.jaldevel.android.network.V2ProgramApi;
import com.jaldevel.android.network.auth.AuthCode;

import de.greenrobot.event.EventBus;

public class AuthService {

    private static final String TAG = AuthService.class.getName();
    private final RepositoryImpl preferencesHelper;
    /**
     * Left null by the constructor and created on the first saveAuthCode call, then reused.
     */
    private V2ProgramApi dsProgramApi;
    private final Logger logger;

    public AuthService(Context context) {
        preferencesHelper = Injector.providePreferencesHelper(context);
        logger = Injector.provideLogger();
    }

    public void saveAuthCode(String authCode, String authServiceName) {
        try {
            logger.log(TAG, "saveAuthCode start");

            if(dsProgramApi == null){
                preferencesHelper.getToken();
                dsProgramApi = Injector.provideDSProgramApi();
            }

            // Any exception from here on skips the preference write and the success event.
            dsProgramApi.postAuthCode(new AuthCode(authCode, authServiceName));

            logger.log(TAG, "auth code sent to server");
            preferencesHelper.putGoogleFit(true);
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
