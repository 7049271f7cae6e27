package com.callerix.cloudclassroom_gxy.view;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.SeekBar;

import com.callerix.cloudclassroom_gxy.tools.DensityUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;

/**
 * SurfaceView that wraps a MediaPlayer. Call initPlayer before any other method, since most of
 * them use mMediaPlayer without a null check. A periodic timer drives the progress and SeekBar
 * updates.
 */
public class MkPlayerView extends SurfaceView implements MkPlayerControl {
    public SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener;
    private OnPlayerListener mOnPlayerListener;
    private MediaPlayer mMediaPlayer;

    protected int mVideoWidth;
    protected int mVideoHeight;
    private SurfaceHolder mHolder;

    private int mProgress;

    private Timer mStatusTimer;
    private TimerTask mStatusTimerTask;
    private SeekBar mSeekBar;

    private boolean isLoad;
    /**
     * This is the timer period in ms. mPlayerTimer counts ticks while playing, so it counts
     * seconds only at the default 1000.
     */
    private long periodTime = 1000;
    protected int mPlayerTimer;
    private String playPath;

    public MkPlayerView(Context context) {
        super(context);
    }

    public MkPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MkPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置定时器事件
     *
     * @param time 定时器周期 毫秒
     */
    public void setTime(float time) {
        // The fraction is truncated, for example 500.7 becomes 500. Timer and task are rebuilt
        // because a scheduled TimerTask keeps its period.
        this.periodTime = (long) time;
        if (mStatusTimerTask != null) {
            mStatusTimerTask.cancel();
            mStatusTimerTask = null;
        }
        if (mStatusTimer != null) {
            mStatusTimer.cancel();
            mStatusTimer = null;
        }
        initTimerTask();
    }

    /**
     * 获取播放器实例
     */
    private MediaPlayer getMediaPlayer(Context ctx) {
        // On API 19 and up, this attaches a SubtitleController to the player through reflection.
        // Any failure is swallowed and the plain player is returned. new Handler() requires a
        // Looper on the calling thread.
        MediaPlayer mp = new MediaPlayer();
        if (Build.VERSION.SDK_INT < 19) {
            return mp;
        }
        try {
            Class<?> cMediaTimeProvider = Class.forName("android.media.MediaTimeProvider");
            Class<?> cSubtitleController = Class.forName("android.media.SubtitleController");
            Class<?> iSubtitleControllerAnchor = Class.forName("android.media.SubtitleController$Anchor");
            Class<?> iSubtitleControllerListener = Class.forName("android.media.SubtitleController$Listener");
            Constructor<?> constructor = cSubtitleController.getConstructor(new Class[]{Context.class, cMediaTimeProvider, iSubtitleControllerListener});
            Object subtitleInstance = constructor.newInstance(ctx, null, null);
            Field f = cSubtitleController.getDeclaredField("mHandler");
            f.setAccessible(true);
            try {
                f.set(subtitleInstance, new Handler());
            } catch (IllegalAccessException e) {
                return mp;
            } finally {
                f.setAccessible(false);
            }
            Method setsubtitleanchor = mp.getClass().getMethod("setSubtitleAnchor", cSubtitleController, iSubtitleControllerAnchor);
            setsubtitleanchor.invoke(mp, subtitleInstance, null);
        } catch (Exception e) {
        }
        return mp;
    }

    /**
     * 初始化播放器
     */
    public void initPlayer() {
        mHolder = this.getHolder();
        // Each call creates a new player and adds another surface callback.
        mMediaPlayer = new MediaPlayer();
        initListener();
        initTimerTask();
    }

    private void initTimerTask() {
        // An existing timer and task are reused, so repeated calls never schedule a second task.
        if (mStatusTimer == null) {
            mStatusTimer = new Timer();
        }
        if (mStatusTimerTask == null) {
            mStatusTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on the Timer's own thread, so post moves the work to the UI
                    // thread. The null check drops ticks still queued after the task was
                    // cancelled.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (mStatusTimerTask != null) {
                                timerTaskMethod();
                            }
                        }
                    });
                }
            };
            // The first tick runs immediately, and later ticks run at a fixed rate.
            mStatusTimer.scheduleAtFixedRate(mStatusTimerTask, 0, periodTime);
        }
    }

    /**
     * 执行定时器方法
     */
    void timerTaskMethod() {
        if (mOnPlayerListener != null) {
            mOnPlayerListener.onTimer();
        }
        if (isPlayer()) {
            // This call refreshes mProgress and the SeekBar; its return value is not used.
            getPlayerProgress();
            mPlayerTimer++;
            if (mOnPlayerListener != null) {
                mOnPlayerListener.onPlayerTimer(mPlayerTimer);
            }
        }
    }

    /**
     * 初始化相关的监听
     */
    private void initListener() {
        //holder
        mHolder.addCallback(new SurfaceHolder.Callback() {
            //Holder销毁
            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (mMediaPlayer != null) {
                    // The display is detached when the surface goes away, and the position is
                    // saved so surfaceCreated can restore it.
                    mMediaPlayer.setDisplay(null);
                }
                if (isLoad && mMediaPlayer != null) {
                    //保存当前进度
                    getPlayerProgress();
                }
            }

            //Holder创建
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                mMediaPlayer.setDisplay(holder);
                // The position is restored only once the player has been prepared.
                if (isLoad)
                    setPlayerProgress(mProgress);
            }

            //Holder改变
            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }
        });

        //准备监听
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Set first, because completion handling and surface restore are both gated on
                // isLoad.
                isLoad = true;
                if (mSeekBar != null)
                    mSeekBar.setMax(getMaxPlayerProgress());
                setPlayerProgress(0);
                if (mOnPlayerListener != null) {
                    mOnPlayerListener.onPrepared();
                    mOnPlayerListener.onLoadingEnd();
                }
            }
        });

        //缓冲监听
        mMediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                if (mSeekBar != null)
                    mSeekBar.setSecondaryProgress((int) (percent / 100.0 * mSeekBar.getMax()));
            }
        });

        //播放错误监听
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (mOnPlayerListener != null)
                    return mOnPlayerListener.onError(mp, what, extra);
                return false;
            }
        });

        //信息监听
        mMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                switch (what) {
                    //缓存开始
                    case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                        if (mOnPlayerListener != null)
                            mOnPlayerListener.onLoadingStart();
                        break;
                    //缓存结束
                    case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                        if (mOnPlayerListener != null)
                            mOnPlayerListener.onLoadingEnd();
                        break;
                    // Every info code other than buffering start or end is forwarded to onError.
                    // That result is ignored, and true is always returned.
                    default:
                        if (mOnPlayerListener != null)
                            mOnPlayerListener.onError(mp, what, extra);
                        break;
                }
                return true;
            }
        });

        //播放组件变化监听
        mMediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                if (mVideoWidth != width || mVideoHeight != height) {
                    mVideoWidth = width;
                    mVideoHeight = height;
                    // Setting the same params again requests a layout, so onMeasure reruns with
                    // the new video size.
                    setLayoutParams(getLayoutParams());
                }
            }
        });

        //播放完后监听
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Completion is acted on only after onPrepared.
                if (isLoad) {
                    pause();
                    if (mSeekBar != null) {
                        mSeekBar.setProgress(mSeekBar.getMax());
                        if (mOnSeekBarChangeListener != null)
                            mOnSeekBarChangeListener.onProgressChanged(mSeekBar, mSeekBar.getProgress(), false);
                    }
                    if (mOnPlayerListener != null)
                        mOnPlayerListener.onCompletion();
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's modes are kept, and only the sizes are replaced by the computeAXY result
        // for the available size and the video size.
        int mWidthMeasureSpec = MeasureSpec.getMode(widthMeasureSpec);
        int mHeightMeasureSpec = MeasureSpec.getMode(heightMeasureSpec);
        int mWidth = MeasureSpec.getSize(widthMeasureSpec);
        int mHeight = MeasureSpec.getSize(heightMeasureSpec);
        int[] xys = DensityUtil.computeAXY(mWidth, mHeight, mVideoWidth, mVideoHeight);
        super.onMeasure(MeasureSpec.makeMeasureSpec(xys[0], mWidthMeasureSpec), MeasureSpec.makeMeasureSpec(xys[1], mHeightMeasureSpec));
    }

    /**
     * 设置播放器监听
     */
    public void setOnStatusListener(OnPlayerListener OnPlayerListener) {
        this.mOnPlayerListener = OnPlayerListener;
    }

    /**
     * 绑定seeBar
     */
    public void setSeekBar(SeekBar seekBar) {
        this.mSeekBar = seekBar;
        // This replaces any listener already on the SeekBar, so outside code listens through
        // setOnSeekBarChangeListener. The player seeks only when tracking stops, not on every drag
        // step.
        this.mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mOnSeekBarChangeListener != null)
                    mOnSeekBarChangeListener.onProgressChanged(mSeekBar, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (mOnSeekBarChangeListener != null)
                    mOnSeekBarChangeListener.onStartTrackingTouch(seekBar);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                setPlayerProgress(seekBar.getProgress());
                if (mOnSeekBarChangeListener != null)
                    mOnSeekBarChangeListener.onStopTrackingTouch(seekBar);
            }
        });
    }

    /**
     * 绑定SeekBar滑动监听
     */
    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        this.mOnSeekBarChangeListener = listener;
    }


    /**
     * 获取MediaPlayer
     */
    public MediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    @Override
    public void start() {
        // start is skipped when the player is already playing.
        if (!isPlayer())
            mMediaPlayer.start();
        getPlayerProgress();
        updatePlayerStatus();
    }

    @Override
    public void setSourcePath(String sourcePath) {
        try {
            // State is cleared before loading. Errors are printed and then end the loading through
            // onLoadingEnd, with no onError.
            reset();
            if (mOnPlayerListener != null)
                mOnPlayerListener.onLoadingStart();
            playPath = sourcePath;
            mMediaPlayer.setDataSource(sourcePath);
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            if (mOnPlayerListener != null) {
                mOnPlayerListener.onLoadingEnd();
            }
        }
    }

    @Override
    public void pause() {
        if (isPlayer())
            mMediaPlayer.pause();
        getPlayerProgress();

        updatePlayerStatus();
    }

    @Override
    public void reset() {
        // isLoad stays false until onPrepared.
        isLoad = false;
        mPlayerTimer = 0;
        mProgress = 0;
        playPath = "";
        if (mSeekBar != null) {
            mSeekBar.setMax(0);
            mSeekBar.setProgress(0);
            mSeekBar.setSecondaryProgress(0);
        }
        mMediaPlayer.reset();
        // The stream type is set again, since reset clears it.
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        updatePlayerStatus();
    }

    @Override
    public void release() {
        // This releases the timer and the player. Afterwards mMediaPlayer is null, so initPlayer
        // must run again before other calls.
        if (mStatusTimerTask != null) {
            mStatusTimerTask.cancel();
            mStatusTimerTask = null;
        }

        if (mStatusTimer != null) {
            mStatusTimer.cancel();
            mStatusTimer = null;
        }

        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * 设置播放倍速
     *
     * @param speed 倍速
     */
    public void setPlaybackParams(float speed) {
        // Speed is only applied on API 23 and up. A non-zero speed can start a paused player, so
        // it is paused again afterwards.
        if (Build.VERSION.SDK_INT >= 23) {
            if (mMediaPlayer.isPlaying())
                mMediaPlayer.setPlaybackParams(mMediaPlayer.getPlaybackParams().setSpeed(speed));
            else {
                mMediaPlayer.setPlaybackParams(mMediaPlayer.getPlaybackParams().setSpeed(speed));
                mMediaPlayer.pause();
            }
        } else {
            if (!mMediaPlayer.isPlaying())
                mMediaPlayer.pause();
        }
    }

    @Override
    public int getMaxPlayerProgress() {
        return mMediaPlayer.getDuration();
    }

    @Override
    public synchronized int getPlayerProgress() {
        mProgress = mMediaPlayer.getCurrentPosition();
        // The update is skipped while the user holds the SeekBar, so the drag is not overwritten.
        if (mSeekBar != null && !mSeekBar.isPressed()) {
            mSeekBar.setProgress(mProgress);
            if (mOnSeekBarChangeListener != null)
                mOnSeekBarChangeListener.onProgressChanged(mSeekBar, mSeekBar.getProgress(), false);
        }
        return mProgress;
    }

    void updatePlayerStatus() {
        if (mOnPlayerListener != null)
            mOnPlayerListener.onUpdatePlayerStatus(isPlayer());
    }

    @Override
    public synchronized void setPlayerProgress(int progress) {
        mProgress = progress;
        mMediaPlayer.seekTo(mProgress);
        if (mSeekBar != null)
            mSeekBar.setProgress(mProgress);
        // The progress listener is notified only when a player listener is also set.
        if (mOnPlayerListener != null && mOnSeekBarChangeListener != null && mSeekBar != null)
            mOnSeekBarChangeListener.onProgressChanged(mSeekBar, mSeekBar.getProgress(), false);
    }

    /**
     * 获取播放文件路径
     *
     * @return 路径
     */
    public String getPlayPath() {
        return playPath;
    }

    @Override
    public boolean isPlayer() {
        return mMediaPlayer.isPlaying();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detaching stops only the timer. The player itself is freed by release.
        if (mStatusTimerTask != null) {
            mStatusTimerTask.cancel();
            mStatusTimerTask = null;
        }

        if (mStatusTimer != null) {
            mStatusTimer.cancel();
            mStatusTimer = null;
        }
        super.onDetachedFromWindow();
    }

    public boolean isLoad() {
        return isLoad;
    }

    /**
     * onError is inherited, and it also receives the info codes other than buffering start and
     * end.
     */
    public interface OnPlayerListener extends MediaPlayer.OnErrorListener {

        void onTimer();

        void onPlayerTimer(int playerTimer);

        void onUpdatePlayerStatus(boolean isPlay);

        void onLoadingStart();

        void onLoadingEnd();

        void onCompletion();

        void onPrepared();
    }
}
