// Stand-in for com.google.android.gms.gcm.GcmNetworkManager of play-services-gcm, which Maven Central does not
// serve. Only the members the app calls. It really runs the scheduled tasks, in this process: when a task is due and
// its network/charging needs are met, it starts the task's GcmTaskService with the tag and extras; that service runs
// onRunTask on a worker thread and hands the result back here (RESULT_RESCHEDULE runs the task again 30 s later).
// Tasks live in memory only: setPersisted keeps nothing across a process restart.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class GcmNetworkManager {
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_RESCHEDULE = 1;
    public static final int RESULT_FAILURE = 2;

    static final String EXTRA_TAG = "tag";
    static final String EXTRA_EXTRAS = "extras";
    static final String EXTRA_RUN_ID = "run_id";

    /** Wait before a task runs again after RESULT_RESCHEDULE, or before its unmet network/charging needs are checked again. */
    private static final long RETRY_MILLIS = 30 * 1000L;

    private static GcmNetworkManager instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** Scheduled tasks by service and tag. */
    private final Map<String, Entry> pending = new HashMap<>();
    /** Tasks handed to their service and not finished yet, by run id. */
    private final Map<Long, Entry> running = new HashMap<>();
    private long nextRunId = 1;

    private final class Entry implements Runnable {
        final Task task;
        final String key;
        boolean cancelled;

        Entry(Task task) {
            this.task = task;
            this.key = key(task.serviceName, task.tag);
        }

        @Override
        public void run() {
            dispatch(this);
        }
    }

    private GcmNetworkManager(Context context) {
        this.context = context;
    }

    public static synchronized GcmNetworkManager getInstance(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = new GcmNetworkManager(app != null ? app : context);
        }
        return instance;
    }

    /**
     * Schedules the task. A task already scheduled with the same service and tag stays as it is unless the new one
     * says setUpdateCurrent(true), in which case the new one replaces it.
     */
    public void schedule(Task task) {
        synchronized (pending) {
            Entry entry = new Entry(task);
            Entry current = pending.get(entry.key);
            if (current != null) {
                if (!task.updateCurrent) {
                    return;
                }
                current.cancelled = true;
                handler.removeCallbacks(current);
            }
            pending.put(entry.key, entry);
            handler.postDelayed(entry, task.firstDelaySeconds() * 1000L);
        }
    }

    /**
     * Drops the scheduled task with this tag; a run already under way finishes but is not run again.
     */
    public void cancelTask(String tag, Class<? extends GcmTaskService> gcmTaskService) {
        String key = key(gcmTaskService.getName(), tag);
        synchronized (pending) {
            Entry current = pending.remove(key);
            if (current != null) {
                current.cancelled = true;
                handler.removeCallbacks(current);
            }
            for (Entry entry : running.values()) {
                if (entry.key.equals(key)) {
                    entry.cancelled = true;
                }
            }
        }
    }

    private void dispatch(Entry entry) {
        long runId;
        synchronized (pending) {
            if (entry.cancelled || pending.get(entry.key) != entry) {
                return;
            }
            if (!constraintsMet(entry.task)) {
                handler.postDelayed(entry, RETRY_MILLIS);
                return;
            }
            long period = entry.task.periodSeconds();
            if (period > 0) {
                handler.postDelayed(entry, period * 1000L);
            } else {
                pending.remove(entry.key);
            }
            runId = nextRunId++;
            running.put(runId, entry);
        }
        Intent intent = new Intent(GcmTaskService.SERVICE_ACTION_EXECUTE_TASK)
                .setClassName(context, entry.task.serviceName)
                .putExtra(EXTRA_TAG, entry.task.tag)
                .putExtra(EXTRA_RUN_ID, runId);
        if (entry.task.extras != null) {
            intent.putExtra(EXTRA_EXTRAS, entry.task.extras);
        }
        if (context.startService(intent) == null) {
            // No such service in the manifest: the task can never run.
            synchronized (pending) {
                running.remove(runId);
                if (pending.get(entry.key) == entry) {
                    pending.remove(entry.key);
                    handler.removeCallbacks(entry);
                }
            }
        }
    }

    /**
     * Called by GcmTaskService when onRunTask has returned.
     */
    void taskFinished(long runId, int result) {
        synchronized (pending) {
            Entry entry = running.remove(runId);
            if (entry == null || entry.cancelled || result != RESULT_RESCHEDULE || entry.task.periodSeconds() > 0) {
                return;
            }
            if (!pending.containsKey(entry.key)) {
                pending.put(entry.key, entry);
                handler.postDelayed(entry, RETRY_MILLIS);
            }
        }
    }

    private boolean constraintsMet(Task task) {
        if (task.requiredNetworkState != Task.NETWORK_STATE_ANY) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return false;
            }
            if (task.requiredNetworkState == Task.NETWORK_STATE_UNMETERED && cm.isActiveNetworkMetered()) {
                return false;
            }
        }
        if (task.requiresCharging) {
            Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            if (battery == null || battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) == 0) {
                return false;
            }
        }
        return true;
    }

    private static String key(String serviceName, String tag) {
        return serviceName + "/" + tag;
    }
}
