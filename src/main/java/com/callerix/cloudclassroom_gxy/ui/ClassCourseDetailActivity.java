package com.callerix.cloudclassroom_gxy.ui;

import android.app.ActivityManager;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.callerix.cloudclassroom_gxy.MyApplication;
import com.callerix.cloudclassroom_gxy.R;
import com.callerix.cloudclassroom_gxy.adapter.ClassCoursePopupListAdapter;
import com.callerix.cloudclassroom_gxy.adapter.FragmentAdapter;
import com.callerix.cloudclassroom_gxy.bean.JClassCourseDetailBean;
import com.callerix.cloudclassroom_gxy.bean.JClassCourseDirectory;
import com.callerix.cloudclassroom_gxy.bean.JClassCourseResultBean;
import com.callerix.cloudclassroom_gxy.bean.JClassCourseScorm;
import com.callerix.cloudclassroom_gxy.bean.JCourseDetailBean;
import com.callerix.cloudclassroom_gxy.tools.CustomDialogUtil;
import com.callerix.cloudclassroom_gxy.tools.DateUtil;
import com.callerix.cloudclassroom_gxy.tools.DensityUtil;
import com.callerix.cloudclassroom_gxy.tools.DesUtil;
import com.callerix.cloudclassroom_gxy.tools.NetWorkUtil;
import com.callerix.cloudclassroom_gxy.tools.UIs;
import com.callerix.cloudclassroom_gxy.ui.fragment.ClassCourseDirectoryFragment;
import com.callerix.cloudclassroom_gxy.ui.fragment.ClassCourseIntroFragment;
import com.callerix.cloudclassroom_gxy.ui.fragment.DirectoryFragment;
import com.callerix.cloudclassroom_gxy.view.CustomDialog;
import com.callerix.cloudclassroom_gxy.view.MkPlayerTouch;
import com.callerix.cloudclassroom_gxy.view.MkPlayerView;
import com.callerix.cloudclassroom_gxy.view.MyViewPager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Class course screen: a video player above an intro/directory pager. Playback position and
 * session time are stored per item in the local database. They are synced to the server on exit
 * and before the exam.
 */
public class ClassCourseDetailActivity extends BaseActivity implements
        GestureDetector.OnGestureListener, View.OnTouchListener, MkPlayerTouch.OnVideoTouchListener {
    @ViewInject(R.id.iv_back)
    ImageView iv_back;
    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.rlController)
    RelativeLayout mediaControler;
    @ViewInject(R.id.ll_resolution)
    LinearLayout ll_resolution;
    @ViewInject(R.id.rl)
    RelativeLayout rl;
    @ViewInject(R.id.rl_title)
    RelativeLayout rl_title;
    @ViewInject(R.id.ll_top)
    LinearLayout ll_top;
    @ViewInject(R.id.iv_exam)
    ImageView iv_exam;
    @ViewInject(R.id.tv_exam)
    TextView tv_exam;
    @ViewInject(R.id.sc_ll)
    LinearLayout sc_ll;
    @ViewInject(R.id.ll_tab)
    LinearLayout ll_tab;
    public String classId;
    public JCourseDetailBean mCourse;
    private SharedPreferences.Editor editor;
    private DirectoryFragment mDirFragment;
    private ServiceConnection mServiceConnection;
    private Notification notification;
    private int mPageVpheight;

    @OnClick({R.id.iv_play, R.id.iv_back, R.id.iv_zoom, R.id.tv_full_speech,
            R.id.tv_full_before_speech, R.id.bg_play,
            R.id.id_intro_tv, R.id.id_directory_tv,
            R.id.iv_exam,
            R.id.tv_exam,
            R.id.iv_full_back,
            R.id.iv_allcourse})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bg_play:
                getCurrentPlayType();
                getElist(mElist);
                // The last item played for this course is resumed. Otherwise the first child of
                // the first group plays, or that group's own item when it has no children.
                JClassCourseScorm lastScorm = dbHelper.getLastScorm(mCourse.courseNumber);
                if (mElist.size() > 0) {
                    if (lastScorm != null) {
                        setPlayVideo(lastScorm);
                    } else {
                        List<JClassCourseScorm> mScorms = mElist.get(0).getmScorms();
                        if (mScorms.size() > 0)
                            setPlayVideo(mScorms.get(0));
                        else
                            setPlayVideo(mElist.get(0).getmScorm());
                    }
                }
                break;
            case R.id.id_intro_tv:
                mScrollView.setVisibility(View.GONE);
                itemCurrent = 0;
                mPageVp.setCurrentItem(itemCurrent);
                oneH();
                mScrollView.setVisibility(View.VISIBLE);
                break;
            case R.id.id_directory_tv:
                mScrollView.setVisibility(View.GONE);
                itemCurrent = 1;
                mPageVp.setCurrentItem(itemCurrent);
                twoH();
                mScrollView.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_play:
                if (player.isPlayer()) {
                    videoPause();
                } else {
                    // Code 2 asks for confirmation before playing. Code 1 and any other code start
                    // at once.
                    if (netWorkUtil.isMPNetwork() == 1) {
                        videoStart();
                    } else if (netWorkUtil.isMPNetwork() == 2) {
                        CustomDialog.Builder builder = new CustomDialog.Builder(context);
                        builder.setTitle(R.string.Customdialog_title);
                        builder.setMessage(R.string.Customdialog_play);
                        builder.setPositiveButton(R.string.Customdialog_rightPlay, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                videoStart();
                                dialog.dismiss();

                            }
                        });
                        builder.setNegativeButton(R.string.Customdialog_left, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                iv_play.setImageResource(R.drawable.btn_play_blue);
                            }
                        });
                        builder.create().show();
                    } else {
                        videoStart();
                    }

                }
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_zoom:
                // fullscreen() gets the new state, while the branches below test the old one:
                // false means full screen is being entered.
                fullscreen(!fullscreen);
                if (!fullscreen) {
                    rl_title.setVisibility(View.GONE);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    // Width and height are passed swapped because the layout is set for landscape.
                    ll_video.setLayoutParams(new LinearLayout.LayoutParams(
                            MyApplication.getHeight(), MyApplication.getWidth()));
                    iv_zoom.setImageResource(R.drawable.btn_closesrc_blue);
                    rl_full_title.setVisibility(View.VISIBLE);
                    mediaControler.setVisibility(View.VISIBLE);
                    tv_current_time.setVisibility(View.VISIBLE);
                    tv_time.setVisibility(View.GONE);
                    llView.setVisibility(View.GONE);
                    tv_resolution.setVisibility(View.GONE);
                    fullscreen = true;
                } else {
                    rl_title.setVisibility(View.VISIBLE);
                    int width = MyApplication.getHeight();
                    rl_full_title.setVisibility(View.GONE);
                    ll_resolution.setVisibility(View.GONE);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    // The video area is kept at 16:9 with integer division. A width of 1080 gives
                    // 1080 * 9 / 16 = 607.
                    ll_video.setLayoutParams(new LinearLayout.LayoutParams(
                            width, width * 9 / 16));
                    iv_zoom.setImageResource(R.drawable.btn_fullsrc_blue);
                    fullscreen = false;
                    tv_current_time.setVisibility(View.GONE);
                    tv_time.setVisibility(View.VISIBLE);
                    llView.setVisibility(View.VISIBLE);
                    tv_resolution.setVisibility(View.GONE);
                }
                break;
            case R.id.iv_full_back:
                exitFullScreen();
                break;
            case R.id.tv_full_speech:
                nextSpeech();
                break;
            case R.id.tv_full_before_speech:
                beforeSpeech();
                break;
            case R.id.iv_exam:
            case R.id.tv_exam:
                if (player.isPlayer()) {
                    videoPause();
                }
                // The score is refreshed from the server first only when local study records exist
                // for this course. The server time is fetched, the sync payload is built with it,
                // encrypted and posted. The reply updates browseScore and isComplete of the
                // matching course. Every failure still ends in goExam with the score held locally.
                if (dbHelper.getClassUserStudyInfo(mCourse.courseNumber).size() > 0) {
                    netWorkUtil.getHttp().send(HttpRequest.HttpMethod.POST, "http://203.0.113.1:7007/device/datetime.do", new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                            String dateStr = stringResponseInfo.result;
                            String classSyncJson = NetWorkUtil.getClassSyncJson(dbHelper, dateStr, uuid, user_id);
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    RequestParams params = new RequestParams();
                                    try {
                                        params.addBodyParameter("data", DesUtil.encrypt(classSyncJson));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    params.addBodyParameter(
                                            "signature", getSignature());
                                    netWorkUtil.getHttp().send(HttpRequest.HttpMethod.POST, "http://203.0.113.1:7007/device/mobile_class!studyClassSync.do", params, new RequestCallBack<String>() {
                                        @Override
                                        public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                                            String result = stringResponseInfo.result;
                                            try {
                                                // If decryption throws, the raw response text is
                                                // parsed as it is.
                                                result = DesUtil.decrypt(result);
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            Log.d("shuchu", result);
                                            Gson gson = new Gson();
                                            JClassCourseResultBean jClassCourseResultBean = gson.fromJson(result, JClassCourseResultBean.class);
                                            if (jClassCourseResultBean.status == 1) {
                                                List<JClassCourseResultBean.CourseBean> courseBeans = jClassCourseResultBean.course;
                                                if (courseBeans != null) {
                                                    for (int i = 0; i < courseBeans.size(); i++) {
                                                        // Only the entry whose courseNumber matches this
                                                        // course is applied. A null course list leaves the
                                                        // score unchanged.
                                                        if (mCourse.courseNumber.equals(courseBeans.get(i).courseNumber)) {
                                                            mCourse.browseScore = courseBeans.get(i).browseScore;
                                                            mCourse.isComplete = courseBeans.get(i).isComplete;

                                                        }
                                                    }
                                                }
                                            }
                                            dialog_loading.dismiss();
                                            goExam();
                                        }

                                        @Override
                                        public void onFailure(HttpException e, String s) {
                                            dialog_loading.dismiss();
                                            goExam();
                                        }
                                    });
                                }
                            }).start();

                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            dialog_loading.dismiss();
                            goExam();
                        }
                    });
                } else {
                    goExam();
                }
                break;
            case R.id.iv_allcourse:
                View popview = LayoutInflater.from(
                        ClassCourseDetailActivity.this)
                        .inflate(R.layout.popwindow, null);
                // The width is two fifths of screenHeight, with integer division done first: 1920
                // / 5 * 2 = 768. The height is screenWidth minus the controller and the
                // full-screen title. Both metrics were taken in onCreate and are used crosswise
                // here.
                popupWindow = new PopupWindow(popview, screenHeight / 5 * 2,
                        screenWidth - mediaControler.getHeight() - rl_full_title.getHeight(), false);
                ExpandableListView popListView = (ExpandableListView) popview
                        .findViewById(R.id.pop_list);
                popupWindow.setFocusable(true);
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                popupWindow.setAnimationStyle(R.style.PopuAnimation);
                popupWindow.setOnDismissListener(new poponDismissListener());
                popupWindow
                        .showAsDropDown(tv_full_speech);
                // Any touch on the content closes the popup. Returning false lets the touch still
                // reach the list.
                popupWindow.getContentView().setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        popupWindow.setFocusable(false);
                        popupWindow.dismiss();
                        return false;
                    }
                });

                List<JClassCourseDirectory> elist = getElist(null);
                popListView.setAdapter(new ClassCoursePopupListAdapter(ClassCourseDetailActivity.this, ctx, mInflater, elist, indexScoID));
                int grounCount = popListView.getCount();
                // All groups are expanded, then the playing item is selected as a group or as a
                // child.
                for (int i = 0; i < grounCount; i++) {
                    popListView.expandGroup(i);
                }
                for (int x = 0; x < elist.size(); x++) {
                    if (elist.get(x).getmScorm().getCourse_sco_id().equals(indexScoID)) {
                        popListView.setSelectedGroup(x);
                    }
                    List<JClassCourseScorm> lis = elist.get(x).getmScorms();
                    for (int y = 0; y < lis.size(); y++) {
                        if (lis.get(y).getCourse_sco_id().equals(indexScoID)) {
                            popListView.setSelectedChild(x, y, true);
                        }
                    }
                }
                popListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

                    public boolean onGroupClick(ExpandableListView parent, View v,
                                                int groupPosition, long id) {
                        // keep groups from collapsing on click
                        return true;
                    }
                });
                // flag stays true while the popup is open, which keeps showMediaControler from
                // arming the auto-hide.
                if (popupWindow != null && popupWindow.isShowing()) {
                    flag = true;
                }
                break;
        }
    }

    public JClassCourseScorm ongoingScorm;
    private String indexScoID;
    private String videoURL;

    public void PlayVideo(JClassCourseScorm scorm) {
        // Does nothing while the same item is playing. Another item pauses the player first, so
        // the switch to it always happens.
        if (player.isPlayer()) {
            if (ongoingScorm != null && scorm.getCourse_sco_id().equals(ongoingScorm.getCourse_sco_id())) {
                return;
            }
            player.pause();
        }
        String playurl = getScormPlayUrl(scorm);
        // switching to another item: save the progress of the current one first
        if (!TextUtils.isEmpty(indexScoID)
                && !scorm.getCourse_sco_id().equals(ongoingScorm.getCourse_sco_id())) {
            // scormcurrent_time still holds the last position written for the old item, in
            // seconds.
            dbHelper.updateScormJLClass(scormcurrent_time,
                    DateUtil.getCurrentTime(), ongoingScorm.getSco_id());
            dbHelper.updateSingleLearnTimesClass(ongoingScorm.getSco_id());
        }
        ongoingScorm = scorm;
        indexScoID = ongoingScorm.getCourse_sco_id();
        // scoID mirrors indexScoID here. videoStart compares the two to decide between resuming
        // and reselecting.
        scoID = indexScoID;
        refreshCatalogue(indexScoID);
        dbHelper.updateLearnTimesClass(scorm);
        session_time = scorm.getSession_time();
        bg_play.setVisibility(View.GONE);
        bg_video.setVisibility(View.GONE);
        videoURL = playurl;
        tv_full_title.setText(ongoingScorm.getSco_name());
        player.setSourcePath(videoURL);
        iv_play.setImageResource(R.drawable.btn_pause_blue);
    }

    /**
     * Builds the video url of a scorm item.
     */
    private String getScormPlayUrl(JClassCourseScorm scorm) {
        // The url is the course address plus the first path segment of the item's sco_url, ending
        // in a fixed file name. An address "A" with a sco_url "ch01/index.html" gives
        // "A/ch01/1.mp4".
        String playurl = mCourse.courseAddress + "/"
                + scorm.getSco_url().split("/")[0];
        sp.getInt("key", 2);
        playurl += "/1.mp4";

        return playurl;
    }

    private void showMediaControler() {
        mediaControler.setVisibility(View.VISIBLE);
        if (fullscreen) {
            rl_full_title.setVisibility(View.VISIBLE);
        }
        // Any pending hide is dropped, and a new 5 s hide is armed only while flag is false. flag
        // starts true and turns false when the chapter popup is dismissed.
        if (handler.hasMessages(789)) {
            handler.removeMessages(789);
        }
        if (!flag)
            handler.sendEmptyMessageDelayed(789, 5000);
    }

    @ViewInject(R.id.video_right)
    LinearLayout video_right;

    public void setVideoStatus() {
        if (player.isPlayer()) {
            if (iv_play.getDrawable().equals(
                    getResources().getDrawable(R.drawable.btn_pause_blue)))
                return;
            iv_play.setImageResource(R.drawable.btn_pause_blue);
        } else {
            if (iv_play.getDrawable().equals(
                    getResources().getDrawable(R.drawable.btn_play_blue)))
                return;
            iv_play.setImageResource(R.drawable.btn_play_blue);
        }
    }

    @ViewInject(R.id.bg_video)
    ImageView bg_video;
    @ViewInject(R.id.bg_play)
    ImageView bg_play;
    @ViewInject(R.id.tv_resolution)
    TextView tv_resolution;
    @ViewInject(R.id.iv_play)
    ImageView iv_play;
    @ViewInject(R.id.iv_zoom)
    ImageView iv_zoom;
    @ViewInject(R.id.tv_full_title)
    TextView tv_full_title;
    @ViewInject(R.id.tv_full_speech)
    TextView tv_full_speech;
    @ViewInject(R.id.tv_full_before_speech)
    TextView tv_full_before_speech;

    @ViewInject(R.id.rl_top)
    LinearLayout rl_top;

    @ViewInject(R.id.ll_video)
    FrameLayout ll_video;

    @ViewInject(R.id.ll_video_cache)
    LinearLayout ll_video_cache;

    private MkPlayerView player;
    private MkPlayerTouch touchView;

    @ViewInject(R.id.sb_video_progress)
    SeekBar sbar;
    @ViewInject(R.id.tv_time)
    TextView tv_time;
    @ViewInject(R.id.tv_current_time)
    TextView tv_current_time;
    private int screenWidth;
    private int screenHeight;
    private boolean fullscreen = false;

    public PopupWindow popupWindow;

    @Override
    protected void onDestroy() {
        // The player and touch view are released, the audio service is stopped and the play type
        // is reset to unset. Pending class study records are synced in the background when the
        // network is available.
        super.onDestroy();
        if (player != null)
            player.release();
        if (touchView != null) {
            touchView.callRemove();
        }
        stopService();
        AudioService.mType = -1;
        if (netWorkUtil.isNetworkAvailable() && dbHelper.getCourseIDClass().size() > 0) {
            new syncLearningRecordTask().execute();
        }
    }

    private Intent mServiceIntent;

    private void stopService() {
        if (mServiceIntent != null) {
            stopService(mServiceIntent);
            mServiceIntent = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        boolean isForeground = isForeground(this);
        // Coming back to the foreground stops the background audio service.
        if (isForeground) {
            if (AudioService.mType == 1) {
                MediaPlayer player = AudioService.player;
            }
            stopService();
        }
    }

    private void refreshCurrentDire() {
        for (int i = 0; i < mElist.size(); i++) {
            List<JClassCourseScorm> mScorms = mElist.get(i).getmScorms();
            if (mScorms != null && mScorms.size() > 0) {
                for (int j = 0; j < mScorms.size(); j++) {
                    if (mScorms.get(j).getCourse_sco_id().equals(indexScoID)) {
                        tv_full_title.setText(mScorms.get(j).getSco_name());
                        refreshDirectory(true, i, j);
                        return;
                    }
                }
            } else {
                tv_full_title.setText(mElist.get(i).getmScorm().getSco_name());
                refreshDirectory(true, i, -1);
                return;
            }

        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mCourse != null && ongoingScorm != null) {
            dbHelper.updateScormJLClass(scormcurrent_time,
                    DateUtil.getCurrentTime(), ongoingScorm.getSco_id());
            dbHelper.updateSingleLearnTimesClass(ongoingScorm.getSco_id());
        }
        isForeground(this);
        if (touchView != null) {
            touchView.callEnd();
        }
        if (player != null && player.isPlayer()) {
            player.pause();
        }
    }

    private String parsePlayUrl(JClassCourseScorm scorm) {
        // Side effect: the item becomes the ongoing one before its url is built.
        ongoingScorm = scorm;
        String playurl = mCourse.courseAddress + "/"
                + scorm.getSco_url().split("/")[0];
        // Same layout as getScormPlayUrl, with 1.mp3 as the file name.
        playurl += "/1.mp3";
        return playurl;
    }

    private int session_time;
    private int playTime = 0;
    private int scormcurrent_time = 0;

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The player and its listeners are set up again, then the ongoing item is reloaded.
        player.initPlayer();
        initView();
        startPlayer();
    }

    void startPlayer() {
        if (ongoingScorm != null)
            PlayVideo(ongoingScorm);
    }

    public static boolean isForeground(Context context) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
        // Only the top task is checked. The result is true when its top activity belongs to this
        // package.
        if (!taskList.isEmpty()) {
            ComponentName cn = taskList.get(0).topActivity;
            if (cn.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    private OnMainListener mainListener;

    public interface OnMainListener {
        void onMainAction(boolean isAction, int father, int son);
    }

    private OnMainListener tingkeListener;

    public void OnMainListener(int mark, OnMainListener l) {
        // Mark 0 registers the directory listener used by refreshDirectory. Any other mark sets
        // tingkeListener.
        if (mark == 0)
            this.mainListener = l;
        else
            this.tingkeListener = l;
    }

    /**
     * Requires a listener registered with mark 0. A son of -1 addresses the group's own item; any
     * other value is a child index.
     */
    private void refreshDirectory(boolean flag, int father, int son) {
        mainListener.onMainAction(flag, father, son);
    }

    private int ScoCurrentTime;

    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            // Dismissing the popup re-enables the auto-hide and hides the controls at once.
            flag = false;
            handler.sendEmptyMessage(789);
        }

    }

    void goExam() {
        // The exam opens only at a browse score of 90 or more. Below that, a toast is shown.
        if (mCourse.browseScore >= 90) {
            Intent intent = new Intent(ClassCourseDetailActivity.this,
                    LocalWebActivity.class);
            intent.putExtra("name", "课程考试");
            intent.putExtra("url", mCourse.paperExam);
            intent.putExtra("type", 1);
            startActivity(intent);
        } else {
            Toast.makeText(ClassCourseDetailActivity.this, "课程未学完，不能考试。", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    void fullscreen(boolean b) {
        if (b) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(params);
            // FLAG_LAYOUT_NO_LIMITS is cleared along with FLAG_FULLSCREEN.
            getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    int oneH = 0;
    int twoH = 0;

    public void oneH() {
        // ll_detail height is the larger of the pager height and the measured intro content, plus
        // the tab bar. With a pager of 800, content of 1200 and a tab of 100, this gives 1300.
        // With content of 500, it gives 900.
        if (mPageVpheight < oneH) {
            LinearLayout.LayoutParams LayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    oneH + mPageVpll_tabheight);
            ll_detail.setLayoutParams(LayoutParams);
        } else {
            LinearLayout.LayoutParams LayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, mPageVpheight + mPageVpll_tabheight);
            ll_detail.setLayoutParams(LayoutParams);
        }
    }

    public void twoH() {
        // Same rule as oneH, using the directory content height.
        if (mPageVpheight < twoH) {
            LinearLayout.LayoutParams LayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    twoH + mPageVpll_tabheight);
            ll_detail.setLayoutParams(LayoutParams);
        } else {
            LinearLayout.LayoutParams LayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, mPageVpheight + mPageVpll_tabheight);
            ll_detail.setLayoutParams(LayoutParams);
        }
    }

    public void setHeight(int currentItem, int height) {
        // Reports 1 and 5 both feed the intro height, and 2 feeds the directory height. Then
        // ll_detail is resized for whichever tab is showing.
        if (currentItem == 1 || currentItem == 5) {
            oneH = height;
        } else if (currentItem == 2) {
            twoH = height;
        }
        if (itemCurrent == 1) {
            twoH();
        } else if (itemCurrent == 0) {
            if (currentItem == 1) {
                oneH();
            } else {
                oneH();
            }
        }
    }

    public boolean fileIsExists(String path) {
        // Any exception while checking counts as missing.
        try {
            File f = new File(path);
            if (!f.exists()) {
                return false;
            }
        } catch (Exception e) {

            return false;
        }
        return true;
    }

    @ViewInject(R.id.ll_detail)
    LinearLayout ll_detail;
    public int otherHeightTop = 0;
    public int ohterHeight = 0;

    public void showTitle() {
        ll_tab.setVisibility(View.VISIBLE);
    }

    public void hideTitle() {
        ll_tab.setVisibility(View.GONE);
        LinearLayout.LayoutParams LayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, mPageVpheight);
        ll_detail.setLayoutParams(LayoutParams);
    }

    @ViewInject(R.id.id_page_vp)
    MyViewPager mPageVp;// ViewPager

    @ViewInject(R.id.id_tab_extensive_ll)
    LinearLayout mTabExtensiveLl;
    @ViewInject(R.id.id_intro_tv)
    TextView mTabIntroTv;
    @ViewInject(R.id.id_directory_tv)
    TextView mTabDirectoryTv;
    /**
     * Indicator line under the tabs
     */
    @ViewInject(R.id.id_tab_line_iv)
    ImageView mTabLineIv;
    private List<android.support.v4.app.Fragment> mFragmentList = new ArrayList<Fragment>();
    private FragmentAdapter mFragmentAdapter;

    /**
     * Index of the selected page, used to place the tab indicator line
     */
    private int currentIndex;
    /**
     * Screen width used for the tab indicator line
     */
    private int sWitdth;
    private ClassCourseIntroFragment mIntroFg;
    private ClassCourseDirectoryFragment mDirectoryFg;
    @ViewInject(R.id.rb01)
    RadioButton rb01;
    @ViewInject(R.id.rb02)
    RadioButton rb02;
    @ViewInject(R.id.rb03)
    RadioButton rb03;

    @ViewInject(R.id.radioGroup)
    RadioGroup radioGroup;

    private void init() {
        mIntroFg = new ClassCourseIntroFragment();
        mDirectoryFg = new ClassCourseDirectoryFragment();
        mTabDirectoryTv.setText("目录");
        mFragmentList.add(mIntroFg);
        mFragmentList.add(mDirectoryFg);
        mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(),
                mFragmentList);
        mPageVp.setAdapter(mFragmentAdapter);
        resetTextView();
        mTabDirectoryTv.setTextColor(getResources().getColor(R.color.blue1));
        // The directory tab is shown first. With itemCurrent 1, an unset play type resolves to
        // video (0).
        mPageVp.setCurrentItem(1);
        itemCurrent = 1;
        currentIndex = 1;

        mPageVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // move the tab indicator line along with the page scroll
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv
                        .getLayoutParams();
                if (currentIndex == 0 && position == 0) {
                    // Each branch reduces to (position + positionOffset) times half the screen
                    // width. With a width of 1080 and page 0 half scrolled, the line sits at 270.
                    lp.leftMargin = (int) (positionOffset * (sWitdth * 1.0 / 2) + currentIndex
                            * (sWitdth / 2));
                } else if (currentIndex == 1 && position == 0) {
                    lp.leftMargin = (int) (-(1 - positionOffset) * (sWitdth * 1.0 / 2) + currentIndex
                            * (sWitdth / 2));
                } else if (currentIndex == 1 && position == 1) {
                    lp.leftMargin = (int) (positionOffset * (sWitdth * 1.0 / 2) + currentIndex
                            * (sWitdth / 2));
                }
                mTabLineIv.setLayoutParams(lp);
            }

            @Override
            public void onPageSelected(int position) {
                // Closes the soft keyboard whenever the page changes.
                imm.hideSoftInputFromWindow(mPageVp.getWindowToken(), 0);
                resetTextView();
                switch (position) {
                    case 0:
                        mScrollView.setVisibility(View.GONE);
                        mTabIntroTv.setTextColor(getResources().getColor(
                                R.color.blue1));
                        itemCurrent = 0;
                        ll_tab.setVisibility(View.VISIBLE);
                        oneH();
                        mScrollView.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        mScrollView.setVisibility(View.GONE);
                        mTabDirectoryTv.setTextColor(getResources().getColor(
                                R.color.blue1));
                        itemCurrent = 1;
                        ll_tab.setVisibility(View.VISIBLE);
                        twoH();
                        mScrollView.setVisibility(View.VISIBLE);

                        break;
                }
                currentIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Resets the text color of the tab titles
     */
    private void resetTextView() {
        mTabIntroTv.setTextColor(Color.DKGRAY);
        mTabDirectoryTv.setTextColor(Color.DKGRAY);
    }

    @ViewInject(R.id.rl_full_title)
    RelativeLayout rl_full_title;

    private boolean mIsPlay;
    private InputMethodManager imm;

    @ViewInject(R.id.llView)
    LinearLayout llView;

    /**
     * 平移移动tabItem
     */
    private void initTabLineWidth() {

        sWitdth = screenWidth;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv
                .getLayoutParams();
        // The line covers one of the two tabs. It starts at the right half because init opens the
        // directory page.
        lp.width = sWitdth / 2;
        lp.leftMargin = sWitdth / 2;
        mTabLineIv.setLayoutParams(lp);
    }

    private int itemCurrent = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_class_course_detail);

        ViewUtils.inject(this);

        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        ll_top.setVisibility(View.INVISIBLE);
        llView.setVisibility(View.INVISIBLE);
        int width = MyApplication.getWidth();
        // 16:9 video area: a width of 720 gives 405.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                width, width * 9 / 16);
        ll_video.setLayoutParams(layoutParams);

        tv_title.setText("班级课程信息");
        player = (MkPlayerView) findViewById(R.id.playerss);
        touchView = (MkPlayerTouch) findViewById(R.id.touchViewss);
        MyApplication.setStudyhandler(handler);
        gestureDetector = new GestureDetector(this, this);
        rl.setLongClickable(true);
        gestureDetector.setIsLongpressEnabled(true);
        audiomanager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audiomanager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        currentVolume = audiomanager.getStreamVolume(AudioManager.STREAM_MUSIC);

        mCourse = (JCourseDetailBean) getIntent().getSerializableExtra(
                "course");
        classId = getIntent().getStringExtra("classId");
        editor = sp.edit();
        playTime = 0;
        player.initPlayer();
        initView();
        getCourseData();
    }

    private GestureDetector gestureDetector;
    private AudioManager audiomanager;
    private int maxVolume, currentVolume;

    public void getImsmanifest() {
        dialog_loading.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String s = mCourse.courseAddress + "/imsmanifest.xml";
                final String courseFile = MyApplication
                        .getCourseDir(mCourse.courseNumber) + "/imsmanifest.xml";
                RequestParams params = new RequestParams();
                params.addBodyParameter("signature", getSignature());
                // The manifest is saved into the course directory. If the download fails, a copy
                // saved earlier is parsed instead. With no copy, loading stops with a network
                // toast.
                netWorkUtil.getHttp().download(s, courseFile, new RequestCallBack<File>() {
                    @Override
                    public void onSuccess(ResponseInfo<File> fileResponseInfo) {
                        parse.getManifestList(mCourse,
                                courseFile, 0, classId);
                        showUI();
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        if (fileIsExists(courseFile)) {
                            parse.getManifestList(mCourse,
                                    courseFile, 0, classId);
                            showUI();
                        } else {
                            dialog_loading.dismiss();
                            UIs.showToast_bottom(ctx, R.string.network_not_available);
                        }

                    }

                });

            }

        }).start();

    }

    public void showUI() {
        List<JClassCourseScorm> mScorm = dbHelper
                .getScormList(mCourse.courseNumber);
        // Expects at least one item for the course. The first item becomes the ongoing one, unless
        // it is type 1 followed by a type-2 item; then the second is used.
        JClassCourseScorm mClassCourseScorm = mScorm.get(0);

        if (mScorm.size() > 1) {
            if (mClassCourseScorm.getType() == 1
                    && mScorm.get(1).getType() == 2) {
                ongoingScorm = mScorm.get(1);
            } else {
                ongoingScorm = mClassCourseScorm;
            }

        } else {
            ongoingScorm = mClassCourseScorm;
        }
        // timer1 is a daemon timer, so it does not keep the process alive. It closes the loading
        // dialog after 2 s if it is still showing.
        timer1.schedule(new TimerTask() {
            public void run() {
                if (dialog_loading.isShowing()) {
                    dialog_loading.dismiss();
                }
            }
        }, 2000);
        // A non-zero isPaper shows the exam as text instead of the icon.
        if (mCourse.isPaper != 0) {
            iv_exam.setVisibility(View.GONE);
            tv_exam.setVisibility(View.VISIBLE);
        }
        ll_top.setVisibility(View.VISIBLE);
        llView.setVisibility(View.VISIBLE);
        ll_tab.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    boolean isFirst = true;

                    @Override
                    public void onGlobalLayout() {
                        // Runs once. ohterHeight becomes the app height minus the top, title and
                        // tab heights; with 1920, 600, 120 and 100 this is 1100.
                        if (isFirst) {
                            isFirst = false;
                            ohterHeight = ll_top.getHeight()
                                    + rl_title.getHeight();
                            ohterHeight = MyApplication.getHeight()
                                    - ohterHeight - ll_tab.getHeight();
                        }
                    }
                });

        tv_other_course_name.setText(mCourse.courseName);
        // ll_detail starts at llView's height. The tab bar height is added only when oneH or twoH
        // runs.
        llView.postDelayed(new Runnable() {

            @Override
            public void run() {
                // measured only after the views have been laid out
                mPageVpheight = llView.getHeight();
                mPageVpll_tabheight = ll_tab.getHeight();

                LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, mPageVpheight);
                ll_detail.setLayoutParams(mLayoutParams);
            }
        }, 300);
        mScrollView.setOnTouchListener(new TouchListenerImpl());
        init();
        initTabLineWidth();
        initVideoView();
    }

    public void exitFullScreen() {
        ll_resolution.setVisibility(View.GONE);
        rl_title.setVisibility(View.VISIBLE);
        int width = MyApplication.getHeight();
        rl_full_title.setVisibility(View.GONE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ll_video.setLayoutParams(new LinearLayout.LayoutParams(width, width * 9 / 16));
        iv_zoom.setImageResource(R.drawable.btn_fullsrc_blue);
        fullscreen = false;
        tv_current_time.setVisibility(View.GONE);
        tv_time.setVisibility(View.VISIBLE);
        llView.setVisibility(View.VISIBLE);
        tv_resolution.setVisibility(View.GONE);
        fullscreen(false);
    }

    private final static float STEP_VOLUME = 2f;
    @ViewInject(R.id.tv_other_course_name)
    TextView tv_other_course_name;
    public int mPageVpll_tabheight;
    private boolean firstScroll = false;
    private int GESTURE_FLAG = 0;

    public boolean onTouch(View view, MotionEvent motionEvent) {
        // ACTION_UP ends the volume gesture. The event is then passed to the gesture detector.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            GESTURE_FLAG = 0;
        }
        return gestureDetector.onTouchEvent(motionEvent);
    }

    public boolean onDown(MotionEvent e) {
        // Arms onScroll to start a volume gesture.
        firstScroll = true;
        return false;
    }

    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        return false;
    }

    public void onLongPress(MotionEvent e) {
    }

    /**
     * Vertical scrolling changes the music stream volume.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        // GESTURE_FLAG is set by the first scroll after onDown and cleared on ACTION_UP in
        // onTouch.
        if (firstScroll) {
            GESTURE_FLAG = 1;

        }
        if (GESTURE_FLAG == 1) {
            currentVolume = audiomanager
                    .getStreamVolume(AudioManager.STREAM_MUSIC);
            // Only mainly vertical moves count. distanceY is the previous position minus the
            // current one, so moving up raises the volume and moving down lowers it. Each move
            // past 2 dp changes it by one step, keeping it between 0 and maxVolume.
            if (Math.abs(distanceY) > Math.abs(distanceX)) {
                if (distanceY >= DensityUtil.dip2px(ClassCourseDetailActivity.this,
                        STEP_VOLUME)) {
                    if (currentVolume < maxVolume) {
                        currentVolume++;
                        audiomanager.adjustStreamVolume(
                                AudioManager.STREAM_MUSIC,
                                AudioManager.ADJUST_RAISE,
                                AudioManager.FLAG_SHOW_UI);
                    }
                } else if (distanceY <= -DensityUtil.dip2px(
                        ClassCourseDetailActivity.this, STEP_VOLUME)) {
                    if (currentVolume > 0) {
                        currentVolume--;
                        audiomanager.adjustStreamVolume(
                                AudioManager.STREAM_MUSIC,
                                AudioManager.ADJUST_LOWER,
                                AudioManager.FLAG_SHOW_UI);
                    }
                }
                int percentage = (currentVolume * 100) / maxVolume;
                audiomanager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
            }
        }
        firstScroll = false;
        return false;
    }

    public void onShowPress(MotionEvent e) {
    }

    public boolean onSingleTapUp(MotionEvent arg0) {
        return false;
    }

    void initView() {
        touchView.setOnVideoTouchListener(this);
        player.setSeekBar(sbar);
        player.setOnStatusListener(new MkPlayerView.OnPlayerListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // A player error ends the loading without loading the item again, which would
                // fail the same way. Returning true marks the error as handled.
                onLoadingEnd();
                return true;
            }

            @Override
            public void onPlayerTimer(int postion) {
                if (isFinishing()) {
                    return;
                } else {
                    // Runs on each player timer tick while media is loaded. The session time is
                    // read again from the database and raised by one before it is written back, so
                    // the stored value counts ticks across every visit of the item.
                    if (player.isLoad()) {
                        session_time = dbHelper
                                .getScormSessionTime(ongoingScorm
                                        .getSco_id());
                        session_time = session_time + 1;
                        dbHelper.updateScoSessionTimeClass(session_time,
                                ongoingScorm.getSco_id());
                        // Player progress is in milliseconds and is stored in whole seconds. For
                        // example, 125400 ms is stored as 125.
                        scormcurrent_time = player.getPlayerProgress() / 1000;
                        dbHelper.updateScormJLClass(scormcurrent_time,
                                DateUtil.getCurrentTime(),
                                ongoingScorm.getSco_id());
                    }
                }
            }

            @Override
            public void onTimer() {
                if (isFinishing()) {
                    return;
                }
            }

            @Override
            public void onCompletion() {
                // A finished item gets a stored position of 0, so reopening it starts from the
                // beginning. Playback then moves on to the following item.
                dbHelper.updateScormJLClass(0, DateUtil.getCurrentTime(),
                        ongoingScorm.getSco_id());
                nextSpeech();
            }

            @Override
            public void onUpdatePlayerStatus(boolean isPlay) {
                if (player.isLoad()) {
                    scormcurrent_time = player.getPlayerProgress() / 1000;
                    dbHelper.updateScormJLClass(scormcurrent_time,
                            DateUtil.getCurrentTime(), ongoingScorm.getSco_id());
                }

                if (isPlay)
                    iv_play.setImageResource(R.drawable.btn_pause_blue);
                else
                    iv_play.setImageResource(R.drawable.btn_play_blue);
            }

            @Override
            public void onLoadingStart() {
                ll_video_cache.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingEnd() {
                ll_video_cache.setVisibility(View.GONE);
            }

            @Override
            public void onPrepared() {
                // resume from the saved position unless it is at the very end
                if (player.isLoad()) {
                    Log.e("时间", dbHelper.getScormTimeClass(indexScoID) + "***" + (player.getMaxPlayerProgress() - 1000));
                    // The stored position is in seconds and the duration in milliseconds, so the
                    // position is scaled by 1000. A position within the last second restarts from
                    // 0. For a 600000 ms video, a stored 599 gives 599000 >= 599000 and restarts,
                    // while a stored 300 seeks to 300000 ms.
                    if (dbHelper.getScormTimeClass(indexScoID) * 1000 >= player.getMaxPlayerProgress() - 1000) {
                        player.setPlayerProgress(0);
                    } else {
                        player.setPlayerProgress(dbHelper.getScormTimeClass(indexScoID) * 1000);
                    }

                }
                player.start();
            }
        });
        player.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progressMax,
                                          boolean fromUser) {
                int maxTime = seekBar.getMax();
                int currentTime = progressMax;
                if (maxTime < 0) {
                    maxTime = 0;
                }
                if (currentTime < 0) {
                    currentTime = 0;
                }
                int maxScecond = maxTime / 1000;

                int currentScond = currentTime / 1000;

                // Milliseconds are shown as mm:ss with no hour field: 754000 ms gives "12:34" and
                // 3725 s gives "62:05". Negative values were clamped to 0 above.
                String video_time = new Formatter().format("%02d:%02d",
                        currentScond / 60, currentScond % 60).toString();
                String video_max_time = new Formatter().format("%02d:%02d",
                        maxScecond / 60, maxScecond % 60).toString();
                tv_time.setText(video_time + "/" + video_max_time);
                tv_current_time.setText(video_time + "/" + video_max_time);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                touchView.callStart();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                touchView.callDelayStart();
            }
        });
        player.getMediaPlayer().setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return false;
            }
        });
        touchView.callDelayStart();
    }

    void dissmissView() {
    }

    void setSeekBar() {
        // Blocks seeking, since the touch listener consumes every event.
        sbar.setClickable(false);
        sbar.setEnabled(false);
        sbar.setFocusable(false);
        sbar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    private void initVideoView() {
    }

    private String scoID;

    private void getCourseData() {
        if (netWorkUtil.isNetworkAvailable()) {
            getCourse();
        } else {
            dissmissView();
        }
    }

    private void getCourse() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequestParams params = new RequestParams();
                params.addBodyParameter("user_id", user_id);
                params.addBodyParameter("courseNumber", mCourse.courseNumber);
                // A null classId is sent as the text "null".
                params.addBodyParameter("clazzId", classId + "");
                params.addBodyParameter("signature", getSignature());
                netWorkUtil.getHttp().send(HttpRequest.HttpMethod.POST,
                        "http://203.0.113.1:7007/device/mobile_class!courseInClazz.do",
                        params,
                        new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                dialog_loading.dismiss();
                                String result = responseInfo.result;
                                Gson gson = new Gson();
                                JClassCourseDetailBean bean = gson.fromJson(result,
                                        JClassCourseDetailBean.class);
                                // STATE 1 replaces mCourse with the server's course details before
                                // the manifest is fetched. Any other state shows the server
                                // message.
                                if (bean.STATE == 1) {
                                    // 成功
                                    mCourse = bean.COURSEDETAILS;
                                    getImsmanifest();
                                } else {
                                    Toast.makeText(
                                            ClassCourseDetailActivity.this,
                                            bean.message, Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailure(HttpException e, String s) {
                                dialog_loading.dismiss();
                                dissmissView();
                            }
                        });
            }

        }).start();

    }

    private ArrayList<JClassCourseDirectory> mElist = new ArrayList<JClassCourseDirectory>();
    private Timer timer1 = new Timer(true);
    @ViewInject(R.id.sc)
    ScrollView mScrollView;

    /**
     * Builds the directory of chapters with their child items for the current play type
     */
    public List<JClassCourseDirectory> getElist(
            List<JClassCourseDirectory> mElist) {
        List<JClassCourseScorm> mScorm = dbHelper.getScorm(mCourse.courseNumber);
        JClassCourseScorm scorm = null;
        JClassCourseDirectory directory;
        // With null, a new list is returned. With a list, that list is cleared and refilled in
        // place, which is how getElist(mElist) refreshes the field.
        if (mElist == null) {
            mElist = new ArrayList<JClassCourseDirectory>();
        } else {
            mElist.clear();
        }
        for (int i = 0; i < mScorm.size(); i++) {
            scorm = mScorm.get(i);
            directory = new JClassCourseDirectory();
            // Only type-1 items become groups, and their children come from the database. Play
            // type 1 keeps ids ending in "_mp3" and play type 0 keeps the rest. Any other play
            // type yields an empty list.
            if (scorm.getType() == 1) {
                if (getCurrentPlayType() == 1
                        && scorm.getCourse_sco_id().endsWith("_mp3")) {
                    directory.setmScorm(scorm);
                    directory.setmScorms(dbHelper.getChildScormClass(scorm
                            .getCourse_sco_id()));
                    mElist.add(directory);

                } else if (getCurrentPlayType() == 0
                        && !scorm.getCourse_sco_id().endsWith("_mp3")) {
                    directory.setmScorm(scorm);
                    directory.setmScorms(dbHelper.getChildScormClass(scorm
                            .getCourse_sco_id()));
                    mElist.add(directory);
                }
            }
        }
        return mElist;
    }

    private int current_time = 0;

    private boolean flag = true;

    public int getCurrentPlayType() {
        // An unset type (-1) is taken from the selected tab: itemCurrent 1 gives 0 and itemCurrent
        // 2 gives 1. With -1 and itemCurrent 0 it stays -1. Once set, the value sticks until
        // onDestroy puts it back to -1.
        if ((AudioService.mType == -1 && itemCurrent == 1)
                || AudioService.mType == 0) {
            AudioService.mType = 0;
        } else if ((AudioService.mType == -1 && itemCurrent == 2)
                || AudioService.mType == 1) {
            AudioService.mType = 1;
        }
        return AudioService.mType;
    }

    @Override
    public void onSingleClick(boolean isfirst) {
        // The first tap shows the controller, with the full-screen title only in full screen. The
        // next tap hides both.
        if (isfirst) {
            if (fullscreen) {
                setViewDisplay(rl_full_title, true);
            } else {
                setViewDisplay(rl_full_title, false);
            }
            setViewDisplay(mediaControler, true);
        } else {
            setViewDisplay(rl_full_title, false);
            setViewDisplay(mediaControler, false);
        }
    }

    public void setViewDisplay(View view, boolean isDisplay) {
        if (view != null) {
            view.setVisibility(isDisplay ? View.VISIBLE : View.GONE);
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 999:
                    isNet();
                    break;
                case 500:
                    // Message 500 hides the controls 5 s later, posting 789 from a timer thread.
                    new Timer().schedule(new TimerTask() {
                        @Override
                        public void run() {
                            handler.sendEmptyMessage(789);
                        }
                    }, 5000);
                    break;
                case 789:
                    // hide the controls unless the chapter popup is open
                    if (popupWindow != null && popupWindow.isShowing()) {
                    } else {
                        if (mediaControler != null) {
                            mediaControler.setVisibility(View.GONE);
                            rl_full_title.setVisibility(View.GONE);
                        }
                    }
                    break;
            }
        }
    };

    public void isNet() {
        // While a url with this prefix is playing, playback is paused and the user is asked
        // whether to continue; both answers set the mark to 1. Otherwise the download dialog is
        // shown.
        if (player.isPlayer()
                && videoURL.contains("http://media.example/mobilecourse/")) {
            videoPause();
            CustomDialog.Builder builder = new CustomDialog.Builder(context);
            builder.setTitle(R.string.Customdialog_title);
            builder.setMessage(R.string.Customdialog_play);
            builder.setPositiveButton(R.string.Customdialog_rightPlay,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            MyApplication.setMark(1);
                            videoStart();
                            dialog.dismiss();
                        }
                    });

            builder.setNegativeButton(R.string.Customdialog_left,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            MyApplication.setMark(1);
                            dialog.dismiss();
                        }
                    });
            builder.create().show();
        } else {
            CustomDialogUtil.PopDownDialog(context, dbHelper, downloadManager);
        }
    }

    public void videoPause() {
        // The stored position of the current item is read before pausing.
        ScoCurrentTime = dbHelper.getScormTimeClass(indexScoID);
        LogUtils.e("ScoCurrentTime=" + ScoCurrentTime);
        if (player.isPlayer()) {
            player.pause();
        }
        setVideoStatus();
    }

    public void videoStart() {
        // If the selected item is still the loaded one, playback resumes. Network codes 1 and 2
        // both start the player, and any other code only shows the network toast. Otherwise
        // indexScoID is set back to scoID and nextSpeech moves on from it.
        if (scoID == null) {
            return;
        }
        if (scoID.endsWith(indexScoID)) {
            if (netWorkUtil.isMPNetwork() == 1) {
                player.start();
            } else if (netWorkUtil.isMPNetwork() == 2) {
                player.start();
            } else {
                UIs.showToast(ctx, R.string.network_not_available,
                        Toast.LENGTH_SHORT);
            }

        } else {
            indexScoID = scoID;
            nextSpeech();
            setVideoStatus();
        }

    }

    private class TouchListenerImpl implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (v.getScrollY() + v.getHeight() == mScrollView.getChildAt(0).getMeasuredHeight() && itemCurrent == 2) {
                        hideTitle();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    break;
            }
            return false;
        }
    }

    /**
     * Highlights the directory entry of the given item
     */
    private void refreshCatalogue(String indexScoID) {

        List<JClassCourseDirectory> mElist = getElist(null);
        if (mElist.size() > 0) {
            for (int i = 0; i < mElist.size(); i++) {
                // Notifies the listener for every match: -1 when the id is a group's own item,
                // otherwise the child index.
                if (indexScoID.equals(mElist.get(i).getmScorm().getCourse_sco_id())) {
                    refreshDirectory(true, i, -1);
                } else {
                    List<JClassCourseScorm> mJScorms = mElist.get(i)
                            .getmScorms();
                    for (int j = 0; j < mJScorms.size(); j++) {
                        if (indexScoID
                                .equals(mJScorms.get(j).getCourse_sco_id())) {
                            refreshDirectory(true, i, j);
                        }
                    }
                }
            }
        }

    }

    public void nextSpeech() {
        // Closing the popup also clears flag through its dismiss listener and posts the hide
        // message.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        getElist(mElist);
        if (mElist.size() > 0 && !TextUtils.isEmpty(indexScoID)) {
            for (int i = 0; i < mElist.size(); i++) {
                // A group's own item matched: play the next group's own item. At the last group,
                // stop and show the play icon.
                if (indexScoID.equals(mElist.get(i).getmScorm().getCourse_sco_id())) {
                    if (i == mElist.size() - 1) {
                        // indexScoID again names the loaded item, so a later call starts from it.
                        indexScoID = ongoingScorm.getCourse_sco_id();
                        iv_play.setImageResource(R.drawable.btn_play_blue);
                    } else {
                        refreshDirectory(true, i + 1, -1);
                        setPlayVideo(mElist.get(i + 1).getmScorm());
                    }
                    return;
                } else {
                    List<JClassCourseScorm> mJScorms = mElist.get(i)
                            .getmScorms();
                    for (int j = 0; j < mJScorms.size(); j++) {
                        if (indexScoID
                                .equals(mJScorms.get(j).getCourse_sco_id())) {

                            // A child matched: play its next sibling. After the last child of the
                            // last group, stop. After the last child of any other group, go to the
                            // first child of the next group, which expects that group to have at
                            // least one child.
                            if (j != mJScorms.size() - 1) {
                                refreshDirectory(true, i, j + 1);
                                setPlayVideo(mJScorms.get(j + 1));
                                return;
                            } else if (j == mJScorms.size() - 1
                                    && i == mElist.size() - 1) {
                                indexScoID = ongoingScorm.getCourse_sco_id();

                                iv_play.setImageResource(R.drawable.btn_play_blue);
                                return;
                            } else if (j == mJScorms.size() - 1
                                    && i != mElist.size() - 1) {
                                List<JClassCourseScorm> nextScorms = mElist.get(i + 1).getmScorms();
                                if (nextScorms.size() > 0) {
                                    refreshDirectory(true, i + 1, 0);
                                    setPlayVideo(nextScorms.get(0));
                                } else {
                                    refreshDirectory(true, i + 1, -1);
                                    setPlayVideo(mElist.get(i + 1).getmScorm());
                                }
                                return;
                            }
                        }
                    }
                }
            }
        }

    }

    public void setPlayVideo(final JClassCourseScorm scorm) {
        if (mElist.size() < 1)
            getElist(mElist);
        // Code 1 plays at once and code 2 asks first. In both cases PlayVideo saves the old item's
        // progress.
        if (netWorkUtil.isMPNetwork() == 1) {
            PlayVideo(scorm);
        } else if (netWorkUtil.isMPNetwork() == 2) {
            CustomDialog.Builder builder = new CustomDialog.Builder(context);
            builder.setTitle(R.string.Customdialog_title);
            builder.setMessage(R.string.Customdialog_play);
            builder.setPositiveButton(R.string.Customdialog_rightPlay,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            PlayVideo(scorm);
                            dialog.dismiss();
                        }
                    });
            builder.setNegativeButton(R.string.Customdialog_left,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            iv_play.setImageResource(R.drawable.btn_play_blue);
                        }
                    });
            builder.create().show();

        } else {
            // Any other code stores progress through the class database calls and hands the
            // item to nextSpeech, which continues from it.
            if (!TextUtils.isEmpty(indexScoID)
                    && !scorm.getCourse_sco_id().equals(
                    ongoingScorm.getCourse_sco_id())) {
                dbHelper.updateScormJLClass(scormcurrent_time, DateUtil.getCurrentTime(),
                        ongoingScorm.getSco_id());
                dbHelper.updateSingleLearnTimesClass(ongoingScorm.getSco_id());
            }
            indexScoID = scorm.getCourse_sco_id();
            nextSpeech();
        }
    }

    public void beforeSpeech() {
        // Unlike getElist, this list holds every type-1 item with no "_mp3" filter, so the
        // previous-item lookup spans both play types.
        List<JClassCourseScorm> mScorm = dbHelper.getScorm(mCourse.courseNumber);
        JClassCourseScorm scorm = null;
        JClassCourseDirectory directory;
        ArrayList<JClassCourseDirectory> mElist = new ArrayList<JClassCourseDirectory>();
        for (int i = 0; i < mScorm.size(); i++) {
            scorm = mScorm.get(i);
            directory = new JClassCourseDirectory();
            if (scorm.getType() == 1) {
                directory.setmScorm(scorm);
                directory.setmScorms(dbHelper.getChildScormClass(scorm.getCourse_sco_id()));
                mElist.add(directory);
            }
        }

        if (mElist.size() > 0 && !TextUtils.isEmpty(indexScoID)) {
            for (int i = 0; i < mElist.size(); i++) {
                if (indexScoID.equals(mElist.get(i).getmScorm().getCourse_sco_id())) {
                    // The first group has nothing before it, so the call does nothing.
                    if (i == 0) {
                        return;
                    } else {
                        PlayVideo(mElist.get(i - 1).getmScorm());
                        indexScoID = mElist.get(i - 1).getmScorm().getCourse_sco_id();
                        refreshDirectory(true, i - 1, -1);
                        return;
                    }
                } else {
                    List<JClassCourseScorm> mJScorms = mElist.get(i)
                            .getmScorms();
                    for (int j = 0; j < mJScorms.size(); j++) {
                        if (indexScoID
                                .equals(mJScorms.get(j).getCourse_sco_id())) {
                            // Inside a group, go to the previous sibling. From the first child of
                            // a later group, go to the last child of the previous group. The first
                            // child of the first group only resets the play icon.
                            if (j != 0) {
                                PlayVideo(mJScorms.get(j - 1));
                                indexScoID = mJScorms.get(j - 1).getCourse_sco_id();
                                refreshDirectory(true, i, j - 1);
                                break;
                            } else if (j == 0 && i == 0) {
                                iv_play.setImageResource(R.drawable.btn_play_blue);
                                break;
                            } else if (j == 0 && i != 0) {
                                List<JClassCourseScorm> prevScorms = mElist.get(i - 1).getmScorms();
                                JClassCourseScorm previous = prevScorms.isEmpty() ? mElist.get(i - 1).getmScorm()
                                        : prevScorms.get(prevScorms.size() - 1);
                                PlayVideo(previous);
                                indexScoID = previous.getCourse_sco_id();
                                refreshDirectory(true, i - 1, prevScorms.size() - 1);
                            }
                        }
                    }
                }
            }
        }
    }

    private class syncLearningRecordTask extends AsyncTask<String, Integer, String> {
        String studyRecord = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // The sync runs on the background thread, and the result is always null.
            netWorkUtil.syncClassStudyRecord(dbHelper, uuid, user_id);
            return studyRecord;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back leaves full screen first and only finishes from the normal layout.
            if (fullscreen) {
                exitFullScreen();
                return true;
            } else {
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
