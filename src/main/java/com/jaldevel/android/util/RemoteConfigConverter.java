/*
 * Adapts a Gson instance to the older Retrofit Converter interface. The instance has its own
 * readers for HashMap<String, String> and HashMap<String, String[]>, so configuration maps in
 * responses are read by HashMapStringStringDeserializer and HashMapStringStringArrayDeserializer.
 * Every other type goes through Gson's default handling.
 */
package com.jaldevel.android.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

import retrofit.converter.ConversionException;
import retrofit.converter.Converter;
import retrofit.converter.GsonConverter;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

public class RemoteConfigConverter implements Converter {

    private final Gson gson;

    public RemoteConfigConverter() {
        // Gson matches adapters by exact generic type, so the TypeTokens pin these to maps with
        // String keys and the exact value types; a Map or LinkedHashMap field would not use them.
        Type hashStringStringType = new TypeToken<HashMap<String, String>>() {}.getType();
        Type hashStringStringArrayType = new TypeToken<HashMap<String, String[]>>() {}.getType();
        gson = new GsonBuilder().
                registerTypeAdapter(hashStringStringType, new HashMapStringStringDeserializer()).
                registerTypeAdapter(hashStringStringArrayType, new HashMapStringStringArrayDeserializer()).create();
    }

    @Override
    public Object fromBody(TypedInput body, Type type) throws ConversionException {
        // A new GsonConverter wrapping the shared Gson is made on each call; the adapters
        // registered in the constructor apply to both reading and writing.
        GsonConverter converter = new GsonConverter(gson);
        return  converter.fromBody(body,type);
    }

    @Override
    public TypedOutput toBody(Object object) {
        GsonConverter converter = new GsonConverter(gson);
        return  converter.toBody(object);
    }
}
