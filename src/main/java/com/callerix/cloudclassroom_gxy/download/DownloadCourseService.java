package com.callerix.cloudclassroom_gxy.download;

import android.content.Context;

/**
 * Hands out the DownloadCourseManager, which queues and runs the course downloads of the
 * logged-in user. Its handlers and views are kept in static maps, so each screen gets its own
 * manager, bound to the current user's database.
 */
public class DownloadCourseService {

    public static DownloadCourseManager getDownloadManager(Context context) {
        return new DownloadCourseManager(context);
    }
}
