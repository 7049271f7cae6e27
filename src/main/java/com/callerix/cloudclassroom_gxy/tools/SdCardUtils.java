package com.callerix.cloudclassroom_gxy.tools;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * Sizes of the built-in storage and of a removable SD card, as text such as "12.50GB".
 */
public class SdCardUtils {

    public static boolean isFirstSdcardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getTotalMemorySize() {
        StatFs stat = new StatFs(firstDir().getPath());
        return FileUtil.getFormatSize(stat.getTotalBytes());
    }

    public static String getAvailableMemorySize() {
        StatFs stat = new StatFs(firstDir().getPath());
        return FileUtil.getFormatSize(stat.getAvailableBytes());
    }

    public static boolean isSecondSDcardMounted(Context context) {
        return secondDir(context) != null;
    }

    public static String getTotalSecondMemorySize(Context context) {
        File dir = secondDir(context);
        return dir == null ? FileUtil.getFormatSize(0) : FileUtil.getFormatSize(new StatFs(dir.getPath()).getTotalBytes());
    }

    public static String getAvailableSecondMemorySize(Context context) {
        File dir = secondDir(context);
        return dir == null ? FileUtil.getFormatSize(0) : FileUtil.getFormatSize(new StatFs(dir.getPath()).getAvailableBytes());
    }

    /** The built-in storage, or the data partition when it is not mounted. */
    private static File firstDir() {
        return isFirstSdcardMounted() ? Environment.getExternalStorageDirectory() : Environment.getDataDirectory();
    }

    /** The app's folder on a mounted removable card, or null when there is none. */
    private static File secondDir(Context context) {
        File[] dirs = context.getExternalFilesDirs(null);
        for (int i = 1; i < dirs.length; i++) {
            if (dirs[i] != null && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(dirs[i]))) {
                return dirs[i];
            }
        }
        return null;
    }
}
