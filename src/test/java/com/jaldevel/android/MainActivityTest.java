/*
 * Robolectric tests, run through AppTestRunner, of where MainActivity sends the user at start and
 * what it shows: the login screen with no stored account, the diary tab with one, no jump to an
 * internal screen named in the start intent, and the settings screen kept across recreation. The
 * tests share the application's storage, so each sets up the account state it needs before
 * building the activity.
 */
package com.jaldevel.android;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.jaldevel.android.data.Profile;
import com.jaldevel.android.data.Repository;
import com.jaldevel.android.data.payment.Plan;
import com.jaldevel.android.diary.DiaryFragment;
import com.jaldevel.android.login.LoginActivity;
import com.jaldevel.android.settings.SettingsFragment;
import com.jaldevel.android.settings.SocialNetworksActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class MainActivityTest {

    @Test
    public void firstLaunchWithoutAccountOpensTheLoginScreen() {
        // Clears stored data first, since an account saved by another test would send MainActivity
        // to the home instead.
        DSApplication.resetData();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Pops the first activity start the shadow recorded; it is null when none happened, and
        // getComponent would then throw.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());

        // Built from the intent MainActivity sent, so any extras it passed reach LoginActivity.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        ViewPager carousel = login.findViewById(R.id.pager);
        assertTrue(carousel.getAdapter().getCount() > 0);
        assertEquals(View.VISIBLE, login.findViewById(R.id.btn_login_email).getVisibility());
    }

    @Test
    public void launchWithStoredAccountShowsTheDiaryTab() {
        storeAnAccount();

        // setup drives the activity through create, start and resume, so the home fragment is
        // attached before the checks.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();

        assertFalse(main.isFinishing());
        TabLayout tabs = main.findViewById(R.id.tab_layout_main);
        assertEquals(0, tabs.getSelectedTabPosition());
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.frame_home_container);
        assertTrue(shown instanceof DiaryFragment);
    }

    @Test
    public void aStartNamingAnInternalScreenOpensOnlyTheHome() {
        storeAnAccount();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("key_open_activity", SocialNetworksActivity.class.getName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        // Drains every recorded start; String.valueOf covers an intent with no component, which
        // prints as null.
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
            assertFalse(String.valueOf(next.getComponent()).contains(SocialNetworksActivity.class.getName()));
        }
    }

    @Test
    public void rotatingOnTheSettingsKeepsTheSettings() {
        storeAnAccount();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().selectNavigationItem(MainActivity.ALERTS_AND_CONFIGURATION);

        // Destroys and rebuilds the activity from its saved state, as a rotation does.
        controller.recreate();

        MainActivity main = controller.get();
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.frame_home_container);
        assertTrue(shown instanceof SettingsFragment);
        assertEquals(View.GONE, main.findViewById(R.id.tab_layout_main).getVisibility());
    }

    /**
     * Saves a token, a profile and a plan so MainActivity finds an account. Gson fills fields by
     * their serialized names and skips unknown keys, so a misspelt key leaves that field at its
     * default.
     */
    private static void storeAnAccount() {
        Repository repository = DSApplication.getStorageManager();
        repository.putToken("token-1");
        repository.saveProfile(new Gson().fromJson(
                "{\"Usuario\":{\"Email\":\"ana@example.com\",\"NomeExibicao\":\"Ana\",\"Role\":3,\"TipoDieta\":\"P\","
                        + "\"PesoInicial\":80,\"PesoMeta\":70,\"PesoAtual\":78,\"Altura\":1.7}}", Profile.class));
        repository.savePlan(new Gson().fromJson("{\"mPlanId\":1,\"mName\":\"VIP\",\"mFullPrice\":120,\"mDuration\":12}", Plan.class));
    }
}
