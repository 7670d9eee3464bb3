/*
 * Lets Gson write each Date as the string DateUtils.formatToISO8601Date returns, passing that
 * string back through the context so it appears as a plain JSON string instead of Gson's default
 * date form.
 */
package com.jaldevel.android.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Date;

public class JsonDateSerializer implements JsonSerializer<Date> {
    @Override
    public JsonElement serialize(Date src, Type typeOfSrc,
                                 JsonSerializationContext context) {
        String formattedDate = DateUtils.formatToISO8601Date(src);
        return context.serialize(formattedDate);
    }
}
