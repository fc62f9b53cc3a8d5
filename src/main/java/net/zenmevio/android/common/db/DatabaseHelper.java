/*
 * Opens a SQLCipher-encrypted master.db in the app's databases folder, using a password obtained
 * at class load by passing KEY_DATA to AES256Cipher.AES_Decode. getInstance hands out one shared
 * instance built with the plain constructor, which does no version check. The two-argument
 * constructor compares the version saved in preferences with DB_VERSION; when they differ it
 * deletes the file and saves the new version. With reCopy set, it also copies master.db from the
 * assets if no file is present. Every open goes through getReadableDb or getWritableDb, which pass
 * the password.
 */
package net.zenmevio.android.common.db;

import android.content.Context;
import android.database.SQLException;
import android.os.Build;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;
import net.zenmevio.android.common.config.Config;
import net.zenmevio.android.common.util.AES256Cipher;
import net.zenmevio.android.common.util.L;
import net.zenmevio.android.common.util.SharedPrefHelper;
import net.zenmevio.android.common.util.Util;

public class DatabaseHelper extends SQLiteOpenHelper {

	public static final String DB_NAME = "master.db";
	private static final String TAG = L.getTag(DatabaseHelper.class);
	private static DatabaseHelper sInstance;
	/**
	 * Default until Config.initialize overwrites it; read by the constructor, so a later change
	 * does not affect a helper already built.
	 */
	public static int DB_VERSION = 9999999;
	private static String DB_PATH = null;
	private static String DB_PWD = "password";
	private static String KEY_DATA = "7c844ce7d560c972d840a7d6a25c9303";

	public static synchronized DatabaseHelper getInstance(Context context) {
		DB_PATH = context.getApplicationInfo().dataDir + "/databases/";
		if (sInstance == null) {
			sInstance = new DatabaseHelper(context.getApplicationContext());
		}
		return sInstance;
	}

	static {
		// Runs once when the class loads, before any constructor; if decoding throws, DB_PWD keeps
		// its initial value.
		try {
			DB_PWD = AES256Cipher.AES_Decode(KEY_DATA);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public DatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		DB_PATH = context.getApplicationInfo().dataDir + "/databases/";
		SQLiteDatabase.loadLibs(context);
	}

	public DatabaseHelper(Context context, boolean reCopy) {

		this(context);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			DB_PATH = context.getApplicationInfo().dataDir + "/databases/";
		} else {
			DB_PATH = "/data/data/" + context.getPackageName() + "/databases/";
		}

		// An empty or missing saved version counts as "0". Example: saved "3" and DB_VERSION 4
		// give "3" != "4", so the file is deleted and "4" is saved.
		String oldVersion = Util.isEmpty(SharedPrefHelper.getSharedData(context.getApplicationContext(), Config.PREF.DATA_VERSION)) ? "0" : SharedPrefHelper.getSharedData(context.getApplicationContext(), Config.PREF.DATA_VERSION);
		L.i(TAG, "oldVersion=" + oldVersion + ", Config.DB_VERSION=" + DB_VERSION);

		if (!oldVersion.equals(String.valueOf(DB_VERSION))) {
			L.e(TAG, DB_PATH + DB_NAME + " delete db");
			try {
				File file = new File(DB_PATH + DB_NAME);
				file.delete();
			} catch (Exception e) {
				L.e(TAG, DB_PATH + DB_NAME + " not exist");
			}
			SharedPrefHelper.setSharedData(context.getApplicationContext(), Config.PREF.DATA_VERSION, String.valueOf(DB_VERSION));
		}

		// Runs after the deletion, so a version change followed by a copy replaces the old file
		// with the asset.
		if (reCopy) {
			copyDatabaseFile(context);
		}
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

	public void copyDatabaseFile(Context context) {

		byte[] buffer = new byte[1024];
		int size;
		OutputStream os = null;
		InputStream is = null;

		if (!checkDataBaseExistence()) {

			// Opening the database first makes the helper create the databases folder, so the
			// FileOutputStream below has somewhere to write; the copy then overwrites the file.
			SQLiteDatabase realDB = getReadableDb();

			try {
				is = context.getAssets().open(DB_NAME);
				os = new FileOutputStream(DB_PATH + DB_NAME);

				while ((size = is.read(buffer)) > 0) {
					os.write(buffer, 0, size);
				}

			} catch (FileNotFoundException e) {
				e.printStackTrace();
				// The partly written file is removed before rethrowing, so a later existence check
				// does not mistake it for a full copy.
				new File(DB_PATH + DB_NAME).delete();
				throw new SQLException(e.getMessage(), e);
			} catch (IOException e) {
				e.printStackTrace();
				new File(DB_PATH + DB_NAME).delete();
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

				L.e(TAG, "copied");
			}
		}
	}

	public boolean checkDataBaseExistence() {
		String path = DB_PATH + DB_NAME;
		File dbFile = new File(path);
		return dbFile.exists();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

	}

}
