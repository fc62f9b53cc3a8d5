/*
 * Robolectric tests of the left drawer's file jobs on OpenDBActivity: load, new and save query,
 * save result as CSV, save database and exit. open() makes a fresh download folder and a database
 * with two rows that hold a text with a newline and two blobs. select() sends a menu item straight
 * to onNavigationItemSelected. dialog() finds the fragment that was shown, and text() and click()
 * work on its views. Saved files are read back from the download folder, and picker results are
 * fed in through ShadowActivity.receiveResult.
 */
package net.zenmevio.android.sqliteviewer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.zenmevio.android.common.widget.FileSaveDialog;
import net.zenmevio.android.common.widget.MessageDialog;
import net.zenmevio.android.sqliteviewer.act.OpenDBActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The left drawer's file jobs of the query screen, answered through their dialogs. */
@RunWith(RobolectricTestRunner.class)
public class QueryFilesTest {

    /** External storage is new for each test. */
    private File download;

    private OpenDBActivity open(String name) throws Exception {
        download = new File(Environment.getExternalStorageDirectory(), "download");
        download.mkdirs(); // as a device has it
        // Row 1's name joins 'a' and 'b' with char(10), a newline, which the CSV test expects
        // written as a space; the CSV test also lists the text expected for each blob.
        return TestSupport.openDb(TestSupport.plainDb(name,
                "CREATE TABLE t (id INTEGER, name TEXT, data BLOB)",
                "INSERT INTO t VALUES (1, 'a' || char(10) || 'b', X'6869')",
                "INSERT INTO t VALUES (2, 'c', X'6A')"), null);
    }

    private static void select(OpenDBActivity activity, int id) {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // The handler is called directly, so the drawer does not need to be opened by touch.
        activity.onNavigationItemSelected(nav.getMenu().findItem(id));
        TestSupport.idle();
    }

    private static void run(OpenDBActivity activity) {
        // The fab runs the query in the editor and fills the grid.
        activity.findViewById(R.id.fab).performClick();
        TestSupport.idle();
    }

    private static <T extends Fragment> T dialog(OpenDBActivity activity, Class<T> type) {
        T found = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // The last match is kept; null means no such dialog, which the tests use to assert
            // that none opened.
            if (type.isInstance(f)) found = type.cast(f);
        }
        return found;
    }

    private static String text(Fragment dialog, int id) {
        return ((TextView) dialog.getView().findViewById(id)).getText().toString();
    }

    private static void click(Fragment dialog, int id) {
        dialog.getView().findViewById(id).performClick();
        TestSupport.idle();
    }

    /** Texts of the grid's cells now in sight. */
    private static List<String> grid(OpenDBActivity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.findViewById(R.id.detailGridTable), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Every TextView in the grid is collected, descending through all nested groups.
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    private static String editor(OpenDBActivity activity) {
        return ((TextView) activity.findViewById(R.id.queryEditText)).getText().toString();
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void loadQueryClearsGridAndFillsEditorFromPickedFile() throws Exception {
        OpenDBActivity activity = open("load.db");
        run(activity);
        // "c" is row 2's name: it is in the grid after the run and must be gone once the load
        // starts.
        assertTrue(grid(activity).contains("c"));
        select(activity, R.id.nav_load_query);
        assertFalse(grid(activity).contains("c"));
        assertEquals("", editor(activity));
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
        // The chooser wraps a GET_CONTENT intent, passed as EXTRA_INTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) started.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        File queryFile = new File(download, "q.txt");
        Files.write(queryFile.toPath(), "SELECT id\nFROM t".getBytes(StandardCharsets.UTF_8));
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(queryFile)));
        TestSupport.idle();
        // The loaded text gains a trailing newline.
        assertEquals("SELECT id\nFROM t\n", editor(activity));
        // A Uri with no path loads nothing.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://net.zenmevio.test.none/q.txt")));
        // The editor ends empty, not with the text loaded before.
        assertEquals("", editor(activity));
    }

    @Test
    public void newQueryClearsGridAndEditor() throws Exception {
        OpenDBActivity activity = open("new.db");
        run(activity);
        assertTrue(grid(activity).contains("c"));
        select(activity, R.id.nav_new_query);
        assertFalse(grid(activity).contains("c"));
        assertEquals("", editor(activity));
    }

    @Test
    public void saveQueryAppendsToProposedFileAndPicksFolder() throws Exception {
        OpenDBActivity activity = open("notes.db");
        File target = new File(download, "notes_sql.txt");
        // The target is deleted so the appended contents can be checked from scratch.
        target.delete();
        String query = editor(activity);
        String saved = "";
        for (int i = 1; i <= 2; i++) {
            select(activity, R.id.nav_save_query);
            FileSaveDialog dialog = dialog(activity, FileSaveDialog.class);
            // For notes.db the proposed name is notes_sql.txt, and the proposed folder is the
            // download folder.
            assertEquals("notes_sql.txt", text(dialog, R.id.inputEditText));
            assertEquals(download.getPath(), text(dialog, R.id.input2EditText));
            click(dialog, R.id.buttonOk);
            assertEquals(activity.getString(R.string.common_file_saved), TestSupport.lastToast());
            // Each save appends a blank line, the query, a blank line, and a line of 14 dashes
            // with a time.
            saved += "\n\n" + query + "\n\n--------------TIME\n";
            // The regex replaces each separator line that holds an hh:mm:ss time with a fixed
            // marker, so the check does not depend on the clock.
            assertEquals(saved, read(target).replaceAll("-{14}[^\n]*\\d\\d:\\d\\d:\\d\\d[^\n]*", "--------------TIME"));
        }

        // The folder button asks for a tree; the picked folder's path fills the folder field.
        select(activity, R.id.nav_save_query);
        FileSaveDialog dialog = dialog(activity, FileSaveDialog.class);
        click(dialog, R.id.input2Button);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, ((Intent) started.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(
                DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", "primary:Documents")));
        TestSupport.idle();
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Documents").getPath(), text(dialog, R.id.input2EditText));
        // A folder on another volume has no known path: the field stays.
        click(dialog, R.id.input2Button);
        started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(
                DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", "1234-5678:Music")));
        TestSupport.idle();
        assertEquals(activity.getString(R.string.common_file_path_error), TestSupport.lastToast());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Documents").getPath(), text(dialog, R.id.input2EditText));
        click(dialog, R.id.buttonCancel);

        select(activity, R.id.nav_new_query);
        select(activity, R.id.nav_save_query);
        // After a new query the editor is empty, so saving is refused with a toast and no dialog
        // opens.
        assertEquals(activity.getString(R.string.common_no_query_statement), TestSupport.lastToast());
        assertNull(dialog(activity, FileSaveDialog.class));
    }

    @Test
    public void saveResultCsvWritesEveryRowQuotingTextAndBlobs() throws Exception {
        OpenDBActivity activity = open("csv.db");
        select(activity, R.id.nav_save_result_csv);
        // Before any query has run there is no result, so the CSV save is refused.
        assertEquals(activity.getString(R.string.common_no_data), TestSupport.lastToast());
        assertNull(dialog(activity, FileSaveDialog.class));

        run(activity);
        File target = new File(download, "result.csv");
        target.delete();
        select(activity, R.id.nav_save_result_csv);
        FileSaveDialog dialog = dialog(activity, FileSaveDialog.class);
        assertEquals("result.csv", text(dialog, R.id.inputEditText));
        click(dialog, R.id.buttonOk);
        // The first column is a row number with an empty header; text and blob cells are quoted,
        // integers are not, and the newline in row 1's name becomes a space.
        assertEquals(" , id, \"name\", \"data\"\n"
                + " 1, 1, \"a b\", \"hi\"\n"
                + " 2, 2, \"c\", \"j\"\n", read(target));

        select(activity, R.id.nav_save_result_csv);
        dialog = dialog(activity, FileSaveDialog.class);
        click(dialog, R.id.buttonOk);
        assertEquals(activity.getString(R.string.common_file_dupplicate), TestSupport.lastToast());
        assertTrue(dialog.getDialog().isShowing());
        // A second save to an existing file shows the duplicate toast and keeps the dialog open,
        // and the file still has its three lines, so nothing was appended.
        assertEquals(3, read(target).split("\n").length);
    }

    @Test
    public void saveDatabaseCopiesFileByteForByte() throws Exception {
        OpenDBActivity activity = open("copy.db");
        File target = new File(download, "copy.db");
        target.delete();
        select(activity, R.id.nav_save_database);
        FileSaveDialog dialog = dialog(activity, FileSaveDialog.class);
        assertEquals("copy.db", text(dialog, R.id.inputEditText));
        click(dialog, R.id.buttonOk);
        // The database's own file is found through the activity intent's "path" extra.
        byte[] original = Files.readAllBytes(new File(activity.getIntent().getStringExtra("path")).toPath());
        assertArrayEquals(original, Files.readAllBytes(target.toPath()));

        select(activity, R.id.nav_save_database);
        click(dialog(activity, FileSaveDialog.class), R.id.buttonOk);
        assertEquals(activity.getString(R.string.common_file_dupplicate), TestSupport.lastToast());
    }

    @Test
    public void exitDatabaseAsksAndLeaves() throws Exception {
        OpenDBActivity activity = open("exit.db");
        select(activity, R.id.nav_exit_database);
        MessageDialog dialog = dialog(activity, MessageDialog.class);
        assertEquals(activity.getString(R.string.common_exit_db), text(dialog, R.id.contents));
        // Nothing finishes until the dialog's OK button is pressed.
        assertFalse(activity.isFinishing());
        click(dialog, R.id.buttonOk);
        assertTrue(activity.isFinishing());
    }
}
