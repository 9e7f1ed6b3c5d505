/*
 * True for null, empty, or whitespace-only strings, judged after trim.
 */
package com.alvalix.sdk.base.util;

public class StringUtils {
    public static boolean isBlank(String value){
        return value == null || value.trim().length() == 0;
    }
}
