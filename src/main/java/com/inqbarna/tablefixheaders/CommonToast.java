/*
 * Shows messages in a toast built from the com_toast layout, placed near the bottom of the screen.
 * Every makeText overload ends in the text-and-duration one. That one keeps a single shared toast
 * in static fields and rebuilds it only when the application context changes. The setText
 * overrides write into that shared toast's view, so makeText must run first.
 */
package com.inqbarna.tablefixheaders;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class CommonToast extends Toast {

    private static Context mContext;
    private static CommonToast toast;

    /**
     * Inflates com_toast as this toast's view so that setText can find its text view.
     */
    public CommonToast(Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.com_toast, null);
        super.setView(view);
    }

    /**
     * Resolves the string resource first, so an unknown id throws Resources.NotFoundException.
     */
    public static CommonToast makeText(Context context, int resId) throws Resources.NotFoundException {
        return makeText(context, context.getResources().getText(resId), Toast.LENGTH_SHORT);
    }

    public static CommonToast makeText(Context context, CharSequence text) {
        return makeText(context, text, Toast.LENGTH_SHORT);
    }

    public static CommonToast makeText(Context context, int resId, int duration) throws Resources.NotFoundException {
        return makeText(context, context.getResources().getText(resId), duration);
    }

    public static CommonToast makeText(Context context, CharSequence text, int duration) {
        // The toast is reused while contexts of the same application are passed in. It keeps
        // only the application context, so no activity stays held by the static fields.
        if (mContext != context.getApplicationContext()) {
            mContext = context.getApplicationContext();
            toast = new CommonToast(mContext);
            LayoutInflater inflater = (LayoutInflater)
                    mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.com_toast, null);
            toast.setView(view);
        }

        // Converts 85 dp to pixels: at density 2.0 the offset is 170 px, and at 1.5 it is 127.5,
        // rounded to 128.
        float density = mContext.getResources().getDisplayMetrics().density;
        int distancia_do_bottom_em_dp = 85;
        int distancia_do_bottom_em_pixels = Math.round(distancia_do_bottom_em_dp * density);
        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, distancia_do_bottom_em_pixels);
        toast.setText(text);
        toast.setDuration(duration);
        return toast;
    }

    @Override
    public void setText(int resId) {
        setText(mContext.getString(resId));
    }

    @Override
    public void setText(CharSequence s) {
        // Looks in the static toast, not in this instance, so it fails with a null pointer if
        // makeText has never run.
        TextView tv = toast.getView().findViewById(R.id.commonToastTextView);
        tv.setText(s);
    }
}
