/*
 * Gates android.util.Log calls behind a global DEBUG switch and a minimum LOG_LEVEL, builds
 * prefixed tags that fit the 23-character tag limit, and splits long text across several log lines
 * in print.
 */
package net.zenmevio.android.common.util;

import android.util.Log;

public class L {

    public static String LOG_PREFIX = "x_";
    public static boolean DEBUG = true;
    public static int LOG_LEVEL = Log.DEBUG;

    private static final int MAX_LOG_TAG_LENGTH = 23;
    /**
     * Computed once when the class loads, so reassigning LOG_PREFIX later does not change the
     * truncation length.
     */
    private static final int LOG_PREFIX_LENGTH = LOG_PREFIX.length();

    public static String getTag(String name) {
        if (name.length() > (MAX_LOG_TAG_LENGTH - LOG_PREFIX_LENGTH)) {
            // Names longer than 21 characters are cut to 20, giving 22-character tags; a
            // 30-character class name becomes "x_" plus its first 20 characters.
            return LOG_PREFIX + name.substring(0, MAX_LOG_TAG_LENGTH - LOG_PREFIX_LENGTH - 1);
        }

        return LOG_PREFIX + name;
    }

    public static String getTag(Class clazz) {
        return getTag(clazz.getSimpleName());
    }

    public static void v(String TAG, String message) {
        // Log level constants rise from VERBOSE to ERROR, so with the default LOG_LEVEL of DEBUG
        // only v is suppressed.
        if (DEBUG && LOG_LEVEL <= Log.VERBOSE) {
            Log.v(TAG, message);
        }
    }

    public static void d(String TAG, String message) {
        if (DEBUG && LOG_LEVEL <= Log.DEBUG) {
            Log.d(TAG, message);
        }
    }

    public static void i(String TAG, String message) {
        if (DEBUG && LOG_LEVEL <= Log.INFO) {
            Log.i(TAG, message);
        }
    }

    public static void w(String TAG, String message) {
        if (DEBUG && LOG_LEVEL <= Log.WARN) {
            Log.w(TAG, message);
        }
    }

    public static void e(String TAG, String message) {
        if (DEBUG && LOG_LEVEL <= Log.ERROR) {
            Log.e(TAG, message);
        }
    }

    public static void e(String TAG, String message, Throwable et) {
        if (DEBUG && LOG_LEVEL <= Log.ERROR) {
            Log.e(TAG, message, et);
        }
    }

    public static void print(String message) {
        if (!DEBUG) {
            return;
        }

        int i = 0;
        if (null == message) {
            Log.d("[PRINT:" + i + "]", "message is null");
            return;
        }

        // Log line by line, splitting long lines into chunks of at most 200 characters
        int length = message.length();
        int MAX_MESSAGE_LENGTH = 200;
        // A 450-character line logs the chunks 0-200, 200-400 and 400-450 under tags [PRINT:0] to
        // [PRINT:2]; start++ then steps past the newline itself, and an empty line still logs one
        // empty chunk.
        for (int start = 0; start < length; ) {
            int newline = message.indexOf('\n', start);
            newline = newline != -1 ? newline : length;
            do {
                int end = Math.min(newline, start + MAX_MESSAGE_LENGTH);
                Log.d("[PRINT:" + i + "]", message.substring(start, end));
                i++;
                start = end;
            } while (start < newline);
            start++;
        }
    }

    public static String buildLogMsg(String message) {
        // Index 4 picks a frame a fixed number of calls above this one, so the label is meaningful
        // only when reached through that same call depth; a frame in MainActivity.java method
        // onCreate with message "hi" gives "[MainActivity::onCreate]hi".
        StackTraceElement ste = Thread.currentThread().getStackTrace()[4];
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        sb.append(ste.getFileName().replace(".java", ""));
        sb.append("::");
        sb.append(ste.getMethodName());
        sb.append("]");
        sb.append(message);

        return sb.toString();
    }
}
