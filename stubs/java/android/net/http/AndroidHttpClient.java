/*
 * Stand-in for android.net.http.AndroidHttpClient, which the Android API no longer has (removed in
 * API 23; absent from the SDK 35 jar this project runs on). It hands on to the Apache HttpClient
 * served by Maven Central.
 */
package android.net.http;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.HttpClients;

public final class AndroidHttpClient {

    private AndroidHttpClient() {
    }

    /**
     * A client that sends the given User-Agent with every request.
     */
    public static HttpClient newInstance(String userAgent) {
        return HttpClients.custom().setUserAgent(userAgent).build();
    }
}
