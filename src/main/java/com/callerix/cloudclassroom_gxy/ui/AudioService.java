/*
 * Plays course audio in the background from a static MediaPlayer and keeps an ongoing notification
 * with previous, play/pause and next buttons in step with it. The first start reads a
 * MediaPlaySerializable (the course, the current Scorm and the directory list mElist) and a start
 * offset from the intent, registers the button receiver and starts playback; later starts are
 * ignored while the player exists. setPlayVideo plays the stored file when the database row for
 * the item has status 5 and otherwise the network address. When offline it keeps moving in the
 * direction stored in orType. preVideoPlay and nextVideoPlay find the neighbour of mIndexScoID in
 * mElist, and the end of a track moves to the next one.
 */
package com.callerix.cloudclassroom_gxy.ui;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.callerix.cloudclassroom_gxy.R;
import com.callerix.cloudclassroom_gxy.bean.Directory;
import com.callerix.cloudclassroom_gxy.bean.Download_Course;
import com.callerix.cloudclassroom_gxy.bean.MediaPlaySerializable;
import com.callerix.cloudclassroom_gxy.bean.Scorm;
import com.callerix.cloudclassroom_gxy.db.MyDbHelper;
import com.callerix.cloudclassroom_gxy.tools.NetWorkUtil;
import com.lidroid.xutils.HttpUtils;

import java.util.List;

public class AudioService extends Service {
    /**
     * What the notification's play button shows; set when playback starts or is toggled on,
     * cleared on error, on a failed start or on pause.
     */
    private boolean mIsPlay;
    private ButtonBroadcastReceiver bReceiver;
    //activity传过来的播放数据
    public static MediaPlaySerializable mSerializableExtra;
    //数据库帮助类
    private MyDbHelper dbHelper;
    //开始播放的进度
    private String seekbar_video;
    /**
     * The three button IDs also serve as PendingIntent request codes in showButtonNotify.
     */
    public static final int BUTTON_NEXT_ID = 3;
    public static final int BUTTON_PLAY_ID = 2;
    public static final int BUTTON_PREV_ID = 1;
    public static final String INTENT_BUTTONID_TAG = "ButtonId";
    /**
     * 通知栏按钮点击 自定义广播标识
     */
    public static final String ACTION_BUTTON = "com.mp3.play";
    //当前播放视频的ID
    public static String mIndexScoID;
    //播放器类
    public static MediaPlayer player;
    //当前的Scorm
    private Scorm mCurrentScorm;
    //切换方向 0 前一个视频 1 后一个视频 -1 已停止切换
    private int orType;
    public static int mType = -1;
    public NotificationManager mNotificationManager;

    /**
     * 首次启动时初始化播放器并开始播放
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // player is static, so once it exists, later start intents do not replace the item being
        // played; a null intent with no player is handled below.
        if (player == null && intent != null) {
            // Starting with direction 1 means an item that cannot be reached offline makes
            // playback skip forward.
            orType = 1;
            dbHelper = MyDbHelper.getInstance(this);
            // Must hold an integer string; it becomes the start offset passed to seekTo.
            seekbar_video = intent.getStringExtra("seekbar_video");
            mSerializableExtra = (MediaPlaySerializable) intent.getSerializableExtra("Serializable");
            mIndexScoID = mSerializableExtra.mCurrentScorm.getCourse_sco_id();
            player = new MediaPlayer();
            initButtonReceiver();
            mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    nextVideoPlay();
                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Nothing is playing after an error, so the icon shows the stopped state.
                    mIsPlay = false;
                    showButtonNotify();
                    // Returning true marks the error as handled, so MediaPlayer does not go on to
                    // call the completion listener and no skip to the next item follows.
                    return true;
                }
            });
            // parsePlayUrl also records the item as current and refreshes the notification before
            // playback begins.
            String videoPlayUrl = parsePlayUrl(mSerializableExtra.mCurrentScorm);
            setPlayVideo(videoPlayUrl, Integer.parseInt(seekbar_video));
        } else if (player == null) {
            // A sticky restart after the process died carries no intent, so there is nothing to play.
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 展示通知栏按键点击
     */

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void showButtonNotify() {
        // Builds a fresh notification on each call and posts it under the same id 200, replacing
        // the previous one.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
        RemoteViews mRemoteViews = new RemoteViews(getPackageName(), R.layout.activity_notifi);
        //是否显示上一首、播放、下一首
        if (Build.VERSION.SDK_INT <= 9) {
            mRemoteViews.setViewVisibility(R.id.ll_custom_button, View.GONE);
        } else {
            mRemoteViews.setViewVisibility(R.id.ll_custom_button, View.VISIBLE);
        }
        //显示包装在navication bar上的一个图标资源。系统会根据不同的dpi缩放、着色它
        mRemoteViews.setImageViewResource(R.id.custom_song_icon, R.drawable.ic_launcher);
        //显示歌手名
        mRemoteViews.setTextViewText(R.id.tv_custom_song_singer, getString(R.string.app1_name));
        //显示歌曲名
        mRemoteViews.setTextViewText(R.id.tv_custom_song_name, mSerializableExtra.mCurrentScorm.getSco_name());
        if (mIsPlay)
            mRemoteViews.setImageViewResource(R.id.btn_custom_play, R.drawable.btn_pause);
        else
            mRemoteViews.setImageViewResource(R.id.btn_custom_play, R.drawable.btn_play);

        Intent intent;
        PendingIntent pendingIntent;
        // One Intent is reused with a changing extra. Giving each PendingIntent its own request
        // code keeps them distinct, because extras alone do not tell PendingIntents apart and
        // FLAG_UPDATE_CURRENT would otherwise overwrite the earlier buttons' extra.
        intent = new Intent(ACTION_BUTTON);
        //上一首按钮
        intent.putExtra(INTENT_BUTTONID_TAG, BUTTON_PREV_ID);
        pendingIntent = PendingIntent.getBroadcast(this, BUTTON_PREV_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mRemoteViews.setOnClickPendingIntent(R.id.btn_custom_prev, pendingIntent);
        //播放暂停按钮
        intent.putExtra(INTENT_BUTTONID_TAG, BUTTON_PLAY_ID);
        pendingIntent = PendingIntent.getBroadcast(this, BUTTON_PLAY_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mRemoteViews.setOnClickPendingIntent(R.id.btn_custom_play, pendingIntent);
        //下一首
        intent.putExtra(INTENT_BUTTONID_TAG, BUTTON_NEXT_ID);
        pendingIntent = PendingIntent.getBroadcast(this, BUTTON_NEXT_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mRemoteViews.setOnClickPendingIntent(R.id.btn_custom_next, pendingIntent);
        //Notification点击启动intent
        mBuilder.setContent(mRemoteViews).setContentIntent(getDefalutIntent(2))
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setOngoing(true)
                .setSmallIcon(R.drawable.ic_launcher);
        Notification notify = mBuilder.build();
        // The assignment replaces every flag the builder set with FLAG_ONGOING_EVENT alone.
        notify.flags = Notification.FLAG_ONGOING_EVENT;
        mNotificationManager.notify(200, notify);
    }

    /**
     * 生成当前课件的音频播放地址
     */

    private String parsePlayUrl(Scorm mCurrentScorm) {

        // mIndexScoID and mCurrentScorm move to the new item at once. The notification drawn here
        // still names mSerializableExtra.mCurrentScorm, which startPlay updates only when playback
        // is attempted.
        mIndexScoID = mCurrentScorm.getCourse_sco_id();
        this.mCurrentScorm = mCurrentScorm;
        showButtonNotify();
        // The path uses the course number and the part of getSco_url() before its first slash; a
        // sco url of "u1/index.html" gives a path ending in "/<course_no>/u1/1.mp3".
        return "http://media.example/mobilecourse/" + mSerializableExtra.mCourser.getCourse_no() + "/" + mCurrentScorm.getSco_url().split("/")[0] + "/1.mp3";
    }

    /**
     * 设置通知栏点击跳转
     *
     * @param flags 点击通知栏类型
     */

    public PendingIntent getDefalutIntent(int flags) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Opens SingleVideoActivity in a new task as a launcher-style main intent.
        intent.setComponent(new ComponentName(this,SingleVideoActivity.class));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // The request code is fixed at 1 and the flags come unchanged from the caller;
        // showButtonNotify passes 2.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 1, intent, flags);
        return pendingIntent;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player != null) {
            // Stopping, releasing and nulling the static player lets a later start build a new one
            // instead of skipping setup.
            player.stop();
            player.release();
            player = null;
        }
        //移除通知栏和广播接收器
        if (mNotificationManager != null) {
            mNotificationManager.cancelAll();
            mNotificationManager = null;
            // Only reached after the first start's full setup, which set mNotificationManager and
            // registered bReceiver together.
            unregisterReceiver(bReceiver);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    public void setPlayVideo(String videoPlayUrl, int seekbar_video) {
        // The download lookup below uses mIndexScoID, which the caller has already moved to the
        // target item through parsePlayUrl.
        try {
            //调转时播放的url是在本地还是在网络
            Download_Course download_course = dbHelper.GetDownloadPath(mIndexScoID);
            if (download_course != null && download_course.getStatus() == 5) { //表示在本地播放
                startPlay(download_course.getPath(), seekbar_video);
            } else { //表示要在网络播放
                //先判断网络状态
                NetWorkUtil netWorkUtil = NetWorkUtil.getInstance(AudioService.this);
                if (netWorkUtil.isNetworkAvailable()) {
                    startPlay(videoPlayUrl, seekbar_video);
                } else {
                    // Offline skipping recurses through parsePlayUrl and setPlayVideo item by
                    // item. It stops at the first playable item or at the end of the list, where
                    // initData sets orType to -1 and no further skip happens.
                    if (orType == 0) {
                        preVideoPlay();
                    } else if (orType == 1) {
                        nextVideoPlay();
                    }
                }
            }
        } catch (Exception e) {
            // Exceptions are printed and dropped; the playback state and the notification stay as
            // they were.
            e.printStackTrace();
        }
    }

    /**
     * 开始播放
     */
    public void startPlay(String path, int progress) {
        try {
            // Reference comparison; keeps the shared data object's current item equal to the item
            // now being started, so the notification and initData use it.
            if (mSerializableExtra.mCurrentScorm != mCurrentScorm) {
                mSerializableExtra.mCurrentScorm = mCurrentScorm;
            }
            // Moving to another item always passes 0, so the player returns to its idle state
            // before taking a new source. A first start with a nonzero offset uses the fresh
            // player, which is already idle.
            if (progress == 0) {
                player.reset();//把各项参数恢复到初始状态
            }
            player.setDataSource(HttpUtils.resolve(path));
            // prepareAsync() returns at once and playback starts when the source is ready; seekTo
            // then takes the offset in milliseconds.
            final int offset = progress;
            // Replaces any earlier prepared listener, so the offset from this call is the one
            // applied.
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.seekTo(offset);// 进度条的拖动位置
                    mIsPlay = true;
                    mp.start();
                    showButtonNotify();
                }
            });
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            // A failure to set the source or to prepare shows the stopped icon.
            mIsPlay = false;
            showButtonNotify();
        }
    }

    //注册通知栏按钮的广播接收器
    public void initButtonReceiver() {
        // Registered once from the first start and removed in onDestroy.
        bReceiver = new ButtonBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_BUTTON);
        registerReceiver(bReceiver, intentFilter);
    }

    public class ButtonBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ACTION_BUTTON)) {
                // A missing extra gives 0, which matches no case, but the notification is still
                // redrawn below.
                switch (intent.getIntExtra(INTENT_BUTTONID_TAG, 0)) {
                    case BUTTON_PLAY_ID:
                        if (player != null) {
                            // Toggles from the player's real state, not from mIsPlay.
                            if (!player.isPlaying()) {
                                mIsPlay = true;
                                player.start();//开始播放
                            } else {
                                mIsPlay = false;
                                player.pause();//暂停播放
                            }
                        }
                        break;
                    case BUTTON_NEXT_ID:
                        //下一视频
                        nextVideoPlay();
                        break;
                    case BUTTON_PREV_ID:
                        //上一视频
                        preVideoPlay();
                        break;
                }
                showButtonNotify();
            }
        }
    }

    /**
     * 播放前一个视频
     */

    public void preVideoPlay() {
        // Direction 0 makes offline skipping continue backwards.
        orType = 0;
        // Each Directory has its own top-level Scorm and a child list. From a top-level Scorm, the
        // previous item is the previous directory's top-level Scorm. From a first child, it is the
        // previous directory's last child, or that directory's top-level Scorm when it has no
        // children. From any other child, it is the child before it. The first directory has no
        // predecessor, so it ends in initData.
        if (mSerializableExtra.mElist.size() > 0) {
            //用当前课件ID在目录中查找位置
            for (int i = 0; i < mSerializableExtra.mElist.size(); i++) {
                Directory directory = mSerializableExtra.mElist.get(i);
                String courser_sco_id = directory.getmScorm().getCourse_sco_id();
                if (courser_sco_id.equals(mIndexScoID)) {
                    if (i == 0) {
                        initData();
                    } else {
                        setPlayVideo(parsePlayUrl(mSerializableExtra.mElist.get(i - 1).getmScorm()), 0);
                    }
                    return;
                }
                List<Scorm> mScorms = directory.getmScorms();
                for (int j = 0; j < mScorms.size(); j++) {
                    String courser_sco_id_sub = mScorms.get(j).getCourse_sco_id();
                    if (courser_sco_id_sub.equals(mIndexScoID)) {
                        if (j == 0) {
                            if (i == 0) {
                                initData();
                            } else {
                                List<Scorm> mScorms2 = mSerializableExtra.mElist.get(i - 1).getmScorms();
                                setPlayVideo(parsePlayUrl(mScorms2.isEmpty() ? mSerializableExtra.mElist.get(i - 1).getmScorm()
                                        : mScorms2.get(mScorms2.size() - 1)), 0);
                            }
                            return;
                        } else {
                            List<Scorm> mScorms2 = directory.getmScorms();
                            setPlayVideo(parsePlayUrl(mScorms2.get(j - 1)), 0);
                        }
                        return;
                    }
                }

            }
        }
    }

    /**
     * 播放后一个视频
     */
    public void nextVideoPlay() {
        orType = 1;
        // Example with mElist [D0 children (a, b), D1 children (c)]: at a the next item is b; at b
        // it is c; at c, the last child of the last directory, initData runs; at D0's own Scorm it
        // is D1's own Scorm. If mIndexScoID is found nowhere, nothing happens.
        if (mSerializableExtra.mElist.size() > 0) {
            //用当前课件ID在目录中查找位置
            for (int i = 0; i < mSerializableExtra.mElist.size(); i++) {
                Directory directory = mSerializableExtra.mElist.get(i);
                String courser_sco_id = directory.getmScorm().getCourse_sco_id();
                if (mIndexScoID.equals(courser_sco_id)) {
                    if (i == mSerializableExtra.mElist.size() - 1) {
                        // orType was set to 1 above, so initData always runs here and sets the
                        // state and icon from the player's real state.
                        initData();
                    } else {
                        setPlayVideo(parsePlayUrl(mSerializableExtra.mElist.get(i + 1).getmScorm()), 0);
                    }
                    return;
                }
                List<Scorm> mScorms = mSerializableExtra.mElist.get(i).getmScorms();
                for (int j = 0; j < mScorms.size(); j++) {
                    Scorm scorm = mScorms.get(j);
                    String courser_sco_id_sub = scorm.getCourse_sco_id();
                    if (mIndexScoID.equals(courser_sco_id_sub)) {
                        if (j != mScorms.size() - 1) {
                            setPlayVideo(parsePlayUrl(mScorms.get(j + 1)), 0);
                            return;
                        } else if (j == mScorms.size() - 1 && i == mSerializableExtra.mElist.size() - 1) {
                            initData();
                            return;
                        } else if (j == mScorms.size() - 1 && i != mSerializableExtra.mElist.size() - 1) {
                            List<Scorm> nextScorms = mSerializableExtra.mElist.get(i + 1).getmScorms();
                            // An empty child list in the next directory falls back to that
                            // directory's top-level Scorm.
                            setPlayVideo(parsePlayUrl(nextScorms.isEmpty() ? mSerializableExtra.mElist.get(i + 1).getmScorm()
                                    : nextScorms.get(0)), 0);
                            return;
                        }
                    }
                }

            }
        }
    }

    /**
     * Ends a run of navigation: mIndexScoID returns to mSerializableExtra.mCurrentScorm, the item
     * startPlay last set or the one given at start, and the play icon follows the player. orType
     * -1 makes repeated calls do nothing until preVideoPlay or nextVideoPlay sets a direction
     * again.
     */
    private void initData() {
        if (orType != -1) {
            orType = -1;
            mIndexScoID = mSerializableExtra.mCurrentScorm.getCourse_sco_id();
            mIsPlay = player.isPlaying();
            showButtonNotify();
        }
    }

    public static String getAppVersion(Context context) throws Exception {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        // Returns the manifest versionName; an unknown package surfaces as the thrown exception.
        String version = packInfo.versionName;
        return version;
    }

    public static int getSystemVersion() {
        return Build.VERSION.SDK_INT;
    }
}
