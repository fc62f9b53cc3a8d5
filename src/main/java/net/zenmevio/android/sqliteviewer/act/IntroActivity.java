/*
 * Startup screen that lets the user into the app only once runtime permissions are granted.
 * onCreate styles the status bar, then setPermission either goes on at once or asks through
 * PermissionChecker. A denial finishes the activity, and a grant leads to setUserInfo. setUserInfo
 * logs an app_open analytics event, fetches the Firebase instance token if none is stored, and
 * fills in missing shared preferences. It then replaces itself with MainActivity.
 */
package net.zenmevio.android.sqliteviewer.act;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import net.zenmevio.android.common.config.Config;
import net.zenmevio.android.common.util.L;
import net.zenmevio.android.common.util.PermissionChecker;
import net.zenmevio.android.common.util.SharedPrefHelper;
import net.zenmevio.android.common.util.Util;
import net.zenmevio.android.common.widget.AppPermisionDialog;
import net.zenmevio.android.sqliteviewer.R;
import net.zenmevio.android.sqliteviewer.RootApplication;

public class IntroActivity extends AppCompatActivity {
    public static final String TAG = L.getTag(IntroActivity.class);

    private FirebaseAnalytics firebaseAnalytics;
    /**
     * Created in onCreate before setPermission runs, and onRequestPermissionsResult relies on it
     * being set.
     */
    public PermissionChecker permChecker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_intro);

        // setStatusBarColor only takes effect with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and
        // FLAG_TRANSLUCENT_STATUS cleared, so both flags are adjusted first.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // Context.getColor exists from API 23; older devices fall back to the deprecated
        // Resources.getColor with the same color resource.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            getWindow().setStatusBarColor(getColor(R.color.intro_bg));
        else
            getWindow().setStatusBarColor(getResources().getColor(R.color.intro_bg));

        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // The checker must exist before setPermission, which reads it immediately.
        permChecker = new PermissionChecker(this);
        setPermission();
    }

    /**
     * The system reports the user's answer here, and it is handed on to permChecker, the object
     * the listener was registered with.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        L.e(TAG, "onRequestPermissionsResult");
        permChecker.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * If the permissions are already held, setUserInfo runs straight away and no dialog appears;
     * otherwise the outcome arrives later through the listener.
     */
    protected void setPermission() {
        L.e(TAG, "setPermission() permChecker.checkPermission()=" + permChecker.checkPermission());

        if (permChecker.checkPermission()) {
            setUserInfo();
        } else {
            permChecker.requestPermission(new PermissionChecker.PermissionsResultListener() {
                @Override
                public void onPermissionResult(int requestCode, String permission, boolean granted) {
                    L.e(TAG, "@@@ onPermissionResult: requestCode=" + requestCode + ", permission=" + permission + ", granted=" + granted);
                }

                @Override
                public void onAllPermissionsGranted(int requestCode, boolean granted) {
                    L.e(TAG, "@@@@ onAllPermissionsGranted: requestCode=" + requestCode + ", granted=" + granted);
                    // A refusal closes the intro, so the app does not move on to MainActivity from
                    // this path.
                    if (!granted) {//퍼미션 허용 안할
                        finish();
                    } else {//퍼미션 허용 했을때
                        onPermissionGranted();
                    }
                }
            });
        }
    }

    /**
     * Shows an explanation dialog whose OK button repeats the same permission request and result
     * handling as setPermission.
     */
    protected void guideAppPermision() {
        L.e(TAG, "guideAppPermision()");
        AppPermisionDialog apd = new AppPermisionDialog();
        apd.setOkButton(getResources().getString(R.string.common_ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permChecker.requestPermission(new PermissionChecker.PermissionsResultListener() {
                    @Override
                    public void onPermissionResult(int requestCode, String permission, boolean granted) {
                        L.e(TAG, "@@@ onPermissionResult: requestCode=" + requestCode + ", permission=" + permission + ", granted=" + granted);
                    }

                    @Override
                    public void onAllPermissionsGranted(int requestCode, boolean granted) {
                        L.e(TAG, "@@@@ onAllPermissionsGranted: requestCode=" + requestCode + ", granted=" + granted);
                        if (!granted) {//퍼미션 허용 안할
                            finish();
                        } else {//퍼미션 허용 했을때
                            onPermissionGranted();
                        }
                    }
                });
            }
        });

        apd.show(getSupportFragmentManager(), AppPermisionDialog.class.getSimpleName());
        // Cancelable is false, so the dialog can be left only through OK.
        apd.setCancelable(false);
    }

    protected void onPermissionGranted() {
        setUserInfo();
    }

    /**
     * Each preference below is written only when it is empty, so values saved on earlier launches
     * are kept.
     */
    protected void setUserInfo(){
            Bundle bundle = new Bundle();
            firebaseAnalytics.logEvent("app_open", bundle);

            //고유아이디
            if(Util.isEmpty(SharedPrefHelper.getSharedData(RootApplication.getInstance(), "FCM_REG_ID"))) {
                // The token request completes asynchronously, and goMainAct runs without waiting,
                // so the token may be stored after this activity has finished.
                FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                    @Override
                    public void onSuccess(InstanceIdResult instanceIdResult) {
                        Config.REG_ID = instanceIdResult.getToken();
                        SharedPrefHelper.setSharedData(RootApplication.getInstance(), "FCM_REG_ID", Config.REG_ID);
                    }
                });
            }

            if (Util.isEmpty(SharedPrefHelper.getSharedData(RootApplication.getInstance(), "TABLE_LIST_ALPHA"))) {
                SharedPrefHelper.setSharedData(RootApplication.getInstance(), "TABLE_LIST_ALPHA", "66");
            }

            if (Util.isEmpty(SharedPrefHelper.getSharedData(RootApplication.getInstance(), "COMMA_AFTER_NAME"))) {
                SharedPrefHelper.setSharedDataBoolean(RootApplication.getInstance(), "COMMA_AFTER_NAME", true);
            }

            goMainAct();
    }

    /**
     * CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity instead of stacking a new one.
     * finish removes the intro from the back stack, so Back does not return to it.
     */
    protected void goMainAct() {
        Intent intent = new Intent();
        intent.setClass(IntroActivity.this, MainActivity.class);
        intent.putExtra("menuId", -1);
        intent.putExtra("title", "HOME");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);

        finish();

        // Called after startActivity and finish so the fade animations replace the default
        // transition.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
