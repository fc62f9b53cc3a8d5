package net.zenmevio.android.sqliteviewer;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app with Robolectric as its host, as a user would: the launcher activity first (then,
 * with -Dopen=FILE, MainActivity handed an ACTION_VIEW intent for FILE, as a file manager does),
 * answering the permission request with Allow and following every activity the app starts. It
 * prints the screen it reaches and writes a PNG of it to target/. Run with
 * mvn -B test -Dtest=StartApp [-Dopen=FILE]; the plain test run skips it by its name.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = run(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        String open = System.getProperty("open");
        if (open != null && !open.isEmpty()) {
            // A user who has started the app once opens a file from a file manager.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(open).getAbsoluteFile()));
            intent.setClassName(app, "net.zenmevio.android.sqliteviewer.act.MainActivity");
            activity = run(intent);
        }
        print(activity);
    }

    /** Starts the intent's activity and follows the app until it starts no further activity. */
    private static Activity run(Intent intent) throws ClassNotFoundException {
        Activity activity = launch(intent);
        Activity next;
        while ((next = follow(activity)) != null) {
            activity = next;
        }
        return activity;
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        System.out.println("start " + intent.getComponent().getClassName() + " " + intent);
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    /** Answers a pending permission request with Allow, then starts the next activity, if any. */
    private static Activity follow(Activity activity) throws ClassNotFoundException {
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        if (request != null) {
            System.out.println("allow " + Arrays.toString(request.requestedPermissions));
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
            int[] results = new int[request.requestedPermissions.length];
            Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            shadowOf(getMainLooper()).idle();
        }
        Intent started = shadow.getNextStartedActivity();
        if (started == null || started.getComponent() == null) {
            return null;
        }
        return launch(started);
    }

    private static void print(Activity activity) throws Exception {
        CharSequence title = activity instanceof AppCompatActivity && ((AppCompatActivity) activity).getSupportActionBar() != null
                ? ((AppCompatActivity) activity).getSupportActionBar().getTitle() : activity.getTitle();
        System.out.println("screen: " + activity.getClass().getSimpleName() + ", title: " + title);
        View root = activity.getWindow().getDecorView();
        int id = activity.getResources().getIdentifier("nav_view", "id", activity.getPackageName());
        View nav = root.findViewById(id);
        if (nav instanceof NavigationView) {
            Menu menu = ((NavigationView) nav).getMenu();
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                if (item.isVisible()) System.out.println("drawer item: " + item.getTitle());
            }
        }
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
