/*
 * Builds a cancelable loading dialog inside a support DialogFragment, using the mydialog style and
 * the dialog_loading layout.
 */
package com.callerix.cloudclassroom_gxy.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.callerix.cloudclassroom_gxy.R;

/**
 * 创建等待Dialog
 */
public class LoadingDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = new Dialog(getActivity(),
                R.style.mydialog);
        dialog.setContentView(R.layout.dialog_loading);
        // Lets the back key dismiss the wait dialog.
        dialog.setCancelable(true);
        return dialog;
    }

}
