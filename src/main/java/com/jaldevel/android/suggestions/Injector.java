/*
 * Builds the app's services, presenters, helpers and Retrofit REST proxies through static methods,
 * so callers such as the intent services get their collaborators in one place. No state is kept
 * here; the program API methods delegate to V2ProgramApi.getInstance, and every other call
 * constructs its objects anew, including a new RestAdapter for each REST proxy. Some providers
 * compose others, as provideWaterService does with providePreferencesHelper and the no-token
 * provideDSProgramApi. Every REST adapter built here targets DSUrl.getBaseUrl(), and the adapters
 * differ in log level, converter and request interceptor.
 */
package com.jaldevel.android.suggestions;

import android.app.Activity;
import android.content.Context;

import com.jaldevel.android.MainContract;
import com.jaldevel.android.MainPresenter;
import com.jaldevel.android.diary.DiaryContract;
import com.jaldevel.android.diary.DiaryPresenter;
import com.jaldevel.android.login.ErrorHelper;
import com.jaldevel.android.model.AuthService;
import com.jaldevel.android.model.DataService;
import com.jaldevel.android.model.FoodService;
import com.jaldevel.android.model.FoodServiceImpl;
import com.jaldevel.android.model.SearchService;
import com.jaldevel.android.model.SearchServiceImpl;
import com.jaldevel.android.model.SharedPreferencesHelper;
import com.jaldevel.android.model.SuggestionService;
import com.jaldevel.android.model.SuggestionServiceImpl;
import com.jaldevel.android.model.payment.SubscriptionService;
import com.jaldevel.android.model.payment.SubscriptionServiceImpl;
import com.jaldevel.android.model.tracking.FirebaseTracker;
import com.jaldevel.android.model.water.WaterService;
import com.jaldevel.android.network.ConfigApi;
import com.jaldevel.android.network.DSLocalBroadcastManager;
import com.jaldevel.android.network.DSUrl;
import com.jaldevel.android.network.MobileServiceApi;
import com.jaldevel.android.network.V2ProgramApi;
import com.jaldevel.android.network.V2SubscriptionApiProxy;
import com.jaldevel.android.network.crm.DSCRMApi;
import com.jaldevel.android.settings.SettingsContract;
import com.jaldevel.android.settings.SettingsPresenter;
import com.jaldevel.android.subscription.AfterSubscriptionContract;
import com.jaldevel.android.subscription.AfterSubscriptionPresenter;
import com.jaldevel.android.util.AlarmsUtil;
import com.jaldevel.android.util.ExternalIntentHelper;
import com.jaldevel.android.util.FirebaseRemoteConfigHelper;
import com.jaldevel.android.util.Logger;
import com.jaldevel.android.util.RemoteConfigConverter;
import com.jaldevel.android.util.RequestUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import retrofit.Profiler;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

public class Injector {

    public static SuggestionService provideSuggestionService() {
        return new SuggestionServiceImpl();
    }

    public static FoodService provideFoodService() {
        return new FoodServiceImpl();
    }

    /**
     * Passes an empty token to getInstance; provideWaterService uses this overload rather than the
     * token one.
     */
    public static V2ProgramApi.V2ProgramApiProxy provideDSProgramApi() {
        return V2ProgramApi.getInstance("");
    }

    public static V2ProgramApi.V2ProgramApiProxy provideDSProgramApi(String token) {
        return V2ProgramApi.getInstance(token);
    }

    /**
     * Every request gets the interceptor from RequestUtil and the profiler. LogLevel.NONE keeps
     * headers and bodies of each request and response out of the log.
     */
    public static V2SubscriptionApiProxy provideDSSubscriptionApi() {
        RequestInterceptor requestInterceptor = RequestUtil.createInterceptorWithToken();
        Profiler profiler = RequestUtil.createCrashlyticsProfiler();
        RestAdapter restAdapter = new RestAdapter
                .Builder()
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setEndpoint(DSUrl.getBaseUrl().toString())
                .setRequestInterceptor(requestInterceptor)
                .setProfiler(profiler)
                .build();

        // The returned proxy turns each annotated interface method into an HTTP call through this
        // adapter, so every call of this method also builds a new interceptor and profiler.
        return restAdapter.create(V2SubscriptionApiProxy.class);
    }

    public static ConfigApi.ConfigApiProxy provideDSAppConfigApi() {
        // Logs requests and responses in full, sets no request interceptor, and decodes bodies
        // with RemoteConfigConverter instead of the default converter.
        final RestAdapter adapter = new RestAdapter
                .Builder()
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .setEndpoint(DSUrl.getBaseUrl().toString())
                .setConverter(new RemoteConfigConverter())
                .build();
        return adapter.create(ConfigApi.ConfigApiProxy.class);
    }


    public static MobileServiceApi.MobileServiceApiProxy provideDSMobileApi(String token) {
        // Dates in request and response bodies use this pattern, with a literal T between date and
        // time and no zone or milliseconds; other Gson settings stay at their defaults.
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                .create();

        // Same token interceptor as the subscription API, but no profiler is attached here.
        RequestInterceptor requestInterceptor = RequestUtil.createInterceptorWithToken();

        RestAdapter restAdapter = new RestAdapter
                .Builder()
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setEndpoint(DSUrl.getBaseUrl().toString())
                .setRequestInterceptor(requestInterceptor)
                .setConverter(new GsonConverter(gson))
                .build();
        return restAdapter.create(MobileServiceApi.MobileServiceApiProxy.class);
    }

    public static DSLocalBroadcastManager provideLocalBroadcastManager() {
        return new DSLocalBroadcastManager();
    }

    public static SettingsContract.Actions provideSettingsPresenter(final SettingsContract.View view,
            final SharedPreferencesHelper preferencesHelper) {
        // SettingsPresenter takes the preferences helper first and the view second, the reverse of
        // this method's parameter order.
        return new SettingsPresenter(preferencesHelper, view);
    }

    public static SearchService provideSearchService() {
        return new SearchServiceImpl();
    }

    public static DSCRMApi provideCRMServerApi() {
        // Uses Retrofit's default converter and no interceptor, with full logging of each request
        // and response.
        RestAdapter restAdapter = new RestAdapter
                .Builder()
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .setEndpoint(DSUrl.getBaseUrl().toString())
                .build();

        return restAdapter.create(DSCRMApi.class);
    }

    public static ErrorHelper provideLoginErrorHelper() {
        return new ErrorHelper();
    }

    public static FirebaseTracker provideFirebaseTracker(final Context context) {
        // The tracker gets its own new remote config helper, not one shared with other callers.
        return new FirebaseTracker(context, provideFirebaseRemoteConfigHelper());
    }

    public static FirebaseRemoteConfigHelper provideFirebaseRemoteConfigHelper() {
        return new FirebaseRemoteConfigHelper();
    }

    public static ExternalIntentHelper provideExternalIntentHelper() {
        return new ExternalIntentHelper();
    }

    public static Logger provideLogger() {
        return new Logger();
    }

    public static DiaryContract.Actions provideDiaryPresenter(
            DiaryContract.View view, final Context context) {
        return new DiaryPresenter(view, context);
    }

    public static WaterService provideWaterService(Context context) {
        // Each call builds a new preferences helper over the given context and pairs it with the
        // no-token program API proxy.
        return new WaterService(providePreferencesHelper(context), provideDSProgramApi());
    }

    /**
     * Builds the same kind of helper as provideSharedPreferencesHelper; both make a new
     * SharedPreferencesHelper on the context passed in.
     */
    public static SharedPreferencesHelper providePreferencesHelper(Context context) {
        return new SharedPreferencesHelper(context);
    }

    public static AlarmsUtil provideAlarmUtil(Context context) {
        // AlarmsUtil receives a DataService built from the same context.
        return new AlarmsUtil(context, provideDataService(context));
    }

    public static DataService provideDataService(Context context) {
        return new DataService(context);
    }

    public static MainContract.Actions provideMainPresenter(
            SharedPreferencesHelper preferencesHelper,
            FirebaseRemoteConfigHelper remoteConfigHelper, MainContract.View view,
            Activity activity) {
        // The arguments are passed to the presenter in the order they are received.
        return new MainPresenter(preferencesHelper, remoteConfigHelper, view, activity);
    }

    public static SharedPreferencesHelper provideSharedPreferencesHelper(Context context) {
        return new SharedPreferencesHelper(context);
    }

    public static AuthService provideAuthService(Context context) {
        // AuthIntentService calls this with its application context before saving an auth code.
        return new AuthService(context);
    }

    public static SubscriptionService provideSubscriptionService() {
        // SubscriptionIntentService asks for this service only when it has a non-empty purchase
        // list.
        return new SubscriptionServiceImpl();
    }

    public static AfterSubscriptionContract.Actions provideAfterSubscriptionPresenter(
            AfterSubscriptionContract.View view, Context context) {
        return new AfterSubscriptionPresenter(view, context);
    }
}
