package net.zenmevio.android.common.model;

/**
 * One cell of a query result: its column name, its Cursor.FIELD_TYPE_* type, its text and whether
 * it is NULL.
 */
public class ColumnInfo {

    private String name;
    private int type;
    private String value;
    private boolean isNull;

    public ColumnInfo(String name, int type, String value, boolean isNull) {
        this.name = name;
        this.type = type;
        this.value = value;
        this.isNull = isNull;
    }
}
