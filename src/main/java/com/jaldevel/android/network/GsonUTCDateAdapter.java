/*
 * Converts between Date and the UTC millisecond text form through one shared SimpleDateFormat,
 * used in both directions so a written date reads back as the same instant. Both methods are
 * synchronized on the adapter because SimpleDateFormat holds mutable state and is not safe for
 * concurrent use.
 */
package com.jaldevel.android.network;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates of the community server: ISO 8601 in UTC with milliseconds, e.g.
 * "2019-05-01T13:00:00.000Z", read and written in that one form.
 */
public class GsonUTCDateAdapter implements JsonSerializer<Date>, JsonDeserializer<Date> {

    /**
     * Created once per adapter and shared by serialize and deserialize; the synchronized methods
     * keep two threads from using it at the same time.
     */
    private final DateFormat dateFormat;

    public GsonUTCDateAdapter() {
        dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        // Without this the format would use the device's default zone, so the literal Z would
        // mislabel local time; with it, an instant at 13:00 UTC formats with T13:00:00.000Z on any
        // device.
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    @Override
    public synchronized JsonElement serialize(Date date, Type type, JsonSerializationContext context) {
        return new JsonPrimitive(dateFormat.format(date));
    }

    @Override
    public synchronized Date deserialize(JsonElement json, Type type, JsonDeserializationContext context)
            throws JsonParseException {
        try {
            return dateFormat.parse(json.getAsString());
        } catch (ParseException e) {
            // Text in any other shape, such as one without the .SSS milliseconds, fails to parse
            // and reaches Gson as a JsonParseException with the ParseException as its cause.
            throw new JsonParseException(e);
        }
    }
}
