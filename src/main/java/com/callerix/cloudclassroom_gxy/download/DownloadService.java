package com.callerix.cloudclassroom_gxy.download;

import android.content.Context;

/**
 * Hands out the DownloadManager that downloads reference resources into the user's resource
 * folder; like DownloadCourseService, it is only used through this method.
 */
public class DownloadService {

    public static DownloadManager getDownloadManager(Context context) {
        return new DownloadManager(context);
    }
}
