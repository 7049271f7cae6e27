// Stand-in for xUtils 2's BitmapCommonUtils: only the screen size is used.
package com.lidroid.xutils.bitmap;

import android.content.Context;
import android.util.DisplayMetrics;

public class BitmapCommonUtils {

    public static BitmapSize getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new BitmapSize(dm.widthPixels, dm.heightPixels);
    }
}
