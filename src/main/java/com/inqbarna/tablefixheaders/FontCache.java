package com.inqbarna.tablefixheaders;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

/**
 * FontCache
 * <p/>
 * Is a class for storing and caching the principal fonts we use in this app.
 *
 */
public class FontCache {
    private static Hashtable<String, Typeface> fontCache = new Hashtable<>();

    /**
     * Each asset file is loaded once per name and then served from the cache. A failed load
     * returns null and is not stored, so later calls retry it. Hashtable locks each get and put,
     * but two threads may still both load one font.
     */
    private static Typeface getTypeface(String name, Context context) {
        Typeface tf = fontCache.get(name);
        if (tf == null) {
            try {
                tf = Typeface.createFromAsset(context.getAssets(), name);
            } catch (Exception e) {
                return null;
            }
            fontCache.put(name, tf);
        }
        return tf;
    }

    /**
     * @return Typeface Regular font
     */
    public static Typeface getRegularFont(Context context) {
        return getTypeface("Roboto-Regular.ttf", context);
    }

    /**
     * @return Typeface Medium font
     */
    public static Typeface getMediumFont(Context context) {
        return getTypeface("Roboto-Medium.ttf", context);
    }

    /**
     * @return Typeface Light font
     */
    public static Typeface getLightFont(Context context) {
        return getTypeface("Roboto-Light.ttf", context);
    }

    /**
     * @return Typeface icon font
     */
    public static Typeface getIconFont(Context context) {
        return getTypeface("fontello.ttf", context);
    }

}
