/*
 * Lists course download items in an expandable list, each item grouped under its course, with one
 * tab for rows loaded with status 0 and one for status 5, and lets the user start, pause, open and
 * delete them. Each start of the screen shows a loading dialog and runs a worker thread that
 * deletes the items of courses marked deleted. When that thread finishes, the adapter is built on
 * the UI thread, so the adapter exists only after that first pass. getList replaces the shared
 * list field, which must then be handed to the adapter with refreshList. An edit mode from the
 * title bar turns child clicks into checkbox selection, and delete removes every flagged item,
 * cancelling any running transfer first.
 */
package com.callerix.cloudclassroom_gxy.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.callerix.cloudclassroom_gxy.MyApplication;
import com.callerix.cloudclassroom_gxy.R;
import com.callerix.cloudclassroom_gxy.adapter.DownloadManagerAdapter;
import com.callerix.cloudclassroom_gxy.bean.Course;
import com.callerix.cloudclassroom_gxy.bean.DownloadManager;
import com.callerix.cloudclassroom_gxy.bean.Download_Course;
import com.callerix.cloudclassroom_gxy.bean.Scorm;
import com.callerix.cloudclassroom_gxy.download.DownloadCourseManager;
import com.callerix.cloudclassroom_gxy.tools.UIs;
import com.lidroid.xutils.http.HttpHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载管理界面
 */

public class DownloadManagerActivity extends BaseActivity implements
        View.OnClickListener {
    private ExpandableListView elv_download;
    private DownloadManagerAdapter adapter;
    private TextView tv_edit;
    /**
     * True while in edit mode: child clicks toggle selection instead of opening an item, and both
     * tabs are disabled so the tab cannot change mid-selection.
     */
    private boolean isEdit = false;
    /**
     * Mirrors the select-all button: true when every item is flagged and the button's label offers
     * to cancel the selection.
     */
    private boolean visall = false;
    private RadioButton rbDownload, rbCompleted;
    private RelativeLayout rlDownBottomSize;
    private ProgressBar pb_size;
    private TextView pb_tv;
    private LinearLayout ll_btn_bottom;
    private Button btn_start_download, btn_selete_all, btn_pause_download, btn_detele;

    /**
     * Rows for the visible tab, one per course with its items; getList replaces this object, so
     * the adapter keeps stale rows until refreshList is called with the new one.
     */
    private List<DownloadManager> list = new ArrayList<DownloadManager>();

    /**
     * Message 100 reloads the visible tab, passes the new list to the adapter and redraws the
     * storage bar; any other code is ignored. ItemViewSplit posts 100 after removing a broken
     * download.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {// 刷新界面
                if (rbDownload.isChecked()) {
                    getList(0);
                } else {
                    getList(5);
                }
                adapter.refreshList(list);
                getFreeSpace();
            }
        }
    };

    /**
     * Only wires views and draws the storage bar; list data and the adapter come later, from
     * onStart through disposeDeleteCourse.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_manager);
        findViewById();
        getFreeSpace();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the stale-download purge and the adapter rebuild in initStart
        // repeat each time the screen comes back to the foreground.
        disposeDeleteCourse();

    }

    /**
     * Called on the UI thread once the purge finishes: registers the handler, loads the visible
     * tab, creates a new adapter and installs the click listeners.
     */
    void initStart() {
        // The same handler is stored in slots 0 and 1 of the application object, so code holding
        // that object can post refresh messages here.
        app.setHandler(handler, 0);
        app.setHandler(handler, 1);
        if (rbDownload.isChecked()) {
            getList(0);
        } else {
            getList(5);
            // The storage bar is only redrawn for the completed tab, the only tab that shows it.
            getFreeSpace();
        }
        adapter = new DownloadManagerAdapter(DownloadManagerActivity.this, list, this.mInflater);
        elv_download.setAdapter(adapter);
        // 默认展开
        for (int i = 0, length = adapter.getGroupCount(); i < length; i++) {
            elv_download.expandGroup(i);
        }
        // Returning true consumes group clicks, so the default expand and collapse never runs and
        // the groups stay expanded.
        elv_download.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        elv_download.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
                // Outside edit mode, only the completed tab opens items; a click in the
                // downloading tab does nothing.
                if (isEdit == false) {
                    if (rbCompleted.isChecked()) {
                        Course course = adapter.list.get(groupPosition).getmCourse();
                        int courseType = course.getCourseware_type();
                        Scorm scorm = adapter.list.get(groupPosition).getmScorms().get(childPosition);
                        // Picks the viewer by courseware type: 1 and 7 play a single video, 2
                        // opens a PDF, 3 opens the study course screen and 5 opens the web player;
                        // any other type is ignored.
                        switch (courseType) {
                            case 1:
                                itemViewsingle(scorm, course);
                                break;
                            case 2:
                                itemViewPDf(scorm, course.getCourse_no());
                                break;
                            case 3:
                                ItemViewSplit(scorm, course);
                                break;
                            case 5:
                                itemViewWeb(scorm, course);
                                break;
                            case 7:
                                itemViewsingle(scorm, course);
                                break;
                            default:
                                break;
                        }
                    }
                }
                // Edit mode works in both tabs.
                if (isEdit == true) {
                    // The checkbox lives in the row view, so it is toggled first and its new state
                    // is copied into the item's flag to keep view and data in step.
                    CheckBox c = (CheckBox) view.findViewById(R.id.checkBox);
                    c.toggle();
                    adapter.list.get(groupPosition).getmScorms().get(childPosition).setFlag(c.isChecked());
                    // 取消全选
                    int flag = 0, flag2 = 0;
                    // Counts all items (flag2) and the flagged ones (flag) across every group.
                    // Example: with 3 items and 2 flagged, 3 > 2, so the button offers select-all;
                    // with all 3 flagged it offers cancel. An empty list counts as all selected.
                    List<DownloadManager> list = adapter.list;
                    for (int i = 0; i < list.size(); i++) {
                        List<Scorm> list2 = list.get(i).getmScorms();
                        for (Scorm scorm : list2) {
                            flag2++;
                            if (scorm.getFlag() == true) {
                                flag++;
                            }
                        }
                    }
                    if (flag2 > flag) {
                        visall = false;
                        btn_selete_all.setText(R.string.btn_selete_all);
                    } else {
                        visall = true;
                        btn_selete_all.setText(R.string.btn_cancel_selete_all);
                    }
                }
                // Always consumes the click.
                return true;
            }
        });

    }

    /**
     * Looks up the views and sets the initial layout for the downloading tab: start and pause are
     * visible, while delete, select-all and the storage bar are hidden.
     */
    private void findViewById() {
        // 标题栏
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_edit = (TextView) findViewById(R.id.tv_edit);

        TextView titlr = (TextView) findViewById(R.id.tv_title);
        titlr.setText(R.string.xiazai);
        iv_back.setOnClickListener(this);
        tv_edit.setOnClickListener(this);
        tv_edit.setVisibility(View.VISIBLE);
        tv_edit.setText(R.string.tv_edit);

        RadioGroup rgTabTitle = (RadioGroup) findViewById(R.id.rgTabTitle);
        rbDownload = (RadioButton) findViewById(R.id.rbDownload);
        rbCompleted = (RadioButton) findViewById(R.id.rbCompleted);
        rgTabTitle.setOnCheckedChangeListener(new CheckedListener());
        rlDownBottomSize = (RelativeLayout) findViewById(R.id.download_bottom);
        pb_size = (ProgressBar) findViewById(R.id.pb_size);
        pb_tv = (TextView) findViewById(R.id.pb_tv);
        ll_btn_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        btn_start_download = (Button) findViewById(R.id.btn_start_download);// 开始下载
        btn_selete_all = (Button) findViewById(R.id.btn_selete_all);
        btn_pause_download = (Button) findViewById(R.id.btn_pause_download);// 暂停下载
        btn_detele = (Button) findViewById(R.id.btn_detele);// 删除按钮

        btn_start_download.setOnClickListener(this);
        btn_selete_all.setOnClickListener(this);
        btn_pause_download.setOnClickListener(this);
        btn_detele.setOnClickListener(this);

        elv_download = (ExpandableListView) findViewById(R.id.elv_list);
        ll_btn_bottom.setVisibility(View.VISIBLE);
        rlDownBottomSize.setVisibility(View.GONE);
        btn_detele.setVisibility(View.GONE);
        btn_selete_all.setVisibility(View.GONE);
        btn_pause_download.setVisibility(View.VISIBLE);
        btn_start_download.setVisibility(View.VISIBLE);

    }

    /**
     * Builds a new list from the database for the given status (0 for the downloading tab, 5 for
     * the completed tab), one DownloadManager per course with its items, and clears every item's
     * selection flag. The adapter is not touched, so callers follow with refreshList.
     */
    public void getList(int finish) {
        list = new ArrayList<DownloadManager>();
        // 获得课程信息
        List<Course> courseList = dbHelper
                .getDownloadCourse(finish);

        for (int i = 0; i < courseList.size(); i++) {
            DownloadManager d = new DownloadManager();
            // 获得子信息
            List<Scorm> scormList = dbHelper.getDownloadCourseToScorm(finish, courseList.get(i).getId());
            for (Scorm scorm : scormList) {
                scorm.setFlag(false);
            }
            d.setmCourse(courseList.get(i));
            d.setmScorms(scormList);
            list.add(d);
        }
    }

    /**
     * Shows the loading dialog, then on a worker thread deletes every item whose course has
     * deleted set to 1. When a network is available it calls onNewDownLoad, and finally it
     * dismisses the dialog and runs initStart on the UI thread.
     */
    void disposeDeleteCourse() {
        dialog_loading.show();
        new Thread() {
            public void run() {
                // Reads courses and items with -1 rather than either tab's status.
                List<Course> courseList = dbHelper.getDownloadCourse(-1);
                List<Scorm> scormList;
                Course course;
                for (int i = 0; i < courseList.size(); i++) {
                    course = courseList.get(i);
                    scormList = dbHelper.getDownloadCourseToScorm(-1, course.getId());
                    for (Scorm scorm : scormList) {
                        // 课程已被删除则移除其下载
                        if (course.getDeleted() == 1) {
                            deleteItem(scorm);
                        }
                    }
                }


                if (netWorkUtil.isNetworkAvailable()) {
                    downloadManager.onNewDownLoad();
                }
                // The dialog and the list views may only be touched on the UI thread, hence
                // runOnUiThread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        dialog_loading.dismiss();
                        initStart();
                    }
                });
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_edit:
                // The title-bar button toggles edit mode; both tabs are disabled while editing,
                // and the selection is cleared on entry and on exit.
                if (rbDownload.isChecked()) {
                    if (isEdit == false) {// 编辑
                        isEdit = true;
                        rbDownload.setEnabled(false);
                        rbCompleted.setEnabled(false);
                        tv_edit.setText(R.string.tv_finish);
                        btn_detele.setVisibility(View.VISIBLE);
                        btn_selete_all.setVisibility(View.VISIBLE);
                        btn_pause_download.setVisibility(View.GONE);
                        btn_start_download.setVisibility(View.GONE);
                        setflagFalse();
                        adapter.refreshisEdit(isEdit);
                    } else {
                        isEdit = false;
                        rbDownload.setEnabled(true);
                        rbCompleted.setEnabled(true);
                        tv_edit.setText(R.string.tv_edit);
                        btn_detele.setVisibility(View.GONE);
                        btn_selete_all.setVisibility(View.GONE);
                        btn_pause_download.setVisibility(View.VISIBLE);
                        btn_start_download.setVisibility(View.VISIBLE);
                        setflagFalse();
                        adapter.refreshisEdit(isEdit);
                    }

                } else {
                    // In the completed tab the bottom bar is normally hidden, so entering edit
                    // mode shows the whole bar and leaving it hides the bar again.
                    if (isEdit == false) {// 编辑
                        isEdit = true;
                        rbDownload.setEnabled(false);
                        rbCompleted.setEnabled(false);
                        tv_edit.setText(R.string.tv_finish);
                        ll_btn_bottom.setVisibility(View.VISIBLE);
                        btn_detele.setVisibility(View.VISIBLE);
                        btn_selete_all.setVisibility(View.VISIBLE);
                        btn_pause_download.setVisibility(View.GONE);
                        btn_start_download.setVisibility(View.GONE);
                        setflagFalse();
                        adapter.refreshisEdit(isEdit);

                    } else {
                        isEdit = false;
                        rbDownload.setEnabled(true);
                        rbCompleted.setEnabled(true);
                        tv_edit.setText(R.string.tv_edit);
                        ll_btn_bottom.setVisibility(View.GONE);
                        setflagFalse();
                        adapter.refreshisEdit(isEdit);
                    }
                }
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_start_download:// 全部开始下载
                // Needs both a network and a non-empty list. Without a network, the network
                // toast is shown.
                if (netWorkUtil.isNetworkAvailable()) {
                    if (list.size() > 0) {
                        downloadManager.onStartDownLoad();
                    }
                } else {
                    UIs.showToast(DownloadManagerActivity.this, R.string.network_not_available, Toast.LENGTH_SHORT);
                }
                // Redraws the rows whether or not downloading started.
                adapter.notifyDataSetChanged();
                break;           
            case R.id.btn_pause_download:   
                // 停止下载
                if (dbHelper.isDownLoading()) {
                    Download_Course dCourse;
                    String downloadID = "";
                    HttpHandler<File> httpHandler;
                    // For each in-progress course, its HttpHandler is looked up in the static map
                    // by course_sco_id and cancelled; entries without a handler are skipped before
                    // every row is marked paused.
                    List<Download_Course> downdList = dbHelper.getINTODownloadCourse();
                    for (int j = 0; j < downdList.size(); j++) {
                        dCourse = downdList.get(j);
                        downloadID = dCourse.getCourse_sco_id();
                        httpHandler = DownloadCourseManager.downloadHandlers
                                .get(downloadID);
                        if (httpHandler != null) {
                            httpHandler.cancel();
                        }
                    }
                    // 在数据库中标记为暂停
                    dbHelper.PauseDownload();
                    adapter.notifyDataSetChanged();
                }

                break;
            case R.id.btn_selete_all:
                // Toggles between flagging all items and clearing all of them, switching the label
                // to match.
                if (visall == false) {
                    btn_selete_all.setText(R.string.btn_cancel_selete_all);
                    setflagTrue();
                    adapter.refreshList(list);
                    visall = true;
                } else {
                    btn_selete_all.setText(R.string.btn_selete_all);
                    setflagFalse();
                    visall = false;
                    adapter.refreshList(list);
                }
                break;
            case R.id.btn_detele:
                // This scan only checks that at least one item is flagged; delete collects the
                // flagged items again after confirmation.
                ArrayList<Scorm> arrayList = new ArrayList<Scorm>();
                for (int i = 0; i < adapter.list.size(); i++) {
                    List<Scorm> list2 = adapter.list.get(i).getmScorms();
                    for (Scorm scorm : list2) {
                        if (scorm.getFlag() == true) {
                            arrayList.add(scorm);
                        }
                    }
                }
                // 如果没有选中任何一个将直接提示
                if (arrayList.size() > 0) {
                    deletedownload();

                } else {
                    UIs.showToast(ctx, "请选择删除课程！", Toast.LENGTH_SHORT);
                }

                break;
            default:
                break;
        }
    }

    /*
     * 取消全选
     */
    public void setflagFalse() {
        // Clears the flag of every item in the current list; setflagTrue below sets every flag in
        // the same way.
        for (int i = 0; i < list.size(); i++) {
            List<Scorm> sl = list.get(i).getmScorms();
            for (Scorm s : sl) {
                s.setFlag(false);
            }
        }
    }

    /*
     * 选择全部
     */
    public void setflagTrue() {
        for (int i = 0; i < list.size(); i++) {
            List<Scorm> sl = list.get(i).getmScorms();
            for (Scorm s : sl) {
                s.setFlag(true);
            }
        }
    }

    /**
     * Switches tabs. Outside edit mode it swaps the bottom layout and reloads the list for status
     * 0 or 5; in edit mode it unchecks the chosen button instead. Groups are expanded again
     * afterwards because the adapter may now hold new groups.
     */
    private class CheckedListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId == rbDownload.getId()) {// 正在下载
                if (isEdit == false) {
                    ll_btn_bottom.setVisibility(View.VISIBLE);
                    rlDownBottomSize.setVisibility(View.GONE);
                    btn_detele.setVisibility(View.GONE);
                    btn_selete_all.setVisibility(View.GONE);
                    btn_pause_download.setVisibility(View.VISIBLE);
                    btn_start_download.setVisibility(View.VISIBLE);
                    rbDownload.setChecked(true);
                    getList(0);
                    adapter.refreshList(list);
                } else {
                    rbDownload.setChecked(false);
                }
                for (int groupPosition = 0, length = adapter.getGroupCount(); groupPosition < length; groupPosition++) {
                    elv_download.expandGroup(groupPosition);
                }
            } else if (checkedId == rbCompleted.getId()) {// 下载完成
                // The storage bar is refreshed on entering the completed tab even in edit mode.
                getFreeSpace();
                if (isEdit == false) {
                    ll_btn_bottom.setVisibility(View.GONE);
                    rlDownBottomSize.setVisibility(View.VISIBLE);
                    rbCompleted.setChecked(true);
                    getList(5);
                    adapter.refreshList(list);
                } else {
                    rbCompleted.setChecked(false);
                }

                for (int groupPosition = 0, length = adapter.getGroupCount(); groupPosition < length; groupPosition++) {
                    elv_download.expandGroup(groupPosition);
                }
            }
        }
    }

    /**
     * 获取当前内存信息
     */
    @SuppressLint("UseValueOf")
    public void getFreeSpace() {
        // Reads block counts for external storage and shows total and free space as text and the
        // used percentage on the progress bar.
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        long availableBlocks = stat.getAvailableBlocks();
        long totalSize = totalBlocks * blockSize;
        long notuseSize = availableBlocks * blockSize;
        String totalString = Formatter.formatFileSize(context, totalSize);
        String notuseString = Formatter
                .formatFileSize(context, notuseSize);
        pb_tv.setText("总空间:" + totalString + "/" + "剩余:" + notuseString);
        // 计算内存使用量
        long bl = (100 * (totalSize - notuseSize)) / totalSize;
        pb_size.setMax(100);
        pb_size.setProgress((int) bl);
    }

    /**
     * Cancels any running transfer for the item, found in the static handler map by course_sco_id,
     * before deleting its database row. It is called from the purge thread as well as from the UI
     * thread.
     */
    private void deleteItem(Scorm scorm) {
        // 如果正在下载
        HttpHandler<File> httpHandler = DownloadCourseManager.downloadHandlers.get(scorm.getCourse_sco_id());
        // 停止下载
        if (httpHandler != null) {
            httpHandler.cancel();
        }
        // 删除数据库
        dbHelper.deleteScorm(scorm);
    }

    /**
     * 查看item
     */

    private void itemViewWeb(final Scorm scorm, Course course) {
        // Opens the web player with the item under the key "scrom", the course, and type 8.
        Intent intent = new Intent(ctx, WebVideoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("scrom", scorm);
        bundle.putSerializable("course", course);
        intent.putExtras(bundle);
        intent.putExtra("type", 8);
        startActivity(intent);
    }

    public void itemViewPDf(final Scorm scorm, String courseNo) {
        final String COURSENO = courseNo;
        // The module folder is the first part of sco_url before a slash, e.g. "m1/index.html"
        // gives "m1"; a url without a slash is used whole. The PDF is read from 1.pdf in that
        // folder.
        final String SCOURL = scorm.getSco_url().split("/")[0];
        String MODULEPATH = MyApplication.getCoursePathDir(COURSENO, SCOURL);
        Intent intentPdf = new Intent(ctx, PDFActivity.class);
        intentPdf.putExtra("type", 8);
        intentPdf.putExtra("scoName", scorm.getSco_name());
        Bundle bundle = new Bundle();
        bundle.putSerializable("scrom", scorm);
        intentPdf.putExtras(bundle);
        intentPdf.putExtra("PDFStr", MODULEPATH + "/1.pdf");
        startActivity(intentPdf);
    }

    public void itemViewsingle(final Scorm scorm, Course course) {

        // Starts the single-video screen with the item and its course.
        Intent intentcource = new Intent(ctx, SingleVideoActivity.class);
        Bundle bundles = new Bundle();
        bundles.putSerializable("scrom", scorm);
        bundles.putSerializable("course", course);
        intentcource.putExtras(bundles);
        startActivity(intentcource);
    }

    public void ItemViewSplit(final Scorm scorm, Course course) {

        // Uses the same folder rule as itemViewPDf and requires data.xml in that folder. If the
        // file is missing, the download is deleted, a toast explains why and message 100 reloads
        // the list instead of opening the course.
        String coursePath = MyApplication.getCoursePathDir(course.getCourse_no(), scorm.getSco_url().split("/")[0]);
        boolean dataXmlExists = fileIsExists(coursePath + "/data.xml");
        Intent intentcource = new Intent(ctx, StudyCourseActivity.class);
        Bundle bundles = new Bundle();
        bundles.putSerializable("course", course);
        bundles.putSerializable("scrom", scorm);
        intentcource.putExtras(bundles);

        if (dataXmlExists) {
            startActivity(intentcource);
        } else {
            deleteItem(scorm);
            UIs.showToast(ctx, "课件文件不存在，已删除该下载！", Toast.LENGTH_SHORT);
            handler.sendEmptyMessage(100);
        }

    }

    /**
     * Returns false when the path does not exist or the check throws, and true otherwise.
     */
    public boolean fileIsExists(String strFile) {
        try {
            File f = new File(strFile);
            if (!f.exists()) {
                return false;
            }

        } catch (Exception e) {
            return false;
        }
        return true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Syncs study records on each stop, but only when a network is available and the database
        // returns at least one course id.
        if (netWorkUtil.isNetworkAvailable() && dbHelper.getCourseID().size() > 0) {
            new syncLearningRecordTask().execute();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Runs the study-record sync off the UI thread; the result string is always null and
     * onPostExecute does nothing with it.
     */
    private class syncLearningRecordTask extends AsyncTask<String, Integer, String> {
        String strResult = null;

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String doInBackground(String... params) {
            netWorkUtil.syncStudyRecord(dbHelper, uuid, user_id);
            return strResult;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);

        }
    }

    /**
     * 删除下载
     */
    public void deletedownload() {
        // Asks for confirmation in a dialog that the back key cannot dismiss; only the positive
        // button calls delete.
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setMessage("确定删除已选下载！")
                .setCancelable(false)
                .setPositiveButton(ctx.getResources().getString(R.string.sure),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                delete();
                            }
                        })
                .setNegativeButton(
                        ctx.getResources().getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
        builder.show();

    }

    /**
     * Collects the flagged items from the adapter's list, resets select-all, and deletes each
     * item, cancelling its transfer. It then calls onNewDownLoad and reloads the visible tab and
     * the storage bar.
     */
    public void delete() {

        ArrayList<Scorm> arrayList = new ArrayList<Scorm>();
        for (int i = 0; i < adapter.list.size(); i++) {
            List<Scorm> list2 = adapter.list.get(i).getmScorms();
            for (Scorm scorm : list2) {
                if (scorm.getFlag() == true) {
                    arrayList.add(scorm);
                }
            }
        }
        btn_selete_all.setText(R.string.btn_selete_all);
        visall = false;

        for (int i = 0; i < arrayList.size(); i++) {
            deleteItem(arrayList.get(i));
        }
        downloadManager.onNewDownLoad();
        if (rbDownload.isChecked()) {
            getList(0);
        } else {
            getList(5);
        }
        // Hands the new list object to the adapter; without this the adapter would keep showing
        // the deleted rows.
        adapter.refreshList(list);
        arrayList.clear();
        getFreeSpace();
        // Leaves edit mode with the same view changes as the exit branch of the title-bar button
        // for the current tab.
        if (rbDownload.isChecked()) {
            isEdit = false;
            rbDownload.setEnabled(true);
            rbCompleted.setEnabled(true);
            tv_edit.setText(R.string.tv_edit);
            btn_detele.setVisibility(View.GONE);
            btn_selete_all.setVisibility(View.GONE);
            btn_pause_download.setVisibility(View.VISIBLE);
            btn_start_download.setVisibility(View.VISIBLE);
            setflagFalse();
            adapter.refreshisEdit(isEdit);
        } else {
            isEdit = false;
            rbDownload.setEnabled(true);
            rbCompleted.setEnabled(true);
            tv_edit.setText(R.string.tv_edit);
            ll_btn_bottom.setVisibility(View.GONE);
            setflagFalse();
            adapter.refreshisEdit(isEdit);
        }

    }
}
