package net.zenmevio.android.sqliteviewer;

public final class BuildConfig {
    public static final String APPLICATION_ID = "net.zenmevio.android.sqliteviewer";
    public static final String APP_NAME = "SqliteViewer";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String DATETIME = "20200525121223";
    public static final String FILENAME = "SqliteViewer_prod_20200525_0.0.4(9).apk";
    public static final String FLAVOR = "prod";
    public static final String SERVER_TYPE = "PROD";
    public static final String LOG_PREFIX = "sv_";
    public static final int LOG_LEVEL = 3;
    public static final int VERSION_CODE = 9;
    public static final String VERSION_NAME = "0.0.4";
    public static final long TIMESTAMP = 1590376343278L;
    public static final int DB_VERSION = 1;
}
