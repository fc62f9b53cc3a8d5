/*
 * Stand-in for com.inqbarna.tablefixheaders.TableFixHeaders (TableFixHeaders library by
 * InQBarna), written from its callers in this project: a table whose header row (row -1) and
 * fixed column (column -1) stay in place while the body scrolls both ways under a drag. It asks its
 * BaseTableAdapter only for the cells that are in sight and lays itself out again when the adapter
 * is set or tells of a change.
 */
package com.inqbarna.tablefixheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.inqbarna.tablefixheaders.adapters.BaseTableAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class TableFixHeaders extends ViewGroup {

    private BaseTableAdapter adapter;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            reload(true);
        }

        @Override
        public void onInvalidated() {
            reload(true);
        }
    };

    /**
     * Edges of the scrolling columns and of the body rows, from 0 at the first one; the last entry
     * is the width or height of them all.
     */
    private int[] columnX = new int[1];
    private int[] rowY = new int[1];
    private int fixedWidth;
    private int headerHeight;
    private int scrollX;
    private int scrollY;

    /**
     * Cells in sight, by row and column, and the cells put aside for reuse, by item view type.
     */
    private final HashMap<Long, View> cells = new HashMap<>();
    private final ArrayList<ArrayList<View>> recycled = new ArrayList<>();

    private final int touchSlop;
    private float lastX;
    private float lastY;
    private boolean dragging;

    public TableFixHeaders(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(BaseTableAdapter adapter) {
        if (this.adapter != null) this.adapter.unregisterDataSetObserver(observer);
        this.adapter = adapter;
        recycled.clear();
        scrollX = 0;
        scrollY = 0;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
            for (int i = 0; i < adapter.getViewTypeCount(); i++) recycled.add(new ArrayList<View>());
        }
        reload(false);
    }

    /**
     * Reads the sizes again and asks for every cell in sight anew. Views of the old cells are kept
     * for reuse only while the adapter stays the same.
     */
    private void reload(boolean reuse) {
        for (View view : cells.values()) {
            removeViewInLayout(view);
            if (reuse) recycled.get(((CellParams) view.getLayoutParams()).type).add(view);
        }
        cells.clear();
        int columns = adapter == null ? 0 : adapter.getColumnCount();
        int rows = adapter == null ? 0 : adapter.getRowCount();
        fixedWidth = adapter == null ? 0 : adapter.getWidth(-1);
        headerHeight = adapter == null ? 0 : adapter.getHeight(-1);
        columnX = new int[columns + 1];
        for (int c = 0; c < columns; c++) columnX[c + 1] = columnX[c] + adapter.getWidth(c);
        rowY = new int[rows + 1];
        for (int r = 0; r < rows; r++) rowY[r + 1] = rowY[r] + adapter.getHeight(r);
        if (getWidth() > 0) {
            clampScroll();
            fill();
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(fixedWidth + columnX[columnX.length - 1], widthMeasureSpec),
                resolveSize(headerHeight + rowY[rowY.length - 1], heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        clampScroll();
        fill();
    }

    private void clampScroll() {
        int maxX = Math.max(0, columnX[columnX.length - 1] - (getWidth() - fixedWidth));
        int maxY = Math.max(0, rowY[rowY.length - 1] - (getHeight() - headerHeight));
        scrollX = Math.max(0, Math.min(scrollX, maxX));
        scrollY = Math.max(0, Math.min(scrollY, maxY));
    }

    /**
     * Index of the first span that ends after offset, or the span count when none does.
     */
    private static int firstAfter(int[] edges, int offset) {
        int i = 0;
        while (i < edges.length - 1 && edges[i + 1] <= offset) i++;
        return i;
    }

    /**
     * Index after the last span that starts before end.
     */
    private static int endBefore(int[] edges, int first, int end) {
        int i = first;
        while (i < edges.length - 1 && edges[i] < end) i++;
        return i;
    }

    /**
     * Drops the cells that went out of sight, adds the ones that came into sight and places them
     * all for the present scroll offsets.
     */
    private void fill() {
        if (adapter == null) return;
        int firstColumn = firstAfter(columnX, scrollX);
        int endColumn = endBefore(columnX, firstColumn, scrollX + getWidth() - fixedWidth);
        int firstRow = firstAfter(rowY, scrollY);
        int endRow = endBefore(rowY, firstRow, scrollY + getHeight() - headerHeight);

        for (Iterator<View> it = cells.values().iterator(); it.hasNext(); ) {
            View view = it.next();
            CellParams params = (CellParams) view.getLayoutParams();
            if ((params.row >= 0 && (params.row < firstRow || params.row >= endRow))
                    || (params.column >= 0 && (params.column < firstColumn || params.column >= endColumn))) {
                it.remove();
                removeViewInLayout(view);
                recycled.get(params.type).add(view);
            }
        }

        for (int i = firstRow - 1; i < endRow; i++) {
            int row = i < firstRow ? -1 : i;
            for (int j = firstColumn - 1; j < endColumn; j++) {
                place(row, j < firstColumn ? -1 : j);
            }
        }
    }

    private void place(int row, int column) {
        int width = column < 0 ? fixedWidth : columnX[column + 1] - columnX[column];
        int height = row < 0 ? headerHeight : rowY[row + 1] - rowY[row];
        if (width <= 0 || height <= 0) return;
        long key = ((long) row << 32) | (column & 0xffffffffL);
        View view = cells.get(key);
        if (view == null) {
            int type = adapter.getItemViewType(row, column);
            ArrayList<View> pool = recycled.get(type);
            view = adapter.getView(row, column, pool.isEmpty() ? null : pool.remove(pool.size() - 1), this);
            // Body cells go under everything, the corner over everything, and the header row and
            // fixed column between them, so the fixed parts cover the body in drawing and touch.
            int index;
            if (row >= 0 && column >= 0) index = 0;
            else if (row < 0 && column < 0) index = -1;
            else index = getChildCount() - (cells.containsKey(((long) -1 << 32) | 0xffffffffL) ? 1 : 0);
            addViewInLayout(view, index, new CellParams(width, height, row, column, type), true);
            cells.put(key, view);
        }
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        int x = column < 0 ? 0 : fixedWidth + columnX[column] - scrollX;
        int y = row < 0 ? 0 : headerHeight + rowY[row] - scrollY;
        view.layout(x, y, x + width, y + height);
    }

    /**
     * Keeps scrolled cells out of the fixed parts: body cells draw only right of the fixed column
     * and below the header row, header cells only right of the fixed column, fixed cells only below
     * the header row.
     */
    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        CellParams params = (CellParams) child.getLayoutParams();
        canvas.save();
        if (params.row >= 0 || params.column >= 0) {
            canvas.clipRect(params.column < 0 ? 0 : fixedWidth, params.row < 0 ? 0 : headerHeight, getWidth(), getHeight());
        }
        boolean more = super.drawChild(canvas, child, drawingTime);
        canvas.restore();
        return more;
    }

    private void scrollTable(int dx, int dy) {
        scrollX += dx;
        scrollY += dy;
        clampScroll();
        fill();
        invalidate();
    }

    private void touchDown(MotionEvent event) {
        lastX = event.getX();
        lastY = event.getY();
        dragging = false;
    }

    /**
     * Starts a drag once the finger has moved further than the touch slop from where it went down.
     */
    private void startDragIfMoved(MotionEvent event) {
        if (!dragging && (Math.abs(event.getX() - lastX) > touchSlop || Math.abs(event.getY() - lastY) > touchSlop)) {
            dragging = true;
            lastX = event.getX();
            lastY = event.getY();
            if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfMoved(event);
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfMoved(event);
                if (dragging) {
                    int dx = (int) (lastX - event.getX());
                    int dy = (int) (lastY - event.getY());
                    lastX -= dx;
                    lastY -= dy;
                    scrollTable(dx, dy);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return true;
    }

    /**
     * Where a cell sits in the table, and its item view type for reuse.
     */
    private static class CellParams extends ViewGroup.LayoutParams {
        final int row;
        final int column;
        final int type;

        CellParams(int width, int height, int row, int column, int type) {
            super(width, height);
            this.row = row;
            this.column = column;
            this.type = type;
        }
    }
}
