/*
 * Robolectric tests of the query screen's keyword bar, of opening an SQLCipher file through
 * MainActivity's password prompt, of reading encrypted rows into the result grid, of opening files
 * directly with the two DB helpers, and of how preferences are stored. Databases come from
 * TestSupport.plainDb and cipherDb, and the screens are driven by clicks. Each action is followed
 * by TestSupport.idle before anything is asserted.
 */
package net.zenmevio.android.sqliteviewer;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;
import net.zenmevio.android.common.adapter.GridAdapter;
import net.zenmevio.android.common.db.SQLiteCipherDBHelper;
import net.zenmevio.android.common.db.SQLiteDBHelper;
import net.zenmevio.android.common.util.SharedPrefHelper;
import net.zenmevio.android.common.widget.MessageDialog;
import net.zenmevio.android.sqliteviewer.act.MainActivity;
import net.zenmevio.android.sqliteviewer.act.OpenDBActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SQLCipher databases, the keyword database and the preference key. */
@RunWith(RobolectricTestRunner.class)
public class CipherTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void keywordBarListsMasterDbAndInsertsAtCursor() throws Exception {
        OpenDBActivity activity = TestSupport.openDb(TestSupport.plainDb("k.db", "CREATE TABLE t(a)"), null);
        RecyclerView bar = activity.findViewById(R.id.keywordRecyclerview);
        // The adapter must hold exactly 147 keywords; the order checks below only see the rows
        // that are laid out as children.
        assertEquals(147, bar.getAdapter().getItemCount());
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < bar.getChildCount(); i++) shown.add(((TextView) bar.getChildAt(i)).getText().toString());
        List<String> sorted = new ArrayList<>(shown);
        Collections.sort(sorted);
        assertEquals("ABORT", shown.get(0));
        // The rows must already appear in sorted order, with ABORT first.
        assertEquals(sorted, shown);

        EditText editor = activity.findViewById(R.id.queryEditText);
        editor.setText("SELECT FROM t");
        // The caret goes right after "SELECT ", so clicking the second keyword must insert it
        // followed by one space, turning "SELECT FROM t" into "SELECT <keyword> FROM t".
        editor.setSelection(7);
        bar.getChildAt(1).performClick();
        TestSupport.idle();
        assertEquals("SELECT " + shown.get(1) + " FROM t", editor.getText().toString());
    }

    @Test
    public void encryptedFileOpensThroughPasswordPrompt() throws Exception {
        File file = TestSupport.cipherDb("enc.db", "s3cret", "CREATE TABLE t(a INTEGER, b TEXT)");
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file));
        view.setClass(app, MainActivity.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, view).setup().get();
        TestSupport.idle();

        // A wrong password gives only a toast: the screen stays open, no activity starts and the
        // prompt can be answered again.
        answerPrompt(main, "wrong");
        assertEquals(app.getString(R.string.common_wrong_pass), TestSupport.lastToast());
        assertFalse(main.isFinishing());
        assertNull(shadowOf(main).getNextStartedActivity());

        // The right password starts OpenDBActivity with the password and the file's absolute path
        // as extras, and MainActivity finishes.
        answerPrompt(main, "s3cret");
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(OpenDBActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("s3cret", started.getStringExtra("pass"));
        assertEquals(file.getAbsolutePath(), started.getStringExtra("path"));
        assertTrue(main.isFinishing());

        // A plain SQLite file goes straight to the query screen, with no password.
        view.setData(Uri.fromFile(TestSupport.plainDb("plain.db", "CREATE TABLE p(x)")));
        main = Robolectric.buildActivity(MainActivity.class, view).setup().get();
        TestSupport.idle();
        started = shadowOf(main).getNextStartedActivity();
        assertEquals(OpenDBActivity.class.getName(), started.getComponent().getClassName());
        // A plain file starts the query screen without any "pass" extra.
        assertFalse(started.hasExtra("pass"));
    }

    @Test
    public void encryptedRowsComeBackThroughQuery() throws Exception {
        File file = TestSupport.cipherDb("rows.db", "pw", "CREATE TABLE t(a INTEGER, b TEXT)",
                "INSERT INTO t VALUES (1, 'one'), (2, 'two')");
        OpenDBActivity activity = TestSupport.openDb(file, "pw");
        // The fab runs the query prefilled in the editor, and the toast must report the 2 inserted
        // rows.
        activity.findViewById(R.id.fab).performClick();
        TestSupport.idle();
        assertEquals(app.getString(R.string.common_rows_returned, 2), TestSupport.lastToast());
        // gridAdapter is private, so it is read through reflection.
        Field grid = OpenDBActivity.class.getDeclaredField("gridAdapter");
        grid.setAccessible(true);
        String[][] table = ((GridAdapter<?>) grid.get(activity)).getTable();
        // Row 0 holds the headers with an empty corner cell, and each data row starts with its
        // 1-based row number followed by the values of a and b.
        assertArrayEquals(new String[] {"", "a", "b"}, table[0]);
        assertArrayEquals(new String[] {"1", "1", "one"}, table[1]);
        assertArrayEquals(new String[] {"2", "2", "two"}, table[2]);

        // A plain file opened next is read by plain SQLite, which knows Android's collations.
        activity = TestSupport.openDb(TestSupport.plainDb("u.db", "CREATE TABLE u(a TEXT, b BLOB)",
                "CREATE INDEX ua ON u(a COLLATE UNICODE)"), null);
        // The prefilled query lists u's columns, laid out with newlines and two-space indents;
        // getting this far shows the file with a COLLATE UNICODE index opened.
        assertEquals("SELECT \n  a, b\nFROM\n  u ", ((EditText) activity.findViewById(R.id.queryEditText)).getText().toString());
    }

    @Test
    public void helpersOpenTheChosenFileOrFail() throws Exception {
        // An encrypted file outside the app's folder is opened where it lies.
        File file = TestSupport.cipherDb("outside.db", "pw", "CREATE TABLE t(b TEXT)", "INSERT INTO t VALUES ('one')");
        // The password goes in through the static DB_PWD, which is set before the helper is built.
        SQLiteCipherDBHelper.DB_PWD = "pw";
        SQLiteDatabase db = SQLiteCipherDBHelper.newInstance(app, file).getReadableDb();
        try (Cursor c = db.rawQuery("SELECT b FROM t", null)) {
            assertTrue(c.moveToFirst());
            assertEquals("one", c.getString(0));
        } finally {
            // The database is closed in finally, so it is closed even when an assertion above
            // fails.
            db.close();
        }
        // A file that cannot be read gives no helper over an empty copy.
        File gone = new File(app.getExternalFilesDir(null), "gone.db");
        // gone.db is never created, so building a helper over it must throw SQLException instead
        // of returning a helper.
        assertThrows(SQLException.class, () -> SQLiteDBHelper.newInstance(app, gone));
    }

    @Test
    public void preferencesAreStoredEncoded() {
        SharedPrefHelper.setSharedData(app, "TABLE_LIST_ALPHA", "42");
        SharedPrefHelper.setSharedDataBoolean(app, "COMMA_AFTER_NAME", true);
        // The raw value is read straight from the "pref_common" file to show it is not kept as the
        // plain "42", while the helper still reads back "42".
        String raw = app.getSharedPreferences("pref_common", Context.MODE_PRIVATE).getString("TABLE_LIST_ALPHA", null);
        assertNotNull(raw);
        assertNotEquals("42", raw);
        assertEquals("42", SharedPrefHelper.getSharedData(app, "TABLE_LIST_ALPHA"));
        // The stored boolean must not be the raw string "1", yet the helper must still read it
        // back as true.
        assertNotEquals("1", app.getSharedPreferences("pref_common", Context.MODE_PRIVATE).getString("COMMA_AFTER_NAME", null));
        assertTrue(SharedPrefHelper.getSharedDataBoolean(app, "COMMA_AFTER_NAME"));
    }

    /** Types the password into the prompt MainActivity shows and taps OK. */
    private static void answerPrompt(MainActivity main, String password) {
        MessageDialog prompt = null;
        // The last matching fragment wins; isAdded and !isRemoving skip a prompt that is being
        // dismissed after an earlier answer.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MessageDialog && f.isAdded() && !f.isRemoving()) prompt = (MessageDialog) f;
        }
        // The message names what was missing if MainActivity showed no prompt.
        assertNotNull("password prompt", prompt);
        ((EditText) prompt.getView().findViewById(R.id.inputEditText)).setText(password);
        prompt.getView().findViewById(R.id.buttonOk).performClick();
        TestSupport.idle();
    }
}
