/*
 * Wraps a platform AlertDialog in a Dialog subclass. The Builder forwards the title, message and
 * buttons to an AlertDialog.Builder, and create() builds the AlertDialog and hands it to the
 * wrapper. show() and dismiss() then act on that inner dialog rather than on the wrapper's own
 * window.
 */
package com.callerix.cloudclassroom_gxy.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A confirmation dialog with a message and two buttons.
 */
public class CustomDialog extends Dialog {

    private final AlertDialog dialog;

    /**
     * Private, so instances come only from Builder.create(); the Dialog base is built, but show()
     * and dismiss() pass to the inner dialog.
     */
    private CustomDialog(Context context, AlertDialog dialog) {
        super(context);
        this.dialog = dialog;
    }

    @Override
    public void show() {
        dialog.show();
    }

    @Override
    public void dismiss() {
        dialog.dismiss();
    }

    public static class Builder {
        private final AlertDialog.Builder builder;
        private final Context context;

        public Builder(Context context) {
            this.context = context;
            builder = new AlertDialog.Builder(context);
        }

        /**
         * These setters take string resource ids and return nothing, so unlike AlertDialog.Builder
         * they cannot be chained.
         */
        public void setTitle(int title) {
            builder.setTitle(title);
        }

        public void setMessage(int message) {
            builder.setMessage(message);
        }

        public void setPositiveButton(int text, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(text, listener);
        }

        public void setNegativeButton(int text, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(text, listener);
        }

        /**
         * Each call builds a new AlertDialog from the settings made so far.
         */
        public CustomDialog create() {
            return new CustomDialog(context, builder.create());
        }
    }
}
