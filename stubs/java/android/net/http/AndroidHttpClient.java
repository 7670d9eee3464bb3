/*
 * Stand-in for android.net.http.AndroidHttpClient, which the Android API no longer has (removed in
 * API 23; absent from the SDK 35 jar this project runs on). It hands on to the Apache HttpClient
 * served by Maven Central.
 */
package android.net.http;

import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.HttpClients;

public final class AndroidHttpClient {

    private AndroidHttpClient() {
    }

    /**
     * A client that sends the given User-Agent with every request.
     */
    public static HttpClient newInstance(String userAgent) {
        // The connection manager is built here: the builder's default one needs Apache's TLS
        // socket factory, which cannot load beside the older org.apache.http classes of the
        // Android API this host runs; without it only http:// is served.
        RegistryBuilder<ConnectionSocketFactory> schemes = RegistryBuilder.<ConnectionSocketFactory>create()
                .register("http", PlainConnectionSocketFactory.getSocketFactory());
        try {
            schemes.register("https", SSLConnectionSocketFactory.getSocketFactory());
        } catch (LinkageError e) {
            // http only
        }
        return HttpClients.custom().setUserAgent(userAgent)
                .setConnectionManager(new PoolingHttpClientConnectionManager(schemes.build())).build();
    }
}
