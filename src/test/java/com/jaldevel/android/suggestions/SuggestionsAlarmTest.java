/*
 * Drives the app from the suggestions switch in settings through to the suggested menu screen. A
 * paying user is registered and logged in on the backend shared by the class. Turning the switch
 * on must schedule a daily repeating alarm at 21:00 that targets SuggestionsReceiver. Firing that
 * alarm's PendingIntent must post notification 9 with the suggestion text. Starting the last
 * intent of that notification's content PendingIntent must open MainActivity on tomorrow's date,
 * with each meal listing the food names the server's menu gives for tomorrow.
 */
package com.jaldevel.android.suggestions;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.jaldevel.android.AppTestRunner;
import com.jaldevel.android.Injector;
import com.jaldevel.android.MainActivity;
import com.jaldevel.android.R;
import com.jaldevel.android.start.AppDriver;
import com.jaldevel.android.start.BackendRule;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job: the daily 21:00 suggestions alarm: its broadcast posts the notification, whose tap opens
 * the home screen on the suggested menu of the next day.
 */
@RunWith(AppTestRunner.class)
public class SuggestionsAlarmTest {

    /**
     * A ClassRule wraps the whole class, so this one backend instance serves every test method
     * here.
     */
    @ClassRule
    public static final BackendRule backend = new BackendRule();

    /**
     * Runs before each test so that app state and the static fields freshStatics resets do not
     * carry over from an earlier test.
     */
    @Before
    public void freshProcess() throws Exception {
        AppDriver.freshProcess();
        SuggestionsTestSupport.freshStatics();
    }

    @Test
    public void theAlarmNotifiesAndOpensTomorrowsMenu() throws Exception {
        // payingUserHome asserts that sign-up answers 200, so this e-mail must not already be
        // registered on the shared backend by another test of the class.
        SuggestionsTestSupport.payingUserHome(backend.get(), "alarme@example.com", "Flor");
        Context app = RuntimeEnvironment.getApplication();

        // The settings switch of the suggestions alert sets a daily alarm at 21:00.
        Injector.provideSettingsInteractor(app).setSuggestionsAlarms(true);
        // Robolectric's shadow keeps the alarms set through AlarmManager, so they can be read back
        // without waiting for real time.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = null;
        // Other alarms may be scheduled as well, so the suggestions alarm is picked by the
        // component of its saved intent; if several match, the last one wins.
        for (ShadowAlarmManager.ScheduledAlarm scheduled : alarms.getScheduledAlarms()) {
            if (shadowOf(scheduled.operation).getSavedIntent().getComponent().getClassName()
                    .equals(SuggestionsReceiver.class.getName())) {
                alarm = scheduled;
            }
        }
        assertNotNull(alarm);
        // INTERVAL_DAY shows the alarm was set as repeating every 24 hours.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        // The trigger time is read in the default time zone, so this checks local wall-clock 21:00
        // on whatever day it falls.
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(21, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));

        // The alarm goes off: the receiver the manifest declares posts the notification.
        alarm.operation.send();
        // Lets the broadcast sent above be handled before the notification is looked up.
        AppDriver.settle(300);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up by id 9, so null here means it was not posted or was
        // posted under another id.
        Notification notification = shadowOf(notifications).getNotification(9);
        assertNotNull(notification);
        // EXTRA_TEXT may be a styled CharSequence, so String.valueOf turns it into plain text
        // before comparing it with the resource string.
        assertEquals(app.getString(R.string.suggestion_notification),
                String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)));

        // Its tap opens the home screen on the suggested menu of tomorrow.
        Intent[] opened = shadowOf(notification.contentIntent).getSavedIntents();
        // A PendingIntent built from several intents keeps them all, and the last one is the
        // activity that ends up shown, so that is the one checked.
        Intent open = opened[opened.length - 1];
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        // Starting that intent does what a tap on the notification would.
        MainActivity main = (MainActivity) AppDriver.start(open);
        SuggestionsFragment suggestions = SuggestionsTestSupport.waitForMeals(main);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        // The yyyy-MM-dd pattern with Locale.US compares dates by day only, ignoring time, and
        // matches the date format of the server menu query.
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        assertEquals(day.format(tomorrow.getTime()), day.format(suggestions.textSuggestionCalendarLabel.getDateFromLabel()));
        // Each shown meal is compared, in order, with the item names of the server meal of the
        // same type, read with the app's own token.
        for (MealFragment meal : SuggestionsTestSupport.meals(suggestions)) {
            List<String> expected = SuggestionsTestSupport.names(SuggestionsTestSupport.serverMenu(backend.baseUrl(),
                    day.format(tomorrow.getTime())), SuggestionsTestSupport.mealType(meal));
            assertEquals(expected, SuggestionsTestSupport.foodNames(meal));
        }
        // isVisible confirms the fragment is actually on screen, not only added.
        assertTrue(suggestions.isVisible());
    }
}
