/*
 * Shows one web courseware chapter, whose address is built from the course number and the sco's
 * url, and for type 8 records study progress through dbHelper. onCreate loads the page, raises the
 * sco's learn count once and creates the timer. onStart schedules a fresh per-second task and
 * onStop cancels it, so time is counted only between them. onDestroy stops the timer and destroys
 * the WebView.
 */
package com.callerix.cloudclassroom_gxy.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.callerix.cloudclassroom_gxy.R;
import com.callerix.cloudclassroom_gxy.bean.Course;
import com.callerix.cloudclassroom_gxy.bean.Scorm;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Plays a web courseware chapter: the page of the "scrom" sco under the "course" folder on the
 * course server. With "type" 8 the visit counts as study, as in PDFActivity: one more learn time,
 * and each visible second is added to the sco's session time.
 */
public class WebVideoActivity extends BaseActivity {

    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.webView)
    WebView webView;
    private Scorm mScorm;
    private int type;
    private int study_duration;
    private Timer updateDurationTimer;
    private TimerTask updateDurationTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_web);
        ViewUtils.inject(this);
        Course course = (Course) getIntent().getSerializableExtra("course");
        mScorm = (Scorm) getIntent().getSerializableExtra("scrom");
        type = getIntent().getIntExtra("type", 0);
        tv_title.setText(mScorm.getSco_name());
        LocalWebActivity.loadPage(webView, "http://course.example/mobilecourse/" + course.getCourse_no()
                + "/" + mScorm.getSco_url());
        if (type == 8) {
            // Counting resumes from the stored session time: 30 stored seconds plus 5 visible
            // seconds saves 35.
            study_duration = mScorm.getSession_time();
            dbHelper.updateScorm(mScorm.getCourse_sco_id(), mScorm.getLearn_times() + 1);
            updateDurationTimer = new Timer();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (type == 8) {
            // A new task is made on each start because a cancelled TimerTask cannot be scheduled
            // again. It runs on the Timer's own thread, not the main thread.
            updateDurationTask = new TimerTask() {
                @Override
                public void run() {
                    study_duration = study_duration + 1;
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
        if (updateDurationTask != null) {
            updateDurationTask.cancel();
            updateDurationTask = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (updateDurationTimer != null) {
            // The timer exists only for type 8; cancelling it ends its thread.
            updateDurationTimer.cancel();
        }
        webView.destroy();
    }

    @OnClick(R.id.iv_back)
    public void onClick(View v) {
        finish();
    }
}
