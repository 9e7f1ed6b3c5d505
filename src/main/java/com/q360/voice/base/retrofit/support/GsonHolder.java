package com.q360.voice.base.retrofit.support;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.q360.voice.base.common.utils.GsonTypeAdapters;

import java.lang.reflect.Type;
import java.util.List;

public class GsonHolder {

    public static GsonHolder getInstance() {
        return GsonHolder.Holder.INSTANCE;
    }

    private static class Holder {
        private static final GsonHolder INSTANCE = new GsonHolder();
    }

    private GsonHolder() {

    }

    private Gson createGson() {
        return new GsonBuilder()
                .registerTypeAdapter(String.class,GsonTypeAdapters.STRING)
                .registerTypeHierarchyAdapter(Number.class, GsonTypeAdapters.INTEGER)
                .registerTypeHierarchyAdapter(List.class, GsonTypeAdapters.listDeserializer)
                .setLenient()// json宽松
                .create();
    }



    public <T> T fromJson(String json, Type type) {
        if (json == null || type == null) {
            return null;
        }
        T t = null;
        try {
            t = createGson().fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    public String toJson(Object obj) {
        try {
            return createGson().toJson(obj);
        } catch (Exception e) {

        }
        return "";
    }
}
