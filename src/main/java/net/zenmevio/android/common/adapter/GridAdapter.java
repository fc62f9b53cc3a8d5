/*
 * Feeds a String[][] to a fixed-header table view. Row 0 of the array is the header row. The first
 * fixColumnCount columns are packed side by side into the single fixed cell the table asks for at
 * column -1, and the other columns scroll. Callers set widths, gravities, types and optional tree
 * columns through setters before the table builds views. getView then inflates one of four view
 * types per cell, binds text from the array and tags each view with its array row and column.
 * Header clicks sort the array in place. In tree mode, body clicks and getHeight share
 * rowOpenCloseStatus to expand and collapse child rows, and a closed row is hidden by giving it
 * zero height.
 */
package net.zenmevio.android.common.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.inqbarna.tablefixheaders.R;
import com.inqbarna.tablefixheaders.adapters.BaseTableAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

import net.zenmevio.android.common.util.Util;

/**
 * Library indices are shifted to array indices throughout: array row = row + headerRowCount and
 * array column = column + fixColumnCount. So library row -1 reads table[0], body row 0 reads
 * table[1], and with one fixed column scrolling column 0 reads array column 1.
 */
public class GridAdapter<T> extends BaseTableAdapter {
    private static final String TAG = GridAdapter.class.getSimpleName();

    /**
     * View type ids returned by getItemViewType. The library uses row -1 for the header and column
     * -1 for the fixed block, and each of the four sign combinations gets its own layout and
     * binding.
     */
    private static final int ITEM_VIEW_TYPE_FIRST_HEADER = 0;     // 첫번째 헤더
    private static final int ITEM_VIEW_TYPE_HEADER = 1;	          // 일반 헤더
    private static final int ITEM_VIEW_TYPE_FIRST_BODY = 2;	      // 고정 바디
    private static final int ITEM_VIEW_TYPE_BODY = 3;		      // 일반 바디

    // column type
    public static final int COL_TYPE_DEFAULT        = 0;          // 일반 컬럼
    /**
     * Column types are matched by value against columnType. A hidden column keeps its slot in the
     * array, but it gets zero width in getWidth, or GONE visibility inside the fixed block.
     */
    public static final int COL_TYPE_HIDDEN         = 13;         // 히든 컬럼(컬럼 사이즈가 0인 컬럼임)
    public static final int COL_TYPE_CHECKBOX       = 23;         // CheckBox(일반 컬럼, Y or 빈것)
    public static final int COL_TYPE_SORT           = 24;         // 정렬(일반 컬럼)

    /**
     * A row whose level parses to LEVEL_TOTAL is drawn as a total row with the total background.
     * ASC and DESC are stored in headSortFlag and in the tag_header_order_type tag. NONE_VALUE
     * marks an unset column, order, index or row state, and a levelColumn left at NONE_VALUE keeps
     * tree mode off.
     */
    public static final int LEVEL_TOTAL = 0;
    public static final int ASC = 1;
    public static final int DESC = 2;
    public static final int NONE_VALUE = -10;

    /**
     * Text size in dip used instead of fontSize for the first data column when its text is longer
     * than 20 characters, so a 25-character name is drawn at 11 dip.
     */
    private static final float smallFontSize = 11;

    /**
     * Values kept in rowOpenCloseStatus: ROW_OPEN rows get full height in getHeight and ROW_CLOSE
     * rows get 0. NONE_VALUE in that map means the state is settled on the next getHeight call.
     */
    public static final int ROW_CLOSE = -1;
    public static final int ROW_OPEN = 0;

    /**
     * Receives the clicked header view before the built-in sort or expand logic runs; the view's
     * keyed tags carry its array row and array column.
     */
    public interface HeadClickListener {
        void onHeadSortClickEvent(View itemView);
    }

    /**
     * Receives the clicked body view before the built-in tree toggle runs, whether or not that
     * toggle is enabled.
     */
    public interface BodyClickListener {
        void onBodyClickEvent(View itemView);
    }

    private HeadClickListener headClickListener;
    private BodyClickListener bodyClickListener;

    private Context context;
    /**
     * Multiplier from dp to pixels; every width and height is returned as Math.round(dp *
     * density), so 38 dp at density 2.0 gives 76 px.
     */
    private float density;
    /**
     * Source of every cell, and also written to: sorting, null cleanup and check box clicks change
     * these row arrays in place, so a caller holding the same array sees the changes.
     */
    private String[][] table;

    private int orientation = Configuration.ORIENTATION_PORTRAIT;
    /**
     * Number of leading array columns drawn inside the fixed cell. getColumnCount reports only the
     * rest, so a 6-column array with 2 fixed columns has 4 scrolling columns.
     */
    private int fixColumnCount = 1;

    /**
     * When false, clicks are still forwarded to the external listeners, but the built-in sort,
     * expand and collapse logic is skipped.
     */
    private boolean executeInnerHeadClickListener = true;
    private boolean executeInnerBodyClickListener = true;

    /**
     * Cell width and height defaults are in dp. The paddings are raw pixels, since setPadding
     * takes pixels.
     */
    private int dpWidth = 120;
    private int dpHeight = 38;
    private int paddingStart = 20;
    private int paddingEnd = 16;
    private float fontSize = 14.2f;
    /**
     * Per-array-column settings, indexed by array column. columnWidth is in dp and is needed to
     * create fixed cells. columnGravity is read when any body cell is bound. Neither is
     * null-checked at those points, so both must be set before the table builds views.
     */
    private int[] columnWidth = null;
    private int[] columnGravity;
    private int[] columnType = null;
    private boolean[] columnClick = null;

    /**
     * sortable picks between the sort backgrounds and the plain header background. sortColumn and
     * sortOrder hold the last clicked header's array column and its direction, and headSortFlag
     * mirrors that state per column for drawing.
     */
    private boolean sortable = false;
    private int[] headSortFlag = null;
    private int sortColumn = NONE_VALUE;
    private int sortOrder = NONE_VALUE;
    /**
     * Per array column, whether sorting compares values as numbers. When null, it is built from
     * the data on the first header click and then kept.
     */
    private boolean[] sortTypeNumber = null;

    private boolean checkable = false;
    /**
     * 1-based position, among the fixed TextViews, of the column that carries the tree icons and
     * the folder header. It is compared with the fix loop index, and firstDataColumn - 1 is its
     * array column.
     */
    private int firstDataColumn = 1;

    private int headerRowCount = 1;
    /**
     * Array column indices of each row's level, id and parent id, set together by
     * setCategoryColumns. levelMax and levelMin are the deepest and shallowest levels found among
     * the data rows.
     */
    private int levelColumn = NONE_VALUE;
    private int idColumn = NONE_VALUE;
    private int parentIdColumn = NONE_VALUE;
    private int levelMax = NONE_VALUE;
    private int levelMin = NONE_VALUE;
    /**
     * Open state keyed by the value in the id column, so rows that share an id share one state.
     * getHeight reads it for each row, and the click handlers change it.
     */
    public HashMap<String, Integer> rowOpenCloseStatus = new HashMap<>();

    /**
     * Direct child counts keyed by id, filled by setCountChild. A row with no entry, or with 0, is
     * drawn with a dot instead of an arrow.
     */
    private HashMap<String, Integer> rowChildCount = new HashMap<>();

    /**
     * Applies to columns marked in columnClick: true draws their text underlined in blue, false
     * draws it in plain black.
     */
    private boolean clickableUnderline = true;
    /**
     * Header views bound so far, each added once. A recycled header view that is already in the
     * list is not added again.
     */
    public ArrayList<View> headerList = new ArrayList<>();

    /**
     * A width or height of -1 keeps the 120 dp by 38 dp default. The density is read once here and
     * stored for all later size math.
     */
    public GridAdapter(Context context, String[][] table, int dpWidth, int dpHeight) {
        this.context = context;
        this.density = context.getResources().getDisplayMetrics().density;
        if (dpWidth != -1) this.dpWidth = dpWidth;
        if (dpHeight != -1) this.dpHeight = dpHeight;
        this.table = table;
    }

    /**
     * Like the four-argument constructor, but fixCol leading columns are packed into the fixed
     * cell; 0 makes every column scroll.
     */
    public GridAdapter(Context context, String[][] table, int dpWidth, int dpHeight, int fixCol) {
        this.context = context;
        this.density = context.getResources().getDisplayMetrics().density;
        if (dpWidth != -1) this.dpWidth = dpWidth;
        if (dpHeight != -1) this.dpHeight = dpHeight;
        this.fixColumnCount = fixCol;
        this.table = table;
    }

    public GridAdapter(Context context, String[][] table) {
        this(context, table, 120, 38);
    }

    public GridAdapter(Context context, String[][] table, int fixCol) {
        this(context, table, 120, 38, fixCol);
    }

    /**
     * Only swaps the reference and requests no redraw. Tree data such as rowChildCount, levelMax
     * and rowOpenCloseStatus keeps describing the old array until setCategoryColumns runs again.
     */
    public void setTable(String[][] table) {
        this.table = table;
    }

    public String[][] getTable() {
        return table;
    }

    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    public void setFixColumnCount(int fixColumnCount) {
        this.fixColumnCount = fixColumnCount;
    }

    /**
     * Also resets columnType to COL_TYPE_DEFAULT and headSortFlag to NONE_VALUE for every column,
     * allocating them when null. So it belongs before setColumnType: called after it, it wipes the
     * types while sortable and checkable keep their old values.
     */
    public void setColumnWidth(int[] columnWidth) {
        this.columnWidth = columnWidth;
        if (this.columnType == null) this.columnType = new int[columnWidth.length];
        if (this.headSortFlag == null) this.headSortFlag = new int[columnWidth.length];
        for (int i = 0; i < columnWidth.length; i++) {
            this.columnType[i] = COL_TYPE_DEFAULT;
            this.headSortFlag[i]= NONE_VALUE;
        }
    }

    public void setColumnGravity(int[] columnGravity) {
        this.columnGravity = columnGravity;
    }

    /**
     * Sets sortable and checkable from whether Util.contains finds COL_TYPE_SORT or
     * COL_TYPE_CHECKBOX. When any column sorts, headSortFlag is replaced with a fresh
     * all-NONE_VALUE array of the same length, which drops earlier sort marks.
     */
    public void setColumnType(int[] columnType) {
        this.columnType = columnType;
        this.sortable = Util.contains(columnType, COL_TYPE_SORT);
        if (this.sortable) {
            this.headSortFlag = new int[columnType.length];
            for (int i = 0; i < columnType.length; i++) {
                this.headSortFlag[i]= NONE_VALUE;
            }
        }

        this.checkable = Util.contains(columnType, COL_TYPE_CHECKBOX);
        if (this.checkable) {
            // Moves the tree and folder column to the second fixed TextView. Nothing in this class
            // sets firstDataColumn back to 1, even if a later type array has no check box.
            this.firstDataColumn = 2;
        }
    }

    /**
     * Stores the array itself, which the header click handler then writes into. It must be as long
     * as the array's column count, since clicks index it by array column.
     */
    public void setHeadSortFlag(int[] flag) {
        this.headSortFlag = flag;
    }

    public int[] getHeadSortFlag() {
        return this.headSortFlag;
    }

    /**
     * Given entries fix the compare mode per column. Inference on click still runs over them and
     * can turn true into false, but never false into true.
     */
    public void setSortTypeNumber(boolean[] sortTypeNumber) {
        this.sortTypeNumber = sortTypeNumber;
    }

    /**
     * Per array column; marked columns are styled as links and skip the check box rendering.
     */
    public void setColumnClick(boolean[] columnClick) {
        this.columnClick = columnClick;
    }

    public void setClickableUnderline(boolean clickableUnderline) {
        this.clickableUnderline = clickableUnderline;
    }

    /**
     * Turns on tree mode. The first data row seeds levelMax and levelMin, later rows widen that
     * range, and each data row gets its direct child count. Every row, the header included, is set
     * to NONE_VALUE, so calling this again resets the tree to its starting view through getHeight.
     * Levels must parse as integers or Integer.parseInt throws. Levels 0, 1, 2, 1 give levelMin 0
     * and levelMax 2.
     */
    public void setCategoryColumns(int levelColumn, int idColumn, int parentIdColumn) {
        this.levelColumn = levelColumn;
        this.idColumn = idColumn;
        this.parentIdColumn = parentIdColumn;
        for (int i = 0; i < this.table.length; i++) {
            // Because of the else, a row lowers levelMin only when it did not raise levelMax. Both
            // bounds start from the first data row, so no level can do both at once.
            if (i > headerRowCount) {
                int level = Integer.parseInt(table[i][levelColumn]);
                if (levelMax < level) levelMax = level;
                else if (levelMin > level) levelMin = level;

                setCountChild(i);
            }
            else if (i == headerRowCount) {
                levelMax = Integer.parseInt(table[i][levelColumn]);
                levelMin = Integer.parseInt(table[i][levelColumn]);

                setCountChild(i);
            }
            rowOpenCloseStatus.put(table[i][idColumn], NONE_VALUE);
        }
    }

    /**
     * Sets every data row, skipping the header row, to one status. It is used with NONE_VALUE
     * after a tree sort so that getHeight works out visibility from levels again.
     */
    private void setAllRowStatus(int status) {
        for (int i = headerRowCount; i < table.length; i++) {
            rowOpenCloseStatus.put(table[i][idColumn], status);
        }
    }

    /**
     * Rows deeper than maxLevel get status, and shallower or equal rows are forced open. The
     * header folder passes LEVEL_TOTAL+1, which is 1, so levels 0 and 1 stay visible while levels
     * 2 and deeper open or close together.
     */
    private void setAllRowStatus(int status, int maxLevel) {
        for (int i = headerRowCount; i < table.length; i++) {
            if (Integer.parseInt(table[i][levelColumn]) > maxLevel) {
                rowOpenCloseStatus.put(table[i][idColumn], status);
            }
            else {
                rowOpenCloseStatus.put(table[i][idColumn], ROW_OPEN);
            }
        }
    }

    /**
     * Counts rows at or after the parent whose level is exactly one deeper and whose parent id
     * equals the parent's id. Children placed above the parent in the array are not counted. Each
     * call scans to the end of the array, so setCategoryColumns costs grow with the square of the
     * row count.
     */
    private void setCountChild(int idxParentRow) {
        int count = 0;
        for (int i = idxParentRow; i < table.length; i++) {
            if (Integer.parseInt(table[idxParentRow][levelColumn]) + 1 == Integer.parseInt(table[i][levelColumn])) {
                if (table[idxParentRow][idColumn].equals(table[i][parentIdColumn])) {
                    count++;
                }
            }
        }
        rowChildCount.put(table[idxParentRow][idColumn], count);
    }

    public int getLevelMax() {
        return levelMax;
    }

    /**
     * Also sizes the bucket array of the tree sort, which indexes buckets by level and so needs
     * each row's level within 0..levelMax. A row at levelMax is always drawn with a dot.
     */
    public void setLevelMax(int levelMax) {
        this.levelMax = levelMax;
    }

    public int getLevelMin() {
        return levelMin;
    }

    /**
     * getHeight starts rows deeper than levelMin closed, so a higher levelMin leaves more rows
     * visible at first.
     */
    public void setLevelMin(int levelMin) {
        this.levelMin = levelMin;
    }

    /**
     * The header row is not counted, because the library draws it as row -1; a null or empty array
     * gives 0 rows.
     */
    @Override
    public int getRowCount() {
        if (table == null || table.length < 1) return  0;
        else return table.length - headerRowCount;
    }

    public int getHeaderRowCount() {
        return headerRowCount;
    }

    /**
     * Reports only the scrolling columns, table[0].length - fixColumnCount, for example 7 - 2 = 5.
     * The fixed block is column -1 and is not counted.
     */
    @Override
    public int getColumnCount() {
        if (table == null || table.length < 1 || table[0].length <= 0) return 0;
        if (this.fixColumnCount == 0) return table[0].length;
        else {
            return table[0].length - 1 - (this.fixColumnCount - 1);
        }
    }

    public void setExecuteInnerHeadClickListener(boolean executeInnerHeadClickListener) {
        this.executeInnerHeadClickListener = executeInnerHeadClickListener;
    }

    public void setExecuteInnerBodyClickListener(boolean executeInnerBodyClickListener) {
        this.executeInnerBodyClickListener = executeInnerBodyClickListener;
    }

    /**
     * Works in two passes. When convertView is null it inflates the layout for the cell's view
     * type, and for fixed cells it adds one TextView per fixed column. It then always rebinds
     * text, tags, listeners and styling, so a recycled view fully reflects its new cell.
     */
    @SuppressWarnings("unused")
    @Override
    public View getView(int row, int column, View convertView, ViewGroup parent) {
        View itemView = convertView;
        if (convertView == null) {
            switch (getItemViewType(row, column)) {
                case ITEM_VIEW_TYPE_FIRST_HEADER:// First Header
                    itemView = LayoutInflater.from(context).inflate(R.layout.item_table_header_first_no_textview, parent, false);
                    //해더 고정 부분
                    if (fixColumnCount > 0) {
                        for (int fix = 1; fix <= fixColumnCount; fix++) {
                            TextView fixTextView = new TextView(context);
                            // Ids 1..fixColumnCount let the bind pass find each TextView with
                            // findViewById(fix). headClickEvent compares the same id with
                            // firstDataColumn to recognise the folder header.
                            fixTextView.setId(fix);//id 지정
                            // Width is columnWidth of array column fix-1 in dp, so 80 dp at
                            // density 2.0 is 160 px. columnWidth must cover the fixed columns
                            // before the first fixed cell is created.
                            LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(Math.round(columnWidth[fix - 1] * density), LinearLayout.LayoutParams.MATCH_PARENT);
                            tlp.weight = 1;//weight 지정
                            fixTextView.setLayoutParams(tlp);
                            fixTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
                            fixTextView.setTextColor(context.getResources().getColor(R.color.text_head));
                            fixTextView.setPadding(paddingStart, 0, paddingEnd, 0);
                            ((LinearLayout) itemView.findViewById(R.id.columnsHeaderLayout)).addView(fixTextView);
                        }
                    }
                    break;
                case ITEM_VIEW_TYPE_HEADER:// Header(type:1)
                    itemView = LayoutInflater.from(context).inflate(R.layout.item_table_body_layout, parent, false);
                    TextView tv = itemView.findViewById(R.id.tv_body_row_text);
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
                    tv.setTextColor(context.getResources().getColorStateList(R.color.text_head));
                    tv.setPadding(paddingStart, 0, paddingEnd, 0);
                    // Header cells reuse the body layout, so its memo icon is hidden here.
                    itemView.findViewById(R.id.iv_body_row_memo_icon).setVisibility(View.GONE);
                    break;
                case ITEM_VIEW_TYPE_FIRST_BODY:// body 고정부분(type:2)
                    itemView = LayoutInflater.from(context).inflate(R.layout.item_table_body_first_no_textview, parent, false);
                    //테이블 고정 부분
                    if (fixColumnCount > 0) {
                        for (int fix = 1; fix <= fixColumnCount; fix++) {
                            TextView fixTextView = new TextView(context);
                            fixTextView.setId(fix);//id 지정
                            LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(Math.round(columnWidth[fix - 1] * density), LinearLayout.LayoutParams.MATCH_PARENT);
                            tlp.weight = 1;//weight 지정
                            fixTextView.setLayoutParams(tlp);
                            fixTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
                            fixTextView.setTextColor(context.getResources().getColor(R.color.text_head));
                            fixTextView.setBackgroundResource(R.drawable.bg_head);
                            fixTextView.setPadding(paddingStart, 0, paddingEnd, 0);
                            ((Activity) context).registerForContextMenu(fixTextView);
                            if (fix == firstDataColumn && fixTextView.getText().toString().length() > 20) {
                                fixTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, smallFontSize);
                            }
                            fixTextView.setTextColor(context.getResources().getColor(R.color.text_data));
                            ((LinearLayout) itemView.findViewById(R.id.columnsBodyLayout)).addView(fixTextView);
                        }
                    }
                    break;
                case ITEM_VIEW_TYPE_BODY:// body 부분(type:3)
                    itemView = LayoutInflater.from(context).inflate(R.layout.item_table_body_layout, parent, false);
                    TextView bv = itemView.findViewById(R.id.tv_body_row_text);
                    bv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
                    bv.setTextColor(context.getResources().getColorStateList(R.color.text_head));
                    bv.setPadding(paddingStart, 0, paddingEnd, 0);
                    ((Activity) context).registerForContextMenu(bv);
                    itemView.findViewById(R.id.iv_body_row_memo_icon).setVisibility(View.GONE);

                    break;
            }
        }

        // Starts empty so a null array cell shows empty text instead of a previous value.
        String text = "";
        // bind cell data
        switch (getItemViewType(row, column)) {
            case ITEM_VIEW_TYPE_FIRST_HEADER:// First Header
                if (fixColumnCount > 0) {
                    for (int fix = 1; fix <= fixColumnCount; fix++) {
                        TextView fixTextView = itemView.findViewById(fix);
                        text = "";
                        if (table != null) {
                            // Header row -1 plus headerRowCount reads table[0].
                            if (table[row+headerRowCount][fix-1] != null) text = table[row+headerRowCount][fix-1].toString();
                        }

                        fixTextView.setText(text);
                        // Hidden fixed columns are set GONE instead of being removed, so the view
                        // ids stay in step with the array columns.
                        fixTextView.setVisibility(columnType != null && columnType[fix-1] == COL_TYPE_HIDDEN ? View.GONE : View.VISIBLE);
                        fixTextView.setOnClickListener(headClickEvent);
                        // column is -1 here, so column + fix equals fix - 1, the array column
                        // index the click handler sorts on.
                        fixTextView.setTag(R.id.tag_split_index, column + fix);
                        fixTextView.setTag(R.id.tag_curr_row, row + headerRowCount);
                        fixTextView.setTag(R.id.tag_view, ITEM_VIEW_TYPE_FIRST_HEADER);

                        if (levelColumn != NONE_VALUE) {
                            fixTextView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                            /* Folder icon column */
                            if (fix == firstDataColumn) {
                                fixTextView.setBackgroundResource(net.zenmevio.android.sqliteviewer.R.drawable.bg_sub_head);
                                fixTextView.setPadding(50, 0, 0, 0);
                                // The slot read here is the expand-all state written by
                                // headClickEvent. headSortFlag must already be allocated, by
                                // setColumnWidth or setColumnType, before tree headers are bound.
                                if (headSortFlag[firstDataColumn-1] == NONE_VALUE || headSortFlag[firstDataColumn-1] == ROW_CLOSE) {
                                    fixTextView.setCompoundDrawablesWithIntrinsicBounds(context.getDrawable(R.drawable.folder_add), null, null, null);
                                }
                                else {
                                    fixTextView.setCompoundDrawablesWithIntrinsicBounds(context.getDrawable(R.drawable.folder_sub), null, null, null);
                                }
                                fixTextView.setCompoundDrawablePadding(10);
                            }
                            else {
                                fixTextView.setGravity(Gravity.CENTER);
                                setHeadSortBg(fixTextView, column+fix);
                            }
                        }
                        /* No tree columns */
                        else {
                            fixTextView.setGravity(Gravity.CENTER);
                            setHeadSortBg(fixTextView, column+fix);
                        }
                    }
                }
                else {
                    // With no fixed columns, the whole cell is the click target and is tagged with
                    // column -1.
                    itemView.setOnClickListener(headClickEvent);
                    itemView.setTag(R.id.tag_split_index, column);
                    itemView.setTag(R.id.tag_curr_row, row + headerRowCount);
                    itemView.setTag(R.id.tag_view, ITEM_VIEW_TYPE_FIRST_HEADER);
                }
                if (!headerList.contains(itemView)) headerList.add(itemView);
                break;
            case ITEM_VIEW_TYPE_HEADER:// Header(type:1)
                if (table != null) {
                    // Scrolling column c maps to array column c + fixColumnCount; with 2 fixed
                    // columns, header column 0 shows table[0][2].
                    if (table[row+headerRowCount][column+fixColumnCount] != null) text = table[row+headerRowCount][column+fixColumnCount].toString();
                }
                TextView tv = itemView.findViewById(R.id.tv_body_row_text);
                tv.setText(text);
                tv.setGravity(Gravity.CENTER);

                // Refreshes the background and tag_header_order_type from this column's current
                // sort flag on every bind.
                setHeadSortBg(itemView, column+fixColumnCount);
                itemView.setOnClickListener(headClickEvent);
                itemView.setTag(R.id.tag_split_index, column+fixColumnCount);
                itemView.setTag(R.id.tag_curr_row, row + headerRowCount);
                itemView.setTag(R.id.tag_view, ITEM_VIEW_TYPE_HEADER);
                if (!headerList.contains(itemView)) headerList.add(itemView);
                break;
            case ITEM_VIEW_TYPE_FIRST_BODY:// body 고정부분(type:2)
                if (fixColumnCount > 0) {
                    for (int fixColumn = 1; fixColumn <= fixColumnCount; fixColumn++) {
                        TextView fixTextView = itemView.findViewById(fixColumn);
                        text = "";
                        if (table != null) {
                            if (table[row+headerRowCount][fixColumn-1] != null) text = table[row+headerRowCount][fixColumn-1].toString();
                        }
                        fixTextView.setVisibility(columnType != null && columnType[fixColumn-1] == COL_TYPE_HIDDEN ? View.GONE : View.VISIBLE);
                        // Size is chosen on every bind because a recycled view may come from a row
                        // with a different text length.
                        fixTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fixColumn == firstDataColumn && text.length() > 20 ? smallFontSize : fontSize);
                        fixTextView.setTag(R.id.tag_split_index, column + fixColumn);
                        fixTextView.setTag(R.id.tag_curr_row, row + headerRowCount);
                        fixTextView.setTag(R.id.tag_view, ITEM_VIEW_TYPE_FIRST_BODY);
                        // Set before setColumnCheckBoxText, which replaces this listener on check
                        // box columns. In the reverse order, check box columns would keep
                        // bodyClickEvent and never flip their value.
                        fixTextView.setOnClickListener(bodyClickEvent);
                        fixTextView.setGravity(columnGravity[fixColumn-1]);
                        fixTextView.setBackgroundResource(R.drawable.ripple_body_fix);
                        fixTextView.setClickable(true);
                        // Link-styled columns skip setColumnCheckBoxText, so a column marked both
                        // clickable and check box shows its raw text.
                        if (columnClick != null && columnClick[fixColumn-1]) {
                            if (clickableUnderline) {
                                fixTextView.setText(getUnderline(text));
                                fixTextView.setTextColor(Color.BLUE);
                            }
                            else {
                                fixTextView.setText(text);
                                fixTextView.setTextColor(Color.BLACK);
                            }
                        }
                        else {
                            setColumnCheckBoxText(fixTextView, fixColumn-1, row + headerRowCount, text);
                            fixTextView.setTextColor(Color.BLACK);
                        }

                        // Icon and indent rules for the tree column. Each branch sets both padding
                        // and drawable, because a recycled view may still carry another row's
                        // indent and icon.
                        if (levelColumn != NONE_VALUE) {
                            /* Tree View Text Color */
                            if (fixColumn == firstDataColumn) {
                                fixTextView.setTextColor(context.getResources().getColorStateList(R.color.text_fix_column));
                                /* Total row */
                                if (Integer.parseInt(table[row + headerRowCount][levelColumn]) == LEVEL_TOTAL) {
                                    itemView.findViewById(fixColumn).setBackgroundResource(R.drawable.ripple_body_total);
                                    fixTextView.setGravity(Gravity.CENTER);
                                    fixTextView.setPadding(paddingStart, 0, paddingEnd, 0);
                                    fixTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                                }
                                /*无child row */
                                else if (levelMax == Integer.parseInt(table[row + headerRowCount][levelColumn])) {
                                    fixTextView.setPadding((Integer.parseInt(table[row + headerRowCount][levelColumn])-1)*25, 0, paddingEnd, 0);
                                    fixTextView.setCompoundDrawablesWithIntrinsicBounds(context.getDrawable(R.drawable.ic_dot), null, null, null);
                                }
                                else if (rowChildCount.get(table[row + headerRowCount][idColumn]) == null || rowChildCount.get(table[row + headerRowCount][idColumn]) == 0) {
                                    fixTextView.setPadding((Integer.parseInt(table[row + headerRowCount][levelColumn]) - 1) * 25, 0, paddingEnd, 0);
                                    fixTextView.setCompoundDrawablesWithIntrinsicBounds(context.getDrawable(R.drawable.ic_dot), null, null, null);
                                }
                                /* has children & closed */
                                else if ((row + headerRowCount +1) < table.length && Integer.parseInt(table[row + headerRowCount][levelColumn]) < Integer.parseInt(table[row + headerRowCount + 1][levelColumn])
                                        && table[row + headerRowCount][idColumn].equals(table[row + headerRowCount + 1][parentIdColumn])
                                        && rowOpenCloseStatus.get(table[row+headerRowCount+1][idColumn]) == ROW_CLOSE) {
                                    // The closed test looks only at the next array row, so it
                                    // expects the first child to follow its parent directly, which
                                    // is the order the tree sort rebuilds. A closed next child
                                    // gives the right arrow.
                                    fixTextView.setPadding((Integer.parseInt(table[row + headerRowCount][levelColumn])-1)*25, 0, paddingEnd, 0);
                                    fixTextView.setCompoundDrawablesWithIntrinsicBounds(context.getDrawable(R.drawable.ic_right), null, null, null);
                                }
                                /* has children & open */
                                else {
                                    // Reached when the next row is not a child or that child is
                                    // open, and draws the down arrow.
                                    fixTextView.setPadding((Integer.parseInt(table[row + headerRowCount][levelColumn]) - 1) * 25, 0, paddingEnd, 0);
                                    fixTextView.setCompoundDrawablesWithIntrinsicBounds(context.getDrawable(R.drawable.ic_bottom), null, null, null);
                                }
                            }
                            else {
                                /* Total Row */
                                if (Integer.parseInt(table[row + headerRowCount][levelColumn]) == LEVEL_TOTAL) {
                                    // The other fixed columns of a total row get only the total
                                    // background.
                                    fixTextView.setBackgroundResource(R.drawable.ripple_body_total);
                                }
                            }
                        }
                    }
                }
                else {
                    // With no fixed columns, the whole cell carries the body tags and listener,
                    // tagged with column -1.
                    itemView.setOnClickListener(bodyClickEvent);
                    itemView.setTag(R.id.tag_split_index, column);
                    itemView.setTag(R.id.tag_curr_row, row + headerRowCount);
                    itemView.setTag(R.id.tag_view, ITEM_VIEW_TYPE_FIRST_BODY);
                }
                break;
            case ITEM_VIEW_TYPE_BODY:// body 부분(type:3)
                if (table != null) {
                    if (table[row + headerRowCount][column + fixColumnCount] != null)
                        text = table[row + headerRowCount][column + fixColumnCount].toString();
                }
                // Gives each body cell its own id from its column and row. With 1 fixed column,
                // column 0, 10 rows and row 3 it is (1+2+0)*10+3 = 33. The smallest id,
                // (fixColumnCount+2)*rowCount, stays above the fixed TextView ids whenever there
                // is a row.
                itemView.setId((fixColumnCount + 2 + column) * getRowCount() + row);
                itemView.setOnClickListener(bodyClickEvent);
                itemView.setTag(R.id.tag_split_index, column + fixColumnCount);
                itemView.setTag(R.id.tag_curr_row, row + headerRowCount);
                itemView.setTag(R.id.tag_view, ITEM_VIEW_TYPE_BODY);
                TextView tv1 = itemView.findViewById(R.id.tv_body_row_text);
                tv1.setTextColor(context.getResources().getColorStateList(R.color.text_data));
                tv1.setBackgroundResource(R.drawable.ripple_body);
                // columnGravity is indexed by array column and read here without a null check.
                tv1.setGravity(columnGravity[column+fixColumnCount]);
                if (columnClick != null && columnClick[column+fixColumnCount]) {
                    if (clickableUnderline) {
                        tv1.setText(getUnderline(text));
                        tv1.setTextColor(Color.BLUE);
                    }
                    else {
                        tv1.setText(text);
                        tv1.setTextColor(Color.BLACK);
                    }
                }
                else {
                    // The check box listener goes on the inner TextView, while bodyClickEvent
                    // stays on the outer cell.
                    setColumnCheckBoxText(tv1, column + fixColumnCount, row + headerRowCount, text);
                    tv1.setTextColor(Color.BLACK);
                }

                /* Set Row Color */
                if (levelColumn != NONE_VALUE) {
                    // In tree mode a total row overrides the ripple background set above.
                    if (Integer.parseInt(table[row + headerRowCount][levelColumn]) == LEVEL_TOTAL)
                        /* Total row */tv1.setBackgroundResource(R.drawable.ripple_body_total);
                }
                break;
        }
        return itemView;
    }

    /**
     * Draws a header's sort state and records it in tag_header_order_type as ASC, DESC or
     * NONE_VALUE, with column as an array column index. On API level LOLLIPOP and below it uses
     * the icon_ord drawables, and on later levels the bg_sub_head_order drawables. Columns that
     * are not COL_TYPE_SORT, and every column when nothing sorts, get the plain sub-header
     * background.
     */
    private void setHeadSortBg(View view, int column) {
        if (!sortable) {
            view.setBackgroundResource(net.zenmevio.android.sqliteviewer.R.drawable.bg_sub_head);
            view.setTag(R.id.tag_header_order_type, NONE_VALUE);
        }
        else {
            // When sortable, columnType and headSortFlag are both indexed here, so both must cover
            // this column.
            if (columnType[column] == COL_TYPE_SORT) {
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                    if (headSortFlag[column] == ASC) {
                        view.setBackgroundResource(net.zenmevio.android.sqliteviewer.R.drawable.icon_ord_asc);
                        view.setTag(R.id.tag_header_order_type, ASC);
                    }
                    else if (headSortFlag[column] == DESC) {
                        view.setBackgroundResource(net.zenmevio.android.sqliteviewer.R.drawable.icon_ord_desc);
                        view.setTag(R.id.tag_header_order_type, DESC);
                    }
                    else {
                        view.setBackgroundResource(net.zenmevio.android.sqliteviewer.R.drawable.icon_ord_def);
                        view.setTag(R.id.tag_header_order_type, NONE_VALUE);
                    }
                }
                else {
                    if (headSortFlag[column] == ASC) {
                        view.setBackgroundResource(net.zenmevio.android.sqliteviewer.R.drawable.bg_sub_head_order_asc);
                        view.setTag(R.id.tag_header_order_type, ASC);
                    } else if (headSortFlag[column] == DESC) {
                        view.setBackgroundResource(net.zenmevio.android.sqliteviewer.R.drawable.bg_sub_head_order_desc);
                        view.setTag(R.id.tag_header_order_type, DESC);
                    } else {
                        view.setBackgroundResource(net.zenmevio.android.sqliteviewer.R.drawable.bg_sub_head_order_def);
                        view.setTag(R.id.tag_header_order_type, NONE_VALUE);
                    }
                }
            }
            else {
                view.setBackgroundResource(net.zenmevio.android.sqliteviewer.R.drawable.bg_sub_head);
                view.setTag(R.id.tag_header_order_type, NONE_VALUE);
            }
        }

    }

    /**
     * For check box columns, shows a tick for "Y" and a box for anything else. It also rewrites
     * the array cell to exactly "Y" or "", so values such as "y" or null become unchecked. A click
     * flips the cell and redraws. Other columns, and column -1, just get the text.
     */
    private void setColumnCheckBoxText(TextView textView, final int column, int row, String text) {
        if (columnType != null && column != -1 && columnType[column] == COL_TYPE_CHECKBOX) {
            if ("Y".equals(table[row][column])) {
                textView.setText("√");
                table[row][column] = "Y";
            }
            else {
                textView.setText("□");
                table[row][column] = "";
            }
            // The listener reads the row back from this plain tag; keyed tags such as tag_curr_row
            // are separate slots and are not disturbed.
            textView.setTag(row);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int row = Integer.parseInt(v.getTag().toString());
                    if ("Y".equals(table[row][column])) {
                        table[row][column] = "";
                    }
                    else {
                        table[row][column] = "Y";
                    }
                    notifyDataSetChanged();
                }
            });
        }
        else {
            textView.setText(text);
        }
    }

    /**
     * Underlines the whole string with one span from 0 to its length; an empty string gets an
     * empty span.
     */
    private SpannableString getUnderline(String str) {
        SpannableString spannableString = new SpannableString(str);
        spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
        return spannableString;
    }

    /**
     * Replaces any earlier listener; with null, header clicks are no longer forwarded.
     */
    public void setHeadClickListener(HeadClickListener listener) {
        headClickListener = listener;
    }

    /**
     * Runs the external listener first, then the built-in logic if enabled. Without tree columns
     * it sorts all data rows by the clicked column. In tree mode the folder header opens or closes
     * every row, and any other header sorts each level and then rebuilds parent-child order.
     */
    protected View.OnClickListener headClickEvent = new View.OnClickListener() {
        @Override
        public void onClick(View itemView) {
            if (headClickListener != null) headClickListener.onHeadSortClickEvent(itemView);
            if (executeInnerHeadClickListener) {
                // Missing tags read as -1. tag_split_index holds the array column and tag_curr_row
                // the array row.
                int splitIdx = itemView.getTag(R.id.tag_split_index) == null ? -1 :(int) itemView.getTag(R.id.tag_split_index);
                int row = itemView.getTag(R.id.tag_curr_row) == null ? -1 : (int) itemView.getTag(R.id.tag_curr_row);
                int viewType = itemView.getTag(R.id.tag_view) == null ? -1: (int) itemView.getTag(R.id.tag_view);

                // tag_row and tag_column are not set by this class, so they read -1 here unless
                // other code sets them on the view.
                int tagRow = itemView.getTag(net.zenmevio.android.sqliteviewer.R.id.tag_row) == null ? -1: (int) itemView.getTag(net.zenmevio.android.sqliteviewer.R.id.tag_row);
                int tagColumn = itemView.getTag(net.zenmevio.android.sqliteviewer.R.id.tag_column) == null ? -1: (int) itemView.getTag(net.zenmevio.android.sqliteviewer.R.id.tag_column);
                Log.e(TAG, viewType + "(" + tagRow + "," + tagColumn + ")" + " (" + row + "," + splitIdx + ") getId=" + itemView.getId()) ;

                if (levelColumn == NONE_VALUE) {
                    headSortFlag = getHeadSortFlag();
                    // Sort state per click: a first click sorts DESC, a repeat click on the same
                    // column flips between ASC and DESC, and a click on another column clears the
                    // old flag and starts at DESC. Clicking column 3 twice gives DESC then ASC;
                    // clicking column 5 next gives DESC and puts column 3 back to NONE_VALUE.
                    if (sortColumn == NONE_VALUE) {
                        sortOrder = DESC;
                        sortColumn = splitIdx;
                        headSortFlag[sortColumn] = sortOrder;
                    } else if (sortColumn == splitIdx) {
                        sortColumn = splitIdx;
                        if (sortOrder == ASC) sortOrder = DESC;
                        else sortOrder = ASC;
                        headSortFlag[sortColumn] = sortOrder;
                    } else {
                        headSortFlag[sortColumn] = NONE_VALUE;
                        sortColumn = splitIdx;
                        sortOrder = DESC;
                        headSortFlag[sortColumn] = sortOrder;
                    }

                    // With no compare modes given, every column starts as numeric and the scan
                    // below narrows that down.
                    if (sortTypeNumber == null) {

                        sortTypeNumber = new boolean[table[0].length];

                        for (int r = 0; r < table[0].length; r++) {
                            sortTypeNumber[r] = true;
                        }
                    }

                    ArrayList<String[]> list = new ArrayList<>();
                    for (int r = headerRowCount; r < table.length; r++) {
                        for (int f = 0; f < table[0].length; f++) {
                            // Null cells become empty strings in the array itself, so neither the
                            // inference nor the sort sees null.
                            if (table[r][f] == null) table[r][f] = "";

                            // A column stays numeric only while each value, cut at any ^ and with
                            // -, comma and dot removed, is all digits. A value with two or more
                            // dots is text. "1,234.5" becomes "12345" and stays numeric, "1.2.3"
                            // splits into three parts and marks the column as text, and "12^x" is
                            // tested as "12". Empty cells match the pattern.
                            if (sortTypeNumber[f]) {
                                if (table[r][f].split("[.]").length > 2) {
                                    sortTypeNumber[f] = false;
                                }
                                else {
                                    if (table[r][f].contains("^")) {
                                        sortTypeNumber[f] = Pattern.matches("^[0-9]*$", (table[r][f].split("\\^"))[0].replaceAll("[-,.]", ""));
                                    }
                                    else {
                                        sortTypeNumber[f] = Pattern.matches("^[0-9]*$", table[r][f].replaceAll("[-,.]", ""));
                                    }
                                }
                            }
                        }
                        // Rows are cloned, so sorting the list leaves the array untouched until
                        // the copy-back.
                        list.add(table[r].clone());
                    }

                    if (sortOrder == ASC && sortColumn != NONE_VALUE) {
                        // Util.rowSortASC and rowSortDESC receive the list, the per-column compare
                        // modes and the array column to sort on.
                        Util.rowSortASC(list, sortTypeNumber, sortColumn);
                    } else if (sortOrder == DESC && sortColumn != NONE_VALUE) {
                        Util.rowSortDESC(list, sortTypeNumber, sortColumn);
                    }

                    // The header row goes back on top, unsorted.
                    list.add(0, table[0].clone());

                    for (int i = 0; i < list.size(); i++) {
                        // Copies into the existing row arrays, so both the outer array and each
                        // row array keep their identity while their contents take the new order.
                        System.arraycopy(list.get(i), 0, table[i], 0, table[0].length);
                    }
                    setTable(table);
                }

                else {
                    /* header folder icon: expand or collapse all rows */
                    if (tagRow == -1 && tagColumn == -1 && itemView.getId() == firstDataColumn) {
                        // In tree mode the folder column's slot, which never sorts, holds the
                        // expand-all state instead of a sort order, with NONE_VALUE or ROW_CLOSE
                        // meaning collapsed. Binding reads the same slot to pick the folder icon.
                        if (headSortFlag[firstDataColumn-1] == NONE_VALUE || headSortFlag[firstDataColumn-1] == ROW_CLOSE) {
                            headSortFlag[firstDataColumn-1] = ROW_OPEN;
                            // Opening sets levels 2 and deeper to ROW_OPEN as well, so every row
                            // shows. The return skips the sort code below.
                            setAllRowStatus(ROW_OPEN, LEVEL_TOTAL+1);
                            notifyDataSetChanged();
                            return;
                        } else {
                            headSortFlag[firstDataColumn-1] = ROW_CLOSE;
                            // Collapsing closes levels 2 and deeper but forces levels 0 and 1
                            // open, so the first two levels stay visible.
                            setAllRowStatus(ROW_CLOSE, LEVEL_TOTAL+1);
                            notifyDataSetChanged();
                            return;
                        }
                    }
                    else {
                        headSortFlag = getHeadSortFlag();
                        if (sortColumn == NONE_VALUE) {
                            sortOrder = DESC;
                            sortColumn = splitIdx;
                            headSortFlag[sortColumn] = sortOrder;
                        } else if (sortColumn == splitIdx) {
                            sortColumn = splitIdx;
                            if (sortOrder == ASC) sortOrder = DESC;
                            else sortOrder = ASC;
                            headSortFlag[sortColumn] = sortOrder;
                        } else {
                            headSortFlag[sortColumn] = NONE_VALUE;
                            sortColumn = splitIdx;
                            sortOrder = DESC;
                            headSortFlag[sortColumn] = sortOrder;
                        }

                        if (sortTypeNumber == null) {

                            sortTypeNumber = new boolean[table[0].length];

                            for (int r = 0; r < table[0].length; r++) {
                                sortTypeNumber[r] = true;
                            }
                        }

                        ArrayList<String[]> list = new ArrayList<>();
                        // One bucket per level 0..levelMax. Each row's parsed level picks its
                        // bucket, so a level outside that range throws.
                        ArrayList<String[]>[] treeList = new ArrayList[levelMax+1];
                        for (int l = 0; l <= levelMax; l++) {
                            treeList[l] = new ArrayList<>();
                        }
                        for (int r = headerRowCount; r < table.length; r++) {
                            for (int f = 0; f < table[0].length; f++) {
                                if (table[r][f] == null) table[r][f] = "";

                                if (sortTypeNumber[f]) {
                                    if (table[r][f].split("[.]").length > 2) {
                                        sortTypeNumber[f] = false;
                                    }
                                    else {
                                        if (table[r][f].contains("^")) {
                                            sortTypeNumber[f] = Pattern.matches("^[0-9]*$", (table[r][f].split("\\^"))[0].replaceAll("[-,.]", ""));
                                        }
                                        else {
                                            sortTypeNumber[f] = Pattern.matches("^[0-9]*$", table[r][f].replaceAll("[-,.]", ""));
                                        }
                                    }
                                }
                            }
                            treeList[Integer.parseInt(table[r][levelColumn])].add(table[r].clone());
                        }

                        if (sortOrder == ASC && sortColumn != NONE_VALUE) {
                            // Each level is sorted on its own, which orders siblings among
                            // themselves; parents and children are joined again below.
                            for (int l = 0; l <= levelMax; l++)
                                Util.rowSortASC(treeList[l], sortTypeNumber, sortColumn);
                        } else if (sortOrder == DESC && sortColumn != NONE_VALUE) {
                            for (int l = 0; l <= levelMax; l++)
                                Util.rowSortDESC(treeList[l], sortTypeNumber, sortColumn);
                        }

                        // rebuild the rows so that each parent is followed by its sorted children
                        for (int l = 0; l < levelMax; l++) {
                            // Each parent at level l gets its children from level l+1, in their
                            // sorted order, inserted right after the parent's position in list.
                            // Level 0 rows are appended on the inner pass where low is 0, which
                            // runs only when level 1 has rows. With level 0 sorted as [A, B] and
                            // level 1 as [b1, a1], list grows A; A, a1; A, a1, B; A, a1, B, b1.
                            for (int t = 0; t < treeList[l].size(); t++) {
                                ArrayList<String[]> inner = new ArrayList<>();
                                for (int low = 0; low < treeList[l+1].size(); low++) {
                                    if (l == 0 && low == 0) {
                                        list.add(treeList[l].get(t));
                                    }
                                    if (treeList[l].get(t)[idColumn].equals(treeList[l+1].get(low)[parentIdColumn])){
                                        inner.add(treeList[l+1].get(low));
                                    }
                                }
                                // indexOf finds the parent by identity, because arrays do not
                                // override equals, so two rows with equal contents still resolve
                                // to the intended clone.
                                list.addAll(list.indexOf(treeList[l].get(t))+1, inner);
                            }
                        }

                        list.add(0, table[0].clone());

                        // The new order is written back only when the rebuilt list holds as many
                        // rows as the array, header included. Rows whose parent was never placed
                        // are missing from list, and then the array keeps its old order while the
                        // sort flags still change.
                        if (list.size() == table.length) {
                            for (int i = 0; i < list.size(); i++) {
                                System.arraycopy(list.get(i), 0, table[i], 0, table[0].length);
                            }
                        }

                        setTable(table);
                        // Every row goes back to NONE_VALUE, so getHeight works out visibility
                        // from levels again and subtrees opened before the sort close.
                        setAllRowStatus(NONE_VALUE);
                    }
                }
                setHeadSortFlag(headSortFlag);
                // The redraw makes headers pick up the new flags through setHeadSortBg and makes
                // body cells show the reordered array.
                notifyDataSetChanged();
            }
        }
    };

    /**
     * Replaces any earlier listener; with null, body clicks are no longer forwarded.
     */
    public void setBodyClickListener(BodyClickListener listener) {
        bodyClickListener = listener;
    }

    /**
     * Forwards to the external listener, then in tree mode toggles the clicked row's children.
     * Each deeper row whose parent id is the clicked row's id flips: a closed row opens, and any
     * other row closes. A row being closed also closes its whole subtree, so reopening the parent
     * later shows only its direct children.
     */
    protected View.OnClickListener bodyClickEvent = new View.OnClickListener() {
        @Override
        public void onClick(View itemView) {
            if (bodyClickListener != null) bodyClickListener.onBodyClickEvent(itemView);
            if (executeInnerBodyClickListener) {
                int splitIdx = itemView.getTag(R.id.tag_split_index) == null ? -1 :(int) itemView.getTag(R.id.tag_split_index);
                int row = itemView.getTag(R.id.tag_curr_row) == null ? -1 : (int) itemView.getTag(R.id.tag_curr_row);

                Log.e(TAG, "table[" + row + "][" + splitIdx + "]=" + table[row][splitIdx]) ;

                if (levelColumn != NONE_VALUE) {
                    for (int i = headerRowCount; i < table.length; i++) {
                        // Only the deeper-level test and the parent id match select a row, so with
                        // unique ids just the direct children are toggled.
                        if (Integer.parseInt(table[row][levelColumn]) < Integer.parseInt(table[i][levelColumn])) {
                            if (table[row][idColumn].equals(table[i][parentIdColumn])) {
                                // A child still at NONE_VALUE, not yet measured by getHeight,
                                // counts as not closed, so the first click closes it.
                                if (rowOpenCloseStatus.get(table[i][idColumn]) == ROW_CLOSE) {
                                    rowOpenCloseStatus.put(table[i][idColumn], ROW_OPEN);
                                }
                                else {
                                    rowOpenCloseStatus.put(table[i][idColumn], ROW_CLOSE);
                                    closeAllChild(table[i][idColumn]);
                                }
                            }
                        }
                    }
                    notifyDataSetChanged();
                }

            }
        }
    };

    /**
     * Depth first: every row whose parent id equals parentId is closed, and then that row's own
     * children are closed in turn. Each visited id triggers a scan of the whole array, header row
     * included. It changes only the map and does not call notifyDataSetChanged.
     */
    public void closeAllChild(String parentId) {
        for (int i = 0; i < table.length; i++) {
            if (parentId.equals(table[i][parentIdColumn])) {
                rowOpenCloseStatus.put(table[i][idColumn], ROW_CLOSE);
                closeAllChild(table[i][idColumn]);
            }
        }

    }

    /**
     * Without tree columns every row, header included, is dpHeight dp. In tree mode the header
     * (row -1) and the first data row (row 0) always get full height. Other rows read their
     * status, and NONE_VALUE is settled here: rows deeper than levelMin close and the rest open.
     * With levelMin 0, dpHeight 38 and density 2, a level 1 row starts closed at 0 px and a level
     * 0 row open at 76 px.
     */
    @Override
    public int getHeight(int row) {

        if (levelColumn == NONE_VALUE) return Math.round(dpHeight * density);
        else {
            if (row > 0) {
                if (rowOpenCloseStatus.get(table[headerRowCount + row][idColumn]) == NONE_VALUE) {
                    if (Integer.parseInt(table[row + headerRowCount][levelColumn]) > levelMin) {
                        rowOpenCloseStatus.put(table[row + headerRowCount][idColumn], ROW_CLOSE);
                        return 0;
                    }
                    else {
                        rowOpenCloseStatus.put(table[row + headerRowCount][idColumn], ROW_OPEN);
                        return Math.round(dpHeight * density);
                    }
                }
                else if (rowOpenCloseStatus.get(table[row + headerRowCount][idColumn]) == ROW_OPEN) return Math.round(dpHeight * density);
                else return 0;
            }
            else {
                return Math.round(dpHeight * density);
            }
        }
    }

    @SuppressWarnings("UnnecessaryLocalVariable")
    @Override
    public int getWidth(int column) {
        // Hidden columns get zero width instead of being removed. The fixed block (column -1) leaves
        // out its hidden columns below, and getView hides their views.
        if (columnType != null && column >= 0 && columnType[fixColumnCount+column] == COL_TYPE_HIDDEN) {
            return 0;
        }
        else if (columnWidth == null) {
            // Without a width array every column, the fixed block included, gets dpWidth; 120 dp
            // at density 3 is 360 px, however many columns are fixed.
            return Math.round(dpWidth * density);
        }
        else if (column < 0) {

            int widthSum = 0;
            // For column -1, this branch is taken when fixColumnCount is 0 or 1. A count of 0
            // gives a width of 0, and 1 gives the first column's width without the hidden check.
            if (column+(fixColumnCount-1) < 0) {
                widthSum = Math.round(columnWidth[0] * density) * fixColumnCount;
            }
            else {
                // The fixed block width is the sum of the first fixColumnCount widths, hidden ones
                // left out. {80, 60} dp at density 2 gives 160 + 120 = 280 px.
                for (int i = 0; i < fixColumnCount; i++) {
                    if (columnType != null && columnType[i] == COL_TYPE_HIDDEN) continue;
                    widthSum += Math.round(columnWidth[i] * density);
                }
            }
            return widthSum;
        }
        else {
            // Scrolling column c uses the width of array column c + fixColumnCount.
            return Math.round(columnWidth[column+fixColumnCount] * density);
        }
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /**
     * The sign of each index picks the type, because the library passes -1 for the header row and
     * for the fixed column. getView uses this to choose both the layout and the binding.
     */
    @Override
    public int getItemViewType(int row, int column) {
        if (row < 0 && column < 0) {
            return ITEM_VIEW_TYPE_FIRST_HEADER;
        }
        else if (row < 0) {
            return ITEM_VIEW_TYPE_HEADER;
        }
        else if (column < 0) {
            return ITEM_VIEW_TYPE_FIRST_BODY;
        }
        else {
            return ITEM_VIEW_TYPE_BODY;
        }
    }

    /**
     * Matches the four distinct values getItemViewType returns, so a recycled view is only reused
     * for a cell of its own type.
     */
    @Override
    public int getViewTypeCount() {
        return 4;
    }
}
