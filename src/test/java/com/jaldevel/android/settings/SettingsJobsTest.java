/*
 * Robolectric tests that drive the settings screen against the local backend the way a user would.
 * Before each test, a new process is set up and a new user is registered; the test logs in, opens
 * settings from the drawer, and then clicks rows, dialogs, switches or the spinner.
 * AppDriver.waitFor then polls until the profile, the storage, the alarms or the backend show the
 * change. The helpers editValue and chooseItem answer the float and list dialogs, and viewed reads
 * the browser intent. The default locale and the subscription-site property are put back after
 * every test.
 */
package com.jaldevel.android.settings;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.jaldevel.android.community.CommunityFragment;
import com.jaldevel.android.AppTestRunner;
import com.jaldevel.android.DSApplication;
import com.jaldevel.android.MainActivity;
import com.jaldevel.android.R;
import com.jaldevel.android.data.MealTypeEnum;
import com.jaldevel.android.data.User;
import com.jaldevel.android.network.receiver.MealAlarmBroadcastReceiver;
import com.jaldevel.android.start.AppDriver;
import com.jaldevel.android.start.BackendRule;
import com.jaldevel.backend.Members;
import com.jaldevel.backend.PaidAccounts;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.charset.StandardCharsets;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;

import static com.jaldevel.android.settings.SettingsTest.PASSWORD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs of the settings screen: body data, language, main screen, social networks and the
 * subscription site's pages.
 */
@RunWith(AppTestRunner.class)
public class SettingsJobsTest {

    /**
     * This is the same rule object as SettingsTest's, so users registered through
     * SettingsTest.newUser exist on the backend these tests query.
     */
    @ClassRule
    public static final BackendRule backend = SettingsTest.backend;

    private String email;
    private Locale locale;

    @Before
    public void newUser() throws Exception {
        email = SettingsTest.newUser("ajustes", "Lia");
        // Saved after newUser so that restoreLocale can put back whatever a language change sets.
        locale = Locale.getDefault();
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
        // The subscription test points this property at the backend itself.
        System.clearProperty(SettingsFragment.SUBSCRIPTION_SITE_PROPERTY);
    }

    private static User user() {
        return DSApplication.getProfile().getUser();
    }

    @Test
    public void bodyDataGoToTheServerAndTheReloadedProfileShows() throws Exception {
        SettingsFragment settings = SettingsTest.openSettings(email, PASSWORD);
        android.view.View root = settings.getView();

        // The float dialog saves through the network, so the profile's user is polled for up to 20
        // s; == is exact because the typed text and the literal give the same float.
        editValue(settings, R.id.vgroup_weight_goal_settings, "68.5");
        assertTrue("goal not saved", AppDriver.waitFor(() -> user().getGoalWeighing() == 68.5f, 20000));
        assertTrue(AppDriver.waitFor(() -> "68.5".equals(text(root, R.id.lbl_evolution_goal_weight_value)), 5000));

        editValue(settings, R.id.vgroup_initial_weight_settings, "81");
        assertTrue("initial weight not saved", AppDriver.waitFor(() -> user().getInitialWeighing() == 81f, 20000));
        editValue(settings, R.id.vgroup_height_settings, "1.72");
        assertTrue("height not saved", AppDriver.waitFor(() -> user().getHeight() == 1.72f, 20000));
        // The goal is still 68.5 after the two later edits, so one row's save leaves the other
        // values alone.
        assertEquals(68.5f, user().getGoalWeighing(), 0f);

        // Wednesday, the fourth day counted from Sunday as 1.
        root.findViewById(R.id.vgroup_weight_date_settings).performClick();
        AppDriver.settle(200);
        // List position 3 is the fourth day.
        chooseItem(settings.getChildFragmentManager().findFragmentByTag(WeekDaysDialog.TAG), 3);
        // The label shows the week_days item at the same index as the chosen position.
        assertEquals(settings.getResources().getStringArray(R.array.week_days)[3], text(root, R.id.text_weighing_day_settings));
        // Stored as position + 1, so 3 becomes 4.
        assertTrue("weighing day not saved", AppDriver.waitFor(() -> user().getWeighingDate() == 4, 20000));

        root.findViewById(R.id.swt_evolution_maintenance).performClick();
        // Clicking the switch stores the diet type "M".
        assertTrue("maintenance not saved", AppDriver.waitFor(() -> "M".equals(user().getTypeOfDiet()), 20000));
    }

    @Test
    public void aLanguageIsStoredSentAndSettingsReopen() throws Exception {
        SettingsFragment settings = SettingsTest.openSettings(email, PASSWORD);
        MainActivity main = (MainActivity) settings.getActivity();
        // A breakfast time stored, its alarm not set yet: the language change sets the alarms again.
        DSApplication.getStorageManager().saveAlarmTimeByMealType(7, 30, MealTypeEnum.getMealTypeById(1));
        // Request code 0 holds no meal alarm yet, so a non-null alarm later can only come from the
        // language change.
        assertNull(Host.alarmFor(MealAlarmBroadcastReceiver.class, 0));
        settings.getView().findViewById(R.id.button_language_settings).performClick();
        AppDriver.settle(200);
        // Position 2 of the language list is the one stored as "es" below.
        chooseItem(settings.getChildFragmentManager().findFragmentByTag(LanguagesDialog.TAG), 2);

        assertEquals("es", DSApplication.getStorageManager().getLanguagePref());
        assertNotNull(Host.alarmFor(MealAlarmBroadcastReceiver.class, 0));
        // Settings ends its activity and queues a restart whose "key_menu_to_open" extra asks for
        // the alerts and configuration menu.
        assertTrue(main.isFinishing());
        Intent restart = shadowOf(main).peekNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals(MainActivity.ALERTS_AND_CONFIGURATION, restart.getIntExtra("key_menu_to_open", -1));
        // On each poll, Host runs the task services started so far so that the deferred send
        // happens, and then the backend is asked; the checked exception is wrapped because
        // BooleanSupplier cannot throw.
        assertTrue("language not sent", AppDriver.waitFor(() -> {
            try {
                Host.runStartedTaskServices();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            return "es".equals(Members.language(backend.get(), email));
        }, 20000));

        // Following the queued restart must show settings again in the home container.
        MainActivity again = (MainActivity) AppDriver.follow(main);
        Fragment shown = again.getSupportFragmentManager().findFragmentById(R.id.frame_home_container);
        assertTrue(String.valueOf(shown), shown instanceof SettingsFragment);
    }

    @Test
    public void theChosenMainScreenOpensOnTheRelaunch() throws Exception {
        SettingsFragment settings = SettingsTest.openSettings(email, PASSWORD);
        Spinner spinner = settings.getView().findViewById(R.id.screen_one_spinner);
        // Position 1 of the spinner is the community item.
        assertEquals(settings.getString(R.string.community), spinner.getItemAtPosition(1));
        // The selection brings up the restart dialog read below.
        spinner.setSelection(1);
        AppDriver.settle(200);

        // OK ends the process, after setting the alarm that starts the app again.
        AlertDialog restartDialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Kept so that the finally block can put it back whatever happens.
        SecurityManager host = System.getSecurityManager();
        // checkPermission allows everything, including setting the manager back; checkExit throws
        // ProcessEnded, so System.exit never stops the test JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new ProcessEnded();
            }
        });
        try {
            restartDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // fail throws an AssertionError, which the RuntimeException catch does not take, so a
            // missing exit fails the test.
            fail("the process goes on");
        } catch (RuntimeException ended) {
            // The host ends the process here.
            Throwable cause = ended;
            // The looper may wrap the exception, so the cause chain is walked; any other
            // RuntimeException is thrown again unchanged.
            while (cause != null && !(cause instanceof ProcessEnded)) {
                cause = cause.getCause();
            }
            if (cause == null) {
                throw ended;
            }
        } finally {
            System.setSecurityManager(host);
        }

        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm relaunch = null;
        // The last scheduled alarm whose PendingIntent starts an activity is taken as the relaunch
        // alarm.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            if (alarm.operation != null && shadowOf(alarm.operation).isActivityIntent()) {
                relaunch = alarm;
            }
        }
        assertNotNull("no relaunch alarm", relaunch);
        // The spinner's choice is stored as "comunidade".
        assertEquals("comunidade", DSApplication.getStorageManager().getMainScreen());
        PendingIntent operation = relaunch.operation;

        // The new start opens the community first (the screens it shows are watched from its
        // creation on).
        ActivityController<MainActivity> next = Robolectric.buildActivity(MainActivity.class,
                shadowOf(operation).getSavedIntent()).create();
        List<Fragment> shown = new ArrayList<>();
        // The callbacks record fragments in their creation order; false means only this manager's
        // fragments, not nested ones.
        next.get().getSupportFragmentManager().registerFragmentLifecycleCallbacks(
                new FragmentManager.FragmentLifecycleCallbacks() {
                    @Override
                    public void onFragmentCreated(FragmentManager manager, Fragment fragment, Bundle state) {
                        shown.add(fragment);
                    }
                }, false);
        // The remaining lifecycle steps run only after the callbacks are registered.
        next.start().postCreate(null).resume().visible();
        AppDriver.settle(300);
        assertTrue(String.valueOf(shown), shown.get(0) instanceof CommunityFragment);
    }

    @Test
    public void socialNetworksAndSubscriptionRowsOpenTheirPages() throws Exception {
        // The account is made paid with "Vip" before login, so the profile that settings loads is
        // a paid one.
        PaidAccounts.makePaid(backend.get(), email, "Vip");
        // Points the subscription pages at the backend's base URL, which the expected page below
        // starts with.
        System.setProperty(SettingsFragment.SUBSCRIPTION_SITE_PROPERTY, backend.baseUrl());
        SettingsFragment settings = SettingsTest.openSettings(email, PASSWORD);
        android.view.View root = settings.getView();

        root.findViewById(R.id.text_social_networks_settings).performClick();
        assertTrue(SettingsTest.opened(settings.getActivity()) instanceof SocialNetworksActivity);

        // The expected token is the URL-safe Base64, without padding, of "ds-email:" followed by
        // the e-mail.
        String token = Base64.getUrlEncoder().withoutPadding()
                .encodeToString(("ds-email:" + email).getBytes(StandardCharsets.UTF_8));
        String page = backend.baseUrl() + "Login/AppLogin/?token=" + token;
        // Clears the social-networks start so that viewed sees only the page this click opens.
        SettingsTest.forgetStartedActivities();
        root.findViewById(R.id.vgroup_my_subscriptions_settings).performClick();
        assertEquals(page, viewed(settings).toString());
        SettingsTest.forgetStartedActivities();
        root.findViewById(R.id.vgroup_cancel_subscription_settings).performClick();
        // The cancel row opens the same login page plus a redir parameter.
        assertEquals(page + "&redir=/Subscription/Cancel/Retention/SampleApp", viewed(settings).toString());
    }

    /** The page the app asked the browser to show. */
    private static Uri viewed(SettingsFragment settings) {
        // Polls until some activity start is queued, then consumes it with getNextStartedActivity
        // so that the next check starts empty.
        assertTrue("no page opened", AppDriver.waitFor(
                () -> shadowOf(settings.getActivity()).peekNextStartedActivity() != null, 20000));
        Intent view = shadowOf(settings.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        return view.getData();
    }

    private static void editValue(SettingsFragment settings, int row, String value) {
        settings.getView().findViewById(row).performClick();
        AppDriver.settle(200);
        // The float dialog is looked up in the parent manager, while chooseItem's dialogs come
        // from the child manager.
        DialogFragment edit = (DialogFragment) settings.getParentFragmentManager()
                .findFragmentByTag(SettingsFragment.EditFloatDialog.TAG);
        AlertDialog dialog = (AlertDialog) edit.getDialog();
        ((EditText) dialog.findViewById(R.id.edt_float)).setText(value);
        // The positive button saves the typed text; settle lets the save request start.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.settle(200);
    }

    private static void chooseItem(Fragment dialogFragment, int position) {
        AlertDialog dialog = (AlertDialog) ((DialogFragment) dialogFragment).getDialog();
        // Clicks the list row with no view, passing the position as the id too.
        dialog.getListView().performItemClick(null, position, position);
        AppDriver.settle(200);
    }

    private static String text(android.view.View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Being a SecurityException, and so a RuntimeException, it can leave checkExit unchecked and
     * is found by the cause walk.
     */
    private static final class ProcessEnded extends SecurityException {
    }
}
