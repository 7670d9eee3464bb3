/*
 * Signs a user in automatically from credentials stored through Google Smart Lock or through
 * Google Sign-In, trades the result for a service token, then loads the profile and plan before
 * opening the next screen. startSmartlogin connects the credentials client and asks for a stored
 * credential. A password credential becomes a Basic token request. A Google credential triggers
 * silent sign-in. With no credential, a chooser or hint picker opens, and its result returns
 * through handleResult by the RC_ codes. Google sign-in fills shared fields (email, id token,
 * social id, name, service id and name) that later async callbacks read. A not-associated token
 * error leads either to linking the account or to a social registration form. The host activity
 * must forward its results here and call dispose to disconnect both clients.
 */
package com.jaldevel.android.login;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.jaldevel.android.DSApplication;
import com.jaldevel.android.Injector;
import com.jaldevel.android.R;
import com.jaldevel.android.data.AccountHelper;
import com.jaldevel.android.data.Profile;
import com.jaldevel.android.data.Repository;
import com.jaldevel.android.data.Subscription;
import com.jaldevel.android.data.login.RegisteredEmail;
import com.jaldevel.android.data.login.SocialId;
import com.jaldevel.android.data.login.SocialToken;
import com.jaldevel.android.data.payment.Plan;
import com.jaldevel.android.data.payment.PlanMapper;
import com.jaldevel.android.helper.AppsFlyerHelper;
import com.jaldevel.android.helper.AuthHelper;
import com.jaldevel.android.helper.DSHelper;
import com.jaldevel.android.helper.FirebaseAnalyticsHelper;
import com.jaldevel.android.helper.Logger;
import com.jaldevel.android.network.AuthApi;
import com.jaldevel.android.network.MobileServiceApi;
import com.jaldevel.android.network.V2ProgramApi;
import com.jaldevel.android.network.payment.PlanGson;
import com.jaldevel.android.settings.SettingsInteractorImpl;
import com.jaldevel.android.util.AlertUtils;
import com.jaldevel.android.util.AppUtils;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.CredentialPickerConfig;
import com.google.android.gms.auth.api.credentials.CredentialRequest;
import com.google.android.gms.auth.api.credentials.CredentialRequestResult;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.auth.api.credentials.IdentityProviders;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SmartlockPresenterImpl {
    private static final String TAG = SmartlockPresenterImpl.class.getName();
    /**
     * Request codes used with startActivityForResult, startIntentSenderForResult and
     * startResolutionForResult; checkRequestCode and handleResult route results back by these
     * values, so they must not collide with other request codes of the host activity.
     */
    private static final int RC_READ = 0;
    private static final int RC_HINT = 1000;
    private static final int RC_SAVE = 1001;
    private static final int RC_SIGN_IN = 1002;
    private final LoginHomeView view;
    private final FragmentActivity fragmentActivity;
    private ErrorHelper errorHelper;
    private final AuthApi dsAuth;
    private final Repository repository;
    private final FirebaseAnalyticsHelper firebaseAnalyticsHelper;
    private final AppsFlyerHelper appsFlyerHelper;
    private final Logger logger;
    private final SettingsInteractorImpl settingsInteractor;
    /**
     * Built in the constructor with only the credentials API and shared by the credential request,
     * the hint picker and every save; requestCredentials and onGoogleSigning connect it after
     * registering their listeners.
     */
    private GoogleApiClient googleCredentialsClient;
    /**
     * Created lazily by setupGoogleSigningClient and then reused, so the sign-in options chosen at
     * first creation (account name or email request) stay fixed for later calls.
     */
    private GoogleApiClient googleSigningClient;
    /**
     * Holds the callback of the most recent save request; a newer save replaces it, so only that
     * caller hears about a later RC_SAVE result.
     */
    private OnSaveCredential saveCredentialCallback;
    private MobileServiceApi dsMobileApi;
    private V2ProgramApi dsProgramApi;
    /**
     * This field and those down to socialServiceName are written by onGoogleSigning or
     * onCredentialReadSuccess and read later by async callbacks, such as the not-associated error
     * path and trackSigning; they keep their values across attempts on the same instance.
     */
    private String email;
    private String googleToken;
    private String dsSocialAuthorization;
    /**
     * Set once a stored credential is read; trackSigning then logs a Smart Lock sign-in even when
     * that credential led to Google sign-in.
     */
    private boolean credentialRead;
    private String idOnSocialService;
    private int socialServiceId;
    private String name;
    private String socialServiceName;
    /**
     * Built once in the constructor and shared by every token request failure in this class.
     */
    private ErrorHelper.OnErrorCallback onTokenIssuerErrorCallback;

    public SmartlockPresenterImpl(LoginHomeView view, FragmentActivity fragmentActivity, Repository repository, AuthApi dsAuth,
                                  FirebaseAnalyticsHelper firebaseAnalyticsHelper, AppsFlyerHelper appsFlyerHelper, Logger logger,
                                  SettingsInteractorImpl settingsInteractor) {
        this.view = view;
        this.dsAuth = dsAuth;
        this.repository = repository;
        this.fragmentActivity = fragmentActivity;
        this.firebaseAnalyticsHelper = firebaseAnalyticsHelper;
        this.appsFlyerHelper = appsFlyerHelper;
        this.errorHelper = Injector.provideLoginErrorHelper();
        this.logger = logger;
        this.settingsInteractor = settingsInteractor;

        // Runs before any token request can start, so every failure handler has a callback to
        // report to.
        setOnTokenIssuerErrorCallback();

        // Only built here, not connected; connection waits until a flow has registered its own
        // listeners.
        this.googleCredentialsClient = new GoogleApiClient.Builder(fragmentActivity)
                .addApi(Auth.CREDENTIALS_API)
                .build();
    }

    /**
     * Entry point for automatic sign-in: shows the spinner, hides the option buttons and starts
     * the stored-credential lookup; failure paths mostly end in showLoginOptions, which reverses
     * both.
     */
    public void startSmartlogin() {
        view.showLoading();
        view.hideLoginOptions();

        requestCredentials();
    }

    /**
     * Disconnects whichever clients exist; the signing client stays null unless Google sign-in or
     * a stored Google credential was used.
     */
    public void dispose() {
        if (googleCredentialsClient != null) {
            Logger.logMessage(TAG, "googleCredentialsClient disconnected");
            googleCredentialsClient.disconnect();
        }

        if (googleSigningClient != null) {
            Logger.logMessage(TAG, "googleSigningClient disconnected");
            googleSigningClient.disconnect();
        }
    }

    /**
     * Lets the host activity's result handler check whether a result belongs here before it calls
     * handleResult.
     */
    public boolean checkRequestCode(int requestCode) {
        return requestCode == RC_READ ||
               requestCode == RC_HINT ||
               requestCode == RC_SAVE ||
               requestCode == RC_SIGN_IN;
    }

    /**
     * Dispatches by request code: RC_READ from the credential chooser, RC_SAVE from a save
     * resolution, RC_HINT from the hint picker and RC_SIGN_IN from the Google sign-in screen.
     */
    public void handleResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_READ) {
            handleCredentialRead(resultCode, data);
        }
        else if (requestCode == RC_SAVE) {
            handleCredentialSaved(resultCode, data);
        }
        else if (requestCode == RC_HINT) {
            handleHint(resultCode, data);
        }
        else if (requestCode == RC_SIGN_IN) {
            handleGoogleSigning(resultCode, data);
        }
        else {
            // Any other code restores the option buttons so the spinner does not stay up.
            showLoginOptions();
        }
    }

    /**
     * Stores a Google-type credential whose id is the token argument and whose display name is the
     * email; the callback hears the outcome, possibly only after an RC_SAVE resolution screen.
     */
    public void saveGooglePlusCredential(String email, String token, OnSaveCredential callback) {
        this.saveCredentialCallback = callback;

        Credential credential = new Credential.Builder(token)
                    .setAccountType(IdentityProviders.GOOGLE)
                    .setName(email)
                    .build();

        saveCredential(credential);
    }

    /**
     * Stores a password credential keyed by email; having no account type is what later makes
     * onCredentialReadSuccess treat it as a password login.
     */
    public void saveDSCredential(String name, String email, String password, OnSaveCredential callback) {
        this.saveCredentialCallback = callback;

        Credential credential = new Credential.Builder(email)
                    .setPassword(password)
                    .setName(name)
                    .build();

        saveCredential(credential);
    }

    private void handleGoogleSigning(int resultCode, Intent data) {
        Logger.logMessage(TAG, "handle google signing");

        // The outcome is taken from the intent alone; resultCode is not consulted.
        GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
        if (result.isSuccess()) {
            onGoogleSigning(result.getSignInAccount());
        }
        else {
            Logger.logMessage(TAG, "google signing fail");
            // Unlike most failures here, this opens the login form view rather than the option
            // buttons.
            view.hideLoading();
            view.showLoginFormView();
        }
    }

    /**
     * Shared by the interactive and silent sign-in paths: copies the account into the shared
     * fields, builds the social authorization header from the account id and service name, and
     * saves a Google credential before asking for a token.
     */
    private void onGoogleSigning(GoogleSignInAccount account) {
        googleToken = account.getIdToken();
        email = account.getEmail();
        idOnSocialService = account.getId();
        name = account.getDisplayName();
        socialServiceId = AuthHelper.GOOGLE_AUTH_ID;
        socialServiceName = AuthHelper.getAuthServiceNameById(socialServiceId);

        dsSocialAuthorization = DSHelper.createSocialAuthToken(idOnSocialService, socialServiceName);

        // The credential id is the email and it has no password, so reading it back selects the
        // Google branch of onCredentialReadSuccess.
        final Credential credential = new Credential.Builder(email)
                .setName(name)
                .setAccountType(IdentityProviders.GOOGLE)
                .build();

        // Listeners are registered before connect so that onConnected performs the save.
        googleCredentialsClient.registerConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
            @Override
            public void onConnected(@Nullable Bundle bundle) {
                Logger.logMessage(TAG, "onCredentialsClientConnectedForGoogleSigning");
                onCredentialsClientConnectedForGoogleSigning(credential);
            }

            @Override
            public void onConnectionSuspended(int i) {

            }
        });

        // A connection failure skips the save but still continues to the token request, so sign-in
        // does not depend on storing the credential.
        googleCredentialsClient.registerConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
            @Override
            public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                Logger.logMessage(TAG, "onCredentialsClientConnectedForGoogleSigning failed");
                onGoogleCredentialSaved();
            }
        });
        googleCredentialsClient.connect();
    }

    private void onCredentialsClientConnectedForGoogleSigning(Credential credential) {
        // The save status is not inspected and no resolution is started; the token request follows
        // either way.
        Auth.CredentialsApi.save(googleCredentialsClient, credential).setResultCallback(new ResultCallback<Status>() {
            @Override
            public void onResult(@NonNull Status status) {
                Logger.logMessage(TAG, "onGoogleCredentialSaved");
                onGoogleCredentialSaved();
            }
        });
    }

    /**
     * The shared error callback decides what the user sees; a not-associated error starts the
     * email registration check.
     */
    private void onDSAuthGoogleFail(RetrofitError error) {
        view.hideLoading();
        errorHelper.handleTokenIssuerError(error, onTokenIssuerErrorCallback);
        Logger.logMessage(TAG, "onDSAuthGoogleFail");
    }

    private void onDSAuthGoogleSuccess(com.jaldevel.android.data.Auth auth, Response response) {
        Logger.logMessage(TAG, "onDSAuthGoogleSuccess");
        // The token is stored before the profile request, which builds its API from this token's
        // access token.
        repository.saveToken(auth);

        // Sends the id token with the social id to the program API; the outcome is only logged and
        // does not hold back the profile request that follows.
        SocialToken token = new SocialToken(idOnSocialService, googleToken, AuthHelper.GOOGLE_AUTH_ID);
        dsProgramApi = Injector.provideDSProgramApi();
        dsProgramApi.sendGoogleNowToken(dsSocialAuthorization, token, new Callback<Object>() {
            @Override
            public void success(Object o, Response response) {
                Logger.logMessage(TAG, "send google now token success");
            }

            @Override
            public void failure(RetrofitError error) {
                Logger.logMessage(TAG, "send google now token fail");
            }
        });

        requestProfile(auth);
    }

    private void onGoogleCredentialSaved() {
        Logger.logMessage(TAG, "onGoogleCredentialSaved response");

        // Trimmed in place, so the field keeps the trimmed value for any later request too.
        dsSocialAuthorization = dsSocialAuthorization.trim();
        dsAuth.tokenIssuer(dsSocialAuthorization, new Callback<com.jaldevel.android.data.Auth>() {
            @Override
            public void success(com.jaldevel.android.data.Auth auth, Response response) {
                onDSAuthGoogleSuccess(auth, response);
            }

            @Override
            public void failure(RetrofitError error) {
                onDSAuthGoogleFail(error);
            }
        });
    }

    /**
     * Succeeds only with RESULT_OK and a credential extra; a cancel or a missing extra falls
     * through to the option buttons.
     */
    private void handleHint(int resultCode, Intent data) {
        Logger.logMessage(TAG, "handle hint");

        if (resultCode == Activity.RESULT_OK) {
            Credential credential = data.getParcelableExtra(Credential.EXTRA_KEY);
            if (credential != null) {
                onHintSuccess(credential);
                return;
            }
        }

        Logger.logMessage(TAG, "handle hint fail");
        showLoginOptions();
    }

    /**
     * The hint credential's id is the chosen email address; it preselects the account on the
     * Google sign-in screen.
     */
    private void onHintSuccess(Credential credential) {
        Logger.logMessage(TAG, "handle hint success");
        String email = credential.getId();
        startGoogleSigning(email);
    }

    /**
     * Also callable directly with a null or empty email, in which case the sign-in options request
     * the email instead of naming an account.
     */
    public void startGoogleSigning(String email) {
        view.showLoading();

        setupGoogleSigningClient(email);

        // The sign-in screen's result returns as RC_SIGN_IN and is read by handleGoogleSigning.
        Intent intent = Auth.GoogleSignInApi.getSignInIntent(googleSigningClient);
        Logger.logMessage(TAG, "start google signing");
        fragmentActivity.startActivityForResult(intent, RC_SIGN_IN);
    }

    /**
     * Does nothing once a client exists. Example: a hint that returned an email builds options
     * with setAccountName, while a direct call with null builds options with requestEmail; both
     * request an id token for the web client id resource.
     */
    private void setupGoogleSigningClient(String email) {
        if (googleSigningClient == null) {
            GoogleSignInOptions options;

            if (email == null || email.isEmpty()) {
                options = new GoogleSignInOptions.Builder()
                        .requestIdToken(fragmentActivity.getString(R.string.default_web_client_id))
                        .requestEmail()
                        .build();
            }
            else {
                options = new GoogleSignInOptions.Builder()
                        .requestIdToken(fragmentActivity.getString(R.string.default_web_client_id))
                        .setAccountName(email)
                        .build();
            }

            googleSigningClient = new GoogleApiClient.Builder(fragmentActivity)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, options)
                    .build();
        }
    }

    /**
     * Handles the result of the resolution screen started by onSaveCredentialResult; any code
     * other than RESULT_OK counts as a failed save.
     */
    private void handleCredentialSaved(int resultCode, Intent data) {
        Logger.logMessage(TAG, "handle credential saved");

        if (resultCode == Activity.RESULT_OK) {
            onCredentialSaved(data);
            return;
        }

        // Null when no save method set a callback on this instance.
        if (saveCredentialCallback != null) {
            saveCredentialCallback.onCredentialSaveFail();
        }

        Logger.logMessage(TAG, "handle credential saved fail");
    }

    /**
     * Reports success to the most recent save caller, if there is one.
     */
    private void onCredentialSaved(Intent data) {
        Logger.logMessage(TAG, "onCredentialSaved");

        if (saveCredentialCallback != null) {
            saveCredentialCallback.onCredentialSaveSuccess();
        }
    }

    /**
     * RC_READ results come from the chooser that resolveResult opens when the credential request
     * needs the user to pick.
     */
    private void handleCredentialRead(int resultCode, Intent data) {
        Logger.logMessage(TAG, "handle credential read");

        if (resultCode == Activity.RESULT_OK) {
            Credential credential = data.getParcelableExtra(Credential.EXTRA_KEY);
            onCredentialReadSuccess(credential);
        }
        else {
            showLoginOptions();
            Logger.logMessage(TAG,"credential read fail");
        }
    }

    /**
     * Shared by the direct request result and the chooser result. Dispatches on account type:
     * Google goes to silent sign-in, no type means a password credential, and any other type the
     * request allowed ends at the option buttons.
     */
    private void onCredentialReadSuccess(Credential credential) {
        Logger.logMessage(TAG, "onCredentialRead success");

        // Stored in the shared field so the Google client setup and the not-associated error path
        // can use it.
        email = credential.getId();

        credentialRead = true;

        String accountType = credential.getAccountType();
        if (accountType != null && accountType.equals(IdentityProviders.GOOGLE)) {
            onGoogleCredentialReceived(credential);
        }
        else if (accountType == null) {
            String password = credential.getPassword();
            onDSCredentialReceived(email, password);
        }
        else {
            showLoginOptions();
            Logger.logMessage(TAG,"credential read fail");
        }
    }

    /**
     * Logs in with a stored email and password through the token issuer, using a Basic header
     * whose value comes from AppUtils.base64Authentication.
     */
    private void onDSCredentialReceived(final String email, final String password) {
        Logger.logMessage(TAG, "onDS credential received " + email);

        String token = "Basic " + AppUtils.base64Authentication(email, password);
        token = token.trim();

        dsAuth.tokenIssuer(token, new Callback<com.jaldevel.android.data.Auth>() {
            @Override
            public void success(com.jaldevel.android.data.Auth auth, Response response) {
                onDSBasicAuthorizationSuccess(auth, response);
            }

            @Override
            public void failure(RetrofitError error) {
                onDSBasicAuthorizationFail(error);
            }
        });
    }

    /**
     * Tries silent Google sign-in for a stored Google credential, so no sign-in screen appears
     * unless that fails.
     */
    private void onGoogleCredentialReceived(Credential credential) {
        Logger.logMessage(TAG, "onGoogleCredentialReceived");

        // A new client uses the stored email as its account name.
        if (googleSigningClient == null) {
            setupGoogleSigningClient(email);
        }

        googleSigningClient.registerConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
            @Override
            public void onConnected(@Nullable Bundle bundle) {
                Logger.logMessage(TAG, "googleSigningClient for signing connected");
                // isDone is true when a result is already available; otherwise the callback fires
                // later, and both paths end in onGoogleSigningResult.
                OptionalPendingResult<GoogleSignInResult> opr = Auth.GoogleSignInApi.silentSignIn(googleSigningClient);
                if (opr.isDone()) {
                    GoogleSignInResult result = opr.get();
                    onGoogleSigningResult(result);
                }
                else {
                    opr.setResultCallback(new ResultCallback<GoogleSignInResult>() {
                        @Override
                        public void onResult(@NonNull GoogleSignInResult result) {
                            onGoogleSigningResult(result);
                        }
                    });
                }
            }
            // Here a suspended connection restores the option buttons, unlike the credentials
            // client listeners, which ignore it.
            @Override
            public void onConnectionSuspended(int i) {
                showLoginOptions();
            }
        });

        googleSigningClient.registerConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
            @Override
            public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                Logger.logMessage(TAG, "googleSigningClient for signing fail");
                showLoginOptions();
            }
        });

        googleSigningClient.connect();
    }

    /**
     * Common fallback: removes the spinner and shows the manual login choices.
     */
    private void showLoginOptions() {
        view.hideLoading();
        view.showLoginOptions();
    }

    /**
     * Success joins the interactive path through onGoogleSigning, which saves the Google
     * credential again and then requests a token.
     */
    private void onGoogleSigningResult(GoogleSignInResult result) {
        Logger.logMessage(TAG, "onGoogleSigningResult");

        if (result.isSuccess()) {
            onGoogleSigning(result.getSignInAccount());
        }
        else {
            Logger.logMessage(TAG, "onGoogleSigningResult fail");
            showLoginOptions();
        }
    }

    /**
     * Restores the option buttons first, then lets the error helper show a message or start the
     * email check.
     */
    private void onDSBasicAuthorizationFail(RetrofitError error) {
        view.hideLoading();
        showLoginOptions();

        errorHelper.handleTokenIssuerError(error, onTokenIssuerErrorCallback);
    }

    /**
     * Maps the error helper's categories to view messages; only the not-associated case starts
     * further network work.
     */
    private void setOnTokenIssuerErrorCallback() {
        onTokenIssuerErrorCallback = new ErrorHelper.OnErrorCallback() {
            @Override
            public void onInvalidLogin(InvalidLoginException exception) {
                view.showInvalidLoginMessage(exception.getMessage());
            }

            // Uses the shared email, which is the credential id for a password login and the
            // account email after Google sign-in.
            @Override
            public void onSocialLoginNotAssociated(SocialLoginNotAssociatedException exception) {
                dsAuth.isRegisteredEmail(email, new Callback<RegisteredEmail>() {
                    @Override
                    public void success(RegisteredEmail registeredEmail, Response response) {
                        onRegisteredEmailSuccess(registeredEmail, response);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        onRegisteredEmailFail(error);
                    }
                });
            }

            @Override
            public void onRequestError(RequestException exception) {
                view.showRequestErrorMessage();
            }

            @Override
            public void onUserAlreadyRegistered(UserAlreadyRegisteredException exception) {
                view.showUserAlreadyRegisteredMessage(exception.getMessage());
            }
        };
    }

    /**
     * Any failure of the registration check opens the social registration form, prefilled with the
     * fields captured in onGoogleSigning.
     */
    private void onRegisteredEmailFail(RetrofitError error) {
        showLoginOptions();
        view.showSocialLoginFormView(idOnSocialService, name, email, socialServiceName, socialServiceId, googleToken);
    }

    private void onRegisteredEmailSuccess(RegisteredEmail registeredEmail, Response response) {
        // If email is registered, try to associate Google Id with current DS account
        SocialId socialId = new SocialId(idOnSocialService, socialServiceName, socialServiceId);
        // The association request carries the social id, service name and service id plus the
        // email, and goes through the API provider without a token.
        socialId.setEmail(email);

        dsProgramApi = Injector.provideDSProgramApiWithoutToken();

        dsProgramApi.associateAnonymousSocialAccount(socialId, new Callback<Subscription>() {
            @Override
            public void success(Subscription subscription, Response response) {
                onAssociateAnonymousSocialAccountSuccess(subscription, response);
            }

            @Override
            public void failure(RetrofitError error) {
                onAssociateAnonymousSocialAccountFail(error);
            }
        });
    }

    /**
     * Leaves the option buttons as they were and only reports a request error.
     */
    private void onAssociateAnonymousSocialAccountFail(RetrofitError error) {
        view.hideLoading();
        view.showRequestErrorMessage();
    }

    /**
     * Stores the returned subscription, then retries the token request with a Social header built
     * from the social id and service name; success joins the password path.
     */
    private void onAssociateAnonymousSocialAccountSuccess(Subscription subscription, Response response) {
        AccountHelper.saveSubscriptionState(repository, subscription);

        // Built with AppUtils.base64Authentication from the same two values that
        // DSHelper.createSocialAuthToken used for dsSocialAuthorization.
        String token = "Social " + AppUtils.base64Authentication(idOnSocialService, socialServiceName);
        token = token.trim();

        dsAuth.tokenIssuer(token, new Callback<com.jaldevel.android.data.Auth>() {
            @Override
            public void success(com.jaldevel.android.data.Auth auth, Response response) {
                onDSBasicAuthorizationSuccess(auth, response);
            }

            @Override
            public void failure(RetrofitError error) {
                // Errors go to the same shared callback as the first token request.
                errorHelper.handleTokenIssuerError(error, onTokenIssuerErrorCallback);
            }
        });
    }

    /**
     * Success path for password logins and for newly linked social accounts; Google token success
     * goes through onDSAuthGoogleSuccess instead.
     */
    private void onDSBasicAuthorizationSuccess(com.jaldevel.android.data.Auth auth, Response response) {
        repository.saveToken(auth);
        requestProfile(auth);
    }

    /**
     * The mobile API is created per call with the fresh access token and kept in a field.
     */
    private void requestProfile(com.jaldevel.android.data.Auth auth) {
        dsMobileApi = Injector.provideMobileApi(auth.getAccessToken());
        dsMobileApi.getProfile(new Callback<Profile>() {
            @Override
            public void success(Profile profile, Response response) {
                onProfileLoadSuccess(profile, response);
            }

            @Override
            public void failure(RetrofitError error) {
                onProfileLoadFail(error);
            }
        });
    }

    /**
     * Stores the profile both in the repository and in the application's static holder, then loads
     * the plan details for "vip" with a flow value from remote config.
     */
    private void onProfileLoadSuccess(Profile profile, Response response) {
        repository.saveProfile(profile);
        DSApplication.setProfile(profile);

        Injector.provideDSSubscriptionApi().getPlanDetails("vip", Injector.provideRemoteConfigHelper().getFlowOnWebInapp(), new Callback<PlanGson>() {
            @Override
            public void success(PlanGson planGson, Response response) {
                onPlanLoadSuccess(planGson, response);
            }

            @Override
            public void failure(RetrofitError error) {
                onPlanLoadFail(error);
            }
        });
    }

    /**
     * Hides the spinner and shows a network alert; the option buttons are not restored here.
     */
    private void onProfileLoadFail(RetrofitError error) {
        view.hideLoading();
        AlertUtils.networkErrorAlert(fragmentActivity);
    }

    /**
     * Last step of every successful sign-in: saves the mapped plan, logs the sign-in kind,
     * restores settings, then navigates.
     */
    private void onPlanLoadSuccess(PlanGson planGson, Response response) {
        Plan plan = PlanMapper.map(planGson);
        repository.savePlan(plan);
        trackSigning();
        settingsInteractor.restore();

        if (view != null) {
            String couponCode = repository.getDynamicLink();
            // A stored dynamic link value is treated as a coupon code; null or empty opens the
            // diary instead.
            if (TextUtils.isEmpty(couponCode)) {
                view.startDiaryActivity();
            }
            else {
                view.startValidateCoupon();
            }
        }
    }

    private void onPlanLoadFail(RetrofitError error) {
        view.hideLoading();
        AlertUtils.networkErrorAlert(fragmentActivity);
    }

    /**
     * Order matters: credentialRead is checked first, so any Smart Lock credential is logged as
     * Smart Lock; otherwise a null service name logs a password sign-in and a set one logs Google.
     */
    private void trackSigning() {
        if (credentialRead) {
            firebaseAnalyticsHelper.logSigningWithSmartlock();
            appsFlyerHelper.logSigningWithSmartlock();
        }
        else if (socialServiceName == null) {
            firebaseAnalyticsHelper.logSigningWithDS();
            appsFlyerHelper.logSigningWithDS();
        }
        else {
            firebaseAnalyticsHelper.logSigningWithGoogle();
            appsFlyerHelper.logSigningWithGoogle();
        }
    }

    /**
     * An exception thrown by save itself is logged and reported as a failure, so the caller still
     * gets an answer.
     */
    private void saveCredential(Credential credential) {
        try {
            Auth.CredentialsApi.save(googleCredentialsClient, credential).setResultCallback(new ResultCallback<Status>() {
                @Override
                public void onResult(@NonNull Status status) {
                    onSaveCredentialResult(status);
                }
            });
        }
        catch (Exception e) {
            logger.log(e);

            if (saveCredentialCallback != null) {
                saveCredentialCallback.onCredentialSaveFail();
            }
        }
    }

    /**
     * Success reports at once; a status with a resolution opens a screen whose result reaches
     * handleCredentialSaved as RC_SAVE, and the callback is told only then; anything else is a
     * failure.
     */
    private void onSaveCredentialResult(@NonNull Status status) {
        if (status.isSuccess()) {
            if (saveCredentialCallback != null) {
                saveCredentialCallback.onCredentialSaveSuccess();
            }
            return;
        }

        if (status.hasResolution()) {
            try {
                status.startResolutionForResult(fragmentActivity, RC_SAVE);
            }
            catch (IntentSender.SendIntentException e) {
                Logger.logException(e);
                if (saveCredentialCallback != null) {
                    saveCredentialCallback.onCredentialSaveFail();
                }
            }
        }
        else if (saveCredentialCallback != null) {
            saveCredentialCallback.onCredentialSaveFail();
        }
    }

    /**
     * RESOLUTION_REQUIRED opens the credential chooser, whose pick returns as RC_READ; any other
     * failed status opens a hint picker instead, whose choice returns as RC_HINT.
     */
    private void resolveResult(Status status) {
        if (status.getStatusCode() == CommonStatusCodes.RESOLUTION_REQUIRED) {
            try {
                status.startResolutionForResult(fragmentActivity, RC_READ);
            }
            catch (IntentSender.SendIntentException e) {
                showLoginOptions();
            }
        }
        else {
            // Asks only for Google accounts identified by email address and shows a cancel button,
            // which returns a non-OK result to handleHint.
            HintRequest hintRequest = new HintRequest.Builder()
                    .setHintPickerConfig(new CredentialPickerConfig.Builder()
                            .setShowCancelButton(true)
                            .build())
                    .setEmailAddressIdentifierSupported(true)
                    .setAccountTypes(IdentityProviders.GOOGLE)
                    .build();

            PendingIntent intent = Auth.CredentialsApi.getHintPickerIntent(googleCredentialsClient, hintRequest);
            try {
                // No fill-in intent and zero flag values are passed, so the picker's result
                // arrives unchanged as RC_HINT.
                fragmentActivity.startIntentSenderForResult(intent.getIntentSender(), RC_HINT, null, 0, 0, 0);
            }
            catch (IntentSender.SendIntentException e) {
                showLoginOptions();
            }
        }
    }

    /**
     * Asks for stored password credentials or credentials from the three listed providers;
     * listeners are registered before connect so onConnected sends the request and a failed
     * connection shows the options.
     */
    private void requestCredentials() {
        Logger.logMessage(TAG, "request credentials");

        final CredentialRequest credentialRequest = new CredentialRequest.Builder()
                .setPasswordLoginSupported(true)
                .setAccountTypes(IdentityProviders.GOOGLE, IdentityProviders.TWITTER, IdentityProviders.FACEBOOK)
                .build();

        googleCredentialsClient.registerConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
            @Override
            public void onConnected(@Nullable Bundle bundle) {
                Logger.logMessage(TAG, "googleCredentialsClient for credential request connected");
                Auth.CredentialsApi.request(googleCredentialsClient, credentialRequest).setResultCallback(new ResultCallback<CredentialRequestResult>() {
                    @Override
                    public void onResult(@NonNull CredentialRequestResult result) {
                        onCredentialsResult(result);
                    }
                });
            }

            @Override
            public void onConnectionSuspended(int i) {

            }
        });

        googleCredentialsClient.registerConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
            @Override
            public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                Logger.logMessage(TAG, "googleCredentialsClient for credential request failed");
                showLoginOptions();
            }
        });

        googleCredentialsClient.connect();
    }

    /**
     * A stored credential goes straight to onCredentialReadSuccess; otherwise resolveResult
     * chooses between the chooser and the hint picker.
     */
    private void onCredentialsResult(@NonNull CredentialRequestResult result) {
        Status status = result.getStatus();

        if (status.isSuccess()) {
            onCredentialReadSuccess(result.getCredential());
        } else {
            resolveResult(result.getStatus());
        }
    }

    /**
     * Receives at most one of these calls per save; when a resolution screen is needed, the call
     * arrives only after its RC_SAVE result is passed to handleResult.
     */
    public interface OnSaveCredential {
        void onCredentialSaveSuccess();
        void onCredentialSaveFail();
    }
}
