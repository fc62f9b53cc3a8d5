/*
 * Stand-in for net.sqlcipher.database.SQLiteOpenHelper (SQLCipher for Android), written from its
 * callers in this project. It keeps the file at context.getDatabasePath(name), creates it on first
 * open, and runs onCreate/onUpgrade by PRAGMA user_version. The database work is handed to SQLite3
 * Multiple Ciphers through the stand-in SQLiteDatabase.
 */
package net.sqlcipher.database;

import android.content.Context;

import java.io.File;
import java.sql.SQLException;

public abstract class SQLiteOpenHelper {

    private final Context context;
    private final String name;
    private final int version;
    private SQLiteDatabase database;

    public SQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        if (version < 1) {
            throw new IllegalArgumentException("Version must be >= 1, was " + version);
        }
        this.context = context;
        this.name = name;
        this.version = version;
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    public synchronized SQLiteDatabase getReadableDatabase(String password) {
        return getWritableDatabase(password);
    }

    /** Returns the database this helper already holds open, or opens it with password. */
    public synchronized SQLiteDatabase getWritableDatabase(String password) {
        if (database != null && database.isOpen()) {
            return database;
        }
        File file = context.getDatabasePath(name);
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.open(file.getPath(), password, true);
        try {
            int current = db.getVersion();
            if (current != version) {
                db.connection.setAutoCommit(false);
                if (current == 0) {
                    onCreate(db);
                } else {
                    onUpgrade(db, current, version);
                }
                db.setVersion(version);
                db.connection.commit();
                db.connection.setAutoCommit(true);
            }
        } catch (SQLException e) {
            db.close();
            throw new SQLiteException(e.getMessage(), e);
        } catch (RuntimeException e) {
            db.close();
            throw e;
        }
        database = db;
        return db;
    }
}
