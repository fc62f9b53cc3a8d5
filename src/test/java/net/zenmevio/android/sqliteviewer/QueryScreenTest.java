/*
 * Drives OpenDBActivity through TestSupport.openDb on small SQLite files that TestSupport.plainDb
 * builds, then checks what the screen shows: the table explorer, the query editor, the result grid
 * with its pages, sorting and copying, the right drawer's settings and the resizable query pane.
 * Input is made by the helpers at the end: run types SQL and taps the run button, and click, drag
 * and touch dispatch events and then idle the main looper so posted work finishes before any
 * assertion. screen turns the grid's child views back into text rows, ordered by each cell's top
 * and then its left. The last test builds a GridAdapter by itself on a bare Activity.
 */
package net.zenmevio.android.sqliteviewer;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

import net.zenmevio.android.common.adapter.GridAdapter;
import net.zenmevio.android.common.util.SharedPrefHelper;
import net.zenmevio.android.common.widget.CommonDialog;
import net.zenmevio.android.common.widget.MessageDialog;
import net.zenmevio.android.sqliteviewer.act.OpenDBActivity;

import static net.zenmevio.android.sqliteviewer.TestSupport.idle;
import static net.zenmevio.android.sqliteviewer.TestSupport.lastToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QueryScreenTest {

    /**
     * The file also holds android_metadata, yet the first test expects only two explorer groups,
     * item and note, so that table is left out of the list.
     */
    private static File shopDb() {
        return TestSupport.plainDb("shop.db",
                "CREATE TABLE IF NOT EXISTS android_metadata (locale TEXT)",
                "CREATE TABLE item (id INTEGER PRIMARY KEY, name TEXT, qty INTEGER)",
                "INSERT INTO item VALUES (1, 'a', 2), (2, 'b', 10), (3, 'c', 3)",
                "CREATE TABLE note (k TEXT, v TEXT)");
    }

    @Test
    public void schemaIsListedAndStartsTheEditor() throws Exception {
        OpenDBActivity act = TestSupport.openDb(shopDb(), null);
        ExpandableListView list = act.findViewById(R.id.tableExpandableListView);
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        // A group line is the table name followed by its row count in parentheses.
        assertEquals("item (3)", text(list.getChildAt(0), R.id.groupTextView));
        assertEquals("note (0)", text(list.getChildAt(1), R.id.groupTextView));
        // Expanding item puts its three columns at flat positions 1 to 3, which moves note down to
        // position 4, as the check below shows.
        expand(list);
        TextView id = list.getChildAt(1).findViewById(R.id.typeTextView), name = list.getChildAt(2).findViewById(R.id.typeTextView);
        assertEquals("id (INTEGER) 1", text(list.getChildAt(1), R.id.itemTextView) + " " + id.getText());
        assertEquals("name (TEXT) 0", text(list.getChildAt(2), R.id.itemTextView) + " " + name.getText());
        // Index 2 of getCompoundDrawables is the right-hand drawable: id, whose line ends in 1,
        // has one, and name, whose line ends in 0, has none.
        assertNotNull(id.getCompoundDrawables()[2]);
        assertNull(name.getCompoundDrawables()[2]);
        assertEquals("note (0)", text(list.getChildAt(4), R.id.groupTextView));
        // On open, the editor gets a formatted SELECT over the first table's columns.
        assertEquals("SELECT \n  id, name, qty\nFROM\n  item ", editor(act).getText().toString());
    }

    @Test
    public void namesToQuoteAreListedAndAFailedOpenIsShown() throws Exception {
        // These names need quoting in SQL: one has a space, one is a keyword, and x"y holds a
        // double quote, which SQL writes doubled.
        OpenDBActivity act = TestSupport.openDb(TestSupport.plainDb("names.db", "CREATE TABLE item (id INTEGER)",
                "CREATE TABLE \"my table\" (a)", "CREATE TABLE \"order\" (b)", "CREATE TABLE \"x\"\"y\" (c)",
                "INSERT INTO \"order\" VALUES (1)"), null);
        ExpandableListView list = act.findViewById(R.id.tableExpandableListView);
        assertEquals(4, list.getExpandableListAdapter().getGroupCount());
        assertEquals("my table (0)", text(list.getChildAt(1), R.id.groupTextView));
        assertEquals("order (1)", text(list.getChildAt(2), R.id.groupTextView));
        // The explorer shows the name as stored, with one quote and not the doubled form.
        assertEquals("x\"y (0)", text(list.getChildAt(3), R.id.groupTextView));

        // A file gone since it was found opens an empty screen and says why.
        act = TestSupport.openDb(new File(act.getExternalFilesDir(null), "gone.db"), null);
        // With no table to read, the editor gets a bare SELECT with nothing after FROM.
        assertEquals("SELECT * FROM ", editor(act).getText().toString());
        // The toast text is also the assertion's message, so a failure prints what was shown.
        assertTrue(lastToast(), lastToast().contains("open"));
    }

    @Test
    public void queryRunsIntoGridWithPagesAndErrors() throws Exception {
        // The recursive CTE counts n from 1 to 1500, which gives rows x = -n, v = 'v' || n, w =
        // 'w' and z = 'z'.
        File file = TestSupport.plainDb("big.db",
                "CREATE TABLE big (x INTEGER, v TEXT, w TEXT, z TEXT)",
                "WITH RECURSIVE c(n) AS (SELECT 1 UNION ALL SELECT n + 1 FROM c WHERE n < 1500) "
                        + "INSERT INTO big SELECT -n, 'v' || n, 'w', 'z' FROM c");
        OpenDBActivity act = TestSupport.openDb(file, null);
        ViewGroup grid = act.findViewById(R.id.detailGridTable);
        ViewGroup pages = act.findViewById(R.id.pageLayout);
        // x >= -3 keeps n = 1, 2 and 3.
        run(act, "SELECT x, v, w, z FROM big WHERE x >= -3");
        assertEquals("3 rows returned", lastToast());
        // Each line starts with the fixed row-number column, which is empty in the header. z has
        // no cell view in the grid at this size, so screen leaves it out.
        assertEquals(Arrays.asList("|x|v|w", "1|-1|v1|w", "2|-2|v2|w", "3|-3|v3|w"), screen(grid));
        // Three rows need no page buttons.
        assertEquals(0, pages.getChildCount());

        // F5 runs the query too; 1500 rows give two pages, page 1 first.
        editor(act).setText("SELECT * FROM big");
        // onKeyUp is called directly with an F5 key-up event, as a hardware keyboard would send
        // it.
        act.onKeyUp(KeyEvent.KEYCODE_F5, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_F5));
        idle();
        assertEquals("1500 rows returned", lastToast());
        assertEquals("1|-1|v1|w", screen(grid).get(1));
        // Page 1 ends at row 1000, as checked below, so 1500 rows make two page buttons.
        assertEquals(2, pages.getChildCount());

        // The body moves under a drag; the header row keeps its y, the row numbers their x.
        int[] was = {at(grid, "v1").getLeft(), at(grid, "v1").getTop(), at(grid, "v").getLeft(), at(grid, "1").getTop()};
        // The drag moves 50 px left and 50 px up, in four equal steps.
        drag(grid, 200, 100, 150, 50);
        View body = at(grid, "v1"), head = at(grid, "v"), number = at(grid, "1");
        assertTrue(body.getLeft() < was[0] && body.getTop() < was[1] && head.getLeft() < was[2] && number.getTop() < was[3]);
        // Both values are pinned at 0, so their sum is 0: the header keeps top 0 and the row
        // numbers keep left 0.
        assertEquals(0, head.getTop() + number.getLeft());

        // A huge drag up and to the left scrolls to the bottom of the page.
        drag(grid, 200, 100, 100000, -100000);
        List<String> lines = screen(grid);
        assertEquals("1000|-1000|v1000|w", lines.get(lines.size() - 1));
        // Page 2 carries on the numbering from page 1, so its first row is 1001.
        click(pages.getChildAt(1));
        assertEquals("1001|-1001|v1001|w", screen(grid).get(1));
        drag(grid, 200, 100, 100000, -100000);
        lines = screen(grid);
        // The header row is still at the top after the scroll.
        assertEquals("|x|v|w", lines.get(0));
        assertEquals("1500|-1500|v1500|w", lines.get(lines.size() - 1));

        // Statements that return no rows also go through the run button.
        run(act, "INSERT INTO big VALUES (0, 'new', 'w', 'z')");
        // The next query numbers its rows from 1 again.
        run(act, "SELECT * FROM big WHERE v = 'new'");
        assertEquals("1|0|new|w", screen(grid).get(1));
        // A query of only whitespace counts as no statement.
        run(act, " ");
        assertEquals(act.getString(R.string.common_no_query_statement), lastToast());
        run(act, "SELEC x FROM");
        assertEquals(act.getString(R.string.common_syntax_error), lastToast());
        run(act, "SELECT * FROM no_such_table");
        // startsWith is used because the SQLite message may carry more text after the table name.
        assertTrue(lastToast().startsWith("no such table: no_such_table"));
    }

    @Test
    public void headerSortsCellCopiesAndBackAsks() throws Exception {
        OpenDBActivity act = TestSupport.openDb(shopDb(), null);
        ViewGroup grid = act.findViewById(R.id.detailGridTable);
        run(act, "SELECT * FROM item");
        // The ad view is hidden while a result grid is shown; it comes back after Back clears the
        // result.
        assertEquals(View.GONE, act.findViewById(R.id.adView).getVisibility());
        // The first tap sorts descending, by number here, the next one ascending.
        click(at(grid, "qty"));
        assertEquals(Arrays.asList("|id|name|qty", "2|2|b|10", "3|3|c|3", "1|1|a|2"), screen(grid));
        click(at(grid, "qty"));
        assertEquals(Arrays.asList("|id|name|qty", "1|1|a|2", "3|3|c|3", "2|2|b|10"), screen(grid));
        // Another column starts descending again, compared as text.
        click(at(grid, "name"));
        assertEquals(Arrays.asList("|id|name|qty", "3|3|c|3", "2|2|b|10", "1|1|a|2"), screen(grid));
        // Empty cells are equal and keep their order, last when descending, first when ascending.
        run(act, "SELECT id, CASE id WHEN 2 THEN name ELSE '' END AS t FROM item");
        click(at(grid, "t"));
        assertEquals(Arrays.asList("|id|t", "2|2|b", "1|1|", "3|3|"), screen(grid));
        click(at(grid, "t"));
        assertEquals(Arrays.asList("|id|t", "1|1|", "3|3|", "2|2|b"), screen(grid));

        // The long-press goes to the text view inside the cell, not to the cell itself.
        at(grid, "b").findViewById(R.id.tv_body_row_text).performLongClick();
        ClipboardManager clipboard = (ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("b", clipboard.getText().toString());

        // The first Back only clears the result: the b cell is gone and the activity stays open.
        act.onBackPressed();
        idle();
        assertNull(at(grid, "b"));
        assertEquals(View.VISIBLE, act.findViewById(R.id.adView).getVisibility());
        assertFalse(act.isFinishing());
        // The second Back asks before leaving, through a MessageDialog fragment.
        act.onBackPressed();
        idle();
        MessageDialog dialog = null;
        // The loop keeps the last MessageDialog among the fragments; dialog stays null if there is
        // none.
        for (Object f : act.getSupportFragmentManager().getFragments()) {
            if (f instanceof MessageDialog) dialog = (MessageDialog) f;
        }
        assertEquals(act.getString(R.string.common_exit_db), text(dialog.getView(), R.id.contents));
        click(dialog.getView().findViewById(R.id.buttonOk));
        assertTrue(act.isFinishing());
    }

    @Test
    public void explorerCopiesNamesFillsTemplatesAndKeepsSettings() throws Exception {
        File file = shopDb();
        OpenDBActivity act = TestSupport.openDb(file, null);
        ExpandableListView list = act.findViewById(R.id.tableExpandableListView);
        EditText editor = editor(act);
        editor.setText("SELECT  FROM item");
        // The cursor goes between the two spaces, so each name is inserted after "SELECT ".
        editor.setSelection(7);
        // Each copy inserts the name at the cursor and moves the cursor past it. With the box
        // checked it adds ", ", and without it, " ": "item, " + "name, " + "qty " gives the line
        // checked below. Row 2 is name because expanding item puts id at 1.
        copy(list, 0);
        expand(list);
        copy(list, 2);
        View header = rightHeader(act);
        CheckBox commas = header.findViewById(R.id.commasCheckBox);
        assertTrue(commas.isChecked());
        commas.performClick();
        copy(list, 3);
        assertEquals("SELECT item, name, qty  FROM item", editor.getText().toString());

        // A long-press on a column opens nothing; on a table it opens the action list.
        list.getChildAt(1).performLongClick();
        idle();
        assertNull(shadowOf(act).getNextStartedActivityForResult());
        list.getChildAt(0).performLongClick();
        idle();
        ShadowActivity.IntentForResult started = shadowOf(act).getNextStartedActivityForResult();
        // The action list is a CommonDialog activity started for a result.
        assertEquals(CommonDialog.class.getName(), started.intent.getComponent().getClassName());
        CommonDialog pick = Robolectric.buildActivity(CommonDialog.class, started.intent).setup().get();
        ListView actions = pick.findViewById(R.id.CommonDialogListView);
        // Action 5 writes "DROP TABLE item", the same as filled[5] below.
        actions.performItemClick(actions.getChildAt(5), 5, 5);
        // Hands the dialog's result code and intent back to the screen, as the system would.
        shadowOf(act).receiveResult(started.intent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        assertEquals("DROP TABLE item", editor.getText().toString());

        String select = "SELECT \n  *\nFROM\n  item", columns = "SELECT \n  id, name, qty\nFROM\n  item";
        // filled[i] is the editor text after action code i is applied to "-- " with the cursor at
        // 3. Codes 0 and 1 insert at the cursor, so the "-- " stays. Codes 2 to 8 replace the
        // whole text.
        String[] filled = {"-- " + select, "-- " + columns, select, columns,
                "CREATE TABLE item (id INTEGER PRIMARY KEY, name TEXT, qty INTEGER)", "DROP TABLE item",
                "INSERT INTO item ( id, name, qty ) \nVALUES ( , ,  )",
                "UPDATE item\nSET id = '', name = '', qty = '' \nWHERE CONDITION", "DELETE FROM item \nWHERE CONDITION"};
        for (int i = 0; i < filled.length; i++) {
            editor.setText("-- ");
            editor.setSelection(3);
            // The code is sent as a decimal string in the CODES extra.
            shadowOf(act).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("CODES", "" + i));
            assertEquals(filled[i], editor.getText().toString());
        }

        // The SeekBar recolours the drawer while it moves and stores its value when let go.
        View drawer = act.findViewById(R.id.rightNavigationView);
        SeekBar seek = header.findViewById(R.id.transparentSeekBar);
        // 0x42 is 66, the TABLE_LIST_ALPHA value openDb stores, used as the alpha over white.
        assertEquals(0x42FFFFFF, ((ColorDrawable) drawer.getBackground()).getColor());
        // The finger ends at 80% of the bar's width, vertically centred.
        float x = seek.getWidth() * 0.8f, y = seek.getHeight() / 2f;
        touch(seek, MotionEvent.ACTION_DOWN, x / 2, y);
        touch(seek, MotionEvent.ACTION_MOVE, x, y);
        touch(seek, MotionEvent.ACTION_MOVE, x, y);
        int progress = seek.getProgress();
        // At 80% of the bar, the thumb lands well past 150.
        assertTrue(progress > 150);
        // The alpha byte is the progress; the colour stays white.
        assertEquals((progress << 24) | 0xFFFFFF, ((ColorDrawable) drawer.getBackground()).getColor());
        // While the finger is still down, the stored value is still 66.
        assertEquals("66", SharedPrefHelper.getSharedData(act, "TABLE_LIST_ALPHA"));
        touch(seek, MotionEvent.ACTION_UP, x, y);
        assertEquals("" + progress, SharedPrefHelper.getSharedData(act, "TABLE_LIST_ALPHA"));

        // A new screen on the same file reads back the stored progress and the unchecked commas
        // box.
        OpenDBActivity again = TestSupport.openDb(file, null);
        View header2 = rightHeader(again);
        assertEquals(progress, ((SeekBar) header2.findViewById(R.id.transparentSeekBar)).getProgress());
        assertEquals((progress << 24) | 0xFFFFFF,
                ((ColorDrawable) again.findViewById(R.id.rightNavigationView).getBackground()).getColor());
        assertFalse(((CheckBox) header2.findViewById(R.id.commasCheckBox)).isChecked());
    }

    @Test
    public void splitBarAndResizeButtonResizeTheQueryPane() throws Exception {
        OpenDBActivity act = TestSupport.openDb(shopDb(), null);
        // Touches go to the decor view, so they pass through the activity's whole view tree, as a
        // real touch does.
        View window = act.getWindow().getDecorView(), pane = act.findViewById(R.id.queryLayout);
        // The split bar gives the pane the finger's height above the bar's parent.
        int top = at(act.findViewById(R.id.contentsLayout))[1], y = at(act.findViewById(R.id.splitBar))[1] + 10;
        touch(window, MotionEvent.ACTION_DOWN, 160, y);
        for (int dy = 20; dy <= 60; dy += 20) {
            touch(window, MotionEvent.ACTION_MOVE, 160, y + dy);
            idle();
            // Example: with the finger at y + 20, the pane is y + 20 - top tall.
            assertEquals(y + dy - top, pane.getHeight());
        }
        // Dragged to the bottom edge, the bar stays on the screen to be dragged back.
        View contents = act.findViewById(R.id.contentsLayout), bar = act.findViewById(R.id.splitBar);
        // Moves the finger to the very bottom of the contents layout.
        touch(window, MotionEvent.ACTION_MOVE, 160, top + contents.getHeight());
        idle();
        // The bar's bottom edge is still inside the contents layout.
        assertTrue(at(bar)[1] + bar.getHeight() <= top + contents.getHeight());
        touch(window, MotionEvent.ACTION_UP, 160, y + 60);
        // The resize button adds the finger's drag to the height the pane had at touch-down.
        int[] button = at(act.findViewById(R.id.resizeFAB));
        // The height is taken before touch-down; each step below is measured against it.
        int height = pane.getHeight(), x = button[0] + 20;
        y = button[1] + 20;
        touch(window, MotionEvent.ACTION_DOWN, x, y);
        // The last step goes back from 120 to 60, so the pane shrinks again.
        for (int dy : new int[] {30, 60, 90, 120, 60}) {
            touch(window, MotionEvent.ACTION_MOVE, x, y + dy);
            idle();
            assertEquals(height + dy, pane.getHeight());
        }
        touch(window, MotionEvent.ACTION_UP, x, y + 60);
    }

    @Test
    public void fixedColumnsShowTheirOwnCellsAndLeaveOutHiddenOnes() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        // Row 0 holds the headers ("" over the row numbers); row 1 is a body row with a null cell.
        // The sums below treat the first 3 columns as fixed.
        GridAdapter<String> adapter = new GridAdapter<>(act, new String[][] {{"", "a", "b", "c"}, {"1", null, "h", "w"}}, 3);
        // Widths are in dp; getWidth turns each one into pixels.
        adapter.setColumnWidth(new int[] {40, 100, 60, 100});
        adapter.setColumnGravity(new int[4]);
        adapter.setColumnType(new int[] {GridAdapter.COL_TYPE_DEFAULT, GridAdapter.COL_TYPE_DEFAULT, GridAdapter.COL_TYPE_HIDDEN, GridAdapter.COL_TYPE_DEFAULT});
        ViewGroup parent = new LinearLayout(act);
        // Body row 0 is data row 1. The child view ids are the column index plus one, so id 2 is
        // the null cell and id 3 is the hidden column.
        View cells = adapter.getView(0, -1, null, parent);
        // A null cell shows nothing, not the text of the cell before it.
        assertEquals("", ((TextView) cells.findViewById(2)).getText().toString());
        // A hidden last fixed column leaves the fixed columns before it in view.
        float density = act.getResources().getDisplayMetrics().density;
        // Each width is rounded on its own, then summed: columns 0 and 1 count, column 2 is
        // hidden, and column 3 is not fixed.
        assertEquals(Math.round(40 * density) + Math.round(100 * density), adapter.getWidth(-1));
        assertEquals(View.GONE, cells.findViewById(3).getVisibility());
        // Row -1, the header, hides the same column.
        assertEquals(View.GONE, adapter.getView(-1, -1, null, parent).findViewById(3).getVisibility());
    }

    /**
     * The text replaces the whole editor content before the run button is tapped.
     */
    private static void run(Activity act, String sql) {
        editor(act).setText(sql);
        click(act.findViewById(R.id.fab));
    }

    private static void click(View view) {
        view.performClick();
        idle();
    }

    /**
     * Four moves at quarter steps, for example (200,100) to (150,50) by way of (187.5,87.5), then
     * the lift. The looper is idled only at the end.
     */
    private static void drag(View view, float x0, float y0, float x1, float y1) {
        touch(view, MotionEvent.ACTION_DOWN, x0, y0);
        for (int i = 1; i <= 4; i++) touch(view, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 4, y0 + (y1 - y0) * i / 4);
        touch(view, MotionEvent.ACTION_UP, x1, y1);
        idle();
    }

    /**
     * Down time and event time are the same; the meta state is 0.
     */
    private static void touch(View view, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /**
     * Coordinates are relative to the window, the same frame the touch helpers use on the decor
     * view.
     */
    private static int[] at(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at;
    }

    /** The grid as drawn: its cells' texts row by row from the top, each row left to right. */
    private static List<String> screen(ViewGroup grid) {
        // The TreeMaps sort rows by top and cells by left. Cells that share a top form one line,
        // so only cells that have a view are listed.
        TreeMap<Integer, TreeMap<Integer, String>> rows = new TreeMap<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            rows.computeIfAbsent(cell.getTop(), k -> new TreeMap<>()).put(cell.getLeft(), text(cell));
        }
        List<String> lines = new ArrayList<>();
        for (TreeMap<Integer, String> row : rows.values()) lines.add(String.join("|", row.values()));
        return lines;
    }

    /**
     * Returns the first child whose text matches exactly, or null, which Back's check relies on.
     */
    private static View at(ViewGroup grid, String text) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (text.equals(text(grid.getChildAt(i)))) return grid.getChildAt(i);
        }
        return null;
    }

    /** A cell's text: a header or body cell's tv_body_row_text, or the fixed column's TextView 1. */
    private static String text(View cell) {
        View tv = cell.findViewById(R.id.tv_body_row_text);
        // The fixed column's cell has no tv_body_row_text, so it falls back to child id 1, the
        // first column's view.
        return ((TextView) (tv != null ? tv : cell.findViewById(1))).getText().toString();
    }

    /** Taps the copy icon of the explorer's row i. */
    private static void copy(ExpandableListView list, int i) {
        // i counts the explorer's visible rows, so it shifts once a group is expanded.
        list.getChildAt(i).findViewById(R.id.copyNameImageView).performClick();
    }

    /** Taps the first table in the explorer, which expands it. */
    private static void expand(ExpandableListView list) {
        // Flat position 0 is the first group's header.
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        idle();
    }

    private static View rightHeader(Activity act) {
        return ((NavigationView) act.findViewById(R.id.rightNavigationView)).getHeaderView(0);
    }

    private static EditText editor(Activity act) {
        return act.findViewById(R.id.queryEditText);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
