/*
 * Stand-in for net.sqlcipher.database.SQLiteException (SQLCipher for Android), written from its
 * callers in this project. The stand-in SQLiteDatabase throws it for every failure that SQLite3
 * Multiple Ciphers (io.github.willena:sqlite-jdbc) reports, a wrong password included.
 */
package net.sqlcipher.database;

import android.database.SQLException;

public class SQLiteException extends SQLException {

    public SQLiteException(String message, Throwable cause) {
        super(message, cause);
    }
}
