package com.callerix.cloudclassroom_gxy.tools;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.callerix.cloudclassroom_gxy.R;

/**
 * A sheet at the bottom of the screen that asks whether to drop a course: item 0 drops it,
 * item 1 cancels.
 */
public class ActionSheet {

    public interface OnActionSheetSelected {
        void onClick(int whichButton);
    }

    /**
     * Shows the sheet. type is the course list type; every type that allows deleting gets the
     * same sheet.
     */
    public static Dialog showSheet(Context context, final OnActionSheetSelected actionSheetSelected,
                                   DialogInterface.OnCancelListener cancelListener, int type) {
        final Dialog dialog = new Dialog(context, R.style.mydialog);
        View layout = LayoutInflater.from(context).inflate(R.layout.action_sheet, null);
        layout.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                actionSheetSelected.onClick(0);
            }
        });
        layout.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() also runs the cancel listener.
                dialog.cancel();
                actionSheetSelected.onClick(1);
            }
        });
        dialog.setContentView(layout);
        dialog.setCanceledOnTouchOutside(true);
        if (cancelListener != null) {
            dialog.setOnCancelListener(cancelListener);
        }
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        dialog.show();
        return dialog;
    }
}
