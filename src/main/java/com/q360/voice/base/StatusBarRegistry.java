/*
 * Looks up a status-bar style code per class in a shared, eagerly created registry.
 */
package com.q360.voice.base;

import android.util.ArrayMap;

import com.q360.voice.base.common.utils.LogPrinter;

public class StatusBarRegistry {

    private static StatusBarRegistry instance;

    static {
        instance = new StatusBarRegistry();
    }

    ArrayMap<Class, Integer> statuses = new ArrayMap<>();

    public static StatusBarRegistry getInstance() {
        return instance;
    }

    /**
     * A class with no entry gets -1; isWhiteStatus is true only for code 1, so -1 or any other
     * code means not white.
     */
    public int getStatus(Class<?> clazz) {
        Integer status = statuses.get(clazz);
        if (status == null) {
            status = -1;
        }
        return status;
    }

    public boolean isWhiteStatus(Class<?> clazz) {
        int status = getStatus(clazz);
        LogPrinter.d("StatusBarFactory", "isWhiteStatus clazz " + clazz + " status " + status);
        return status == 1;
    }

}
