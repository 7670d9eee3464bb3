/*
 * Builds HTTP clients for the backend on two Retrofit stacks: the older RestAdapter with a
 * RequestInterceptor and a profiler for the subscription and tracking APIs, and Retrofit 2 over
 * OkHttp for the search API. Both stacks send the same headers: JSON content type, user agent,
 * platform, app name, app version and a token Authorization header. The two header lists are kept
 * separately in addDefaultHeaders and in the OkHttp interceptor, so a new header must be added to
 * both. All clients take their base URL from DSUrl when they are built.
 */
package com.jaldevel.android.util;

import com.jaldevel.android.DSApplication;
import com.jaldevel.android.network.DSUrl;
import com.jaldevel.android.network.V2SearchApi;
import com.jaldevel.android.network.V2SubscriptionApiProxy;
import com.jaldevel.android.network.V2TrackingApiProxy;
import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit.Profiler;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RequestUtil {
    /**
     * The token is read from DSApplication on each request, so a token set after the proxy is
     * built is still sent.
     */
    public static RequestInterceptor createInterceptorWithToken() {
        RequestInterceptor interceptor = new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                request.addHeader("Authorization", "Token " + DSApplication.getToken());
                addDefaultHeaders(request);
            }
        };
        return interceptor;
    }

    /**
     * Builds a copy of each outgoing request with the default headers and the token, read fresh
     * each time. addHeader appends, so a header the caller already set is sent twice, not
     * replaced.
     */
    public static Interceptor createOkHttpInterceptorWithToken() {
        Interceptor interceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {

                Request request = chain.request()
                        .newBuilder()
                        .addHeader("Content-Type", "application/json")
                        .addHeader("User-Agent", AppUtils.getUserAgent())
                        .addHeader("App-Platform", AppUtils.getPlatform())
                        .addHeader("App-Name", AppUtils.getAppName())
                        .addHeader("App-Version", AppUtils.getAppVersion())
                        .addHeader("Authorization", "Token " + DSApplication.getToken())
                        .build();
                return chain.proceed(request);
            }
        };
        return interceptor;
    }

    /**
     * Same as the token interceptor, but without Authorization, for calls that need no login.
     */
    public static RequestInterceptor createInterceptorWithDefaultHeaders() {
        RequestInterceptor interceptor = new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                addDefaultHeaders(request);
            }
        };
        return interceptor;
    }

    private static void addDefaultHeaders(final RequestInterceptor.RequestFacade request) {
        request.addHeader("Content-Type", "application/json");
        request.addHeader("User-Agent", AppUtils.getUserAgent());
        request.addHeader("App-Platform", AppUtils.getPlatform());
        request.addHeader("App-Name", AppUtils.getAppName());
        request.addHeader("App-Version", AppUtils.getAppVersion());
    }

    /**
     * beforeCall returns null, so beforeCallData in afterCall is always null. Any status other
     * than 200 counts, including other 2xx codes, but only once Fabric is initialized. The status,
     * method, base URL and path are stored as keys before crash() is called, so the report carries
     * them.
     */
    public static Profiler createCrashlyticsProfiler() {
        return new Profiler() {
            @Override
            public Object beforeCall() {
                return null;
            }

            @Override
            public void afterCall(RequestInformation requestInfo, long elapsedTime, int statusCode, Object beforeCallData) {
                if (Fabric.isInitialized() && statusCode != 200) {
                    Crashlytics.setInt("statusCode", statusCode);
                    Crashlytics.setString("method", requestInfo.getMethod());
                    Crashlytics.setString("baseUrl", requestInfo.getBaseUrl());
                    Crashlytics.setString("path", requestInfo.getRelativePath());
                    Crashlytics.getInstance().crash();
                }
            }
        };
    }

    public static V2SubscriptionApiProxy newInstanceSubscriptionApiProxy() {
        final RequestInterceptor requestInterceptor = createInterceptorWithToken();
        final Profiler profiler = createCrashlyticsProfiler();

        // BASIC keeps the Authorization header out of the logs
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.BASIC)
                .setEndpoint(DSUrl.getBaseUrl().toString())
                .setRequestInterceptor(requestInterceptor)
                .setProfiler(profiler)
                .build();

        return restAdapter.create(V2SubscriptionApiProxy.class);
    }

    /**
     * Built the same way as the subscription proxy: token interceptor, Crashlytics profiler and
     * BASIC logging.
     */
    public static V2TrackingApiProxy newInstanceTrackingApiProxy() {
        RestAdapter mAdapter = new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.BASIC)
                .setRequestInterceptor(createInterceptorWithToken())
                .setProfiler(createCrashlyticsProfiler())
                .setEndpoint(DSUrl.getBaseUrl().toString())
                .build();

        return mAdapter.create(V2TrackingApiProxy.class);
    }

    /**
     * This client has no profiler and uses a default Gson converter, so RemoteConfigConverter's
     * map adapters do not apply to search responses.
     */
    public static V2SearchApi newInstanceSearchApiProxy() {
        OkHttpClient okHttpClient = new OkHttpClient.Builder().addInterceptor(createOkHttpInterceptorWithToken()).build();

        Retrofit retrofitAdapter = new Retrofit.Builder()
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(DSUrl.getBaseUrl().toString()).build();

        return retrofitAdapter.create(V2SearchApi.class);
    }

}
