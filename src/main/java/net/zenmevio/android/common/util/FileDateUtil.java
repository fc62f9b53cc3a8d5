/*
 * Formats file timestamps and byte sizes for display; getFolderSizeLabel sums a directory tree
 * through getFolderSize and then applies the same Kb/Mb rounding that getSizeLabel uses.
 */
package net.zenmevio.android.common.util;

import android.os.Build;
import android.text.format.DateFormat;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileDateUtil {

    public static String getModifiedDate(long lastModDate) {
        Locale locale = Locale.getDefault();
        return getModifiedDate(locale, lastModDate);
    }

    public static String getModifiedDate(Locale locale, long lastModDate) {
        String dateTimeFormatString;

        // DateFormat.getBestDateTimePattern exists only from API 18, so older devices fall back to
        // a fixed pattern; in both branches SimpleDateFormat formats with the default locale, and
        // the locale argument only picks the pattern.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            dateTimeFormatString = getDateFormat(locale);
            return new SimpleDateFormat(dateTimeFormatString).format(new Date(lastModDate));
        } else {
            return new SimpleDateFormat("MMM/dd/yyyy HH:mm:ss").format(new Date(lastModDate));
        }
    }

    public static String getDateFormat(Locale locale) {
        return DateFormat.getBestDateTimePattern(locale, "MM/dd/yyyy HH:mm:ss");
    }

    public static String getFolderSizeLabel(File file) {
        long size = getFolderSize(file) / 1024; // Get size and convert bytes into Kb.
        // Integer division truncates at each step: 3,000,000 bytes give 2929 Kb, which is at least
        // 1024, so the label is "2 Mb"; anything under 1024 bytes reads "0 Kb".
        if (size >= 1024)
            return (size / 1024) + " Mb";
        else
            return size + " Kb";
    }

    public static long getFolderSize(File file) {
        long size = 0;
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            // An unreadable directory lists as null and adds 0 bytes.
            if (children != null) {
                for (File child : children)
                    size += getFolderSize(child);
            }
        } else
            size = file.length();
        return size;
    }

    public static String getSizeLabel(long bytes) {
        long size = bytes / 1024; // Get size and convert bytes into Kb.
        if (size >= 1024)
            return (size / 1024) + " Mb";
        else
            return size + " Kb";
    }
}
