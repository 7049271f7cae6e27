/*
 * Checks, requests and re-checks Android runtime permissions for one Activity, and can open that
 * app's system settings page. The Activity must pass its own onRequestPermissionsResult on to this
 * class, which re-checks the grant state and reports the request code to the ResultCallBack as
 * onSucess or onError.
 */
package com.callerix.cloudclassroom_gxy.tools.PermissionUtil;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * 判断权限是否获取等操作
 */
public class PermissionRequest {
    Activity activity;
    ResultCallBack callBack;


    public PermissionRequest(Activity activity, ResultCallBack callBack) {
        this.activity = activity;
        this.callBack = callBack;
    }

    /**
     * 判断权限是否获取
     */
    public boolean hasPermission(String[] permissions) {
        // Stops at the first denied permission; an empty array returns true.
        for (int i = 0; i < permissions.length; i++) {

            if (ContextCompat.checkSelfPermission(activity, permissions[i]) == PackageManager.PERMISSION_DENIED) {

                return false;
            }
        }
        return true;
    }

    /**
     * 是否有权限不再显示请求说明（此时只能去设置页授权）
     */
    public boolean shouldShowRequestPermissionRationales(String[] permissions) {
        // Returns true as soon as one permission would show no rationale, which the platform also
        // reports before a permission was ever asked. It returns false only when all of them
        // would, and false for an empty array.
        for (int i = 0; i < permissions.length; i++) {

            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {

                return true;
            }
        }
        return false;
    }

    public void requestPermissions(String[] permissions, int requestCode) {
        // Below Android M nothing is requested and no result arrives, so the callback is not
        // called from here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(permissions, requestCode);
        }
    }

    public void requestSettingPermissions(int requestCode) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        // The user's return from settings comes back through the Activity's onActivityResult with
        // this request code, not through onRequestPermissionsResult.
        activity.startActivityForResult(intent, requestCode);
    }

    public void onRequestPermissionsResult(int
                                                   requestCode, String[] permissions, int[] grantResults) {
        if (callBack != null) {

            // The outcome comes from re-checking the current grant state of the listed
            // permissions, not from grantResults; empty arrays mean the request was cancelled.
            if (permissions.length > 0 && hasPermission(permissions)) {
                callBack.onSucess(requestCode);
            } else {
                callBack.onError(requestCode);
            }
        }
    }

    /**
     * Both methods receive the request code, despite the parameter name.
     */
    public interface ResultCallBack {
        void onSucess(int resultCode);

        void onError(int resultCode);
    }


}
