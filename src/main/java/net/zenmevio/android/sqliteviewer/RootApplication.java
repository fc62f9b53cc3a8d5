/*
 * Sets up process-wide state when the app starts. It stores itself as a static instance, then
 * initializes the config, a database helper and the ads SDK. Finally it installs a crash handler
 * that records the stack trace and exits.
 */
package net.zenmevio.android.sqliteviewer;

import android.support.multidex.MultiDexApplication;

import com.google.android.gms.ads.MobileAds;

import net.zenmevio.android.common.config.Config;
import net.zenmevio.android.common.db.DatabaseHelper;
import net.zenmevio.android.common.util.L;
import net.zenmevio.android.common.util.Util;

public class RootApplication extends MultiDexApplication {
    public static final String TAG = L.getTag(RootApplication.class);
    /**
     * Null until onCreate runs; getInstance returns this value.
     */
    private static RootApplication application = null;

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        Config.initialize();

        L.e(TAG, "@@@ " + TAG + " @@@@DB_VERSION=" + Config.DB_VERSION);

        new DatabaseHelper(this, true);

        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        // The previous default handler is saved before UEHandler replaces it for every thread.
        ueHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new UEHandler());
    }

    public static RootApplication getInstance() {
        return application;
    }

    private Thread.UncaughtExceptionHandler ueHandler;

    class UEHandler implements Thread.UncaughtExceptionHandler {

        @Override
        public void uncaughtException(Thread t, Throwable e) {
            String stack = Util.getStackTrace(e);
            Util.writeLog(stack);

            L.e(TAG, stack);
            // Ends the process with exit status 10, after the trace has been written to the log
            // file and logged.
            System.exit(10);
        }
    }
}
