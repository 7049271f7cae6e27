/*
 * Styles a TextView as a badge entirely in code: a red rounded background, bold white 11sp text
 * centred, and a minimum size of 20dp each way. A one-digit count therefore shows as a circle, and
 * longer counts stretch it sideways into a pill.
 */
package com.callerix.cloudclassroom_gxy.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A count in white on a red round badge, such as the number of unread notices.
 */
public class BadgeView extends TextView {

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.RED);
        // A 10dp radius is half the 20dp minimum height, which makes a badge of minimum size a
        // full circle.
        background.setCornerRadius(10 * density);
        setBackground(background);
        setTextColor(Color.WHITE);
        setTypeface(Typeface.DEFAULT_BOLD);
        setTextSize(11);
        setGravity(Gravity.CENTER);
        setMinWidth((int) (20 * density));
        setMinHeight((int) (20 * density));
        // Only the sides are padded, so the width follows the text while the height stays at the
        // minimum.
        setPadding((int) (5 * density), 0, (int) (5 * density), 0);
    }
}
