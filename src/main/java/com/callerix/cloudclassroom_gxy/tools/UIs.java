/*
 * Shows toasts and one-button alert dialogs for an activity. The resource-id overloads look up the
 * string and pass it to the text versions. showDialog and showDialogNull both go through
 * callDialogMsgPositiveButton and differ only in what the OK button does.
 */
package com.callerix.cloudclassroom_gxy.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Toast and dialog helpers.
 */
public class UIs {

    public static void showToast(Activity activity, String text, int duration) {
        Toast.makeText(activity, text, duration).show();
    }

    public static void showToast(Activity activity, int resId, int duration) {
        showToast(activity, activity.getString(resId), duration);
    }

    public static void showToast_bottom(Activity activity, String text) {
        Toast toast = Toast.makeText(activity, text, Toast.LENGTH_SHORT);
        // The toast is centred at the bottom and lifted 100 pixels above the bottom edge.
        toast.setGravity(Gravity.BOTTOM, 0, 100);
        toast.show();
    }

    public static void showToast_bottom(Activity activity, int resId) {
        showToast_bottom(activity, activity.getString(resId));
    }

    public static void callDialogMsgPositiveButton(Activity activity, int msgId, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(activity).setMessage(msgId).setPositiveButton(android.R.string.ok, listener).show();
    }

    /** A message dialog; on confirm, the field gets the focus. */
    public static void showDialog(Activity activity, int msgId, final EditText editText) {
        callDialogMsgPositiveButton(activity, msgId, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                editText.requestFocus();
            }
        });
    }

    /** The screen's diagonal in whole inches. */
    public static int getScreentSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Pixels divided by dots per inch gives the inches on each side; 1080 by 1920 pixels at
        // 440 dpi gives 2.45 and 4.36 inches, a diagonal of about 5.01, which is cut to 5.
        double x = dm.widthPixels / dm.xdpi;
        double y = dm.heightPixels / dm.ydpi;
        return (int) Math.sqrt(x * x + y * y);
    }

    public static void showDialogNull(Activity activity, int msgId) {
        // With a null listener, pressing OK just closes the dialog.
        callDialogMsgPositiveButton(activity, msgId, null);
    }
}
