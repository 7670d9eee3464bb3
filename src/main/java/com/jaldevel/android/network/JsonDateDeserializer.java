/*
 * Turns a JSON string into a Date by handing the parsing to DateUtils.parseISO8601ToDate; any
 * exception on the way, including getAsString on an element that is not a primitive, is rethrown
 * as JsonParseException.
 */
package com.jaldevel.android.network;

import com.jaldevel.android.util.DateUtils;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.Date;

/**
 * Reads the ISO 8601 strings that JsonDateSerializer writes back into Date values.
 */
public class JsonDateDeserializer implements JsonDeserializer<Date> {
    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        try {
            return DateUtils.parseISO8601ToDate(json.getAsString());
        } catch (Exception e) {
            // The message holds the raw JSON text, so the failing value can be read straight from
            // the Gson error.
            throw new JsonParseException(json.toString(), e);
        }
    }
}
