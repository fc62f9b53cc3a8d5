/*
 * Holds one table's name, CREATE sql and row count, all fixed at construction, along with a column
 * list that starts empty and can be replaced through setColumns or changed through the list the
 * getter returns.
 */
package net.zenmevio.android.common.model;

import java.util.ArrayList;

/**
 * One table of sqlite_master with its CREATE statement, its row count and its columns.
 */
public class TableInfo {

    private String name;
    private String sql;
    private int count;
    private ArrayList<Column> columns = new ArrayList<>();

    public TableInfo(String name, String sql, int count) {
        this.name = name;
        this.sql = sql;
        this.count = count;
    }

    public String getName() {
        return name;
    }

    public String getSql() {
        return sql;
    }

    public int getCount() {
        return count;
    }

    public ArrayList<Column> getColumns() {
        return columns;
    }

    public void setColumns(ArrayList<Column> columns) {
        this.columns = columns;
    }
}
