/*
 * Seeds the cached week agenda with meetings 12 and 13 and a stored reminder list holding only 12,
 * then delivers a time-change push for 13 and a cancellation push for 12. The two pushes use two
 * payload shapes: a single "data" JSON string, and flat extras next to gcm.n.* notification keys.
 * After each push it checks the notification's title and text, the reminder list, and the tap
 * intent into MainActivity's meetings menu; the text must contain the meeting's subject from the
 * cached agenda. The cancellation is delivered twice, and the second delivery finds the agenda
 * already cleared by the first.
 */
package com.jaldevel.android.push;

import android.app.AlarmManager;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jaldevel.android.AppTestRunner;
import com.jaldevel.android.DSApplication;
import com.jaldevel.android.MainActivity;
import com.jaldevel.android.R;
import com.jaldevel.android.data.MeetingNotificationDAO;
import com.jaldevel.android.data.Repository;
import com.jaldevel.android.start.AppDriver;
import com.jaldevel.android.start.BackendRule;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job: the pushes of a cancelled meeting and of a meeting's new time reach MeetingsServiceImpl:
 * the agenda's reminder is dropped or set again, and the user is told, with a tap into the
 * meetings.
 */
@RunWith(AppTestRunner.class)
public class MeetingPushTest {

    @ClassRule
    public static final BackendRule backend = new BackendRule();

    @Test
    public void cancelledAndChangedMeetingPushesReachTheMeetingsService() throws Exception {
        AppDriver.freshProcess();
        AppDriver.logIn("maria@example.com", "segredo1");
        Repository repository = DSApplication.getStorageManager();
        // The week's agenda as the meetings screen caches it, with a reminder on meeting 12.
        repository.putWeekMeetings(new JSONArray()
                .put(meeting(12, "Comer fora de casa", "2026-12-20T22:00:00Z"))
                .put(meeting(13, "Doces no Natal", "2026-12-21T22:00:00Z")).toString());
        // Only 12 has a reminder at the start, so 13 appearing in the list shows the time-change
        // handler added it.
        MeetingNotificationDAO reminders = new MeetingNotificationDAO();
        reminders.meetingList.add(12);
        repository.putMeetingNotification(reminders);
        // Obtained before the pushes so the scheduled alarm can be checked after the time change.
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);

        // New time for 13 (data form of the message): its reminder is set and the user told.
        Bundle changed = new Bundle();
        // Data form: the meeting id travels as the string "13" under "valor", and the new start
        // under "hourAfter".
        changed.putString("data", new JSONObject().put("acao", "meetinghourchanged").put("valor", "13")
                .put("mensagem", "m").put("hourAfter", "2026-12-21T23:30:00Z").toString());
        Notification notice = PushRoutingTest.deliver(changed);
        assertNotNull("no notice of the new time", notice);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.meeting_time_changed),
                notice.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(notice.extras.getString(Notification.EXTRA_TEXT).contains("Doces no Natal"));
        // The notification id is the meeting id, 13.
        assertNotNull(shadowOf(PushRoutingTest.notificationManager()).getNotification(13));
        assertTrue(repository.getMeetingNotification().meetingList.contains(13));
        // Only checks that some alarm is pending; its time is not compared with hourAfter.
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
        Intent agenda = PushRoutingTest.tap(notice.contentIntent);
        assertEquals(MainActivity.class.getName(), agenda.getComponent().getClassName());
        // Reading with -1 as the default makes a missing "key_menu_to_open" extra fail the check.
        assertEquals(MainActivity.MEETINGS, agenda.getIntExtra("key_menu_to_open", -1));

        // 12 is cancelled (notification form of the message): reminder and agenda are dropped.
        Bundle cancelled = new Bundle();
        // Notification form: "gcm.n.e" with a title and body, and the action and meeting id as
        // top-level extras rather than inside a "data" JSON.
        cancelled.putString("gcm.n.e", "1");
        cancelled.putString("gcm.n.title", "Reuniões");
        cancelled.putString("gcm.n.body", "Uma reunião foi cancelada");
        cancelled.putString("acao", "meetingstatuschanged");
        cancelled.putString("valor", "12");
        notice = PushRoutingTest.deliver(cancelled);
        assertNotNull("no notice of the cancellation", notice);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.meeting_canceled),
                notice.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(notice.extras.getString(Notification.EXTRA_TEXT).contains("Comer fora de casa"));
        // The cancellation removes 12 from the reminder list and clears the whole cached week, not
        // only meeting 12, so getWeekMeetings returns null.
        assertFalse(repository.getMeetingNotification().meetingList.contains(12));
        assertNull(repository.getWeekMeetings());
        assertEquals(MainActivity.MEETINGS, PushRoutingTest.tap(notice.contentIntent).getIntExtra("key_menu_to_open", -1));

        // A meeting no longer in the agenda: nothing to tell.
        assertNull(PushRoutingTest.deliver(cancelled));
    }

    /**
     * One agenda entry with the fields the week cache holds; "DataInicial" repeats the UTC start.
     */
    private static JSONObject meeting(int id, String subject, String startUtc) throws Exception {
        return new JSONObject().put("Id", id).put("Tema", subject).put("DataInicialUtc", startUtc)
                .put("DataInicial", startUtc).put("TipoEspecialidade", "nutricao").put("Tipo", "aberta")
                .put("LinkReuniao", "https://meet.example.com/" + id);
    }
}
