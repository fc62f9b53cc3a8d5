/*
 * Holds a display entry for either a file or an installed package: the file constructor takes its
 * path and file name and leaves the icon null, while the package constructor asks PackageManager
 * for the label and icon.
 */
package net.zenmevio.android.common.model;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import java.io.File;

import net.zenmevio.android.sqliteviewer.R;

public class Apps {

    public String absolutePath;
    public String name;
    public Drawable icon;

    public Apps(File file) {
        this.absolutePath = file.getAbsolutePath();
        this.name = file.getName();
    }

    public Apps(Context context, String packageName) {
        // For packages the path field carries the package name itself.
        this.absolutePath = packageName;

        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(packageName, 0);
            this.name = ai.loadLabel(pm).toString();
            this.icon = ai.loadIcon(pm);
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package still yields an entry, named by its package name and shown with
            // the launcher icon.
            e.printStackTrace();
            this.name = packageName;
            this.icon = context.getDrawable(R.mipmap.ic_launcher_round);
        }
    }
}
