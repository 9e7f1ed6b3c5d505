/*
 * Singleton front for JSON conversion that absorbs errors: fromJson returns null and toJson
 * returns "" instead of throwing.
 */
package com.qihoo.cloud.logger.net;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;
import java.util.List;

public class GsonHelper {

    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, with thread safety coming
     * from class initialization.
     */
    private static class SingletonHolder {
        private static final GsonHelper INSTANCE = new GsonHelper();
    }

    public static GsonHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private GsonHelper() {

    }

    private Gson getGson() {
        // Builds a new Gson on every call with the redefined String, Integer and List adapters and
        // lenient parsing, so no Gson instance is shared between calls.
        return new GsonBuilder()
                .registerTypeAdapter(String.class, TypeAdaptersRedefine.STRING)
                .registerTypeAdapter(Integer.class, TypeAdaptersRedefine.INTEGER)
                .registerTypeHierarchyAdapter(List.class, TypeAdaptersRedefine.listDeserializer)
                .setLenient()
                .create();
    }

    public <T> T fromJson(String json, Type type) {
        // A null json or type returns null without parsing; any parse error also returns null
        // after its stack trace is printed.
        if (json == null || type == null) return null;
        try {
            return getGson().fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String toJson(Object obj) {
        try {
            return getGson().toJson(obj);
        } catch (Exception e) {
            return "";
        }
    }
}
