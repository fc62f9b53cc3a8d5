/*
 * Stand-in for net.sqlcipher.database.SQLiteDatabase (SQLCipher for Android), written from its
 * callers in this project. The work is handed to SQLite3 Multiple Ciphers
 * (io.github.willena:sqlite-jdbc), which reads and writes the SQLCipher 4 format; an empty
 * password opens and makes plain SQLite files, as in SQLCipher.
 */
package net.sqlcipher.database;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

import org.sqlite.SQLiteOpenMode;
import org.sqlite.mc.SQLiteMCConfig;
import org.sqlite.mc.SQLiteMCSqlCipherConfig;

public class SQLiteDatabase {

    public static final int OPEN_READWRITE = 0x00000000;

    /** Callers pass null; no custom cursors are made here. */
    public interface CursorFactory {
    }

    final Connection connection;

    private SQLiteDatabase(Connection connection) {
        this.connection = connection;
    }

    /** The native library ships inside the driver jar and loads itself. */
    public static void loadLibs(Context context) {
    }

    public static void loadLibs(Context context, File workingDir) {
    }

    /** Opens an existing file; a wrong password or a non-database file throws SQLiteException. */
    public static SQLiteDatabase openDatabase(String path, String password, CursorFactory factory, int flags) {
        return open(path, password, false);
    }

    static SQLiteDatabase open(String path, String password, boolean create) {
        SQLiteMCConfig config = SQLiteMCSqlCipherConfig.getV4Defaults()
                .withKey(password == null ? "" : password).build();
        if (!create) {
            config.resetOpenMode(SQLiteOpenMode.CREATE);
        }
        try {
            // Not DriverManager: under Robolectric it may not see the registered driver.
            return new SQLiteDatabase(org.sqlite.JDBC.createConnection("jdbc:sqlite:" + path, config.toProperties()));
        } catch (SQLException e) {
            throw new SQLiteException(e.getMessage(), e);
        }
    }

    /**
     * Runs the statement at once, with selectionArgs bound as text parameters. Statements that
     * return no rows (CREATE, INSERT, ...) give an empty cursor.
     */
    public Cursor rawQuery(String sql, String[] selectionArgs) {
        try (PreparedStatement statement = connection.prepareStatement(sql)) {
            if (selectionArgs != null) {
                for (int i = 0; i < selectionArgs.length; i++) {
                    statement.setString(i + 1, selectionArgs[i]);
                }
            }
            if (!statement.execute()) {
                return new MatrixCursor(new String[0]);
            }
            try (ResultSet rs = statement.getResultSet()) {
                ResultSetMetaData meta = rs.getMetaData();
                String[] names = new String[meta.getColumnCount()];
                for (int i = 0; i < names.length; i++) {
                    names[i] = meta.getColumnLabel(i + 1);
                }
                MatrixCursor cursor = new MatrixCursor(names);
                while (rs.next()) {
                    // Integer/Long, Double, String, byte[] or null, which MatrixCursor types.
                    Object[] row = new Object[names.length];
                    for (int i = 0; i < row.length; i++) {
                        row[i] = rs.getObject(i + 1);
                    }
                    cursor.addRow(row);
                }
                return cursor;
            }
        } catch (SQLException e) {
            throw new SQLiteException(e.getMessage(), e);
        }
    }

    public int getVersion() {
        try (Statement statement = connection.createStatement();
             ResultSet rs = statement.executeQuery("PRAGMA user_version")) {
            return rs.next() ? rs.getInt(1) : 0;
        } catch (SQLException e) {
            throw new SQLiteException(e.getMessage(), e);
        }
    }

    void setVersion(int version) {
        try (Statement statement = connection.createStatement()) {
            statement.execute("PRAGMA user_version = " + version);
        } catch (SQLException e) {
            throw new SQLiteException(e.getMessage(), e);
        }
    }

    boolean isOpen() {
        try {
            return !connection.isClosed();
        } catch (SQLException e) {
            return false;
        }
    }

    public void close() {
        try {
            connection.close();
        } catch (SQLException e) {
            throw new SQLiteException(e.getMessage(), e);
        }
    }
}
