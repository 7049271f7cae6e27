/*
 * Shows one course's directory as an expandable list built from local database rows and drives
 * bulk download, pause and delete of the course's files. mType filters which groups appear: 0
 * keeps sco ids not ending in "_mp3", 1 keeps those that do. onCreate registers a listener with
 * the host CourseDetailOneActivity so it can refresh or reposition the adapter. onCreateView
 * registers this fragment's Handler with the application, so message 100 refreshes a row and the
 * size line. The list is read on a worker thread and the adapter is built later through the
 * Handler, so every adapter use first checks for null or runs after setup.
 */
package com.callerix.cloudclassroom_gxy.ui.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.callerix.cloudclassroom_gxy.MyApplication;
import com.callerix.cloudclassroom_gxy.R;
import com.callerix.cloudclassroom_gxy.adapter.ELVCourseAdapter;
import com.callerix.cloudclassroom_gxy.bean.Course;
import com.callerix.cloudclassroom_gxy.bean.Directory;
import com.callerix.cloudclassroom_gxy.bean.Scorm;
import com.callerix.cloudclassroom_gxy.download.DownloadCourseManager;
import com.callerix.cloudclassroom_gxy.tools.FileUtil;
import com.callerix.cloudclassroom_gxy.tools.UIs;
import com.callerix.cloudclassroom_gxy.ui.CourseDetailOneActivity;
import com.callerix.cloudclassroom_gxy.view.CustomExpandableListView;
import com.lidroid.xutils.http.HttpHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The lint suppression covers the int constructor; mType is written in onSaveInstanceState and
 * read back in onCreate, so a fragment recreated through the no-arg constructor keeps its type.
 */
@SuppressLint("ValidFragment")
public class DirectoryFragment extends BaseFragment {
    private CustomExpandableListView elvList;
    private ELVCourseAdapter elvAdapter;
    private TextView tv_downloaded, tv_delete, tv_downAll;
    /**
     * Bytes free on external storage, set by getFreeSpace each time the size line is refreshed.
     */
    private long availSize;
    /**
     * availSize formatted for display, appended to the "downloaded" text.
     */
    private String avail;
    /**
     * Total bytes under the course directory, recomputed by walking the folder on every
     * getFreeSpace call.
     */
    private long folderSize;
    private ScrollView mScrollView;
    private LinearLayout ll_scroll, rl_downLoadCourse;
    /**
     * Static, so shared by every instance; each onCreate resets it to 0.
     */
    private static long current_time;
    /**
     * Values other than 0 or 1 leave getElist with no groups; also keys the Handler and listener
     * registrations so each type gets its own callbacks.
     */
    private int mType;
    private CourseDetailOneActivity parentActivity;
    public Course mCourse;
    private LayoutInflater mInflater;
    /**
     * The same list object is handed to the adapter; getElist(elist) clears and refills it in
     * place so the adapter keeps seeing current data.
     */
    private List<Directory> elist = new ArrayList<Directory>();
    private String course_no;
    private int courseware_type;
    /**
     * True while the first visible list row is row 0, kept by the scroll listener.
     */
    boolean istop = true;

    /**
     * Used when the system recreates the fragment; mType then comes from saved state.
     */
    public DirectoryFragment() {
        super();
    }

    public DirectoryFragment(int mType) {
        super();
        this.mType = mType;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("mType", mType);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Falls back to the current mType when the key is absent.
            mType = savedInstanceState.getInt("mType", mType);
        }
        current_time = 0;
        ctx = getActivity();
        // The cast throws ClassCastException unless the host is a CourseDetailOneActivity; course
        // data and the listener hookup depend on it.
        parentActivity = ((CourseDetailOneActivity) getActivity());
        mCourse = parentActivity.mCourse;
        course_no = parentActivity.course_no;
        courseware_type = parentActivity.courseware_type;
        // position -1 does a full refresh including the download bar, -2 only refreshes rows and
        // height, and any other value is passed to the adapter with p. Nothing happens before
        // initListData has created the adapter.
        parentActivity.OnMainListener(mType, new CourseDetailOneActivity.OnMainListener() {
            @Override
            public void onMainAction(boolean isFree, int position, int p) {
                if (elvAdapter != null) {
                    if (position == -1) {
                        elvAdapter.notifyDataSetChanged();
                        showDownloadSize();
                        // This overwrites the size text that showDownloadSize just set with 0 MB;
                        // free courses and courseware type 5 hide the bar.
                        if (!isFree && courseware_type != 5) {
                            rl_downLoadCourse.setVisibility(View.VISIBLE);
                            tv_downloaded.setText("本课程已下载" + 0 + "MB" + ",可用空间"
                                    + avail);
                        } else if (isFree) {
                            rl_downLoadCourse.setVisibility(View.GONE);
                        } else {
                            rl_downLoadCourse.setVisibility(View.GONE);
                        }
                        calculateH();
                    } else if (position == -2) {
                        elvAdapter.notifyDataSetChanged();
                        calculateH();
                    } else {
                        elvAdapter.onsetPosition(position, p);
                    }
                }
            }
        });
        app = (MyApplication) ctx.getApplication();
        mInflater = (LayoutInflater) ctx.getSystemService(ctx.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with a null root, so layout params from the XML root are not applied against
        // container.
        View v = inflater.inflate(R.layout.fragment_directory, null);
        app.setHandler(handler, mType);
        // Replaces the course taken from the activity in onCreate with the one held by the
        // application.
        mCourse = app.getmCourse();
        elvList = (CustomExpandableListView) v.findViewById(R.id.elv_list);
        rl_downLoadCourse = (LinearLayout) v
                .findViewById(R.id.rl_downLoadCourse);
        tv_delete = (TextView) v.findViewById(R.id.tv_delete);
        tv_downloaded = (TextView) v.findViewById(R.id.tv_downloaded);
        mScrollView = (ScrollView) v.findViewById(R.id.sco_dir);
        ll_scroll = (LinearLayout) v.findViewById(R.id.ll_scroll);
        tv_downAll = (TextView) v.findViewById(R.id.tv_downAll);
        // Runs before the list exists; visibilityControl builds its own list with getElist(null)
        // synchronously on this thread.
        showDownloadSize();
        initListData();

        // Returning true consumes every group click, so groups stay expanded as initListData
        // leaves them.
        elvList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                return true;
            }
        });
        elvList.setOnTouchListener(new TouchListenerImpl());
        elvList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem >= 1) {
                    istop = false;
                } else {
                    istop = true;
                }
            }
        });

        // Returns false, so the ScrollView still scrolls on every event it receives.
        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN: {
                        float YDown = event.getY();
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        int y = (int) event.getY();
                        if (v.getScrollY() == 0 && y - 0 > 10 && courseware_type == 1) {
                            if (istop) {
                            }
                        }
                        break;
                    }
                }
                return false;
            }
        });
        return v;
    }

    /**
     * 填充ExpandableListView ListData
     */
    private void initListData() {
        // The database read runs off the calling thread; the adapter is then built 300 ms later
        // through handler, so view calls run on the Handler's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                getElist(elist);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        elvAdapter = new ELVCourseAdapter(parentActivity, ctx,
                                DirectoryFragment.this, mInflater, elist, course_no);
                        elvList.setAdapter(elvAdapter);
                        // Read once, right after setAdapter, when no group is expanded yet, so the
                        // flat row count equals the group count and every group gets expanded.
                        int groupCount = elvList.getCount();
                        for (int i = 0; i < groupCount; i++) {
                            elvList.expandGroup(i);
                        }
                        // Height is reported only after groups are expanded, since expansion
                        // changes it.
                        calculateH();
                        dialog_loading.dismiss();
                    }
                }, 300);
            }
        }).start();
    }


    /**
     * Message 100 carries an object whose string the adapter uses to refresh the matching row;
     * messages arriving before the adapter exists are dropped.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    if (elvAdapter != null) {
                        elvAdapter.notifyDataSetChanged(msg.obj.toString(),elvList);
                        showDownloadSize();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Free space is availableBlocks × blockSize; blockSize is held as long, so the product is
     * computed in long and cannot overflow int. For example, 1000 blocks of 4096 bytes give
     * 4,096,000 bytes, which Formatter turns into a readable size.
     */
    public void getFreeSpace() {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long blockSize = statFs.getBlockSize();
        availSize = statFs.getAvailableBlocks() * blockSize; // 注意flash这儿没有考虑内置和外置的区别
        avail = Formatter.formatFileSize(context, availSize);
        String folderPath = app.getCourseDir(mCourse.getCourse_no());
        File folder = new File(folderPath);
        folderSize = FileUtil.getFolderSize(folder);
    }

    /**
     * The bar shows only when the course is recorded for the user and courseware type is not 5.
     * The download-all listener is rebound on every call and picks its action from the button's
     * current text, which visibilityControl has just set.
     */
    public void showDownloadSize() {
        getFreeSpace();
        if (dbHelper.isUserCourseHave(mCourse.getId()) && courseware_type != 5) {
            visibilityControl();
            tv_downAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Text equal to download_all means nothing is running, so start downloads; the
                    // other text means downloads are active, so pause them.
                    if (tv_downAll.getText().equals(getResources().getString(R.string.download_all))) {
                        onDownLoadAll();
                    } else {
                        onPauseAll();
                    }
                }
            });

            rl_downLoadCourse.setVisibility(View.VISIBLE);
            // A recorded download shows the real folder size and enables delete; otherwise the
            // line reads 0 MB and delete is greyed out.
            if (dbHelper.getDownLoad(mCourse.getId())) {
                tv_downloaded.setText("本课程已下载"
                        + FileUtil.getFormatSize(folderSize) + ",可用空间"
                        + avail);
                int resourceColor = 0;
                // getResources needs an attached fragment; when detached the color stays 0, which
                // is fully transparent.
                if (isAdded()){
                    resourceColor = getResources().getColor(R.color.blue1);
                }
                tv_delete.setTextColor(resourceColor);
                tv_delete.setClickable(true);
                tv_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new AlertDialog.Builder(ctx).setMessage("是否确定删除？")
                                .setCancelable(false)
                                .setPositiveButton(ctx.getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Playback pauses first, then every active HTTP handler
                                        // for the course's scos is cancelled. Only after that are
                                        // the database rows and files removed, so no download
                                        // keeps writing into the deleted folder.
                                        parentActivity.onVideoPause();

                                        List<Scorm> scorms = dbHelper.getScormList(mCourse
                                                .getId());
                                        for (int i = 0; i < scorms.size(); i++) {
                                            String course_sco_id = scorms.get(i).getCourse_sco_id();
                                            HttpHandler<File> httpHandler = DownloadCourseManager.downloadHandlers.get(course_sco_id);
                                            if (httpHandler != null) {
                                                httpHandler.cancel();
                                            }
                                        }
                                        downloadManager.onNewDownLoad();
                                        dbHelper.deleteCourse(mCourse.getId(), mCourse.getCourse_no());
                                        // Deletes the whole course directory, so the next
                                        // getFreeSpace reports folderSize as 0.
                                        FileUtil.delete(new File(app.getCourseDir(mCourse.getCourse_no())));
                                        tv_downloaded.setText("本课程已下载" + 0 + "MB"
                                                + ",可用空间" + avail);
                                        elvAdapter.notifyDataSetChanged();
                                    }
                                })
                                .setNegativeButton(ctx.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                }).show();
                    }
                });
            } else {
                tv_downloaded.setText("本课程已下载" + 0 + "MB" + ",可用空间" + avail);
                tv_delete.setTextColor(Color.GRAY);
                // Turning clickable off after the listener was set earlier disables the delete
                // action until a later refresh enables it again.
                tv_delete.setClickable(false);
            }
        } else {
            rl_downLoadCourse.setVisibility(View.GONE);
        }
    }

    /**
     * The 300 ms delay lets the list finish layout before ll_scroll's height is passed to the
     * activity.
     */
    public void calculateH() {
        ll_scroll.postDelayed(new Runnable() {
            @Override
            public void run() {
                parentActivity.setHeight(2, ll_scroll.getHeight());
            }
        }, 300);
    }

    /**
     * The button starts hidden. Groups are checked in order, and the first group with a child in
     * status -1, 4 or 6 shows "download all"; failing that, a child in 0, 1, 2, 3 or 7 shows
     * "pause". Either one stops the scan. Example: group A with children [5, 1] and group B with
     * [4] shows "pause", because A decides before B is read.
     */
    public void visibilityControl() {
        List<Directory> list = getElist(null);
        tv_downAll.setVisibility(View.GONE);
        List<Scorm> sList;
        int status;
        String sco_id;
        if (list.size() > 0) {
            groups:
            for (int i = 0; i < list.size(); i++) {
                sList = list.get(i).getmScorms();
                if (sList != null && sList.size() > 0) {
                    for (int j = 0; j < sList.size(); j++) {
                        sco_id = sList.get(j).getCourse_sco_id();
                        status = dbHelper.check_Download_Status(sco_id);
                        if (status == -1 || status == 4 || status == 6) {
                            tv_downAll.setVisibility(View.VISIBLE);
                            tv_downAll.setText(R.string.download_all);
                            break groups;
                        }
                    }
                    for (int j = 0; j < sList.size(); j++) {
                        sco_id = sList.get(j).getCourse_sco_id();
                        status = dbHelper.check_Download_Status(sco_id);
                        if (status == 0 || status == 1 || status == 2 || status == 3 || status == 7) {
                            tv_downAll.setVisibility(View.VISIBLE);
                            tv_downAll.setText(R.string.btn_pause_download);
                            break groups;
                        }
                        if (i == list.size() - 1 && j == sList.size() - 1
                                && tv_downAll.getVisibility() != View.VISIBLE) {
                            tv_downAll.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // A group without children is judged by its own sco. Status -1, 4 or 6 ends
                    // the scan, but "pause" does not, so a later group can still switch the button
                    // back to "download all".
                    sco_id = list.get(i).getmScorm().getCourse_sco_id();
                    status = dbHelper.check_Download_Status(sco_id);
                    if (status == -1 || status == 4 || status == 6) {
                        tv_downAll.setVisibility(View.VISIBLE);
                        tv_downAll.setText(R.string.download_all);
                        break;
                    } else if (status == 0 || status == 1 || status == 2 || status == 3 || status == 7) {
                        tv_downAll.setVisibility(View.VISIBLE);
                        tv_downAll.setText(R.string.btn_pause_download);
                    }
                }
            }

        }
        // Type 5 courseware never shows the button, whatever the statuses.
        if (courseware_type == 5) {
            tv_downAll.setVisibility(View.GONE);
        }

    }

    /**
     * Description: 添加下载
     */
    public void onDownLoadAll() {
        if (netWorkUtil.isNetworkAvailable()) {
            tv_downAll.setVisibility(View.VISIBLE);
            tv_downAll.setText(R.string.btn_pause_download);
            List<Directory> list = getElist(null);
            if (list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    List<Scorm> sList = list.get(i).getmScorms();
                    if (sList != null && sList.size() > 0) {
                        for (int j = 0; j < sList.size(); j++) {
                            String sco_id = sList.get(j).getCourse_sco_id();
                            int status = dbHelper.check_Download_Status(sco_id);
                            if (status == -1 || status == 4 || status == 6) {
                                downloadManager.downloadCourse(sco_id);
                            }
                        }
                    } else {
                        String sco_id = list.get(i).getmScorm().getCourse_sco_id();
                        int status = dbHelper.check_Download_Status(sco_id);
                        if (status == -1 || status == 4 || status == 6) {
                            downloadManager.downloadCourse(sco_id);
                        }
                    }
                }
            }
            elvAdapter.notifyDataSetChanged();
        } else {
            UIs.showToast(ctx, R.string.network_not_available, 0);
        }

    }

    /**
     * Refills the adapter's own list in place, then for each sco cancels any running HTTP handler
     * and rewrites its stored status. onNewDownLoad is called after each sco, and the adapter
     * refreshes once at the end.
     */
    protected void onPauseAll() {
        tv_downAll.setVisibility(View.VISIBLE);
        tv_downAll.setText(R.string.download_all);
        getElist(elist);
        String sco_id;
        int status;
        HttpHandler<File> httpHandler;
        if (elist.size() > 0) {
            for (int i = 0; i < elist.size(); i++) {
                List<Scorm> sList = elist.get(i).getmScorms();
                if (sList != null && sList.size() > 0) {
                    for (int j = 0; j < sList.size(); j++) {
                        sco_id = sList.get(j).getCourse_sco_id();
                        status = dbHelper.check_Download_Status(sco_id);
                        httpHandler = DownloadCourseManager.downloadHandlers.get(sco_id);
                        if (httpHandler != null) {
                            httpHandler.cancel();
                        }
                        // Status mapping applied: 7 and 3 become 4, 1 and 2 become 6, and every
                        // other status is left as stored.
                        if (status == 7) {
                            dbHelper.updateDownloadCourseStatus(sco_id, 4);
                        } else {
                            switch (status) {
                                case 1:
                                case 2:
                                    dbHelper.updateDownloadCourseStatus(sco_id, 6);
                                    break;
                                case 3:
                                    dbHelper.updateDownloadCourseStatus(sco_id, 4);
                                    break;
                                case 4:
                                    break;
                                case 5:
                                    break;
                                default:
                                    break;
                            }
                        }
                        downloadManager.onNewDownLoad();
                    }
                } else {
                    sco_id = elist.get(i).getmScorm().getCourse_sco_id();
                    status = dbHelper.check_Download_Status(sco_id);
                    httpHandler = DownloadCourseManager.downloadHandlers.get(sco_id);
                    if (httpHandler != null) {
                        httpHandler.cancel();
                    }
                    if (status == 7) {
                        dbHelper.updateDownloadCourseStatus(sco_id, 4);
                    } else {
                        switch (status) {
                            case 1:
                            case 2:
                                dbHelper.updateDownloadCourseStatus(sco_id, 6);
                                break;
                            case 3:
                                dbHelper.updateDownloadCourseStatus(sco_id, 4);
                                break;
                            case 4:
                                break;
                            case 5:
                                break;
                            default:
                                break;
                        }
                    }
                    downloadManager.onNewDownLoad();
                }

            }
        }
        elvAdapter.notifyDataSetChanged();
    }

    /**
     * With null a new list is returned; otherwise the given list is cleared and refilled, so
     * callers holding it see the change. Example: type-1 scos "a_mp3" and "b" give [a_mp3] for
     * mType 1 and [b] for mType 0.
     */
    public List<Directory> getElist(List<Directory> elist) {
        List<Scorm> list = dbHelper.getScorm(mCourse.getId());
        if (elist == null) {
            elist = new ArrayList<Directory>();
        } else {
            elist.clear();
        }
        for (int i = 0; i < list.size(); i++) {
            Scorm abs = list.get(i);
            Directory dir = new Directory();
            // Only type-1 scos become groups; each group's children come from getChildScorm.
            if (abs.getType() == 1) {
                if (mType == 1 && abs.getCourse_sco_id().endsWith("_mp3")) {
                    dir.setmScorm(abs);
                    dir.setmScorms(dbHelper.getChildScorm(abs.getCourse_sco_id()));
                    elist.add(dir);
                } else if (mType == 0 && !abs.getCourse_sco_id().endsWith("_mp3")) {
                    dir.setmScorm(abs);
                    dir.setmScorms(dbHelper.getChildScorm(abs.getCourse_sco_id()));
                    elist.add(dir);
                }
            }
        }
        return elist;
    }

    /**
     * Attached to the expandable list: on a move where the list's own scrollY is 0 and the touch y
     * inside the view is over 10 px, type 1 courseware asks the activity to show its title.
     * Returning false lets the list keep handling the gesture.
     */
    private class TouchListenerImpl implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN: {
                    float YDown = event.getY();
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    int y = (int) event.getY();
                    // y is the touch position within the view, not a distance moved since
                    // ACTION_DOWN.
                    if (v.getScrollY() == 0 && y - 0 > 10 && courseware_type == 1) {
                        parentActivity.showTitle();
                    }
                    break;
                }
            }
            return false;
        }
    }


}
