package androidx.core.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * Host part of the tests: on a device the system runs the work a JobIntentService enqueues;
 * Robolectric's JobScheduler keeps the job but drops its work items. This keeps the work enqueued
 * for a service (in the place JobIntentService looks up its enqueuer) and runs it through the
 * service's onHandleWork, as the system's job would.
 */
public final class JobWork {

    private static final List<Intent> queued = new ArrayList<>();

    private JobWork() {
    }

    /** From now on, the work enqueued for this service is kept for run(). */
    public static void keep(Context context, Class<? extends JobIntentService> service) {
        final ComponentName component = new ComponentName(context, service);
        synchronized (JobIntentService.sLock) {
            JobIntentService.sClassWorkEnqueuer.put(component, new JobIntentService.WorkEnqueuer(component) {
                @Override
                void enqueueWork(Intent work) {
                    synchronized (queued) {
                        queued.add(new Intent(work));
                    }
                }
            });
        }
        synchronized (queued) {
            queued.clear();
        }
    }

    /** Runs the work kept so far (and the work it enqueues), in order; returns how many items ran. */
    public static int run(Class<? extends JobIntentService> service) {
        JobIntentService instance = Robolectric.buildService(service).create().get();
        int ran = 0;
        while (true) {
            Intent work;
            synchronized (queued) {
                if (queued.isEmpty()) {
                    break;
                }
                work = queued.remove(0);
            }
            instance.onHandleWork(work);
            ran++;
        }
        return ran;
    }
}
