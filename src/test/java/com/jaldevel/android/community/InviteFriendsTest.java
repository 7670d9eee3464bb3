/*
 * Checks the invite-friends screen opened from the drawer: which share buttons show, and what each
 * one starts. Fake WhatsApp and Facebook packages go into Robolectric's package manager before the
 * app process starts, so the screen finds them when it is created. A Robolectric shadow replaces
 * the static methods of AppInviteDialog. A Facebook click therefore stores its content in a static
 * field instead of opening a dialog, and the test then compares that content against the backend
 * rule's base URL. The WhatsApp and generic buttons are checked through the intents Robolectric
 * records instead of launching.
 */
package com.jaldevel.android.community;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;
import com.jaldevel.android.AppTestRunner;
import com.jaldevel.android.R;
import com.jaldevel.android.share.InviteFriendsActivity;
import com.jaldevel.android.start.AndroidRetrofit;
import com.jaldevel.android.start.AppDriver;
import com.jaldevel.android.start.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import static com.jaldevel.android.community.CommunityDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job: invite friends, from the drawer: a button per share app on the device, each sharing the invitation. */
@RunWith(AppTestRunner.class)
@Config(shadows = InviteFriendsTest.FacebookInvite.class)
public class InviteFriendsTest {

    /** Facebook's invite dialog, which the SDK no longer shows (canShow is false): it keeps what the app hands it. */
    @Implements(AppInviteDialog.class)
    public static class FacebookInvite {
        /**
         * Static so that the shadow's static show method can write it and the test body can read
         * it after the click. It holds the content of the most recent show call.
         */
        static AppInviteContent shown;

        @Implementation
        protected static boolean canShow() {
            // Returning true lets the app take its dialog path, so the click reaches show below.
            return true;
        }

        @Implementation
        protected static void show(Activity activity, AppInviteContent content) {
            // Keeps the content instead of drawing anything, which gives the test the exact object
            // the app built.
            shown = content;
        }
    }

    /**
     * The backend comes from CommunityDriver, and its baseUrl is the prefix the Facebook preview
     * image is checked against.
     */
    @Rule
    public final BackendRule backend = CommunityDriver.backend;

    @Test
    public void onlyTheInstalledShareAppsHaveAButtonAndShareTheInvitation() throws Exception {
        // Only WhatsApp and Facebook get installed, so the Twitter button is expected to be GONE
        // while these two are VISIBLE.
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = InviteFriendsActivity.WHATSAPP_PACKAGENAME;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsapp);
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = InviteFriendsActivity.FACEBOOK_PACKAGENAME;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(facebook);

        // Retrofit setup and a fresh process come before the login, so the app starts with the
        // installed packages and the logged-in session.
        AndroidRetrofit.install();
        AppDriver.freshProcess();
        AppDriver.logIn(MARIA, MARIA_PASSWORD);
        // The launcher activity goes through AppDriver.follow, and the resulting activity has to
        // contain the drawer's invite button clicked next.
        Activity main = AppDriver.follow(AppDriver.start(AppDriver.launcherIntent()));
        main.findViewById(R.id.button_navigation_drawer_invite_friends).performClick();
        // Robolectric records the started intent rather than launching it, so the test checks its
        // target and then builds the invite activity itself.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(InviteFriendsActivity.class.getName(), started.getComponent().getClassName());
        Activity invite = AppDriver.start(started);

        assertEquals(View.VISIBLE, invite.findViewById(R.id.share_whatsapp_template_button).getVisibility());
        assertEquals(View.VISIBLE, invite.findViewById(R.id.share_facebook_template_button).getVisibility());
        assertEquals(View.GONE, invite.findViewById(R.id.share_twitter_template_button).getVisibility());
        // The generic button shows even though no matching package was installed.
        assertEquals(View.VISIBLE, invite.findViewById(R.id.share_generic_template_button).getVisibility());

        invite.findViewById(R.id.share_whatsapp_template_button).performClick();
        Intent share = shadowOf(invite).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(InviteFriendsActivity.WHATSAPP_PACKAGENAME, share.getPackage());
        // Only checks that some invitation text is attached, not its wording.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).length() > 0);

        // The invitation's image is the one the remote config names, on the backend.
        invite.findViewById(R.id.share_facebook_template_button).performClick();
        // Works only because the shadow's canShow returned true and show recorded the content.
        assertEquals(backend.baseUrl() + "web/convite/facebook.png", FacebookInvite.shown.getPreviewImageUrl());

        invite.findViewById(R.id.share_generic_template_button).performClick();
        // The generic share arrives wrapped in a chooser, and the real ACTION_SEND intent sits in
        // its EXTRA_INTENT extra.
        Intent chooser = shadowOf(invite).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent generic = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, generic.getAction());
    }
}
