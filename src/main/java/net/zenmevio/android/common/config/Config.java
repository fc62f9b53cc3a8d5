/*
 * Holds app-wide static settings and the logged-in user's fields, with defaults in the field
 * initializers. initialize() replaces them with release values and pushes the DB version and log
 * settings into DatabaseHelper and L. DatabaseHelper reads its DB_VERSION in its constructor, so
 * initialize() must run before the first DatabaseHelper is built.
 */
package net.zenmevio.android.common.config;

import android.util.Log;

import net.zenmevio.android.common.db.DatabaseHelper;
import net.zenmevio.android.common.util.L;
import net.zenmevio.android.sqliteviewer.BuildConfig;

public class Config {

	public static final String SERVER_DEV = "DEV";
	public static final String SERVER_PROD = "PROD";

	public static String APP_NAME = "";
	/** DEV | PROD */
	public static String SERVER_TYPE = SERVER_DEV;
	/** SQLite DB Version*/
	public static int DB_VERSION;
	/** 로그 출력 여부  */
	public static boolean DEBUG = true;

	/** LOGIN USER INFO */
	public static String USER_ID = "";
	public static String USER_NM = "";
	public static String LANG_CD = "en";
	public static String MOBILE_NO = "";
	public static String IMEI_NO = "";
	public static boolean LOGIN_YN = false;
	public static String REG_ID = "";

	public static void initialize() {
		APP_NAME = "SqliteViewer";
		SERVER_TYPE = SERVER_PROD;
		// Copied into DatabaseHelper so its version check and open use the build's value instead
		// of its own default.
		DB_VERSION = BuildConfig.DB_VERSION;
		DatabaseHelper.DB_VERSION = DB_VERSION;
		DEBUG = false;
		L.DEBUG = DEBUG;
		L.LOG_LEVEL = Log.DEBUG;
		L.LOG_PREFIX = "sv_";
		USER_ID = "";
		USER_NM = "";
		LANG_CD = "en";
		MOBILE_NO = "";
		IMEI_NO = "";
		LOGIN_YN = false;
	}

	private Config() {}

	public static final class PREF {
		public static final String FCM_REG_ID = "FCM_REG_ID";
		/** 저장된 DB 버전. DB_VERSION과 다르면 DB 파일을 삭제함 */
		public static final String DATA_VERSION = "DATA_VERSION";
		public static final String TABLE_LIST_ALPHA = "TABLE_LIST_ALPHA";
		public static final String COMMA_AFTER_NAME = "COMMA_AFTER_NAME";
	}
}
