/*
 * Parses JSON text with Gson into a LinkedTreeMap and reads typed fields from it with defaults.
 * Every getter first checks hasValue, so a null map, a missing key and a key mapped to JSON null
 * all give the default or null. Numeric getters go through the value's string form, since Gson
 * stores untyped numbers as Double.
 */
package com.jaldevel.android.util;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class JsonUtil {

    /**
     * A null input returns null. Malformed JSON is reported to Crashlytics and also returns null,
     * so callers cannot tell the two cases apart.
     */
    public static LinkedTreeMap fromString(String data) {
        if (data == null)
            return null;

        LinkedTreeMap json = null;
        try {
            Gson g = new Gson();
            json = g.fromJson(data, LinkedTreeMap.class);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return json;
    }

    public static String toString(LinkedTreeMap data) {
        Gson g = new Gson();
        return g.toJson(data);
    }

    /**
     * Unlike hasKey, does not check json for null. A missing key and an explicit JSON null both
     * count as null.
     */
    public static boolean isNull(LinkedTreeMap json, String key) {
        return json.get(key) == null;
    }

    public static boolean hasKey(LinkedTreeMap json, String key) {
        if (json == null)
            return false;
        return json.containsKey(key);
    }

    /**
     * True only when json is non-null, contains key, and the value is not JSON null.
     */
    public static boolean hasValue(LinkedTreeMap json, String key) {
        return hasKey(json, key) && !isNull(json, key);
    }

    public static String getString(LinkedTreeMap json, String key, String defaultValue) {
        String value = getString(json, key);
        if (value == null)
            return defaultValue;
        return value;
    }

    public static String getString(LinkedTreeMap json, String key) {
        if (!hasValue(json, key))
            return null;
        // Uses toString, so a number comes back in Double form, for example JSON 5 yields "5.0".
        return json.get(key).toString();
    }

    public static int getInt(LinkedTreeMap json, String key, int defaultValue) {
        if (!hasValue(json, key))
            return defaultValue;
        // Parsing through double accepts both "5.0" and "5", and truncates toward zero, so 2.9
        // becomes 2. A non-numeric string throws NumberFormatException.
        return Double.valueOf(Double.parseDouble(getString(json, key))).intValue();
    }

    public static long getLong(LinkedTreeMap json, String key, long defaultValue) {
        if (!hasValue(json, key))
            return defaultValue;
        // Same double route as getInt, so fractional values are truncated.
        return Double.valueOf(Double.parseDouble(getString(json, key))).longValue();
    }

    public static float getFloat(LinkedTreeMap json, String key, float defaultValue) {
        if (!hasValue(json, key))
            return defaultValue;
        return Double.valueOf(Double.parseDouble(getString(json, key))).floatValue();
    }

    public static boolean getBoolean(LinkedTreeMap json, String key, boolean defaultValue) {
        if (!hasValue(json, key))
            return defaultValue;
        // Only a value whose text is "true", ignoring case, gives true. Any other present value,
        // including 1, gives false.
        return Boolean.parseBoolean(getString(json, key));
    }

    public static List<LinkedTreeMap> getList(LinkedTreeMap json, String key) {
        if (!hasValue(json, key))
            return null;
        // The cast is unchecked and list elements are not verified. A list of strings read through
        // getList fails only when an element is later used as a map.
        return (List<LinkedTreeMap>) json.get(key);
    }

    public static List<String> getStringList(LinkedTreeMap json, String key) {
        if (!hasValue(json, key))
            return null;
        return (List<String>) json.get(key);
    }


    public static LinkedTreeMap getObject(LinkedTreeMap json, String key) {
        LinkedTreeMap map = null;

        if (!hasValue(json, key)) {
            return null;
        }

        try {
            // A present value that is not a map, such as a string or a list, becomes null through
            // the catch.
            map = (LinkedTreeMap) json.get(key);
        } catch (ClassCastException e) {
            return null;
        }

        return map;
    }

    public static Date getDate(LinkedTreeMap json, String key) {
        if (!hasValue(json, key)) {
            return null;
        }

        String dataStr = json.get(key).toString();
        // Expects whole-second timestamps with a literal T and a trailing literal Z, read as UTC.
        // Fractional seconds or numeric offsets do not match this pattern.
        SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        parser.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = null;

        try {
            date = parser.parse(dataStr);
            return date;
        } catch (ParseException ex) {
            ex.printStackTrace();
            // Unlike fromString, a bad date is not swallowed: the ParseException is rethrown
            // unchecked to the caller.
            throw new RuntimeException(ex);
        }
    }
}
