package com.jaldevel.android.start;

import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.JobIntentService;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The system's part for JobIntentService work: Robolectric's JobScheduler drops the work items
 * the app enqueues (its JobIntentServices). This one keeps them, and
 * {@link #runQueuedWork()} hands each to its service's onHandleWork on a worker thread, as the
 * system's job would. After {@link #runAtOnce()} (until the next test) each item goes to its
 * service on one worker thread, in order, once the main thread has started the job.
 * robolectric.properties installs it for every test; AppTestRunner clears it before each.
 */
@Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
public class RecordingJobScheduler extends ShadowJobScheduler.ShadowJobSchedulerImpl {

    private static final List<Object[]> QUEUED = new ArrayList<>();
    private static final Map<String, Service> SERVICES = new HashMap<>();
    private static final AtomicInteger PENDING = new AtomicInteger();
    private static ExecutorService worker;

    @Implementation
    @Override
    public int enqueue(JobInfo job, JobWorkItem work) {
        synchronized (QUEUED) {
            if (worker == null) {
                QUEUED.add(new Object[]{job.getService().getClassName(), work.getIntent()});
            } else {
                Service service = service(job.getService().getClassName());
                Intent intent = work.getIntent();
                PENDING.incrementAndGet();
                ExecutorService target = worker;
                // The system starts the job on the main thread (onStartJob), so the work reaches the
                // service after the main thread's current task: a fragment that asks in onCreateView
                // has registered for the answer in onStart before the answer can come.
                new Handler(Looper.getMainLooper()).post(() -> {
                    synchronized (QUEUED) {
                        if (worker != target) {
                            return;
                        }
                        target.execute(() -> {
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
                    }
                });
            }
        }
        return super.enqueue(job, work);
    }

    public static void clear() {
        synchronized (QUEUED) {
            QUEUED.clear();
            SERVICES.clear();
            if (worker != null) {
                worker.shutdownNow();
                worker = null;
            }
            PENDING.set(0);
        }
    }

    /** From now on the work runs at once, as on a device, each service made once. */
    public static void runAtOnce() {
        clear();
        synchronized (QUEUED) {
            worker = Executors.newSingleThreadExecutor(runnable -> {
                Thread thread = new Thread(runnable, "job-intent-service");
                thread.setDaemon(true);
                return thread;
            });
        }
    }

    /** True while work handed on at once has not finished. */
    public static boolean busy() {
        return PENDING.get() > 0;
    }

    private static Service service(String className) {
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

    /**
     * Runs the waiting work of the given services (of all when none is given), and the work it
     * enqueues, one item at a time; returns how many items ran.
     */
    public static int runQueuedWork(Class<?>... services) throws Exception {
        int ran = 0;
        while (true) {
            Object[] found = null;
            synchronized (QUEUED) {
                for (Object[] waiting : QUEUED) {
                    for (Class<?> service : services) {
                        if (service.getName().equals(waiting[0])) {
                            found = waiting;
                        }
                    }
                    if (found != null || services.length == 0) {
                        found = waiting;
                        break;
                    }
                }
                if (found == null) {
                    return ran;
                }
                QUEUED.remove(found);
            }
            Object[] work = found;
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
            ran++;
        }
    }
}
