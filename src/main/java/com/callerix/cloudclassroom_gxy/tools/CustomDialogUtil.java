package com.callerix.cloudclassroom_gxy.tools;

import android.content.Context;
import android.content.DialogInterface;

import com.callerix.cloudclassroom_gxy.MyApplication;
import com.callerix.cloudclassroom_gxy.R;
import com.callerix.cloudclassroom_gxy.bean.Download_Course;
import com.callerix.cloudclassroom_gxy.db.MyDbHelper;
import com.callerix.cloudclassroom_gxy.download.DownloadCourseManager;
import com.callerix.cloudclassroom_gxy.view.CustomDialog;
import com.lidroid.xutils.http.HttpHandler;

import java.io.File;
import java.util.List;

/**
 * Dialogs shown when the connection moves to mobile data.
 */
public class CustomDialogUtil {

    /**
     * When course downloads are running or waiting, asks whether to go on downloading over mobile
     * data. Going on allows mobile data and starts the next waiting download; not going on stops
     * every running download and marks it paused (status 4). Without downloads nothing is shown.
     */
    public static void PopDownDialog(Context context, final MyDbHelper dbHelper,
                                     final DownloadCourseManager downloadManager) {
        if (!dbHelper.isDownLoadingCourse()) {
            return;
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle(R.string.Customdialog_title);
        builder.setMessage(R.string.Customdialog_down);
        builder.setPositiveButton(R.string.Customdialog_rightDown,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        MyApplication.setIsGPRS(true);
                        if (dbHelper.isWaitDownload()) {
                            downloadManager.onNewDownLoad();
                        }
                    }
                });
        builder.setNegativeButton(R.string.Customdialog_left,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        List<Download_Course> list = dbHelper.getINTODownloadCourse();
                        if (list == null) {
                            return;
                        }
                        for (int i = 0; i < list.size(); i++) {
                            String course_sco_id = list.get(i).getCourse_sco_id();
                            HttpHandler<File> handler = DownloadCourseManager.downloadHandlers.get(course_sco_id);
                            if (handler != null) {
                                handler.cancel();
                            }
                            dbHelper.updateDownloadCourseStatus(course_sco_id, 4);
                        }
                    }
                });
        builder.create().show();
    }
}
