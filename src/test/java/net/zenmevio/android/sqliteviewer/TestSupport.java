package net.zenmevio.android.sqliteviewer;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.sqlite.mc.SQLiteMCSqlCipherConfig;

import java.io.File;
import java.sql.Connection;
import java.sql.Statement;

import net.zenmevio.android.common.util.SharedPrefHelper;
import net.zenmevio.android.sqliteviewer.act.OpenDBActivity;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** Files and starts shared by the tests. */
public final class TestSupport {

    private TestSupport() {}

    /** A new plain SQLite file in external storage, made by running the statements. */
    public static File plainDb(String name, String... sql) {
        File file = newFile(name);
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        try {
            for (String s : sql) db.execSQL(s);
        } finally {
            db.close();
        }
        return file;
    }

    /** A new SQLCipher 4 file in external storage, made with SQLite3 Multiple Ciphers. */
    public static File cipherDb(String name, String password, String... sql) throws Exception {
        File file = newFile(name);
        try (Connection c = org.sqlite.JDBC.createConnection("jdbc:sqlite:" + file.getPath(),
                SQLiteMCSqlCipherConfig.getV4Defaults().withKey(password).build().toProperties());
             Statement st = c.createStatement()) {
            for (String s : sql) st.execute(s);
        }
        return file;
    }

    private static File newFile(String name) {
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        file.getParentFile().mkdirs();
        file.delete();
        return file;
    }

    /** Starts OpenDBActivity with the extras MainActivity gives it; pass null for a plain file. */
    public static OpenDBActivity openDb(File file, String pass) throws Exception {
        // The defaults IntroActivity writes at every start, before any other screen opens.
        if (SharedPrefHelper.getSharedData(RuntimeEnvironment.getApplication(), "TABLE_LIST_ALPHA").isEmpty()) {
            SharedPrefHelper.setSharedData(RuntimeEnvironment.getApplication(), "TABLE_LIST_ALPHA", "66");
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OpenDBActivity.class);
        intent.putExtra("menuId", -1);
        intent.putExtra("title", "HOME");
        intent.putExtra("path", file.getAbsolutePath());
        intent.putExtra("name", file.getName());
        if (pass != null) intent.putExtra("pass", pass);
        OpenDBActivity activity = Robolectric.buildActivity(OpenDBActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
