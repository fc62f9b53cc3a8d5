/*
 * Keeps a gray, right-aligned column of line numbers as the first child of a horizontal
 * LinearLayout, with its text size, typeface, line spacing and vertical padding matched to an
 * EditText handed in through attachEditText. That method hooks three listeners and then counts
 * once. Text changes and layout changes both call updateLines, and scroll changes copy the
 * editor's vertical scroll offset onto the number column. updateLines uses the editor's laid-out
 * line count, which includes wrapped lines, and counts newlines before layout; it rebuilds the
 * numbers only when the count differs from shownLines.
 */
package com.valritix.syntaxhighlight;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A horizontal row whose first child is a column of line numbers 1..N for the attached editor.
 * The editor itself is the next child, declared in the layout.
 */
public class LineCountLayout extends LinearLayout {

    /**
     * Created in the constructor and added at index 0, so it always sits before the editor
     * declared in the layout.
     */
    private final TextView lineView;
    private EditText editText;
    /**
     * Count last written into lineView; it starts at 0 and every count is at least 1, so the first
     * updateLines always renders.
     */
    private int shownLines;

    public LineCountLayout(Context context) {
        this(context, null);
    }

    public LineCountLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineCountLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(HORIZONTAL);
        lineView = new TextView(context);
        lineView.setGravity(Gravity.END | Gravity.TOP);
        lineView.setTextColor(Color.GRAY);
        // MATCH_PARENT height lets the column span the whole row, so numbers past the visible area
        // can be scrolled into view.
        addView(lineView, 0, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Shows the editor's line numbers and follows its line count and its scrolling.
     */
    public void attachEditText(EditText editText) {
        this.editText = editText;
        // getTextSize returns pixels, so the size is set in COMPLEX_UNIT_PX; the default sp unit
        // would apply font scaling a second time.
        lineView.setTextSize(TypedValue.COMPLEX_UNIT_PX, editText.getTextSize());
        lineView.setTypeface(editText.getTypeface());
        lineView.setLineSpacing(editText.getLineSpacingExtra(), editText.getLineSpacingMultiplier());
        // Side padding is a quarter of the text size, e.g. 48 px text gives 12 px on each side;
        // the top and bottom padding copy the editor's so number 1 lines up with its first line.
        int side = (int) (editText.getTextSize() / 4);
        lineView.setPadding(side, editText.getPaddingTop(), side, editText.getPaddingBottom());
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateLines();
            }
        });
        // Wrapped lines are only known once the editor is laid out.
        editText.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                updateLines();
            }
        });
        // Keeps the numbers in step when the editor scrolls its own text.
        editText.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // The scroll listener belongs to the whole view tree, so it may fire for other
                // views too; it only re-copies the editor's current offset, so extra calls do no
                // harm.
                lineView.scrollTo(0, LineCountLayout.this.editText.getScrollY());
            }
        });
        updateLines();
    }

    private void updateLines() {
        int lines;
        // Before layout getLayout is null or the width is 0, and getLineCount cannot yet tell
        // where lines wrap.
        if (editText.getLayout() != null && editText.getWidth() > 0) {
            // An empty but laid-out editor still shows the number 1.
            lines = Math.max(1, editText.getLineCount());
        } else {
            // Newline count plus one, e.g. "a\nb\n" gives 3 lines.
            lines = 1;
            CharSequence text = editText.getText();
            for (int i = 0; i < text.length(); i++) {
                if (text.charAt(i) == '\n') {
                    lines++;
                }
            }
        }
        // Skipping an unchanged count avoids rebuilding and resetting the text on every keystroke.
        if (lines == shownLines) {
            return;
        }
        shownLines = lines;
        StringBuilder sb = new StringBuilder();
        // For 3 lines this builds "1\n2\n3"; leaving out a trailing newline keeps the column from
        // gaining an empty line past the editor's last line.
        for (int i = 1; i <= lines; i++) {
            sb.append(i);
            if (i < lines) {
                sb.append('\n');
            }
        }
        lineView.setText(sb);
    }
}
