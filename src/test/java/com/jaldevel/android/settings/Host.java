package com.jaldevel.android.settings;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jaldevel.android.start.AppDriver;
import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.GcmTaskService;

import de.greenrobot.event.EventBus;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;

import static org.robolectric.Shadows.shadowOf;

/**
 * The system's part that Robolectric leaves out, for the tests of settings and subscription: it
 * starts the services the task-scheduler stand-in starts and fires alarms, as a device would
 * (JobIntentService work: start/RecordingJobScheduler). Each test calls {@link #reset} first.
 */
public final class Host {

    private Host() {
    }

    /** Takes the services the app started: task services start, one at a time. */
    private static void takeStartedServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent started;
        int startId = 1;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (started.getComponent() == null) {
                continue;
            }
            Class<?> type = Class.forName(started.getComponent().getClassName());
            if (GcmTaskService.class.isAssignableFrom(type)) {
                // One after the other, as a device runs each task soon after it was scheduled: an
                // earlier task's call reaches the server before a later one's.
                Service service = Robolectric.buildService(type.asSubclass(Service.class), started).create()
                        .startCommand(0, startId++).get();
                if (!AppDriver.waitFor(() -> shadowOf(service).isStoppedBySelf(), 20000)) {
                    throw new IllegalStateException(type.getSimpleName() + "'s task did not end");
                }
            }
        }
    }

    /**
     * Forgets what the earlier test's process kept in static fields: the task scheduler (the stand-in holds its application) and the event bus (with the
     * screens registered on it).
     */
    public static void reset() throws ReflectiveOperationException {
        Field scheduler = GcmNetworkManager.class.getDeclaredField("instance");
        scheduler.setAccessible(true);
        scheduler.set(null, null);
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /**
     * Starts the task services the app started (the scheduled tasks of the GcmNetworkManager
     * stand-in) in order, each task on the service's own thread.
     */
    public static void runStartedTaskServices() throws Exception {
        AppDriver.settle(100);
        takeStartedServices();
    }

    /** The alarm set for the receiver with this request code, or null. */
    public static ShadowAlarmManager.ScheduledAlarm alarmFor(Class<? extends BroadcastReceiver> receiver, int requestCode) {
        Context context = RuntimeEnvironment.getApplication();
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            if (alarm.operation == null) {
                continue;
            }
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (shadowOf(alarm.operation).getRequestCode() == requestCode && intent.getComponent() != null
                    && receiver.getName().equals(intent.getComponent().getClassName())) {
                return alarm;
            }
        }
        return null;
    }

    /** The alarm goes off: the receiver its intent names gets the intent, as from the system. */
    public static void fire(ShadowAlarmManager.ScheduledAlarm alarm) throws Exception {
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(intent.getComponent().getClassName())
                .getDeclaredConstructor().newInstance();
        receiver.onReceive(RuntimeEnvironment.getApplication(), intent);
    }
}
