/*
 * Sizes the video container to the full screen width with a 16:9 height, whatever space the parent
 * offers. When the screen is at least as wide as it is tall, the height becomes the full screen
 * height instead.
 */
package com.callerix.cloudclassroom_gxy.view.playview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.callerix.cloudclassroom_gxy.tools.DensityUtil;

/**
 * 宽度取屏幕宽度，高度按16:9计算；屏幕宽不小于高时高度取屏幕高度
 */

public class RootVideoLayout extends FrameLayout{
    public RootVideoLayout(@NonNull Context context) {
        super(context);
    }

    public RootVideoLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RootVideoLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int ww;
        int wh;
            ww = DensityUtil.getScreenWidth();
        // Integer arithmetic, e.g. width 1080 gives 9720 / 16 = 607.
        wh= ww*9/16;

        // e.g. a 1920x1080 screen takes height 1080 from this branch.
        if (ww>= DensityUtil.getScreenHeight()){
            wh = DensityUtil.getScreenHeight();
        }
        // EXACTLY specs replace the parent's incoming specs, so children are measured against this
        // fixed size.
        super.onMeasure(MeasureSpec.makeMeasureSpec(ww, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(wh, MeasureSpec.EXACTLY));
    }
}
