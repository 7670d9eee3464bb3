package com.jaldevel.android.network.volley;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.jaldevel.android.DSApplication;

/**
 * The one Volley request queue of the app, made on first use with the application context.
 */
public class VolleySingleton {

    private static VolleySingleton instance;

    private final RequestQueue requestQueue;

    private VolleySingleton() {
        requestQueue = Volley.newRequestQueue(DSApplication.dsApplication());
    }

    public static synchronized VolleySingleton getInstance() {
        if (instance == null) {
            instance = new VolleySingleton();
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }
}
