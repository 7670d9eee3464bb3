/*
 * Gson serializer that writes each Date as whatever DateUtils.formatToISO8601Date returns for it,
 * passed through the same serialization context.
 */
package com.jaldevel.android.network;

import com.jaldevel.android.util.DateUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Date;

public class JsonDateSerializer implements JsonSerializer<Date> {
    @Override
    public JsonElement serialize(Date date, Type typeOfSrc, JsonSerializationContext context) {
        return context.serialize(DateUtils.formatToISO8601Date(date));
    }
}
