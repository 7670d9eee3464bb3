package com.jaldevel.android.network.volley;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.jaldevel.android.network.DSLocalBroadcastManager;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the Volley requests DSVolleyManager has queued until each one finishes (answered, failed
 * or cancelled). When the last pending one finishes, it sends ALL_REQUESTS_FINISHED, after that
 * request's own result broadcast.
 */
public class ObserverRequests implements RequestQueue.RequestFinishedListener<Object> {

    private static ObserverRequests instance;

    private final Set<Request<?>> pendingRequests = new HashSet<>();

    private ObserverRequests() {
        VolleySingleton.getInstance().getRequestQueue().addRequestFinishedListener(this);
    }

    public static synchronized ObserverRequests getInstance() {
        if (instance == null) {
            instance = new ObserverRequests();
        }
        return instance;
    }

    public synchronized void addToObserver(Request<?> request) {
        pendingRequests.add(request);
    }

    @Override
    public void onRequestFinished(Request<Object> request) {
        boolean allFinished;
        synchronized (this) {
            allFinished = pendingRequests.remove(request) && pendingRequests.isEmpty();
        }
        if (allFinished) {
            new DSLocalBroadcastManager().sendLocalBroadcast(DSLocalBroadcastManager.Action.ALL_REQUESTS_FINISHED);
        }
    }
}
