/*
 * Works on a plain Android SQLite copy of a chosen database file, stored as temp.db in the app's
 * databases folder. newInstance builds a new helper whose constructor sets DB_PATH and copies the
 * file right away, replacing the shared instance. getInstance returns that instance, or builds one
 * with no copy. The static getters expose the name, path and version used for the copy.
 */
package net.zenmevio.android.common.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.zenmevio.android.common.util.L;

/**
 * 지정한 DB 파일을 DB_PATH로 복사한 뒤 사용한다.
 */
public class SQLiteDBHelper extends SQLiteOpenHelper {

	private static final String TAG = L.getTag(SQLiteDBHelper.class);

	public static int DB_VERSION = 999999;
	public static String DB_NAME = "temp.db";
	/**
	 * Set only by the two-argument constructor; stays null until one has run.
	 */
	private static String DB_PATH = null;
	private static SQLiteDBHelper sInstance;

	public static synchronized SQLiteDBHelper getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new SQLiteDBHelper(context.getApplicationContext());
		}
		return sInstance;
	}

	public static synchronized SQLiteDBHelper newInstance(Context context, File file) {
		sInstance = new SQLiteDBHelper(context, file);
		return sInstance;
	}

	public SQLiteDBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	public SQLiteDBHelper(Context context, File file) {
		// The superclass must be set up first, because copyDatabaseFile opens the database through
		// it.
		this(context);
		DB_PATH = context.getApplicationInfo().dataDir + "/databases/";
		copyDatabaseFile(context.getApplicationContext(), file);
	}

	public static int getDbVersion() {
		return DB_VERSION;
	}

	public static String getDbName() {
		return DB_NAME;
	}

	public static String getDbPath() {
		return DB_PATH;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		L.i(TAG, "@@@ Upgrading database from version " + oldVersion + " to "
				+ newVersion + ", which will destroy all old data");
	}


	public SQLiteDatabase getReadableDb() {
		return getReadableDatabase();
	}

	public SQLiteDatabase getWritableDb() {
		return getWritableDatabase();
	}

	/**
	 * @param context
	 * @param newdb	source database file to copy
	 */
	public void copyDatabaseFile(Context context, File newdb) {

		SQLiteDatabase realDB = null;
		String path = DB_PATH + DB_NAME;

		File file = new File(path);
		// Any earlier copy is removed before the new one is written.
		if (file.exists()) {
			file.delete();
		}

		byte[] buffer = new byte[1024];
		int size;
		OutputStream os = null;
		InputStream is = null;

		L.e(TAG, newdb.getName()+"=>"+newdb.getAbsolutePath());

		// Opening first makes the helper create the databases folder before the stream writes
		// there.
		realDB = getReadableDb();

		try {
			is = new FileInputStream(newdb.getAbsoluteFile());
			os = new FileOutputStream(DB_PATH + DB_NAME);

			// Copies in 1 KB chunks until read returns -1 at end of file.
			while ((size = is.read(buffer)) > 0) {
				os.write(buffer, 0, size);
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			L.e(TAG, "@1exception:" + e.getMessage());
			throw new SQLException(e.getMessage(), e);
		} catch (IOException e) {
			e.printStackTrace();
			L.e(TAG, "@2exception:" + e.getMessage());
			throw new SQLException(e.getMessage(), e);
		} catch (Exception e) {
			L.e(TAG, "@3exception:" + e.getMessage());
			throw new SQLException(e.getMessage(), e);
		} finally {
			try {
				if (os != null) {
					os.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				if (is != null) {
					is.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				if (realDB != null) {
					realDB.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			L.e(TAG, "end of copy");
		}
	}

	/**
	 * Returns the File for the copy's path whether or not it exists; callers must check exists()
	 * themselves.
	 */
	public File checkDataBaseExistence() {
		String path = DB_PATH + DB_NAME;
		File dbFile = new File(path);
		return dbFile;
	}

}
