/*
 * Wraps Android runtime-permission checks and requests for one Activity and passes the results to
 * a PermissionsResultListener. requestPermissions stores the listener and asks the system only for
 * the permissions still missing, under request code 118. When nothing is missing, it calls
 * onAllPermissionsGranted at once. The hosting Activity must forward its
 * onRequestPermissionsResult and onActivityResult callbacks here. The first reports to the
 * listener stored by the latest requestPermissions call, while onActivityResult takes its own
 * listener and handles only the overlay-settings code 110.
 */
package net.zenmevio.android.common.util;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;

public class PermissionChecker {
    public final String TAG = L.getTag(PermissionChecker.class);

    /**
     * Request codes that come back in the callbacks. 110 is matched in onActivityResult, and 118
     * is the code every requestPermissions call uses.
     */
    public static final int PERM_ACTION_MANAGE_OVERLAY_PERMISSION = 110;    //MANAGE_OVERLAY_PERMISSION
    public static final int PERM_READ_SMS = 111;
    public static final int PERM_SYSTEM_ALERT_WINDOW = 112;
    public static final int PERM_READ_CALL_LOG = 113;
    public static final int PERM_WRITE_CALL_LOG = 114;
    public static final int PERM_CALL_PHONE = 115;
    public static final int PERM_REQ_MULTI = 109;
    public static final int PERM_READ_PHONE_STATE = 117;
    public static final int PERM_REQ_1 = 118;

    /**
     * Default set checked and requested by checkPermission and requestPermission: external storage
     * read and write, plus phone state.
     */
    String[] perms = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };
    private Activity mActivity;
    /**
     * Set by every requestPermissions call and read when the system answers, so a newer request
     * replaces the older listener and only the most recent caller hears the results.
     */
    private PermissionChecker.PermissionsResultListener mPermListener;

    public PermissionChecker(Activity activity) {
        this.mActivity = activity;
    }

    public boolean checkPermission(){
        L.d(TAG, "checkPermission()");
        return checkPermissions(perms);
    }


    public void requestPermission( PermissionChecker.PermissionsResultListener listener){
        requestPermissions(listener, perms);
    }

    /**
     * Returns true only if every named permission is granted, stopping at the first one that is
     * not; an empty argument list yields true.
     */
    public boolean checkPermissions(String... perms) {
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(mActivity, perm) != PackageManager.PERMISSION_GRANTED)
                return false;
        }
        return true;
    }

    public void requestPermissions(PermissionChecker.PermissionsResultListener listener, String... permissions){
        this.mPermListener = listener;

        // Only missing permissions are collected, so the system dialog does not ask again for ones
        // already held; with storage granted and phone state denied, only READ_PHONE_STATE is
        // requested.
        ArrayList<String> requestPermissions = new ArrayList<>();
        for (String perm : permissions) {
            if (ContextCompat.checkSelfPermission(mActivity, perm) != PackageManager.PERMISSION_GRANTED){
                requestPermissions.add(perm);
            }
        }

        // With nothing missing the system is never asked, so the listener gets
        // onAllPermissionsGranted(118, true) directly but no per-permission onPermissionResult
        // calls.
        if(requestPermissions.size()>0){
            ActivityCompat.requestPermissions(mActivity, requestPermissions.toArray(new String[requestPermissions.size()]), PERM_REQ_1);
        }else{
            if(this.mPermListener !=null){
                this.mPermListener.onAllPermissionsGranted(PERM_REQ_1, true);
            }
        }
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data, PermissionsResultListener listener) {
        // Only code 110 on API 23 or later is handled, since Settings.canDrawOverlays exists from
        // that release; other codes and older releases do nothing. The listener argument is
        // dereferenced here, so it must not be null for code 110.
        if (requestCode == PERM_ACTION_MANAGE_OVERLAY_PERMISSION && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(mActivity)) {
                L.d(TAG, "PERM_ACTION_MANAGE_OVERLAY_PERMISSION permission is NOT granted.");
                // The settings action string is reported in the permission-name slot, so listeners
                // can tell this result apart from runtime permission names.
                listener.onPermissionResult(requestCode, Settings.ACTION_MANAGE_OVERLAY_PERMISSION, false);
            } else {
                L.d(TAG, "PERM_ACTION_MANAGE_OVERLAY_PERMISSION permission is granted.");
                listener.onPermissionResult(requestCode, Settings.ACTION_MANAGE_OVERLAY_PERMISSION, true);
            }
        }
    }

    /**
     * Reports each permission, then the overall result, which is true only if every entry was
     * granted. grantResults must be at least as long as permissions. An empty permissions array,
     * as when the request is interrupted, reports false overall.
     */
    public void onRequestPermissionsResult (int requestCode, String[] permissions, int[] grantResults){
        if(permissions!=null){
            boolean granted=permissions.length>0;
            for(int i=0; i<permissions.length; i++){
                // grantResults is indexed in step with permissions; e.g. results [GRANTED, DENIED]
                // give one true and one false onPermissionResult call, then false overall.
                boolean result = (grantResults[i] == PackageManager.PERMISSION_GRANTED);
                L.d(TAG, "onRequestPermissionsResult: " + permissions[i] + " = " + result);
                if(!result) granted=false;
                if(this.mPermListener !=null) this.mPermListener.onPermissionResult(requestCode, permissions[i], result);
            }

            if(this.mPermListener !=null) this.mPermListener.onAllPermissionsGranted(requestCode, granted);
        }else{
            L.d(TAG,"Any permissions are NOT granted !");
        }
    }

    /**
     * Receives one call per permission and then one combined call; requestCode separates the 110
     * overlay result from the 118 runtime requests.
     */
    public interface PermissionsResultListener {
        void onPermissionResult(int requestCode, String permission, boolean granted);
        void onAllPermissionsGranted(int requestCode, boolean granted);
    }
}
