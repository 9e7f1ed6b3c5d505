/*
 * Reads a string or a color by resource id from the given context's resources.
 */
package com.qihoo360.accounts.ui.base.factory;

import android.content.Context;

public class ResourceReadUtils {
    public static String getString(Context context, int id) {
        return context.getString(id);
    }

    public static int getColor(Context context, int id) {
        return context.getResources().getColor(id);
    }
}
