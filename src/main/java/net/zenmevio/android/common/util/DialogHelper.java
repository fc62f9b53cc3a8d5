/*
 * Builds modal, light-themed dialogs with a single OK button: alert shows a message, and input
 * also embeds a full-width text field. Both call show() first and only then restyle the message,
 * button and title with the regular font from FontCache, because those views are looked up on the
 * shown dialog.
 */
package net.zenmevio.android.common.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.zenmevio.android.sqliteviewer.R;

public class DialogHelper {

    public static void alert(Context context, String title, String message, DialogInterface.OnClickListener yesButtonListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle(title);
        builder.setMessage(message);
        // Not cancelable, so the back key and taps outside the dialog do not dismiss it, which
        // leaves the OK button as the way to close it.
        builder.setCancelable(false);
        builder.setPositiveButton(context.getResources().getString(R.string.common_ok), yesButtonListener);
        AlertDialog dialog = builder.show();
        TextView textView = dialog.findViewById(android.R.id.message);
        textView.setTypeface(FontCache.getRegularFont(context));

        Button yesButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        yesButton.setTypeface(FontCache.getRegularFont(context));

        // The title view has no public id, so it is looked up by name in the android package;
        // getIdentifier returns 0 for an unknown name and the step is skipped, as it also is when
        // this dialog layout has no such view.
        int alertTitleId = context.getResources().getIdentifier("alertTitle", "id", "android");
        if (alertTitleId > 0) {
            TextView alertTitle = dialog.findViewById(alertTitleId);
            if (alertTitle != null) {
                alertTitle.setTypeface(FontCache.getRegularFont(context));
            }
        }
    }

    public static void input(Context context, String title, String message, DialogInterface.OnClickListener yesButtonListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle(title);

        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(context.getResources().getString(R.string.common_ok), yesButtonListener);
        EditText et = new EditText(context);
        // MATCH_PARENT width makes the field span the dialog, and its height wraps the text.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        et.setLayoutParams(params);
        // The listener reads the text from ((Dialog) dialog).findViewById(android.R.id.edit).
        et.setId(android.R.id.edit);
        builder.setView(et);
        AlertDialog dialog = builder.show();
        TextView textView = dialog.findViewById(android.R.id.message);
        textView.setTypeface(FontCache.getRegularFont(context));

        Button yesButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        yesButton.setTypeface(FontCache.getRegularFont(context));

        // Same optional title restyling as in alert.
        int alertTitleId = context.getResources().getIdentifier("alertTitle", "id", "android");
        if (alertTitleId > 0) {
            TextView alertTitle = dialog.findViewById(alertTitleId);
            if (alertTitle != null) {
                alertTitle.setTypeface(FontCache.getRegularFont(context));
            }
        }
    }
}
