/*
 * Runs sign-in and sign-up for the login screens. It coordinates a home view, a form view and an
 * evaluation view with the auth, mobile, program and subscription APIs. A successful path gets a
 * token from tokenIssuer and saves it to the repository. It then fetches and stores the profile,
 * fetches and saves plan details, and sends the current view to its next screen. Social logins
 * send a "Social" authorization header and email logins send a "Basic" one, both built by
 * AppUtils.base64Authentication. The flow shares mAccount and mAccountExists, which the views fill
 * in this order: isEmailRegistered, then submit, then performSignUp for new users.
 */
package com.jaldevel.android.login;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.jaldevel.android.DSApplication;
import com.jaldevel.android.Injector;
import com.jaldevel.android.R;
import com.jaldevel.android.data.Account;
import com.jaldevel.android.data.AccountHelper;
import com.jaldevel.android.data.Auth;
import com.jaldevel.android.data.Evaluation;
import com.jaldevel.android.data.Profile;
import com.jaldevel.android.data.ProfileLoaded;
import com.jaldevel.android.data.Repository;
import com.jaldevel.android.data.Subscription;
import com.jaldevel.android.data.login.LoginErrorResponse;
import com.jaldevel.android.data.login.RegisteredEmail;
import com.jaldevel.android.data.login.SocialId;
import com.jaldevel.android.data.login.SocialToken;
import com.jaldevel.android.data.payment.Plan;
import com.jaldevel.android.data.payment.PlanMapper;
import com.jaldevel.android.helper.AppsFlyerHelper;
import com.jaldevel.android.helper.AuthHelper;
import com.jaldevel.android.helper.FirebaseAnalyticsHelper;
import com.jaldevel.android.helper.Logger;
import com.jaldevel.android.helper.RemoteConfigHelper;
import com.jaldevel.android.network.AuthApi;
import com.jaldevel.android.network.V2ProgramApi;
import com.jaldevel.android.network.payment.PlanGson;
import com.jaldevel.android.settings.SettingsInteractorImpl;
import com.jaldevel.android.util.AlertUtils;
import com.jaldevel.android.util.AppUtils;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import java.util.UUID;

import de.greenrobot.event.EventBus;

import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

/**
 * One instance holds one login attempt at a time in mAccount; nested Retrofit callbacks read that
 * field when they fire, so replacing it mid-request changes what later steps send. dispose
 * forwards teardown to smartlockPresenter.
 */
public class LoginPresenterImpl implements LoginPresenter {

    /**
     * The account being signed in or registered. setAccount, onFacebookActivityResult and submit
     * fill it, and clearAccountData resets it to null.
     */
    private Account mAccount;
    /**
     * Set only by isEmailRegistered: true after a successful lookup, false after any failure.
     * submit reads it to choose between sign-up and sign-in.
     */
    private boolean mAccountExists;
    private AuthApi authApiProxy;
    private LoginFormView formView;
    private LoginHomeView homeView;
    /**
     * Handles Google sign-in, activity results with its own request codes, and saving credentials.
     * It gets the same repository, auth API and helpers as this presenter.
     */
    private SmartlockPresenterImpl smartlockPresenter;

    /**
     * A new client is created on each startTwitterLogin; handleAuthByResult forwards Twitter
     * activity results to it.
     */
    private TwitterAuthClient mtwitterAuthClient;
    /**
     * handleAuthByResult compares against this code only after smartlockPresenter has declined the
     * request code.
     */
    private static int REQUEST_TWITTER = 0x8c;

    private final FragmentActivity fragmentActivity;
    private final Repository repository;
    private final FirebaseAnalyticsHelper firebaseAnalyticsHelper;
    private final AppsFlyerHelper appsFlyerHelper;
    private final Logger logger;
    private final RemoteConfigHelper configHelper;
    private FirebaseAnalytics fireBaseAnalytics;

    private boolean isGoogleAccount;
    private LoginEvaluationView evaluationView;

    /**
     * Created lazily on first use by submit or loginAfterSignUp and then reused.
     */
    private V2ProgramApi mProgramApi;

    /**
     * Built once by initOnErrorCallback; onTokenIssuerFail and performSignUp report failures
     * through it, and it shows them on homeView.
     */
    private ErrorHelper.OnErrorCallback onErrorCallback;
    private final SettingsInteractorImpl settingsInteractor;

    public LoginPresenterImpl(FragmentActivity fragmentActivity, LoginHomeView homeView,Repository repository,
                              FirebaseAnalyticsHelper firebaseAnalyticsHelper, RemoteConfigHelper configHelper,
                              AppsFlyerHelper appsFlyerHelper, Logger logger) {
        this.fragmentActivity = fragmentActivity;
        this.repository = repository;
        this.authApiProxy = Injector.provideAuthApi();

        this.homeView = homeView;
        // The home view is initialized before anything else in the constructor, so it is ready
        // before smartlockPresenter is given it.
        this.homeView.initialize();
        this.firebaseAnalyticsHelper = firebaseAnalyticsHelper;
        this.appsFlyerHelper = appsFlyerHelper;
        this.logger = logger;
        this.configHelper = configHelper;
        // Must be created before smartlockPresenter, which receives it. requestPlanDetails also
        // calls restore on it after a plan is saved.
        settingsInteractor = Injector.provideSettingsInteractor(fragmentActivity.getApplicationContext());
        smartlockPresenter = new SmartlockPresenterImpl(homeView, fragmentActivity, this.repository, authApiProxy, firebaseAnalyticsHelper,
                appsFlyerHelper, logger,settingsInteractor);
        // Runs last so the callback can capture the homeView already assigned above.
        initOnErrorCallback();
    }

    /**
     * After this reset, setView no longer enables social mode, and submit takes the sign-up branch
     * until isEmailRegistered runs again.
     */
    @Override
    public void clearAccountData() {
        mAccount = null;
        mAccountExists = false;
        isGoogleAccount = false;
    }

    @Override
    public void startLogin() {
    }

    @Override
    public void setEvaluationView(LoginEvaluationView evaluationView) {
        this.evaluationView = evaluationView;
        this.evaluationView.setPresenter(this);
        this.evaluationView.initialize();
    }

    @Override
    public void setFormView(LoginFormView view) {
        setView(view);
    }

    /**
     * Shared by both setFormView overloads. Social mode is enabled only when an account with a
     * social id was built earlier, for example by setAccount.
     */
    private void setView(LoginFormView view){
        formView = view;
        formView.setPresenter(this);
        formView.initialize();

        if(mAccount != null && mAccount.getSocialId() != null)
            formView.enableSocialMode(mAccount);
    }

    /**
     * Pre-fills a social account from data the caller already has. The token is stored so that
     * after sign-in it can be sent through sendGoogleNowToken, which happens only when
     * socialNetworkType is 2 and the token is non-empty.
     */
    @Override
    public void setFormView(LoginFormView view, String socialId, String name, String email,
                            String socialNetworkName, int socialNetworkType, String token) {
        setAccount(socialId, name, socialNetworkName, socialNetworkType);
        mAccount.setEmail(email);
        mAccount.setToken(token);
        isGoogleAccount = true;
        setView(view);
    }

    @Override
    public void startFacebookLogin() {
        homeView.startFacebookActivity();
    }

    @Override
    public void startGoogleLogin() {
        smartlockPresenter.startGoogleSigning(null);
    }

    /**
     * Authorization runs through the Twitter SDK. On success the session goes into the same
     * handling as onTwitterActivityResult, labelled with the localized twitter string; on failure
     * the exception is logged and a generic social failure message is shown.
     */
    @Override
    public void startTwitterLogin() {
        mtwitterAuthClient = new TwitterAuthClient();
        mtwitterAuthClient.authorize(fragmentActivity, new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> twitterSessionResult) {
                TwitterSession session = twitterSessionResult.data;
                onTwitterActivityResult(session,fragmentActivity.getString(R.string.twitter));
            }

            @Override
            public void failure(TwitterException e) {
                Logger.logException(e);
                homeView.showSocialLoginFailMessage();
            }
        });
    }

    @Override
    public void startSocialLoginForm() {
        homeView.showSocialLoginFormView();
    }

    @Override
    public void startLoginForm() {
        homeView.showLoginFormView();
    }

    /**
     * A null account means Facebook returned nothing usable, so a fixed message is shown and no
     * request is made.
     */
    @Override
    public void onFacebookActivityResult(Account account) {
        this.mAccount = account;

        if(mAccount == null){
            homeView.showInvalidLoginMessage("Erro tentando se conectar à sua conta do Facebook, por favor tente mais tarde.");
            return;
        }

        homeView.showLoading();
        // The header is "Social " followed by the encoded social id and the literal network name
        // "Facebook"; trim removes any trailing whitespace.
        String socialAuth = String.format("Social %s", AppUtils.base64Authentication(mAccount.getSocialId(),
                "Facebook")).trim();
        authApiProxy.tokenIssuer(socialAuth, new retrofit.Callback<Auth>() {
            @Override
            public void success(Auth auth, Response response) {
                onDSAuthorizeFacebookSigning(auth);
            }

            @Override
            public void failure(RetrofitError error) {
                homeView.hideLoading();
                // The loading indicator is hidden before error routing, because the ErrorHelper
                // callbacks only show messages.
                onTokenIssuerFail(error);
            }
        });
    }

    /**
     * The token is saved before the profile call, and getProfile uses that same access token.
     * Profile, plan and analytics steps run only after the profile arrives.
     */
    private void onDSAuthorizeFacebookSigning(Auth auth){
        repository.saveToken(auth);
        Injector.provideMobileApi(auth.getAccessToken()).getProfile(new retrofit.Callback<Profile>() {
            @Override
            public void success(Profile profile, Response response) {
                setupProfile(homeView.getContext(),profile);
                requestPlanDetails(homeView);
                setFirebaseUserProperty(profile);
            }

            @Override
            public void failure(RetrofitError error) {
                homeView.hideLoading();
                AlertUtils.networkErrorAlert(homeView.getContext());
            }
        });
    }

    /**
     * The profile is stored in the repository and in the DSApplication static, then a
     * ProfileLoaded event is posted on the default EventBus for any subscribers. The context
     * argument is not read.
     */
    public void setupProfile(Context context, Profile profile) {
        repository.saveProfile(profile);
        DSApplication.setProfile(profile);
        EventBus.getDefault().post(new ProfileLoaded(profile));
    }

    @Override
    public void onTwitterActivityResult(final TwitterSession session, final String networkName) {
        homeView.showLoading();

        final String socialId = String.valueOf(session.getUserId());
        // The account is built before the token request because the failure path below reads
        // mAccount to fill in the email and link the social account.
        setAccount(socialId,session.getUserName(),networkName,3);

        String socialAuth = String.format("Social %s", AppUtils.base64Authentication(socialId,networkName)).trim();
        authApiProxy.tokenIssuer(socialAuth, new retrofit.Callback<Auth>() {
            @Override
            public void success(Auth auth, Response response) {
                repository.saveToken(auth);
                Injector.provideMobileApi(auth.getAccessToken()).getProfile(new retrofit.Callback<Profile>() {
                    @Override
                    public void success(Profile profile, Response response) {
                        setupProfile(homeView.getContext(),profile);
                        // Only this Twitter success path records the last auth service before plan
                        // details are requested.
                        DSApplication.setLastAuthService(AuthHelper.TWITTER_AUTH_ID);
                        requestPlanDetails(homeView);
                        setFirebaseUserProperty(profile);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        homeView.hideLoading();
                        AlertUtils.networkErrorAlert(homeView.getContext());
                    }
                });
            }

            @Override
            public void failure(final RetrofitError error) {
                homeView.hideLoading();
                try{
                    // A missing response, such as a network failure with no HTTP reply, cannot be
                    // parsed, so only the generic request error is shown.
                    if(error == null || error.getResponse() == null){
                        homeView.showRequestErrorMessage();
                        return;
                    }

                    // Parsing the body and reading its description can throw if the body has
                    // another shape; the catch at the end turns any such failure into the generic
                    // request error.
                    LoginErrorResponse errorResponse = (LoginErrorResponse) error.getBodyAs(LoginErrorResponse.class);
                    String errorDescription = errorResponse.getErrorResponse().getDescription();

                    switch (error.getResponse().getStatus()) {
                        case 400:
                            homeView.showInvalidLoginMessage(errorDescription);
                            break;
                        case 401:
                            // Within 401, code "1.1" means the server rejected the credentials.
                            // Code "1.2" starts the email-and-link flow, and any other code shows
                            // the server description.
                            if (errorResponse.getErrorResponse().getCode().equals("1.1")){
                                homeView.showInvalidLoginMessage(errorDescription);
                            }else
                            if (errorResponse.getErrorResponse().getCode().equals("1.2")){
                                // Loading is shown again because it was hidden at the top of this
                                // failure handler, and the flow continues with another network
                                // call.
                                homeView.showLoading();
                                TwitterAuthClient client = new TwitterAuthClient();
                                // The Twitter email request needs the session from the first
                                // sign-in. If it fails, the user is sent to the social form to
                                // enter details by hand.
                                client.requestEmail(session, new Callback<String>() {
                                    @Override
                                    public void success(Result<String> result) {
                                        mAccount.setEmail(result.data);
                                        handleNotAssociatedUSer();
                                    }

                                    @Override
                                    public void failure(TwitterException exception) {
                                        homeView.hideLoading();
                                        homeView.showSocialLoginFormView();
                                    }
                                });

                            }else{
                                homeView.showInvalidLoginMessage(errorDescription);
                            }
                            break;
                        default:
                            homeView.showRequestErrorMessage();
                            break;
                    }
                }catch (Exception exc){
                    homeView.showRequestErrorMessage();
                }
            }
        });
    }

    /**
     * Always replaces mAccount with a new Account, dropping any email, token or form data set
     * before.
     */
    private void setAccount(String socialId, String name, String socialNetworkName, int socialNetworkType) {
        mAccount = new Account();
        mAccount.setSocialId(socialId);
        mAccount.setSocialNetworkName(socialNetworkName);
        mAccount.setSocialNetworkType(socialNetworkType);
        mAccount.setName(name);
        // A random password, as the social id is public.
        mAccount.setPassword(UUID.randomUUID().toString());
    }

    /**
     * Needs mAccount with a social id, network name, type and email already set. The email
     * lookup's success callback links the social id anonymously, stores the returned subscription,
     * issues a Social token and loads the profile. Failure of that first lookup sends the user to
     * the social login form instead.
     */
    private void handleNotAssociatedUSer(){
        homeView.showLoading();
        authApiProxy.isRegisteredEmail(mAccount.getEmail(), new retrofit.Callback<RegisteredEmail>() {
            @Override
            public void success(RegisteredEmail registeredEmail, Response response) {
                SocialId socialId = new SocialId(mAccount.getSocialId(),mAccount.getSocialNetworkName(),
                        mAccount.getSocialNetworkType());
                socialId.setEmail(mAccount.getEmail());

                // Uses the program API without a token, because this user has not got an access
                // token yet.
                Injector.provideDSProgramApiWithoutToken().associateAnonymousSocialAccount(socialId,new retrofit.Callback<Subscription>() {
                    @Override
                    public void success(Subscription subscription, Response response) {
                        // The subscription is saved before the token request, so it is stored even
                        // if a later step fails.
                        AccountHelper.saveSubscriptionState(repository, subscription);
                        String socialAuth = String.format("Social %s", AppUtils.base64Authentication(mAccount.getSocialId(),
                                mAccount.getSocialNetworkName())).trim();
                        // Same Social header as the first attempt; it is expected to succeed now
                        // that the social id has been linked.
                        authApiProxy.tokenIssuer(socialAuth, new retrofit.Callback<Auth>() {
                            @Override
                            public void success(Auth auth, Response response) {
                                repository.saveToken(auth);
                                Injector.provideMobileApi(auth.getAccessToken()).getProfile(new retrofit.Callback<Profile>() {
                                    @Override
                                    public void success(Profile profile, Response response) {
                                        setupProfile(homeView.getContext(),profile);
                                        requestPlanDetails(homeView);
                                        setFirebaseUserProperty(profile);
                                    }

                                    @Override
                                    public void failure(RetrofitError error) {
                                        homeView.hideLoading();
                                        AlertUtils.networkErrorAlert(homeView.getContext());
                                    }
                                });
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                homeView.hideLoading();
                                onTokenIssuerFail(error);
                            }
                        });
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        homeView.hideLoading();
                        homeView.showRequestErrorMessage();
                    }
                });
            }

            @Override
            public void failure(RetrofitError error) {
                homeView.hideLoading();
                homeView.showSocialLoginFormView();
            }
        });
    }

    /**
     * Copies all form fields onto mAccount and creates one if none exists. That keeps social
     * fields from setAccount, so a social user who fills the form is still linked after sign-in.
     */
    public void submit(String email, String password, String birthday, String name, String gender,
                       boolean optin) {

        if (mAccount == null) {
            mAccount = new Account();
        }

        mAccount.setEmail(email);
        mAccount.setPassword(password);
        mAccount.setName(name);
        mAccount.setBirthDate(birthday);
        mAccount.setGender(gender);
        mAccount.setOptin(optin);

        // When mAccountExists is false, no request is made here; performSignUp continues the
        // sign-up after the evaluation view collects body data.
        if (!mAccountExists) {
            // Step 1: Create Account
            formView.showEvaluationView();
        } else {
            // Step 2: Sign In
            // Step 3: Check Plan Details
            formView.showLoading();

            // Basic header from the email and password just entered. With existing users this is a
            // plain sign-in.
            String auth = String.format("Basic %s", AppUtils.base64Authentication(mAccount.getEmail(), mAccount.getPassword())).trim();
            authApiProxy.tokenIssuer(auth, new retrofit.Callback<Auth>() {

                @Override
                public void success(final Auth auth, Response response) {
                    repository.saveToken(auth);
                    // A social id means the account came from a social login that the server
                    // reported as not linked, so it is linked to this email account now.
                    if (mAccount.getSocialId() != null) {

                        final SocialId socialId = new SocialId(mAccount.getSocialId(), mAccount.getSocialNetworkName(),
                                mAccount.getSocialNetworkType());

                        String token = String.format("Token %s", auth.getAccessToken());

                        // The network type 2 is fixed here; this object is only sent when the
                        // check below passes.
                        SocialToken socialTokenInfo = new SocialToken(mAccount.getSocialId(), mAccount.getToken(), 2);

                        if (mProgramApi == null) {
                            mProgramApi = Injector.provideDSProgramApi();
                        }

                        // This if has no braces, so it guards only the sendGoogleNowToken call.
                        // associateSocialAccount below runs for every social account, and the
                        // token call's result is only logged.
                        if (mAccount.getToken() != null && !mAccount.getToken().isEmpty() && mAccount.getSocialNetworkType() == 2)
                        mProgramApi.sendGoogleNowToken(token, socialTokenInfo, new retrofit.Callback<Object>() {
                            @Override
                            public void success(Object o, Response response) {
                                Timber.i("");
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                Timber.i("");
                            }
                        });

                        mProgramApi.associateSocialAccount(socialId, new retrofit.Callback<Subscription>() {
                            @Override
                            public void success(Subscription subscription, Response response) {
                                onAssociateSocialAccountSuccessAfterOnSubmit(subscription);
                            }

                            // A failed link does not stop the sign-in: the profile is still
                            // requested with the token already saved.
                            @Override
                            public void failure(RetrofitError error) {
                                Logger.logException(error);
                                requestProfileOnSubmit();
                            }
                        });

                    } else {
                      // Email-only users have their credential offered to smartlockPresenter; both
                      // callbacks continue to the profile, so a failed save does not block login.
                      smartlockPresenter.saveDSCredential(mAccount.getName(), mAccount.getEmail(),
                              mAccount.getPassword(), new SmartlockPresenterImpl.OnSaveCredential() {
                          @Override
                          public void onCredentialSaveSuccess() {
                              requestProfileOnSubmit();
                          }

                          @Override
                          public void onCredentialSaveFail() {
                              requestProfileOnSubmit();
                          }
                      });
                    }

                }

                @Override
                public void failure(RetrofitError error) {
                    try {
                        formView.hideLoading();

                        // No HTTP response means there is no body to parse, so a fixed generic
                        // message is used.
                        if(error == null || error.getResponse() == null) {
                            handleFormError(new RequestException("Algo deu errado, tenta novamente mais tarde."));
                            return;
                        }

                        LoginErrorResponse loginErrorResponse = (LoginErrorResponse) error.getBodyAs(LoginErrorResponse.class);
                        String errorDescription = loginErrorResponse.getErrorResponse().getDescription();
                        switch (error.getResponse().getStatus()) {
                            case 400:
                                // handleFormError chooses by type: InvalidLoginException (or a
                                // subclass) shows the exception on the form, while
                                // RequestException (or a subclass) shows the generic request
                                // message.
                                handleFormError(new InvalidLoginException(errorDescription));
                                break;
                            case 401:
                                if(loginErrorResponse.getErrorResponse().getCode().equals("1.1"))
                                    handleFormError(new InvalidLoginException(errorDescription));
                                else if(loginErrorResponse.getErrorResponse().getCode().equals("1.2"))
                                    handleFormError(new SocialLoginNotAssociatedException(errorDescription));
                                else
                                    handleFormError(new InvalidLoginException(errorDescription));

                                break;
                            default:
                                handleFormError(new RequestException(errorDescription));
                                break;
                        }
                    } catch(Exception ex){
                        handleFormError(new RequestException("Algo deu errado, tenta novamente mais tarde."));
                    }
                }
            });
        }
    }

    /**
     * Called with no explicit token, unlike the social paths that pass auth.getAccessToken(), so
     * it relies on the token saved to the repository just before. Results go to formView.
     */
    private void requestProfileOnSubmit() {
        Injector.provideMobileApi().getProfile(new retrofit.Callback<Profile>() {

            @Override
            public void success(Profile profile, Response response) {
                setupProfile(formView.getContext(),profile);
                formView.hideLoading();
                requestPlanDetails(formView);
                setFirebaseUserProperty(profile);
            }

            @Override
            public void failure(RetrofitError error) {
                formView.hideLoading();
                AlertUtils.networkErrorAlert(formView.getContext());
            }
        });
    }

    /**
     * The form view's context is tried first. If formView is null, as on the home and evaluation
     * paths, the NullPointerException falls back to the application context.
     */
    private void setFirebaseUserProperty(Profile profile){
        try{
            FirebaseAnalyticsHelper firebaseAnalyticsHelper = Injector.provideFirebaseAnalyticsHelper(formView.getContext());
            firebaseAnalyticsHelper.setUserProperties(profile);
        }catch(NullPointerException ex){
            FirebaseAnalyticsHelper firebaseAnalyticsHelper =
                    Injector.provideFirebaseAnalyticsHelper(fragmentActivity.getApplicationContext());
            firebaseAnalyticsHelper.setUserProperties(profile);
        }
    }

    /**
     * Successful login paths end here. The view type chooses the next screen, and
     * settingsInteractor.restore plus sign-in tracking run first.
     */
    private void requestPlanDetails(final LoginView loginView) {
        // The first argument is a fixed plan name and the second comes from remote config.
        Injector.provideDSSubscriptionApi().getPlanDetails("vip", configHelper.getFlowOnWebOnboard(),
                new retrofit.Callback<PlanGson>() {
            @Override
            public void success(PlanGson planGson, Response response) {
                Plan plan = PlanMapper.map(planGson);

                repository.savePlan(plan);

                settingsInteractor.restore();
                trackSigning();

                // Only an evaluation screen (sign-up) goes to subscription choice, or to coupon
                // validation when a dynamic link is stored. Any other view goes to the diary.
                if(loginView.getClass().getName().equals(LoginEvaluationFragment.class.getName())){
                    if(repository != null && TextUtils.isEmpty(repository.getDynamicLink()))
                        loginView.startSubscriptionChooseTypeActivity(false);
                    else
                        loginView.startValidateCoupon();
                }
                else
                    loginView.startDiaryActivity();
            }

            @Override
            public void failure(RetrofitError error) {
                loginView.hideLoading();
                AlertUtils.networkErrorAlert(loginView.getContext());
            }
        });
    }

    /**
     * Logs the sign-in to both analytics helpers based on mAccount's network type; types other
     * than Google, Facebook or Twitter count as an email sign-in. A null account logs nothing.
     */
    private void trackSigning(){
        if(mAccount == null)
            return;

        int accountSocialType = mAccount.getSocialNetworkType();
        if(accountSocialType == AuthHelper.GOOGLE_AUTH_ID){
            firebaseAnalyticsHelper.logSigningWithGoogle();
            appsFlyerHelper.logSigningWithGoogle();
        }else if(accountSocialType == AuthHelper.FACEBOOK_AUTH_ID){
            firebaseAnalyticsHelper.logSigningWithFacebook();
            appsFlyerHelper.logSigningWithFacebook();
        }else if(accountSocialType == AuthHelper.TWITTER_AUTH_ID){
            firebaseAnalyticsHelper.logSigningWithTwitter();
            appsFlyerHelper.logSigningWithTwitter();
        }
        else{
            firebaseAnalyticsHelper.logSigningWithDS();
            appsFlyerHelper.logSigningWithDS();
        }
    }

    /**
     * The server's success text is shown through showErrorMessage, the form's only message slot
     * used here.
     */
    @Override
    public void forgotPassword(String email) {
        authApiProxy.forgotPassword(email, new retrofit.Callback<String>() {

            @Override
            public void success(String s, Response response) {
                formView.showErrorMessage(s);
            }

            @Override
            public void failure(RetrofitError error) {
                formView.showRequestErrorMessage();
            }
        });
    }

    /**
     * Any failure, including a network error, is treated as "not registered" and shows the sign-up
     * form. This choice decides which branch submit takes.
     */
    @Override
    public void isEmailRegistered(String email) {
        formView.showEmailLoading();

        authApiProxy.isRegisteredEmail(email, new retrofit.Callback<RegisteredEmail>() {
            @Override
            public void success(RegisteredEmail registeredEmail, Response response) {
                mAccountExists = true;
                formView.hideEmailLoading();
                formView.showSignInForm();
            }

            @Override
            public void failure(RetrofitError error) {
                mAccountExists = false;
                formView.hideEmailLoading();
                formView.showSignUpForm();
            }
        });
    }

    private void handleFormError(Exception ex) {
        if (ex instanceof InvalidLoginException) {
            formView.showException(ex);
        } else if (ex instanceof RequestException) {
            formView.showRequestErrorMessage();
        }
    }

    /**
     * Needs mAccount, which submit fills in before it shows the evaluation view. Body data and the
     * Accept-Language value are added before validation.
     */
    @Override
    public void performSignUp(float currentWeight, float height, float goalWeight) {
        evaluationView.showLoading();

        mAccount.setWeight(currentWeight);
        mAccount.setHeight(height);
        mAccount.setGoalWeight(goalWeight);
        mAccount.setLang(Injector.getAcceptLanguageHeader());

        // Checks run in order: current weight, then goal weight, then that the goal is below the
        // current weight. Only the first failing check is reported.
        if(!isValidIMC(mAccount.getHeight(), mAccount.getWeight())){
            evaluationView.hideLoading();
            evaluationView.showIMCError();
        } else if(!isValidIMC(mAccount.getHeight(), mAccount.getGoalWeight())){
            evaluationView.hideLoading();
            evaluationView.showIMCGoalError();
        } else if(mAccount.getGoalWeight() >= mAccount.getWeight()){
            evaluationView.hideLoading();
            if(repository != null && TextUtils.isEmpty(repository.getDynamicLink()))
                evaluationView.showWeightCantIncreaseError();
            else
                evaluationView.startValidateCoupon();
        }
        else{
            // Registration sends the whole mAccount, including the password used next by
            // loginAfterSignUp to get a token.
            authApiProxy.register(mAccount, new retrofit.Callback<Evaluation>() {
                @Override
                public void success(Evaluation evaluation, Response response) {

                    trackUserRegistered();

                    // Step 4: Sign In
                    loginAfterSignUp();
                }

                @Override
                public void failure(RetrofitError error) {
                    evaluationView.hideLoading();
                    // A 500 response still continues to sign in with the same credentials, or to
                    // coupon validation when a dynamic link exists. Registration is not tracked in
                    // this case; every other failure shows the generic request error.
                    if(error != null && error.getResponse() != null && error.getResponse().getStatus() == 500){
                        if(repository != null && TextUtils.isEmpty(repository.getDynamicLink()))
                            loginAfterSignUp();
                        else
                            evaluationView.startValidateCoupon();
                    }
                    else
                        onErrorCallback.onRequestError(new RequestException("Algo deu errado, tente novamente mais tarde."));
                }
            });
        }
    }

    /**
     * Same mapping as trackSigning, but for registrations: Facebook, Twitter and Google types each
     * get their own event, and any other type counts as email registration.
     */
    private void trackUserRegistered(){
        if(mAccount == null)
            return;

        int accountSocialType = mAccount.getSocialNetworkType();
        if(accountSocialType == AuthHelper.FACEBOOK_AUTH_ID){
            firebaseAnalyticsHelper.logRegisterWithFacebook();
            appsFlyerHelper.logRegisterWithFacebook();
        }else if(accountSocialType == AuthHelper.TWITTER_AUTH_ID){
            firebaseAnalyticsHelper.logRegisterWithTwitter();
            appsFlyerHelper.logRegisterWithTwitter();
        }else if(accountSocialType == AuthHelper.GOOGLE_AUTH_ID){
            firebaseAnalyticsHelper.logRegisterWithGoogle();
            appsFlyerHelper.logRegisterWithGoogle();
        }else{
            firebaseAnalyticsHelper.logRegisterWithDS();
            appsFlyerHelper.logRegisterWithDS();
        }
    }

    /**
     * The code is offered to smartlockPresenter first, then matched against REQUEST_TWITTER; any
     * other code is passed to the home view as a Facebook result. An exception anywhere shows the
     * social failure message.
     */
    @Override
    public void handleAuthByResult(int requestCode, int resultCode, Intent data) {
        try{
            if(smartlockPresenter.checkRequestCode(requestCode))
                smartlockPresenter.handleResult(requestCode, resultCode, data);
            else if(requestCode == REQUEST_TWITTER){
                // A Twitter result with no intent carries no session, so the failure is shown
                // without calling the client.
                if(data == null){
                    homeView.showSocialLoginFailMessage();
                    return;
                }

                // mtwitterAuthClient is set by startTwitterLogin; if that has not run, the
                // resulting exception is caught below.
                mtwitterAuthClient.onActivityResult(requestCode, resultCode, data);
            }else
                homeView.onFacebookActivityResult(requestCode,resultCode,data);
        }catch (Exception ex){
            homeView.showSocialLoginFailMessage();
        }
    }

    public void dispose() {
        smartlockPresenter.dispose();
    }

    /**
     * Signs in right after registration with the email and password from mAccount. The token is
     * saved first, so the later profile call can pick it up from the repository.
     */
    private void loginAfterSignUp() {
        // Sign in
        final String authorization = String.format("Basic %s", AppUtils.base64Authentication(mAccount.getEmail(),
                mAccount.getPassword())).trim();
        authApiProxy.tokenIssuer(authorization, new retrofit.Callback<Auth>() {

            @Override
            public void success(Auth auth, Response response) {
                repository.saveToken(auth);

                if (mProgramApi == null) {
                    mProgramApi = Injector.provideDSProgramApi();
                }

                // The token call's result is ignored and it does not block the steps below.
                if (mAccount.getToken() != null && !mAccount.getToken().isEmpty() && mAccount.getSocialNetworkType() == 2) {
                    SocialToken socialTokenInfo = new SocialToken(mAccount.getSocialId(), mAccount.getToken(), 2);
                    mProgramApi.sendGoogleNowToken(String.format("Token %s", auth.getAccessToken()), socialTokenInfo, new retrofit.Callback<Object>() {
                        @Override
                        public void success(Object o, Response response) {

                        }

                        @Override
                        public void failure(RetrofitError error) {

                        }
                    });
                }

                // For social sign-ups the last auth service is recorded and the social id is
                // linked. Success and failure both end in requestProfileAfterSignup, but only
                // success saves the subscription.
                if (mAccount.getSocialId() != null) {
                    DSApplication.setLastAuthService(mAccount.getSocialNetworkType());
                    SocialId socialId = new SocialId(mAccount.getSocialId(),
                            mAccount.getSocialNetworkName(),
                            mAccount.getSocialNetworkType());

                    mProgramApi.associateSocialAccount(socialId, new retrofit.Callback<Subscription>() {
                        @Override
                        public void success(Subscription subscription, Response response) {
                            onAssociateSocialAccountSuccessAfterSignup(subscription);
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            requestProfileAfterSignup();
                        }
                    });

                } else{
                    // Email sign-ups skip linking and offer the credential to smartlockPresenter;
                    // either outcome continues to the profile.
                    smartlockPresenter.saveDSCredential(mAccount.getName(), mAccount.getEmail(), mAccount.getPassword()
                            , new SmartlockPresenterImpl.OnSaveCredential() {
                        @Override
                        public void onCredentialSaveSuccess() {
                            requestProfileAfterSignup();
                        }

                        @Override
                        public void onCredentialSaveFail() {
                            requestProfileAfterSignup();
                        }
                    });
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // The evaluation view is the one showing loading here, but messages from
                // onErrorCallback appear on homeView.
                evaluationView.hideLoading();
                onTokenIssuerFail(error);
            }
        });
    }

    /**
     * Token failures are sorted by ErrorHelper into the four cases of onErrorCallback.
     */
    private void onTokenIssuerFail(RetrofitError error){
        Injector.provideLoginErrorHelper().handleTokenIssuerError(error,onErrorCallback);
    }

    private void initOnErrorCallback(){
        onErrorCallback = new ErrorHelper.OnErrorCallback() {
            @Override
            public void onInvalidLogin(InvalidLoginException ex) {
                homeView.showInvalidLoginMessage(ex.getMessage());
            }

            @Override
            public void onSocialLoginNotAssociated(SocialLoginNotAssociatedException ex) {
                // A "not associated" social login continues with handleNotAssociatedUSer, which
                // needs mAccount's email to be set.
                handleNotAssociatedUSer();
            }

            @Override
            public void onRequestError(RequestException ex) {
                homeView.showRequestErrorMessage();
            }

            @Override
            public void onUserAlreadyRegistered(UserAlreadyRegisteredException ex) {
                homeView.showUserAlreadyRegisteredMessage(ex.getMessage());
            }
        };
    }

    /**
     * Both save outcomes go to the same next step, so the subscription is always stored and the
     * profile requested.
     */
    private void onAssociateSocialAccountSuccessAfterSignup(final Subscription subscription) {
        saveCredential(new SmartlockPresenterImpl.OnSaveCredential() {
            @Override
            public void onCredentialSaveSuccess() {
                onCredentialSavedAfterSignup(subscription);
            }

            @Override
            public void onCredentialSaveFail() {
                onCredentialSavedAfterSignup(subscription);
            }
        });
    }

    /**
     * Only Google accounts save a credential through smartlockPresenter. Every other type calls
     * onCredentialSaveFail at once, so callers treat failure as "continue".
     */
    private void saveCredential(SmartlockPresenterImpl.OnSaveCredential callback){
        int socialType = mAccount.getSocialNetworkType();
        String email = mAccount.getEmail();
        String name = mAccount.getName();
        if (socialType == AuthHelper.GOOGLE_AUTH_ID) {
            smartlockPresenter.saveGooglePlusCredential(name, email,callback);
        }else {
            callback.onCredentialSaveFail();
        }
    }

    /**
     * Stores the subscription from the link step before requesting the profile, which then routes
     * through the evaluation view.
     */
    private void onCredentialSavedAfterSignup(Subscription subscription){
        AccountHelper.saveSubscriptionState(repository, subscription);
        requestProfileAfterSignup();
    }

    /**
     * Same flow as the sign-up variant, but it continues with requestProfileOnSubmit so results go
     * to formView.
     */
    private void onAssociateSocialAccountSuccessAfterOnSubmit(final Subscription subscription) {
        saveCredential(new SmartlockPresenterImpl.OnSaveCredential() {
            @Override
            public void onCredentialSaveSuccess() {
                onCredentialSavedAfterOnSubmit(subscription);
            }

            @Override
            public void onCredentialSaveFail() {
                onCredentialSavedAfterOnSubmit(subscription);
            }
        });
    }

    private void onCredentialSavedAfterOnSubmit(Subscription subscription){
        AccountHelper.saveSubscriptionState(repository, subscription);
        requestProfileOnSubmit();
    }

    /**
     * Like requestProfileOnSubmit but reports to evaluationView, which sends requestPlanDetails
     * down the sign-up branch (subscription choice or coupon).
     */
    private void requestProfileAfterSignup() {
        Injector.provideMobileApi().getProfile(new retrofit.Callback<Profile>() {

            @Override
            public void success(Profile profile,Response response) {
                setupProfile(evaluationView.getContext(),profile);
                requestPlanDetails(evaluationView);
                setFirebaseUserProperty(profile);
            }

            @Override
            public void failure(RetrofitError error) {
                evaluationView.hideLoading();
                AlertUtils.networkErrorAlert(evaluationView.getContext());
            }
        });
    }

    public boolean isValidIMC(float height, float weight) {
        // invalid when IMC (weight / height²) is 18.5 or less
        float low = 18.5f;

        // The threshold is height squared times 18.5. For example, height 1.70 and weight 50 give
        // 1.7 × 1.7 × 18.5 = 53.465; 50 is not above that, so the result is false. Weight 60
        // passes.
        if(weight <= height * height * low)
            return false;

        return true;
    }

    @Override
    public void submit(String email, String password, String birthday, String name, String gender) {
    }
}
