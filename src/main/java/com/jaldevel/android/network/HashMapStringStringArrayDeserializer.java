/*
 * Converts a JSON object whose values are arrays into a HashMap from each key to a String array,
 * with each array element read as a string. Gson calls deserialize with the parsed element.
 */
package com.jaldevel.android.network;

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
    public HashMap<String, String[]> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        // A non-object input makes getAsJsonObject throw IllegalStateException. An empty object
        // yields an empty map.
        Iterator<Map.Entry<String, JsonElement>> iterator = json.getAsJsonObject().entrySet().iterator();
        HashMap<String, String[]> map = new HashMap<String, String[]>();

        while (iterator.hasNext()) {
            Map.Entry<String, JsonElement> entry = iterator.next();
            // Each value must be an array. For example, {"a":["x","y"]} maps "a" to {"x","y"}.
            JsonArray jsonArray = entry.getValue().getAsJsonArray();

            List<String> list = new ArrayList<>(jsonArray.size());

            for (JsonElement element : jsonArray)
                list.add(element.getAsString());

            // Sized to the element count so that toArray fills and returns this same array.
            String[] stockArr = new String[jsonArray.size()];
            stockArr = list.toArray(stockArr);

            map.put(entry.getKey(), stockArr);
        }
        return map;
    }
}
