package com.jaldevel.android.start;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.jaldevel.android.community.CommunityServiceImpl;
import com.jaldevel.android.content.AboutAppActivity;
import com.jaldevel.android.mvp.data.nework.api.ChatApi;
import com.jaldevel.android.network.DSUrl;
import com.jaldevel.android.settings.SettingsFragment;
import com.jaldevel.backend.Backend;

import org.junit.rules.ExternalResource;

/**
 * The backend replacement for a test class ({@code @ClassRule}): started on a free loopback port
 * before the class's tests (before the application is created: it and its SDKs read the server
 * address then), every address setting the code names pointed at it, stopped after them.
 */
public final class BackendRule extends ExternalResource {

    private Backend backend;

    @Override
    protected void before() {
        backend = Backend.start(0);
        String url = backend.baseUrl();
        System.setProperty(DSUrl.BASE_URL_PROPERTY, url);
        System.setProperty(ChatApi.CHAT_URL_PROPERTY, url + "chat/api/");
        System.setProperty(CommunityServiceImpl.BLOB_URL_PROPERTY, url + "blob/");
        System.setProperty(CommunityServiceImpl.IMAGES_CDN_PROPERTY, url + "cdn");
        System.setProperty(SettingsFragment.SUBSCRIPTION_SITE_PROPERTY, url);
        System.setProperty(AboutAppActivity.PORTAL_URL_PROPERTY, url + "portal");
        System.setProperty(FirebaseRemoteConfig.SERVER_URL_PROPERTY, url + "remoteconfig");
    }

    @Override
    protected void after() {
        backend.stop();
    }

    public Backend get() {
        return backend;
    }

    public String baseUrl() {
        return backend.baseUrl();
    }
}
