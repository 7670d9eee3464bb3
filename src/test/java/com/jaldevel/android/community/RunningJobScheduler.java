package com.jaldevel.android.community;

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
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The system's part for JobIntentService work (CommunityIntentService, AccomplishmentIntentService):
 * Robolectric's JobScheduler drops the work items the app enqueues. This one hands each item to
 * its service's onHandleWork on one worker thread, in order, as the system's job would.
 * Test classes declare {@code @Config(shadows = RunningJobScheduler.class)}.
 */
@Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
public class RunningJobScheduler extends ShadowJobScheduler.ShadowJobSchedulerImpl {

    private static ExecutorService worker = newWorker();
    private static final Map<String, Service> SERVICES = new HashMap<>();
    private static final AtomicInteger PENDING = new AtomicInteger();

    @Implementation
    @Override
    public int enqueue(JobInfo job, JobWorkItem work) {
        Service service = service(job.getService().getClassName());
        Intent intent = work.getIntent();
        PENDING.incrementAndGet();
        worker.execute(() -> {
            try {
                Method onHandleWork = JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
                onHandleWork.setAccessible(true);
                onHandleWork.invoke(service, intent);
            } catch (ReflectiveOperationException e) {
                e.printStackTrace();
            } finally {
                PENDING.decrementAndGet();
            }
        });
        return super.enqueue(job, work);
    }

    /** True while enqueued work has not finished. */
    static boolean busy() {
        return PENDING.get() > 0;
    }

    /** A new application in each test: its services are made again. */
    static void reset() {
        synchronized (SERVICES) {
            SERVICES.clear();
        }
        worker.shutdownNow();
        worker = newWorker();
        PENDING.set(0);
    }

    private static ExecutorService newWorker() {
        return Executors.newSingleThreadExecutor(runnable -> {
            Thread thread = new Thread(runnable, "job-intent-service");
            thread.setDaemon(true);
            return thread;
        });
    }

    private static Service service(String className) {
        synchronized (SERVICES) {
            Service service = SERVICES.get(className);
            if (service == null) {
                try {
                    service = Robolectric.buildService(Class.forName(className).asSubclass(Service.class)).create().get();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                SERVICES.put(className, service);
            }
            return service;
        }
    }
}
