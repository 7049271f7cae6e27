/*
 * Opens a PDF and shows its pages in a scrolling list, with a "current/total" page counter updated
 * on scroll. With type 0 the file is the "name" extra inside the resource directory; any other
 * type uses the path in the "PDFStr" extra and the "scoName" title. For type 8 it also takes a
 * Scorm record, increments its learn count and, while the screen is started, adds one second per
 * second to the stored study duration.
 */
package com.callerix.cloudclassroom_gxy.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callerix.cloudclassroom_gxy.MyApplication;
import com.callerix.cloudclassroom_gxy.R;
import com.callerix.cloudclassroom_gxy.adapter.RePdfAdapter;
import com.callerix.cloudclassroom_gxy.bean.Scorm;
import com.callerix.pdf.MuPDFCore;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Description:  浏览pdf文件
 */
public class PDFActivity extends BaseActivity implements View.OnClickListener {
    private LayoutInflater mInflater;
    private RePdfAdapter listViewAdapter;
    private ListView mListView;
    private TextView tView, tvOtherPdfPage;
    private Scorm mScorm;
    private Timer updateDurationTimer;
    private TimerTask updateDurationTask;
    /**
     * Study time in seconds, starting from the Scorm's session_time; for example, 120 becomes 123
     * after three seconds on screen.
     */
    private int study_duration;
    private RelativeLayout view;
    private String pathString;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf);
        mInflater = getLayoutInflater();
        findView();
        // Defaults to 0 when the extra is missing, which selects the resource-directory path.
        type = getIntent().getIntExtra("type", 0);
        String titleStr = getIntent().getStringExtra("title");
        tView.setText(titleStr);
        if (type == 0) {
            String name=getIntent().getStringExtra("name");
            pathString = MyApplication.getResourceDir() + "/"+name;
        } else {
            String scoName = getIntent().getStringExtra("scoName");
            tView.setText(scoName);
            pathString = getIntent().getStringExtra("PDFStr");
        }
        openOtherPdf(pathString);
        // mScorm and the timer are set only for type 8, and onStart repeats the same check before
        // using them.
        if (type == 8) {
            mScorm = (Scorm) getIntent().getSerializableExtra("scrom");
            study_duration = mScorm.getSession_time();
            int times = mScorm.getLearn_times() + 1;
            dbHelper.updateScorm(mScorm.getCourse_sco_id(), times);
            // One timer serves the whole activity: onStart schedules a task on it, onStop cancels
            // that task, and onDestroy cancels the timer.
            updateDurationTimer = new Timer();
        }
    }

    private void findView() {
        tView = (TextView) findViewById(R.id.tv_title);
        ImageView ivView = (ImageView) findViewById(R.id.iv_back);
        mListView = (ListView) findViewById(R.id.lv_pdf);
        view = (RelativeLayout) findViewById(R.id.rl_other_pdf);
        tvOtherPdfPage = (TextView) findViewById(R.id.tv_pdf_page);
        ivView.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (type == 8) {
            // A new task is made on every start because a cancelled TimerTask cannot be scheduled
            // again.
            updateDurationTask = new TimerTask() {
                @Override
                public void run() {
                    study_duration = study_duration + 1;
                    // The timer thread runs this, so the duration is written to the database every
                    // second while the task is active.
                    dbHelper.updateCurrentStudyDuration(mScorm.getCourse_sco_id(), study_duration);
                }
            };
            // The first tick comes after one second, then one every second.
            updateDurationTimer.schedule(updateDurationTask, 1000, 1000);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only the task is cancelled here, and the timer is kept so the next onStart can schedule
        // a new task on it.
        if (updateDurationTask != null) {
            updateDurationTask.cancel();
            updateDurationTask = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (updateDurationTimer != null) {
            updateDurationTimer.cancel();
            updateDurationTimer = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }

    }

    /**
     * 获取pdf核心组件
     */
    private MuPDFCore getPdfCore(String filePath) throws Exception {
        // Gets a MuPDFCore for the file, returning null when it has zero pages. Constructor
        // exceptions propagate to openOtherPdf.
        int p = filePath.lastIndexOf('/');
        String fileName;
        if (p == -1) {
            fileName = filePath;
        } else {
            fileName = filePath.substring(p + 1);
        }
        fileName = new String(fileName);
        MuPDFCore core = new MuPDFCore(PDFActivity.this, filePath);
        // A document with no pages is treated like one that failed to open.
        if (core != null && core.countPages() == 0) {
            core = null;
        }
        return core;
    }

    /**
     * 打开pdf
     */
    private void openOtherPdf(String pdfFilePath) {
        File pdfFile = new File(pdfFilePath);
        final MuPDFCore core;
        try {
            core = getPdfCore(pdfFile.getAbsolutePath());
            // A null core shows the first error alert and leaves the list without an adapter.
            if (core == null) {
                AlertDialog alert = new AlertDialog.Builder(PDFActivity.this).setMessage(
                        "解析文件错误1!").setPositiveButton("确定", null).show();
            } else {
                listViewAdapter = new RePdfAdapter(mInflater, core, view);
                mListView.setAdapter(listViewAdapter);
                // The counter starts at page 1 of the adapter's item count; for example, a 10-page
                // file shows "1/10".
                tvOtherPdfPage.setText("1/" + listViewAdapter.getCount());
            }
            mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView view,
                                                 int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {
                    // Uses the first visible row as the current page; for example, row index 4 of
                    // 10 shows "5/10".
                    tvOtherPdfPage.setText(firstVisibleItem + 1 + "/" + totalItemCount);
                }
            });

        } catch (Exception e) {
            // Any exception while opening shows the second error alert, which tells it apart from
            // the zero-page case.
            AlertDialog alert = new AlertDialog.Builder(PDFActivity.this).setMessage(
                    "解析文件错误2!").setPositiveButton("确定", null).show();
        }
    }
}
