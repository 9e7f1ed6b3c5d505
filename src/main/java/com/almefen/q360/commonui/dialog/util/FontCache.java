/*
 * Caches Typeface objects loaded from the app assets, keyed by font name, in one static map shared
 * by every caller in the process.
 */
package com.almefen.q360.commonui.dialog.util;

import android.content.Context;
import android.graphics.Typeface;

import androidx.collection.SimpleArrayMap;

/**
 * 用来缓存字体
 */
public class FontCache {

    private static final SimpleArrayMap<String, Typeface> typefaces = new SimpleArrayMap<>();

    /**
     * @param name the name of the font
     *
     * <p>定义一个方法，根据传入的参数`context`和`name`,
     * assets`目录下，获取指定名称的字体文件，返回Typeface对象。
     * 该方法使用了懒加载来缓存已创建的字体Typeface对象，
     * 从typefaces`容器中获取已缓存的字体Typeface对象，
     * 如果不存在，则创建新的字体Typeface对象，保存到`typefaces`中，
     * 实现了Typeface对象的缓存机制，避免了重复创建。</p>
     *
     * @return the <code>Typeface</code> found
     */
    public static Typeface getTypeface(Context context, String name) {
        // Locking the map keeps two threads from both creating and storing the same font.
        synchronized (typefaces) {
            if (!typefaces.containsKey(name)) {
                // A name such as title loads fonts/title.ttf; if creation throws, nothing is
                // stored for that name.
                Typeface typeface = Typeface.createFromAsset(context.getAssets(), String.format("fonts/%s.ttf", name));
                typefaces.put(name, typeface);
                return typeface;
            }

            return typefaces.get(name);
        }
    }
}
