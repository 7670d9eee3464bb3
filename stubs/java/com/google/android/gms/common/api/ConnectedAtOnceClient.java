// Part of the play-services stand-ins (stubs/java), not of the library: the client of an API with no Google Play
// service behind it here (Fitness.HISTORY_API, Auth.GOOGLE_SIGN_IN_API). Nothing to bind to, so it reports itself bound
// and connected at once, on the client's looper.
package com.google.android.gms.common.api;

import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.IAccountAccessor;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.Set;

public class ConnectedAtOnceClient implements Api.Client {
    private final String apiName;
    private final Handler handler;
    private final GoogleApiClient.ConnectionCallbacks connectedListener;
    private volatile boolean connected;

    public ConnectedAtOnceClient(String apiName, Looper looper, GoogleApiClient.ConnectionCallbacks connectedListener) {
        this.apiName = apiName;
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

    /**
     * This always gives false, even after connect and before the posted callback runs, while a
     * library client reports true while it is binding.
     */
    @Override
    public boolean isConnecting() {
        return false;
    }

    /**
     * An empty body: library clients ask their bound service for the remote interface here, while
     * this client has no service and fetches nothing.
     */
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
        throw new UnsupportedOperationException("not called by the app");
    }

    @Override
    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        writer.append(prefix).append(apiName).append(" connected=").append(String.valueOf(connected)).append('\n');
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
