package com.jaldevel.android.account;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestAsyncTask;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.jaldevel.android.AppTestRunner;
import com.jaldevel.android.DSApplication;
import com.jaldevel.android.R;
import com.jaldevel.android.login.LoginActivity;
import com.jaldevel.android.start.AppDriver;
import com.jaldevel.android.start.BackendRule;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Job: sign in with Facebook from the login screen. The Facebook SDK is the real library, but its
 * login and Graph calls can't reach Facebook here: the shadows below take their place and the test
 * hands the app's callbacks the login result and the "me" object as the SDK would.
 */
@RunWith(AppTestRunner.class)
@Config(shadows = {FacebookSignInTest.FacebookLogin.class, FacebookSignInTest.FacebookGraph.class})
public class FacebookSignInTest {

    /** Facebook's login screen: it keeps the app's callback until the test answers. */
    @Implements(LoginManager.class)
    public static class FacebookLogin {
        static FacebookCallback<LoginResult> callback;
        static Collection<String> permissions;

        @Implementation
        protected void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
            FacebookLogin.callback = callback;
        }

        @Implementation
        protected void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
            FacebookLogin.permissions = permissions;
        }
    }

    /** The Graph API: the "me" request waits for the test to hand its answer. */
    @Implements(GraphRequest.class)
    public static class FacebookGraph {
        static GraphRequest.GraphJSONObjectCallback meCallback;
        static boolean sent;

        @Implementation
        protected static GraphRequest newMeRequest(AccessToken accessToken, GraphRequest.GraphJSONObjectCallback callback) {
            meCallback = callback;
            return new GraphRequest(accessToken, "me");
        }

        @Implementation
        protected GraphRequestAsyncTask executeAsync() {
            sent = true;
            return null;
        }
    }

    @ClassRule
    public static final BackendRule backend = new BackendRule();

    @Test
    public void facebookIdentityOfARegisteredEmailIsAssociatedAndLogsIn() throws Exception {
        AppDriver.freshProcess();
        String email = "fb1@example.com";
        assertEquals(200, AppDriver.register(backend.baseUrl(), email, "segredo42", "Clara"));
        String facebookId = "100200300";
        LoginActivity login = (LoginActivity) AppDriver.follow(AppDriver.start(AppDriver.launcherIntent()));

        login.findViewById(R.id.btn_login_facebook).performClick();
        assertNotNull("no Facebook login started", FacebookLogin.callback);
        assertTrue(FacebookLogin.permissions.contains("email"));

        // Facebook answers the login, then the "me" request with the identity.
        AccessToken token = new AccessToken("fb-token", login.getString(R.string.facebook_app_id), facebookId,
                FacebookLogin.permissions, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null);
        FacebookLogin.callback.onSuccess(new LoginResult(token, new HashSet<>(FacebookLogin.permissions),
                Collections.<String>emptySet()));
        assertTrue(FacebookGraph.sent);
        FacebookGraph.meCallback.onCompleted(new JSONObject().put("id", facebookId).put("name", "Clara Nunes")
                .put("email", email).put("gender", "female"), null);

        assertTrue("login did not finish", AppDriver.waitFor(login::isFinishing, 20000));
        assertEquals(email, DSApplication.getProfile().getUser().getEmail());
        // The server keeps the association: Facebook's identity now signs in.
        HttpURLConnection connection = (HttpURLConnection) new URL(backend.baseUrl() + "tokenissuer/v2/APPNAME")
                .openConnection();
        connection.setRequestProperty("Authorization", "Social " + Base64.getEncoder()
                .encodeToString((facebookId + ":Facebook").getBytes(StandardCharsets.UTF_8)));
        assertEquals(200, connection.getResponseCode());
        connection.disconnect();
    }
}
