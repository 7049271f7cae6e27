/*
 * Builds one BitmapUtils on the first request and returns that same instance after; the method is
 * synchronized so concurrent first calls share one, built on the application context.
 */
package com.callerix.cloudclassroom_gxy.tools;

import android.content.Context;

import com.lidroid.xutils.BitmapUtils;

/**
 * The one BitmapUtils of the app.
 */
public class BitmapHelp {

    private static BitmapUtils bitmapUtils;

    public static synchronized BitmapUtils getBitmapUtils(Context context) {
        if (bitmapUtils == null) {
            bitmapUtils = new BitmapUtils(context.getApplicationContext());
        }
        return bitmapUtils;
    }
}
