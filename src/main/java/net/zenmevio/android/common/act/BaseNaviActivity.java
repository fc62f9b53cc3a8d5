/*
 * A simpler base activity with a single left navigation drawer. onCreate binds the toolbar, the
 * floating button and the drawer, and fills two labels in the drawer. The drawer footer is shown
 * in portrait and hidden in landscape when the configuration changes. Choosing the open-database
 * or public-database item starts MainActivity with the item's id and title, and back presses ask
 * for confirmation first.
 */
package net.zenmevio.android.common.act;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import net.zenmevio.android.common.util.L;
import net.zenmevio.android.common.widget.MessageDialog;
import net.zenmevio.android.common.widget.ProgressDialog;
import net.zenmevio.android.sqliteviewer.R;
import net.zenmevio.android.sqliteviewer.act.MainActivity;

public class BaseNaviActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    static {
        //XML에서 vector 사용시 호환을 위해서 필요함
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public static final String TAG = L.getTag(BaseNaviActivity.class);
    protected Activity currentActivity = null;
    protected Intent reqIntent = null;
    protected int menuId = -1;
    protected String title = "";
    protected Toolbar toolbar;
    protected FloatingActionButton fab;
    protected DrawerLayout drawer;
    protected ActionBarDrawerToggle toggle;
    protected ViewGroup contents;
    protected ProgressDialog progressDialog;
    protected NavigationView navigationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_base_navi);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        //메뉴 버튼
        fab = findViewById(R.id.fab);
        // The floating button is drawn at 80 percent opacity.
        fab.setAlpha(0.8f);
        drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);

        contents = drawer.findViewById(R.id.content_fragment_layout);
        toggle.syncState();
        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.getHeaderView(0);
        // The lookup goes through navigationView, whose findViewById also searches its header
        // views.
        TextView versionTextView = navigationView.findViewById(R.id.versionTextView);
        versionTextView.setText("version : 0.0.4(9) prod (release)");
        TextView buildTimeTextView = navigationView.findViewById(R.id.buildTimeTextView);
        buildTimeTextView.setText("build time : 20200525121223");
        setupWindow(this.getWindow());
    }

    @Override
    protected void onResume() {
        L.d(TAG, "onResume");
        super.onResume();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only portrait and landscape change the footer; any other orientation value leaves it as
        // it is.
        if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
            // PORTRAIT
            navigationView.findViewById(R.id.footerLayout).setVisibility(View.VISIBLE);
        } else if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            // LANDSCAPE
            navigationView.findViewById(R.id.footerLayout).setVisibility(View.GONE);
        }
        super.onConfigurationChanged(newConfig);
    }


    /**
     * 타이틀 툴바
     * @return toolbar
     */
    public Toolbar getToolbar(){
        // Same lazy lookup as the two-drawer variant, except that the action bar title stays
        // visible.
        if(toolbar == null){
            toolbar = this.findViewById(R.id.toolbar);
            if(toolbar != null){
                setSupportActionBar(toolbar);
                toolbar.setNavigationContentDescription(R.string.common_menu);
            }
        }
        return toolbar;
    }

    /**
     * 타이틀 툴바를 닫기 아이콘으로 변경처리
     */
    protected void setToolbarAsUp(View.OnClickListener listener){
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
        // Same confirmation flow as the two-drawer variant, but with the common_exit message. Only
        // OK reaches AppCompatActivity's back handling.
        MessageDialog messageDialog =
                new MessageDialog(getString(R.string.common_info), getString(R.string.common_exit),getString(R.string.common_ok), getString(R.string.common_cancel),
                        new View.OnClickListener(){
                            @Override
                            public void onClick(View v) {
                                BaseNaviActivity.super.onBackPressed();
                            }
                        }, null, false);
        messageDialog.setTitleBgColor(R.color.colorPrimary).setTitleTextColor(R.color.white);
        messageDialog.show(getSupportFragmentManager(), "");
    }
    @Override
    public void onBackPressed() {
        exitDatabase();
    }


    @Override
    protected void onDestroy() {
        // Dismissed allowing state loss so that tearing down after the state is saved does not
        // throw.
        if(progressDialog != null){
            progressDialog.dismissAllowingStateLoss();
            progressDialog = null;
        }
        super.onDestroy();
    }

    /**
     * 메뉴 클릭시 메뉴에 맞는 activity를 시작하고 drawer를 닫음
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {//NavigationView Menu 아이템의 일반 처리
        L.d(TAG, "onNavigationItemSelected="+item.getItemId()+":"+item.getTitle());
        int menuId = item.getItemId();
        // Both menu ids build an intent to MainActivity, and the "menuId" extra lets it tell them
        // apart. Any other id reuses whatever reqIntent already holds.
        if(menuId == R.id.nav_open_db) {
            reqIntent = new Intent(currentActivity, MainActivity.class);
        }else if(menuId == R.id.nav_search_public_db) {
            reqIntent = new Intent(currentActivity, MainActivity.class);
        }
        reqIntent.putExtra("menuId", menuId);
        reqIntent.putExtra("title", item.getTitle());
        startActivity(reqIntent);
        drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * On API 21 and up the status bar is drawn in colorPrimary, using the getColor variant that
     * suits the API level.
     */
    private void setupWindow(Window window) {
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


}
