package com.jaldevel.android.data;

import com.google.gson.annotations.SerializedName;

/**
 * JSON form of FeedBack, read under the key FeedBack of EvolutionDescriptionGson.
 */
public class FeedBackGson {

    @SerializedName("Titulo")
    private String title;

    @SerializedName("Mensagem")
    private String message;

    public FeedBackGson(String title, String message) {
        this.title = title;
        this.message = message;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }
}
