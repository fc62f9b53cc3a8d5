// Stand-in for the recyclerview-fastscroll library (com.futuremind.recyclerviewfastscroll),
// written for this app from its callers.
package com.futuremind.recyclerviewfastscroll;

import android.graphics.drawable.Drawable;
import android.view.View;

public class Utils {

    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }
}
