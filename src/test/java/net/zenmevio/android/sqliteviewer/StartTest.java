/*
 * Checks the app's start in three tests. The first checks what the application sets up before any
 * screen: the database version, a copy of master.db from assets, and the uncaught-exception
 * handler. The other two drive IntroActivity's permission request. If it is granted, the activity
 * stores default settings and a token, starts MainActivity with menuId -1 and title HOME, and
 * finishes. If it is denied or dismissed, it finishes without starting anything or writing the
 * defaults. startIntro answers the request, and startedMain empties the started-activity queue
 * looking for MainActivity.
 */
package net.zenmevio.android.sqliteviewer;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;

import net.zenmevio.android.common.config.Config;
import net.zenmevio.android.common.db.DatabaseHelper;
import net.zenmevio.android.common.util.SharedPrefHelper;
import net.zenmevio.android.sqliteviewer.act.IntroActivity;
import net.zenmevio.android.sqliteviewer.act.MainActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: RootApplication, then IntroActivity answering the permission request. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Robolectric gives each test a fresh application, so stored preferences start empty in every
     * test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void applicationStarts() throws Exception {
        assertEquals(BuildConfig.APP_NAME, Config.APP_NAME);
        assertEquals(1, DatabaseHelper.DB_VERSION);
        // A DATA_VERSION of "1" is already stored once the application has started.
        assertEquals("1", SharedPrefHelper.getSharedData(app, Config.PREF.DATA_VERSION));
        byte[] asset;
        try (InputStream in = app.getAssets().open("master.db")) {
            // available() is taken as the whole asset size, and read must fill the buffer in one
            // call.
            asset = new byte[in.available()];
            assertEquals(asset.length, in.read(asset));
        }
        // The copy under the database path matches the asset byte for byte.
        assertArrayEquals(asset, Files.readAllBytes(app.getDatabasePath("master.db").toPath()));
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof RootApplication.UEHandler);
    }

    @Test
    public void introWithPermissionsGrantedStartsMain() {
        IntroActivity intro = startIntro(PackageManager.PERMISSION_GRANTED);
        assertEquals("66", SharedPrefHelper.getSharedData(app, Config.PREF.TABLE_LIST_ALPHA));
        assertTrue(SharedPrefHelper.getSharedDataBoolean(app, Config.PREF.COMMA_AFTER_NAME));
        // The token is stored in preferences and also kept in the static Config.REG_ID.
        String token = SharedPrefHelper.getSharedData(app, Config.PREF.FCM_REG_ID);
        assertFalse(token.isEmpty());
        assertEquals(token, Config.REG_ID);
        Intent main = startedMain(intro);
        // The default of 0 shows that -1 was really put into the intent.
        assertEquals(-1, main.getIntExtra("menuId", 0));
        assertEquals("HOME", main.getStringExtra("title"));
        assertTrue(intro.isFinishing());

        // Started again with the permissions held: no request, stored values are kept.
        SharedPrefHelper.setSharedData(app, Config.PREF.TABLE_LIST_ALPHA, "120");
        IntroActivity again = Robolectric.buildActivity(IntroActivity.class).setup().get();
        TestSupport.idle();
        // The grant in startIntro still holds, so no request is made.
        assertNull(shadowOf(again).getLastRequestedPermission());
        assertEquals("120", SharedPrefHelper.getSharedData(app, Config.PREF.TABLE_LIST_ALPHA));
        assertEquals(token, SharedPrefHelper.getSharedData(app, Config.PREF.FCM_REG_ID));
        assertEquals(-1, startedMain(again).getIntExtra("menuId", 0));
    }

    @Test
    public void introWithPermissionsDeniedFinishes() {
        IntroActivity intro = startIntro(PackageManager.PERMISSION_DENIED);
        assertTrue(intro.isFinishing());
        assertNull(startedMain(intro));
        // A missing preference reads as "", so nothing was written.
        assertEquals("", SharedPrefHelper.getSharedData(app, Config.PREF.TABLE_LIST_ALPHA));

        // A dismissed request comes back with empty arrays: nothing was granted.
        intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        // Permissions were denied above, so the new activity asks again. Empty arrays stand for a
        // dismissed dialog.
        intro.onRequestPermissionsResult(shadowOf(intro).getLastRequestedPermission().requestCode, new String[0], new int[0]);
        TestSupport.idle();
        assertTrue(intro.isFinishing());
        assertNull(startedMain(intro));
    }

    /** The MainActivity intent among those the activity started (the permission request is one). */
    private static Intent startedMain(Activity activity) {
        // getNextStartedActivity removes each intent it returns, so the loop drains the queue. It
        // returns null when no MainActivity intent is found.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(MainActivity.class.getName())) return i;
        }
        return null;
    }

    /** Starts the launcher activity and answers its permission request as the user does. */
    private IntroActivity startIntro(int answer) {
        // Uses the launcher's own intent, as a tap on the app icon gives.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, launch).setup().get();
        TestSupport.idle();
        ShadowActivity.PermissionsRequest request = shadowOf(intro).getLastRequestedPermission();
        // The shadow grant or denial decides what the activity sees when it checks later; results
        // gives the same answer for every permission.
        if (answer == PackageManager.PERMISSION_GRANTED) {
            shadowOf(app).grantPermissions(request.requestedPermissions);
        } else {
            shadowOf(app).denyPermissions(request.requestedPermissions);
        }
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, answer);
        intro.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        TestSupport.idle();
        return intro;
    }
}
