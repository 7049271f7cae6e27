/*
 * Dismisses a PopupWindow when it is flung sideways far and fast enough. The constructor derives
 * both limits from a width, e.g. 800 gives a distance of 400 and a velocity of 200. onFling checks
 * the speed first, then the travel in the direction chosen by from, and reports every fling as
 * consumed.
 */
package com.callerix.cloudclassroom_gxy.view;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.PopupWindow;

public class MyGesture extends GestureDetector.SimpleOnGestureListener {
    private int from;
    private PopupWindow view;

    /**
     * 最小距离
     */
    private int verticalMinDistance;
    /**
     * 最小速度
     */
    private int minVelocity;

    public MyGesture(PopupWindow view, int width, int from) {
        super();
        this.view = view;
        this.from = from;
        verticalMinDistance = width / 2;
        minVelocity = width / 4;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        // With no popup, or a hidden one, there is nothing to close.
        if (view == null || !view.isShowing()) {
            return true;
        }
        // 左右滑动超过距离时关闭弹窗
        if (Math.abs(velocityX) > minVelocity) {
            // from 1 closes on a leftward fling and from 0 on a rightward one; any other value
            // never dismisses.
            if (from==1) {
                if (e1.getX() - e2.getX() > verticalMinDistance) {
                    // Fling left
                    view.dismiss();
                }
            }else if(from==0){
                if (e2.getX()-e1.getX() > verticalMinDistance) {
                    view.dismiss();
                }
            }
        }
        return true;
    }
}
