/*
 * Robolectric tests that open a one-table database in OpenDBActivity, drive its query editor
 * through its views and menus, and read the results back from those views. Each test starts from a
 * fresh activity made by open(). Highlighting is checked span by span against the colours and
 * styles that rules() parses from the sqlite.json asset. Touches are built by touch() at view or
 * window coordinates, and menu actions are fired through the toolbar menu. The helpers idle the
 * main looper after each action so that posted UI work has run before anything is asserted.
 */
package net.zenmevio.android.sqliteviewer;

import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowViewRootImpl;

import java.io.InputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import net.zenmevio.android.common.widget.SQLKeyboard;
import net.zenmevio.android.sqliteviewer.act.OpenDBActivity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The query editor of OpenDBActivity: highlighting, line numbers, keyword bar, keyboards, drawers. */
@RunWith(RobolectricTestRunner.class)
public class QueryEditorTest {

    /**
     * Every test gets its own activity on a database holding the single table t; the first test
     * asserts the editor's starting text.
     */
    private static OpenDBActivity open() throws Exception {
        return TestSupport.openDb(TestSupport.plainDb("editor.db", "CREATE TABLE t (id INTEGER, name TEXT)"), null);
    }

    @Test
    public void highlightsSqlAsTypedWithTheColoursOfSqliteJson() throws Exception {
        OpenDBActivity a = open();
        Map<String, int[]> rules = rules(a);
        EditText editor = a.findViewById(R.id.queryEditText);
        Editable text = editor.getText();
        String start = text.toString();
        assertEquals("SELECT \n  id, name\nFROM\n  t ", start);
        assertRule(rules.get("keyword"), text, 0);
        // "name" is a column and not a keyword, so it has no colour or style span, which
        // assertRule reads as 0 and 0.
        assertRule(null, text, start.indexOf("name"));

        // Typed one character at a time at the cursor, as the keys do.
        for (char c : "WHERE name = 'it''s' OR id > 42 -- select all\nLIMIT 5".toCharArray()) {
            // The cursor moves past each inserted character, so the string is typed in order at
            // the end of the text.
            text.insert(editor.getSelectionStart(), String.valueOf(c));
        }
        String s = text.toString();
        assertRule(rules.get("keyword"), text, s.indexOf("WHERE"));
        // indexOf("''") lands on the doubled quote inside 'it''s', so the string rule must run
        // across the escaped quote and not stop at it.
        assertRule(rules.get("string"), text, s.indexOf("''"));
        assertRule(rules.get("keyword"), text, s.indexOf("OR"));
        // The +1 checks the second digit of 42, so the number span must cover more than its first
        // character.
        assertRule(rules.get("number"), text, s.indexOf("42") + 1);
        assertRule(rules.get("comment"), text, s.indexOf("--"));
        // The word "select" inside the comment must take the comment colour, not the keyword
        // colour.
        assertRule(rules.get("comment"), text, s.indexOf("select all"));
        assertRule(rules.get("keyword"), text, s.indexOf("LIMIT"));
        // The last character is the 5 after LIMIT, so highlighting must reach the very end of the
        // text.
        assertRule(rules.get("number"), text, s.length() - 1);

        // An edit that breaks a keyword takes its colour away.
        text.delete(s.indexOf("WHERE") + 4, s.indexOf("WHERE") + 5);
        // The deletion removes the E at offset 4, leaving "WHER" at the same start, which must now
        // be plain.
        assertRule(null, text, s.indexOf("WHERE"));
    }

    @Test
    public void lineNumbersFollowTheEditorsLines() throws Exception {
        OpenDBActivity a = open();
        EditText editor = a.findViewById(R.id.queryEditText);
        TextView numbers = (TextView) ((ViewGroup) a.findViewById(R.id.lineLayout)).getChildAt(0);
        // The line-number column is the first child of lineLayout and must lie wholly to the left
        // of the editor.
        assertTrue(numbers.getRight() <= editor.getLeft());
        assertEquals("1\n2\n3\n4", numbers.getText().toString());

        editor.getText().append("\nWHERE\n  id = 1");
        assertEquals("1\n2\n3\n4\n5\n6", numbers.getText().toString());
        // Deleting from "\nWHERE" to the end brings back the four starting lines.
        editor.getText().delete(editor.getText().toString().indexOf("\nWHERE"), editor.getText().length());
        assertEquals("1\n2\n3\n4", numbers.getText().toString());
        editor.setText("");
        TestSupport.idle();
        assertEquals("1", numbers.getText().toString());
    }

    @Test
    public void draggingTheKeywordHandleScrollsTheListAndShowsTheFirstLetter() throws Exception {
        OpenDBActivity a = open();
        RecyclerView list = a.findViewById(R.id.keywordRecyclerview);
        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        ViewGroup scroller = a.findViewById(R.id.fastscroller);
        TextView bubble = (TextView) scroller.getChildAt(0);
        View handle = scroller.getChildAt(1);
        int count = list.getAdapter().getItemCount();
        // With more than 20 keywords, the halfway position differs from both ends of the list.
        assertTrue(count > 20);
        assertEquals(0, layout.findFirstVisibleItemPosition());
        assertEquals(View.INVISIBLE, bubble.getVisibility());

        // y is the handle's vertical centre and stays fixed, so only x changes between events.
        float y = handle.getY() + handle.getHeight() / 2f;
        float half = handle.getWidth() / 2f;
        // middle is where the handle's centre sits when its left edge is halfway along the track;
        // for a 400 px scroller and a 40 px handle, 20 + (400 - 40) / 2 = 200.
        float middle = half + (scroller.getWidth() - handle.getWidth()) / 2f;
        touch(scroller, MotionEvent.ACTION_DOWN, handle.getX() + half, y);
        touch(scroller, MotionEvent.ACTION_MOVE, middle, y);
        TestSupport.idle();
        assertEquals(View.VISIBLE, bubble.getVisibility());
        assertEquals(count / 2, layout.findFirstVisibleItemPosition());
        assertEquals(firstLetter(layout, count / 2), bubble.getText().toString());
        // The bubble ends at the handle's centre, before the handle.
        assertEquals(handle.getX() + half, bubble.getX() + bubble.getWidth(), 1f);

        // Past the end of the track the list goes to its last keyword.
        touch(scroller, MotionEvent.ACTION_MOVE, scroller.getWidth() + 50, y);
        TestSupport.idle();
        assertEquals(count - 1, layout.findLastCompletelyVisibleItemPosition());
        assertEquals(firstLetter(layout, count - 1), bubble.getText().toString());
        assertEquals(scroller.getWidth() - handle.getWidth(), handle.getX(), 1f);

        touch(scroller, MotionEvent.ACTION_UP, scroller.getWidth(), y);
        // The bubble hides only after a delay, so the looper is run one second ahead.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.INVISIBLE, bubble.getVisibility());
    }

    @Test
    public void sqlKeyboardTypesIntoTheEditor() throws Exception {
        OpenDBActivity a = open();
        ShadowViewRootImpl root = Shadow.extract(a.getWindow().getDecorView().getViewRootImpl());
        // Reports window focus to the view tree before the keyboard is used.
        root.callWindowFocusChanged(true);
        Menu menu = ((Toolbar) a.findViewById(R.id.toolbar)).getMenu();
        View keyboard = a.findViewById(R.id.sqlkeyboard);
        View pages = a.findViewById(R.id.pageLayout);
        EditText editor = a.findViewById(R.id.queryEditText);
        assertEquals(View.GONE, keyboard.getVisibility());

        // The same action toggles the SQL keyboard: this first use shows it and hides pageLayout,
        // and the second use at the end undoes both.
        menu.performIdentifierAction(R.id.action_sqlkeyboard, 0);
        TestSupport.idle();
        assertEquals(View.VISIBLE, keyboard.getVisibility());
        assertEquals(View.GONE, pages.getVisibility());

        editor.setText("");
        click(a, R.id.button11);   // SELECT
        click(a, R.id.button3);    // *
        tap(a, R.id.button41);     // Left, at the keyboard's bottom left corner
        click(a, R.id.button4);    // (  as a key event
        assertEquals("SELECT *( ", editor.getText().toString());
        tap(a, R.id.button49);     // Del, near its bottom right corner
        click(a, R.id.button45);   // Enter
        click(a, R.id.button44);   // Space
        click(a, R.id.button12);   // FROM
        // Del removes the "(", leaving "SELECT * " with the cursor after *; Enter makes "SELECT
        // *\n ", Space puts a space before the trailing one, and FROM's "FROM " lands between
        // them.
        assertEquals("SELECT *\n FROM  ", editor.getText().toString());
        click(a, R.id.button32);   // Up
        // Up must move the cursor back into the first line.
        assertTrue(editor.getSelectionStart() <= "SELECT *".length());

        // button31, btn31 and bt31 step through the layers; each layer's keys type its words.
        editor.setText("");
        View[] layers = {a.findViewById(R.id.key1Layout), a.findViewById(R.id.key2Layout), a.findViewById(R.id.key3Layout)};
        int[] switches = {R.id.button31, R.id.btn31, R.id.bt31};
        int[] keys = {R.id.btn11, R.id.bt6, R.id.button17};   // INSERT, CAST, NULL
        for (int i = 0; i < 3; i++) {
            click(a, switches[i]);
            for (int j = 0; j < 3; j++) {
                // Switch i shows layer (i + 1) % 3 and hides the other two: button31 shows the
                // second layer, btn31 the third, and bt31 the first again.
                assertEquals(j == (i + 1) % 3 ? View.VISIBLE : View.GONE, layers[j].getVisibility());
            }
            click(a, keys[i]);
        }
        assertEquals("INSERT CAST NULL ", editor.getText().toString());
        // Given the editor's input connection, the keyboard types into it itself, > and " too.
        ((SQLKeyboard) keyboard).setInputConnection(editor.onCreateInputConnection(new EditorInfo()));
        editor.setText("");
        // The keyboard must type the characters itself here; the last two switches return it to
        // the first layer.
        for (int id : new int[] {R.id.button31, R.id.btn1, R.id.btn2, R.id.btn4, R.id.btn31, R.id.bt31}) click(a, id);
        assertEquals("<>\"", editor.getText().toString());

        menu.performIdentifierAction(R.id.action_sqlkeyboard, 0);
        TestSupport.idle();
        assertEquals(View.GONE, keyboard.getVisibility());
        assertEquals(View.VISIBLE, pages.getVisibility());
    }

    @Test
    public void softKeyboardToggleAndDrawers() throws Exception {
        OpenDBActivity a = open();
        Menu menu = ((Toolbar) a.findViewById(R.id.toolbar)).getMenu();
        EditText editor = a.findViewById(R.id.queryEditText);
        InputMethodManager imm = (InputMethodManager) a.getSystemService(OpenDBActivity.INPUT_METHOD_SERVICE);
        DrawerLayout drawer = a.findViewById(R.id.drawer_layout);

        menu.performIdentifierAction(R.id.action_keyboard, 0);
        TestSupport.idle();
        // The first toggle turns soft input off for the editor, hides it and sets the
        // ic_keyboard_no icon; the second turns it back on, shows it and sets ic_keyboard_hide.
        assertFalse(editor.getShowSoftInputOnFocus());
        assertFalse(shadowOf(imm).isSoftInputVisible());
        assertEquals(R.drawable.ic_keyboard_no, shadowOf(menu.findItem(R.id.action_keyboard).getIcon()).getCreatedFromResId());
        menu.performIdentifierAction(R.id.action_keyboard, 0);
        TestSupport.idle();
        assertTrue(editor.getShowSoftInputOnFocus());
        assertTrue(shadowOf(imm).isSoftInputVisible());
        assertEquals(R.drawable.ic_keyboard_hide, shadowOf(menu.findItem(R.id.action_keyboard).getIcon()).getCreatedFromResId());

        // The table action and F2 both toggle the end drawer, and F1 toggles the start drawer;
        // each is run twice to open and then close.
        toggles(drawer, GravityCompat.END, () -> menu.performIdentifierAction(R.id.action_table, 0));
        toggles(drawer, GravityCompat.END, () -> press(drawer, KeyEvent.KEYCODE_F2));
        toggles(drawer, GravityCompat.START, () -> press(drawer, KeyEvent.KEYCODE_F1));
    }

    /** Colour and style of each rule of sqlite.json, by its name. */
    private static Map<String, int[]> rules(OpenDBActivity a) throws Exception {
        Map<String, int[]> map = new HashMap<>();
        try (InputStream in = a.getAssets().open("sqlite.json")) {
            // The \A delimiter makes the Scanner return the whole asset as one token.
            JSONArray list = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONArray("rules");
            for (int i = 0; i < list.length(); i++) {
                JSONObject r = list.getJSONObject(i);
                String style = r.optString("style");
                // The style bits are ORed, so "bold italic" gives BOLD | ITALIC; a rule with no
                // style gives "" and so 0.
                map.put(r.getString("name"), new int[] {Color.parseColor(r.getString("color")),
                        (style.contains("bold") ? Typeface.BOLD : 0) | (style.contains("italic") ? Typeface.ITALIC : 0)});
            }
        }
        return map;
    }

    /** Checks the colour and style at index; a null rule means plain text. */
    private static void assertRule(int[] rule, Editable text, int index) {
        int color = 0;
        int style = 0;
        // Both values default to 0 when no span covers the character; if several spans overlap,
        // the last one returned wins.
        for (ForegroundColorSpan span : text.getSpans(index, index + 1, ForegroundColorSpan.class)) color = span.getForegroundColor();
        for (StyleSpan span : text.getSpans(index, index + 1, StyleSpan.class)) style = span.getStyle();
        // The message names the index and the whole text, so a failure shows where it happened.
        String at = "at " + index + " of " + text;
        assertEquals(at, rule == null ? 0 : rule[0], color);
        assertEquals(at, rule == null ? 0 : rule[1], style);
    }

    private static String firstLetter(LinearLayoutManager layout, int position) {
        // The bubble should show this first character of the keyword item's text.
        return ((TextView) layout.findViewByPosition(position)).getText().subSequence(0, 1).toString();
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time, event time and meta state are all 0; the event is recycled once dispatched.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void click(OpenDBActivity a, int id) {
        a.findViewById(id).performClick();
        // Idling lets work posted by the click run before the caller asserts.
        TestSupport.idle();
    }

    /** A finger's tap at the middle of the view, handed in through the window as the screen does. */
    private static void tap(OpenDBActivity a, int id) {
        View view = a.findViewById(id), window = a.getWindow().getDecorView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The window location includes the offsets of all parent layouts, so the decor view's hit
        // test routes the touch to this view.
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        touch(window, MotionEvent.ACTION_DOWN, x, y);
        touch(window, MotionEvent.ACTION_UP, x, y);
        TestSupport.idle();
    }

    /** A key pressed on the screen: the window hands it to the focused editor, then the activity. */
    private static void press(View view, int keyCode) {
        view.getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        view.getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    /**
     * Runs action twice: the drawer at gravity must open, then close. Robolectric draws no frames,
     * so computeScroll, which moves a sliding drawer on each frame, is called here.
     */
    private static void toggles(DrawerLayout drawer, int gravity, Runnable action) {
        for (boolean open : new boolean[] {true, false}) {
            action.run();
            for (int i = 0; i < 20; i++) {
                shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
                // Twenty 50 ms steps give a drawer one second to settle before its state is
                // asserted.
                drawer.computeScroll();
            }
            assertEquals(open, drawer.isDrawerOpen(gravity));
        }
    }
}
