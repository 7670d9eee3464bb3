// Stand-in for com.google.android.gms.fitness.Fitness of play-services-fitness, which Maven Central does not serve.
// Only the member the app calls: HISTORY_API, added to a GoogleApiClient. There is no Google Fit service here: its
// client connects at once, to nothing, and offers no data (the app never reads any through it).
package com.google.android.gms.fitness;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.IAccountAccessor;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.Set;

public class Fitness {
    private static final Api.ClientKey<HistoryClient> HISTORY_CLIENT_KEY = new Api.ClientKey<>();

    private static final Api.AbstractClientBuilder<HistoryClient, Api.ApiOptions.NoOptions> HISTORY_CLIENT_BUILDER =
            new Api.AbstractClientBuilder<HistoryClient, Api.ApiOptions.NoOptions>() {
                @Override
                public HistoryClient buildClient(Context context, Looper looper, ClientSettings clientSettings,
                        Api.ApiOptions.NoOptions options, GoogleApiClient.ConnectionCallbacks connectedListener,
                        GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
                    return new HistoryClient(looper, connectedListener);
                }
            };

    public static final Api<Api.ApiOptions.NoOptions> HISTORY_API =
            new Api<>("Fitness.HISTORY_API", HISTORY_CLIENT_BUILDER, HISTORY_CLIENT_KEY);

    private Fitness() {
    }

    /** The client of the History API: nothing to bind to, so it reports itself bound and connected at once, on the client's looper. */
    static final class HistoryClient implements Api.Client {
        private final Handler handler;
        private final GoogleApiClient.ConnectionCallbacks connectedListener;
        private volatile boolean connected;

        HistoryClient(Looper looper, GoogleApiClient.ConnectionCallbacks connectedListener) {
            this.handler = new Handler(looper);
            this.connectedListener = connectedListener;
        }

        @Override
        public void connect(final BaseGmsClient.ConnectionProgressReportCallbacks callbacks) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    connected = true;
                    callbacks.onReportServiceBinding(new ConnectionResult(ConnectionResult.SUCCESS));
                    connectedListener.onConnected(null);
                }
            });
        }

        @Override
        public void disconnect() {
            connected = false;
        }

        @Override
        public boolean isConnected() {
            return connected;
        }

        @Override
        public boolean isConnecting() {
            return false;
        }

        @Override
        public void getRemoteService(IAccountAccessor accountAccessor, Set<Scope> scopes) {
        }

        @Override
        public boolean requiresSignIn() {
            return false;
        }

        @Override
        public void onUserSignOut(BaseGmsClient.SignOutCallbacks callbacks) {
            callbacks.onSignOutComplete();
        }

        @Override
        public boolean requiresAccount() {
            return false;
        }

        @Override
        public boolean requiresGooglePlayServices() {
            return false;
        }

        @Override
        public boolean providesSignIn() {
            return false;
        }

        @Override
        public Intent getSignInIntent() {
            throw new UnsupportedOperationException("Not a sign in API");
        }

        @Override
        public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
            writer.append(prefix).append("Fitness.HISTORY_API connected=").append(String.valueOf(connected)).append('\n');
        }

        @Override
        public IBinder getServiceBrokerBinder() {
            return null;
        }

        @Override
        public Feature[] getRequiredFeatures() {
            return new Feature[0];
        }

        @Override
        public String getEndpointPackageName() {
            return "com.google.android.gms";
        }

        @Override
        public int getMinApkVersion() {
            return 0;
        }

        @Override
        public Feature[] getAvailableFeatures() {
            return new Feature[0];
        }

        @Override
        public Set<Scope> getScopesForConnectionlessNonSignIn() {
            return Collections.emptySet();
        }
    }
}
