/*
 * A dialog fragment that shows a title bar with an optional icon, a message, up to three buttons
 * and a banner ad. It can also show an agreement checkbox or a text field. Callers fill the fields
 * through a constructor or the chainable setters before showing it. onCreate resolves resource ids
 * into strings, onCreateView builds the view from the fields, and onResume sizes the window and
 * sets focus. Clicks go through onClick, and onDismiss runs the cancel listener for any close that
 * did not come from OK or cancel, so those two paths clear onCancel to stop it firing twice.
 */
package net.zenmevio.android.common.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import net.zenmevio.android.common.util.L;
import net.zenmevio.android.common.util.SharedPrefHelper;
import net.zenmevio.android.common.util.Util;
import net.zenmevio.android.sqliteviewer.R;

public class MessageDialog extends DialogFragment implements View.OnClickListener, DialogInterface.OnDismissListener {
    static final String TAG = L.getTag(MessageDialog.class);

    /**
     * The contents gravity is passed straight to TextView.setGravity, where 0x01 is Android's
     * horizontal-center flag. GRAVITY_LEFT, as 0x00, adds no gravity flags at all.
     */
    private static final int GRAVITY_CENTER = 0x01;
    public static final int GRAVITY_LEFT = 0x00;


    /**
     * Labels act as switches: a button appears only when its label is non-empty, and an empty
     * title falls back to a default string.
     */
    private String strTitle = "", strIcon = "", strMsg = "", strOk = "", strCancel = "";
    /**
     * Label for the middle button, which is shown only when this is non-empty.
     */
    private String strNormal;

    /**
     * Title colors are color resource ids resolved with getResources().getColor. -1 keeps the
     * layout's color, and any value above -1 is applied.
     */
    private int resTitleTextColor = -1;
    private int resTitleBgColor = -1;

    /**
     * Resource ids for the message and button labels. A positive id replaces the matching string
     * in initString, while 0 leaves that string alone.
     */
    private int resMsg, resOk, resCancel;
    /**
     * Set as a literal color value on the icon text, not as a resource id, unlike the title
     * colors.
     */
    private int resColor;

    /**
     * When set, this replaces strMsg as the contents and skips the scrolling and color setup that
     * plain text gets.
     */
    private Spanned spanned;

    private int contents_gravity = GRAVITY_CENTER;

    /**
     * onCancel also runs from onDismiss when the dialog closes by any route other than the OK or
     * cancel button, so each of those two paths clears it.
     */
    private View.OnClickListener onOk, onCancel;
    private DialogInterface.OnDismissListener dismissListener;

    private RelativeLayout buttonCancel, buttonOk, buttonNormal;
    private CheckBox cbAgree;

    private ArrayList<String> leftShowMsg = new ArrayList<>();

    private LinearLayout inputLayout;
    private EditText inputEditText;

    AdView adView;
    private boolean isEmptyCancel;

    /**
     * Color resource id for plain-text contents; -1 keeps the layout color.
     */
    private int contentsColor = -1;

    AdRequest adRequest = null;

    /**
     * showCheckbox adds an agreement row whose state is read on OK. showEditText adds an input
     * field whose text is handed to the OK listener as the button's tag.
     */
    private boolean showCheckbox = false;
    private boolean showEditText = false;

    /**
     * With no arguments every label is empty, so only the default title, the ad and the contents
     * area show until setters fill the fields.
     */
    public MessageDialog() {
        this.contents_gravity = GRAVITY_CENTER;
        this.onOk = null;
        this.onCancel = null;
    }

    /**
     * Labels come from string resources, which are resolved in onCreate once the fragment can
     * reach its resources.
     */
    public MessageDialog(int resMsg,
                         int resOk,
                         int resCancel,
                         OnClickListener onOk,
                         OnClickListener onCancel) {
        this.resMsg = resMsg;
        this.resOk = resOk;
        this.resCancel = resCancel;

        this.onOk = onOk;
        this.onCancel = onCancel;
    }

    /**
     * Shows a single OK button, and the icon color is used as given.
     */
    public MessageDialog(String strTitle,
                         String strIcon,
                         int resColor,
                         String strMsg,
                         String strOk,
                         OnClickListener onOk) {
        this.strTitle = strTitle;
        this.strIcon = strIcon;
        this.resColor = resColor;
        this.strMsg = strMsg;
        this.strOk = strOk;

        this.onOk = onOk;
    }

    /**
     * Like the constructor above, plus a listener that onDismiss calls after the cancel callback.
     */
    public MessageDialog(String strTitle,
                         String strIcon,
                         int resColor,
                         String strMsg,
                         String strOk,
                         OnClickListener onOk,
                         DialogInterface.OnDismissListener dismissListener) {
        this.strTitle = strTitle;
        this.strIcon = strIcon;
        this.resColor = resColor;
        this.strMsg = strMsg;
        this.strOk = strOk;

        this.onOk = onOk;

        this.dismissListener = dismissListener;
    }

    /**
     * contents_gravity takes TextView gravity flags, for example GRAVITY_LEFT.
     */
    public MessageDialog(String strMsg,
                         String strOk,
                         String strCancel,
                         int contents_gravity,
                         OnClickListener onOk,
                         OnClickListener onCancel) {
        this.strMsg = strMsg;
        this.strOk = strOk;
        this.strCancel = strCancel;

        this.onOk = onOk;
        this.onCancel = onCancel;
        this.contents_gravity = contents_gravity;
    }

    public MessageDialog(String strMsg,
                         String strOk,
                         String strCancel,
                         OnClickListener onOk,
                         OnClickListener onCancel) {
        this.strMsg = strMsg;
        this.strOk = strOk;
        this.strCancel = strCancel;

        this.onOk = onOk;
        this.onCancel = onCancel;
    }

    /**
     * checkbox shows the agreement row; ticking it and pressing OK stores the agreement flag.
     */
    public MessageDialog(String strMsg,
                         String strOk,
                         String strCancel,
                         OnClickListener onOk,
                         OnClickListener onCancel, boolean checkbox) {
        this.strMsg = strMsg;
        this.strOk = strOk;
        this.strCancel = strCancel;
        this.onOk = onOk;
        this.onCancel = onCancel;
        this.showCheckbox = checkbox;
    }

    public MessageDialog(String strTitle,
                         String strMsg,
                         String strOk,
                         String strCancel,
                         OnClickListener onOk,
                         OnClickListener onCancel) {
        this.strTitle = strTitle;
        this.strMsg = strMsg;
        this.strOk = strOk;
        this.strCancel = strCancel;

        this.onOk = onOk;
        this.onCancel = onCancel;
    }

    public MessageDialog(String strTitle,
                         String strMsg,
                         String strOk,
                         String strCancel,
                         OnClickListener onOk,
                         OnClickListener onCancel, boolean checkbox) {
        this.strTitle = strTitle;
        this.strMsg = strMsg;
        this.strOk = strOk;
        this.strCancel = strCancel;

        this.onOk = onOk;
        this.onCancel = onCancel;
        this.showCheckbox = checkbox;
    }

    /**
     * Setters return this so calls can chain. They only take effect when called before
     * onCreateView reads the fields.
     */
    public MessageDialog setSpannedContents(Spanned spanned) {
        this.spanned = spanned;
        return this;
    }

    public MessageDialog setIcon(String strIcon, int resColor) {
        this.strIcon = strIcon;
        this.resColor = resColor;
        return this;
    }

    public MessageDialog setTitle(String strTitle) {
        this.strTitle = strTitle;
        return this;
    }

    public MessageDialog setContents(String strMsg) {
        this.strMsg = strMsg;
        return this;
    }

    public MessageDialog setContentsColor(int contentsColor) {
        this.contentsColor = contentsColor;
        return this;
    }

    public MessageDialog setOkButton(String strOk, OnClickListener onOk) {
        this.strOk = strOk;
        this.onOk = onOk;
        return this;
    }

    public MessageDialog setCancelButton(String strCancel, OnClickListener onCancel) {
        this.strCancel = strCancel;
        this.onCancel = onCancel;
        return this;
    }

    public MessageDialog setContentsGravity(int contents_gravity) {
        this.contents_gravity = contents_gravity;
        return this;
    }

    public MessageDialog setTitleTextColor(int resTitleTextColor) {
        this.resTitleTextColor = resTitleTextColor;
        return this;
    }

    public MessageDialog setTitleBgColor(int resTitleBgColor) {
        this.resTitleBgColor = resTitleBgColor;
        return this;
    }

    public MessageDialog showEditText(boolean showEditText) {
        this.showEditText = showEditText;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        L.e(TAG, "onCreate");

        // getString needs the fragment to be attached, so the resource ids are resolved here and
        // again on each recreation. setStyle must come before the dialog is created.
        initString();

        setStyle(STYLE_NO_TITLE, R.style.BottomDialog_MessageDialog);
    }

    @Override
    @SuppressWarnings("ResourceType")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        L.e(TAG, "onCreateView");
        View v = inflater.inflate(R.layout.dialog_message, container, false);
        adView = v.findViewById(R.id.adView);

        // Each view creation builds a new request and loads a banner ad into the layout's AdView.
        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        if (TextUtils.isEmpty(strTitle)) { // 제목이 없다면
            strTitle = getString(R.string.common_info);
        }

        TextView titleTextView = v.findViewById(R.id.titleTextView);
        // Long titles drop to 17dip. The cutoff is 16 characters when the language code is "ko"
        // and 30 otherwise, so a 20-character title shrinks in Korean but keeps the layout size
        // elsewhere.
        if("ko".equals(Util.getLanguageCode())){
            if(strTitle.length() > 16) {
                titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            }
        }else{
            if(strTitle.length() > 30) {
                titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            }
        }

        titleTextView.setText(strTitle);

        if (resTitleTextColor > -1) {
            titleTextView.setTextColor(getResources().getColor(resTitleTextColor));
        }

        if (resTitleBgColor > -1) {
            // The top layout's background must be a GradientDrawable. mutate() gives this view its
            // own drawable state, so recoloring it leaves other views sharing that drawable
            // unchanged.
            GradientDrawable drawable = (GradientDrawable) v.findViewById(R.id.messageDialogTopLayout).getBackground().mutate();
            drawable.setColor(getResources().getColor(resTitleBgColor));
        }

        IconTextView iconTextView = v.findViewById(R.id.iconTextView);
        if (!TextUtils.isEmpty(strIcon)) {
            iconTextView.setText(strIcon);
            iconTextView.setTextColor(resColor);
            iconTextView.setVisibility(View.VISIBLE);

        }else{
            iconTextView.setVisibility(View.GONE);

        }

        // spanned takes priority over strMsg. When both are empty, the contents view keeps its
        // layout text.
        if (spanned != null) {
            TextView contentsTextView = v.findViewById(R.id.contents);
            contentsTextView.setText(spanned);
            contentsTextView.setGravity(contents_gravity);

        } else if (!TextUtils.isEmpty(strMsg)) {
            TextView contentsTextView = v.findViewById(R.id.contents);
            contentsTextView.setText(strMsg);
            // ScrollingMovementMethod lets a long message scroll inside the TextView.
            contentsTextView.setMovementMethod(new ScrollingMovementMethod());
            contentsTextView.setGravity(contents_gravity);

            if(contentsColor != -1){
                contentsTextView.setTextColor(getResources().getColor(contentsColor));
            }
        }

        // Each button is looked up and made visible only when it has a label, so buttonCancel,
        // buttonNormal and buttonOk stay null otherwise.
        if (!TextUtils.isEmpty(strCancel) || isEmptyCancel) {
            buttonCancel = v.findViewById(R.id.buttonCancel);

            if (!isEmptyCancel) {
                setChildText(buttonCancel, strCancel);
            } else {
                // With no label, the cancel button gives up its weighted share and wraps its
                // content, with side padding.
                LinearLayout.LayoutParams buttonCancelParam = (LinearLayout.LayoutParams) buttonCancel.getLayoutParams();
                buttonCancelParam.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                buttonCancelParam.weight = 0;
                int pad = getResources().getDimensionPixelSize(R.dimen.common_button_padding);

                buttonCancel.setPadding(pad, 0, pad, 0);
                buttonCancel.setLayoutParams(buttonCancelParam);
            }

            buttonCancel.setVisibility(View.VISIBLE);
            buttonCancel.setOnClickListener(this);
        }

        if (!TextUtils.isEmpty(strNormal)) {
            buttonNormal = v.findViewById(R.id.buttonNormal);
            setChildText(buttonNormal, strNormal);
            buttonNormal.setVisibility(View.VISIBLE);
            buttonNormal.setOnClickListener(this);
        }

        if (!TextUtils.isEmpty(strOk)) {
            buttonOk = v.findViewById(R.id.buttonOk);
            setChildText(buttonOk, strOk);
            buttonOk.setVisibility(View.VISIBLE);
            buttonOk.setOnClickListener(this);
        }

        if(showCheckbox) {
            // 동의 체크박스.
            v.findViewById(R.id.layoutAgree).setVisibility(View.VISIBLE);
            // cbAgree is assigned only here, so onClick reads it only when showCheckbox is true.
            cbAgree = v.findViewById(R.id.cbAgree);
        }

        if(showEditText){
            v.findViewById(R.id.inputLayout).setVisibility(View.VISIBLE);
            inputEditText = v.findViewById(R.id.inputEditText);

            // Pressing Done on the soft keyboard, or releasing a hardware Enter, acts as tapping
            // OK. This needs an OK label so that buttonOk exists. Returning true consumes every
            // editor action, including ones that trigger nothing.
            inputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener(){
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event){
                    // event is null for soft-keyboard actions, hence the null check before reading
                    // its key code.
                    boolean enterKeyDown = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
                    boolean enterKeyUp = enterKeyDown && event.getAction() == KeyEvent.ACTION_UP;

                    if(enterKeyDown){
                        if(event.getAction() == KeyEvent.ACTION_DOWN);
                    }

                    if(actionId == EditorInfo.IME_ACTION_DONE
                            || enterKeyUp){
                        buttonOk.callOnClick();
                    }

                    return true;
                }
            });
        }

        v.invalidate();
        return v;
    }

    @Override
    public void onResume(){
        L.e(TAG, "onResume");
        super.onResume();

        Window window = getDialog().getWindow();

        // The width is 85% of the display width, so 1080 px gives 918, and the height wraps the
        // content. This runs on each resume, so it follows the current display size.
        Point size = new Point();
        if (window != null) {
            window.getWindowManager().getDefaultDisplay().getSize(size);
        }

        int width = size.x;

        if (window != null) {
            window.setLayout((int) (width * 0.85), WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
        }

        if(showEditText){

            // Posting runs the focus and keyboard request after the current layout pass, once the
            // field is in the window.
            inputEditText.post(new Runnable() {
                @Override
                public void run() {
                    inputEditText.requestFocus();

                    InputMethodManager imm = (InputMethodManager) inputEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if(imm != null) {
                        imm.showSoftInput(inputEditText, InputMethodManager.SHOW_IMPLICIT);
                    }
                }
            });

        }else if (buttonOk != null){
            // Otherwise OK takes focus, when it is shown.
            buttonOk.requestFocus();
        }
    }

    /**
     * Each button is a RelativeLayout whose first child must be the label's TextView. A childless
     * layout is skipped, since getChildAt returns null there.
     */
    private void setChildText(RelativeLayout parent, String text) {
        TextView textView = (TextView) parent.getChildAt(0);
        if (textView != null) {
            textView.setText(text);
        }
    }

    /**
     * Resource ids override strings set by constructors or setters, and only positive ids count.
     */
    private void initString() {
        if (resMsg > 0) {
            strMsg = getString(resMsg);
        }

        if (resCancel > 0) {
            strCancel = getString(resCancel);
        }

        if (resOk > 0) {
            strOk = getString(resOk);
        }

        leftShowMsg.add(getString(R.string.auth_f999));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonCancel:
                if (onCancel != null) {
                    onCancel.onClick(v);

                    // Cleared so that onDismiss, which follows dismissAllowingStateLoss, does not
                    // call it again.
                    onCancel = null;
                }

                // dismissAllowingStateLoss closes the dialog even after the host has saved its
                // state, though that dismissal is not recorded in the saved state.
                dismissAllowingStateLoss();
                break;

            case R.id.buttonNormal:
                // The middle button only closes the dialog. onCancel stays set, so onDismiss still
                // calls it.
                dismissAllowingStateLoss();
                break;

            case R.id.buttonOk:
                // Cleared first so the dismiss that follows does not report a cancel, even when
                // onOk is null.
                onCancel = null;
                if (onOk != null) {
                    if(showCheckbox) {
                        // Only a ticked box writes NETWORK_AGREE = Y to shared preferences. An
                        // unticked box leaves any earlier value in place.
                        if (cbAgree.isChecked()) {
                            SharedPrefHelper.setSharedData(v.getContext().getApplicationContext(), "NETWORK_AGREE", "Y");
                        }
                    }

                    if(showEditText) {
                        // The field's Editable rides on the OK button's tag, so the listener can
                        // read it with v.getTag().
                        v.setTag(inputEditText.getText());
                    }
                    onOk.onClick(v);
                }
                dismissAllowingStateLoss();
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs for closes that did not come from OK or cancel, such as the middle button, and
        // receives buttonCancel as its view.
        if (onCancel != null) {
            onCancel.onClick(buttonCancel);
        }

        if (null != dismissListener) {
            dismissListener.onDismiss(dialog);
        }

        // Hides the soft keyboard that onResume opened so it does not stay up after the dialog
        // closes.
        if(showEditText){
            InputMethodManager imm = (InputMethodManager) inputEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(inputEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }

        super.onDismiss(dialog);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // Any exception from showing, such as the IllegalStateException the fragment
            // transaction throws after state is saved, is printed instead of reaching the caller.
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
