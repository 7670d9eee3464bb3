/*
 * Each test clicks its way to a content screen and compares the URL loaded into that screen's web
 * view with the backend's base URL plus a path. The screens are reached from the drawer, from
 * settings, or from the count-on-us screen. Every check goes through loaded, which settles the app
 * first and then requires a GenericWebViewFragment in the given container. logIn makes a fresh
 * user before each test. Query values are built with encode, so expected strings match the form
 * encoding the app's URLs carry.
 */
package com.jaldevel.android.settings;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.jaldevel.android.AppTestRunner;
import com.jaldevel.android.DSApplication;
import com.jaldevel.android.MainActivity;
import com.jaldevel.android.R;
import com.jaldevel.android.base.GenericWebViewActivity;
import com.jaldevel.android.base.GenericWebViewFragment;
import com.jaldevel.android.content.AboutAppActivity;
import com.jaldevel.android.content.CountOnUsActivity;
import com.jaldevel.android.start.AppDriver;
import com.jaldevel.android.start.BackendRule;
import com.jaldevel.backend.PaidAccounts;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.net.URLEncoder;

import static com.jaldevel.android.settings.SettingsTest.PASSWORD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs: the content screens (drawer, about, terms, count on us) each load the page the code
 * builds for the user. The host renders no web page: the URL loaded is the result.
 */
@RunWith(AppTestRunner.class)
public class ContentTest {

    /**
     * This is the same rule object as SettingsTest.backend, so these tests and SettingsTest's
     * helpers talk to one backend and its accounts.
     */
    @ClassRule
    public static final BackendRule backend = SettingsTest.backend;

    /**
     * Set anew by logIn before each test, so no test depends on another's user.
     */
    private String email;
    private String base;

    @Before
    public void logIn() throws Exception {
        // The name "Bia" given here is the value the FAQ and chat checks later expect in nome and
        // nome_usuario.
        email = SettingsTest.newUser("conteudo", "Bia");
        // Expected URLs append a path such as "web/termos" directly onto this value, with no
        // separator added.
        base = backend.baseUrl();
    }

    /** The URL the web page shown in the container loaded. */
    static String loaded(FragmentActivity activity, int container) {
        // Lets the click's fragment change and page load run first; read too early, the container
        // could still hold the previous screen.
        AppDriver.settle(300);
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(container);
        // The failure message shows what the container actually holds, "null" when empty.
        assertTrue(String.valueOf(shown), shown instanceof GenericWebViewFragment);
        WebView page = shown.getView().findViewById(R.id.webview_generic);
        // getLastLoadedUrl gives the last URL the WebView was asked to load, so only the most
        // recent page counts.
        return shadowOf(page).getLastLoadedUrl();
    }

    private static String encode(String value) throws Exception {
        // Form encoding, for example "a b@c" becomes "a+b%40c", so e-mails and resource strings
        // must pass through here before comparison.
        return URLEncoder.encode(value, "UTF-8");
    }

    @Test
    public void drawerContentScreensLoadTheirPages() throws Exception {
        AppDriver.logIn(email, PASSWORD);
        // The cast throws if the launcher flow ends on any screen other than home.
        MainActivity main = (MainActivity) AppDriver.follow(AppDriver.start(AppDriver.launcherIntent()));
        assertEquals(base + "web/metodologia", open(main, R.id.button_navigation_drawer_methodology));
        assertEquals(base + "web/equipe", open(main, R.id.button_navigation_drawer_team));
        assertEquals(base + "web/videos", open(main, R.id.button_navigation_drawer_nutritional_videos));
        assertEquals(base + "web/reunioes/gravadas", open(main, R.id.button_navigation_drawer_recorded_meetings));
        assertEquals(base + "web/revistas", open(main, R.id.button_navigation_drawer_ds_blog));
        // The tipo value is a localized string resource, so the expected URL reads it from the
        // activity instead of hard-coding text.
        assertEquals(base + "web/dicas-psicologo?tipo=" + encode(main.getString(R.string.psico_faq)),
                open(main, R.id.button_navigation_drawer_psychologist_tips));
        assertEquals(base + "web/duvidas-do-programa", open(main, R.id.button_navigation_drawer_general_faq));

        // The user's own pages: the free FAQ with her name and e-mail, the chat with both.
        String faq = open(main, R.id.button_navigation_drawer_nutritional_faq);
        // The prefix ends in "&" because more query parameters follow that this check leaves
        // unpinned.
        assertTrue(faq, faq.startsWith(base + "web/faq?tipo=" + encode(main.getString(R.string.nutri_faq_free))
                + "&nome=Bia&email=" + encode(email) + "&"));
        Uri chat = Uri.parse(open(main, R.id.button_navigation_drawer_nutritional_chat));
        // Clearing the query checks the path alone; getQueryParameter returns decoded values, so
        // the raw e-mail compares directly.
        assertEquals(base + "web/chat-nutricional", chat.buildUpon().clearQuery().build().toString());
        assertEquals(email, chat.getQueryParameter("email"));
        assertEquals("Bia", chat.getQueryParameter("nome_usuario"));
    }

    private static String open(MainActivity main, int drawerItem) {
        // Each drawer item replaces the fragment in frame_home_container, so loaded reads the page
        // this click opened.
        main.findViewById(drawerItem).performClick();
        return loaded(main, R.id.frame_home_container);
    }

    @Test
    public void aboutAndTermsFromSettingsLoadTheirPages() throws Exception {
        // Set before settings opens so the site button loads a backend URL; a system property
        // stays set for the rest of the JVM.
        System.setProperty(AboutAppActivity.PORTAL_URL_PROPERTY, base + "portal");
        SettingsFragment settings = SettingsTest.openSettings(email, PASSWORD);
        Activity main = settings.getActivity();

        settings.getView().findViewById(R.id.vgroup_terms_settings).performClick();
        GenericWebViewActivity terms = (GenericWebViewActivity) SettingsTest.opened(main);
        // Terms open in their own GenericWebViewActivity, whose web fragment sits in
        // frame_generic_web_wrapper instead of the home container.
        assertEquals(base + "web/termos", loaded(terms, R.id.frame_generic_web_wrapper));

        settings.getView().findViewById(R.id.vgroup_version_settings).performClick();
        AboutAppActivity about = (AboutAppActivity) SettingsTest.opened(main);
        about.findViewById(R.id.visitOurSiteButton).performClick();
        assertEquals(base + "portal", loaded(about, R.id.about_app_container));
    }

    @Test
    public void countOnUsOpensItsPages() throws Exception {
        // Recorded meetings are for subscribers with meetings.
        PaidAccounts.makePaid(backend.get(), email, "Vip", "Reunioes");
        // Logging in comes after the account is made paid on the backend.
        AppDriver.logIn(email, PASSWORD);
        MainActivity main = (MainActivity) AppDriver.follow(AppDriver.start(AppDriver.launcherIntent()));
        // Clears the activities started so far, so opened picks up the screen the next click
        // starts.
        SettingsTest.forgetStartedActivities();
        main.findViewById(R.id.button_navigation_drawer_fitness_faq).performClick();
        CountOnUsActivity countOnUs = (CountOnUsActivity) SettingsTest.opened(main);

        countOnUs.findViewById(R.id.button_count_on_us_recorded_meetings).performClick();
        // usuario is the stored profile's encrypted user id, form-encoded.
        assertEquals(base + "web/reunioes/colecao?usuario="
                        + encode(DSApplication.getProfile().getUser().getUserIdEncrypted()),
                loaded(countOnUs, R.id.count_on_us_container));
        // Back is pressed between the two buttons; the second page then loads into the same
        // count_on_us_container.
        countOnUs.onBackPressed();
        countOnUs.findViewById(R.id.button_count_on_us_psychologic_tips).performClick();
        assertEquals(base + "web/dicas-psicologo?tipo=" + encode(countOnUs.getString(R.string.psico_faq)),
                loaded(countOnUs, R.id.count_on_us_container));
    }
}
