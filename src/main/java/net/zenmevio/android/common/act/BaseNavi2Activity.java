/*
 * A base activity that builds a toolbar, a left navigation drawer and a right drawer whose header
 * holds a transparency seek bar and a comma check box, and keeps both settings in shared
 * preferences under "TABLE_LIST_ALPHA" and "COMMA_AFTER_NAME". onCreate binds every view field, so
 * the other methods assume it has run first. Subclasses are expected to set currentActivity and
 * reqIntent, which openProgress and onNavigationItemSelected read. Back presses go through a
 * confirmation dialog, and a progress dialog opened by openProgress is dismissed by closeProgress
 * or, at the latest, in onDestroy.
 */
package net.zenmevio.android.common.act;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import net.zenmevio.android.common.util.L;
import net.zenmevio.android.common.util.SharedPrefHelper;
import net.zenmevio.android.common.widget.FileSaveDialog;
import net.zenmevio.android.common.widget.MessageDialog;
import net.zenmevio.android.common.widget.ProgressDialog;
import net.zenmevio.android.sqliteviewer.R;
import net.zenmevio.android.sqliteviewer.RootApplication;

public class BaseNavi2Activity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    static {
        //XML에서 vector 사용시 호환을 위해서 필요함
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public static final String TAG = L.getTag(BaseNavi2Activity.class);
    protected Activity currentActivity = null;
    protected Intent reqIntent = null;
    protected int menuId = -1;
    protected String title = "";
    protected Toolbar toolbar;
    protected FloatingActionButton fab;
    protected FloatingActionButton resizeFAB;
    protected DrawerLayout drawer;
    protected ActionBarDrawerToggle toggle;
    protected ViewGroup contents;
    protected ProgressDialog progressDialog;
    protected NavigationView navigationView;
    protected TextView nameTextView;
    protected TextView pathTextView;
    protected NavigationView rightNavigationView; //right drawer
    protected SeekBar transparentSeekBar;
    protected CheckBox commasCheckBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_base_navi2);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        //메뉴 버튼
        fab = findViewById(R.id.fab);
        resizeFAB = findViewById(R.id.resizeFAB);

        drawer = findViewById(R.id.drawer_layout);
        // A transparent scrim keeps the screen behind an open drawer from being dimmed, so the
        // table stays visible under the partly transparent right drawer.
        drawer.setScrimColor(Color.TRANSPARENT);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        contents = drawer.findViewById(R.id.content_fragment_layout);
        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        View headerView = navigationView.getHeaderView(0);
        nameTextView = headerView.findViewById(R.id.nameTextView);
        pathTextView = headerView.findViewById(R.id.pathTextView);
        rightNavigationView = findViewById(R.id.rightNavigationView);
        rightNavigationView.setNavigationItemSelectedListener(this);
        View rightHeaderView = rightNavigationView.getHeaderView(0); //right
        // The seek bar and check box live in the right drawer's header, so they are looked up from
        // rightHeaderView, not from the activity.
        transparentSeekBar = rightHeaderView.findViewById(R.id.transparentSeekBar);
        //셋팅된 프로그래스를 화면에 반영
        transparentSeekBar.setProgress(Integer.parseInt(SharedPrefHelper.getSharedData(RootApplication.getInstance(), "TABLE_LIST_ALPHA")));
        // The progress becomes the alpha byte of an ARGB white. For example, progress 128 gives
        // "#80FFFFFF", white at about half opacity, and 0 gives a fully transparent background.
        rightNavigationView.setBackgroundColor(Color.parseColor("#" +  String.format("%02X",transparentSeekBar.getProgress())+"FFFFFF"));

        // The listener is attached after the saved progress is restored, so that restore does not
        // fire it. The background follows every change live, but the preference is written only
        // when a drag ends.
        transparentSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                L.e(TAG,"onStop TrackingTouch");
                //여기서 셰어드에 프로그래스의 값을 저장
                SharedPrefHelper.setSharedData(RootApplication.getInstance(), "TABLE_LIST_ALPHA", "" + seekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                L.e(TAG,"onStart TrackingTouch");
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                //여기서 프로그래스가 변할때의 값을 받음
                L.e(TAG,"onProgressChanged : "+progress);
                rightNavigationView.setBackgroundColor(Color.parseColor("#" +  String.format("%02X",progress)+"FFFFFF"));
                // The latest progress is also kept as a string tag on the seek bar, so it can be
                // read straight off the view.
                seekBar.setTag(""+progress);
            }
        });

        // Without this, a horizontal drag on the seek bar could be taken by the drawer as a swipe
        // to close it. Interception is blocked on ACTION_DOWN and allowed again on ACTION_UP.
        transparentSeekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //터치 중에는 부모(네비게이션)가 터치 이벤트를 가로채지 않도록 함
                switch(event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;

                    case MotionEvent.ACTION_UP:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                // The event is passed on by hand so the seek bar still moves its thumb. Returning
                // true marks the event as consumed.
                v.onTouchEvent(event);
                return true;
            }
        });

        commasCheckBox = rightHeaderView.findViewById(R.id.commasCheckBox);
        // When nothing has been stored yet, the box starts checked.
        if(SharedPrefHelper.getSharedDataBoolean(RootApplication.getInstance(), "COMMA_AFTER_NAME", true)){
            commasCheckBox.setChecked(true);
        } else {
            commasCheckBox.setChecked(false);
        }
        commasCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckBox checkBox = (CheckBox)view;
                // By the time the click reaches this listener, the check box has already toggled
                // itself, so isChecked() is the new state to save.
                SharedPrefHelper.setSharedDataBoolean(RootApplication.getInstance(), "COMMA_AFTER_NAME", checkBox.isChecked());
            }
        });
        setupWindow(this.getWindow());
    }

    @Override
    protected void onResume() {
        L.d(TAG, "onResume");
        super.onResume();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 타이틀 툴바
     * @return toolbar
     */
    public Toolbar getToolbar(){
        // Looks up and installs the toolbar only when the field is still null. After onCreate the
        // field is set, so the title-hiding step below runs only on this lazy path.
        if(toolbar == null){
            toolbar = this.findViewById(R.id.toolbar);
            if(toolbar != null){
                setSupportActionBar(toolbar);
                toolbar.setNavigationContentDescription(R.string.common_menu);
                getSupportActionBar().setDisplayShowTitleEnabled(false);
            }
        }
        return toolbar;
    }

    /**
     * 타이틀 툴바를 닫기 아이콘으로 변경처리
     */
    protected void setToolbarAsUp(View.OnClickListener listener){
        // Called first so the toolbar field is bound even if onCreate has not set it.
        getToolbar();
        if(toolbar != null){
            toolbar.setNavigationIcon(R.drawable.ic_up);
            toolbar.setNavigationContentDescription(R.string.common_close_and_go_back);
            toolbar.setNavigationOnClickListener(listener);
        }
    }


    /**
     * 데이타베이스 종료
     */
    public void exitDatabase() {
        // Asks for confirmation before leaving. OK calls AppCompatActivity's onBackPressed
        // directly, because this class's own override would only open the dialog again. Cancel has
        // no listener and just closes the dialog.
        MessageDialog messageDialog =
                new MessageDialog(getString(R.string.common_info),
                        getString(R.string.common_exit_db),getString(R.string.common_ok), getString(R.string.common_cancel),
                        new View.OnClickListener(){
                            @Override
                            public void onClick(View v) {
                                BaseNavi2Activity.super.onBackPressed();
                            }
                        }, null, false);
        messageDialog.setTitleBgColor(R.color.colorPrimary).setTitleTextColor(R.color.white);
        messageDialog.show(getSupportFragmentManager(), "");
    }
    @Override
    public void onBackPressed() {
        // Every back press opens the confirmation dialog instead of leaving at once.
        exitDatabase();
    }


    @Override
    protected void onDestroy() {
        // dismissAllowingStateLoss does not throw if the state has already been saved. Clearing
        // the field releases the fragment.
        if(progressDialog != null){
            progressDialog.dismissAllowingStateLoss();
            progressDialog = null;
        }
        super.onDestroy();
    }

    /**
     * 메뉴 클릭시 reqIntent에 메뉴 정보를 담아 activity를 시작하고 drawer를 닫음
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {//NavigationView Menu 아이템의 일반 처리
        // Both drawers register this listener. The reqIntent prepared by the subclass gets the
        // item's id and title as extras and is started, and then only the left drawer is closed.
        L.d(TAG, "onNavigationItemSelected="+item.getItemId()+":"+item.getTitle());
        int menuId = item.getItemId();
        reqIntent.putExtra("menuId", menuId);
        reqIntent.putExtra("title", item.getTitle());
        startActivity(reqIntent);
        drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    private void setupWindow(Window window) {
        // On API 21 and up the window draws its own status bar background, tinted colorPrimary.
        // API 23 and up use Context.getColor, and older versions use Resources.getColor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                window.setStatusBarColor(getColor(R.color.colorPrimary));
            } else {
                window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
            }
        }
    }

    private void AppLogout() {
    }

    protected int getNavigationTitleId(){
        return 0;
    }

    public void openProgress(String msg){
        // Returns before touching the fragment manager if the host activity is finishing or
        // destroyed.
        if(currentActivity.isFinishing() || currentActivity.isDestroyed()) return;
        // A null or empty message falls back to the default loading text.
        if(msg == null || "".equals(msg)){
            msg = currentActivity.getString(R.string.common_loading_msg);
        }
        SpannableString spannableString=  new SpannableString(msg);
        spannableString.setSpan(new RelativeSizeSpan(1f), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Each call creates a new dialog and overwrites the field, so closeProgress and onDestroy
        // only reach the most recent one. Committing while allowing state loss lets this run after
        // the state is saved.
        progressDialog = ProgressDialog.newInstance(msg);
        progressDialog.setCancelable(true);
        transaction.add(progressDialog, null);
        transaction.commitAllowingStateLoss();
    }

    public void closeProgress(){
        progressDialog.dismissAllowingStateLoss();
    }

    public void openFileSaveDialog(String message,
                                   String fileName,
                                   boolean isAllowFileExists,
                                   View.OnClickListener clickListener){
        // The OK button runs clickListener and Cancel has no listener. The edit text is prefilled
        // with fileName, and isAllowFileExists is passed to allowFileExists.
        FileSaveDialog fileSaveDialog = new FileSaveDialog(message,getString(R.string.common_file_save),getString(R.string.common_ok), getString(R.string.common_cancel), clickListener, null, false);
        fileSaveDialog.setTitleBgColor(R.color.colorPrimary).setTitleTextColor(R.color.white).showEditText(true).setFileName(fileName).allowFileExists(isAllowFileExists);
        fileSaveDialog.show(getSupportFragmentManager(), "");
    }


}
