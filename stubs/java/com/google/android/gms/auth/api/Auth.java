// Stand-in for com.google.android.gms.auth.api.Auth of play-services-auth 17.0.0, whose Google sign-in client binds to
// Google Play services, which are not here, so it never connects. Only the members the app calls. The credentials API
// (Smart Lock) stays the library's: built as the library builds it, its client still fails to connect without Play
// services. The Google sign-in API is a plain stand-in: its client connects at once, to nothing; getSignInIntent and
// getSignInResultFromIntent are the library's (its sign-in screen and result format); silentSignIn answers with the
// Google account signed in on the device, read where Play services store it (signin.internal.Storage: the shared
// preferences "com.google.android.gms.signin", "defaultGoogleSignInAccount" naming the account's
// obfuscatedIdentifier and "googleSignInAccount:<it>" holding its JSON), with the serverAuthCode that JSON carries
// (Play services would mint one; a run or test writes it there). With no account it fails with SIGN_IN_REQUIRED, as
// without a signed-in user.
package com.google.android.gms.auth.api;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.auth.api.credentials.CredentialsApi;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.auth.api.signin.internal.Storage;
import com.google.android.gms.auth.api.signin.internal.zzh;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.ConnectedAtOnceClient;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.ClientSettings;


@SuppressWarnings({"rawtypes", "unchecked"})
public final class Auth {
    /** The credentials API's client key, under the name the library's credentials classes read. */
    public static final Api.ClientKey zzg = new Api.ClientKey();

    public static final Api CREDENTIALS_API = new Api("Auth.CREDENTIALS_API", new zzc(), zzg);

    /** The library's credentials API; its package name ("internal.auth-api") can't be written in Java source. */
    public static final CredentialsApi CredentialsApi = libraryCredentialsApi();

    private static final Api.ClientKey<SignInClient> SIGN_IN_CLIENT_KEY = new Api.ClientKey<>();

    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<>("Auth.GOOGLE_SIGN_IN_API",
            new Api.AbstractClientBuilder<SignInClient, GoogleSignInOptions>() {
                @Override
                public SignInClient buildClient(Context context, Looper looper, ClientSettings clientSettings,
                        GoogleSignInOptions options, GoogleApiClient.ConnectionCallbacks connectedListener,
                        GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
                    return new SignInClient(looper, options, connectedListener);
                }
            }, SIGN_IN_CLIENT_KEY);

    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi() {
        @Override
        public Intent getSignInIntent(GoogleApiClient client) {
            return zzh.zzc(client.getContext(), client.getClient(SIGN_IN_CLIENT_KEY).options);
        }

        @Override
        public OptionalPendingResult<GoogleSignInResult> silentSignIn(GoogleApiClient client) {
            GoogleSignInAccount account = Storage.getInstance(client.getContext()).getSavedDefaultGoogleSignInAccount();
            Status status = account != null ? Status.RESULT_SUCCESS : new Status(GoogleSignInStatusCodes.SIGN_IN_REQUIRED);
            return PendingResults.immediatePendingResult(new GoogleSignInResult(account, status), client);
        }

        @Override
        public PendingResult<Status> signOut(GoogleApiClient client) {
            throw new UnsupportedOperationException("not called by the app");
        }

        @Override
        public PendingResult<Status> revokeAccess(GoogleApiClient client) {
            throw new UnsupportedOperationException("not called by the app");
        }

        @Override
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            return zzh.getSignInResultFromIntent(data);
        }
    };

    private Auth() {
    }

    private static CredentialsApi libraryCredentialsApi() {
        try {
            return (CredentialsApi) Class.forName("com.google.android.gms.internal.auth-api.zzi").newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The Google sign-in client, connected at once; it keeps the options the app asked for. */
    static final class SignInClient extends ConnectedAtOnceClient {
        private final GoogleSignInOptions options;

        SignInClient(Looper looper, GoogleSignInOptions options, GoogleApiClient.ConnectionCallbacks connectedListener) {
            super("Auth.GOOGLE_SIGN_IN_API", looper, connectedListener);
            this.options = options;
        }
    }
}
