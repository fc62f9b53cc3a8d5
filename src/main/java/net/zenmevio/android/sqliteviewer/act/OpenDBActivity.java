/*
 * Opens the SQLite or SQLCipher database file named by the launching intent and lets the user run
 * SQL against it. selectTables reads each table's name, CREATE statement, row count and columns
 * into tableList for the drawer's table list, and it writes a SELECT on the first table into the
 * editor. Running a query parses it with JSqlParser. For a SELECT, count runs a wrapping COUNT(*)
 * and, above cntPerPage rows, builds page buttons that use LIMIT and OFFSET. select turns the
 * cursor into jsonArray, and generateGrid turns that into the String[][] table shown in
 * detailGridTable. count and select each open a fresh handle in db or db2 and close it, with path,
 * pass and sqlcipher deciding which engine is used. The drawer also loads and saves query text,
 * exports results as CSV and copies the database file.
 */
package net.zenmevio.android.sqliteviewer.act;

import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.GravityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.futuremind.recyclerviewfastscroll.FastScroller;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.idunnololz.widgets.AnimatedExpandableListView;
import com.inqbarna.tablefixheaders.TableFixHeaders;
import com.valritix.syntaxhighlight.LineCountLayout;
import com.valritix.syntaxhighlight.SyntaxHighlighter;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import net.sf.jsqlparser.JSQLParserException;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.statement.select.Select;
import net.sqlcipher.database.SQLiteException;
import net.zenmevio.android.common.act.BaseNavi2Activity;
import net.zenmevio.android.common.adapter.GridAdapter;
import net.zenmevio.android.common.adapter.KeywordAdapter;
import net.zenmevio.android.common.adapter.KeywordScrollerViewProvider;
import net.zenmevio.android.common.adapter.TableExpandableListAdapter;
import net.zenmevio.android.common.db.SQLiteCipherDBHelper;
import net.zenmevio.android.common.model.Column;
import net.zenmevio.android.common.model.TableInfo;
import net.zenmevio.android.common.util.JSONUtil;
import net.zenmevio.android.common.util.L;
import net.zenmevio.android.common.util.UriUtil;
import net.zenmevio.android.common.util.Util;
import net.zenmevio.android.common.widget.CommonDialog;
import net.zenmevio.android.common.widget.SQLKeyboard;
import net.zenmevio.android.sqliteviewer.R;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * fab, resizeFAB, drawer, contents, nameTextView, pathTextView and commasCheckBox are not declared
 * here and come from the BaseNavi2Activity hierarchy.
 */
public class OpenDBActivity extends BaseNavi2Activity {
	public static final String TAG = L.getTag(OpenDBActivity.class);
	/**
	 * Request codes that onActivityResult matches to tell apart the results of activities started
	 * for a result.
	 */
	private static final int OPEN_QUERY_FILE = 1001;
	private static final int OPEN_DB_FILE = 2021;
	private static final int SEARCH_RESULT = 2011;
	private static final int DIR_SELECT_CODE = 2002;
	private static final int SELECT_USER_LIST = 3001;
    TextView adTextView;
    AdView adView;
	View splitBar;
    RecyclerView keywordRecyclerview;
    LineCountLayout lineLayout;
    FastScroller fastscroller;

	/**
	 * These fields stay null until ButterKnife.bind(this) runs in onCreate, after the activity
	 * layout has been inflated into the content container.
	 */
	@BindView(R.id.queryEditText)         SyntaxHighlighter queryEditText;
	@BindView(R.id.sqlkeyboard)           SQLKeyboard sqlkeyboard;
	@BindView(R.id.queryLayout)           LinearLayout queryLayout;
	@BindView(R.id.contentsLayout)        LinearLayout contentsLayout;
	@BindView(R.id.detailGridTable)       TableFixHeaders detailGridTable;
	@BindView(R.id.detailGridLayout)      LinearLayout detailGridLayout; //table result display layout
	@BindView(R.id.pageLayout)            LinearLayout pageLayout;
	@BindView(R.id.pageHSV)               HorizontalScrollView pageHSV;
    @BindView(R.id.tableExpandableListView) AnimatedExpandableListView tableExpandableListView;

    /**
     * Holds the tables in sqlite_master order. The adapter is built from this list, and
     * onActivityResult indexes it with the long-pressed group position, so the two orders must
     * match.
     */
    private List<TableInfo> tableList = new ArrayList<TableInfo>();
    TableExpandableListAdapter tableExpandableListAdapter;

//    ************** ACT ************
	protected Handler mainHandler = new MainHandler(this);
	/**
	 * Built once in onCreate and reused each time the ad is reloaded after results are cleared.
	 */
	AdRequest adRequest = null;

	/**
	 * Keeps only a weak reference to the activity, so a queued message does not hold a finished
	 * activity in memory.
	 */
	protected static class MainHandler extends Handler {
		private final WeakReference<OpenDBActivity> activity;

		public MainHandler(OpenDBActivity activity) {
			this.activity = new WeakReference<OpenDBActivity>(activity);
		}

		/**
		 * Handling goes no further than logging the message's what code.
		 */
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			OpenDBActivity act = activity.get();

			if (activity == null || msg == null)
				return;

			L.d(TAG, "msg : " + msg.what);
		}
	}

//    ********************** VARIABLE *******************************
	String path = ""; //for open a database file, is absolute path of file
	/**
	 * Shown in the name view and used as the action bar title on each resume.
	 */
	String name = ""; //for open a database file, is name of file
	/**
	 * Set only when the intent carries a "pass" extra, which also copies it into
	 * SQLiteCipherDBHelper.DB_PWD and turns sqlcipher on.
	 */
	String pass = ""; //for sqlcipher password
	/**
	 * Holds the last statement taken from the editor or generated for it. The run button and the
	 * page buttons read it back from the editor before running it.
	 */
	String query = "";

    /**
     * Plain SQLite handle. count, select and selectTables each assign a newly opened handle here
     * and close it in their finally blocks.
     */
    SQLiteDatabase db = null;
    /**
     * SQLCipher handle, used in place of db whenever sqlcipher is true, with the same
     * open-and-close pattern on every call.
     */
    net.sqlcipher.database.SQLiteDatabase db2=null;

    private static String dbPath = ""; //for open a database file, is absolute path of file
    private static String dbName = ""; //for open a database file, is name of file
    /**
     * Chosen once in onCreate. Every query path branches on it to pick the engine and the handle
     * field.
     */
    private boolean sqlcipher = false; //if sqlcipher database

    /**
     * Tracks whether the custom SQL keyboard is showing. The action_sqlkeyboard menu item flips
     * it.
     */
    private boolean useSqlSoftKey = false;
    private boolean useSoftKey = true;
    /**
     * Saved in onCreateOptionsMenu so the SQL keyboard branch can reach its menu item and change
     * the icon.
     */
    private Menu _menu = null;

	int previousGroup = -1;
    /**
     * Set by the long-press listener on the table list. groupLongClickItem stays -1 until a table
     * row is long-pressed, and it is the tableList index the action dialog result applies to.
     */
    int childLongClickItem = -1;
    int groupLongClickItem = -1;
	/**
	 * Handles taps on the SQL keyboard. A key tagged with tag_key_event sends that key code as a
	 * key-down event to the editor: on API 24 and above it goes through InputMethodManager, and
	 * below that straight to the editor's onKeyDown. Any other key inserts the text stored in its
	 * tag_key_name tag.
	 */
	View.OnClickListener keyClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			L.e(TAG, "((Button) view).getTag(R.id.tag_key_name)=" + view.getTag(R.id.tag_key_name));
			if (view.getTag(R.id.tag_key_event) != null) {
				InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					mgr.dispatchKeyEventFromInputMethod(queryEditText, new KeyEvent(KeyEvent.ACTION_DOWN, (int) view.getTag(R.id.tag_key_event)));
				} else {
					queryEditText.onKeyDown((int) view.getTag(R.id.tag_key_event), new KeyEvent(KeyEvent.ACTION_DOWN, (int) view.getTag(R.id.tag_key_event)));
				}
			} else { // it's a alpha key or symbol button
				// getSelectionStart returns -1 when the editor has no cursor, so the insert falls
				// back to offset 0 instead of an invalid index.
				queryEditText.getText().insert(queryEditText.getSelectionStart() >= 0 ? queryEditText.getSelectionStart() : 0, view.getTag(R.id.tag_key_name).toString());
			}
		}
	};

//    ***************** Result variable **********************
	int totalCnt = -1;      //total count of query result
	/**
	 * Ceiling of totalCnt over cntPerPage. It is only set when the count exceeds cntPerPage.
	 */
	int totalPage = -1;     //total page
	int currentPage = 1;    //current page
	/**
	 * Page size used for LIMIT, OFFSET and the threshold that turns paging on. With 1000, a
	 * 1000-row result is shown unpaged and a 1001-row result gets two pages.
	 */
	int cntPerPage = 1000;   //row count per page
	/**
	 * Passed to GridAdapter in generateGrid. Column 0 of table is the row-number column added
	 * there.
	 */
	private int fixColumnCount = 1;

    /**
     * Row 0 holds the column headers, beginning with "" for the row-number column. Rows 1 to n
     * hold the values as strings.
     */
    private String[][] table; //query result to string[][]
	private GridAdapter gridAdapter;     // grid adapter
	/**
	 * Each of these arrays has one entry per column of table. clearGrid resets them to a single
	 * hidden column.
	 */
	private int[] columnType = null;      // column type 
	public boolean[] columnClick = null;      // column Click
	private int[] columnGravity = null;   // column Gravity 
	private int[] columnWidth = null;      // column Width (pixel)

	long start = 0L;
	long end = 0L;

	/**
	 * The last result from select, which generateGrid reads. It is an empty array when the query
	 * failed or returned no rows.
	 */
	JSONArray jsonArray = new JSONArray();

	/**
	 * Setup order matters here. The layout is added to the base container before binding, the
	 * intent extras are read before the engine is chosen, and selectTables runs last because it
	 * fills both the drawer and the editor.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.currentActivity = this;
		this.reqIntent = getIntent();
		this.menuId = reqIntent.getIntExtra("menuId", -1);
		this.title = reqIntent.getStringExtra("title");
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View contents = inflater.inflate(R.layout.act_open_db, null, false);
		this.contents.addView(contents, 0);

		fab.setAlpha(0.8f);
		resizeFAB.setAlpha(0.8f);

		// Dragging this button resizes the upper query pane through the onTouch listener defined
		// at the end of the class.
		resizeFAB.setOnTouchListener(onTouch);
        // Binding has to follow contents.addView, because the bound ids only exist in the layout
        // inflated just above.
        ButterKnife.bind(this);

        setKeywordRecyclerview();

//        Initialize DB connection
		path = reqIntent.getStringExtra("path");
		name = reqIntent.getStringExtra("name");
		L.e(TAG, path + ":" + name);
		// When the extra is present, every later open goes through SQLCipher with this password
		// instead of plain SQLite.
		if (reqIntent.hasExtra("pass")) {
			pass = reqIntent.getStringExtra("pass");
			SQLiteCipherDBHelper.DB_PWD = pass;
			sqlcipher = true;
		}
        nameTextView.setText(name);
        pathTextView.setText(path);

//        Show sample query statement in editText
        query = "SELECT * FROM ";
		// Placeholder text that selectTables replaces with a full SELECT once it has read the
		// first table's columns. If no table is found, the placeholder stays.
		this.queryEditText.setText(query);
		this.queryEditText.setSelection(this.queryEditText.getText().length());
		this.lineLayout.attachEditText(this.queryEditText);

		// The same request object is reused by the back and new-query handlers when they bring the
		// ad back.
		adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				adTextView.setText("");
			}
		});

        // Runs synchronously on the main thread during onCreate, opening the database and reading
        // every table's count and columns before the screen is ready.
        selectTables(path);
	}

    /**
     * Builds the horizontal strip of SQL keywords with a fast scroller. Tapping a keyword inserts
     * its text and a trailing space at the editor's cursor, or at offset 0 when there is no
     * cursor.
     */
    private void setKeywordRecyclerview() {
        keywordRecyclerview.setLayoutManager(new LinearLayoutManager(OpenDBActivity.this, LinearLayoutManager.HORIZONTAL, false));
        KeywordAdapter keywordAdapter = new KeywordAdapter(OpenDBActivity.this, true);
        keywordAdapter.setOnItemViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Button is a TextView subclass, so both branches read the label through getText.
                String keyword = (view instanceof Button) ? ((Button)(view)).getText().toString() :  ((TextView)(view)).getText().toString();
                queryEditText.getText().insert(queryEditText.getSelectionStart() >= 0 ? queryEditText.getSelectionStart() : 0, keyword + " ");
            }
        });
        keywordRecyclerview.setAdapter(keywordAdapter);
        fastscroller.setRecyclerView(keywordRecyclerview);
        fastscroller.setViewProvider(new KeywordScrollerViewProvider());
        fastscroller.setBubbleColor(R.color.colorPrimary);
        fastscroller.setBubbleTextAppearance(R.style.StyledScrollerTextAppearance);
    }

    /**
     * Re-applies the file name as the title each time the activity returns to the foreground.
     */
    @Override
	protected void onResume() {
		super.onResume();
		L.d(TAG, "onResume");
		if (getSupportActionBar() != null)
			getSupportActionBar().setTitle(name);
	}

//	Select all tables from database to display on table explorer(show on drawer)
    private void selectTables(String path) {
        L.d(TAG, "absolutePath="+path);
        File file = new File(path);
        Cursor cursor = null;
        Cursor cursor_master = null;
        String query_start = "";
        String SELECT_CLAUSE = "";

        try {
            if (!sqlcipher) {
                db = SQLiteDatabase.openDatabase(this.path, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
                // android_metadata is the locale table Android adds to its databases, so it is
                // left out of the table list.
                String query_master = " SELECT name, sql FROM sqlite_master WHERE type='table' AND name != 'android_metadata'";
                cursor_master = db.rawQuery(query_master, null); //master query
            } else {
                // SQLCipher's native libraries must be loaded before any SQLCipher database is
                // opened.
                net.sqlcipher.database.SQLiteDatabase.loadLibs(OpenDBActivity.this);
                db2 = net.sqlcipher.database.SQLiteDatabase.openDatabase(path, pass, null, net.sqlcipher.database.SQLiteDatabase.OPEN_READWRITE);
                String query_master = " SELECT name, sql FROM sqlite_master WHERE type='table' AND name != 'android_metadata'";
                cursor_master = db2.rawQuery(query_master, null); //master query
            }

            if (cursor_master != null && cursor_master.moveToFirst()) {
                boolean first = true;
                do {
                    // Only the first table read supplies the table name for the starting query.
                    if (first) {
                        query_start = cursor_master.getString(0);
                        query += cursor_master.getString(0) + " ";
                    }
                    // The name is wrapped in double quotes, with any quote inside it doubled, so
                    // names with spaces or quotes still parse. For example, my"tab becomes
                    // "my""tab".
                    String SQL = "SELECT COUNT(*) FROM \"" +  cursor_master.getString(0).replace("\"", "\"\"") + "\"";
                    if (!sqlcipher) {
                        cursor = db.rawQuery(SQL, null);
                    } else {
                        cursor = db2.rawQuery(SQL, null);
                    }
                    // A COUNT(*) query returns exactly one row, so one move reaches it.
                    cursor.moveToNext();

                    // The second sqlite_master column is the table's CREATE statement, which
                    // action 4 of the table dialog later puts into the editor.
                    TableInfo tableInfo = new TableInfo(cursor_master.getString(0), cursor_master.getString(1), cursor.getInt(0));
                    if (cursor != null)
                        cursor.close();

                    SQL = "PRAGMA table_info(\"" + cursor_master.getString(0).replace("\"", "\"\"") + "\")";
                    if (!sqlcipher) {
                        cursor = db.rawQuery(SQL, null);
                    } else {
                        cursor = db2.rawQuery(SQL, null);
                    }
                    ArrayList<Column> columnList = new ArrayList<>();
                    if (cursor.moveToFirst()) {
                        do {
                            // Column names are collected only for the first table, each followed
                            // by ", ". The trailing separator is cut off when the starting query
                            // is built.
                            if (first) {
                                SELECT_CLAUSE += cursor.getString(1) + ", ";
                            }
                            Column column = new Column(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getInt(3), cursor.getString(4), cursor.getInt(5));
                            columnList.add(column);
                        } while (cursor.moveToNext());
                        first = false;
                    }
                    if (cursor != null)
                        cursor.close();

                    tableInfo.setColumns(columnList);
                    tableList.add(tableInfo);
                } while (cursor_master.moveToNext());
            } else {
                // no table found: nothing to show
                return;
            }

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
            // nothing was read: nothing to show, as when no table is found
            if (SELECT_CLAUSE.isEmpty()) {
                return;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (cursor_master != null) {
                cursor_master.close();
            }
            // The handles are closed here, so count and select always reopen the file for each
            // query.
            if (db != null) {
                db.close();
            }
            if (db2 != null) {
                db2.close();
            }
        }

        // Reset whenever the list is rebuilt.
        previousGroup = -1;

        // The adapter is built even when reading the schema threw after the first table, and then
        // it shows whatever tables were read before the failure.
        tableExpandableListAdapter = new TableExpandableListAdapter(this, tableList);
        // Tapping a name's copy button inserts the name kept in the view's tag at the cursor. It
        // is followed by ", " when the commas box is checked and by a space otherwise.
        tableExpandableListAdapter.setCopyNameClickListener(new TableExpandableListAdapter.CopyNameClickListener() {
            @Override
            public void onCopyNameClickEvent(View view) {
                if (commasCheckBox.isChecked()) {
                    queryEditText.getText().insert(queryEditText.getSelectionStart() >= 0 ? queryEditText.getSelectionStart() : 0, view.getTag().toString() + ", ");
                } else {
                    queryEditText.getText().insert(queryEditText.getSelectionStart() >= 0 ? queryEditText.getSelectionStart() : 0, view.getTag().toString() + " ");
                }
            }
        });
        tableExpandableListView.setAdapter(tableExpandableListAdapter);

        // The long-click id is a packed position. A child press records both the child and its
        // group and does nothing else. A group press records the group and opens the action
        // dialog. Returning true consumes the press, so no click follows it.
        tableExpandableListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                int type = ExpandableListView.getPackedPositionType(id);
                if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
                    childLongClickItem = ExpandableListView.getPackedPositionChild(id);
                    groupLongClickItem = ExpandableListView.getPackedPositionGroup(id);
                    L.d(TAG, "PACKED_POSITION_TYPE_GROUP : " + groupLongClickItem);
                    L.d(TAG, "PACKED_POSITION_TYPE_CHILD : " + childLongClickItem);
                    return true;
                } else if (type == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
                    groupLongClickItem = ExpandableListView.getPackedPositionGroup(id);
                    L.d(TAG, "PACKED_POSITION_TYPE_GROUP : " + groupLongClickItem);
                    showUserList();
                    return true;
                }
                return false;
            }
        });

//        Start with a simple query on the first table
		query = "SELECT " +
				"\n  " +
				SELECT_CLAUSE.substring(0, SELECT_CLAUSE.length() -2) +
				"\nFROM" +
				"\n  " + query_start + " ";

		// The starting query drops the last two characters of SELECT_CLAUSE. For example, columns
		// id and name give "id, name, ", which becomes "SELECT\n  id, name\nFROM\n  <first table>
		// ".
		queryEditText.setText(query);
		queryEditText.setSelection(queryEditText.getText().length());
		// Highlighting rules come from the sqlite.json asset. startHighlight applies them to the
		// text set just above.
		queryEditText.addSyntax(getAssets(), "sqlite.json");
		queryEditText.startHighlight(true);
		queryEditText.requestFocus();
    }

    /**
     * Opens CommonDialog as an activity, listing the table_action_list entries. The chosen index
     * comes back in the "CODES" extra under SELECT_USER_LIST and is handled in onActivityResult.
     */
    private void showUserList() {
        String[] items = getResources().getStringArray(R.array.table_action_list);
        Intent dialog_intent = new Intent();
        dialog_intent.setClassName(this.getPackageName(), CommonDialog.class.getName());
        dialog_intent.putExtra("TITLE", String.format(getString(R.string.common_select), getString(R.string.action)));
        dialog_intent.putExtra("TITLE_TEXT_COLOR_RES", R.color.white);
        dialog_intent.putExtra("TITLE_BG_COLOR_RES", R.color.colorPrimary);
        dialog_intent.putExtra("VIEW_TYPE", CommonDialog.LIST_CLICK_LONG_TEXT);
        dialog_intent.putExtra("DATA_TYPE", CommonDialog.ARRAY);
        dialog_intent.putExtra("DATA", items);
        startActivityForResult(dialog_intent, SELECT_USER_LIST);
    }

    /**
     * Back works in steps. It closes the left drawer, or else the right drawer. If neither is open
     * and the grid has rows, it clears the grid and brings the ad back. Only with an empty grid
     * does it fall through to the default back behaviour.
     */
    @Override
	public void onBackPressed() {
		if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
            return;
		}

        if (drawer.isDrawerOpen(GravityCompat.END)) {
            drawer.closeDrawer(GravityCompat.END);
        } else {
			// clearGrid leaves an adapter over a null table, which is the state treated here as
			// having no rows.
			if (gridAdapter != null && gridAdapter.getRowCount() > 0) {
				clearGrid();
				adView.loadAd(adRequest);
				adView.setVisibility(View.VISIBLE);
				adTextView.setVisibility(View.VISIBLE);
			}else{
				super.onBackPressed();
			}
        }
	}

	/**
	 * Closes any handle still held. count and select reopen the file on each call, so nothing
	 * depends on a handle staying open across a pause.
	 */
	@Override
	protected void onPause() {
        if (db != null) {
            db.close();
        }
        if (db2 != null) {
            db2.close();
        }
		super.onPause();
	}

	@Override
	protected void onDestroy() {
        if (db != null) {
            db.close();
        }
        if (db2 != null) {
            db2.close();
        }
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.act_open_db_actionbar, menu);
		this._menu = menu;
		return true;
	}

	/**
	 * All three items only change local UI state. Each case then falls through to the superclass
	 * handler for its return value.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
            case R.id.action_keyboard:
    			if (useSoftKey) {//with softkeyboard
    				Util.hideSoftkeyboard(this, queryEditText);
    				// With showSoftInputOnFocus off, focusing the editor no longer brings up the
    				// system keyboard until the item is tapped again.
    				queryEditText.setShowSoftInputOnFocus(false);
    				useSoftKey = false;
    				// The icon is swapped only above API 21. Below that the state still toggles
    				// but the icon stays the same.
    				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP)
    					item.setIcon(getResources().getDrawable(R.drawable.ic_keyboard_no, getBaseContext().getTheme()));
    			} else {//do not use softkeyboard
    				queryEditText.setShowSoftInputOnFocus(true);
    				Util.showSoftkeyboard(this, queryEditText);
    				useSoftKey = true;
    				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP)
    					item.setIcon(getResources().getDrawable(R.drawable.ic_keyboard_hide, getBaseContext().getTheme()));
    			}
    			break;
    		// The SQL keyboard takes the place of the page strip in the layout. Its key listener
    		// is attached each time it is shown.
    		case R.id.action_sqlkeyboard:
    			// prevent to show keyboard and easy to select
    			if (!useSqlSoftKey) {//with sql keyboard
    				useSqlSoftKey = true;
    				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP)
    					_menu.findItem(R.id.action_sqlkeyboard).setIcon(getResources().getDrawable(R.drawable.ic_sql_keyboard, getBaseContext().getTheme()));
    				// A selectable editor keeps text selection working while the system keyboard
    				// is not used.
    				queryEditText.setTextIsSelectable(true);
    				queryEditText.setSelection(queryEditText.getText().length());
    				pageLayout.setVisibility(View.GONE);
    				sqlkeyboard.setVisibility(View.VISIBLE);
    				sqlkeyboard.setKeyClickListener(keyClickListener);
    			} else {//do not use sql keyboard
    				pageLayout.setVisibility(View.VISIBLE);
    				sqlkeyboard.setVisibility(View.GONE);
    				useSqlSoftKey = false;
    				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP)
    					item.setIcon(getResources().getDrawable(R.drawable.ic_sql_keyboard_up, getBaseContext().getTheme()));
    			}
    			break;
    		// The right drawer holds the table list. The soft keyboard is hidden first so it does
    		// not cover the drawer.
    		case R.id.action_table:
				Util.hideSoftkeyboard(this, queryEditText);
                if (drawer.isDrawerOpen(GravityCompat.END)) {
                    drawer.closeDrawer(GravityCompat.END);
                } else {
                    drawer.openDrawer(GravityCompat.END);
                }
    			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Every branch returns false, so the tapped drawer item is not marked as the selected one.
	 */
	@Override
	public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
		L.d(TAG, "onNavigationItemSelected=" + item.getItemId() + ":" + item.getTitle());

        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }
            // The grid and the editor are cleared before the picker opens, so cancelling the
            // picker leaves an empty editor.
            if (id == R.id.nav_load_query) {
                clearGrid();
				queryEditText.setText("");
				adView.loadAd(adRequest);
				adView.setVisibility(View.VISIBLE);
				adTextView.setVisibility(View.VISIBLE);
				/*
				 * Select a file;
				 */
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				String mimeTypes[] = { "text/plain", "text/html" };
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					intent.setType("*/*");
					intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
				} else {
					// The loop builds "text/plain|text/html|", and the substring drops the final
					// bar to give "text/plain|text/html".
					String result = "";
					for (int i = 0; i < mimeTypes.length; i++) {
						result += mimeTypes[i] + "|";
					}
					result = result.substring(0, result.length() - 1);
					intent.setType(result);
				}

				// With no app able to pick a file, createChooser's activity cannot start, and a
				// hint to install a file manager is shown instead.
				try {
					startActivityForResult(Intent.createChooser(intent, String.format(getString(R.string.common_select_file), getString(R.string.common_query_file))), OPEN_QUERY_FILE);
				} catch (ActivityNotFoundException ex) {
					Toast.makeText(this, getString(R.string.common_install_file_manager), Toast.LENGTH_SHORT).show();
				}
            } else if (id == R.id.nav_new_query) {
                clearGrid();
				queryEditText.setText("");
				adView.loadAd(adRequest);
				adView.setVisibility(View.VISIBLE);
				adTextView.setVisibility(View.VISIBLE);
            } else if (id == R.id.nav_save_query) {
				/*
				 * Create a file;
				 */
				if (queryEditText.getText().toString().trim().equals("")) {
					Toast.makeText(this, R.string.common_no_query_statement, Toast.LENGTH_SHORT).show();
					return false;
				}
				String name = nameTextView.getText().toString();
				// The default file name replaces the last extension with "_sql.txt". For example,
				// shop.db gives shop_sql.txt, and a name with no dot, such as notes, gives
				// notes_sql.txt.
				int dot = name.lastIndexOf(".");
				String defFileName = (dot >= 0 ? name.substring(0, dot) : name) + "_sql.txt";
				// The dialog's confirm view carries the chosen full path in its tag. The listener
				// below reads it to open the file.
				openFileSaveDialog(String.format(getString(R.string.common_save), getString(R.string.common_query_file)), defFileName, true, new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						//Save file and query inserted
						L.e(TAG, "view.getTag()=" + view.getTag().toString());
						FileWriter fw = null;
						BufferedWriter writer = null;
						try {
							File file = new File(view. getTag().toString());

							// Both branches open the file in append mode, creating it first when
							// it is absent. Saving into an existing file therefore adds a new
							// entry below the old ones.
							if (!file.exists()){
								file.createNewFile();
								fw = new FileWriter(file, true);
							}else{
								fw = new FileWriter(file , true); //setAppend true
							}

							writer =new BufferedWriter(fw);
							// Each entry is two blank lines, the query, a blank line, then a
							// dashed line with a timestamp in the locale's best MM/dd/yyyy
							// HH:mm:ss pattern.
							writer.newLine();
							writer.newLine();
							writer.write(queryEditText.getText().toString());
							writer.newLine();
							writer.newLine();
							writer.write("--------------"+ new SimpleDateFormat(DateFormat.getBestDateTimePattern(Locale.getDefault(), "MM/dd/yyyy HH:mm:ss")).format(new Date()));
							writer.newLine();
							writer.flush();
							L.e(TAG, "file saved successfully");
							Toast.makeText(OpenDBActivity.this, R.string.common_file_saved, Toast.LENGTH_LONG).show();
						} catch (FileNotFoundException ex) {
							ex.printStackTrace();
							Toast.makeText(OpenDBActivity.this, ex.getMessage(), Toast.LENGTH_LONG).show();
						} catch (Exception ex) {
							ex.printStackTrace();
							Toast.makeText(OpenDBActivity.this, ex.getMessage(), Toast.LENGTH_LONG).show();
						} finally {
							if (writer != null) {
								try {
									writer.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
							if (fw != null) {
								try {
									fw.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
					}
				});
			} else if (id == R.id.nav_save_result_csv) {
				/*
				 * Create a file;
				 */
				if (table==null || table.length == 0){
					Toast.makeText(OpenDBActivity.this, R.string.common_no_data, Toast.LENGTH_SHORT).show();
					return false;
				}
				// CSV export writes every row of table, including the header row at index 0 and
				// the row-number column, and it appends to an existing file.
				openFileSaveDialog(String.format(getString(R.string.common_save), getString(R.string.common_csv_file)), "result.csv", false, new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						//Save file and query inserted
						L.e(TAG, "view.getTag()=" + view.getTag().toString());
						FileWriter fw = null;
						BufferedWriter writer = null;
						try {
							File file = new File(view. getTag().toString());

							if (!file.exists()){
								file.createNewFile();
								fw = new FileWriter(file, true);
							}else{
								fw = new FileWriter(file , true); //setAppend true
							}

							writer =new BufferedWriter(fw);
							String line = "";
							for(int i=0; i< table.length;i++){
								line = "";
								// Each cell is preceded by ", ", and the leading separator is
								// trimmed after the row is built.
								for(int j=0; j< table[0].length;j++){
									if(JSONUtil.resultTypeMap != null){
										// JSONUtil.resultTypeMap entries are compared with Cursor
										// field type constants. The key is j - 1 because table's
										// column 0 is the row number that generateGrid adds, so
										// column j of table is result column j - 1.
										if(JSONUtil.resultTypeMap.get(j - 1) != null){
											if(JSONUtil.resultTypeMap.get(j - 1) == Cursor.FIELD_TYPE_STRING ||
												JSONUtil.resultTypeMap.get(j - 1) == Cursor.FIELD_TYPE_BLOB){
												// String and blob cells are quoted, with each line
												// break replaced by a space so a value stays on one
												// line. For example, a value of a, a newline and b
												// is written as "a b".
												line += ", \""+table[i][j].replaceAll("(\r\n|\r|\n|\n\r)", " ")+"\"";
											}else{
												line += ", "+table[i][j];
											}
										}else{
											line += ", "+table[i][j];
										}
									}else{
										line += ", "+table[i][j];
									}
								}
								// substring(1) drops only the leading comma, so a row with number
								// 1 and value x is written as " 1, "x"", with a leading space.
								writer.write(line.substring(1));
								writer.newLine();
							}
							writer.flush();
							L.e(TAG, "file saved successfully");
							Toast.makeText(OpenDBActivity.this, R.string.common_file_saved, Toast.LENGTH_LONG).show();
						} catch (FileNotFoundException ex) {
							ex.printStackTrace();
							Toast.makeText(OpenDBActivity.this, ex.getMessage(), Toast.LENGTH_LONG).show();
						} catch (Exception ex) {
							ex.printStackTrace();
							Toast.makeText(OpenDBActivity.this, ex.getMessage(), Toast.LENGTH_LONG).show();
						} finally {
							if (writer != null) {
								try {
									writer.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
							if (fw != null) {
								try {
									fw.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
					}
				});
			} else if (id == R.id.nav_save_database) {
				/*
				 * Create a file;
				 */
				openFileSaveDialog(String.format(getString(R.string.common_save), getString(R.string.common_db_file)), nameTextView.getText().toString(), false, new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						//Copy the database file to the chosen path
						L.e(TAG, "view.getTag()=" + view.getTag().toString());
						FileInputStream fis = null;
						FileOutputStream fos = null;
						try {
							// The source is the file path shown in the path view, which onCreate
							// sets from the intent's path extra.
							fis = new FileInputStream(new File(pathTextView.getText().toString()));
							fos = new FileOutputStream(new File(view. getTag().toString()));
							// Copies the raw file in 1024-byte chunks until read returns -1 at end
							// of file.
							byte[] buffer = new byte[1024];
							int len = 0;
							while ((len = fis.read(buffer)) != -1) {
								fos.write(buffer, 0, len);
							}
							// The streams are closed here and again in finally. A second close of
							// an already closed file stream has no effect.
							fos.flush();
							fos.close();
							fis.close();
							L.e(TAG, "file saved successfully");
							Toast.makeText(OpenDBActivity.this, R.string.common_file_saved, Toast.LENGTH_LONG).show();
						} catch (FileNotFoundException ex) {
							ex.printStackTrace();
							Toast.makeText(OpenDBActivity.this, ex.getMessage(), Toast.LENGTH_LONG).show();
						} catch (Exception ex) {
							ex.printStackTrace();
							Toast.makeText(OpenDBActivity.this, ex.getMessage(), Toast.LENGTH_LONG).show();
						} finally {
							if (fis != null) {
								try {
									fis.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
							if (fos != null) {
								try {
									fos.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
					}
				});
			} else if (id == R.id.nav_exit_database) {
				exitDatabase();
			}
            // False is returned on every path, including the early returns for an empty query and
            // empty results.
            return false;
		}

	/**
	 * Runs the editor's statement. Each run resets the page to 1, hides the keyboard and parses
	 * the text with JSqlParser. A SELECT is first counted through a wrapping COUNT(*) and is paged
	 * when the count exceeds cntPerPage. Any other statement, or a SELECT with no more than
	 * cntPerPage rows, goes to select exactly as typed. F5 reaches this method through
	 * fab.performClick.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.fab:
			// Whitespace-only text is treated as no statement, and nothing is run.
			if (queryEditText.getText().toString().trim().equals("")) {
				Toast.makeText(this, R.string.common_no_query_statement, Toast.LENGTH_SHORT).show();
				return;
			}

			query = queryEditText.getText().toString();
			currentPage = 1;
			openProgress(null);
			/* hide soft keyboard when user click */
			Util.hideSoftkeyboard(this, queryEditText);
			queryEditText.clearFocus();

            String queryStatement = "";
            //    		   check query is select
            try {
                // Text that JSqlParser cannot parse is rejected with a syntax error toast before
                // anything reaches the database, even if SQLite itself would accept it.
                net.sf.jsqlparser.statement.Statement stmt = CCJSqlParserUtil.parse(query);
                if (stmt instanceof Select) {
                    // Wrapping the statement as a subquery lets one COUNT(*) work for any SELECT.
                    // For example, SELECT * FROM t becomes SELECT count(*) FROM (SELECT * FROM t).
                    queryStatement = "SELECT count(*) FROM (" + query + ") ";
 //       		    select count start
                    totalCnt = count(this, queryStatement);
                    // count returns -1 when the query failed, which the toast shows as 0 rows.
                    Toast.makeText(this, String.format(getString(R.string.common_rows_returned), totalCnt==-1?0:totalCnt), Toast.LENGTH_LONG).show();
 //       		    select query start
                    if (totalCnt > cntPerPage) {
                        // Integer ceiling of the count over the page size. For example, 2500 rows
                        // at 1000 per page gives (2500 + 999) / 1000 = 3 pages.
                        totalPage = (totalCnt + cntPerPage - 1) / cntPerPage;
                        currentPage = 1;
                        // With currentPage fixed at 1, this is LIMIT 1000, the first page only.
                        queryStatement = "SELECT * FROM (" + query + ") LIMIT " + (cntPerPage * currentPage);
                        // Buttons from the previous run are dropped before the new set is added.
                        pageLayout.removeAllViewsInLayout();
                        for (int i = 1; i <= totalPage; i++) {
                            TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.inflate_item_page, null);
                            textView.setText(" " + i + " ");
                            // The page number is stored in the tag. The click listener reads it
                            // back to compute the OFFSET.
                            textView.setId(i);
                            textView.setTag(i);
                            textView.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
                            textView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    adView.destroy();
                                    adView.setVisibility(View.GONE);
                                    adTextView.setVisibility(View.GONE);
                                    clearGrid();

                                    openProgress(null);
                                    // The statement is read again from the editor, while totalPage
                                    // keeps the value from the last run of the query.
                                    query = queryEditText.getText().toString();
                                    /* hide soft keyboard when user click */
                                    Util.hideSoftkeyboard(OpenDBActivity.this, queryEditText);
                                    queryEditText.clearFocus();

                                    currentPage = (int) view.getTag();
                                    // For example, page 3 gives LIMIT 1000 OFFSET 2000, which
                                    // returns result rows 2001 to 3000.
                                    String queryStatement = "SELECT * FROM (" + query + ") LIMIT " + cntPerPage + " OFFSET " + ((currentPage - 1) * cntPerPage);
                                    jsonArray = select(OpenDBActivity.this, queryStatement);
                                    generateGrid();
                                }
                            });
                            pageLayout.addView(textView);
                        }
                        pageHSV.setAlpha(0.4f);
                        pageHSV.setVisibility(View.VISIBLE);
                        L.e(TAG, queryStatement);
                        L.e(TAG, "totalCnt=" + totalCnt + ",totalPage=" + totalPage + ",currentPage=" + currentPage);
                    }else{
                        // A result that fits in one page runs unwrapped, and the page strip is
                        // hidden.
                        pageHSV.setVisibility(View.GONE);
                        queryStatement = query;
                    }
                }else{
                    pageHSV.setVisibility(View.GONE);
                    queryStatement = query;
                }
            } catch (JSQLParserException e) {
                e.printStackTrace();
                closeProgress();
                Toast.makeText(OpenDBActivity.this, R.string.common_syntax_error, Toast.LENGTH_SHORT).show();
                return;
            }
            // The ad is destroyed before results are shown. The back and new-query handlers reload
            // it.
            adView.destroy();
            adView.setVisibility(View.GONE);
            adTextView.setVisibility(View.GONE);
            clearGrid();

            // generateGrid numbers the rows from currentPage, which was reset to 1 above, so
            // numbering starts at 1.
            jsonArray = select(this, queryStatement);
            generateGrid();
            break;
        default:
            break;
        }

    }

	/**
	 * Only RESULT_OK results are handled. The superclass is called on every path.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
            case SEARCH_RESULT:
                break;
            case OPEN_DB_FILE:
                break;
            case OPEN_QUERY_FILE:
                // The picked document's Uri is turned into a file path. The file's text then
                // replaces both query and the editor contents.
                Uri uri = data.getData();
				L.e(TAG, "uri=" + uri);
                if (uri != null) {
                    L.d(TAG, "uri=" + uri.toString());
                    // A Uri with no path reads as "", as getFileString gives for a file it cannot read.
                    String queryPath = UriUtil.getPath(OpenDBActivity.this, uri);
                    query = queryPath == null ? "" : Util.getFileString(queryPath);
                    queryEditText.setText(query);
                    queryEditText.setSelection(queryEditText.getText().length());
                }
                break;
            case DIR_SELECT_CODE:
                uri = data.getData();
                L.d(TAG, "uri=" + uri.toString());
                break;
            // A result without data, such as a dismissed dialog, leaves the editor unchanged.
            case SELECT_USER_LIST:
                if (data == null) {
                    break;
                }
                // The index of the chosen dialog entry comes back as a string and is parsed as an
                // int.
                String action_id = data.getStringExtra("CODES");
                switch (Integer.parseInt(action_id)) {
                    // Actions 0 and 1 insert a SELECT at the cursor. Actions 2 to 8 replace the
                    // whole editor text and query. Table and column names in these templates are
                    // not quoted.
                    case 0:
                        queryEditText.getText().insert(queryEditText.getSelectionStart() >= 0 ? queryEditText.getSelectionStart() : 0,
                                "SELECT " +
                                        "\n  " + "*" +
                                        "\nFROM" +
                                        "\n  " + tableList.get(groupLongClickItem).getName());
                        break;
                    // Lists every column by name. For example, columns id and name give "SELECT\n
                    // id, name\nFROM\n  t".
                    case 1:
                        ArrayList<Column> columnList = tableList.get(groupLongClickItem).getColumns();
                        String column = "";
                        for (int i = 0; i < columnList.size(); i++) {
                            column += columnList.get(i).getName() + ", ";
                        }
                        queryEditText.getText().insert(queryEditText.getSelectionStart() >= 0 ? queryEditText.getSelectionStart() : 0,
                                "SELECT " +
                                        "\n  " + column.substring(0, column.length() -2) +
                                        "\nFROM" +
                                        "\n  " + tableList.get(groupLongClickItem).getName());
                        queryEditText.setSelection(queryEditText.getText().length());
                        break;
                    // Same as action 0, but replaces the editor text instead of inserting at the
                    // cursor.
                    case 2:
                        query = "SELECT " +
                                "\n  " + "*" +
                                "\nFROM" +
                                "\n  " + tableList.get(groupLongClickItem).getName();
                        queryEditText.setText(query);
                        queryEditText.setSelection(queryEditText.getText().length());
                        break;
                    case 3:
                        columnList = tableList.get(groupLongClickItem).getColumns();
                        column = "";
                        for (int i = 0; i < columnList.size(); i++) {
                            column += columnList.get(i).getName() + ", ";
                        }
                        query = "SELECT " +
                                "\n  " +
                                column.substring(0, column.length() -2) +
                                "\nFROM" +
                                "\n  " + tableList.get(groupLongClickItem).getName();
                        queryEditText.setText(query);
                        queryEditText.setSelection(queryEditText.getText().length());
                        break;
                    // Puts the table's CREATE statement from sqlite_master into the editor.
                    case 4:
                        query = tableList.get(groupLongClickItem).getSql();
                        queryEditText.setText(query);
                        queryEditText.setSelection(queryEditText.getText().length());
                        break;
                    // Only writes the DROP statement into the editor. It runs only if the user
                    // then runs it.
                    case 5:
                        query = "DROP TABLE " +
                                tableList.get(groupLongClickItem).getName();
                        queryEditText.setText(query);
                        queryEditText.setSelection(queryEditText.getText().length());
                        break;
                    // Builds an INSERT with one empty slot per column. For example, three columns
                    // give values ", , , ", trimmed to ", , ", so the text reads VALUES ( , ,  )
                    // with the values to be typed between the commas.
                    case 6:
                        columnList = tableList.get(groupLongClickItem).getColumns();
                        String values = "";
                        column = "";
                        for (int i = 0; i < columnList.size(); i++) {
                            column += columnList.get(i).getName() + ", ";
                            values += ", ";
                        }
                        query = "INSERT INTO " +
                                tableList.get(groupLongClickItem).getName() +
                                " ( " + column.substring(0, column.length() -2) + " )" +
                                " " +
                                "\nVALUES ( " +
                                values.substring(0, values.length() -2) + " )";
                        queryEditText.setText(query);
                        queryEditText.setSelection(queryEditText.getText().length());
                        break;
                    // Each column becomes name = '' in the SET list, and WHERE CONDITION is left
                    // as text for the user to replace.
                    case 7:
                        columnList = tableList.get(groupLongClickItem).getColumns();
                        column = "";
                        for (int i = 0; i < columnList.size(); i++) {
                            column += columnList.get(i).getName() + " = '', ";
                        }
                        query = "UPDATE " +
                                tableList.get(groupLongClickItem).getName() + "" +
                                "\nSET " +
                                column.substring(0, column.length() -2) + " " +
                                "\nWHERE CONDITION";
                        queryEditText.setText(query);
                        queryEditText.setSelection(queryEditText.getText().length());
                        break;
                    // The WHERE CONDITION text is left for the user to replace before the
                    // statement is run.
                    case 8:
                        query = "DELETE FROM " +
                                tableList.get(groupLongClickItem).getName() + " " +
                                "\nWHERE CONDITION";
                        queryEditText.setText(query);
                        queryEditText.setSelection(queryEditText.getText().length());
                        break;
                }
                // Highlighting restarts so the newly inserted or replaced text is coloured.
                queryEditText.startHighlight(true);
                L.d(TAG, "CODES=" + Integer.parseInt(data.getStringExtra("CODES")));
                L.d(TAG, "NAMES=" + data.getStringExtra("NAMES"));
                break;
            }
        }
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Get total count of data queries
	 * 
	 * @param context
	 * @param SQL
	 * @return count of rows
	 */
	public int count(Context context,String SQL) {
		// Opens a new handle for the chosen engine and runs the statement. An SQL error is shown
		// as a toast and leaves the cursor null. The result is the first column of the first row,
		// or -1 when there is no cursor or no row.
		Cursor cursor = null;
		if(!sqlcipher){
            db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			try {
				cursor = db.rawQuery(SQL, null);
			} catch (android.database.sqlite.SQLiteException ex) {
				ex.printStackTrace();
				Toast.makeText(this, ex.getMessage(), Toast.LENGTH_LONG).show();
			}
		}else{
            db2 = net.sqlcipher.database.SQLiteDatabase.openDatabase(path, pass, null, net.sqlcipher.database.SQLiteDatabase.OPEN_READWRITE);
			try {
				cursor = db2.rawQuery(SQL, null);
			} catch (SQLiteException ex) {
				ex.printStackTrace();
				Toast.makeText(this, ex.getMessage(), Toast.LENGTH_LONG).show();
			}
		}

		try {
			int result = -1;
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					result = cursor.getInt(0);
				}
			}
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		} finally {
			
			// Both handle fields are closed, whichever engine was used, so neither stays open
			// after a count.
			if(cursor != null){
				cursor.close();
			}
			if(db2 != null){
				db2.close();
			}
			if(db != null ){
				db.close();
			}
		}

	}

	/**
	 * Uses the same open, run and close pattern as count. The rows become a JSONArray through
	 * JSONUtil only when the cursor has at least one row. An SQL error, an empty result or a
	 * conversion failure all give an empty array.
	 */
	public JSONArray select(Context context, String SQL) {
		JSONArray result = new JSONArray();
		
		Cursor cursor = null;
		L.e(TAG, SQL);
		if(!sqlcipher){
			L.d(TAG, "@@SQLiteDBHelper");
            db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			try {
				cursor = db.rawQuery(SQL, null);
			} catch (android.database.sqlite.SQLiteException ex) {
				ex.printStackTrace();
				Toast.makeText(this, ex.getMessage(), Toast.LENGTH_LONG).show();
			}
		}else{
			L.d(TAG, "@@SQLiteCipherDBHelper");
            db2 = net.sqlcipher.database.SQLiteDatabase.openDatabase(path, pass, null, net.sqlcipher.database.SQLiteDatabase.OPEN_READWRITE);
			try {
				cursor = db2.rawQuery(SQL, null);
			} catch (SQLiteException ex) {
				ex.printStackTrace();
				Toast.makeText(this, ex.getMessage(), Toast.LENGTH_LONG).show();
			}
		}
		try {
			if (cursor != null) {
				// moveToFirst is false for an empty result, so the empty array created above is
				// returned.
				if (cursor.moveToFirst()) {
					result = JSONUtil.getJsonArrayFromCursor(cursor);
				}
			}
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return result;
		} finally {
			if(cursor!=null){
				cursor.close();
			}
			if(db2 != null){
				db2.close();
			}
			if(db != null){
				db.close();
			}
		}
	}
	
	/**
	 * Empties the grid by giving it an adapter over a null table with no fixed columns.
	 * onBackPressed relies on this to see the grid as having no rows.
	 */
	public void clearGrid(){
		table = null;
		columnType = new int[] { GridAdapter.COL_TYPE_HIDDEN };
		columnClick = new boolean[] { false };
		columnGravity = new int[] { Gravity.START | Gravity.CENTER_VERTICAL };
		// One placeholder entry in each array matches the single hidden column the empty adapter
		// is given.
		columnWidth = new int[] { 120 };
		gridAdapter = new GridAdapter<>(this, table, 0);
		gridAdapter.setFontSize(12); // set font size
		gridAdapter.setColumnWidth(columnWidth);
		gridAdapter.setColumnGravity(columnGravity);
		gridAdapter.setColumnType(columnType);
		detailGridTable.setAdapter(gridAdapter);
	}

	/**
	 * Converts jsonArray into table and shows it. Row 0 is the headers and rows 1 to n are the
	 * values, each row starting with its number. All columns are sortable. The number column is
	 * centred and 40 wide, and the others are start-aligned and 100 wide.
	 */
	private void generateGrid() {
		// One extra row is reserved for the header.
		String[][] rows = new String[jsonArray.length() + 1][];
		// Row numbers continue across pages. For example, on page 2 with 1000 rows per page, the
		// first row is numbered 1001.
		int rowOffset = (currentPage - 1) * cntPerPage;
		try {
			ArrayList<LinkedHashMap<String, Object>> result = JSONUtil.toArrayListMap(jsonArray);
			L.e(TAG, "jsonArray.length()=" + jsonArray.length());
			// With no rows, only the progress indicator is closed, and the grid stays as clearGrid
			// left it.
			if (jsonArray.length() == 0) {
				closeProgress();
				return;
			}
			// Each row is an insertion-ordered map whose first key is "" for the row number,
			// followed by the JSON object's keys in iteration order.
			for (int i = 0; i < jsonArray.length(); i++) {
				Iterator<String> iterator = jsonArray.getJSONObject(i).keys();

				LinkedHashMap<String, Object> row = new LinkedHashMap<>();
				// The increment and decrement give i + 1 + rowOffset without changing i. For
				// example, i = 0 on page 1 gives "1".
				row.put("", "" + (++i + rowOffset));
				--i;
				while (iterator.hasNext()) {
					String key = iterator.next();
					row.put(key, jsonArray.getJSONObject(i).get(key));
				}
				// The headers come from the first row's keys only, so every row is expected to
				// have its values in the same key order.
				if (i == 0) {
					// set the column names
					rows[0] = row.keySet().toArray(new String[row.size()]);
				}
				// set the column values
				rows[i + 1] = row.values().toArray(new String[row.size()]);
				result.add(row);
			}
			// The new table replaces the old one before the per-column arrays are sized from its
			// header row.
			table = rows;
			columnType = new int[table[0].length];
			columnClick = new boolean[table[0].length];
			columnGravity = new int[table[0].length];
			columnWidth = new int[table[0].length];

            for (int i_col = 0; i_col < table[0].length; i_col++) {
                columnType[i_col] = GridAdapter.COL_TYPE_SORT;
                columnClick[i_col] = false;
                columnGravity[i_col] = (Gravity.END | Gravity.CENTER_VERTICAL);
                // Column 0 is the row number, so it gets a narrower centred cell than the data
                // columns.
                if (i_col == 0) {
                    columnType[i_col] = GridAdapter.COL_TYPE_SORT;
                    columnGravity[i_col] = Gravity.CENTER;
                    columnWidth[i_col] = 40;
                } else {
                    columnType[i_col] = GridAdapter.COL_TYPE_SORT;
                    columnGravity[i_col] = (Gravity.START | Gravity.CENTER_VERTICAL);
                    columnWidth[i_col] = 100;
                }
            }

            // A new adapter is built for each result, with the current screen orientation and the
            // fixed column count.
            gridAdapter = new GridAdapter<>(this, table, fixColumnCount);
            gridAdapter.setOrientation(getResources().getConfiguration().orientation);
            gridAdapter.setFontSize(12); // set font size
            gridAdapter.setColumnWidth(columnWidth);
            gridAdapter.setColumnGravity(columnGravity);
            gridAdapter.setColumnType(columnType);

            // The adapter swap and the closing of the progress indicator are posted together to
            // the UI thread.
            OpenDBActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    detailGridTable.setAdapter(gridAdapter);
                    closeProgress();
                }
            });

        } catch (JSONException e) {
			e.printStackTrace();
		}
	}


	/**
	 * The copy happens as soon as the menu is built for the long-pressed TextView, not when the
	 * "Copy" item is chosen.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        menu.add(0, v.getId(), 0, "Copy");
        TextView textView = (TextView) v;
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        clipboard.setText(textView.getText());
    }

    /**
     * F1 toggles the left navigation drawer, F2 toggles the right table drawer, and F5 runs the
     * query as if the run button were tapped. Other keys go to the default handling.
     */
    @Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_F1:
                if (drawer.isDrawerOpen(GravityCompat.START)) {
                    drawer.closeDrawer(GravityCompat.START);
                } else {
                    drawer.openDrawer(GravityCompat.START);
                }
                return true;
            case KeyEvent.KEYCODE_F2:
                if (drawer.isDrawerOpen(GravityCompat.END)) {
                    drawer.closeDrawer(GravityCompat.END);
                } else {
                    drawer.openDrawer(GravityCompat.END);
                }
                return true;
            case KeyEvent.KEYCODE_F5:
                fab.performClick();
                return true;
            default:
                return super.onKeyUp(keyCode, event);
        }
    }

    /**
     * Resizes the upper pane, which is the first child of the split bar's parent, while resizeFAB
     * is dragged. The parent and the pane are looked up on the first touch and then kept.
     */
    private View.OnTouchListener onTouch = new View.OnTouchListener() {
		int downY = -1;
		int downH = -1;
		private LinearLayout parentLayout;
		private ViewGroup childUpper;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (parentLayout == null) {
				parentLayout = (LinearLayout) splitBar.getParent();
				childUpper = (ViewGroup) parentLayout.getChildAt(0);
			}
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) childUpper.getLayoutParams();
			int newHeight = -1;
			switch (event.getAction()) {
			// The pane's height and the touch y at touch-down are the base that each move event
			// measures from.
			case MotionEvent.ACTION_DOWN:
				// Get the child's position and dimensions
				downY = (int) event.getY();
				downH = childUpper.getHeight();
				break;
            case MotionEvent.ACTION_MOVE:
                // Calculate any shift in movements touch event
                // The upper pane's new height is its height at touch-down plus the vertical drag
                // distance from the touch-down point. For example, a height of 600 at touch-down
                // at y 20 and the finger now at y 50 gives 630.
                newHeight = downH + ((int) event.getY() - downY);
                // The weight is set to 0 so the LinearLayout uses the explicit height instead of
                // sharing space by weight.
                lp.weight = 0;
                lp.height = newHeight;
				childUpper.setLayoutParams(lp);
				break;
			default:
				break;
			}

			// Every event is consumed, and consuming the down event is what makes the move events
			// for this gesture arrive here.
			return true;
		}
	};

}
