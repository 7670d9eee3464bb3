/*
 * Builds the app's REST clients, services, helpers and presenters through static factory methods,
 * so callers ask this class for an object instead of calling its constructor. REST clients come in
 * two kinds: Retrofit 1 RestAdapters, whose RequestInterceptor adds headers, and Retrofit 2
 * clients on OkHttp, whose Interceptor adds them. Both kinds send the same app headers, and most
 * also send an Authorization token. A few objects are created on the first request, kept in static
 * fields and returned again later; the rest are built new on every call. The language header and
 * some token lookups read the static repository, so provideRepository must run before any request
 * is sent and before provideDSProgramApi, provideDSCommunityApi or provideWaterService is called.
 */
package com.jaldevel.android;

import android.content.Context;

import com.jaldevel.android.accomplishment.AccomplishmentInteractor;
import com.jaldevel.android.accomplishment.AccomplishmentInteractorImpl;
import com.jaldevel.android.accomplishment.AccomplishmentServiceImpl;
import com.jaldevel.android.accomplishment.AccomplishmentsPresenter;
import com.jaldevel.android.accomplishment.AccomplishmentsPresenterImpl;
import com.jaldevel.android.accomplishment.AccomplishmentsView;
import com.jaldevel.android.community.CommunityFragment;
import com.jaldevel.android.community.CommunityInteractor;
import com.jaldevel.android.community.CommunityInteractorImpl;
import com.jaldevel.android.community.CommunityPresenter;
import com.jaldevel.android.community.CommunityPresenterImpl;
import com.jaldevel.android.community.CommunityService;
import com.jaldevel.android.community.CommunityServiceImpl;
import com.jaldevel.android.community.CommunityView;
import com.jaldevel.android.community.FollowDetailsPresenter;
import com.jaldevel.android.community.FollowDetailsPresenterImpl;
import com.jaldevel.android.community.FollowDetailsView;
import com.jaldevel.android.community.FollowInteractor;
import com.jaldevel.android.community.FollowInteractorImpl;
import com.jaldevel.android.community.FollowPresenter;
import com.jaldevel.android.community.FollowPresenterImpl;
import com.jaldevel.android.community.FollowView;
import com.jaldevel.android.community.FollowersAndFollowingPresenterImpl;
import com.jaldevel.android.community.FollowersAndFollowingView;
import com.jaldevel.android.community.LikeInteractor;
import com.jaldevel.android.community.LikeInteractorImpl;
import com.jaldevel.android.community.LikesPresenter;
import com.jaldevel.android.community.LikesPresenterImpl;
import com.jaldevel.android.community.LikesView;
import com.jaldevel.android.community.PostDetailsPresenterImpl;
import com.jaldevel.android.community.PostDetailsView;
import com.jaldevel.android.community.PostEditorPresenter;
import com.jaldevel.android.community.PostEditorPresenterImpl;
import com.jaldevel.android.community.PostEditorView;
import com.jaldevel.android.community.PostInteractor;
import com.jaldevel.android.community.PostInteractorImpl;
import com.jaldevel.android.community.PostListPresenter;
import com.jaldevel.android.community.PostListPresenterImpl;
import com.jaldevel.android.community.PostListView;
import com.jaldevel.android.community.PostPresenter;
import com.jaldevel.android.community.PostPresenterImpl;
import com.jaldevel.android.community.PostView;
import com.jaldevel.android.community.ProfilePresenter;
import com.jaldevel.android.community.ProfilePresenterImpl;
import com.jaldevel.android.community.ProfileView;
import com.jaldevel.android.community.PublicProfileInteractor;
import com.jaldevel.android.community.PublicProfileInteractorImpl;
import com.jaldevel.android.coupon.network.CouponApi;
import com.jaldevel.android.data.AuthService;
import com.jaldevel.android.data.FoodService;
import com.jaldevel.android.data.FoodServiceImpl;
import com.jaldevel.android.data.Repository;
import com.jaldevel.android.data.RepositoryImpl;
import com.jaldevel.android.data.SearchService;
import com.jaldevel.android.data.SearchServiceImpl;
import com.jaldevel.android.data.SuggestionService;
import com.jaldevel.android.data.SuggestionServiceImpl;
import com.jaldevel.android.data.payment.SubscriptionService;
import com.jaldevel.android.data.payment.SubscriptionServiceImpl;
import com.jaldevel.android.data.water.WaterService;
import com.jaldevel.android.diary.MealDetailsPresenter;
import com.jaldevel.android.diary.MealDetailsPresenterImpl;
import com.jaldevel.android.diary.MealDetailsView;
import com.jaldevel.android.fitness.network.FitnessApi;
import com.jaldevel.android.fitness.network.WorkoutApi;
import com.jaldevel.android.helper.AnalyticsHelper;
import com.jaldevel.android.helper.AppsFlyerHelper;
import com.jaldevel.android.helper.FirebaseAnalyticsHelper;
import com.jaldevel.android.helper.GoogleAnalyticsHelper;
import com.jaldevel.android.helper.IntentHelper;
import com.jaldevel.android.helper.Logger;
import com.jaldevel.android.helper.RemoteConfigHelper;
import com.jaldevel.android.login.ErrorHelper;
import com.jaldevel.android.meetings.MeetingsInteractor;
import com.jaldevel.android.meetings.MeetingsInteractorImpl;
import com.jaldevel.android.meetings.network.MeetingApi;
import com.jaldevel.android.network.AuthApi;
import com.jaldevel.android.network.DSLocalBroadcastManager;
import com.jaldevel.android.network.DSUrl;
import com.jaldevel.android.network.GsonUTCDateAdapter;
import com.jaldevel.android.network.JsonDateDeserializer;
import com.jaldevel.android.network.JsonDateSerializer;
import com.jaldevel.android.network.MobileServiceApi;
import com.jaldevel.android.network.V2DSApi;
import com.jaldevel.android.network.V2ProgramApi;
import com.jaldevel.android.network.V2SearchApi;
import com.jaldevel.android.network.V2SubscriptionApi;
import com.jaldevel.android.network.V2TrackingApi;
import com.jaldevel.android.network.crm.DSCRMApi;
import com.jaldevel.android.settings.SettingsContract;
import com.jaldevel.android.settings.SettingsInteractorImpl;
import com.jaldevel.android.settings.SettingsPresenter;
import com.jaldevel.android.settings.SettingsService;
import com.jaldevel.android.settings.SettingsServiceImpl;
import com.jaldevel.android.subscription.AfterSubscriptionContract;
import com.jaldevel.android.subscription.AfterSubscriptionPresenter;
import com.jaldevel.android.util.AppUtils;
import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.Date;
import java.util.Locale;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import timber.log.Timber;

/**
 * Every member is static, so the cached objects below are shared by the whole process and live
 * until it ends.
 */
public class Injector {

    /**
     * Filled by the first provideCommunityFragment call; every later call returns this same
     * fragment object.
     */
    private static CommunityFragment communityFragment;
    /**
     * Built once by provideCRMServerApi and reused. It carries no token, so it cannot hold an
     * outdated one.
     */
    private static DSCRMApi crmApi;
    private static RemoteConfigHelper remoteConfigHelper;
    /**
     * Kept after the first provideCommunityService call. The Context passed then is the one it was
     * built with; Contexts passed on later calls are ignored.
     */
    private static CommunityServiceImpl communityService;
    /**
     * Created once by provideAnalyticsHelper from the Context of that first call.
     */
    private static AnalyticsHelper analyticsHelper;
    private static GoogleAnalyticsHelper googleAnalyticsHelper;

    /**
     * Tokenless program client cached by provideDSProgramApiWithoutToken.
     */
    private static V2ProgramApi programApiWithoutToken;
    /**
     * Set only by provideRepository. getAcceptLanguageHeader, provideDSProgramApi and
     * provideDSCommunityApi call methods on it, so using them while it is still null throws
     * NullPointerException.
     */
    private static Repository repository;

    /**
     * Reads DSApplication.getToken() once, when the interceptor is created, not once per request.
     * A RestAdapter built from it keeps sending that token after the stored token changes, so a
     * new client must be requested to pick up a new token.
     */
    private static RequestInterceptor createInterceptorWithToken() {
        return createInterceptorWithToken(DSApplication.getToken());
    }


    /**
     * The token is captured in the closure, and every request gets "Authorization: Token <token>"
     * and then the default headers. Java string concatenation turns a null token into the text
     * "Token null".
     */
    private static RequestInterceptor createInterceptorWithToken(final String token) {
        return new RequestInterceptor() {
            @Override
            public void intercept(RequestInterceptor.RequestFacade request) {
                request.addHeader("Authorization", "Token " + token);

                addDefaultHeaders(request);
            }
        };
    }


    /**
     * Sends the default headers with no Authorization header. provideDSProgramApiWithoutToken and
     * provideCRMServerApi use it.
     */
    private static RequestInterceptor createInterceptorWithoutToken() {
        return new RequestInterceptor() {
            @Override
            public void intercept(RequestInterceptor.RequestFacade request) {
                addDefaultHeaders(request);
            }
        };
    }

    /**
     * Unlike the Retrofit 1 interceptors, this one reads DSApplication.getToken() and the language
     * on every request. A long-lived OkHttp client therefore sends the current token without being
     * rebuilt.
     */
    private static Interceptor createOkHttpInterceptorWithToken() {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                String acceptLanguage = getAcceptLanguageHeader();

                Request request = chain.request();
                // Request.Builder.addHeader appends rather than replaces. If an API method already
                // declares one of these headers, the request carries both values.
                request = request.newBuilder()
                        .addHeader("Accept-Language", acceptLanguage)
                        .addHeader("Content-Type", "application/json")
                        .addHeader("User-Agent", AppUtils.getUserAgent())
                        .addHeader("App-Platform", AppUtils.getPlatform())
                        .addHeader("App-Name", AppUtils.getAppName())
                        .addHeader("App-Version", AppUtils.getAppVersion())
                        .addHeader("X-DietaeSaude-Secret", AppUtils.getSecret())
                        .addHeader("Authorization", "Token " + DSApplication.getToken())
                        .build();
                // chain.proceed passes the rewritten request to the next interceptor, or to the
                // network if none is left, and its response is returned unchanged.
                return chain.proceed(request);
            }
        };
    }

    /**
     * Adds a LOCALE header holding only the lower-cased language code of the device's default
     * Locale. For example, Locale("pt","BR") sends "pt". The language preference stored in the
     * repository, which getAcceptLanguageHeader uses, plays no part here.
     */
    private static Interceptor createTecnonutriApiInterceptor() {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                String language = Locale.getDefault().getLanguage().toLowerCase();

                Request request = chain.request();
                request = request.newBuilder()
                        .addHeader("LOCALE", language)
                        .build();
                return chain.proceed(request);
            }
        };
    }

    /**
     * Called from inside intercept, so every value is read again for each request rather than
     * fixed when the adapter is built. The Authorization header, when present, is added before
     * these headers.
     */
    private static void addDefaultHeaders(RequestInterceptor.RequestFacade request) {
        request.addHeader("Content-Type", "application/json");
        request.addHeader("User-Agent", AppUtils.getUserAgent());
        request.addHeader("App-Platform", AppUtils.getPlatform());
        request.addHeader("X-DietaeSaude-Secret", AppUtils.getSecret());
        request.addHeader("App-Name", AppUtils.getAppName());
        request.addHeader("App-Version", AppUtils.getAppVersion());
        // Because this is evaluated per request, a language saved in the repository applies to the
        // next call of every Retrofit 1 client built by this class.
        request.addHeader("Accept-Language", getAcceptLanguageHeader());
    }

    /**
     * A language stored in the repository wins and is sent as stored. Only when nothing is stored
     * is "language-country" built from the device's default Locale; for example, Locale("pt","BR")
     * gives "pt-BR".
     */
    public static String getAcceptLanguageHeader() {
        String language = repository.getLanguagePref();
        if (language == null) {
            Locale locale = Locale.getDefault();

            return String.format("%s-%s", locale.getLanguage(), locale.getCountry());

        } else {
            // Formatting with a single "%s" returns the stored string unchanged, so the header has
            // whatever form was saved.
            return String.format("%s", language);
        }

    }

    /**
     * Builds a new adapter on each call, with the token taken from DSApplication at this moment.
     * No converter is set, so the RestAdapter's default converter handles request and response
     * bodies.
     */
    public static V2TrackingApi provideTrackingApi() {

        return new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setRequestInterceptor(createInterceptorWithToken())
                .setEndpoint(DSUrl.getBaseUrl().toString())
                .build()
                .create(V2TrackingApi.class);

    }

    /**
     * Retrofit 2 client on the main base URL. Its Gson reads and writes dates with a trailing
     * numeric zone offset (pattern letter Z, such as -0300).
     */
    public static MeetingApi provideMeetingsApi() {

        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
                .create();

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(createOkHttpInterceptorWithToken());
        // OkHttp runs interceptors in the order they are added: first the token and app headers,
        // then LOCALE. Both only add headers, so the request carries all of them.
        httpClient.addInterceptor(createTecnonutriApiInterceptor());

        OkHttpClient client = httpClient.build();

        Retrofit retrofit = new Retrofit.Builder()
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .baseUrl(DSUrl.getBaseUrl().toString())
                .build();

        return retrofit.create(MeetingApi.class);

    }

    /**
     * Same setup as provideMeetingsApi, but without the LOCALE interceptor.
     */
    public static CouponApi provideCouponsApi() {

        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
                .create();

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(createOkHttpInterceptorWithToken());

        OkHttpClient client = httpClient.build();

        Retrofit retrofit = new Retrofit.Builder()
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .baseUrl(DSUrl.getBaseUrl().toString())
                .build();

        return retrofit.create(CouponApi.class);

    }

    /**
     * GsonConverterFactory.create() with no argument uses a default Gson, so dates follow Gson's
     * defaults rather than an explicit pattern. A new client and Retrofit instance are built on
     * every call.
     */
    public static V2SearchApi provideSearchApi() {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(createOkHttpInterceptorWithToken());

        final OkHttpClient client = httpClient.build();
        Retrofit retrofit = new Retrofit.Builder()
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(DSUrl.getBaseUrl().toString())
                .build();

        return retrofit.create(V2SearchApi.class);
    }

    /**
     * Built on the first call and returned on every later one. It adds no Authorization header, so
     * the cached copy does not depend on who is logged in.
     */
    public static V2ProgramApi provideDSProgramApiWithoutToken() {

        if (programApiWithoutToken == null) {

            // This pattern has no zone part, so date strings are read and written in the default
            // time zone of the JVM's formatter.
            Gson gson = new GsonBuilder()
                    .setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                    .create();

            RequestInterceptor interceptor = createInterceptorWithoutToken();

            programApiWithoutToken = new RestAdapter.Builder()
                    .setLogLevel(RestAdapter.LogLevel.NONE)
                    .setRequestInterceptor(interceptor)
                    .setEndpoint(DSUrl.getBaseUrl().toString())
                    .setConverter(new GsonConverter(gson))
                    .build()
                    .create(V2ProgramApi.class);
        }

        return programApiWithoutToken;
    }

    /**
     * Takes the token from repository.getToken() at build time rather than from DSApplication, and
     * captures it for the life of the returned client. The repository must already be set.
     */
    public static V2ProgramApi provideDSProgramApi() {
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                .create();

        RequestInterceptor interceptor = createInterceptorWithToken(repository.getToken());

        return new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setEndpoint(DSUrl.getBaseUrl().toString())
                .setRequestInterceptor(interceptor)
                .setConverter(new GsonConverter(gson))
                .build()
                .create(V2ProgramApi.class);
    }

    /**
     * Returns the same V2ProgramApi interface as provideDSProgramApi, but dates pass through
     * GsonUTCDateAdapter instead of a fixed pattern. Which factory a caller uses therefore decides
     * how dates in these endpoints are converted.
     */
    public static V2ProgramApi provideDSCommunityApi() {
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Date.class, new GsonUTCDateAdapter())
                .create();

        RequestInterceptor interceptor = createInterceptorWithToken(repository.getToken());

        return new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setEndpoint(DSUrl.getBaseUrl().toString())
                .setRequestInterceptor(interceptor)
                .setConverter(new GsonConverter(gson))
                .build()
                .create(V2ProgramApi.class);
    }

    /**
     * The token comes from DSApplication.getToken() when this method runs, and is fixed for the
     * client's lifetime.
     */
    public static V2SubscriptionApi provideDSSubscriptionApi() {
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                .create();

        RequestInterceptor interceptor = createInterceptorWithToken();

        return new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setEndpoint(DSUrl.getBaseUrl().toString())
                .setRequestInterceptor(interceptor)
                .setConverter(new GsonConverter(gson))
                .build()
                .create(V2SubscriptionApi.class);
    }

    /**
     * Uses the token passed by the caller instead of the stored one, so a request can be
     * authorised with a token that has not been saved.
     */
    public static MobileServiceApi provideMobileApi(String token) {
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                .create();

        RequestInterceptor interceptor = createInterceptorWithToken(token);

        return new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setEndpoint(DSUrl.getBaseUrl().toString())
                .setRequestInterceptor(interceptor)
                .setConverter(new GsonConverter(gson))
                .build()
                .create(MobileServiceApi.class);
    }

    /**
     * Same as the overload above, but the token is read from DSApplication.getToken() when this
     * method runs.
     */
    public static MobileServiceApi provideMobileApi() {
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                .create();

        RequestInterceptor interceptor = createInterceptorWithToken();

        return new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setEndpoint(DSUrl.getBaseUrl().toString())
                .setRequestInterceptor(interceptor)
                .setConverter(new GsonConverter(gson))
                .build()
                .create(MobileServiceApi.class);
    }

    public static AuthApi provideAuthApi() {

        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                .excludeFieldsWithoutExposeAnnotation()
                .create();

        RequestInterceptor interceptor = new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {

                String acceptLanguage = getAcceptLanguageHeader();

                request.addHeader("Accept-Language", acceptLanguage);
                request.addHeader("Content-Type", "application/json");
                request.addHeader("User-Agent", AppUtils.getUserAgent());
                request.addHeader("App-Name", AppUtils.getAppName());
                request.addHeader("X-DietaeSaude-Secret", AppUtils.getSecret());
                request.addHeader("App-Version", AppUtils.getAppVersion());

                // Debug output through Timber for each request, written after the headers have
                // been added.
                Timber.d("Accept-Language " + acceptLanguage);
                Timber.d("Content-Type " + "application/json");
                Timber.d("User-Agent " + AppUtils.getUserAgent());
                Timber.d("App-Name " + AppUtils.getAppName());
                Timber.d("App-Version " + AppUtils.getAppVersion());
            }
        };

        return new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setEndpoint(DSUrl.getBaseUrl().toString())
                .setRequestInterceptor(interceptor)
                .setConverter(new GsonConverter(gson))
                .build()
                .create(AuthApi.class);
    }

    /**
     * Created on the first call and reused. It has no token and no explicit converter, so the
     * RestAdapter default applies.
     */
    public static DSCRMApi provideCRMServerApi() {
        if (crmApi == null) {
            RequestInterceptor interceptor = createInterceptorWithoutToken();

            crmApi = new RestAdapter.Builder()
                    .setLogLevel(RestAdapter.LogLevel.NONE)
                    .setRequestInterceptor(interceptor)
                    .setEndpoint(DSUrl.getBaseUrl().toString())
                    .build()
                    .create(DSCRMApi.class);
        }

        return crmApi;
    }

    /**
     * Retrofit 2 client on the main base URL. Its token is read per request by the OkHttp
     * interceptor, and it uses default Gson conversion.
     */
    public static WorkoutApi provideWorkoutApi() {

        createInterceptorWithToken();

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(createOkHttpInterceptorWithToken());

        final OkHttpClient client = httpClient.build();
        Retrofit retrofit = new Retrofit.Builder()
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(DSUrl.getBaseUrl().toString())
                .build();

        WorkoutApi service = retrofit.create(WorkoutApi.class);

        return service;
    }

    /**
     * Unlike the other OkHttp clients, this one targets DSUrl.getTecnonutriBaseUrl() and also
     * sends the LOCALE header.
     */
    public static FitnessApi provideFitnessApi() {

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(createOkHttpInterceptorWithToken());
        httpClient.addInterceptor(createTecnonutriApiInterceptor());

        final OkHttpClient client = httpClient.build();
        Retrofit retrofit = new Retrofit.Builder()
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(DSUrl.getTecnonutriBaseUrl().toString())
                .build();

        return retrofit.create(FitnessApi.class);
    }


    /**
     * V2DSApi on the main base URL. It uses the zone-offset date pattern and both OkHttp
     * interceptors, so requests carry the token, the app headers and LOCALE.
     */
    public static V2DSApi provideDSApi() {

        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
                .create();

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(createOkHttpInterceptorWithToken());
        httpClient.addInterceptor(createTecnonutriApiInterceptor());

        OkHttpClient client = httpClient.build();

        Retrofit retrofit = new Retrofit.Builder()
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .baseUrl(DSUrl.getBaseUrl().toString())
                .build();

        return retrofit.create(V2DSApi.class);
    }

    /**
     * New instance on each call; nothing is cached.
     */
    public static SuggestionService provideSuggestionService() {
        return new SuggestionServiceImpl();
    }

    public static FoodService provideFoodService() {
        return new FoodServiceImpl();
    }

    /**
     * Returns a new DSLocalBroadcastManager on every call rather than a shared one.
     */
    public static DSLocalBroadcastManager provideLocalBroadcastManager() {
        return new DSLocalBroadcastManager();
    }

    /**
     * Passes the Context and view straight to the SettingsPresenter constructor.
     */
    public static SettingsContract.Actions provideSettingsPresenter(Context context, SettingsContract.View view) {
        return new SettingsPresenter(context, view);
    }

    public static SearchService provideSearchService() {
        return new SearchServiceImpl();
    }

    public static ErrorHelper provideLoginErrorHelper() {
        return new ErrorHelper();
    }

    public static FirebaseAnalyticsHelper provideFirebaseAnalyticsHelper(Context context) {
        // Passes the application Context so that the helper does not hold on to an Activity. It
        // also shares the single RemoteConfigHelper from provideRemoteConfigHelper.
        return new FirebaseAnalyticsHelper(context.getApplicationContext(), provideRemoteConfigHelper());
    }

    /**
     * Built once: the first call's Context creates an AppsFlyerHelper and a
     * FirebaseAnalyticsHelper, which are combined into this object. Later calls return it whatever
     * Context they pass.
     */
    public static AnalyticsHelper provideAnalyticsHelper(Context context) {
        if (analyticsHelper == null) {
            AppsFlyerHelper appsFlyer = provideAppsFlyerTracker(context);
            FirebaseAnalyticsHelper firebase = provideFirebaseAnalyticsHelper(context);
            analyticsHelper = new AnalyticsHelper(appsFlyer, firebase);
        }

        return analyticsHelper;
    }

    /**
     * One instance is shared by every FirebaseAnalyticsHelper this class builds, so they all see
     * the same remote config object.
     */
    public static RemoteConfigHelper provideRemoteConfigHelper() {
        if (remoteConfigHelper == null) {
            remoteConfigHelper = new RemoteConfigHelper();
        }

        return remoteConfigHelper;
    }

    public static IntentHelper provideExternalIntentHelper() {
        return new IntentHelper();
    }

    public static Logger provideLogger() {
        return new Logger();
    }

    /**
     * Combines a new RepositoryImpl with a program API carrying the repository's current token.
     * provideRepository must have run first.
     */
    public static WaterService provideWaterService(Context context) {
        return new WaterService(providePreferencesHelper(context), provideDSProgramApi());
    }

    /**
     * Returns a new RepositoryImpl on every call. This is separate from the instance cached by
     * provideRepository.
     */
    public static RepositoryImpl providePreferencesHelper(Context context) {
        return new RepositoryImpl(context);
    }

    public static SettingsInteractorImpl provideSettingsInteractor(Context context) {
        return new SettingsInteractorImpl(context);
    }

    public static AuthService provideAuthService(Context context) {
        return new AuthService(context);
    }

    public static SubscriptionService provideSubscriptionService() {
        return new SubscriptionServiceImpl();
    }

    /**
     * Note the argument order: view first, then Context, matching the AfterSubscriptionPresenter
     * constructor.
     */
    public static AfterSubscriptionContract.Actions provideAfterSubscriptionPresenter(AfterSubscriptionContract.View view, Context context) {
        return new AfterSubscriptionPresenter(view, context);
    }

    /**
     * The only synchronized factory here: concurrent first calls still create exactly one
     * RepositoryImpl. The Context from the first call is kept, and later Contexts are ignored.
     */
    public static synchronized Repository provideRepository(Context context) {
        if (repository == null) {
            repository = new RepositoryImpl(context);
        }

        return repository;
    }

    /**
     * Builds a new Gson on each call, with JsonDateSerializer and JsonDateDeserializer registered
     * for Date.
     */
    public static Gson provideGson() {
        return new GsonBuilder()
                .registerTypeAdapter(Date.class, new JsonDateSerializer())
                .registerTypeAdapter(Date.class, new JsonDateDeserializer())
                .create();
    }

    /**
     * The interactor is passed in by the caller, for example one built from
     * provideCommunityInteractor.
     */
    public static PostListPresenter providePostListPresenter(PostListView view, Context context, CommunityInteractor.PostListInteractor interactor) {
        return new PostListPresenterImpl(view, context, interactor);
    }

    /**
     * userId and title go straight to the presenter; this method does not check them.
     */
    public static FollowDetailsPresenter provideFollowDetailsPresenter(FollowDetailsView view, Context context, int userId, String title) {
        return new FollowDetailsPresenterImpl(view, context, userId, title);
    }

    public static CommunityInteractor provideCommunityInteractor(Context context) {
        return new CommunityInteractorImpl(context);
    }

    /**
     * Swaps the argument order, because CommunityPresenterImpl takes the Context before the view.
     */
    public static CommunityPresenter provideCommunityPresenter(CommunityView view, Context context) {
        return new CommunityPresenterImpl(context, view);
    }

    public static MealDetailsPresenter provideMealDetailsPresenter(MealDetailsView mealDetailsView, Context context, MealDetailsPresenter.MealDetailsInteractor interactor) {
        // The constructor takes the Context first, then the view and the interactor.
        return new MealDetailsPresenterImpl(context, mealDetailsView, interactor);
    }

    public static AccomplishmentsPresenter provideAccomplishmentsPresenter(Context context, AccomplishmentsView view) {
        return new AccomplishmentsPresenterImpl(context, view);
    }

    /**
     * Delegates to GcmNetworkManager.getInstance instead of constructing a manager.
     */
    public static GcmNetworkManager provideGcmNetworkManager(Context context) {
        return GcmNetworkManager.getInstance(context);
    }

    public static PostEditorPresenter provideWritePostPresenter(Context context, PostEditorView view) {
        // PostEditorPresenterImpl takes the view before the Context, the opposite of this method's
        // parameters.
        return new PostEditorPresenterImpl(view, context);
    }

    /**
     * Returns the concrete PostDetailsPresenterImpl type rather than an interface.
     */
    public static PostDetailsPresenterImpl provideCommentPostPresenter(Context context, PostDetailsView view) {
        return new PostDetailsPresenterImpl(context, view);
    }

    public static ProfilePresenter provideProfilePresenter(Context context, ProfileView view) {
        return new ProfilePresenterImpl(context, view);
    }

    /**
     * Created once from the first caller's Context and returned on every later call.
     */
    public static CommunityService provideCommunityService(Context context) {
        if (communityService == null) {
            communityService = new CommunityServiceImpl(context);
        }

        return communityService;
    }

    /**
     * Once created, the fragment is never replaced or cleared here, so every caller receives the
     * same object.
     */
    public static CommunityFragment provideCommunityFragment() {
        if (communityFragment == null) {
            communityFragment = new CommunityFragment();
        }
        return communityFragment;
    }

    public static AccomplishmentInteractor provideAccomplishmentInteractor(Context context) {
        return new AccomplishmentInteractorImpl(context);
    }

    /**
     * Builds a new AccomplishmentServiceImpl on every call and returns the concrete type.
     */
    public static AccomplishmentServiceImpl provideAccomplishmentService(Context context) {
        return new AccomplishmentServiceImpl(context);
    }

    /**
     * Uses the Context exactly as passed. provideFirebaseAnalyticsHelper, by contrast, switches to
     * the application Context.
     */
    public static AppsFlyerHelper provideAppsFlyerTracker(Context context) {
        return new AppsFlyerHelper(context);
    }

    public static PostPresenter providePostPresenter(Context context, PostView view) {
        return new PostPresenterImpl(context, view);
    }

    /**
     * Returns the concrete implementation type; a new presenter is built for each view.
     */
    public static FollowersAndFollowingPresenterImpl provideFollowersAndFollowingPresenter(Context context, FollowersAndFollowingView view) {
        return new FollowersAndFollowingPresenterImpl(context, view);
    }

    /**
     * Cached after the first call, like analyticsHelper; later Contexts are ignored.
     */
    public static GoogleAnalyticsHelper provideGoogleAnalyticsHelper(Context context) {
        if (googleAnalyticsHelper == null) {
            googleAnalyticsHelper = new GoogleAnalyticsHelper(context);
        }

        return googleAnalyticsHelper;
    }

    public static LikesPresenter provideLikesPresenter(Context context, LikesView view) {
        return new LikesPresenterImpl(context, view);
    }

    public static FollowInteractor provideFollowInteractor(Context context) {
        return new FollowInteractorImpl(context);
    }

    public static LikeInteractor provideLikeInteractor(Context context) {
        return new LikeInteractorImpl(context);
    }

    public static PublicProfileInteractor providePublicProfileInteractor(Context context) {
        return new PublicProfileInteractorImpl(context);
    }

    public static FollowPresenter provideFollowPresenter(Context context, FollowView view) {
        return new FollowPresenterImpl(context, view);
    }

    /**
     * New interactor per call, built from the Context passed in.
     */
    public static PostInteractor providePostInteractor(Context context) {
        return new PostInteractorImpl(context);
    }

    public static MeetingsInteractor provideMeetingsInteractor(Context context) {
        return new MeetingsInteractorImpl(context);
    }

    /**
     * New SettingsServiceImpl per call; nothing is cached.
     */
    public static SettingsService provideSettingsService(Context context) {
        return new SettingsServiceImpl(context);
    }
}
