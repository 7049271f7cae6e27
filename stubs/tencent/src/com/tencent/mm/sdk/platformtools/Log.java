// Stand-in for the WeChat SDK's Log (sign-in/share service, not rebuilt): logs through android.util.Log.
package com.tencent.mm.sdk.platformtools;

public class Log {

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
