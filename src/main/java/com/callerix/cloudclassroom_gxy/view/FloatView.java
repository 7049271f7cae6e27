package com.callerix.cloudclassroom_gxy.view;

import android.content.Context;
import android.widget.ImageView;

/**
 * A floating button view. The recommend page keeps a field of this type but never shows one.
 */
public class FloatView extends ImageView {

    public FloatView(Context context) {
        super(context);
    }
}
