/*
 * Callback with no arguments that reports a single tap-up.
 */
package com.callerix.cloudclassroom_gxy.widget;

public interface ListViewonSingleTapUpListenner {
    public void onSingleTapUp();
}
