/*
 * Wraps one SharedPreferences file and one shared Editor as a singleton. getSpUtils must run
 * before any instance method, because those methods use the static preferences it sets up, and
 * only the first call's Context and file name take effect. Besides single typed values, it stores
 * lists of string pairs under keys key_pk_N and key_dn_N. putListValue or putMapValue write them,
 * and getListValue or getMapValue read them back only for N from 0 to 2.
 */
package com.melderio.cameraapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpUtils {
    /**
     * Both are static, so every caller shares one Editor, and each commit also writes any edits
     * still pending on it.
     */
    private static SharedPreferences sharedPreferences;
    private static SharedPreferences.Editor edit;

    private static SpUtils spUtils;

    /**
     * Every later call returns the same instance, whatever fileName is passed.
     */
    public static SpUtils getSpUtils(Context ctx, String fileName) {
        synchronized (String.class) {
            if (spUtils == null) {
                synchronized (String.class) {
                    spUtils = new SpUtils();

                    initSharedPreferences(ctx, fileName);
                }
            }
        }
        return spUtils;
    }


    /**
     * The Editor is created once together with the preferences and reused for all writes.
     */
    private static void initSharedPreferences(Context ctx, String fileName) {
        synchronized (String.class) {
            if (sharedPreferences == null) {
                synchronized (String.class) {
                    sharedPreferences = ctx.getSharedPreferences(fileName, Context.MODE_PRIVATE);
                    edit = sharedPreferences.edit();
                }
            }
        }
    }

    /**
     * Stores only String, Boolean, Integer and Long values. Any other type, or null, adds nothing
     * but still commits. The result is commit's success flag.
     */
    public boolean putValue(String key, Object value) {

        if (value instanceof String) {

            edit.putString(key, (String) value);
        }

        if (value instanceof Boolean) {

            edit.putBoolean(key, (Boolean) value);
        }

        if (value instanceof Integer) {

            edit.putInt(key, (Integer) value);
        }

        if (value instanceof Long) {

            edit.putLong(key, (Long) value);
        }
        return edit.commit();
    }

    /***
     * 存二级map
     *
     * @param key
     * @param sublist
     * @return
     */
    public boolean putMapValue(String key, HashMap<String, String> sublist) {

        // Counts failed commits; true is returned only if none failed.
        int count =0;

        int index = 0;
        if (sublist != null) {
            for (Map.Entry<String, String> e : sublist.entrySet()) {
                String su = e.getKey();
                String mi = e.getValue();

                // Entries fill slots in the HashMap's iteration order, not insertion order. With
                // two entries, slots 0 and 1 are filled and the loop below clears slot 2.
                if (!putValue(key +"_pk_"+ index, su)) {
                    count++;
                }
                if (!putValue(key +"_dn_"+ index, mi)) {
                    count++;
                }
                index++;
            }
            // Removes slots left over from a longer earlier list, up to slot 2.
            for (int i = index; i < 3; i++) {
                edit.remove(key +"_pk_"+i);
                edit.remove(key +"_dn_"+i);
            }
        } else {
            // Clears slots 0 to 2 only. These removals are written by the commit below.
            for (int i = 0; i < 3; i++) {
                edit.remove(key +"_pk_"+i);
                edit.remove(key +"_dn_"+i);
            }
        }
        if (!edit.commit()) {
            count++;
        }
        return count > 0 ? false : true;
    }

    /*******************
     * 维持一个有序的二级数组
     *
     * @param key       区分各个列表的属性标签
     * @param primarykey
     * @param displayname
     * @return
     */
    public boolean putListValue(String key, List<String> primarykey, List<String> displayname) {
        int count = 0;
        if (primarykey != null) {
            for (int i = 0; i < primarykey.size(); i++) {
                String su = primarykey.get(i);
                // displayname is read at the same index, so it must have at least as many items as
                // primarykey.
                String mi = displayname.get(i);

                if (!putValue(key +"_pk_"+ i, su)) {
                    count++;
                }
                if (!putValue(key +"_dn_"+ i, mi)) {
                    count++;
                }
            }
            // For a one-item list, slots 1 and 2 are removed. Items past the third are written to
            // slots getListValue never reads.
            for (int i = primarykey.size(); i < 3; i++) {
                edit.remove(key +"_pk_"+i);
                edit.remove(key +"_dn_"+i);
            }
        } else {
            for (int i = 0; i < 3; i++) {
                edit.remove(key +"_pk_"+i);
                edit.remove(key +"_dn_"+i);
            }
        }
        if (!edit.commit()) {
            count++;
        }
        return count > 0 ? false : true;
    }


    /*******************
     * 获取最多3个字符串值
     *
     * @param type  通过标签找到存在sp中的列表属性
     * @param which
     * @return
     */
    public  ArrayList<String> getListValue(String type,String which) {
        // which equal to "pk" returns the primary keys, and any other value returns the display
        // names. A slot is skipped unless both its strings exist.
        ArrayList<String> result = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            String pkMap = sharedPreferences.getString(type + "_pk_" + i, null);
            String dnMap = sharedPreferences.getString(type + "_dn_" + i, null);

            if (pkMap != null && dnMap != null) {
                if ("pk".equals(which)) {
                    result.add(pkMap);
                } else {
                    result.add(dnMap);
                }
                LogUtils.v("SpUtils",type+"_pk_"+i);
            }
        }
        return result;
    }
    /**
     * Slots are not checked, so each empty slot puts a null key with a null value. An empty list
     * still yields a map with one null key.
     */
    public  HashMap<String,String> getMapValue(String type) {
        HashMap<String,String> result = new HashMap<>();
        for (int i = 0; i < 3; i++) {
            String pkMap = sharedPreferences.getString(type + "_pk_" + i, null);
            String dnMap = sharedPreferences.getString(type + "_dn_" + i, null);

            result.put(pkMap,dnMap);
            LogUtils.v("SpUtils",type+"_pk_"+i);
        }
        return result;
    }


    /**
     * A null name returns null instead of num.
     */
    public Long getLongValue(String name, long num) {
        if (name == null) return null;
        return sharedPreferences.getLong(name, num);
    }

    public String getStringValue(String name, String str) {
        if (name == null) return null;
        return sharedPreferences.getString(name, str);
    }

    /**
     * sp_first and sp_playback_type default to true when unset; every other key defaults to false.
     */
    public Boolean getBooleanValue(String name) {
        if (name == null) return false;
        if ("sp_first".equals(name)) {
            return sharedPreferences.getBoolean(name, true);
        } else if ("sp_playback_type".equals(name)) {
            return sharedPreferences.getBoolean(name, true);
        } else {
            return sharedPreferences.getBoolean(name, false);
        }
    }

    /**
     * A null name returns 0, not value.
     */
    public Integer getIntValue(String name, int value) {
        if (name == null) return 0;
        return sharedPreferences.getInt(name, value);
    }

    /**
     * Commits the removal together with any other edits pending on the shared Editor.
     */
    public void removeValue(String ishaiipsetting) {
        edit.remove(ishaiipsetting);
        edit.commit();
    }

}
