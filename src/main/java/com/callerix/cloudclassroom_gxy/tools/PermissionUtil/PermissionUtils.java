/*
 * Runs a limited retry loop, built on PermissionRequest, to obtain write access to external
 * storage for an Activity. requestPermiss checks the permission and, if it is missing, asks the
 * system; the Activity must forward onRequestPermissionsResult and onActivityResult here. A grant
 * reaches the caller's callback as onSucess(REQUEST_CODE_PERMS). A denial shows a dialog that
 * either asks again or opens the settings page, and returning from settings calls requestPermiss
 * once more. The attempt counter lives as long as the object, so the third call to requestPermiss
 * finishes the Activity.
 */
package com.callerix.cloudclassroom_gxy.tools.PermissionUtil;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;

/**
 * 权限管理:使用的时候需要在Activity中添加回调处理函数,可以启动时就调用{@link PermissionUtils#requestPermiss()}
 */
public class PermissionUtils {
    /**
     * Shared by the runtime request, the app settings screen and the unknown-sources screen, so
     * onActivityResult cannot tell which of them returned.
     */
    public static final int REQUEST_CODE_PERMS = 0x501;
    private final PermissionRequest permissionRequest;
    String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private Activity activity;
    private final PermissionRequest.ResultCallBack callBack;
    /**
     * Counts requestPermiss calls and is never reset.
     */
    private int requestPermsCount;

    public PermissionUtils(Activity activity, PermissionRequest.ResultCallBack callBack) {
        this.activity = activity;
        this.callBack = callBack;
        permissionRequest = new PermissionRequest(this.activity, new PermissionRequest.ResultCallBack() {
            @Override
            public void onSucess(int resultCode) {
                requestOk();
            }

            @Override
            public void onError(int resultCode) {
                // Only REQUEST_CODE_PERMS gets the dialog; a failure with any other code is
                // ignored.
                switch (resultCode) {
                    case REQUEST_CODE_PERMS:
                        new AlertDialog.Builder(PermissionUtils.this.activity).
                                setCancelable(false)
                                .setTitle("权限请求").setMessage("App需要授予特定权限，否则无法正常使用")
                                .setPositiveButton("授权", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // When any permission would show no rationale, such as
                                        // after the user chose not to be asked again, the system
                                        // dialog would not appear, so the settings page is opened
                                        // instead.
                                        if (permissionRequest.shouldShowRequestPermissionRationales(perms)) {
                                            permissionRequest.requestSettingPermissions(REQUEST_CODE_PERMS);
                                        } else {
                                            requestPermiss();
                                        }
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // Cancelling also asks again and uses up one of the
                                        // attempts.
                                        requestPermiss();
                                    }
                                }).show();
                        break;

                }
            }
        });
    }

    public void requestPermiss() {
        requestPermsCount++;
        // Example: the first call sets 1 and requests; after a denial the dialog leads to the
        // second call (2); a further denial leads to the third call (3 > 2), which finishes the
        // Activity before the grant is even checked.
        if (requestPermsCount > 2) {
            activity.finish();
            return;
        }
        if (permissionRequest.hasPermission(perms)) {
            requestOk();
            return;
        } else {
            permissionRequest.requestPermissions(perms, REQUEST_CODE_PERMS);
        }

    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        permissionRequest.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs whatever resultCode the returning screen gave, since requestPermiss re-checks the
        // grant itself.
        if (REQUEST_CODE_PERMS == requestCode) {
            requestPermiss();
        }

    }

    /**
     * Returns true below Android O or when installing unknown apps is allowed; otherwise it shows
     * a non-cancelable dialog and returns false without waiting for the user.
     */
    boolean isOPermission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean b = activity.getPackageManager().canRequestPackageInstalls();
            if (!b) {
                new android.support.v7.app.AlertDialog.Builder(activity).setTitle("权限请求").setCancelable(false)
                        .setMessage("App需要允许 \"安装未知应用程序\" 权限 否则无法正常使用")
                        .setPositiveButton("授权", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + activity.getPackageName()));
                                // The return from this screen arrives in onActivityResult with
                                // REQUEST_CODE_PERMS, so it re-runs the storage request, not this
                                // install check.
                                activity.startActivityForResult(intent, REQUEST_CODE_PERMS);
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        activity.finish();
                    }
                }).show();

                return false;
            } else {
                return true;
            }

        }
        return true;
    }

    private void requestOk() {
        if (callBack != null) {
            callBack.onSucess(REQUEST_CODE_PERMS);
        }
    }
}
