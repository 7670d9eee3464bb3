package com.jaldevel.android.meetings;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldevel.android.AppTestRunner;
import com.jaldevel.android.Injector;
import com.jaldevel.android.MainActivity;
import com.jaldevel.android.R;
import com.jaldevel.android.start.AppDriver;
import com.jaldevel.android.start.BackendRule;
import com.jaldevel.android.start.RecordingJobScheduler;
import com.jaldevel.backend.MeetingsRecords;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs: the ten-minute reminder of a meeting (alarm, notification, re-armed by the
 * settings), the weekly agenda reminders of a meeting type (activate, deactivate, the posts to the
 * backend, the "starting" notification) and the pushed changes of a weekly meeting.
 */
@RunWith(AppTestRunner.class)
public class MeetingRemindersTest {

    /** The psychologist's weekly meetings of seed-meetings.json: Tuesday and Thursday, 20:00. */
    private static final int TUESDAY_PSYCHOLOGIST = 103;

    @ClassRule
    public static final BackendRule backend = new BackendRule();

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
    }

    /** The alarm whose broadcast has this action, or null. */
    private static ShadowAlarmManager.ScheduledAlarm alarm(String action) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (action.equals(intent.getAction())) {
                return alarm;
            }
        }
        return null;
    }

    private static Notification notification(int id) {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    private static String title(Notification notification) {
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    @Test
    public void theTenMinuteReminderNotifiesAndOpensTheMeetingsAndSettingsReArmIt() throws Exception {
        MeetingsTestSupport.logInNewUser(backend.get(), false);
        MeetingDetailsActivity detail = MeetingDetailsTest.openDetailOfNextMeeting();
        SwitchCompat reminder = detail.findViewById(R.id.swt_notification);
        assertFalse(reminder.isChecked());

        reminder.performClick();
        assertEquals(detail.getString(R.string.ten_minutes_before), ((TextView) detail.findViewById(R.id.txt_notification)).getText().toString());
        String action = ACTIONS.INSTANCE.getACTION_MEETINGS_MEETING_REMINDER() + 9;
        ShadowAlarmManager.ScheduledAlarm alarm = alarm(action);
        assertNotNull(alarm);
        assertEquals(detail.meeting.getBeginAt().getTime() - 10 * 60 * 1000, alarm.triggerAtTime);

        // Alarms are lost (as on a reboot); the settings' alarm restore sets the stored reminder again.
        ((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).cancel(alarm.operation);
        assertNull(alarm(action));
        Injector.provideSettingsInteractor(app()).setAllAlarms();
        alarm = alarm(action);
        assertNotNull(alarm);

        // The alarm fires: the notification opens the meetings on MainActivity, and the alarm is used up.
        alarms().fireAlarm(alarm);
        AppDriver.settle(200);
        Notification notification = notification(9);
        assertNotNull(notification);
        assertEquals(app().getString(R.string.meetings), title(notification));
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.MEETINGS, open.getIntExtra("key_menu_to_open", -1));
        assertFalse(Injector.provideRepository(app()).hasMeetingAlarm(9L));
        MainActivity main = (MainActivity) AppDriver.start(open);
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.frame_home_container);
        assertTrue(String.valueOf(shown), shown instanceof MeetingsFragment);
    }

    @Test
    public void weeklyRemindersOfAMeetingTypeArePostedNotifyWhenStartingAndAreRemoved() throws Exception {
        String email = MeetingsTestSupport.logInNewUser(backend.get(), false);
        // The meetings work counted below is the screens' from here on, not the login's.
        RecordingJobScheduler.clear();
        SchedulesActivity schedules = (SchedulesActivity) AppDriver.start(SchedulesActivity.Companion.createIntent(app(), "psicologo"));
        assertEquals(1, RecordingJobScheduler.runQueuedWork(MeetingsIntentService.class));
        RecyclerView list = schedules.findViewById(R.id.recycler_schedules_meetings);
        assertTrue(AppDriver.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2, 20000));
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        SwitchCompat tuesday = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.switch_schedule_meetings);
        // Tuesday 20:00 in São Paulo, shown in the device's time zone.
        Calendar tuesday20 = Calendar.getInstance(TimeZone.getTimeZone("America/Sao_Paulo"));
        tuesday20.set(Calendar.HOUR_OF_DAY, 20);
        tuesday20.set(Calendar.MINUTE, 0);
        assertEquals(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(tuesday20.getTime()),
                ((TextView) list.findViewHolderForAdapterPosition(0).itemView
                        .findViewById(R.id.text_time_schedule_meetings)).getText().toString());

        // Activate: the alarm at the meeting's start and the reminder on the backend.
        tuesday.performClick();
        assertEquals(1, RecordingJobScheduler.runQueuedWork(MeetingsIntentService.class));
        String starting = ACTIONS.INSTANCE.getACTION_MEETINGS_MEETING_STARTING() + TUESDAY_PSYCHOLOGIST;
        ShadowAlarmManager.ScheduledAlarm alarm = alarm(starting);
        assertNotNull(alarm);
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis());
        MeetingsTestSupport.runGcmTasks();
        assertTrue(AppDriver.waitFor(() -> MeetingsRecords.reminders(backend.get(), email)
                .equals(Collections.singleton(TUESDAY_PSYCHOLOGIST)), 20000));

        // The alarm fires: "meeting starting", and the reminder is set again for the next week.
        alarms().fireAlarm(alarm);
        AppDriver.settle(200);
        Notification notification = notification(TUESDAY_PSYCHOLOGIST);
        assertEquals(app().getString(R.string.meeting_starting), title(notification));
        assertEquals(MainActivity.MEETINGS, shadowOf(notification.contentIntent).getSavedIntent().getIntExtra("key_menu_to_open", -1));
        assertEquals(2, RecordingJobScheduler.runQueuedWork(MeetingsIntentService.class));
        assertNotNull(alarm(starting));

        // Deactivate: no alarm, and the backend drops the reminder.
        tuesday.performClick();
        assertEquals(1, RecordingJobScheduler.runQueuedWork(MeetingsIntentService.class));
        assertNull(alarm(starting));
        MeetingsTestSupport.runGcmTasks();
        assertTrue(AppDriver.waitFor(() -> MeetingsRecords.reminders(backend.get(), email).isEmpty(), 20000));
    }

    @Test
    public void pushedChangesOfAWeeklyMeetingUpdateTheAlarmAndNotify() throws Exception {
        MeetingsTestSupport.logInNewUser(backend.get(), false);
        // The meetings work counted below is the screens' from here on, not the login's.
        RecordingJobScheduler.clear();
        MeetingsInteractor interactor = Injector.provideMeetingsInteractor(app());
        // The agenda comes first (the settings screen asks for it), then the reminder.
        interactor.getAvailableMeetings();
        RecordingJobScheduler.runQueuedWork(MeetingsIntentService.class);
        interactor.activateAlarm(TUESDAY_PSYCHOLOGIST);
        RecordingJobScheduler.runQueuedWork(MeetingsIntentService.class);
        String starting = ACTIONS.INSTANCE.getACTION_MEETINGS_MEETING_STARTING() + TUESDAY_PSYCHOLOGIST;
        assertNotNull(alarm(starting));

        // Time changed (push "meetinghourchanged"): the reminder is set again and the user told.
        MeetingsServiceImpl service = new MeetingsServiceImpl(app());
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        service.changeMeetingReminder(TUESDAY_PSYCHOLOGIST, utc.format(new Date(System.currentTimeMillis() + 3600000L)));
        assertEquals(app().getString(R.string.meeting_time_changed), title(notification(TUESDAY_PSYCHOLOGIST)));
        assertNotNull(alarm(starting));

        // Cancelled (push "meetingstatuschanged"): no alarm, the reminder forgotten, the user told.
        service.cancelMeeting(TUESDAY_PSYCHOLOGIST);
        assertNull(alarm(starting));
        assertEquals(app().getString(R.string.meeting_canceled), title(notification(TUESDAY_PSYCHOLOGIST)));
        assertFalse(Injector.provideRepository(app()).getMeetingNotification().meetingList.contains(TUESDAY_PSYCHOLOGIST));
    }
}
