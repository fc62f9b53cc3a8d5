/*
 * Settings screen inside the shared navigation drawer layout. It inflates its content into the
 * base activity's container and wires the toolbar up button to close itself. On resume it shows
 * the title and marks its drawer item as checked.
 */
package net.zenmevio.android.sqliteviewer.act;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;

import net.zenmevio.android.common.act.BaseNaviActivity;
import net.zenmevio.android.common.util.L;
import net.zenmevio.android.sqliteviewer.R;

public class SettingActivity extends BaseNaviActivity {
    public static final String TAG = L.getTag(SettingActivity.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        L.e(TAG, "onCreate");
        // The theme is applied before super.onCreate so that views created by the base class use
        // it.
        setTheme(R.style.AppTheme_32);
        super.onCreate(savedInstanceState);

        currentActivity = this;
        reqIntent = getIntent();
        // menuId and title come from the launching intent; menuId defaults to -1 when the extra is
        // absent.
        menuId = reqIntent.getIntExtra("menuId", -1);
        title = reqIntent.getStringExtra("title");

        LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = li.inflate(R.layout.act_setting, null, false);
        // Index 0 places the settings view ahead of any children the container already has.
        contents.addView(view, 0);

        setToolbarAsUp(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finishAfterTransition lets a shared-element return transition play before the
                // activity closes, where the platform supports it.
                ActivityCompat.finishAfterTransition(SettingActivity.this);
            }
        });
    }

    @Override
    protected void onResume() {
        L.d(TAG, "onResume");
        super.onResume();

        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle(title);

        // Runs on every resume so the drawer again shows this screen's item as checked.
        navigationView.getMenu().findItem(menuId).setChecked(true);
    }
}
