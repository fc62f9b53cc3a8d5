/*
 * Stand-in for com.inqbarna.tablefixheaders.adapters.BaseTableAdapter (TableFixHeaders library by
 * InQBarna), written from its callers in this project: the adapter that TableFixHeaders asks for
 * its cells. Row -1 is the header row and column -1 the fixed column.
 */
package com.inqbarna.tablefixheaders.adapters;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseTableAdapter {

    private final DataSetObservable dataSetObservable = new DataSetObservable();

    /**
     * Body rows, the header row not counted.
     */
    public abstract int getRowCount();

    /**
     * Scrolling columns, the fixed column not counted.
     */
    public abstract int getColumnCount();

    /**
     * The cell at row and column, built anew or bound into convertView, a cell of the same
     * item view type that is no longer shown.
     */
    public abstract View getView(int row, int column, View convertView, ViewGroup parent);

    /**
     * Width in px of a column, -1 for the fixed column.
     */
    public abstract int getWidth(int column);

    /**
     * Height in px of a row, -1 for the header row.
     */
    public abstract int getHeight(int row);

    /**
     * A type from 0 to getViewTypeCount() - 1; only cells of one type share views.
     */
    public abstract int getItemViewType(int row, int column);

    public abstract int getViewTypeCount();

    public void registerDataSetObserver(DataSetObserver observer) {
        dataSetObservable.registerObserver(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        dataSetObservable.unregisterObserver(observer);
    }

    /**
     * Tells the table to ask for its sizes and cells again.
     */
    public void notifyDataSetChanged() {
        dataSetObservable.notifyChanged();
    }
}
