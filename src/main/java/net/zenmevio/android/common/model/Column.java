package net.zenmevio.android.common.model;

/**
 * One column of a table, as one row of PRAGMA table_info gives it.
 */
public class Column {

    private int cid;
    private String name;
    private String type;
    private int notnull;
    private String dflt_value;
    private int pk;

    public Column(int cid, String name, String type, int notnull, String dflt_value, int pk) {
        this.cid = cid;
        this.name = name;
        this.type = type;
        this.notnull = notnull;
        this.dflt_value = dflt_value;
        this.pk = pk;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    /**
     * 0 when the column is not part of the primary key, otherwise its position in the key from 1.
     */
    public int getPk() {
        return pk;
    }
}
