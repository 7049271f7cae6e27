/*
 * Gesture listener tied to an Activity. On each fling it reads the screen size and sorts the fling
 * by where it started and which velocity is larger. It can also set the music stream volume from a
 * slide fraction. The constructor takes the AudioManager from the Activity for onVolumeSlide to
 * use. onFling returns false in every case, so the fling is reported as not consumed.
 */
package com.callerix.cloudclassroom_gxy.view;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class MyDetectorListener extends GestureDetector.SimpleOnGestureListener {
    private int from;
    private PopupWindow view;
     private Activity ctx;
    private AudioManager mAudioManager;

    /**
     * 最小距离
     */
    private int verticalMinDistance;
    /**
     * 最小速度
     */
    private int minVelocity;

    private int mVolume;
    private int mMaxVolume;
    public MyDetectorListener(Activity ctx) {
        this.ctx = ctx;
        mAudioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);

    }


    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        float oldX = e1.getX(), oldY = e1.getY();
        float newY = e2.getRawY();
        WindowManager w = ctx.getWindowManager();
        Display d = w.getDefaultDisplay();
        int width = d.getWidth();
        int heigth = d.getHeight();

        // Vertical flings that start right of three-fifths of the width are tested first, then
        // those left of two-fifths; e.g. width 1080 gives limits of 648 and 432.
        if (oldX > (3 * width / 5.0) && Math.abs(velocityY) > Math.abs(velocityX)) {

        } else if (oldX < (2 * width / 5.0) && Math.abs(velocityY) > Math.abs(velocityX)) {

        }

        else if (Math.abs(velocityX) > Math.abs(velocityY)) {
            if (Math.abs(velocityX) > minVelocity) {

            }
        } else if (Math.abs(velocityX) < Math.abs(velocityY)) {

        }

        return false;
    }

    /**
     * 滑动改变声音大小
     *
     * @param percent
     */
    private void onVolumeSlide(float percent) {
        // -1 means the starting volume has not been read yet; it is then fetched once from the
        // music stream and floored at 0.
        if (mVolume == -1) {
            mVolume = mAudioManager
                    .getStreamVolume(AudioManager.STREAM_MUSIC);
            if (mVolume < 0)
                mVolume = 0;
        }
        // 计算新的音量
        int v = (int) (percent * mMaxVolume) + mVolume;
        // Example: max 15, current 5, percent 0.5 gives 7 + 5 = 12; percent 1.0 gives 20, which is
        // clamped to 15.
        if (v > mMaxVolume) {
            v = mMaxVolume;
        } else if (v < 0) {
            v = 0;
        }
        // Flags of 0 change the level without asking for the system volume UI.
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, v,
                0);
    }

}
