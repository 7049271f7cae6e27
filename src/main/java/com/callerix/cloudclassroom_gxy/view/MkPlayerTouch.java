/*
 * Wraps video controls in a RelativeLayout that feeds every touch to a GestureDetector after its
 * children have seen it. A single tap toggles a shown state, which is reported through
 * OnVideoTouchListener.onSingleClick. While shown, mSignClickRunnable is non-null, and once posted
 * it hides the controls again after dTimer milliseconds by way of callEnd. A vertical drag steps
 * the music stream volume up or down.
 */
package com.callerix.cloudclassroom_gxy.view;

import android.content.Context;
import android.media.AudioManager;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.callerix.cloudclassroom_gxy.tools.DensityUtil;

public class MkPlayerTouch extends RelativeLayout {
    /**
     * Auto-hide delay read by postClickListener each time it posts, so a change affects only later
     * posts.
     */
    public long dTimer = 3000;//设置隐藏的延迟时间  毫秒
    private AudioManager mAudioManager;
    private boolean audioEnable = true;
    private GestureDetector gestureDetector;
    /**
     * Non-null marks the shown state; tap handling and the post helpers test it to choose between
     * showing and hiding.
     */
    private Runnable mSignClickRunnable;
    private OnVideoTouchListener onVideoTouchListener;

    public MkPlayerTouch(@NonNull Context context) {
        super(context);
        init();
    }

    public MkPlayerTouch(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MkPlayerTouch(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        initGestureDetector();
    }

    private void createPostRunnable() {
        mSignClickRunnable = new Runnable() {
            @Override
            public void run() {
                // Takes the same lock as tap handling, so a timed hide and a tap do not
                // interleave.
                synchronized (MkPlayerTouch.this) {
                    callEnd();
                }
            }
        };
    }

    public void setAudioEnable(boolean audioEnable) {
        this.audioEnable = audioEnable;
    }

    public void initGestureDetector() {
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.OnGestureListener() {
            float scrollY;
            int orientation;
            int currentVolume;
            int threshold = 15;

            @Override
            public boolean onDown(MotionEvent e) {
                orientation = 0;

                // The step size is 2% of screen height, e.g. 38 px on a 1920 px screen, and it is
                // recomputed on every press.
                threshold = (int) (0.02 * DensityUtil.getScreenHeight());

                //触屏点
                scrollY = e.getY();

                currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

                // Returning false here does not end the gesture, because dispatchTouchEvent
                // returns true anyway and the later events still arrive.
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A tap while hidden shows the controls and schedules the hide; a tap while shown
                // hides them at once.
                synchronized (MkPlayerTouch.this) {
                    if (mSignClickRunnable == null) {
                        callDelayStart();
                    } else {
                        callEnd();
                    }
                }

                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Both points are measured from the press, so the first scroll event of a gesture
                // fixes orientation (cleared by onDown) from the larger displacement; horizontal
                // drags then do nothing here.
                float y1 = e1.getY();
                float x1 = e1.getX();

                float y2 = e2.getY();
                float x2 = e2.getX();

                //判断方向 1：垂直方向 2：水平方向
                if (orientation == 0)
                    if (Math.abs(y2 - y1) > Math.abs(x2 - x1))
                        orientation = 1;
                    else
                        orientation = 2;

                //垂直滑动调节音量
                if (orientation == 1) {
                    // One volume step needs a full threshold of travel since the last step. With
                    // threshold 38 and scrollY 500, a finger at 455 gives 45 / 38 = 1, so volume
                    // rises (the finger moved up) and scrollY becomes 455. A larger quotient still
                    // gives only one step per event.
                    int curDiff = (int) (Math.abs(y2 - scrollY) / threshold);

                    if (curDiff > 0) {
                        //忽略靠近上下边缘的滑动
                        if (scrollY > 30 && scrollY < (getMeasuredHeight() - 30)) {
                            if (!audioEnable)
                                return false;
                            if (y2 < scrollY)
                                mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                            else
                                mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                            scrollY = y2;
                        }
                    }
                }
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }
        });
    }


    /**
     * Shows without scheduling a hide: the runnable is created but not posted, so the shown state
     * lasts until a tap or a later delayed post. If already shown, any pending hide is cancelled
     * and no callback fires.
     */
    public void callStart() {
        if (mSignClickRunnable != null) {
            callRemove();
            createPostRunnable();
        } else {
            createPostRunnable();
            if (onVideoTouchListener != null)
                onVideoTouchListener.onSingleClick(true);
        }
    }

    public void callDelayStart() {
        postClickListener(true);
    }

    public void callRemove() {
        if (mSignClickRunnable != null) {
            removeCallbacks(mSignClickRunnable);
            mSignClickRunnable = null;
        }
    }

    public void callEnd() {
        postClickListener(false);
    }

    /**
     * With true, the hide is posted again, restarting the dTimer countdown if already shown, or
     * else the shown state begins and is reported. With false, any pending hide is cancelled, the
     * state is cleared and hidden is reported.
     */
    private void postClickListener(boolean END) {
        if (END) {
            if (mSignClickRunnable != null) {
                removeCallbacks(mSignClickRunnable);
                postDelayed(mSignClickRunnable, dTimer);
            } else {
                createPostRunnable();
                postDelayed(mSignClickRunnable, dTimer);
                if (onVideoTouchListener != null)
                    onVideoTouchListener.onSingleClick(true);
            }

        } else {
            callRemove();
            if (onVideoTouchListener != null)
                onVideoTouchListener.onSingleClick(false);
        }
    }

    public void setOnVideoTouchListener(OnVideoTouchListener onVideoTouchListener) {
        this.onVideoTouchListener = onVideoTouchListener;
    }

    public interface OnVideoTouchListener {
        void onSingleClick(boolean isShow);
    }

    /**
     * 事件分发
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Children handle the event first, then the detector sees every event; returning true
        // keeps this view receiving the whole gesture even when no child takes it.
        super.dispatchTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

}
