/*
 * Wraps the app-wide BitmapUtils with a display config built once per loader. Every image this
 * loader shows is decoded as RGB_565, at two bytes a pixel, and capped at the screen size before
 * it reaches the view.
 */
package com.callerix.cloudclassroom_gxy.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

/**
 * Loads full-size photos, scaled down to the screen, through the app's BitmapUtils.
 */
public class ImageLoader {

    private final BitmapUtils bitmapUtils;
    private final BitmapDisplayConfig config;

    public ImageLoader(Context context) {
        bitmapUtils = BitmapHelp.getBitmapUtils(context);
        config = new BitmapDisplayConfig();
        config.setBitmapConfig(Bitmap.Config.RGB_565);
        config.setBitmapMaxSize(BitmapCommonUtils.getScreenSize(context));
    }

    public void displayImage(ImageView imageView, String url) {
        bitmapUtils.display(imageView, url, config);
    }
}
