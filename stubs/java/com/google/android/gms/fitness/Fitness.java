// Stand-in for com.google.android.gms.fitness.Fitness of play-services-fitness, which Maven Central does not serve.
// Only the member the app calls: HISTORY_API, added to a GoogleApiClient. There is no Google Fit service here: its
// client connects at once, to nothing, and offers no data (the app never reads any through it).
package com.google.android.gms.fitness;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.ConnectedAtOnceClient;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;

public class Fitness {
    private static final Api.ClientKey<ConnectedAtOnceClient> HISTORY_CLIENT_KEY = new Api.ClientKey<>();

    private static final Api.AbstractClientBuilder<ConnectedAtOnceClient, Api.ApiOptions.NoOptions> HISTORY_CLIENT_BUILDER =
            new Api.AbstractClientBuilder<ConnectedAtOnceClient, Api.ApiOptions.NoOptions>() {
                @Override
                public ConnectedAtOnceClient buildClient(Context context, Looper looper, ClientSettings clientSettings,
                        Api.ApiOptions.NoOptions options, GoogleApiClient.ConnectionCallbacks connectedListener,
                        GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
                    return new ConnectedAtOnceClient("Fitness.HISTORY_API", looper, connectedListener);
                }
            };

    public static final Api<Api.ApiOptions.NoOptions> HISTORY_API =
            new Api<>("Fitness.HISTORY_API", HISTORY_CLIENT_BUILDER, HISTORY_CLIENT_KEY);

    private Fitness() {
    }
}
