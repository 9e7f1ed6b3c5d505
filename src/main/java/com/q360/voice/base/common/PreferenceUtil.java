/*
 * Reads and writes single SharedPreferences values of type String, Integer, Boolean, Float or
 * Long, either in the other_pref file or in a named file. The runtime type of the value passed in
 * picks the typed editor or getter, so callers cast the returned Object themselves.
 */
package com.q360.voice.base.common;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtil {

    public static boolean putPreference(Context context, String key, Object value) {
        SharedPreferences preferences = context.getSharedPreferences("other_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // A value of any other type, including null, writes nothing, yet commit still runs and its
        // result is returned.
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        }
        // commit writes synchronously and returns whether the write reached storage.
        return editor.commit();

    }

    public static Object getPreference(Context context, String key, Object value) {
        SharedPreferences preferences = context.getSharedPreferences("other_pref", Context.MODE_PRIVATE);
        // The default decides which getter is used: passing 0 returns an Integer, passing false
        // returns a Boolean; if the key holds another type, SharedPreferences throws
        // ClassCastException.
        if (value instanceof String) {
            return preferences.getString(key, (String) value);
        } else if (value instanceof Integer) {
            return preferences.getInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            return preferences.getBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            return preferences.getFloat(key, (Float) value);
        } else if (value instanceof Long) {
            return preferences.getLong(key, (Long) value);
        }
        // A default of an unlisted type, or null, falls back to reading a String with an empty
        // default.
        return preferences.getString(key, "");
    }

    /**
     * Same type dispatch as putPreference, but against the file named by fileName.
     */
    public static boolean putPreferenceInFile(Context context, String fileName, String key, Object value) {
        SharedPreferences preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        }
        return editor.commit();

    }

    /**
     * Same lookup as getPreference, but against the file named by fileName.
     */
    public static Object getPreferenceInFile(Context context, String fileName, String key, Object value) {
        SharedPreferences preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        if (value instanceof String) {
            return preferences.getString(key, (String) value);
        } else if (value instanceof Integer) {
            return preferences.getInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            return preferences.getBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            return preferences.getFloat(key, (Float) value);
        } else if (value instanceof Long) {
            return preferences.getLong(key, (Long) value);
        }
        return preferences.getString(key, "");
    }


}
