/*
 * Loads Roboto and icon typefaces from the app assets once and reuses them, keyed by asset file
 * name in a static Hashtable shared by all callers; the four public getters differ only in which
 * file they request.
 */
package net.zenmevio.android.common.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

public class FontCache {
    private static Hashtable<String, Typeface> fontCache = new Hashtable<String, Typeface>();

    private static Typeface getTypeface(String fontname, Context context) {
        Typeface tf = fontCache.get(fontname);
        if (tf == null) {
            try {
                tf = Typeface.createFromAsset(context.getAssets(), fontname);
            } catch (Exception e) {
                // A failed load returns null and is not cached, so every later call tries the
                // asset again and its caller also gets null.
                return null;
            }
            fontCache.put(fontname, tf);
        }
        return tf;
    }

    public static Typeface getRegularFont(Context context) {
        return getTypeface("Roboto-Regular.ttf", context);
    }

    public static Typeface getMediumFont(Context context) {
        return getTypeface("Roboto-Medium.ttf", context);
    }

    public static Typeface getLightFont(Context context) {
        return getTypeface("Roboto-Light.ttf", context);
    }

    public static Typeface getIconFont(Context context) {
        return getTypeface("fontello.ttf", context);
    }
}
