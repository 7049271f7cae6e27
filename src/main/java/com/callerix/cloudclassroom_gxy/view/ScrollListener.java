/*
 * Callback for passing on a scrolling view's new scroll offsets.
 */
package com.callerix.cloudclassroom_gxy.view;

/**
 * 监听滚动视图的滚动变化
 */
public interface ScrollListener {

    void ScrollChanged(int x, int y);
}
