/*
 * Runs as a dialog-styled activity that shows either a notice text or a list of choices described
 * by intent extras, and hands the choice back through setResult. onCreate calls confirmview, which
 * reads VIEW_TYPE and DATA_TYPE, fills the parallel name, code and preselected-code lists, and
 * picks an adapter and choice mode. reqIntent holds the launching intent until a selection
 * replaces it with a new result intent. onClick joins checked names and codes with "|" for OK,
 * while Cancel and Close just finish.
 */
package net.zenmevio.android.common.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.zenmevio.android.common.util.L;
import net.zenmevio.android.common.util.Util;
import net.zenmevio.android.sqliteviewer.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CommonDialog extends Activity implements View.OnClickListener {

    static final String TAG = L.getTag(CommonDialog.class);


    /**
     * LIST_CLICK and LIST_CLICK_LONG_TEXT return on a single tap with no buttons shown; they
     * differ only in item layout and in window width, 70% versus 90% of the display.
     */
    public static final int LIST_CLICK = 0;

    public static final int LIST_CLICK_LONG_TEXT = 1;

    /**
     * Handled by the multiple-choice branch of confirmview; a VIEW_TYPE outside these five list
     * values falls into the notice layout.
     */
    public static final int LIST_CHECK = 2;

    /**
     * LIST_RADIO submits as soon as a row is tapped, by clicking OK; LIST_RADIO_WITH_BUTTON waits
     * for the user to press OK.
     */
    public static final int LIST_RADIO = 3;

    public static final int LIST_RADIO_WITH_BUTTON = 4;

    /**
     * Default VIEW_TYPE; shows DATA as notice text instead of a list.
     */
    public static final int LIST_NONE = -1;

    /**
     * DATA_TYPE values: DELIMITER splits the DATA, CODE and SELECTED_CODE strings on "|", ARRAY
     * reads them as string arrays, and JSON reads one object with an items array.
     */
    public static final int DELIMITER = 0;

    public static final int ARRAY = 1;

    public static final int JSON = 2;

    /**
     * listName and listCode are parallel, so a list position maps to the same index in both, and
     * results are built from them by position.
     */
    private List<String> listName = new ArrayList<String>();

    private List<String> listCode = new ArrayList<String>();

    /**
     * Codes whose rows start checked, matched against listCode once the adapter is set.
     */
    private List<String> listSelectedCode = new ArrayList<String>();

    private ListView listView;

    /**
     * Code that marks the "select all" row; the USE_TOTAL logic toggles position 0, so that row
     * has to be first.
     */
    private static final String COMMON_CODE_TOTAL = "TOTL";

    private boolean useTotal = false;
    
    /**
     * When set, pressing OK with nothing checked shows a toast and keeps the dialog open.
     */
    private boolean useCheckOne = false;

    private int viewType = LIST_NONE;

    private int dataType = DELIMITER;

    /**
     * Every mode attaches onClick to these three ids, and the single-tap modes then hide them.
     */
    static final int[] BUTTONS = new int[]{R.id.CommonDialogOkButton, R.id.CommonDialogCancelButton, R.id.CommonDialogCloseButton};

    /**
     * Holds the launching intent while the view is built and is replaced by a new result intent on
     * selection; in notice mode the launching intent itself becomes the result or the next
     * activity's intent.
     */
    Intent reqIntent = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to come before setContentView, which confirmview calls.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setTheme(android.R.style.Theme_Holo_Light_Dialog);

        confirmview();
    }

    public void confirmview() {

        reqIntent = getIntent();

        viewType = reqIntent.getIntExtra("VIEW_TYPE", LIST_NONE);
        dataType = reqIntent.getIntExtra("DATA_TYPE", DELIMITER);

        setContentView(R.layout.dialog_common);
        findViewById(R.id.CommonDialogButtonLayout).setBackgroundColor(getResources().getColor(R.color.dialog_common_bg01));

        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();

        if (viewType == LIST_CLICK_LONG_TEXT) {
            int width = (int) (display.getWidth() * 0.9); // Display 사이즈의 90%
            getWindow().getAttributes().width = width;
        } else {
            int width = (int) (display.getWidth() * 0.7); // Display 사이즈의 70%
            getWindow().getAttributes().width = width;
        }

        L.e(TAG, "confirmview");

        // Any failure below is printed and closes the dialog, so the caller gets a cancel. Examples
        // are a missing DATA in JSON mode, malformed JSON, or fewer codes than names.
        try {

            if (reqIntent.hasExtra("USE_TOTAL")) {
                useTotal = reqIntent.getBooleanExtra("USE_TOTAL", false);
            } else {
                useTotal = false;
            }
            if (reqIntent.hasExtra("USE_CHECK_ONE")) {
            	useCheckOne = reqIntent.getBooleanExtra("USE_CHECK_ONE", false);
            } else {
            	useCheckOne = false;
            }

            // 제목
            if (reqIntent.hasExtra("TITLE_RES"))
                ((TextView) findViewById(R.id.textTitle)).setText(getString(reqIntent.getIntExtra("TITLE_RES", 0)));
            else if (reqIntent.hasExtra("TITLE"))
                ((TextView) findViewById(R.id.textTitle)).setText(reqIntent.getStringExtra("TITLE"));
            else
                findViewById(R.id.CommonDialogTopLayout).setVisibility(View.GONE);

            // The extra is a color resource id, looked up through getResources rather than used as
            // a raw color value.
            if (reqIntent.hasExtra("TITLE_TEXT_COLOR_RES")) {
                ((TextView) findViewById(R.id.textTitle)).setTextColor(getResources().getColor(reqIntent.getIntExtra("TITLE_TEXT_COLOR_RES", Color.WHITE)));
            }

            if (reqIntent.hasExtra("TITLE_BG_COLOR_RES")) {
                findViewById(R.id.CommonDialogTopLayout).setBackgroundColor(getResources().getColor(reqIntent.getIntExtra("TITLE_BG_COLOR_RES", Color.WHITE)));
            }

            ImageView imageTitle = findViewById(R.id.imageTitle);
            // -1 means no icon, and the image view is then removed from the layout.
            int resId = reqIntent.getIntExtra("ICON_RESOUCE_ID", -1);
            if (resId != -1) {
                imageTitle.setImageResource(resId);
                imageTitle.setVisibility(View.VISIBLE);
            } else {
                imageTitle.setVisibility(View.GONE);
            }

            // Cancel is hidden unless the caller asks for it; OK and Close keep their layout
            // visibility.
            if (!reqIntent.getBooleanExtra("IS_CANCEL_BUTTON_VISIBLE", false)) {
                findViewById(R.id.CommonDialogCancelButton).setVisibility(View.GONE);
            }

            if (viewType == LIST_CLICK || viewType == LIST_CLICK_LONG_TEXT || viewType == LIST_CHECK
                    || viewType == LIST_RADIO || viewType == LIST_RADIO_WITH_BUTTON) {

                if (dataType == DELIMITER) {
                    String dataString = reqIntent.getStringExtra("DATA"); // 데이터
                    String codeString = null; // 코드
                    String selectedCodeString = null; // 기본 선택되어있는 데이터의 코드

                    if (reqIntent.hasExtra("CODE"))
                        codeString = reqIntent.getStringExtra("CODE");

                    if (reqIntent.hasExtra("SELECTED_CODE"))
                        selectedCodeString = reqIntent.getStringExtra("SELECTED_CODE");

                    String data[] = null;
                    String code[] = null;
                    String selectedCode[] = null;

                    // The character class makes "|" literal, because a bare "|" in the regex would
                    // match the empty string; "A|B|C" splits to A, B, C.
                    if (dataString != null)
                        data = dataString.split("[|]");

                    if (codeString != null)
                        code = codeString.split("[|]");

                    if (selectedCodeString != null)
                        selectedCode = selectedCodeString.split("[|]");

                    if (data != null) {
                        // Without CODE, each row's code is its index as a string ("0", "1", "2"),
                        // so a SELECTED_CODE has to use those index strings.
                        if (code == null) {
                            for (int i = 0; i < data.length; i++) {
                                listName.add(data[i]);
                                listCode.add(String.valueOf(i));
                            }
                        } else {
                            // Codes beyond the number of names are ignored.
                            for (int i = 0; i < data.length; i++) {
                                listName.add(data[i]);
                                listCode.add(code[i]);
                            }
                        }
                    }

                    if (selectedCode != null) {
                        for (int i = 0; i < selectedCode.length; i++) {
                            listSelectedCode.add(selectedCode[i]);
                        }
                    }

                } else if (dataType == ARRAY) {
                    String[] data = null;
                    String[] code = null;
                    String[] selectedCode = null;

                    if (reqIntent.hasExtra("DATA"))
                        data = reqIntent.getStringArrayExtra("DATA");

                    if (reqIntent.hasExtra("CODE"))
                        code = reqIntent.getStringArrayExtra("CODE");

                    if (reqIntent.hasExtra("SELECTED_CODE"))
                        selectedCode = reqIntent.getStringArrayExtra("SELECTED_CODE");

                    if (data != null) {
                        if (code == null) {
                            for (int i = 0; i < data.length; i++) {
                                listName.add(data[i]);
                                listCode.add(String.valueOf(i));
                            }
                        } else {
                            for (int i = 0; i < data.length; i++) {
                                listName.add(data[i]);
                                listCode.add(code[i]);
                            }
                        }
                    }

                    if (selectedCode != null) {
                        for (int i = 0; i < selectedCode.length; i++) {
                            listSelectedCode.add(selectedCode[i]);
                        }
                    }

                } else if (dataType == JSON) {
                    String dataString = reqIntent.getStringExtra("DATA"); // 데이터

                    // Expects {"items":[{"text":...,"value":...,"selected":...}]}, and each item
                    // needs all three keys, or a JSONException reaches the catch.
                    JSONObject json = (JSONObject) new JSONTokener(dataString).nextValue();

                    JSONArray items = json.getJSONArray("items");

                    for (int i = 0; i < items.length(); i++) {
                        listName.add(items.getJSONObject(i).getString("text"));
                        listCode.add(items.getJSONObject(i).getString("value"));
                        // In JSON mode, preselection comes from each item's selected flag, not
                        // from a SELECTED_CODE extra.
                        if (items.getJSONObject(i).getBoolean("selected"))
                            listSelectedCode.add(items.getJSONObject(i).getString("value"));
                    }

                }

                listView = findViewById(R.id.CommonDialogListView);

                if (viewType == LIST_CLICK) {

                    listView.setAdapter(new ArrayAdapter(this, R.layout.dialog_common_list_item_1, listName));

                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        public void onItemClick(AdapterView parent, View v, int position, long id) {
                            // A new intent replaces the request, so the result carries only NAMES,
                            // CODES and INDEX for the tapped row.
                            reqIntent = new Intent();

                            reqIntent.putExtra("NAMES", listName.get(position));
                            reqIntent.putExtra("CODES", listCode.get(position));
                            reqIntent.putExtra("INDEX", position);

                            L.d(TAG, "-1, NAMES:" + reqIntent.getStringExtra("NAMES") + ", CODES:" + reqIntent.getStringExtra("CODES"));

                            setResult(Activity.RESULT_OK, reqIntent);
                            finish();
                        }
                    });

                    // Single-tap lists need no buttons, so the buttons and their bar are hidden.
                    for (int id : BUTTONS) {
                        findViewById(id).setVisibility(View.GONE);
                    }
                    findViewById(R.id.CommonDialogButtonLayout).setVisibility(View.GONE);
                } else if (viewType == LIST_CLICK_LONG_TEXT) {

                    ArrayAdapter adapter = new ArrayAdapter(this, R.layout.dialog_common_list_long_text_item, listName);
                    listView.setAdapter(adapter);

                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        public void onItemClick(AdapterView parent, View v, int position, long id) {

                            reqIntent = new Intent();

                            reqIntent.putExtra("NAMES", listName.get(position));
                            reqIntent.putExtra("CODES", listCode.get(position));
                            reqIntent.putExtra("INDEX", position);

                            L.d(TAG, "-1, NAMES:" + reqIntent.getStringExtra("NAMES") + ", CODES:" + reqIntent.getStringExtra("CODES"));

                            setResult(Activity.RESULT_OK, reqIntent);
                            finish();
                        }
                    });

                    for (int id : BUTTONS) {
                        findViewById(id).setVisibility(View.GONE);
                    }

                    findViewById(R.id.CommonDialogButtonLayout).setVisibility(View.GONE);
                } else if (viewType == LIST_RADIO || viewType == LIST_RADIO_WITH_BUTTON) {

                    ArrayAdapter adapter = new ArrayAdapter(this, R.layout.dialog_common_list_item_single_choice, listName);
                    listView.setAdapter(adapter);
                    listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

                    // The code-matching loop below runs after this and can also check a row; in
                    // single-choice mode the last row checked wins.
                    int defaultCheckIndex = reqIntent.getIntExtra("DEFAULT_RADIO_CHECK_INDEX", -1);
                    if (defaultCheckIndex != -1) {
                        listView.setItemChecked(defaultCheckIndex, true);
                    }

                    if (viewType == LIST_RADIO) {

                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Tapping a row runs the OK handler, which returns that row and
                                // finishes.
                                findViewById(R.id.CommonDialogOkButton).performClick();
                            }

                        });
                        findViewById(R.id.CommonDialogButtonLayout).setVisibility(View.GONE);
                    }

                } else {

                    // Reached for LIST_CHECK, the only list mode left, since the outer check
                    // admits only the five list modes.
                    ArrayAdapter adapter = new ArrayAdapter(this, R.layout.dialog_common_list_item_multi_choice, listName);
                    listView.setAdapter(adapter);
                    listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        public void onItemClick(AdapterView parent, View v, int position, long id) {
                            // s already holds the state after this tap toggled the row.
                            SparseBooleanArray s = listView.getCheckedItemPositions();

                            // '전체' 의 옵션이 추가된 버전
                            if (useTotal == true) {
                                // Tapping the total row copies its new state to every row, so
                                // checking it checks all rows and unchecking it clears them.
                                if (COMMON_CODE_TOTAL.equals(listCode.get(position))) {
                                    for (int i = 0; i < listView.getCount(); i++) {
                                        listView.setItemChecked(i, s.get(position));
                                    }
                                } else {
                                    // When all rows but one are checked after the tap, row 0
                                    // follows the tapped row. With a total row plus 3 items,
                                    // checking the third item makes 3 of 4 checked and turns row 0
                                    // on, while unchecking one item from a full list also leaves 3
                                    // and turns row 0 off.
                                    if ((listView.getCount() - 1) == listView.getCheckedItemCount()) {
                                        if (s.get(position)) {
                                            listView.setItemChecked(0, true);
                                        } else {
                                            listView.setItemChecked(0, false);
                                        }
                                    }
                                }
                            }
                        }
                    });
                }

                // Radio and check modes keep the buttons and build the result in onClick.
                for (int id : BUTTONS) {
                    findViewById(id).setOnClickListener(this);
                }

                // 기본 선택 코드와 일치하는 항목을 체크한다
                if (listSelectedCode != null && listSelectedCode.size() > 0) {
                    // Checks every row whose code appears in listSelectedCode; a repeated code
                    // only checks the same row again.
                    for (int i = 0; i < listView.getCount(); i++) {
                        for (int j = 0; j < listSelectedCode.size(); j++) {
                            if (listCode.get(i).equals(listSelectedCode.get(j)))
                                listView.setItemChecked(i, true);
                        }
                    }
                }
            } else {
                // Notice mode: DATA is shown as plain text in place of the list.
                findViewById(R.id.CommonDialogListView).setVisibility(View.GONE);

                findViewById(R.id.CommonDialogNoticeLayout).setVisibility(View.VISIBLE);

                ((TextView) findViewById(R.id.CommonDialogNoticeTextView)).setText(reqIntent.getStringExtra("DATA"));

                for (int id : BUTTONS) {
                    findViewById(id).setOnClickListener(this);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * A configuration change delivered here closes the dialog instead of laying it out again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        finish();
    }

    @Override
    public void onClick(View v) {
        Util.setDoubleClickBlock(v);

        L.d(TAG, "id:" + v.getId());

        switch (v.getId()) {
            case R.id.CommonDialogOkButton:

            	if (viewType == LIST_CLICK || viewType == LIST_CLICK_LONG_TEXT
                        || viewType == LIST_CHECK || viewType == LIST_RADIO
                        || viewType == LIST_RADIO_WITH_BUTTON) {

                    reqIntent = new Intent();

                    // Keys come back in ascending order, so names and codes are joined in list
                    // order; rows 0 and 2 checked give NAMES "A|C" and the matching CODES.
                    SparseBooleanArray s = listView.getCheckedItemPositions();
                    String strName = "";
                    String strCode = "";
                    boolean isFirst = true;
                    for (int i = 0; i < s.size(); i++) {
                        // The array also keeps rows that were checked and then unchecked, with
                        // value false, so only true entries are used.
                        if (s.valueAt(i)) {
                            if (isFirst) {
                                isFirst = false;
                            } else {
                                strName += "|";
                                strCode += "|";
                            }
                            strName += listName.get(s.keyAt(i));
                            strCode += listCode.get(s.keyAt(i));

                            // Radio modes stop at the first checked row and also report its
                            // position.
                            if (viewType == LIST_RADIO || viewType == LIST_RADIO_WITH_BUTTON) {
                                reqIntent.putExtra("SELECTED_INDEX", s.keyAt(i));
                                break;
                            }
                        }
                    }

                    reqIntent.putExtra("NAMES", strName);
                    reqIntent.putExtra("CODES", strCode);

                    if (useCheckOne == true) {
                    	// Returns without finishing so the user can still pick a row.
                    	if (strCode.length() < 1) {
                            Toast.makeText(v.getContext(), getString(R.string.common_select_one), Toast.LENGTH_SHORT).show();
    						return;
                    	}
                    }


                    L.d(TAG, strName);
                    L.d(TAG, strCode);


                    // Only the result is set here; the shared finish below closes the activity.
                    setResult(Activity.RESULT_OK, reqIntent);


                } else {
                    // With PACKAGE_NAME and CLASS_NAME, the launching intent itself, extras
                    // included, starts that activity; otherwise it is returned unchanged as the
                    // result.
                    if (reqIntent.hasExtra("PACKAGE_NAME") && reqIntent.hasExtra("CLASS_NAME")) {
                        reqIntent.setClassName(
                                reqIntent.getStringExtra("PACKAGE_NAME"),
                                reqIntent.getStringExtra("CLASS_NAME"));

                        startActivity(reqIntent);
                    } else {
                        setResult(Activity.RESULT_OK, reqIntent);
                    }

                    finish();
                }

                // falls through to finish()
            case R.id.CommonDialogCancelButton:
            // Cancel and Close set no result, so unless OK set one first the caller gets
            // RESULT_CANCELED.
            case R.id.CommonDialogCloseButton:

                finish();

                break;

        }
    }
}
