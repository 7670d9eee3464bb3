// Stand-in for com.google.android.gms.gcm.GcmTaskService of play-services-gcm, which Maven Central does not serve.
// Only the members the app calls. GcmNetworkManager (stand-in) starts it with a task's tag and extras; it runs
// onRunTask on a worker thread and reports the result back to the manager. The subclass must be declared as a
// <service> in the manifest.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class GcmTaskService extends Service {
    public static final String SERVICE_ACTION_EXECUTE_TASK = "com.google.android.gms.gcm.ACTION_TASK_READY";
    public static final String SERVICE_ACTION_INITIALIZE = "com.google.android.gms.gcm.SERVICE_ACTION_INITIALIZE";

    private ExecutorService executor;
    private int lastStartId;

    public abstract int onRunTask(TaskParams params);

    /**
     * Called when the scheduled tasks were lost and the app should schedule again the ones it needs.
     */
    public void onInitializeTasks() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        executor = Executors.newFixedThreadPool(2);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        synchronized (this) {
            lastStartId = startId;
        }
        if (intent != null && SERVICE_ACTION_EXECUTE_TASK.equals(intent.getAction())) {
            final String tag = intent.getStringExtra(GcmNetworkManager.EXTRA_TAG);
            Bundle extras = intent.getBundleExtra(GcmNetworkManager.EXTRA_EXTRAS);
            final Bundle taskExtras = extras != null ? extras : new Bundle();
            final long runId = intent.getLongExtra(GcmNetworkManager.EXTRA_RUN_ID, 0);
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    int result = GcmNetworkManager.RESULT_FAILURE;
                    try {
                        result = onRunTask(new TaskParams(tag, taskExtras));
                    } finally {
                        GcmNetworkManager.getInstance(GcmTaskService.this).taskFinished(runId, result);
                        stopIfLast(startId);
                    }
                }
            });
        } else {
            if (intent != null && SERVICE_ACTION_INITIALIZE.equals(intent.getAction())) {
                onInitializeTasks();
            }
            stopIfLast(startId);
        }
        return START_NOT_STICKY;
    }

    private void stopIfLast(int startId) {
        synchronized (this) {
            if (startId == lastStartId) {
                stopSelf(startId);
            }
        }
    }

    @Override
    public void onDestroy() {
        executor.shutdown();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
