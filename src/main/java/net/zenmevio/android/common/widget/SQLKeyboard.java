/*
 * Shows an on-screen keyboard for typing SQL, with three layers of 50 buttons each: symbols and
 * labelled keys on layer 1, more symbols and labels on layer 2, and labels on layer 3. The
 * constructor inflates the layout and builds, for each layer, a map from button id to the text
 * that button produces. Each click either goes into the InputConnection, as committed text or a
 * down/up key event pair, or, when only a click listener is set, is passed to that listener. In
 * that case the text and key code go in view tags. A dedicated key on each layer switches to the
 * next layer, in the order 1 → 2 → 3 → 1.
 */
package net.zenmevio.android.common.widget;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputConnection;
import android.widget.Button;
import android.widget.LinearLayout;

import net.zenmevio.android.common.util.L;
import net.zenmevio.android.sqliteviewer.R;

public class SQLKeyboard extends LinearLayout implements View.OnClickListener {
    private static final String TAG = L.getTag(SQLKeyboard.class);

    /**
     * Buttons of layers 1, 2 and 3, found by resource names "button1".."button50", "btn1".."btn50"
     * and "bt1".."bt50". The layout must define every one of those ids, because each lookup result
     * is used right away.
     */
    private Button[] buttons = new Button[50];
    private Button[] btns = new Button[50];
    private Button[] bts = new Button[50];
    /**
     * Each map goes from a button's view id to the text that button inserts, one map per layer,
     * filled once in init.
     */
    private SparseArray<String> keyValues = new SparseArray<>();
    private SparseArray<String> key2Values = new SparseArray<>();
    private SparseArray<String> key3Values = new SparseArray<>();
    /**
     * When set, the connection takes precedence: onClick then ignores onClickListener entirely.
     */
    private InputConnection inputConnection;
    private LinearLayout key1Layout, key2Layout, key3Layout;
    private View.OnClickListener onClickListener;
    /**
     * Which layer is showing: 1, 2 or 3, changed only by the layer-switch keys.
     */
    private int keyLayer = 1;

    public SQLKeyboard(Context context) {
        this(context, null);
    }

    public SQLKeyboard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SQLKeyboard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is true, so the inflated views become children of this LinearLayout, which
        // lets the findViewById calls below find them.
        inflater.inflate(R.layout.com_sql_keyboard, this, true);
        key1Layout = findViewById(R.id.key1Layout);
        key2Layout = findViewById(R.id.key2Layout);
        key3Layout = findViewById(R.id.key3Layout);
        Resources resources = getResources();

        for (int i = 0; i < buttons.length; i++) {
            // Ids are resolved by name at run time, so button i of the array is "button" + (i +
            // 1). For example, index 0 gives "button1".
            int btnId = resources.getIdentifier("button" + (i + 1), "id", context.getPackageName());
            buttons[i] = findViewById(btnId);
            buttons[i].setOnClickListener(this);
            // The first ten keys get fixed symbols rather than their labels. The asterisk and
            // comma values carry a trailing space so the next word is separated.
            if (i < 10) {
                switch (i) {
                    case 0:// button1
                        keyValues.put(btnId, "!");
                        break;
                    case 1:// button2
                        keyValues.put(btnId, "%");
                        break;
                    case 2:// button3
                        keyValues.put(btnId, "* ");
                        break;
                    case 3:// button4
                        keyValues.put(btnId, "(");
                        break;
                    case 4:// button5
                        keyValues.put(btnId, ")");
                        break;
                    case 5:// button6
                        keyValues.put(btnId, "+");
                        break;
                    case 6:// button7
                        keyValues.put(btnId, "=");
                        break;
                    case 7:// button8
                        keyValues.put(btnId, "'");
                        break;
                    case 8:// button9
                        keyValues.put(btnId, ", ");
                        break;
                    case 9:// button10
                        keyValues.put(btnId, ".");
                        break;
                }
            } else {
                // Every other key inserts its label plus a space. For example, a key labelled
                // WHERE inserts "WHERE ".
                keyValues.put(btnId, buttons[i].getText() + " ");
            }
        }

        // Layer 2 is built the same way. Its ten fixed symbols have no trailing space, and the
        // remaining keys again use label plus space.
        for (int i = 0; i < btns.length; i++) {
            int btnId = resources.getIdentifier("btn" + (i + 1), "id", context.getPackageName());
            btns[i] = findViewById(btnId);
            btns[i].setOnClickListener(this);
            if (i < 10) {
                switch (i) {
                    case 0:// btn1
                        key2Values.put(btnId, "<");
                        break;
                    case 1:// btn2
                        key2Values.put(btnId, ">");
                        break;
                    case 2:// btn3
                        key2Values.put(btnId, "-");
                        break;
                    case 3:// btn4
                        key2Values.put(btnId, "\"");
                        break;
                    case 4:// btn5
                        key2Values.put(btnId, "|");
                        break;
                    case 5:// btn6
                        key2Values.put(btnId, "\\");
                        break;
                    case 6:// btn7
                        key2Values.put(btnId, "/");
                        break;
                    case 7:// btn8
                        key2Values.put(btnId, "&");
                        break;
                    case 8:// btn9
                        key2Values.put(btnId, "_");
                        break;
                    case 9:// btn10
                        key2Values.put(btnId, ";");
                        break;
                }
            } else {
                key2Values.put(btnId, btns[i].getText() + " ");
            }
        }

        // On layer 3 every key inserts its label plus a space, with no fixed symbols.
        for (int i = 0; i < bts.length; i++) {
            int btnId = resources.getIdentifier("bt" + (i + 1), "id", context.getPackageName());
            bts[i] = findViewById(btnId);
            bts[i].setOnClickListener(this);
            key3Values.put(btnId, bts[i].getText() + " ");
        }
    }

    @Override
    public void onClick(View view) {
        // With neither an input connection nor a listener there is nowhere to deliver the key, so
        // the click is dropped.
        if (inputConnection == null && onClickListener == null)
            return;
        // Listener mode: nothing is inserted here. The value goes into the view's tag_key_name
        // tag, plus tag_key_event for keys that map to a key code, and the receiver reads those
        // tags.
        if (inputConnection == null && onClickListener != null) {
            if (keyLayer == 1) {
                switch (view.getId()) {
                    // This key only switches to layer 2 and is not forwarded to the listener. The
                    // other two layouts are hidden so only one layer shows.
                    case R.id.button31:
                        keyLayer = 2;
                        key1Layout.setVisibility(View.GONE);
                        key2Layout.setVisibility(View.VISIBLE);
                        key3Layout.setVisibility(View.GONE);
                        break;
                    case R.id.button32:
                        // move up
                        view.setTag(R.id.tag_key_name, keyValues.get(view.getId()));
                        view.setTag(R.id.tag_key_event, KeyEvent.KEYCODE_DPAD_UP);
                        onClickListener.onClick(view);
                        break;
                    case R.id.button4:
                        // left parenthesis
                        view.setTag(R.id.tag_key_name, keyValues.get(view.getId()));
                        view.setTag(R.id.tag_key_event, KeyEvent.KEYCODE_NUMPAD_LEFT_PAREN);
                        onClickListener.onClick(view);
                        break;
                    case R.id.button41:
                        // move left
                        view.setTag(R.id.tag_key_name, keyValues.get(view.getId()));
                        view.setTag(R.id.tag_key_event, KeyEvent.KEYCODE_DPAD_LEFT);
                        onClickListener.onClick(view);
                        break;
                    case R.id.button42:
                        // move down
                        view.setTag(R.id.tag_key_name, keyValues.get(view.getId()));
                        view.setTag(R.id.tag_key_event, KeyEvent.KEYCODE_DPAD_DOWN);
                        onClickListener.onClick(view);
                        break;
                    case R.id.button43:
                        // move right
                        view.setTag(R.id.tag_key_name, keyValues.get(view.getId()));
                        view.setTag(R.id.tag_key_event, KeyEvent.KEYCODE_DPAD_RIGHT);
                        onClickListener.onClick(view);
                        break;
                    case R.id.button44:
                        // space
                        view.setTag(R.id.tag_key_name, " ");
                        view.setTag(R.id.tag_key_event, KeyEvent.KEYCODE_SPACE);
                        onClickListener.onClick(view);
                        break;
                    case R.id.button45:
                        // new line
                        view.setTag(R.id.tag_key_name, "\n");
                        view.setTag(R.id.tag_key_event, KeyEvent.KEYCODE_ENTER);
                        onClickListener.onClick(view);
                        break;
                    case R.id.button5:
                        // right parenthesis
                        view.setTag(R.id.tag_key_name, keyValues.get(view.getId()));
                        view.setTag(R.id.tag_key_event, KeyEvent.KEYCODE_NUMPAD_RIGHT_PAREN);
                        onClickListener.onClick(view);
                        break;
                    case R.id.button8:
                        // input apostrophe
                        view.setTag(R.id.tag_key_name, keyValues.get(view.getId()));
                        view.setTag(R.id.tag_key_event, KeyEvent.KEYCODE_APOSTROPHE);
                        onClickListener.onClick(view);
                        break;
                    case R.id.button49:
                        // backspace
                        view.setTag(R.id.tag_key_name, keyValues.get(view.getId()));
                        view.setTag(R.id.tag_key_event, KeyEvent.KEYCODE_DEL);
                        onClickListener.onClick(view);
                        break;
                    // Any other key sets only tag_key_name. It gets no tag_key_event, so the
                    // receiver sees it as plain text.
                    default:
                        // input value
                        view.setTag(R.id.tag_key_name, keyValues.get(view.getId()));
                        onClickListener.onClick(view);
                        break;
                }
            } else if (keyLayer == 2) {
                switch (view.getId()) {
                    case R.id.btn31:
                        // Switches to layer 3 and is not forwarded.
                        keyLayer = 3;
                        key1Layout.setVisibility(View.GONE);
                        key2Layout.setVisibility(View.GONE);
                        key3Layout.setVisibility(View.VISIBLE);
                        break;
                    // btn2 and btn4 do the same as the default branch: tag the mapped symbol and
                    // forward it.
                    case R.id.btn2:
                        // input > character
                        view.setTag(R.id.tag_key_name, key2Values.get(view.getId()));
                        onClickListener.onClick(view);
                        break;
                    case R.id.btn4:
                        // input " character
                        view.setTag(R.id.tag_key_name, key2Values.get(view.getId()));
                        onClickListener.onClick(view);
                        break;
                    default:
                        // input special character
                        view.setTag(R.id.tag_key_name, key2Values.get(view.getId()));
                        onClickListener.onClick(view);
                        break;
                }
            } else if (keyLayer == 3) {
                switch (view.getId()) {
                    case R.id.bt31:
                        // Returns to layer 1, closing the 1 → 2 → 3 → 1 cycle.
                        keyLayer = 1;
                        key1Layout.setVisibility(View.VISIBLE);
                        key2Layout.setVisibility(View.GONE);
                        key3Layout.setVisibility(View.GONE);
                        break;
                    default:
                        // input value
                        view.setTag(R.id.tag_key_name, key3Values.get(view.getId()));
                        onClickListener.onClick(view);
                        break;
                }
            }
            // Stops here so the InputConnection path below is never reached while the connection
            // is null.
            return;
        }

        // Direct input path, used whenever inputConnection is set.
        if (keyLayer == 1) {
            switch (view.getId()) {
                case R.id.button4:
                    // left parenthesis
                    inputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_NUMPAD_LEFT_PAREN));
                    inputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_NUMPAD_LEFT_PAREN));
                    break;
                case R.id.button5:
                    // right parenthesis
                    inputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_NUMPAD_RIGHT_PAREN));
                    inputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_NUMPAD_RIGHT_PAREN));
                    break;
                case R.id.button8:
                    // input apostrophe
                    inputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_APOSTROPHE));
                    inputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_APOSTROPHE));
                    break;
                case R.id.button31:
                    keyLayer = 2;
                    key1Layout.setVisibility(View.GONE);
                    key2Layout.setVisibility(View.VISIBLE);
                    key3Layout.setVisibility(View.GONE);
                    break;
                case R.id.button32:
                    // move up
                    inputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
                    inputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP));
                    break;
                case R.id.button41:
                    // move left
                    inputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
                    inputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
                    break;
                case R.id.button42:
                    // move down
                    inputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
                    inputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN));
                    break;
                case R.id.button43:
                    // move right
                    inputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
                    inputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
                    break;
                case R.id.button44:
                    // space
                    inputConnection.commitText(" ", 1);
                    break;
                case R.id.button45:
                    // new line
                    inputConnection.commitText("\n", 1);
                    break;
                // With no selection, this deletes one character before the cursor. With a
                // selection, committing an empty string replaces the selected text.
                case R.id.button49:
                    // backspace
                    if (TextUtils.isEmpty(inputConnection.getSelectedText(0)))
                        inputConnection.deleteSurroundingText(1, 0);
                    else
                        inputConnection.commitText("", 1);
                    break;
                default:
                    // input value
                    String txt = keyValues.get(view.getId());
                    inputConnection.commitText(txt, 1);
                    break;
            }
        } else if (keyLayer == 2) {
            switch (view.getId()) {
                // After committing "<", this also ends any active composing region, so the next
                // input starts fresh. No other key on this layer does that.
                case R.id.btn1:
                    // input < character and finish composing
                    inputConnection.commitText(key2Values.get(view.getId()), 1);
                    inputConnection.finishComposingText();
                    break;
                case R.id.btn2:
                    // input > character
                    inputConnection.commitText(key2Values.get(view.getId()), 1);
                    break;
                // Moves to layer 3 and hides layers 1 and 2.
                case R.id.btn31:
                    keyLayer = 3;
                    key1Layout.setVisibility(View.GONE);
                    key2Layout.setVisibility(View.GONE);
                    key3Layout.setVisibility(View.VISIBLE);
                    break;
                case R.id.btn4:
                    // input " character
                    inputConnection.commitText(key2Values.get(view.getId()), 1);
                    break;
                default:
                    // input special character
                    String txt = key2Values.get(view.getId());
                    inputConnection.commitText(txt, 1);
                    break;
            }
        } else if (keyLayer == 3) {
            switch (view.getId()) {
                // Goes back to layer 1, which completes the layer cycle.
                case R.id.bt31:
                    keyLayer = 1;
                    key1Layout.setVisibility(View.VISIBLE);
                    key2Layout.setVisibility(View.GONE);
                    key3Layout.setVisibility(View.GONE);
                    break;
                default:
                    // input value
                    String txt = key3Values.get(view.getId());
                    inputConnection.commitText(txt, 1);
                    break;
            }
        }
    }

    /**
     * Passing a non-null connection makes every later click go straight to the editor. Passing
     * null falls back to listener mode.
     */
    public void setInputConnection(InputConnection inputConnection) {
        this.inputConnection = inputConnection;
    }

    /**
     * The listener receives the clicked view with its tags set. It is used only while no input
     * connection is set.
     */
    public void setKeyClickListener(OnClickListener listener) {
        onClickListener = listener;
    }

}
