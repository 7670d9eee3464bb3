/*
 * Turns a JSON object whose values are all arrays of strings into a HashMap from each key to a
 * String[], for Gson to use when it reads that map type. Each array is copied element by element,
 * so {"a":["x","y"],"b":[]} becomes a → {"x","y"} and b → an empty array.
 */
package com.jaldevel.android.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HashMapStringStringArrayDeserializer implements JsonDeserializer<HashMap<String, String[]>> {
    @Override
    public HashMap<String, String[]> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        Iterator<Map.Entry<String, JsonElement>> iterator = json.getAsJsonObject().entrySet()
                .iterator();
        HashMap<String, String[]> map = new HashMap<>();
        while (iterator.hasNext()) {
            Map.Entry<String, JsonElement> next = iterator.next();
            // getAsJsonArray throws if a value is not an array, so a single scalar or object value
            // fails the whole map.
            JsonArray jsonArray = next.getValue().getAsJsonArray();
            List<String> list = new ArrayList<String>(jsonArray.size());
            for (JsonElement element : jsonArray) {
                // Numbers and booleans come back as their text; a nested array, object or JSON
                // null throws here instead.
                list.add(element.getAsString());
            }
            String[] result = list.toArray(new String[jsonArray.size()]);
            map.put(next.getKey(), result);
        }
        return map;
    }
}
