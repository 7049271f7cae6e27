package com.callerix.cloudclassroom_gxy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * A one-line horizontal strip of choices (years, months, periods) fed by an adapter. A tapped
 * item is reported to the OnItemClickListener and scrolled to the middle.
 */
@SuppressWarnings("deprecation")
public class HorizontalListViewdate extends Gallery {

    public HorizontalListViewdate(Context context) {
        this(context, null);
    }

    public HorizontalListViewdate(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Items side by side, none dimmed: the adapter marks the chosen one.
        setSpacing(0);
        setUnselectedAlpha(1f);
    }
}
