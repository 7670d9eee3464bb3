package com.jaldevel.android.start;

import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.Intent;

import androidx.core.app.JobIntentService;


import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * The system's part for JobIntentService work: Robolectric's JobScheduler drops the work items
 * the app enqueues (WaterIntentService, AuthIntentService). This one keeps them, and
 * {@link #runQueuedWork()} hands each to its service's onHandleWork on a worker thread, as the
 * system's job would.
 */
@Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
public class RecordingJobScheduler extends ShadowJobScheduler.ShadowJobSchedulerImpl {

    private static final List<Object[]> QUEUED = new ArrayList<>();

    @Implementation
    @Override
    public int enqueue(JobInfo job, JobWorkItem work) {
        synchronized (QUEUED) {
            QUEUED.add(new Object[]{job.getService().getClassName(), work.getIntent()});
        }
        return super.enqueue(job, work);
    }

    public static void clear() {
        synchronized (QUEUED) {
            QUEUED.clear();
        }
    }

    /** Names of the services with work waiting. */
    public static List<String> queuedServices() {
        List<String> names = new ArrayList<>();
        synchronized (QUEUED) {
            for (Object[] work : QUEUED) {
                names.add((String) work[0]);
            }
        }
        return names;
    }

    /** Runs the waiting work, and the work it enqueues, one item at a time. */
    public static void runQueuedWork() throws Exception {
        while (true) {
            Object[] work;
            synchronized (QUEUED) {
                if (QUEUED.isEmpty()) {
                    return;
                }
                work = QUEUED.remove(0);
            }
            Class<? extends Service> type = Class.forName((String) work[0]).asSubclass(Service.class);
            Service service = Robolectric.buildService(type).create().get();
            Method onHandleWork = JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
            onHandleWork.setAccessible(true);
            Throwable[] failure = new Throwable[1];
            Thread worker = new Thread(() -> {
                try {
                    onHandleWork.invoke(service, (Intent) work[1]);
                } catch (Throwable e) {
                    failure[0] = e;
                }
            }, "job-" + type.getSimpleName());
            worker.start();
            if (!AppDriver.waitFor(() -> !worker.isAlive(), 20000)) {
                throw new IllegalStateException(type.getSimpleName() + " did not finish its work");
            }
            if (failure[0] != null) {
                throw new IllegalStateException(type.getSimpleName() + " failed", failure[0]);
            }
            AppDriver.settle(200);
        }
    }
}
