/*
 * Opens SQLCipher databases through one static instance: either temp.db in the app's databases
 * folder or any file given to newInstance. getInstance reuses the stored instance, while
 * newInstance always replaces it and sets DB_NAME to the file's name. Both open methods pass
 * DB_PWD, which starts empty and is public so callers can set it before opening.
 */
package net.zenmevio.android.common.db;

import android.content.Context;

import java.io.File;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;
import net.zenmevio.android.common.util.L;

/**
 * 자체 암호화 사용하는 DB(SQLiteCipher)
 */
public class SQLiteCipherDBHelper extends SQLiteOpenHelper {

	private static final String TAG = L.getTag(SQLiteCipherDBHelper.class);

	public static int DB_VERSION = 999999;
	public static String DB_NAME = "temp.db";
	public static String DB_PATH = null;
	public static String DB_PWD = "";
	private static SQLiteCipherDBHelper sInstance;

	public static synchronized SQLiteCipherDBHelper getInstance(Context context) {
		DB_PATH = context.getApplicationInfo().dataDir + "/databases/";
		if (sInstance == null) {
			sInstance = new SQLiteCipherDBHelper(context.getApplicationContext());
		}
		return sInstance;
	}

	public static synchronized SQLiteCipherDBHelper newInstance(Context context, File file) {
		DB_NAME = file.getName();
		sInstance = new SQLiteCipherDBHelper(context.getApplicationContext(), file);
		return sInstance;
	}

	public SQLiteCipherDBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		SQLiteDatabase.loadLibs(context);
	}

	public SQLiteCipherDBHelper(Context context, File file) {
		// The absolute path is given as the name so the file is opened where it lies, with the
		// version fixed at 1.
		super(context, file.getAbsolutePath(), null, 1);
		SQLiteDatabase.loadLibs(context, file);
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
		return getReadableDatabase(DB_PWD);
	}

	public SQLiteDatabase getWritableDb() {
		return getWritableDatabase(DB_PWD);
	}

}
