package com.callerix.cloudclassroom_gxy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A layout that tells when its size changes, as it does when the soft keyboard shows or hides.
 */
public class ResizeLayout extends RelativeLayout {

    private OnResizeListener listener;

    public interface OnResizeListener {
        void OnResize(int w, int h, int oldw, int oldh);
    }

    public ResizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnResizeListener(OnResizeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (listener != null) {
            listener.OnResize(w, h, oldw, oldh);
        }
    }
}
