/*
 * Stateless helpers for comma-grouped numbers, sorting rows of string cells by one column, click
 * throttling, keyboard and dp conversions, and log and file reading. Further helpers probe an
 * SQLCipher database and read telephony identifiers. Only the click throttle keeps state: the
 * static DOUBLE_CLICK_TIME is shared by every caller in the process. The row sorts combine
 * isNoneValue, removeComma and parseDouble so that empty or "-" cells come before real values in
 * ascending order and after them in descending order.
 */
package net.zenmevio.android.common.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sqlcipher.database.SQLiteDatabase;

public class Util {
    public static final int DOUBLE_CLICK_DELAY = 400;
    /**
     * Epoch milliseconds of the last click isDoubleClickBlock accepted; starting at 0 makes the
     * first call pass.
     */
    public static long DOUBLE_CLICK_TIME = 0;


    /**
     * "-" is returned unchanged so isNoneValue still recognises it; null becomes "" and "1,234"
     * becomes "1234".
     */
    public static String removeComma(String data) {
        if ("-".equals(data)){
            return data;
        } else if (data == null) {
            return "";
        } else {
            return data.replaceAll(",", "");
        }
    }

    public static int getScreenOrientation(Context context) {
        // Compares the current pixel width with the height instead of reading the configuration,
        // so a square display reports portrait.
        return context.getResources().getDisplayMetrics().widthPixels > context.getResources().getDisplayMetrics().heightPixels ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
    }


    public static double parseDouble(String s) {
        return parseDouble(s, 0);
    }

    /**
     * Commas are stripped before parsing, so "1,234.5" gives 1234.5 while "abc" gives the rescue
     * value. Only NumberFormatException is caught, so a null string still throws.
     */
    private static double parseDouble(String s, double rescue) {
        try {
            if (s.contains(",")) {
                Pattern pattern = Pattern.compile("[,]");
                Matcher matcher = pattern.matcher(s);
                s = matcher.replaceAll("");
            }
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return rescue;
        }
    }

    public static boolean isEmpty(String s) {
        return (s == null || s.isEmpty());
    }

    public static boolean contains(int[] array, int n) {
        boolean result = false;
        for(int i : array) {
            if (i == n) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Treats null, the empty string and the "-" placeholder alike as a missing cell value.
     */
    public static boolean isNoneValue(String data) {
        if (data == null || "-".equals(data) || "".equals(data)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns true when a click may go through: either more than 400 ms have passed since the last
     * accepted one, or the stored time lies over 400 ms ahead of now. Only accepted clicks reset
     * the time. For example, calls at t=1000, 1300 and 1500 return true, false and true, because
     * the rejected call at 1300 leaves 1000 stored.
     */
    public static boolean isDoubleClickBlock() {
        if (DOUBLE_CLICK_TIME + DOUBLE_CLICK_DELAY < System.currentTimeMillis()) {
            DOUBLE_CLICK_TIME = System.currentTimeMillis();
            return true;
        } else if (DOUBLE_CLICK_TIME > System.currentTimeMillis() + DOUBLE_CLICK_DELAY) {
            DOUBLE_CLICK_TIME = System.currentTimeMillis();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sorts rows in place by one column; usableColumn[sortColumn] selects numeric comparison,
     * otherwise text. Both usableColumn and each row must have an entry at sortColumn.
     */
    public static void rowSortASC(ArrayList<String[]> dataList, boolean[] usableColumn, final int sortColumn) {
        if (usableColumn[sortColumn]) {
            Collections.sort(dataList, new Comparator<String[]>() {
                @Override
                public int compare(String[] o1, String[] o2) {
                    String s1 = o1[sortColumn];
                    String s2 = o2[sortColumn];
                    boolean isO1None = isNoneValue(s1);
                    boolean isO2None = isNoneValue(s2);
                    // Missing values order before everything else. Numerically "-", "2", "10" keep
                    // that order, whereas the text branch below would put "10" before "2".
                    if (isO1None && isO2None) return 0;
                    else if (isO1None) return -1;
                    else if (isO2None) return 1;
                    else return Double.compare(parseDouble(removeComma(s1)), parseDouble(removeComma(s2)));
                }
            });
        } else {
            Collections.sort(dataList, new Comparator<String[]>() {
                @Override
                public int compare(String[] o1, String[] o2) {
                    String s1 = o1[sortColumn] == null ? "" : o1[sortColumn];
                    String s2 = o2[sortColumn] == null ? "" : o2[sortColumn];
                    boolean isO1None = isNoneValue(s1);
                    boolean isO2None = isNoneValue(s2);
                    if (isO1None) return isO2None ? 0 : -1;
                    else if (isO2None) return 1;
                    else return s1.compareTo(s2);
                }
            });
        }
    }

    /**
     * Reverses the same comparators as rowSortASC, so the largest value comes first and missing
     * values come last; numerically "-", "2", "10" becomes "10", "2", "-".
     */
    public static void rowSortDESC(ArrayList<String[]> dataList, boolean[] usableColumn, final int sortColumn) {
        if (usableColumn[sortColumn]) {
            Collections.sort(dataList, Collections.reverseOrder(new Comparator<String[]>() {
                @Override
                public int compare(String[] o1, String[] o2) {
                    String s1 = o1[sortColumn];
                    String s2 = o2[sortColumn];
                    boolean isO1None = isNoneValue(s1);
                    boolean isO2None = isNoneValue(s2);
                    if (isO1None && isO2None) return 0;
                    else if (isO1None) return -1;
                    else if (isO2None) return 1;
                    else return Double.compare(parseDouble(removeComma(s1)), parseDouble(removeComma(s2)));
                }
            }));
        } else {
            Collections.sort(dataList, Collections.reverseOrder(new Comparator<String[]>() {
                @Override
                public int compare(String[] o1, String[] o2) {
                    String s1 = o1[sortColumn] == null ? "" : o1[sortColumn];
                    String s2 = o2[sortColumn] == null ? "" : o2[sortColumn];
                    boolean isO1None = isNoneValue(s1);
                    boolean isO2None = isNoneValue(s2);
                    if (isO1None) return isO2None ? 0 : -1;
                    else if (isO2None) return 1;
                    else  return s1.compareTo(s2);
                }
            }));
        }
    }

    public static int dpToPx(Context context, float dp) {
        // The cast truncates toward zero; at density 2.625 a 1 dp value gives 2.625 pixels and
        // returns 2.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }


    public static void setDoubleClickBlock(final View view) {
        if (view != null) {
            view.setClickable(false);
            // Clicks are turned back on by a Runnable posted to the view's message queue after 500
            // ms, so repeated taps during that time are ignored.
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.setClickable(true);
                }
            }, 500);
        }
    }


    public static void writeLog(String msg) {
        // The locale's best pattern for this skeleton sets the field order, so the timestamp
        // layout follows the user's locale.
        String timeStamp = new SimpleDateFormat(DateFormat.getBestDateTimePattern(Locale.getDefault(), "MM/dd/yyyy HH:mm:ss")).format(new Date());
        msg = "\n[" + timeStamp + "] UncaughtException " + "\n" + msg;
        writeFile(null, msg);
    }

    public static void writeFile(String name, String msg) {
        final File storageDir = Environment.getExternalStorageDirectory();
        // Files go under the Downloads folder of external storage, named ex.log when no name is
        // given.
        if (name == null) name = "ex.log";
        File file = new File(storageDir, File.separator + Environment.DIRECTORY_DOWNLOADS + File.separator + name);

        FileOutputStream stream = null;
        try {
            // A file over 100000 bytes is recreated empty before appending, which keeps it near
            // that size plus one message.
            if (file.exists() && file.length() > 100000) {
                file.delete();
                file.createNewFile();
            }

            stream = new FileOutputStream(file, true);
            // getBytes uses the platform default charset, and errors are only printed, so a failed
            // write loses the message silently.
            stream.write(msg.getBytes());
            stream.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ignored) {

                }
            }
        }
    }

    public static void hideSoftkeyboard(Context context, View view) {
        if(view != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showSoftkeyboard(Context context, View view) {
        if(view != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, 0);
        }
    }

    /**
     * Reads up to the first 15 bytes and returns them decoded as UTF-8. The hex round trip through
     * hexStringToByteArray gives back the same bytes. A shorter file leaves the rest zero, and any
     * error returns "".
     */
    public static String getHexString(String path) {
        File dbFile = new File(path);
        StringBuilder sb = new StringBuilder();
        String header ="";

        byte[] headerBytes = new byte[15];
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(dbFile.getAbsoluteFile());
            fis.read(headerBytes);
            for (int i = 0; i < headerBytes.length; i++) {
                sb.append(String.format("%02x", (headerBytes[i] & 0xff)));
            }
            byte[] temp = hexStringToByteArray(sb.toString());
            header = new String(temp, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return header;
    }

    /**
     * Returns the file's text with each line ending written as "\n", including one after the last
     * line. Any read error returns "", which also matches an empty file.
     */
    public static String getFileString(String path) {
        File dbFile = new File(path);
        StringBuilder sb = new StringBuilder();

        BufferedReader br = null;
        FileReader fr = null;
        try {
            fr = new FileReader(dbFile);
            br = new BufferedReader(fr);
            String temp;
            while((temp=br.readLine()) != null) {
                sb.append(temp).append("\n");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            try {
                if (br != null) {
                    br.close();
                }

                if (fr != null) {
                    fr.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return sb.toString();
    }

    /**
     * Expects an even-length string of hex digits; e.g. "4a0f" gives {0x4a, 0x0f}. An odd length
     * throws at charAt(i+1), and a non-hex character counts as -1 from Character.digit.
     */
    public static byte[] hexStringToByteArray(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i+1), 16));
        }
        return data;
    }

    public static String getLanguageCode() {
        String language = Locale.getDefault().getLanguage().toLowerCase();
        // Checks whether the language is a prefix of "ko" or a substring of "kr"; "ko" yields
        // "ko", while "en" or "ja" yield "en".
        if ("ko".startsWith(language) || "kr".contains(language)) return "ko";
        else return "en";
    }

    /**
     * Returns true only if the database opens read-write with the given password; the connection
     * is closed at once and every exception reads as false. loadLibs must run before openDatabase
     * can be used.
     */
    public static boolean checkDbOpen(Context context, String dbPath, String dbPw) {
        SQLiteDatabase db = null;
        boolean result = false;
        SQLiteDatabase.loadLibs(context);

        try {
            db = SQLiteDatabase.openDatabase(dbPath, dbPw, null, SQLiteDatabase.OPEN_READWRITE);
            L.d(ContentValues.TAG, "db.getVersion()=" + db.getVersion());
            result = true;
        } catch (Exception e) {
        } finally {
            if (db != null) db.close();
        }
        return result;
    }

    /**
     * A SecurityException leaves "", otherwise the manager's value is returned as given, which may
     * be null.
     */
    public static String getPhoneNumber(Context context) {
        String phoneNumber = "";
        try {
            TelephonyManager mgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            phoneNumber = mgr.getLine1Number();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return phoneNumber;
    }

    /**
     * Same pattern as getPhoneNumber: a SecurityException leaves "", otherwise the manager's value
     * is returned as given.
     */
    public static String getDeviceId(Context context) {
        String deviceId = "";
        try {
            TelephonyManager mgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = mgr.getDeviceId();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return deviceId;
    }

    /**
     * Prints the throwable and then each cause in its own printStackTrace call, outermost first,
     * all into one string; a null argument returns "".
     */
    public static String getStackTrace(Throwable aThrowable) {
        final Writer result = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(result);
        Throwable throwable = aThrowable;
        while(throwable != null) {
            throwable.printStackTrace(printWriter);
            throwable = throwable.getCause();
        }

        final String stacktrace = result.toString();
        printWriter.close();
        return stacktrace;
    }
}
