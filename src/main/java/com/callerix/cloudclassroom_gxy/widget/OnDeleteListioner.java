/*
 * Callbacks to delete by index, check deletability, and go back.
 */
package com.callerix.cloudclassroom_gxy.widget;

public interface OnDeleteListioner {
    public void onDelete(int index);
    public boolean isCandelete(int index);

    void onBack();
}
