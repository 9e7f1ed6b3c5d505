/*
 * Single entry point for JSON conversion using a lenient Gson with custom String, Integer and List
 * adapters. fromJson returns null and toJson returns an empty string on failure instead of
 * throwing.
 */
package com.q360.voice.base.retrofit.support;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.qihoo.cloud.logger.net.TypeAdaptersRedefine;

import java.lang.reflect.Type;
import java.util.List;

public class GsonHolder {

    public static GsonHolder getInstance() {
        return GsonHolder.Holder.INSTANCE;
    }

    /**
     * The nested holder delays creating the instance until getInstance first runs, and class
     * loading makes that happen once.
     */
    private static class Holder {
        private static final GsonHolder INSTANCE = new GsonHolder();
    }

    private GsonHolder() {

    }

    public static Gson getGson() {
        // Builds a new Gson on every call, including each fromJson and toJson, so nothing is
        // cached.
        return new GsonBuilder()
                .registerTypeAdapter(String.class,TypeAdaptersRedefine.STRING)
                .registerTypeAdapter(Integer.class, TypeAdaptersRedefine.INTEGER)
                .registerTypeHierarchyAdapter(List.class, TypeAdaptersRedefine.listDeserializer)
                .setLenient()// json宽松
                .create();
    }



    public <T> T fromJson(String json, Type type) {
        if (json == null || type == null) {
            return null;
        }
        T t = null;
        try {
            t = getGson().fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    public String toJson(Object obj) {
        try {
            return getGson().toJson(obj);
        } catch (Exception e) {

        }
        return "";
    }
}
