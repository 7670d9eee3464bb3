package com.jaldevel.android.settings;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.jaldevel.android.start.AppDriver;
import com.jaldevel.android.subscription.SubscriptionIntentService;
import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.GcmTaskService;

import de.greenrobot.event.EventBus;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The system's part that Robolectric leaves out, for the tests of settings and subscription: it
 * runs the work the app hands to the system (JobIntentService work, services started by the
 * task-scheduler stand-in) and fires alarms, as a device would.
 * Each test calls {@link #reset} first.
 */
public final class Host {

    private Host() {
    }

    /** Work enqueued for the JobIntentServices given to keepWorkOf, not yet run. */
    public static final class Jobs {
        static final List<Intent> WORK = new ArrayList<>();
    }

    /**
     * Hands the work of these JobIntentServices to the host: their entry in JobIntentService's
     * static map of enqueuers becomes one that starts the service with the work (the way
     * JobIntentService enqueues before Android O), so the host sees it among the started services
     * (Robolectric's job scheduler drops work).
     */
    private static void keepWorkOf(Class<?>... services) throws ReflectiveOperationException {
        Context context = RuntimeEnvironment.getApplication();
        Field enqueuers = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        enqueuers.setAccessible(true);
        Constructor<?> compat = Class.forName("androidx.core.app.JobIntentService$CompatWorkEnqueuer")
                .getDeclaredConstructor(Context.class, ComponentName.class);
        compat.setAccessible(true);
        Field lock = JobIntentService.class.getDeclaredField("sLock");
        lock.setAccessible(true);
        synchronized (lock.get(null)) {
            @SuppressWarnings("unchecked")
            Map<ComponentName, Object> map = (Map<ComponentName, Object>) enqueuers.get(null);
            for (Class<?> service : services) {
                ComponentName name = new ComponentName(context, service);
                map.put(name, compat.newInstance(context, name));
            }
        }
    }

    /** Takes the services the app started: task services start, kept JobIntentService work is queued. */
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
                Robolectric.buildService(type.asSubclass(Service.class), started).create().startCommand(0, startId++);
            } else if (JobIntentService.class.isAssignableFrom(type)) {
                synchronized (Jobs.WORK) {
                    Jobs.WORK.add(started);
                }
            }
        }
    }

    /**
     * Forgets work left by an earlier test, and what the earlier test's process kept in static
     * fields: the task scheduler (the stand-in holds its application) and the event bus (with the
     * screens registered on it).
     */
    public static void reset() throws ReflectiveOperationException {
        synchronized (Jobs.WORK) {
            Jobs.WORK.clear();
        }
        keepWorkOf(SettingsIntentService.class, SubscriptionIntentService.class);
        Field scheduler = GcmNetworkManager.class.getDeclaredField("instance");
        scheduler.setAccessible(true);
        scheduler.set(null, null);
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /**
     * Runs, one after another on a worker thread as the system does, the enqueued work of the
     * given JobIntentServices (other work stays queued), while the main looper runs.
     */
    @SafeVarargs
    public static void runJobs(Class<? extends JobIntentService>... services) throws Exception {
        AppDriver.settle(100);
        takeStartedServices();
        List<Intent> due = new ArrayList<>();
        synchronized (Jobs.WORK) {
            for (Intent work : new ArrayList<>(Jobs.WORK)) {
                for (Class<?> service : services) {
                    if (service.getName().equals(work.getComponent().getClassName())) {
                        due.add(work);
                        Jobs.WORK.remove(work);
                    }
                }
            }
        }
        for (Intent work : due) {
            Class<? extends Service> type = Class.forName(work.getComponent().getClassName()).asSubclass(Service.class);
            final Service service = Robolectric.buildService(type, work).create().get();
            final Method handle = JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
            handle.setAccessible(true);
            final Throwable[] failure = new Throwable[1];
            Thread thread = new Thread(() -> {
                try {
                    handle.invoke(service, work);
                } catch (Throwable e) {
                    failure[0] = e;
                }
            });
            thread.start();
            if (!AppDriver.waitFor(() -> !thread.isAlive(), 20000)) {
                throw new IllegalStateException("Work did not end: " + work);
            }
            if (failure[0] != null) {
                throw new IllegalStateException("Work failed: " + work, failure[0]);
            }
        }
        AppDriver.settle(100);
    }

    /**
     * Starts the task services the app started (the scheduled tasks of the GcmNetworkManager
     * stand-in); their tasks run on the service's own threads.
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
