/*
 * Robolectric tests of MainActivity started as the home screen. They cover opening a database
 * picked from the drawer or with Ctrl+O, or handed in by VIEW and SEND intents, and opening one
 * found by searching shared storage or, under root, private app folders. They also cover saving
 * and sharing the found list, the settings screen and the exit question. Files made by TestSupport
 * are moved under external storage with put, and the Storage provider serves them by content Uri
 * so the activity has to copy them. The helper methods drive the drawer, keys, dialogs and picker,
 * each followed by idle.
 */
package net.zenmevio.android.sqliteviewer;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;

import net.zenmevio.android.common.widget.MessageDialog;
import net.zenmevio.android.sqliteviewer.act.MainActivity;
import net.zenmevio.android.sqliteviewer.act.OpenDBActivity;
import net.zenmevio.android.sqliteviewer.act.SettingActivity;

import static net.zenmevio.android.sqliteviewer.TestSupport.cipherDb;
import static net.zenmevio.android.sqliteviewer.TestSupport.idle;
import static net.zenmevio.android.sqliteviewer.TestSupport.lastToast;
import static net.zenmevio.android.sqliteviewer.TestSupport.plainDb;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's jobs, from MainActivity as IntroActivity starts it. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private static final String TABLE = "CREATE TABLE t(a)";

    /** Another app's provider: external storage files by their path there, no _data column. */
    public static class Storage extends ContentProvider {
        public boolean onCreate() { return true; }
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            return ParcelFileDescriptor.open(ext(uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
        }
        /**
         * Answers every query with null, so a lookup of a _data column finds no path and only
         * openFile yields the bytes.
         */
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    private static File ext(String path) {
        return new File(Environment.getExternalStorageDirectory(), path);
    }

    /** Moves a file TestSupport made to path in external storage. */
    private static File put(File made, String path) {
        File to = ext(path);
        to.getParentFile().mkdirs();
        // renameTo reports failure by returning false, so the assertion stops the test instead of
        // letting it go on with the file left where it was.
        assertTrue(made.renameTo(to));
        return to;
    }

    private static MainActivity main(Intent intent) {
        // Every screen built here gets the same explicit class name and start extras.
        intent.setClassName("net.zenmevio.android.sqliteviewer", MainActivity.class.getName());
        intent.putExtra("menuId", -1).putExtra("title", "HOME");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static Menu drawer(Activity a) {
        return ((NavigationView) a.findViewById(R.id.nav_view)).getMenu();
    }

    private static void select(Menu menu, int id) {
        menu.performIdentifierAction(id, 0);
        idle();
    }

    private static void key(Activity a, int code, int meta) {
        // Only an ACTION_UP event is sent; meta carries modifiers, e.g. META_CTRL_ON for Ctrl+O.
        a.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, code, 0, meta));
        idle();
    }

    /** The MessageDialog shown last. */
    private static View dialog(AppCompatActivity a) {
        View shown = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // Keeps the last MessageDialog in the fragment list, even one being removed, and gives
            // null when there is none.
            if (f instanceof MessageDialog) shown = f.getView();
        }
        return shown;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Checks the password prompt is shown, types pass in it and presses OK. */
    private static void answer(AppCompatActivity a, String pass) {
        View v = dialog(a);
        // With pass null, OK is pressed without checking the prompt text or typing anything; the
        // exit question uses this.
        if (pass != null) {
            assertTrue(text(v, R.id.contents).startsWith(a.getString(R.string.common_encrypted_or_nodatabase)));
            ((EditText) v.findViewById(R.id.inputEditText)).setText(pass);
        }
        v.findViewById(R.id.buttonOk).performClick();
        idle();
    }

    /** Checks OpenDBActivity was started for file, with pass (null: none). */
    private static void assertOpened(Activity a, File file, String pass) {
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(OpenDBActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(file.getAbsolutePath(), next.getStringExtra("path"));
        assertEquals(file.getName(), next.getStringExtra("name"));
        // When pass is null this asserts that the intent has no "pass" extra at all.
        assertEquals(pass, next.getStringExtra("pass"));
    }

    /** Checks the file picker was started and answers it with uri. */
    private static void pick(Activity a, Uri uri) {
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        // The picker is started through a wrapper intent that carries the GET_CONTENT request in
        // EXTRA_INTENT.
        Intent target = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, target.getAction());
        // Delivers RESULT_OK with the Uri as data, as if the user had chosen that file.
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(uri));
        idle();
    }

    @Test
    public void opensFilePickedWithTheDrawerOrCtrlO() throws Exception {
        File plain = put(plainDb("p.db", TABLE), "Download/p.db");
        // The encrypted file is moved under a different name, a.db, so assertOpened's check of the
        // "name" extra shows the moved file's name is used.
        File cipher = put(cipherDb("c.db", "pw", TABLE), "Download/a.db");

        MainActivity main = main(new Intent());
        select(drawer(main), R.id.nav_open_db);
        pick(main, Uri.fromFile(plain));
        assertOpened(main, plain, null);
        assertTrue(main.isFinishing());

        main = main(new Intent());
        key(main, KeyEvent.KEYCODE_O, KeyEvent.META_CTRL_ON);
        // A document Uri of the external storage provider; UriUtil maps "primary:Download/a.db" to
        // <external storage>/Download/a.db, so the file opens where it lies.
        pick(main, DocumentsContract.buildDocumentUri("com.android.externalstorage.documents", "primary:Download/a.db"));
        answer(main, "wrong");
        assertEquals(main.getString(R.string.common_wrong_pass), lastToast());
        answer(main, "pw");
        assertOpened(main, cipher, "pw");
        assertTrue(main.isFinishing());

        // A Uri with no path is copied and opened from the copy.
        Robolectric.buildContentProvider(Storage.class).create("net.zenmevio.test.files");
        main = main(new Intent());
        select(drawer(main), R.id.nav_open_db);
        pick(main, Uri.parse("content://net.zenmevio.test.files/Download/p.db"));
        // The copy always lands at databases/temp_send.db under the app's data directory.
        assertOpened(main, new File(main.getApplicationInfo().dataDir, "databases/temp_send.db"), null);
    }

    @Test
    public void opensFileHandedInByAnotherApp() throws Exception {
        File plain = put(plainDb("p.db", TABLE), "Download/v.db");
        File cipher = put(cipherDb("c.db", "pw", TABLE), "Download/s.db");

        MainActivity main = main(new Intent(Intent.ACTION_VIEW, Uri.fromFile(plain)));
        assertOpened(main, plain, null);
        assertTrue(main.isFinishing());

        // A Uri with no path is copied and opened from the copy.
        Robolectric.buildContentProvider(Storage.class).create("net.zenmevio.test.files");
        main = main(new Intent(Intent.ACTION_VIEW, Uri.parse("content://net.zenmevio.test.files/Download/v.db")));
        File copy = new File(main.getApplicationInfo().dataDir, "databases/temp_send.db");
        assertOpened(main, copy, null);

        // The SEND stream is copied to the same temp_send.db, byte for byte, even before the
        // password prompt is answered.
        main = main(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(cipher)).setType("*/*"));
        assertArrayEquals(Files.readAllBytes(cipher.toPath()), Files.readAllBytes(copy.toPath()));
        answer(main, "pw");
        assertOpened(main, copy, "pw");

        // A Uri that cannot be read is reported, and nothing opens.
        for (Intent in : new Intent[] {new Intent(Intent.ACTION_VIEW, Uri.parse("content://net.zenmevio.test.files/Download/none.db")),
                new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(ext("Download/none.db")))}) {
            main = main(in);
            assertTrue(lastToast(), lastToast().contains("none.db"));
            assertNull(shadowOf(main).getNextStartedActivity());
            assertNull(dialog(main));
        }
    }

    /** The rows of the found list, by file name. */
    private static Map<String, View> rows(Activity a) {
        RecyclerView list = a.findViewById(R.id.publicDBRecyclerView);
        list.layout(0, 0, 1080, 4000); // tall enough for every row
        Map<String, View> rows = new HashMap<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.put(text(list.getChildAt(i), R.id.nameTextView), list.getChildAt(i));
        }
        // Every adapter item must have its own row view with a distinct name, so no found file is
        // missed.
        assertEquals(list.getAdapter().getItemCount(), rows.size());
        return rows;
    }

    @Test
    public void searchesSharedStorage() throws Exception {
        // Runs AsyncTask work inline, so each search has finished by the time select or key
        // returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        File plain = put(plainDb("a.db", TABLE), "Download/a.db");
        File cipher = put(cipherDb("b.db", "pw", TABLE), "Documents/b.sqlite");
        // Files with .sql, .sqlite3 and .db3 names must be listed even though they are not SQLite,
        // while notes.txt and Download/databases/x.db must not be.
        for (String name : new String[] {"c.sql", "Music/d.sqlite3", "e.db3", "notes.txt", "Download/databases/x.db"}) {
            ext(name).getParentFile().mkdirs();
            Files.write(ext(name).toPath(), "SELECT 1;".getBytes());
        }

        MainActivity main = main(new Intent());
        select(drawer(main), R.id.nav_search_public_db);
        Map<String, View> rows = rows(main);
        assertEquals(new TreeSet<>(Arrays.asList("a.db", "b.sqlite", "c.sql", "d.sqlite3", "e.db3")), new TreeSet<>(rows.keySet()));
        View a = rows.get("a.db");
        assertEquals(plain.getAbsolutePath(), text(a, R.id.pathTextView));
        assertEquals("SQLite format 3", text(a, R.id.typeTextView));
        // The size is whole kilobytes by integer division, e.g. 8192 bytes shows "8 Kb".
        assertEquals(plain.length() / 1024 + " Kb", text(a, R.id.lengthTextView));
        assertEquals(main.getColor(R.color.sqlite_text), ((TextView) a.findViewById(R.id.typeTextView)).getCurrentTextColor());
        TextView other = rows.get("c.sql").findViewById(R.id.typeTextView);
        // For a file that is not SQLite, the type column shows the start of its content in the
        // cipher_text colour.
        assertTrue(other.getText().toString().startsWith("SELECT 1;"));
        assertEquals(main.getColor(R.color.cipher_text), other.getCurrentTextColor());

        a.performClick();
        idle();
        assertOpened(main, plain, null);
        // Opening a row from the search list keeps MainActivity open, unlike opening a picked
        // file.
        assertFalse(main.isFinishing());
        rows.get("b.sqlite").performClick();
        idle();
        answer(main, "wrong");
        assertEquals(main.getString(R.string.common_wrong_pass), lastToast());
        answer(main, "pw");
        assertOpened(main, cipher, "pw");

        // F3 searches again and finds what is there now.
        assertTrue(ext("e.db3").delete());
        key(main, KeyEvent.KEYCODE_F3, 0);
        // With e.db3 deleted, the repeated search lists 4 files.
        assertEquals(4, rows(main).size());
    }

    @Test
    public void searchFillsItsOwnListAndMayOutliveTheScreen() throws Exception {
        List<Runnable> scans = new ArrayList<>();
        // Scans are queued instead of run, so the test decides when each one runs.
        ShadowPausedAsyncTask.overrideExecutor(scans::add);
        put(plainDb("a.db", TABLE), "Download/a.db");
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("menuId", -1).putExtra("title", "HOME")).setup();
        MainActivity main = screen.get();
        key(main, KeyEvent.KEYCODE_F3, 0);
        RecyclerView list = main.findViewById(R.id.publicDBRecyclerView);
        // The list shown changes only when the scan has ended, on the main thread.
        scans.remove(0).run();
        assertEquals(0, list.getAdapter().getItemCount());
        idle();
        // Only after idle does the list take the finished scan's single row.
        assertEquals(1, list.getAdapter().getItemCount());

        key(main, KeyEvent.KEYCODE_F3, 0);
        // A second scan is queued and the screen is destroyed before it runs; running it and then
        // idling must not throw.
        screen.pause().stop().destroy();
        scans.remove(0).run();
        idle();
    }

    private static void setRegistered(boolean on) throws Exception {
        // userRegistered is a private static field, so it is set through reflection with a null
        // target.
        java.lang.reflect.Field f = MainActivity.class.getDeclaredField("userRegistered");
        f.setAccessible(true);
        f.setBoolean(null, on);
    }

    private static void deleteAll(File f) {
        File[] in = f.listFiles();
        // Deletes depth-first, because File.delete removes only empty directories.
        if (in != null) for (File c : in) deleteAll(c);
        f.delete();
    }

    @Test
    public void searchesPrivateDatabasesAsRoot() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MainActivity main = main(new Intent());
        Menu menu = drawer(main);
        View footer = main.findViewById(R.id.footerLayout);
        // A file on this host that the root shell's find looks for; the folders made for it go.
        File db = new File("/data/data/net.zenmevio.test." + UUID.randomUUID() + "/databases/p.db");
        // made is the topmost folder this test creates: /data, /data/data or the random package
        // folder, so cleanup deletes only what did not exist before; e.g. on a host with /data but
        // no /data/data it deletes /data/data.
        File made = !new File("/data").exists() ? new File("/data")
                : !new File("/data/data").exists() ? new File("/data/data") : db.getParentFile().getParentFile();
        try {
            assertFalse(menu.findItem(R.id.nav_search_private_db).isVisible());
            // A long click on the footer shows the private search and settings items, and a second
            // long click hides them again.
            footer.performLongClick();
            idle();
            assertTrue(menu.findItem(R.id.nav_search_private_db).isVisible());
            assertTrue(menu.findItem(R.id.nav_settings).isVisible());

            // Root is judged by the JVM user's name; any other user expects the "No root access!"
            // toast.
            boolean root = "root".equals(System.getProperty("user.name"));
            // createDirectories returns the new databases folder, into which p.db is moved.
            if (root) Files.move(plainDb("p.db", TABLE).toPath(), Files.createDirectories(db.toPath().getParent()).resolve("p.db"));
            select(menu, R.id.nav_search_private_db);
            if (root) {
                assertEquals("Root access given!", lastToast());
                View row = rows(main).get("p.db");
                assertEquals(db.getPath(), text(row, R.id.pathTextView));
                assertEquals("SQLite format 3", text(row, R.id.typeTextView));
            } else {
                assertEquals("No root access!", lastToast());
            }

            footer.performLongClick();
            idle();
            assertFalse(menu.findItem(R.id.nav_search_private_db).isVisible());
            assertFalse(menu.findItem(R.id.nav_settings).isVisible());
        } finally {
            setRegistered(false);
            deleteAll(made);
        }
    }

    @Test
    public void savesAndSharesTheFoundList() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MainActivity main = main(new Intent());
        Menu bar = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        File saved = ext("Download/public_db_list.txt");
        // With no search yet, save and share only toast, so no file is written and no activity
        // starts.
        select(bar, R.id.action_save);
        assertEquals("Please search DB files.", lastToast());
        select(bar, R.id.action_share);
        assertEquals("Please search DB files.", lastToast());
        assertFalse(saved.exists());
        assertNull(shadowOf(main).getNextStartedActivity());

        ext("Download").mkdirs();
        File plain = put(plainDb("a.db", TABLE), "Download/a.db");
        key(main, KeyEvent.KEYCODE_F3, 0);
        // The saved and shared text is a newline, then each found path, each followed by a
        // newline.
        String list = "\n" + plain.getAbsolutePath() + "\n";
        select(bar, R.id.action_save);
        assertEquals(list, new String(Files.readAllBytes(saved.toPath())));
        assertEquals("File saved in " + saved.getPath(), lastToast());
        select(bar, R.id.action_share);
        // Share starts a wrapper intent whose EXTRA_INTENT is the plain-text SEND.
        Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(list, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void opensSettingsAndAsksBeforeLeaving() throws Exception {
        MainActivity main = main(new Intent());
        try {
            // The settings item is only shown after the long click; finally resets userRegistered
            // even if selecting fails.
            main.findViewById(R.id.footerLayout).performLongClick();
            select(drawer(main), R.id.nav_settings);
        } finally {
            setRegistered(false);
        }
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), started.getComponent().getClassName());
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, started).setup().get();
        idle();
        assertEquals("Settings", settings.getSupportActionBar().getTitle());
        Toolbar toolbar = settings.findViewById(R.id.toolbar);
        ArrayList<View> up = new ArrayList<>();
        // The Up button is found by its content description, and clicking it must finish the
        // settings screen.
        toolbar.findViewsWithText(up, toolbar.getNavigationContentDescription(), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        up.get(0).performClick();
        idle();
        assertTrue(settings.isFinishing());

        // Back does not finish at once: it asks the exit question, and pressing OK on it finishes.
        main.onBackPressed();
        idle();
        assertFalse(main.isFinishing());
        assertEquals(main.getString(R.string.common_exit), text(dialog(main), R.id.contents));
        answer(main, null);
        assertTrue(main.isFinishing());

        // Restored with the question open, as after the process was killed, the screen comes back.
        ActivityController<MainActivity> restored = Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup();
        restored.get().onBackPressed();
        idle();
        // The recreated activity, brought back with the question still open, must not be
        // finishing.
        assertFalse(restored.recreate().get().isFinishing());
    }
}
