// Stand-in for com.path.android.jobqueue.JobManager of android-priority-jobqueue 1.3.x (Maven Central serves only
// 1.1.2, whose Job API differs). Only the members the app calls. A small in-memory queue: one worker thread runs the
// jobs by priority (higher first, then in the order added); a job that needs the network waits until there is one.
// Persistent jobs are not written to disk here, so they do not outlive the process.
package com.path.android.jobqueue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class JobManager {
    private static final String TAG = "JobManager";
    /** How long the worker waits before checking the network again while only network jobs are queued. */
    private static final long NETWORK_CHECK_MILLIS = 5000;

    private final Context appContext;
    private final List<Holder> queue = new ArrayList<>();
    private long insertionOrder;
    private Thread worker;

    private static final class Holder {
        final Job job;
        final long order;
        int runCount;

        Holder(Job job, long order) {
            this.job = job;
            this.order = order;
        }
    }

    public JobManager(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Queues the job off the calling thread; onAdded runs once it is queued.
     */
    public void addJobInBackground(final Job job) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                addJob(job);
            }
        }, "JobManager-add").start();
    }

    private void addJob(Job job) {
        job.setApplicationContext(appContext);
        synchronized (queue) {
            queue.add(new Holder(job, insertionOrder++));
        }
        job.onAdded();
        synchronized (queue) {
            if (worker == null) {
                worker = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        consume();
                    }
                }, "JobManager-consumer");
                worker.setDaemon(true);
                worker.start();
            }
            queue.notifyAll();
        }
    }

    private void consume() {
        while (true) {
            Holder next;
            synchronized (queue) {
                next = nextRunnable();
                while (next == null) {
                    try {
                        queue.wait(queue.isEmpty() ? 0 : NETWORK_CHECK_MILLIS);
                    } catch (InterruptedException e) {
                        return;
                    }
                    next = nextRunnable();
                }
                queue.remove(next);
            }
            run(next);
        }
    }

    /** The queued job that may run now with the highest priority (the oldest among equals); null if none. */
    private Holder nextRunnable() {
        boolean online = isOnline();
        Holder best = null;
        for (Holder holder : queue) {
            if (holder.job.requiresNetwork && !online) {
                continue;
            }
            if (best == null || holder.job.priority > best.job.priority
                    || (holder.job.priority == best.job.priority && holder.order < best.order)) {
                best = holder;
            }
        }
        return best;
    }

    private void run(Holder holder) {
        Job job = holder.job;
        holder.runCount++;
        try {
            job.onRun();
            return;
        } catch (Throwable t) {
            Log.e(TAG, "error while executing job " + job, t);
            int limit = job.getRetryLimit();
            if (holder.runCount < limit) {
                RetryConstraint retry = job.shouldReRunOnThrowable(t, holder.runCount, limit);
                if (retry != null && retry.shouldRetry()) {
                    synchronized (queue) {
                        queue.add(holder);
                    }
                    return;
                }
            }
        }
        try {
            job.onCancel();
        } catch (Throwable t) {
            Log.e(TAG, "onCancel of job " + job + " threw", t);
        }
    }

    private boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnectedOrConnecting();
    }
}
