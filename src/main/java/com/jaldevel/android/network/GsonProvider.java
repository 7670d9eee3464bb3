package com.jaldevel.android.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * The one Gson of the Volley requests: it writes the request bodies and reads the responses. Only
 * fields marked @Expose are read or written (the data classes mark their JSON fields so), and dates
 * use the server's pattern, as in Injector.provideDSProgramApi.
 */
public class GsonProvider {

    private static Gson gson;

    public static synchronized Gson getGson() {
        if (gson == null) {
            gson = new GsonBuilder()
                    .setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                    .excludeFieldsWithoutExposeAnnotation()
                    .create();
        }
        return gson;
    }
}
