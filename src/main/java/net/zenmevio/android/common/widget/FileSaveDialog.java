/*
 * Shows a centered confirmation dialog whose title, icon, message and up to three buttons are set
 * through constructors or chained setters, then applied to the inflated layout in onCreateView.
 * Resource-id texts are resolved in onCreate, once the fragment is attached. In save mode it adds
 * a file-name field and a directory field. The directory can be picked with the system tree
 * picker, whose result returns through onActivityResult as a file path. On OK the combined path is
 * checked and passed to the OK listener as the clicked view's tag. onCancel is cleared on OK and
 * cancel clicks, so onDismiss reports a cancel only when the dialog closed another way.
 */
package net.zenmevio.android.common.widget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import net.zenmevio.android.common.util.L;
import net.zenmevio.android.common.util.SharedPrefHelper;
import net.zenmevio.android.common.util.UriUtil;
import net.zenmevio.android.common.util.Util;
import net.zenmevio.android.sqliteviewer.R;

/**
 * Acts as the click listener for every button and picker view it shows, and onClick dispatches on
 * the view id.
 */
public class FileSaveDialog extends DialogFragment implements View.OnClickListener, DialogInterface.OnDismissListener
{
    static final String TAG = L.getTag(FileSaveDialog.class);
    /**
     * These values are handed straight to TextView.setGravity for the message view.
     */
    public static final int GRAVITY_LEFT = 0;			// 메시지 내용 왼쪽정렬
    private static final int GRAVITY_CENTER = 1;		// 메시지 내용 중앙정렬
    private String strTitle, strIcon, strMsg, strOk, strCancel;
    /**
     * Resource ids for the message and button labels, where 0 means unset; positive ids replace
     * the matching strings in initString. resColor is a color value applied directly to the icon,
     * not a resource id.
     */
    private int resMsg = 0, resOk = 0, resCancel = 0, resColor = 0;
    /**
     * -1 keeps the layout's title text color; any other value is treated as a color resource id.
     */
    private int resTitleTextColor = -1;
    /**
     * Uses the same -1 sentinel for the title background, which is recolored on a mutated copy of
     * its GradientDrawable.
     */
    private int resTitleBgColor = -1;
    /**
     * onCancel also marks "closed without choosing": onClick clears it on OK and cancel, and
     * onDismiss fires it only if it is still set.
     */
    private View.OnClickListener onOk, onCancel;
    private DialogInterface.OnDismissListener dismissListener;
    private Spanned spanned;
    private RelativeLayout buttonCancel;
    private String strNormal;
    /**
     * Initial text of the file-name field; null leaves the field as inflated.
     */
    private String fileName = null;
    private LinearLayout inputLayout;
    private EditText inputEditText;
    private Button input2Button;
    private EditText input2EditText;
    /**
     * Request code that ties the directory-picker result back to this dialog in onActivityResult.
     */
    private static final int DIR_SELECT_CODE = 2002;
    private boolean isEmptyCancel;
    /**
     * 메시지 컨텐츠 정렬 변수
     */
    private int contents_gravity = GRAVITY_CENTER;

    private CheckBox cbAgree;
    private boolean showCheckbox = false;
    /**
     * When false, OK is refused if the chosen path already exists.
     */
    private boolean allowFileExists = false;
    /**
     * Turns on the file-name and directory inputs and the path check on OK.
     */
    private boolean showEditText = false;

    private LinearLayout input2Layout;
    private ArrayList<String> leftShowMsg = new ArrayList<>();

    /**
     * -1 keeps the layout color; otherwise this is a color resource id, used only for plain-text
     * contents.
     */
    private int contentsColor = -1;

    /**
     * Leaves every text empty, so onCreateView falls back to the default title and shows no
     * buttons until setters supply labels.
     */
    public FileSaveDialog()
    {
        strTitle = "";
        strIcon = "";
        strMsg = "";
        strOk = "";
        strCancel = "";
        onOk = null;
        onCancel = null;
    }

    public FileSaveDialog(String strMsg, String strOk, String strCancel, View.OnClickListener onOk, View.OnClickListener onCancel)
    {
        this.strMsg = strMsg;
        this.strOk = strOk;
        this.strCancel = strCancel;
        this.onOk = onOk;
        this.onCancel = onCancel;
    }

    /**
     * Stores only ids, because getString needs an attached fragment; initString resolves them
     * later, in onCreate.
     */
    public FileSaveDialog(int resMsg, int resOk, int resCancel, View.OnClickListener onOk, View.OnClickListener onCancel)
    {
        this.resMsg = resMsg;
        this.resOk = resOk;
        this.resCancel = resCancel;
        this.onOk = onOk;
        this.onCancel = onCancel;
    }

    public FileSaveDialog(String strMsg, String strOk, String strCancel, int contents_gravity, View.OnClickListener onOk, View.OnClickListener onCancel)
    {
        this.strMsg = strMsg;
        this.strOk = strOk;
        this.strCancel = strCancel;
        this.onOk = onOk;
        this.onCancel = onCancel;
        this.contents_gravity = contents_gravity;
    }

    /**
     * Single-button form; resColor here is a color int for the icon.
     */
    public FileSaveDialog(String strTitle, String strIcon, int resColor, String strMsg, String strOk, View.OnClickListener onOk) {
        this.strTitle = strTitle;
        this.strIcon = strIcon;
        this.resColor = resColor;
        this.strMsg = strMsg;
        this.strOk = strOk;
        this.onOk = onOk;
    }

    public FileSaveDialog(String strTitle, String strIcon, int resColor, String strMsg, String strOk, View.OnClickListener onOk, DialogInterface.OnDismissListener dismissListener) {
        this.strTitle = strTitle;
        this.strIcon = strIcon;
        this.resColor = resColor;
        this.strMsg = strMsg;
        this.strOk = strOk;
        this.onOk = onOk;
        this.dismissListener = dismissListener;
    }

    public FileSaveDialog(String strTitle, String strMsg, String strOk, String strCancel,View.OnClickListener onOk, View.OnClickListener onCancel) {
        this.strTitle = strTitle;
        this.strMsg = strMsg;
        this.strOk = strOk;
        this.strCancel = strCancel;
        this.onOk = onOk;
        this.onCancel = onCancel;
    }

    /**
     * showCheckbox adds an agreement box whose checked state is stored on OK.
     */
    public FileSaveDialog(String strMsg, String strOk, String strCancel, View.OnClickListener onOk, View.OnClickListener onCancel, boolean showCheckbox)
    {
        this.strMsg = strMsg;
        this.strOk = strOk;
        this.strCancel = strCancel;
        this.onOk = onOk;
        this.onCancel = onCancel;
        this.showCheckbox = showCheckbox;
    }

    public FileSaveDialog(String strTitle, String strMsg, String strOk, String strCancel,View.OnClickListener onOk, View.OnClickListener onCancel, boolean showCheckbox) {
        this.strTitle = strTitle;
        this.strMsg = strMsg;
        this.strOk = strOk;
        this.strCancel = strCancel;
        this.onOk = onOk;
        this.onCancel = onCancel;
        this.showCheckbox = showCheckbox;
    }

    /**
     * Takes precedence over the plain message: when set, strMsg is ignored, and no scrolling or
     * contents color is applied.
     */
    public FileSaveDialog setSpannedContents(Spanned spanned)
    {
        this.spanned = spanned;
        return this;
    }
    
    public FileSaveDialog setIcon(String strIcon, int resColor)
    {
        this.strIcon = strIcon;
        this.resColor = resColor;
        return this;
    }

    public FileSaveDialog setTitle(String strTitle)
    {
        this.strTitle = strTitle;
        return this;
    }

    public FileSaveDialog setContents(String strMsg)
    {
        this.strMsg = strMsg;
        return this;
    }

    public FileSaveDialog setContentsColor(int contentsColor)
    {
        this.contentsColor = contentsColor;
        return this;
    }

    public FileSaveDialog setOkButton(String strOk, View.OnClickListener onOk)
    {
        this.strOk = strOk;
        this.onOk = onOk;
        return this;
    }

    public FileSaveDialog setCancelButton(String strCancel, View.OnClickListener onCancel)
    {
        this.strCancel = strCancel;
        this.onCancel = onCancel;
        return this;
    }

    public FileSaveDialog setContentsGravity(int contents_gravity)
    {
        this.contents_gravity = contents_gravity;
        return this;
    }

    public FileSaveDialog setTitleTextColor(int resTitleTextColor)
    {
        this.resTitleTextColor = resTitleTextColor;
        return this;
    }

    public FileSaveDialog setTitleBgColor(int resTitleBgColor)
    {
        this.resTitleBgColor = resTitleBgColor;
        return this;
    }

    /**
     * Must be set before onCreateView runs, since the input views are looked up only there.
     */
    public FileSaveDialog showEditText(boolean b)
    {
        showEditText = b;
        return this;
    }

    public FileSaveDialog setFileName(String file)
    {
        this.fileName = file;
        return this;
    }

    public FileSaveDialog allowFileExists(boolean b)
    {
        this.allowFileExists = b;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        L.e(TAG, "onResume");
        // Must run before onCreateView reads strMsg, strOk and strCancel, since it overwrites them
        // from resource ids.
        initString();
		setStyle(STYLE_NO_TITLE, R.style.BottomDialog_MessageDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        L.e(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.dialog_filesave, container, false);

        if (TextUtils.isEmpty(strTitle)) {
            strTitle = getString(R.string.common_info);
        }

        TextView tv = view.findViewById(R.id.titleTextView);
        // Long titles drop to 17dip: Korean titles past 16 characters and other languages past 30.
        // A 20-character English title keeps the layout size, while a 20-character Korean title
        // shrinks.
        if("ko".equals(Util.getLanguageCode())) {
            if(16 < strTitle.length()) {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            }
        } else {
            if(30 < strTitle.length()) {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            }
        }
        tv.setText(strTitle);
        if (-1 < resTitleTextColor) {
            tv.setTextColor(getResources().getColor(resTitleTextColor));
        }

        if(-1 < resTitleBgColor) {
            // mutate gives this view its own drawable state, so recoloring it does not change
            // other views that share the same background resource.
            GradientDrawable drawable = (GradientDrawable) view.findViewById(R.id.messageDialogTopLayout).getBackground().mutate();
            drawable.setColor(getResources().getColor(resTitleBgColor));
        }

        if(!TextUtils.isEmpty(strIcon)) {
            IconTextView iconTextView = view.findViewById(R.id.iconTextView);
            iconTextView.setText(strIcon);
            // resColor is used as a color value here, not resolved through resources.
            iconTextView.setTextColor(resColor);
            iconTextView.setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.iconTextView).setVisibility(View.GONE);
        }

        if(spanned != null) {
            TextView text = view.findViewById(R.id.contents);
            text.setText(spanned);
            text.setGravity(contents_gravity);
        } else if(!TextUtils.isEmpty(strMsg)) {
            TextView text = view.findViewById(R.id.contents);
            text.setText(strMsg);
            text.setMovementMethod(new ScrollingMovementMethod());
            text.setGravity(contents_gravity);
            if(contentsColor != -1) {
                text.setTextColor(getResources().getColor(contentsColor));
            }
        }

        // The cancel button appears when it has a non-empty label or when isEmptyCancel is set. In
        // the isEmptyCancel case it keeps its inflated text and is sized to its content with
        // horizontal padding instead of a layout weight.
        if(!TextUtils.isEmpty(strCancel) || isEmptyCancel) {
            buttonCancel = view.findViewById(R.id.buttonCancel);
            if(!isEmptyCancel) {
                setChildText(buttonCancel, strCancel);
            } else {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) buttonCancel.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.weight = 0;
                int padding = getResources().getDimensionPixelSize(R.dimen.common_button_padding);
                buttonCancel.setPadding(padding, 0, padding, 0);
                buttonCancel.setLayoutParams(layoutParams);
            }
            buttonCancel.setVisibility(View.VISIBLE);
            buttonCancel.setOnClickListener(this);
        }

        // This middle button only dismisses the dialog and calls no listener.
        if(!TextUtils.isEmpty(strNormal)) {
            RelativeLayout buttonNormal = view.findViewById(R.id.buttonNormal);
            setChildText(buttonNormal, strNormal);
            buttonNormal.setVisibility(View.VISIBLE);
            buttonNormal.setOnClickListener(this);
        }

        if(!TextUtils.isEmpty(strOk)) {
            RelativeLayout btnOk = view.findViewById(R.id.buttonOk);
            setChildText(btnOk, strOk);
            btnOk.setVisibility(View.VISIBLE);
            btnOk.setOnClickListener(this);
        }

        // cbAgree is looked up only here, so onClick reads it only behind the same showCheckbox
        // check.
        if(showCheckbox) {
            view.findViewById(R.id.layoutAgree).setVisibility(View.VISIBLE);
            cbAgree = view.findViewById(R.id.cbAgree);
        }

        if(showEditText) {
            view.findViewById(R.id.inputLayout).setVisibility(View.VISIBLE);
            inputEditText = view.findViewById(R.id.inputEditText);
            if(fileName != null)
                inputEditText.setText(fileName);

            view.findViewById(R.id.input2Layout).setVisibility(View.VISIBLE);
            input2EditText = view.findViewById(R.id.input2EditText);
            // The default directory is the external storage root plus "/download". Tapping the
            // field or its button opens the picker.
            input2EditText.setText(Environment.getExternalStorageDirectory() + "/download");
            input2EditText.setOnClickListener(this);
            input2Button = view.findViewById(R.id.input2Button);
            input2Button.setOnClickListener(this);
        }

        view.invalidate();
        return view;
    }

    @Override
    public void onResume()
    {
        L.e(TAG, "onResume");
        super.onResume();

        // Sizes the window to 90% of the display width with height following content, e.g. 972 px
        // on a 1080 px wide screen; this is done here, once the dialog window exists.
        Window window = getDialog().getWindow();
        Point point = new Point();
        if(null != window) {
            Display display = window.getWindowManager().getDefaultDisplay();
            display.getSize(point);
        }
        int width = point.x;

        if(null != window) {
            window.setLayout((int) (width * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
        }
    }

    /**
     * Assumes the label is the first child of each button layout; a child of another type would
     * fail the cast.
     */
    private void setChildText(RelativeLayout parentView, String text)
    {
        TextView textView = (TextView) parentView.getChildAt(0);
        if(null != textView)
            textView.setText(text);
    }

    private void initString() {
        if (0 < resMsg) {
            strMsg = getString(resMsg);
        }
        if (0 < resCancel) {
            strCancel = getString(resCancel);
        }
        if (0 < resOk) {
            strOk = getString(resOk);
        }

        leftShowMsg.add(getString(R.string.auth_f999));
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        // Clearing onCancel after calling it stops onDismiss from calling it a second time.
        if (id == R.id.buttonCancel) {
            if (onCancel != null) {
                onCancel.onClick(v);
                onCancel = null;
            }
            dismissAllowingStateLoss();
        } else if (id == R.id.buttonNormal) {
            dismissAllowingStateLoss();
        } else if (id == R.id.buttonOk) {
            if (onOk != null) {
                // Agreement is recorded as the "NETWORK_AGREE" shared preference set to "Y", only
                // when OK is pressed with the box checked.
                if(showCheckbox && cbAgree.isChecked()) {
                    SharedPrefHelper.setSharedData(v.getContext().getApplicationContext(), "NETWORK_AGREE", "Y");
                }
                if(showEditText) {
                    // The path is the directory text, a slash and the file name; e.g.
                    // "/sdcard/download" and "a.db" give "/sdcard/download/a.db".
                    File f = new File(input2EditText.getText()+"/"+inputEditText.getText());
                    // Returning keeps the dialog open with onCancel still set, so closing it
                    // afterwards counts as a cancel.
                    if(!allowFileExists && f.exists()) {
                        Toast.makeText(v.getContext(), R.string.common_file_dupplicate, Toast.LENGTH_LONG).show();
                        return;
                    }
                    // The OK listener receives the full path as the clicked view's tag.
                    v.setTag(input2EditText.getText()+"/"+inputEditText.getText());
                }
                // Cleared before onOk so the dismissal that follows is not reported as a cancel.
                // If onOk is null, onCancel stays set and onDismiss will call it.
                onCancel = null;
                onOk.onClick(v);
            }
            dismissAllowingStateLoss();
        } else if(id == R.id.input2Button || id == R.id.input2EditText) {
            // Opens the system directory-tree picker through a chooser; the pick returns to
            // onActivityResult with DIR_SELECT_CODE.
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            startActivityForResult(Intent.createChooser(intent, "Choose directory"), DIR_SELECT_CODE);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        if(null != onCancel) {
            // Passes the cancel button view, which is null when that button was never looked up.
            onCancel.onClick(buttonCancel);

        }
        if(dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }

        // inputEditText exists only in save mode, so the keyboard is hidden only then.
        if(showEditText) {
            InputMethodManager imm = (InputMethodManager) inputEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                // Hiding, unlike toggleSoftInput, cannot bring back a keyboard already hidden.
                imm.hideSoftInputFromWindow(inputEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }

        // The listeners run before the fragment's own dismissal handling.
        super.onDismiss(dialog);
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag)
    {
        // Any exception from showing, such as committing after state is saved, is printed, and the
        // dialog simply does not appear.
        try {
            super.show(fragmentManager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        if (resultCode == Activity.RESULT_OK) {

            // The result data contains a URI for the document or directory that
            // the user selected.
            Uri uri = null;
            Uri docUri = null;
            String path = null;
            if (requestCode == DIR_SELECT_CODE) {
                uri = resultData.getData();
                // The picker returns a tree URI. Converting it to the document URI of the tree's
                // root lets UriUtil.getPath map it to a file path.
                docUri = DocumentsContract.buildDocumentUriUsingTree(uri,
                        DocumentsContract.getTreeDocumentId(uri));
                path = UriUtil.getPath(getContext(), docUri);
                // On failure the error toast shows and the directory field keeps its previous
                // text.
                if(path == null) {
                    L.e(TAG, "uri="+uri.toString()+", path="+path+", docUri="+docUri.toString());
                    Toast.makeText(getContext(), R.string.common_file_path_error, Toast.LENGTH_LONG).show();
                } else {
                    L.e(TAG, "uri="+uri.toString()+"path="+path);
                    input2EditText.setText(path);
                }
            }
        }
        // Called for every result, so other request codes still reach the base handling.
        super.onActivityResult(requestCode, resultCode, resultData);
    }
}
