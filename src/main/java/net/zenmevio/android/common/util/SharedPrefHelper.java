/*
 * Stores string values in the private preferences file "pref_common", passing each non-null value
 * through AES256Cipher.AES_Encode on write and AES_Decode on read. Booleans are kept as the
 * strings "1" and "0". Every exception is logged and swallowed: a failed write is lost, and a
 * failed read falls back to the raw stored value or the default.
 */
package net.zenmevio.android.common.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefHelper {
    public static final String PREF_COMMON_KEY = "pref_common";
    public static final String TAG = L.getTag(SharedPrefHelper.class);

    public static void setSharedData(Context context, String key, String data) {
        try {
            SharedPreferences.Editor pref = context.getSharedPreferences(PREF_COMMON_KEY, Context.MODE_PRIVATE).edit();
            if(data == null){
                // Writing null is the SharedPreferences way of removing the key, so later reads
                // return the default.
                pref.putString(key, data);
            }else {
                pref.putString(key, AES256Cipher.AES_Encode(data));
            }
            // commit writes synchronously before returning, so a read right after sees the value.
            pref.commit();
        } catch (Exception e) {
            L.e(TAG, e.getMessage());
        }
    }

    public static String getSharedData(Context context,String key) {
        return getSharedData(context, key, "");
    }
    public static String getSharedData(Context context,String key, String defaultValue) {
        String value = null;
        try {
            SharedPreferences pref = context.getSharedPreferences(PREF_COMMON_KEY, Context.MODE_PRIVATE);
            value = pref.getString(key, null);
            if(value == null) return defaultValue;
            // The stored text is decoded only here, so values written by other code without
            // encoding end up in the catch below.
            return AES256Cipher.AES_Decode(value);
        } catch (Exception e) {
            L.e(TAG, e.getMessage());
            // a value that cannot be decoded is returned as stored
            return value == null ? defaultValue : value;
        }
    }

    public static void setSharedDataBoolean(Context context, String key, boolean toggle) {
        setSharedData(context, key, toggle ? "1" : "0");
    }

    public static Boolean getSharedDataBoolean(Context context, String key) {
        String data = getSharedData(context, key);
        // Only a stored "1" reads as true; a missing key reads as "" and therefore false.
        return "1".equals(data);
    }
    public static Boolean getSharedDataBoolean(Context context, String key, boolean defaultValue) {
        Boolean result = defaultValue;
        String data = getSharedData(context, key);
        // A missing key reads as "" and keeps defaultValue, while any non-empty value other than
        // "1", including "0", gives false.
        if (!Util.isEmpty(data)) result = "1".equals(data);
        return result;
    }
}
