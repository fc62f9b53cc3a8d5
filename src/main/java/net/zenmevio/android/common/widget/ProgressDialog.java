/*
 * A borderless, undimmed progress dialog fragment with an optional message. newInstance stores the
 * message in the arguments, which Android keeps across recreation. onCreateView picks the text
 * layout when arguments exist, and the bare progress-bar layout when the plain constructor was
 * used.
 */
package net.zenmevio.android.common.widget;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import net.zenmevio.android.sqliteviewer.R;

public class ProgressDialog extends DialogFragment{
    public static ProgressDialog newInstance(String msg){
        ProgressDialog dialog = new ProgressDialog();

        Bundle args = new Bundle();
        args.putString("progressText", msg);

        dialog.setArguments(args);

        return dialog;
    }

    @Override
    @SuppressWarnings("ResourceType")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo_Light_Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // The window leaves the keyboard state unchanged and does not resize for it, does not dim
        // the screen behind, and gets a transparent background so only the layout shows.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING | WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        getDialog().setCanceledOnTouchOutside(false);

        // Inflating through a DeviceDefault theme wrapper styles the progress views with the
        // device theme rather than the Holo dialog theme set in onCreate.
        inflater = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), android.R.style.Theme_DeviceDefault));
        View v;
        if(getArguments() != null) {
            String progressText = getArguments().getString("progressText");

            v = inflater.inflate(R.layout.dialog_progress, container, false);
            ((TextView) v.findViewById(R.id.progressTextView)).setText(progressText);
        }else{
            v = inflater.inflate(R.layout.dialog_progressbar, container, false);
        }

        // The back key still cancels, while touches outside the dialog do not.
        setCancelable(true);

        return v;
    }
}
