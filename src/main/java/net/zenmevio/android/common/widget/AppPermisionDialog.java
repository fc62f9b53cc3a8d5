/*
 * Shows a title-less dialog fragment inflated from a caller-given layout, or from the
 * app-permission layout when none is given, with an optional OK button bound to a caller listener.
 * setOkButton has to run before the view is created, because onCreateView reads the label once
 * while inflating. onClick then calls the listener and dismisses. Each onResume sizes the window
 * to a fraction of the screen, and show prints exceptions from the fragment transaction instead of
 * throwing them.
 */
package net.zenmevio.android.common.widget;

import android.annotation.SuppressLint;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.zenmevio.android.common.config.Config;
import net.zenmevio.android.common.util.L;
import net.zenmevio.android.sqliteviewer.R;

@SuppressLint("ValidFragment")
public class AppPermisionDialog extends DialogFragment implements
        View.OnClickListener {

    public final static String TAG = L.getTag(AppPermisionDialog.class);

    /**
     * Zero means no custom layout, so onCreateView inflates R.layout.dialog_app_permission
     * instead.
     */
    private int layoutResource = 0;
    /**
     * Applied to both screen width and height in onResume; a 1080x1920 screen gives a 972x1728
     * dialog.
     */
    private double layoutWidthRatio = 0.9d;
    /**
     * An empty label keeps its button hidden, since onCreateView only shows buttons whose text is
     * non-empty.
     */
    private String strOk = "";
    private String strCancel = "";

    private View.OnClickListener onOk = null;
    private View.OnClickListener onCancel = null;

    public AppPermisionDialog() {
        // Empty constructor required for DialogFragment
    }

    /**
     * The layout id lives only in this field, not in the fragment arguments, so an instance the
     * system recreates through the empty constructor uses the default layout.
     */
    public AppPermisionDialog(int layoutResource) {
        this.layoutResource = layoutResource;
    }

    /**
     * Returns this so the call can be chained before show.
     */
    public AppPermisionDialog setOkButton(String text, View.OnClickListener listener) {
        strOk = text;
        onOk = listener;

        return this;
    }

    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        Point size = new Point();
        // Store dimensions of the screen in `size`
        Display display = null;

        // With no window or display, size stays 0x0.
        if (window != null)
            display = window.getWindowManager().getDefaultDisplay();
        if (display != null)
            display.getSize(size);

        int width = size.x;
        int height = size.y;
        // Size the dialog to layoutWidthRatio of the screen width and height

        if (window != null) {
            window.setLayout((int) (width * layoutWidthRatio),
                    (int) (height * layoutWidthRatio));

            window.setGravity(Gravity.CENTER);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only production builds with debugging off add FLAG_SECURE, and they add it to the host
        // activity's window rather than the dialog's, which blocks screenshots of that window.
        if ("PROD".equals(Config.SERVER_TYPE) && !Config.DEBUG) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        }
        setStyle(STYLE_NO_TITLE, R.style.BottomDialog_MessageDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View root = inflater.inflate(layoutResource == 0 ? R.layout.dialog_app_permission : layoutResource, container, false);

        if (!TextUtils.isEmpty(strCancel)) {
            RelativeLayout vButton = root.findViewById(R.id.buttonCancel);
            setChildText(vButton, strCancel);
            vButton.setVisibility(View.VISIBLE);
            vButton.setOnClickListener(this);
        }

        if (!TextUtils.isEmpty(strOk)) {
            RelativeLayout vButton = root.findViewById(R.id.buttonOk);
            setChildText(vButton, strOk);
            vButton.setVisibility(View.VISIBLE);
            vButton.setOnClickListener(this);
        }

        root.invalidate();

        return root;
    }

    /**
     * The label is taken to be the button container's first child; with no children, getChildAt
     * gives null and the text is left unchanged.
     */
    private void setChildText(RelativeLayout container, String text) {
        TextView tv = (TextView) container.getChildAt(0);
        if (tv != null)
            tv.setText(text);
    }

    /**
     * Each handled button calls its listener, if one is set, before dismissing;
     * dismissAllowingStateLoss lets this run even after the host has saved its state.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonNormal: {
                this.dismissAllowingStateLoss();
                break;
            }
            case R.id.buttonCancel: {
                if (onCancel != null)
                    onCancel.onClick(v);

                this.dismissAllowingStateLoss();
                break;
            }
            case R.id.buttonOk: {
                if (onOk != null)
                    onOk.onClick(v);

                this.dismissAllowingStateLoss();
                break;
            }
        }
    }

    /**
     * Failures such as showing after the activity has saved its state are printed instead of
     * crashing the caller.
     */
    @Override
    public void show(FragmentManager fm, String tag) {
        try {
            super.show(fm, tag);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
