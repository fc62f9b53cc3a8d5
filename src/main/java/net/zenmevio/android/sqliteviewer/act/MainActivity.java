/*
 * Lets the user open a database file that arrives as a view or send intent or is picked with the
 * system file chooser, or find such files by scanning storage. Files whose type string from
 * Util.getHexString contains "SQLite format" go straight to OpenDBActivity, and any other file
 * goes through a password dialog checked by Util.checkDbOpen. Background searches fill a list
 * shown in a RecyclerView. Dialogs, list clicks and search tasks report back by posting messages
 * to MainHandler, which calls the matching activity method on the main thread. reqIntent is reused
 * as the outgoing intent, so extras put on it for one launch stay on it until onResume removes
 * them.
 */
package net.zenmevio.android.sqliteviewer.act;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import net.zenmevio.android.common.act.BaseNaviActivity;
import net.zenmevio.android.common.adapter.PublicDBAdapter;
import net.zenmevio.android.common.model.DatabaseInfo;
import net.zenmevio.android.common.util.L;
import net.zenmevio.android.common.util.UriUtil;
import net.zenmevio.android.common.util.Util;
import net.zenmevio.android.common.widget.DividerItemDecoration;
import net.zenmevio.android.common.widget.MessageDialog;
import net.zenmevio.android.common.widget.ProgressDialog;
import net.zenmevio.android.sqliteviewer.R;

import org.sufficientlysecure.rootcommands.RootCommands;
import org.sufficientlysecure.rootcommands.Shell;
import org.sufficientlysecure.rootcommands.Toolbox;
import org.sufficientlysecure.rootcommands.command.SimpleCommand;

public class MainActivity extends BaseNaviActivity {
	public static final String TAG = L.getTag(MainActivity.class);
	/**
	 * FILE_SELECT_CODE is the request code for the file chooser, and the other four are the
	 * Message.what values that MainHandler dispatches.
	 */
	private static final int FILE_SELECT_CODE = 2001;
	private static final int SEARCH_RESULT = 2011;
	private static final int OPEN_DB_FILE = 2021;
	private static final int CHECK_DB_FILE = 2031;
	private static final int PASS_DB_FILE = 2041;

	/**
	 * Static, so the toggle holds for every instance of this activity in the process. While false,
	 * the private search and settings drawer items stay hidden.
	 */
	private static boolean userRegistered = false;

	LinearLayout footerLayout;
	NavigationView nav_view;

	PublicDBAdapter publicDBAdapter;
	RecyclerView publicDBRecyclerView;

	/**
	 * Backs the list adapter, and message arg1 values are indices into it. Each search task's
	 * constructor replaces it with an empty list, and the task's onPostExecute replaces it with
	 * the results.
	 */
	private List<DatabaseInfo> dbList = new ArrayList<>();

	/**
	 * Created during field initialisation, so it is bound to the looper of the thread that builds
	 * the activity, and its messages run there.
	 */
	protected Handler mainHandler = new MainHandler(this);

	AdRequest adRequest = null;
	AdView adView, ad2View;
	/**
	 * start is set only in searchPublicDb. A private search therefore logs its time from the last
	 * public search, or from 0 if there has been none.
	 */
	long start = 0, end = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		L.e(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		ButterKnife.bind(this);

		// currentActivity, reqIntent, menuId and title are inherited fields. menuId falls back to
		// -1 when the launching intent has no such extra.
		currentActivity = this;
		reqIntent = getIntent();
		menuId = reqIntent.getIntExtra("menuId", -1);
		title = reqIntent.getStringExtra("title");

		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View innerLayout = inflater.inflate(R.layout.act_main, null, false);
		// Index 0 places the inflated layout before any views already in contents.
		contents.addView(innerLayout, 0);

		publicDBRecyclerView = findViewById(R.id.publicDBRecyclerView);

		adView = findViewById(R.id.adView);
		adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		adView.setAdListener(new AdListener() {

			@Override
			public void onAdFailedToLoad(int error) {
			}

			@Override
			public void onAdLeftApplication() {
			}

			@Override
			public void onAdOpened() {
			}

			@Override
			public void onAdLoaded() {
			}

			@Override
			public void onAdClosed() {
			}

		});

		// long press on the footer toggles the hidden menu items
		footerLayout.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Each long press flips the flag, so two long presses give the hidden items back
				// their first state.
				if(userRegistered) {
					userRegistered = false;
				} else {
					userRegistered = true;
				}
				// Applies the new flag to the drawer menu at once, without waiting for a menu
				// rebuild.
				setOptionsMenu(nav_view.getMenu());
				return true;
			}
		});
	}

	/**
	 * The menu must contain both items, since findItem returns null for a missing id and
	 * setVisible would then throw. Always returns true.
	 */
	public boolean setOptionsMenu(Menu menu) {
		MenuItem searchPrivateDbItem = menu.findItem(R.id.nav_search_private_db);
		MenuItem settingsItem = menu.findItem(R.id.nav_settings);

		if(userRegistered == true) {
			searchPrivateDbItem.setVisible(true);
			settingsItem.setVisible(true);
		} else {
			searchPrivateDbItem.setVisible(false);
			settingsItem.setVisible(false);
		}

		return true;
	}

	@Override
	protected void onResume() {
		L.e(TAG, "onResume");
		// A launch to OpenDBActivity can leave a password, path and name on reqIntent. Removing
		// them here keeps, for example, an earlier file's password from going along with the next
		// file opened.
		reqIntent.removeExtra("pass");
		reqIntent.removeExtra("path");
		reqIntent.removeExtra("name");
		loadData();
		super.onResume();
	}

	/**
	 * Reads the intent's data Uri first and falls back to EXTRA_STREAM. When neither is present,
	 * nothing happens.
	 */
	private void loadData() {
		Uri uri = reqIntent.getData();
		if (uri != null) {
			String filePath = "";
			String databaseName = "";
			File file = null;
			String type = "plain text";

			L.e(TAG, "uri=" + uri.toString());
			// A null path means the Uri cannot be mapped to a file, so its bytes are copied into a
			// local file instead.
			filePath = UriUtil.getPath(this, uri);
			if (filePath == null) {
				ContentResolver cr = getContentResolver();
				InputStream is = null;
				OutputStream os = null;
				try {
					is = cr.openInputStream(uri);
					// Every copy goes to the same name under the app's databases directory and
					// overwrites the last one. If that directory does not exist, opening the
					// stream fails, and the catch below shows the error.
					file = new File(getApplicationInfo().dataDir+File.separator+"databases"+File.separator+"temp_send.db");
					os = new FileOutputStream(file);
					// Copies in 1024-byte chunks until read returns -1 at end of stream.
					byte buffer[] = new byte[1024];
					int count;
					while ((count = is.read(buffer)) != -1) os.write(buffer, 0, count);
					os.flush();
					os.close();
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
					return;
				} finally {
					try {
						if (os != null) os.close();
						if (is != null) is.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// file cannot be null here, because every failure path above has already returned.
				filePath = file.getAbsolutePath();
				databaseName = file.getName();
				type = Util.getHexString(filePath);
				L.e(TAG, "path=" + filePath + ", type=" + type);
			} else {
				file = new File(filePath);
				databaseName = file.getName();
				type = Util.getHexString(filePath);
				L.e(TAG, "path=" + filePath + ", type=" + type);
			}

			// finish() takes this screen off the back stack, so Back from the opened database
			// leaves the app.
			if(type.contains("SQLite format")) {
				reqIntent.setClass(this, OpenDBActivity.class);
				reqIntent.putExtra("menuId", -1);
				reqIntent.putExtra("title", "HOME");
				reqIntent.putExtra("path", filePath);
				reqIntent.putExtra("name", databaseName);
				startActivity(reqIntent);
				finish();
			} else {
				// Posting, rather than calling checkPassData directly, shows the dialog only after
				// the current lifecycle call returns.
				Message msg = mainHandler.obtainMessage();
				msg.obj = file;
				msg.what = PASS_DB_FILE;
				mainHandler.sendMessage(msg);
			}
		} else {
			// On this path the stream is always copied, even when it might map to a real file
			// path.
			Uri streamUri = reqIntent.getParcelableExtra(Intent.EXTRA_STREAM);
			if (streamUri != null) {
				File file = null;
				String filePath = "";
				String databaseName = "";
				String type = "plain text";

				L.e(TAG, "reqIntent.getData()==null uri=" + streamUri.toString());
				ContentResolver cr = getContentResolver();
				InputStream is = null;
				OutputStream os = null;
				try {
					is = cr.openInputStream(streamUri);
					file = new File(getApplicationInfo().dataDir+File.separator+"databases"+File.separator+"temp_send.db");
					os = new FileOutputStream(file);
					byte buffer[] = new byte[1024];
					int count;
					while ((count = is.read(buffer)) != -1) os.write(buffer, 0, count);
					os.flush();
					os.close();
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
					return;
				} finally {
					try {
						if (os != null) os.close();
						if (is != null) is.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				filePath = file.getAbsolutePath();
				databaseName = file.getName();
				type = Util.getHexString(filePath);
				L.e(TAG, "path=" + filePath + ", type=" + type);

				if(type.contains("SQLite format")) {
					reqIntent.setClass(this, OpenDBActivity.class);
					reqIntent.putExtra("menuId", -1);
					reqIntent.putExtra("title", "HOME");
					reqIntent.putExtra("path", filePath);
					reqIntent.putExtra("name", databaseName);
					startActivity(reqIntent);
					finish();
				} else {
					Message msg = mainHandler.obtainMessage();
					msg.obj = file;
					msg.what = PASS_DB_FILE;
					mainHandler.sendMessage(msg);
				}
			}
		}
	}

	/**
	 * msg.obj carries the File to open. A wrong password re-posts PASS_DB_FILE, so the dialog
	 * keeps coming back until the password opens the file or the user cancels.
	 */
	public void checkPassData(Message msg) {
		// The looper recycles msg once handleMessage returns, so the File is copied into a fresh
		// message that stays valid until the button is clicked.
		Message nextMsg = mainHandler.obtainMessage();
		nextMsg.obj = msg.obj;

		MessageDialog md = new MessageDialog(getString(R.string.common_info), getString(R.string.common_encrypted_or_nodatabase) + "\n" + getString(R.string.common_input_pass), getString(R.string.common_ok), getString(R.string.common_cancel), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String pass = "";
				L.e(TAG, "checkData msg.arg1=" + nextMsg.arg1 + ",msg.obj=" + v.getTag());
				// A null tag counts as an empty password.
				pass = v.getTag() == null ? "" : v.getTag().toString();
				if(Util.checkDbOpen(MainActivity.this, ((File)nextMsg.obj).getAbsolutePath(), pass)) {
					reqIntent.setClass(MainActivity.this, OpenDBActivity.class);
					reqIntent.putExtra("menuId", -1);
					reqIntent.putExtra("title", "HOME");
					reqIntent.putExtra("path", ((File)nextMsg.obj).getAbsolutePath());
					reqIntent.putExtra("name", ((File)nextMsg.obj).getName());
					reqIntent.putExtra("pass", pass);
					startActivity(reqIntent);
					finish();
				} else {
					Toast.makeText(MainActivity.this, R.string.common_wrong_pass, Toast.LENGTH_LONG).show();
					nextMsg.what = PASS_DB_FILE;
					mainHandler.sendMessage(nextMsg);
				}
			}
		}, null, false);
		md.setTitleBgColor(R.color.colorPrimary).setTitleTextColor(R.color.white).showEditText(true);
		md.show(getSupportFragmentManager(), "");
	}

	/**
	 * msg.arg1 picks the dbList entry, and msg.obj, when set, is the password. This screen is not
	 * finished, so Back returns to the list.
	 */
	public void openData(Message msg) {
		L.e(TAG, dbList.get(msg.arg1).getAbsolutePath() + ":" + dbList.get(msg.arg1).getName());
		reqIntent.setClass(MainActivity.this, OpenDBActivity.class);
		reqIntent.putExtra("menuId", -1);
		reqIntent.putExtra("title", "HOME");
		reqIntent.putExtra("path", dbList.get(msg.arg1).getAbsolutePath());
		reqIntent.putExtra("name", dbList.get(msg.arg1).getName());
		if(msg.obj != null) {
			reqIntent.putExtra("pass", msg.obj.toString());
		}
		startActivity(reqIntent);
	}

	/**
	 * Same dialog as checkPassData, but for a list entry chosen by arg1. A correct password is
	 * passed on as msg.obj of an OPEN_DB_FILE message, and a wrong one re-posts CHECK_DB_FILE.
	 */
	public void checkData(Message msg) {
		Message nextMsg = mainHandler.obtainMessage();
		nextMsg.arg1 = msg.arg1;

		MessageDialog md = new MessageDialog(getString(R.string.common_info), getString(R.string.common_encrypted_or_nodatabase) + "\n" + getString(R.string.common_input_pass), getString(R.string.common_ok), getString(R.string.common_cancel), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				L.e(TAG, "checkData msg.arg1=" + nextMsg.arg1 + ",msg.obj=" + v.getTag());
				// Stored on the message so that openData receives the password once OPEN_DB_FILE
				// is handled.
				nextMsg.obj = v.getTag() == null ? "" : v.getTag().toString();
				if(Util.checkDbOpen(MainActivity.this, dbList.get(nextMsg.arg1).getAbsolutePath(), nextMsg.obj.toString())) {
					nextMsg.what = OPEN_DB_FILE;
					mainHandler.sendMessage(nextMsg);
				} else {
					Toast.makeText(MainActivity.this, R.string.common_wrong_pass, Toast.LENGTH_LONG).show();
					nextMsg.what = CHECK_DB_FILE;
					mainHandler.sendMessage(nextMsg);
				}
			}
		}, null, false);
		md.setTitleBgColor(R.color.colorPrimary).setTitleTextColor(R.color.white).showEditText(true);
		md.show(getSupportFragmentManager(), "");
	}

	@Override
	public void onBackPressed() {
		if (drawer.isDrawerOpen(GravityCompat.START)) {
			drawer.closeDrawer(GravityCompat.START);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.act_main_actionbar, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		Intent intent = null;
		int id = item.getItemId();

		switch (id) {
			case R.id.action_save:
				// Both save and share need at least one search result.
				if(dbList == null || dbList.size() == 0) {
					Toast.makeText(MainActivity.this, "Please search DB files.", Toast.LENGTH_SHORT).show();
					return true;
				}
				// Starts with a newline and puts one path per line. For example, /a.db and /b.db
				// give "\n/a.db\n/b.db\n".
				String data = "\n";
				for (int i = 0; i < dbList.size(); i++) {
					data += dbList.get(i).getAbsolutePath() + "\n";
				}
				Util.writeFile("public_db_list.txt", data);
				Toast.makeText(MainActivity.this, "File saved in " + Environment.getExternalStorageDirectory() + File.separator + "Download" + File.separator + "public_db_list.txt", Toast.LENGTH_SHORT).show();
				break;
			case R.id.action_share:
				if(dbList == null || dbList.size() == 0) {
					Toast.makeText(MainActivity.this, "Please search DB files.", Toast.LENGTH_SHORT).show();
					return true;
				}
				String shareText = "\n";
				for (int i = 0; i < dbList.size(); i++) {
					shareText += dbList.get(i).getAbsolutePath() + "\n";
				}
				intent = new Intent();
				intent.setAction(Intent.ACTION_SEND);
				intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.action_share_title));
				intent.putExtra(Intent.EXTRA_TEXT, shareText);
				intent.setType("text/plain");
				startActivity(Intent.createChooser(intent, "Share DB List"));
				break;
			default:
				return super.onOptionsItemSelected(item);
		}
		// The handled cases also go on to the base class after their own work.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful result from the file chooser is handled here.
		if (resultCode == RESULT_OK && requestCode == FILE_SELECT_CODE) {
			if (resultCode == RESULT_OK) {
				// Get the Uri of the selected file
				Uri uri = data.getData();
				L.d(TAG, "uri=" + uri.toString());
				if (uri != null) {
					L.d(TAG, "uri=" + uri.toString());
					String filePath = UriUtil.getPath(this, uri);
					if (filePath == null) {
						// loadData copies a Uri that has no path and opens the copy.
						reqIntent.setData(uri);
						loadData();
						reqIntent.setData(null);
						// Returns early so that the base class is called only once.
						super.onActivityResult(requestCode, resultCode, data);
						return;
					}

					File file = new File(filePath);
					String type = Util.getHexString(filePath);
					L.e(TAG, "path=" + filePath + ", type=" + type);
					// Same check and handoff as loadData, for a chooser result that maps to a real
					// path.
					if(type.contains("SQLite format")) {
						reqIntent.setClass(this, OpenDBActivity.class);
						reqIntent.putExtra("menuId", -1);
						reqIntent.putExtra("title", "HOME");
						reqIntent.putExtra("path", filePath);
						reqIntent.putExtra("name", file.getName());
						startActivity(reqIntent);
						finish();
					} else {
						Message msg = mainHandler.obtainMessage();
						msg.obj = file;
						msg.what = PASS_DB_FILE;
						mainHandler.sendMessage(msg);
					}
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onNavigationItemSelected(MenuItem item) {
		// Handle navigation view item clicks here.
		L.d(TAG, "onNavigationItemSelected=" + item.getItemId() + ":" + item.getTitle());

		if (drawer.isDrawerOpen(GravityCompat.START)) {
			drawer.closeDrawer(GravityCompat.START);
		}
		final Intent intent = new Intent();
		switch (item.getItemId()) {
			case R.id.nav_open_db :
				openDb();
				break;
			case R.id.nav_search_public_db:
				searchPublicDb();
				break;
			case R.id.nav_search_private_db:
				// Root access is checked first, and that shell is closed before the task opens a
				// shell of its own.
				try {
					Shell shell = Shell.startRootShell();
					Toolbox tb = new Toolbox(shell);
					if(tb.isRootAccessGiven()) {
						Toast.makeText(this, "Root access given!",Toast.LENGTH_SHORT).show();
						shell.close();
						new SearchPrivateDBTask(this).execute();
						showResult();
					} else {
						Toast.makeText(this, "No root access!",Toast.LENGTH_SHORT).show();
						shell.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case R.id.nav_settings:
				intent.setClass(this, SettingActivity.class);
				intent.putExtra("menuId", item.getItemId());
				intent.putExtra("title", item.getTitle());
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				break;
		}

		// Returning false leaves the tapped drawer item unselected.
		return false;
	}

	public void openDb() {
		Intent intent = new Intent();
		// Accepts any MIME type, and the chosen file arrives in onActivityResult under
		// FILE_SELECT_CODE.
		intent.setType("*/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);

		try {
			startActivityForResult(
					Intent.createChooser(intent, "Select a File"),
					FILE_SELECT_CODE);
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(this, "Please install a File Manager.",
					Toast.LENGTH_SHORT).show();
		}
	}

	public void searchPublicDb() {
		start = System.currentTimeMillis();
		// The task's constructor has just emptied dbList, so showResult at first binds an empty
		// list. The results arrive later through SEARCH_RESULT.
		new SearchPublicDBTask(this).execute();
		showResult();
	}

	/**
	 * Builds a new adapter over the current dbList on every call. The count check adds the divider
	 * only once, so repeated searches do not stack dividers.
	 */
	public void showResult() {
		adView.destroy();
		adView.setVisibility(View.GONE);

		publicDBRecyclerView.setHasFixedSize(true);

		publicDBAdapter = new PublicDBAdapter(dbList);
		publicDBAdapter.setOnItemViewClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The adapter position of the tapped row is used as the index into dbList.
				int idx = publicDBRecyclerView.getChildAdapterPosition(v);
				Message msg = mainHandler.obtainMessage();
				msg.arg1 = idx;
				// A file whose type string says SQLite opens at once, and any other file asks for
				// a password first.
				if(dbList.get(idx).getType().contains("SQLite format")) {
					Toast.makeText(v.getContext(), "" + dbList.get(idx).getAbsolutePath(), Toast.LENGTH_LONG).show();
					msg.what = OPEN_DB_FILE;
				} else {
					msg.what = CHECK_DB_FILE;
				}
				mainHandler.sendMessage(msg);
			}
		});
		publicDBRecyclerView.setAdapter(publicDBAdapter);
		if (publicDBRecyclerView.getItemDecorationCount() == 0)
			publicDBRecyclerView.addItemDecoration(new DividerItemDecoration(this));
	}

	/**
	 * Ctrl+O opens the chooser, F1 toggles the drawer and F3 starts a public search. These keys
	 * return true, and every other key goes to the base class.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch(keyCode) {
			case KeyEvent.KEYCODE_O:
				if(event.isCtrlPressed()) {
					openDb();
				}
				break;
			case KeyEvent.KEYCODE_F1:
				if(drawer.isDrawerOpen(GravityCompat.START)) {
					drawer.closeDrawer(GravityCompat.START);
				} else {
					drawer.openDrawer(GravityCompat.START);
					MenuItem menuItem = nav_view.getMenu().findItem(R.id.nav_open_db);
					menuItem.isCheckable();
				}
				break;
			case KeyEvent.KEYCODE_F3:
				searchPublicDb();
				break;
			default:
				return super.onKeyUp(keyCode, event);
		}
		return true;
	}

	/**
	 * Holds the activity weakly, so pending messages do not keep a destroyed activity alive. Once
	 * it has been collected, messages are dropped.
	 */
	protected static class MainHandler extends Handler {
		private final WeakReference<MainActivity> activity;

		public MainHandler(MainActivity activity) {
			this.activity = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			MainActivity mainActivity = activity.get();
			//메세지 null 체크
			if(mainActivity == null || msg == null)
				return;
			L.d(TAG, "msg : " + msg.what);
			switch(msg.what) {
				case SEARCH_RESULT:
					mainActivity.showResult();
					break;
				case OPEN_DB_FILE:
					mainActivity.openData(msg);
					break;
				case CHECK_DB_FILE:
					mainActivity.checkData(msg);
					break;
				case PASS_DB_FILE:
					mainActivity.checkPassData(msg);
					break;
			}
		}
	}

	/**
	 * Walks external storage recursively on a background thread and collects files with a database
	 * extension.
	 */
	private static class SearchPublicDBTask extends AsyncTask<Void, Void, Void> {
		private final WeakReference<MainActivity> activity;
		// Filled off the UI thread; it becomes dbList in onPostExecute.
		private final List<DatabaseInfo> found = new ArrayList<>();

		public SearchPublicDBTask(MainActivity activity) {
			this.activity = new WeakReference<>(activity);
			// Empties the visible list for the duration of the scan. The activity must still exist
			// when the task is constructed.
			this.activity.get().dbList = new ArrayList<>();
		}

		// ASYNC START
		@Override
		protected void onPreExecute() {
			L.d(TAG, "onPreExecute");
			MainActivity ma = activity.get();
			// The loading dialog is added only while the activity is alive.
			// commitAllowingStateLoss keeps the commit from throwing after the state has been
			// saved.
			if (!ma.isFinishing() && !ma.isDestroyed()) {
				final String loadingText = ma.getString(R.string.common_loading_msg);
				SpannableString spannableString = new SpannableString(loadingText);
				spannableString.setSpan(new RelativeSizeSpan(1f), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				FragmentTransaction fragmentTransaction = ma.getSupportFragmentManager().beginTransaction();
				ma.progressDialog = ProgressDialog.newInstance(loadingText);
				// Dismissing the dialog does not stop the task, and its results still arrive in
				// onPostExecute.
				ma.progressDialog.setCancelable(true);
				fragmentTransaction.add(ma.progressDialog, null);
				fragmentTransaction.commitAllowingStateLoss();
			}
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			L.d(TAG, "doInBackground");
			try {
				// Any exception ends the walk, and found keeps whatever was collected before it.
				searchDir(new File(Environment.getExternalStorageDirectory().getAbsolutePath()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void v) {
			L.d(TAG, "onPostExecute");
			super.onPostExecute(v);
			MainActivity ma = activity.get();
			// If the activity is gone, the results are dropped.
			if (ma == null)
				return;
			if (ma.progressDialog != null)
				ma.progressDialog.dismissAllowingStateLoss();
			activity.get().end = System.currentTimeMillis();
			L.e(TAG, "time="+(activity.get().end-activity.get().start));
			// dbList is swapped on the main thread, and SEARCH_RESULT makes showResult rebuild the
			// adapter over the new list.
			activity.get().dbList = found;
			activity.get().mainHandler.sendEmptyMessage(SEARCH_RESULT);
		}

		public void searchDir(File dir) {
			// A directory named databases is skipped together with everything below it.
			if(dir.getName().equals("databases"))
				return;

			File[] files = dir.listFiles();
			// listFiles returns null for an unreadable directory or a path that is not a
			// directory.
			if (files == null){
				return;
			}
			for(File f : files){
				if(f.isDirectory()){
					searchDir(f);
				} else if(checkExtension(f.getName())){
					DatabaseInfo dbInfo = new DatabaseInfo(f);
					dbInfo.setType(Util.getHexString(dbInfo.getAbsolutePath()));
					// Files whose type string lacks "SQLite format" are marked as ciphered, and
					// clicking them leads to the password dialog.
					if(dbInfo.getType().contains("SQLite format")) {
						dbInfo.setCipher(false);
					} else {
						dbInfo.setCipher(true);
					}

					L.e(TAG, dbInfo.getAbsolutePath() + "," + dbInfo.getName() + "," + dbInfo.getType());
					found.add(dbInfo);
				}
			}
		}

		public boolean checkExtension(String name) {
			return (name.endsWith(".db") || name.endsWith(".sqlite") || name.endsWith(".sql") || name.endsWith(".sqlite3") || name.endsWith(".db3"));
		}

		// ASYNC END
	}

	/**
	 * Lists database files through a root shell, so it can reach paths the app cannot read
	 * directly.
	 */
	private static class SearchPrivateDBTask extends AsyncTask<Void, Void, Void> {
		private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		private final WeakReference<MainActivity> activity;
		// Filled off the UI thread; it becomes dbList in onPostExecute.
		private final List<DatabaseInfo> found = new ArrayList<>();

		public SearchPrivateDBTask(MainActivity activity) {
			this.activity = new WeakReference<>(activity);
			this.activity.get().dbList = new ArrayList<>();
		}

		// ASYNC START
		@Override
		protected void onPreExecute() {
			L.d(TAG, "onPreExecute");
			MainActivity ma = activity.get();
			if (!ma.isFinishing() && !ma.isDestroyed()) {
				final String loadingText = ma.getString(R.string.common_loading_msg);
				SpannableString spannableString = new SpannableString(loadingText);
				spannableString.setSpan(new RelativeSizeSpan(1f), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				FragmentTransaction fragmentTransaction = ma.getSupportFragmentManager().beginTransaction();
				ma.progressDialog = ProgressDialog.newInstance(loadingText);
				ma.progressDialog.setCancelable(true);
				fragmentTransaction.add(ma.progressDialog, null);
				fragmentTransaction.commitAllowingStateLoss();
			}
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			L.d(TAG, "doInBackground");
			try {
				searchDir(Environment.getExternalStorageDirectory().getAbsolutePath());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void v) {
			L.d(TAG, "onPostExecute");
			super.onPostExecute(v);
			MainActivity ma = activity.get();
			if (ma == null)
				return;
			if (ma.progressDialog != null)
				ma.progressDialog.dismissAllowingStateLoss();
			activity.get().end = System.currentTimeMillis();
			L.e(TAG, "time="+(activity.get().end-activity.get().start));
			activity.get().dbList = found;
			activity.get().mainHandler.sendEmptyMessage(SEARCH_RESULT);
		}

		/**
		 * Puts a backslash before each shell-special character, so "my file(1).db" becomes "my\
		 * file\(1\).db".
		 */
		private static final String UNIX_ESCAPE_EXPRESSION = "(\\(|\\)|\\[|\\]|\\s|\'|\"|`|\\{|\\}|&|\\\\|\\?)";
		private static String getCommandLineString(String input) {
			return input.replaceAll(UNIX_ESCAPE_EXPRESSION, "\\\\$1");
		}

		// lists database files under the app data and shared storage directories through a root shell
		public void searchDir(String filePath){
			String[] list = {};
			Shell shell = null;
			try {
				RootCommands.DEBUG = true;
				shell = Shell.startRootShell();
				// find only matches .db, .sqlite and .sqlite3 names, so the .sql and .db3 suffixes
				// that checkExtension also accepts do not occur on this path.
				SimpleCommand command = new SimpleCommand("find /data/data /storage/emulated/0 -type f \\( -name '*.db' -or -name '*.sqlite' -or -name '*.sqlite3' \\)");
				// Blocks this background thread until the command ends.
				shell.add(command).waitForFinish();
				String output = command.getOutput();
				// Splits the output into one path per line. Empty output gives a single empty
				// string, which checkExtension rejects.
				list = output.split("[\n]");
				L.e(TAG, "@@ count="+list.length+", Output of command: "+output);

				shell.close();
			} catch (Exception e) {
				e.printStackTrace();
				// a failed command lists nothing, and its shell is closed all the same
				try {
					if (shell != null) shell.close();
				} catch (Exception ce) {
					ce.printStackTrace();
				}
			}

			for(int i = 0; i < list.length; i++) {
				// Drops lines that are not database paths, such as error text or blank lines.
				if(!checkExtension(list[i]))
					continue;

				File f = new File(list[i]);
				DatabaseInfo dbInfo = new DatabaseInfo(f);
				// The type is read from the path, which may lie in an app's private directory and
				// need root access to read.
				dbInfo.setType(Util.getHexString(dbInfo.getAbsolutePath()));
				if(dbInfo.getType().contains("SQLite format")) {
					dbInfo.setCipher(false);
				} else {
					dbInfo.setCipher(true);
				}
				L.e(TAG, dbInfo.getAbsolutePath() + "," + dbInfo.getName() + "," + dbInfo.getType());
				found.add(dbInfo);
			}
		}

		/**
		 * Suffix test with the same five extensions as the public search.
		 */
		public boolean checkExtension(String name) {
			return (name.endsWith(".db") || name.endsWith(".sqlite") || name.endsWith(".sql") || name.endsWith(".sqlite3") || name.endsWith(".db3"));
		}

		// ASYNC END
	}
}
