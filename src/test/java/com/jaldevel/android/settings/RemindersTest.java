/*
 * Each test sets a reminder, through a time picker or a switch, and then finds its alarm with
 * Host.alarmFor by receiver class and request code. The tests check that alarm's local hour and
 * minute and fire it. Host.fire builds the receiver and calls onReceive directly, and the posted
 * notification's text is compared with the app's string. Request code 0 is breakfast, 6 to 8 are
 * water and 9 is the daily suggestion. Switching off is checked two ways: a meal alarm stays
 * scheduled but posts nothing, while the water alarms disappear.
 */
package com.jaldevel.android.settings;

import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.jaldevel.android.AppTestRunner;
import com.jaldevel.android.R;
import com.jaldevel.android.network.receiver.MealAlarmBroadcastReceiver;
import com.jaldevel.android.network.receiver.WaterAlarmBroadcastReceiver;
import com.jaldevel.android.start.AppDriver;
import com.jaldevel.android.start.BackendRule;
import com.jaldevel.android.suggestions.SuggestionsReceiver;
import com.jaldevel.android.widget.TimePickerFragment;
import com.jaldevel.backend.PaidAccounts;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

import static com.jaldevel.android.settings.SettingsTest.PASSWORD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs: meal reminders (time and switch per meal), water and daily-suggestion reminders; each
 * sets its daily alarm, and the alarm's receiver posts the notification.
 */
@RunWith(AppTestRunner.class)
public class RemindersTest {

    @ClassRule
    public static final BackendRule backend = SettingsTest.backend;

    private String email;

    @Before
    public void newUser() throws Exception {
        // Each test gets its own new user, so reminder settings from one test never carry into the
        // other.
        email = SettingsTest.newUser("lembrete", "Ana");
    }

    @Test
    public void mealTimeAndSwitchSetTheDailyAlarmWhoseNotificationShowsWhileOn() throws Exception {
        SettingsFragment settings = SettingsTest.openSettings(email, PASSWORD);
        settings.getView().findViewById(R.id.vgroup_meal_reminders_settings).performClick();
        MealRemindersActivity reminders = (MealRemindersActivity) SettingsTest.opened(settings.getActivity());

        // The type is written out in full because SettingsTest.View, used in the other test, is a
        // different class.
        android.view.View breakfast = reminders.findViewById(R.id.configuration_alarms_breakfast);
        breakfast.performClick();
        // Lets the picker fragment get added before it is looked up by tag.
        AppDriver.settle(200);
        TimePickerFragment picker = (TimePickerFragment) reminders.getSupportFragmentManager()
                .findFragmentByTag("timer_picker_fragment");
        TimePickerDialog dialog = (TimePickerDialog) picker.getDialog();
        // Sets 7:30 on the dialog; the positive button then hands that time to the app, and the
        // row shows it zero-padded as "07:30".
        dialog.updateTime(7, 30);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.settle(200);

        assertEquals("07:30", ((TextView) breakfast.findViewById(R.id.alarm_view_timestamp)).getText().toString());
        ShadowAlarmManager.ScheduledAlarm alarm = Host.alarmFor(MealAlarmBroadcastReceiver.class, 0);
        assertNotNull("no breakfast alarm", alarm);
        // Repeats every INTERVAL_DAY milliseconds, which makes it a daily reminder.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        assertTime(alarm, 7, 30);

        Host.fire(alarm);
        // Exactly one notification counts as success; a duplicate post would fail here.
        assertEquals(1, shadowOf(SettingsTest.notifications()).size());
        assertEquals(reminders.getString(R.string.notification_breakfast_free),
                SettingsTest.text(shadowOf(SettingsTest.notifications()).getAllNotifications().get(0)));
        // Cleared so the count after switching off starts from zero.
        SettingsTest.notifications().cancelAll();

        // Switched off, the meal's alarm carries it, and posts nothing.
        SwitchCompat on = breakfast.findViewById(R.id.alarm_view_switch);
        assertTrue(on.isChecked());
        on.performClick();
        // The alarm is looked up again after the switch; if it were gone, fire would get null and
        // throw.
        Host.fire(Host.alarmFor(MealAlarmBroadcastReceiver.class, 0));
        assertEquals(0, shadowOf(SettingsTest.notifications()).size());
    }

    @Test
    public void waterAndSuggestionSwitchesSetTheirAlarms() throws Exception {
        PaidAccounts.makePaid(backend.get(), email, "Vip");
        SettingsFragment settings = SettingsTest.openSettings(email, PASSWORD);
        SettingsTest.View view = new SettingsTest.View(settings);

        view.switchOf(R.id.swt_water_alarm).performClick();
        // Each pair is {request code, hour}: code 6 at 11:00, code 7 at 15:00, code 8 at 19:00,
        // all on minute 0.
        int[][] times = {{6, 11}, {7, 15}, {8, 19}};
        for (int[] time : times) {
            ShadowAlarmManager.ScheduledAlarm alarm = Host.alarmFor(WaterAlarmBroadcastReceiver.class, time[0]);
            assertNotNull("no water alarm " + time[0], alarm);
            assertTime(alarm, time[1], 0);
        }
        // Fires the 15:00 water alarm; its text must match the water string.
        Host.fire(Host.alarmFor(WaterAlarmBroadcastReceiver.class, 7));
        assertEquals(settings.getString(R.string.notification_water),
                SettingsTest.text(shadowOf(SettingsTest.notifications()).getAllNotifications().get(0)));

        // A second click turns water off, and the first water alarm must then be gone.
        view.switchOf(R.id.swt_water_alarm).performClick();
        assertNull(Host.alarmFor(WaterAlarmBroadcastReceiver.class, 6));

        // A paying user's daily suggestion at 21:00.
        view.switchOf(R.id.swt_daily_suggestion_settings).performClick();
        // Request code 9 identifies the suggestion alarm.
        ShadowAlarmManager.ScheduledAlarm suggestion = Host.alarmFor(SuggestionsReceiver.class, 9);
        assertNotNull("no suggestion alarm", suggestion);
        assertTime(suggestion, 21, 0);
    }

    private static void assertTime(ShadowAlarmManager.ScheduledAlarm alarm, int hour, int minute) {
        // Reads the trigger time in the default time zone, so 07:30 local gives hour 7 and minute
        // 30.
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(hour, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(minute, at.get(Calendar.MINUTE));
    }
}
